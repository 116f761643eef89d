/*
 * Tests the mark-attendance screen for Meena (employee 3). A capture opens CameraActivity with the
 * punch details only when the device is inside her geofence. The shift code sent is the one whose
 * hours cover now. Location updates start only with permission and stop on leaving. shiftFromNow
 * replaces the local shift table so now falls inside or outside a shift, and locateAt places the
 * device relative to the office centre. MismatchFragmentTest reuses the helper and the constants.
 */
package com.tortatix.app.employeeattendance.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.RadioButton;

import com.tortatix.app.employeeattendance.AppTestCase;
import com.tortatix.app.employeeattendance.R;
import com.tortatix.app.employeeattendance.activity.DashboardNavigationActivity;
import com.tortatix.app.employeeattendance.cameraScanner.CameraActivity;
import com.tortatix.app.employeeattendance.localdatabase.datahelper.ShiftDetailsDataHelper;
import com.tortatix.app.employeeattendance.localdatabase.model.ShiftDetailsModel;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalTime;
import java.util.Locale;

public class FacemarkfragmentTest extends AppTestCase {
    /** Degrees of latitude per mile, as the app's distance formula counts them (60 x 1.1515 miles a degree). */
    static final double DEGREES_PER_MILE = 1 / (60 * 1.1515);
    /**
     * The radius is in miles, the unit that DEGREES_PER_MILE converts.
     */
    static final double OFFICE_LAT = 28.6139, OFFICE_LNG = 77.209, OFFICE_RADIUS = 0.5;

    private DashboardNavigationActivity activity;

    /** Gives employee 3 (Meena) one shift in the local table, from begin to end hours after now. */
    static void shiftFromNow(android.content.Context context, String code, int begin, int end) {
        ShiftDetailsDataHelper helper = new ShiftDetailsDataHelper(context);
        // Clearing the table first makes the inserted shift the only one that can cover now.
        helper.delete();
        ShiftDetailsModel shift = new ShiftDetailsModel();
        shift.setEmpId(3);
        shift.setShiftCode(code);
        // Times are stored as LocalTime strings: at 10:20:15 a begin of -1 gives "09:20:15".
        // plusHours wraps at midnight, so at 23:30 an end of 1 becomes "00:30", earlier than the
        // begin.
        shift.setBeginTime(LocalTime.now().plusHours(begin).withNano(0).toString());
        shift.setEndTime(LocalTime.now().plusHours(end).withNano(0).toString());
        helper.insertShiftDetail(shift);
    }

    private ActivityController<DashboardNavigationActivity> login(int shiftBegin, int shiftEnd) {
        ActivityController<DashboardNavigationActivity> controller = loginToDashboard("meena", "meena@123");
        activity = controller.get();
        // Written after the login, so the table holds only this shift when the screen opens.
        shiftFromNow(context, "COVER", shiftBegin, shiftEnd);
        return controller;
    }

    private void open() {
        activity.findViewById(R.id.btnMarkAttenDashId).performClick();
        // The In button being checked marks the screen as ready, so clicks before that are not
        // tested.
        waitUntil(() -> ((RadioButton) activity.findViewById(R.id.rdioInBtn)).isChecked());
    }

    private void openMarkAttendance(int shiftBegin, int shiftEnd) {
        login(shiftBegin, shiftEnd);
        open();
    }

    private Intent capture() {
        activity.findViewById(R.id.btnCapture).performClick();
        // Gives null when the click started nothing, which the out-of-zone cases assert.
        return nextStarted(activity);
    }

    @Test
    public void insideTheZoneOpensTheCameraScreenWithThePunchButNotPastItsEdge() {
        openMarkAttendance(-1, 1);

        // 0.51 miles is about 0.51 / 69.09 = 0.00738 degrees north of the centre, just past the
        // 0.5 mile edge; 0.49 miles below is about 0.00709 degrees, just inside.
        locateAt(OFFICE_LAT + (OFFICE_RADIUS + 0.01) * DEGREES_PER_MILE, OFFICE_LNG);
        assertNull(capture());
        assertEquals("Out of Zone", ShadowToast.getTextOfLatestToast());

        locateAt(OFFICE_LAT + (OFFICE_RADIUS - 0.01) * DEGREES_PER_MILE, OFFICE_LNG);
        Intent camera = capture();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        // Checks the extras the camera screen needs to record the punch, including Value sent as
        // the literal string "null".
        assertEquals(3, camera.getIntExtra("EmpId", 0));
        assertEquals("EMP002", camera.getStringExtra("EmpCode"));
        assertEquals(1, camera.getIntExtra("GeoFenceId", 0));
        assertEquals("In", camera.getStringExtra("PunchStatus"));
        assertEquals("COVER", camera.getStringExtra("ShiftCode"));
        assertEquals("null", camera.getStringExtra("Value"));
    }

    @Test
    public void aCommaDecimalLocaleStillFindsTheZone() {
        Locale locale = Locale.getDefault();
        // German formatting writes decimals with a comma; the zone must still be found. The
        // finally block restores the locale so later tests are not affected.
        Locale.setDefault(Locale.GERMANY);
        try {
            openMarkAttendance(-1, 1);
            // A 0.001 degree shift in longitude is under 0.07 miles, well inside the zone.
            locateAt(OFFICE_LAT, OFFICE_LNG + 0.001);
            assertEquals(CameraActivity.class.getName(), capture().getComponent().getClassName());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void withoutLocationPermissionTheScreenOpensAndLocatesOnceItIsGranted() {
        ActivityController<DashboardNavigationActivity> controller = login(-1, 1);
        shadowOf((Application) context).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        open();
        // Without permission the screen still opens but registers no location listener.
        assertEquals(0, locationListeners());

        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The pause and resume make the screen check permission again and start updates now that
        // it is granted.
        controller.pause().resume();
        locateAt(OFFICE_LAT, OFFICE_LNG + 0.001);
        assertEquals(CameraActivity.class.getName(), capture().getComponent().getClassName());
    }

    @Test
    public void theScreenStartsNoRequestQueueAndLeavingItStopsTheLocationUpdates() {
        login(-1, 1);
        // Counted before opening, so an equal count afterwards shows the screen started no request
        // queue of its own.
        long dispatchers = networkDispatchers();
        open();
        locateAt(OFFICE_LAT, OFFICE_LNG + 0.001);
        capture();
        capture();
        // Two captures still leave exactly one listener, so capturing does not register another.
        assertEquals(1, locationListeners());
        assertEquals(dispatchers, networkDispatchers());

        // Leaving the screen must remove its listener.
        activity.onBackPressed();
        assertEquals(0, locationListeners());
    }

    @Test
    public void noShiftCoveringNowSendsNA() {
        // A shift from two to three hours ahead does not cover now, so "NA" is sent; close to
        // midnight the wrap in shiftFromNow changes these times.
        openMarkAttendance(2, 3);
        locateAt(OFFICE_LAT, OFFICE_LNG + 0.001);
        assertEquals("NA", capture().getStringExtra("ShiftCode"));
    }

    @Test
    public void noPositionGivesItsMessage() {
        openMarkAttendance(-1, 1);
        android.location.LocationManager locationManager = (android.location.LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE);
        // GPS is enabled but no fix is supplied, so a capture finds no position.
        org.robolectric.Shadows.shadowOf(locationManager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);

        assertNull(capture());
        assertEquals("Location not found", ShadowToast.getTextOfLatestToast());
    }
}
