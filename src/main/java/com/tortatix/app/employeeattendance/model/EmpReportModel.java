/*
 * Holds one row of an employee attendance report as plain string fields: code, name, date,
 * attendance mark, and present and absent totals, each set and read through a getter and setter
 * pair. Implementing Serializable lets instances go through standard Java object serialization.
 */
package com.tortatix.app.employeeattendance.model;

import java.io.Serializable;

public class EmpReportModel implements Serializable {
    private String EmpCode;

    public String getEmpCode() {
        return EmpCode;
    }

    public void setEmpCode(String empCode) {
        EmpCode = empCode;
    }

    public String getEmpName() {
        return EmpName;
    }

    public void setEmpName(String empName) {
        EmpName = empName;
    }

    private String EmpName;
    private String Date;
    private String Attendance;

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getAttendance() {
        return Attendance;
    }

    public void setAttendance(String attendance) {
        Attendance = attendance;
    }

    /**
     * The totals are kept as strings rather than numbers, so a caller has to parse them before
     * doing any arithmetic on them.
     */
    public String getTotalpresent() {
        return totalpresent;
    }

    public void setTotalpresent(String totalpresent) {
        this.totalpresent = totalpresent;
    }

    public String getTotalabsent() {
        return totalabsent;
    }

    public void setTotalabsent(String totalabsent) {
        this.totalabsent = totalabsent;
    }

    private String totalpresent;
    private String totalabsent;
}
