/*
 * Offers two static checks for screens: whether any network is connected, and a runtime request
 * for the camera, location and storage permissions. The permission request asks only for the
 * permissions still missing.
 */
package com.tortatix.app.employeeattendance.volley;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class NetworkUtil {
    /**
     * Sent with the request, so the answer arrives in the activity's onRequestPermissionsResult
     * under this code.
     */
    public static final int PERMISSION_REQUEST_CODE = 100;
    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * True when a network is connected.
     */
    public static boolean getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // With no active network the manager returns null, which gives false rather than an
        // exception.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Asks for the camera, location and storage permissions that are not granted yet.
     */
    public static void getPermission(Context context) {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // An empty list shows no dialog. A context that is not an Activity leaves the missing
        // permissions unrequested and returns quietly.
        if (!missing.isEmpty() && context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }
}
