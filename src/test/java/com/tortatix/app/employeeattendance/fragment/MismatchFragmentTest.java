/*
 * Tests the face-mismatch screen, where a punch is marked from a photo taken at a position inside
 * the geofence. Saving without a photo is refused. With a photo, the punch reaches the server with
 * the shift covering now and the screen returns to the dashboard. Location updates wait for
 * permission, stay at one listener across repeated resumes and stop on leaving. An upload still in
 * flight when the user leaves must not pull them back.
 */
package com.tortatix.app.employeeattendance.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;

import com.tortatix.app.employeeattendance.AppTestCase;
import com.tortatix.app.employeeattendance.R;
import com.tortatix.app.employeeattendance.activity.DashboardNavigationActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class MismatchFragmentTest extends AppTestCase {
    private DashboardNavigationActivity activity;

    private void open() {
        activity.findViewById(R.id.btnFaceMisDashId).performClick();
        // The In button being checked marks the screen as ready.
        waitUntil(() -> ((RadioButton) activity.findViewById(R.id.radioInId)).isChecked());
    }

    /**
     * Unlike face registration, the result is delivered without a pause and resume.
     */
    private void takePhoto() throws Exception {
        activity.findViewById(R.id.btnFaceCapture).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, cameraResult(seededFace()));
    }

    @Test
    public void aPhotoInsideTheZoneRecordsThePunchWithTheCoveringShift() throws Exception {
        activity = loginToDashboard("meena", "meena@123").get();
        // Gives Meena a shift from an hour ago to an hour ahead, so "COVER" covers now.
        FacemarkfragmentTest.shiftFromNow(context, "COVER", -1, 1);
        open();
        locateAt(FacemarkfragmentTest.OFFICE_LAT, FacemarkfragmentTest.OFFICE_LNG + 0.001);

        activity.findViewById(R.id.btnFaceMisSave).performClick();
        // A save without a photo is refused before any punch reaches the server, as punchedIn
        // confirms.
        assertEquals("Please take Image", ShadowToast.getTextOfLatestToast());
        assertFalse(punchedIn(3));

        takePhoto();
        activity.findViewById(R.id.btnFaceMisSave).performClick();
        waitForToast("Attendance marked In");

        assertTrue(punchedIn(3));
        // The server's last punch carries the covering shift's code.
        assertEquals("COVER", post("LastPunch", "EmployeeId", "3").getAsJsonObject("Data")
                .getAsJsonArray("LastAttendancePunchStatus").get(0).getAsJsonObject().get("shiftCode").getAsString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof DashBoardFragment);
    }

    @Test
    public void theScreenWaitsForLocationPermissionKeepsOneLocationRequestAndStopsItWhenLeft() {
        ActivityController<DashboardNavigationActivity> controller = loginToDashboard("meena", "meena@123");
        activity = controller.get();
        // Counted before the screen opens, so equality later shows the screen started no request
        // queue.
        long dispatchers = networkDispatchers();
        shadowOf((Application) context).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        open();
        // With permission denied, no listener is registered.
        assertEquals(0, locationListeners());

        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        controller.pause().resume();
        // A second resume must not add another listener.
        controller.pause().resume();
        assertEquals(1, locationListeners());
        assertEquals(dispatchers, networkDispatchers());

        // Leaving removes the listener.
        activity.onBackPressed();
        assertEquals(0, locationListeners());
    }

    @Test
    public void leavingDuringTheUploadKeepsTheScreenTheUserWentTo() throws Exception {
        activity = loginToDashboard("meena", "meena@123").get();
        open();
        locateAt(FacemarkfragmentTest.OFFICE_LAT, FacemarkfragmentTest.OFFICE_LNG + 0.001);
        takePhoto();

        Fragment shown = leaveBeforeTheAnswer(activity, R.id.btnFaceMisSave);
        assertSame(shown, activity.getSupportFragmentManager().findFragmentById(R.id.content_frame));
        // The punch is still recorded even though the user left first.
        assertTrue(punchedIn(3));
    }
}
