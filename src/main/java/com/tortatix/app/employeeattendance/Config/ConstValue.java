package com.tortatix.app.employeeattendance.Config;

/**
 * Addresses of the attendance server. They all sit on one base address, taken from the system
 * property "attendance.server" when it is set, else the server on this machine.
 */
public class ConstValue {
    /**
     * Read once, when the class is loaded, so setting the property afterwards changes no address.
     * The value must end in "/" because each name is appended directly: the default plus "Login"
     * ends in "/api/Login".
     */
    public static final String BASE_URL = System.getProperty("attendance.server", "http://localhost:8765/api/");

    public static final String Login_Url = BASE_URL + "Login";
    public static final String EMP_LIST = BASE_URL + "EmployeeList";
    public static final String Face_Reg = BASE_URL + "FaceRegistration";
    public static final String APPROVE_URL = BASE_URL + "EmployeeImages";
    public static final String ImageApprove = BASE_URL + "ImageApprove";
    public static final String FechLastPunch = BASE_URL + "LastPunch";
    public static final String FACE_MISMATCH = BASE_URL + "FaceMismatch";
    public static final String Mark_Attendance = BASE_URL + "MarkAttendance";
    public static final String OutDoor_Attendance = BASE_URL + "OutdoorAttendance";
    public static final String Attendance_Report = BASE_URL + "AttendanceReport";
    public static final String State_List = BASE_URL + "States";
    public static final String District_List = BASE_URL + "Districts";
    public static final String Add_Geofence = BASE_URL + "AddGeofence";
}
