package com.tortatix.app.employeeattendance.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

public class MismatchFragmentTest extends AppTestCase {

    @Test
    public void aPhotoInsideTheZoneRecordsThePunchWithTheCoveringShift() throws Exception {
        DashboardNavigationActivity activity = loginToDashboard("meena", "meena@123").get();
        FacemarkfragmentTest.shiftFromNow(context, "COVER", -1, 1);
        activity.findViewById(R.id.btnFaceMisDashId).performClick();
        waitUntil(() -> ((RadioButton) activity.findViewById(R.id.radioInId)).isChecked());
        locateAt(FacemarkfragmentTest.OFFICE_LAT, FacemarkfragmentTest.OFFICE_LNG + 0.001);

        activity.findViewById(R.id.btnFaceMisSave).performClick();
        assertEquals("Please take Image", ShadowToast.getTextOfLatestToast());
        assertFalse(punchedIn(3));

        activity.findViewById(R.id.btnFaceCapture).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, cameraResult(seededFace()));
        activity.findViewById(R.id.btnFaceMisSave).performClick();
        waitForToast("Attendance marked In");

        assertTrue(punchedIn(3));
        assertEquals("COVER", post("LastPunch", "EmployeeId", "3").getAsJsonObject("Data")
                .getAsJsonArray("LastAttendancePunchStatus").get(0).getAsJsonObject().get("shiftCode").getAsString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof DashBoardFragment);
    }
}
