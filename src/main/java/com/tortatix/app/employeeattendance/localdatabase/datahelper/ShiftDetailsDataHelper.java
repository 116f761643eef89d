/*
 * Stores each employee's shifts, each a shift code with begin and end times, in the shared local
 * database, and works out which shift applies now. insertShiftDetail adds rows and getShiftDetail
 * lists one employee's shifts. checkUserDetailModel has SQLite compare the stored times with the
 * device's local clock and saves the chosen code in SaveData. checkStopTime tests whether any
 * stored shift ends at or after a given time.
 */
package com.tortatix.app.employeeattendance.localdatabase.datahelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tortatix.app.employeeattendance.localdatabase.DataManager;
import com.tortatix.app.employeeattendance.localdatabase.model.ShiftDetailsModel;
import com.tortatix.app.employeeattendance.savedata.SaveData;

import java.util.ArrayList;

public class ShiftDetailsDataHelper {
    Context cx;
    private DataManager dm;
    /**
     * Every constructor call replaces this; getInstance returns the latest helper, or null.
     */
    private static ShiftDetailsDataHelper instance;
    private SQLiteDatabase db;

    public ShiftDetailsDataHelper(Context cx) {
        instance = this;
        this.cx = cx;
        this.dm = new DataManager(cx, DataManager.DATABASE_NAME, null,
                DataManager.DATABASE_VERSION);
    }

