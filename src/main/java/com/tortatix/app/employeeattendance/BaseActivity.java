package com.tortatix.app.employeeattendance;

import com.tortatix.app.employeeattendance.localdatabase.datahelper.ShiftDetailsDataHelper;
import com.tortatix.app.employeeattendance.volley.M;

/**
 * Shift and location checks shared by the attendance screens. They work on the shift table that the
 * screen has just opened through ShiftDetailsDataHelper.
 */
public class BaseActivity {

    public static void getStartStopTime(String beginTime, String endTime) {
        M.E("shift " + beginTime + " - " + endTime);
    }

    /**
     * The code of the employee's shift that covers the current time, or "NA" when none does.
     */
    public static String getStatTime(String time, int empId) {
        return ShiftDetailsDataHelper.getInstance().checkUserDetailModel(time, empId);
    }

    /**
     * Same lookup as getStatTime, so for the same time and employee both give the same shift code
     * or "NA".
     */
    public static String getEmpStart(String time, int empId) {
        return getStatTime(time, empId);
    }

    /**
     * True when a shift ends at or after the given punch-out time.
     */
    public static boolean getstopTime(String time) {
        return ShiftDetailsDataHelper.getInstance().checkStopTime(time);
    }

    /**
     * Same check as getstopTime, so a change to one reaches the other.
     */
    public static boolean getEmpStop(String time) {
        return getstopTime(time);
    }

    public static void checklocation(double radians) {
        M.E("location " + radians);
    }
}
