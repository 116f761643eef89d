/*
 * Carries one punch record as four plain strings (date, time, punch status and shift code), each
 * with a getter and setter; the fields have package access, so classes in this package can also
 * reach them directly.
 */
package com.tortatix.app.employeeattendance.model;

public class PanchModel {
    String Date;
    String Time;

    public String getPunchstatus() {
        return punchstatus;
    }

    public void setPunchstatus(String punchstatus) {
        this.punchstatus = punchstatus;
    }

    String punchstatus;

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getShiftcode() {
        return shiftcode;
    }

    public void setShiftcode(String shiftcode) {
        this.shiftcode = shiftcode;
    }

    String shiftcode;


}
