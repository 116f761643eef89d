package com.tortatix.app.employeeattendance.volley;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Short helpers for logging and for showing a message to the user.
 */
public class M {
    public static void E(String message) {
        // The empty-string join turns a null message into the text "null" instead of passing null
        // on.
        Log.e("EmployeeAttendance", "" + message);
    }

    public static void T(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
