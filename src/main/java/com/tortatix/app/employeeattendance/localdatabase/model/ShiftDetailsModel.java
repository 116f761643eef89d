/*
 * Holds one employee shift row and the SQL that creates and drops the shift table in a given
 * database.
 */
package com.tortatix.app.employeeattendance.localdatabase.model;

import android.database.sqlite.SQLiteDatabase;

public class ShiftDetailsModel {
    public static final String TABLE_NAME = "ShiftDetailsModel";
    /**
     * Differs from EmpDetailsModel's id column name only by case (PK_ against Pk_). SQLite treats
     * column names case-insensitively, but a Java string comparison does not.
     */
    public static String KEY_EMPLOYEE_ID = "PK_EmpId";
    public static String KEY_SHIFT_CODE = "ShiftCode";
    public static String KEY_BEGIN_TIME = "BeginTime";
    public static String KEY_END_TIME = "EndTime";

    int empId;
    String shiftCode;
    String beginTime;
    /**
     * Begin and end times are plain text; their format is whatever the code that stores them uses.
     */
    String endTime;

    /**
     * With no key constraint, an employee can have several shift rows.
     */
    public static void creteTable(SQLiteDatabase db) {
        String sql = "create table " + TABLE_NAME + " (" +
                KEY_EMPLOYEE_ID + " INTEGER, " +
                KEY_SHIFT_CODE + " text, " +
                KEY_BEGIN_TIME + " text, " +
                KEY_END_TIME + " text " +
                ")";
        db.execSQL(sql);
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    public int getEmpId() {
        return empId;
    }

    public void setEmpId(int empId) {
        this.empId = empId;
    }

    public String getShiftCode() {
        return shiftCode;
    }

    public void setShiftCode(String shiftCode) {
        this.shiftCode = shiftCode;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Returns the same value as the public TABLE_NAME constant.
     */
    public static String getTableName() {
        return TABLE_NAME;
    }

}
