/*
 * Holds one employee row and the SQL that creates and drops the employee table in a given
 * database.
 */
package com.tortatix.app.employeeattendance.localdatabase.model;

import android.database.sqlite.SQLiteDatabase;

public class EmpDetailsModel {
    public static final String TABLE_NAME = "EmpDetailsModel";
    /**
     * Names the employee id column; it is a plain INTEGER and not a declared key.
     */
    public static String KEY_EMPLOYEE_ID = "Pk_EmpId";
    public static String KEY_EMP_ROLL = "EmpRoll";
    public static String KEY_EMP_NAME = "EmployeeName";
    public static String KEY_EMP_CODE = "EmployeeCode";
    public static String KEY_DEPARTMENT_NAME = "DepartmentName";
    public static String KEY_IMG_REG_STATUS = "ImgResStatus";
    public static String KEY_IMG_PRIVILEGE = "ImagePrivilege";

    int empId;
    String empRoll;
    String EmployeeName;
    String EmployeeCode;
    String DepartmentName;
    /**
     * Stored as-is in the INTEGER status column; the class gives its values no meaning.
     */
    int ImgResStatus;
    /**
     * Kept as a boolean here, but its column is INTEGER because SQLite has no boolean type. Code
     * that maps rows must store it as a number, typically 1 for true and 0 for false, and convert
     * it back when reading.
     */
    boolean ImagePrivilege;

    /**
     * There is no PRIMARY KEY or UNIQUE clause, so the schema allows several rows with the same
     * employee id. SQLite still gives each row its hidden rowid.
     */
    public static void creteTable(SQLiteDatabase db) {
        String sql = "create table " + TABLE_NAME + " (" +
                KEY_EMPLOYEE_ID + " INTEGER, " +
                KEY_EMP_ROLL + " text, " +
                KEY_EMP_NAME + " text, " +
                KEY_EMP_CODE + " text, " +
                KEY_DEPARTMENT_NAME + " text, " +
                KEY_IMG_REG_STATUS + " INTEGER, " +
                KEY_IMG_PRIVILEGE + " INTEGER " +
                ")";
        db.execSQL(sql);
    }

    public static void dropTable(SQLiteDatabase db) {
        // IF EXISTS makes this a no-op when the table is missing, so it can come before creteTable
        // without failing.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    public int getEmpId() {
        return empId;
    }

    public void setEmpId(int empId) {
        this.empId = empId;
    }

    public String getEmpRoll() {
        return empRoll;
    }

    public void setEmpRoll(String empRoll) {
        this.empRoll = empRoll;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
    }

    public String getEmployeeCode() {
        return EmployeeCode;
    }

    public void setEmployeeCode(String employeeCode) {
        EmployeeCode = employeeCode;
    }

    public String getDepartmentName() {
        return DepartmentName;
    }

    public void setDepartmentName(String departmentName) {
        DepartmentName = departmentName;
    }

    public int getImgResStatus() {
        return ImgResStatus;
    }

    public void setImgResStatus(int imgResStatus) {
        ImgResStatus = imgResStatus;
    }

    public boolean isImagePrivilege() {
        return ImagePrivilege;
    }

    public void setImagePrivilege(boolean imagePrivilege) {
        ImagePrivilege = imagePrivilege;
    }
}
