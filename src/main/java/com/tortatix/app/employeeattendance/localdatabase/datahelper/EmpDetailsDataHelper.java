/*
 * Keeps the employee records that the attendance app works with in the shared local database. Rows
 * come in through insertEmpDetails, a plain insert, or through inserEmpData, a single INSERT OR
 * REPLACE inside a transaction, and getEmpDetails returns them as model objects. The
 * image-privilege flag is stored as 1 or 0 by booleanToInt and read back by integerToBoolean.
 * deleteById trims the table down to the employee id held in SaveData.
 */
package com.tortatix.app.employeeattendance.localdatabase.datahelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tortatix.app.employeeattendance.localdatabase.DataManager;
import com.tortatix.app.employeeattendance.localdatabase.model.EmpDetailsModel;
import com.tortatix.app.employeeattendance.savedata.SaveData;

import java.util.ArrayList;

public class EmpDetailsDataHelper {
    Context cx;
    private DataManager dm;
    /**
     * Each constructor call replaces this, so getInstance returns the latest helper, or null if
     * none has been built yet.
     */
    private static EmpDetailsDataHelper instance;
    private SQLiteDatabase db;

    public EmpDetailsDataHelper(Context cx) {
        instance = this;
        this.cx = cx;
        this.dm = new DataManager(cx, DataManager.DATABASE_NAME, null,
                DataManager.DATABASE_VERSION);
    }

    public static EmpDetailsDataHelper getInstance() {
        return EmpDetailsDataHelper.instance;
    }

    public void open() {
        this.db = dm.getWritableDatabase();
    }

    public void close() {
        this.db.close();
    }

    public void read() {
        this.db = dm.getReadableDatabase();
    }

    public void write() {
        this.db = dm.getWritableDatabase();
    }

    /**
     * Removes every row whose Pk_EmpId differs from the id in SaveData, so after it runs only that
     * employee's rows remain.
     */
    public void deleteById() {
        this.open();
        db.delete("EmpDetailsModel", " Pk_EmpId != ?", new String[]{String.valueOf(SaveData.getEmpId(cx))});
        this.close();
    }

    public void delete() {
        this.open();
        db.delete("EmpDetailsModel", null, null);
        this.close();
    }

    /**
     * Precondition: db must be open before this is called. A row counts as existing only when
     * Pk_EmpId, EmpRoll and EmployeeCode all match.
     */
    public boolean isExist(EmpDetailsModel empDetailsModel) {
        Cursor myCursor = db.rawQuery("SELECT * FROM EmpDetailsModel WHERE Pk_EmpId = ? and EmpRoll = ? and EmployeeCode = ?",
                new String[]{String.valueOf(empDetailsModel.getEmpId()),
                        String.valueOf(empDetailsModel.getEmpRoll()),
                        String.valueOf(empDetailsModel.getEmployeeCode())});
        boolean exists = (myCursor.getCount() > 0);
        myCursor.close();
        return exists;
    }

    /**
     * Inserts without consulting isExist; whether a repeated call for the same employee adds a
     * second row depends on the table's own constraints.
     */
    public void insertEmpDetails(EmpDetailsModel empDetailsModel) {
        this.open();
        ContentValues cv = new ContentValues();
        cv.put(EmpDetailsModel.KEY_EMPLOYEE_ID, empDetailsModel.getEmpId());
        cv.put(EmpDetailsModel.KEY_EMP_ROLL, empDetailsModel.getEmpRoll());
        cv.put(EmpDetailsModel.KEY_EMP_NAME, empDetailsModel.getEmployeeName());
        cv.put(EmpDetailsModel.KEY_EMP_CODE, empDetailsModel.getEmployeeCode());
        cv.put(EmpDetailsModel.KEY_DEPARTMENT_NAME, empDetailsModel.getDepartmentName());
        cv.put(EmpDetailsModel.KEY_IMG_REG_STATUS, empDetailsModel.getImgResStatus());
        cv.put(EmpDetailsModel.KEY_IMG_PRIVILEGE, booleanToInt(empDetailsModel.isImagePrivilege()));
        db.insert("EmpDetailsModel", null, cv);
        this.close();
    }

