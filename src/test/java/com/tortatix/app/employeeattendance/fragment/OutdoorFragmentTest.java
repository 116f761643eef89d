/*
 * Checks an outdoor punch, which needs a photo and a known position but is made from wherever the
 * employee is. Saving before any fix is refused. After a fix the punch is recorded, the screen
 * returns to the dashboard and location updates stop. Reopening the screen then offers Out as the
 * next punch.
 */
package com.tortatix.app.employeeattendance.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.RadioButton;

import com.tortatix.app.employeeattendance.AppTestCase;
import com.tortatix.app.employeeattendance.R;
import com.tortatix.app.employeeattendance.activity.DashboardNavigationActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class OutdoorFragmentTest extends AppTestCase {

    @Test
    public void anOutdoorPunchIsRecordedWithItsPositionAndTheNextOffersOut() throws Exception {
        DashboardNavigationActivity activity = loginToDashboard("ravi", "ravi@123").get();
        activity.findViewById(R.id.btnOutDoorDashId).performClick();
        waitUntil(() -> ((RadioButton) activity.findViewById(R.id.radioInId)).isChecked());
        activity.findViewById(R.id.btnOutdoorCapture).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, cameraResult(seededFace()));

        activity.findViewById(R.id.btnOutdoorSave).performClick();
        // The photo is present but no fix has arrived, so saving is refused.
        assertEquals("Location not found", ShadowToast.getTextOfLatestToast());

        // This position is far from the office centre used elsewhere, yet the punch goes through.
        locateAt(19.076, 72.8777);
        activity.findViewById(R.id.btnOutdoorSave).performClick();
        waitForToast("Attendance marked In");
        assertTrue(punchedIn(2));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof DashBoardFragment);
        assertEquals(0, locationListeners());

        activity.findViewById(R.id.btnOutDoorDashId).performClick();
        // After the In punch, reopening preselects Out.
        waitUntil(() -> ((RadioButton) activity.findViewById(R.id.radioOutId)).isChecked());
    }
}
