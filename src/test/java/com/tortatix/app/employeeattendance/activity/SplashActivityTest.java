/*
 * Runs the splash screen with different saved logins and network states, and checks where the app
 * goes next. A correct login also stores the employee's profile, shifts and geofence locally. One
 * test swaps in a bare HTTP server on the same port to answer without employee data.
 */
package com.tortatix.app.employeeattendance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;
import com.tortatix.app.employeeattendance.AppTestCase;
import com.tortatix.app.employeeattendance.Config.ConstValue;
import com.tortatix.app.employeeattendance.localdatabase.datahelper.GeoDetailsDataHelper;
import com.tortatix.app.employeeattendance.localdatabase.datahelper.ShiftDetailsDataHelper;
import com.tortatix.app.employeeattendance.savedata.SaveData;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import attendance.server.AttendanceServer;

public class SplashActivityTest extends AppTestCase {

    @Test
    public void savedRightLoginStoresTheEmployeeAndOpensTheDashboard() {
        // launch saves these credentials, runs the splash screen and returns the first activity it
        // starts.
        Intent next = launch("asha", "asha@123");

        assertEquals(DashboardNavigationActivity.class.getName(), next.getComponent().getClassName());
        // These expected values are the seeded supervisor's record, as copied into saved
        // preferences.
        assertEquals(1, SaveData.getEmpId(context));
        assertEquals("SUP001", SaveData.getEmpCode(context));
        assertEquals("Supervisor", SaveData.getEmpRoll(context));
        assertEquals("true", SaveData.getImagePrivilege(context));
        // Two shift rows and the geofence name are read back from the local database for employee
        // 1.
        assertEquals(2, new ShiftDetailsDataHelper(context).getShiftDetail(1).size());
        assertEquals("Head Office", new GeoDetailsDataHelper(context).getGeofenceDetails(1).get(0).getGeofenceName());
    }

    @Test
    public void noSavedLoginOrAWrongOneLeadsToTheLoginScreen() {
        // Both the empty credentials and the wrong password send the user to LoginActivity.
        assertEquals(LoginActivity.class.getName(), launch("", "").getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), launch("asha", "wrong").getComponent().getClassName());
    }

    @Test
    public void noNetworkShowsTheNoInternetMessage() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network: launch stops waiting on the toast instead, and returns null because
        // no activity was started.
        shadowOf(cm).setActiveNetworkInfo(null);

        assertNull(launch("asha", "asha@123"));
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAnswerLackingTheEmployeeDataLeadsToTheLoginScreen() throws Exception {
        // The replacement server binds the port that BASE_URL points to, so the app's own address
        // reaches it unchanged.
        int port = URI.create(ConstValue.BASE_URL).getPort();
        server.stop();
        HttpServer lacking = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Every path gets this answer. It has Success "true" but no Data, and the app still sends
        // the user to the login screen.
        lacking.createContext("/", exchange -> {
            byte[] answer = "{\"Success\":\"true\",\"Message\":\"Login successful\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        lacking.start();
        try {
            assertEquals(LoginActivity.class.getName(), launch("asha", "asha@123").getComponent().getClassName());
        } finally {
            lacking.stop(0);
            // stop(0) frees the port at once so the seeded server can bind it again.
            server = AttendanceServer.start(port, SEED);
        }
    }
}