    public void inserEmpData(EmpDetailsModel empDetailsModel) {
        // Uses its own local connection rather than the db field, and closes that connection in
        // the finally block.
        SQLiteDatabase db = dm.getWritableDatabase();

        // There is no column list, so the seven values bind by position and must follow the column
        // order the table was created with.
        String sql = "INSERT OR REPLACE INTO EmpDetailsModel VALUES(?, ?, ?, ?, ?, ?, ?)";

        SQLiteStatement statement = db.compileStatement(sql);
        db.beginTransaction();
        // bindString throws IllegalArgumentException on a null value. The finally block still ends
        // the transaction, which rolls back because setTransactionSuccessful was not reached, and
        // closes the statement and the database.
        try {

                statement.clearBindings();
                statement.bindLong(1, empDetailsModel.getEmpId());
                statement.bindString(2, empDetailsModel.getEmpRoll());
                statement.bindString(3, empDetailsModel.getEmployeeName());
                statement.bindString(4, empDetailsModel.getEmployeeCode());
                statement.bindString(5, empDetailsModel.getDepartmentName());
                statement.bindLong(6, empDetailsModel.getImgResStatus());
                statement.bindLong(7, booleanToInt(empDetailsModel.isImagePrivilege()));

                statement.execute();

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            statement.close();
            db.close();
        }
    }
    public ArrayList<EmpDetailsModel> getEmpDetails() {
        ArrayList<EmpDetailsModel> employeeDetailses = new ArrayList<>();
        EmpDetailsModel empDetailsModel;

        this.read();
        // Reads the table the insert methods write to.
        Cursor mCursor = this.db.rawQuery("select * from EmpDetailsModel", null);

        // An empty table skips the loop, and the method returns an empty list.
        if (mCursor != null && mCursor.getCount() > 0) {

            mCursor.moveToFirst();
            do {
                empDetailsModel = new EmpDetailsModel();
                empDetailsModel.setEmpId(mCursor.getInt(mCursor.getColumnIndex(EmpDetailsModel.KEY_EMPLOYEE_ID)));
                empDetailsModel.setEmpRoll(mCursor.getString(mCursor.getColumnIndex(EmpDetailsModel.KEY_EMP_ROLL)));
                empDetailsModel.setEmployeeName(mCursor.getString(mCursor.getColumnIndex(EmpDetailsModel.KEY_EMP_NAME)));
                empDetailsModel.setEmployeeCode(mCursor.getString(mCursor.getColumnIndex(EmpDetailsModel.KEY_EMP_CODE)));
                empDetailsModel.setDepartmentName(mCursor.getString(mCursor.getColumnIndex(EmpDetailsModel.KEY_DEPARTMENT_NAME)));
                empDetailsModel.setImgResStatus(mCursor.getInt(mCursor.getColumnIndex(EmpDetailsModel.KEY_IMG_REG_STATUS)));
                // The stored 1 or 0 goes back through integerToBoolean, mirroring booleanToInt on
                // write.
                empDetailsModel.setImagePrivilege(integerToBoolean(mCursor.getInt(mCursor.getColumnIndex(EmpDetailsModel.KEY_IMG_PRIVILEGE))));
                employeeDetailses.add(empDetailsModel);
            } while (mCursor.moveToNext());

        }
        mCursor.close();
        this.close();
        return employeeDetailses;
    }

    // convert from bool to int
    public int booleanToInt(boolean value) {
        return value ? 1 : 0;
    }

    // convert from int to bool
    public boolean integerToBoolean(int value) {
        // Only exactly 1 reads as true; 0, 2 or -1 all read as false.
        return value == 1;
    }


}