    public static ShiftDetailsDataHelper getInstance() {
        return ShiftDetailsDataHelper.instance;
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
     * Deletes the shifts of every employee except the one whose id is in SaveData.
     */
    public void deleteById() {
        this.open();
        db.delete("ShiftDetailsModel", " PK_EmpId != ?", new String[]{String.valueOf(SaveData.getEmpId(cx))});
        this.close();
    }

    public void delete() {
        this.open();
        db.delete("ShiftDetailsModel", null, null);
        this.close();
    }

    /**
     * Precondition: db must be open. A row matches only when employee id, shift code, begin time
     * and end time are all equal.
     */
    public boolean isExist(ShiftDetailsModel shiftDetailsModel) {
        Cursor myCursor = db.rawQuery("SELECT * FROM ShiftDetailsModel WHERE PK_EmpId = ? and ShiftCode = ?"
                        + " and BeginTime = ? and EndTime = ?",
                new String[]{String.valueOf(shiftDetailsModel.getEmpId()),
                        String.valueOf(shiftDetailsModel.getShiftCode()),
                        String.valueOf(shiftDetailsModel.getBeginTime()),
                        String.valueOf(shiftDetailsModel.getEndTime())});
        boolean exists = (myCursor.getCount() > 0);
        myCursor.close();
        return exists;
    }

    /**
     * A plain insert; isExist is not consulted first.
     */
    public void insertShiftDetail(ShiftDetailsModel shiftDetailsModel) {
        this.open();
        ContentValues cv = new ContentValues();
        cv.put(ShiftDetailsModel.KEY_EMPLOYEE_ID, shiftDetailsModel.getEmpId());
        cv.put(ShiftDetailsModel.KEY_BEGIN_TIME, shiftDetailsModel.getBeginTime());
        cv.put(ShiftDetailsModel.KEY_END_TIME, shiftDetailsModel.getEndTime());
        cv.put(ShiftDetailsModel.KEY_SHIFT_CODE, shiftDetailsModel.getShiftCode());
        db.insert("ShiftDetailsModel", null, cv);
        this.close();
    }

    public ArrayList<ShiftDetailsModel> getShiftDetail(int empId) {
        ArrayList<ShiftDetailsModel> shiftDetailses = new ArrayList<>();
        ShiftDetailsModel shiftDetailsModel;

        this.read();
        // empId is an int concatenated into the SQL, so 7 gives "where PK_EmpId = 7"; when no rows
        // match, the method returns an empty list.
        Cursor mCursor = this.db.rawQuery("select * from ShiftDetailsModel where PK_EmpId = " + empId, null);

        if (mCursor != null && mCursor.getCount() > 0) {

            mCursor.moveToFirst();
            do {
                shiftDetailsModel = new ShiftDetailsModel();
                shiftDetailsModel.setEmpId(mCursor.getInt(mCursor.getColumnIndex(ShiftDetailsModel.KEY_EMPLOYEE_ID)));
                shiftDetailsModel.setBeginTime(mCursor.getString(mCursor.getColumnIndex(ShiftDetailsModel.KEY_BEGIN_TIME)));
                shiftDetailsModel.setEndTime(mCursor.getString(mCursor.getColumnIndex(ShiftDetailsModel.KEY_END_TIME)));
                shiftDetailsModel.setShiftCode(mCursor.getString(mCursor.getColumnIndex(ShiftDetailsModel.KEY_SHIFT_CODE)));
                shiftDetailses.add(shiftDetailsModel);
            } while (mCursor.moveToNext());

        }
        mCursor.close();
        this.close();
        return shiftDetailses;
    }

    /**
     * Returns the matching shift code, which it also saves in SaveData, or the literal "NA" when
     * no shift of empId covers the current time, in which case SaveData is left as it was. tag is
     * only logged.
     */
    public String checkUserDetailModel(String tag,int empId) {
        Log.e("start", "" + tag);
        this.read();
        // picks the employee's shift that covers the current local time, including shifts past midnight
        String query = "select * from ( select * from ShiftDetailsModel where (( time (BeginTime) < time (EndTime) and time(datetime('now','localtime')) between time (BeginTime) and time(EndTime))\n" +
                "or ( time (EndTime) < time (BeginTime) and time(datetime('now','localtime')) < (BeginTime) and time(datetime('now','localtime')) <time(EndTime))\n" +
                "or ( time (EndTime) < time (BeginTime) and time(datetime('now','localtime')) > time (BeginTime) )) and pk_empid = "+empId+" )t \n" +
                "order by   ABS(time(datetime('now','localtime'))- BeginTime) limit 1\n";

        // Worked cases: a 09:00–18:00 shift at 10:30 matches the first branch, and because BETWEEN
        // is inclusive it still matches at 18:00:00. A 22:00–06:00 shift matches at 23:15 through
        // the third branch, since now is after begin, and at 02:00 through the second, since now
        // is before both begin and end. time() yields NULL for text it cannot parse, so such rows
        // never match. When several shifts match, LIMIT 1 keeps one row.
        Log.d("sqlQuery", "sqlQuery = " + query);
        Cursor mCursor = db.rawQuery(query, null);

        mCursor.moveToFirst();
        Log.d("c.getCount()", "c.getCount() = " + mCursor.getCount());
        if (mCursor.getCount() > 0) {
            String shiftCode = mCursor.getString(mCursor.getColumnIndex(ShiftDetailsModel.KEY_SHIFT_CODE));
            Log.d("shiftCode", "shiftCode = " + shiftCode);
            SaveData.setShiftCode(cx, shiftCode);
            mCursor.close();
            return shiftCode;

        } else {
            mCursor.close();
            return "NA";
        }
    }

    /**
     * Compares EndTime with stopTime as text across all employees' rows; "17:30" matches a shift
     * ending "18:00" because "18:00" sorts after "17:30". Returns true when any row qualifies, and
     * the ORDER BY picks the latest-starting row only for the log line. The connection is not
     * closed here.
     */
    public boolean checkStopTime(String stopTime) {
        open();
        write();
        Cursor c = db.rawQuery("SELECT * FROM ShiftDetailsModel WHERE EndTime >= ?" +
                " Order By BeginTime DESC LIMIT 1", new String[]{String.valueOf(stopTime)});
        c.moveToFirst();
        if (c.getCount() > 0) {
            Log.e("checkUserDetail", ".111....." + c.getString(c.getColumnIndex(ShiftDetailsModel.KEY_SHIFT_CODE)));
            c.close();
         return true;
        } else {
            c.close();
        return false;
        }
    }


}
