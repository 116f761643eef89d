/*
 * Covers an employee registering a face. Each photo is a camera intent answered with a seeded
 * face, and the register button refuses anything short of five photos. A successful upload sets
 * the image status to 1 both locally and on the server, then returns to the dashboard. The second
 * test leaves the screen while the upload is in flight. It checks that the late answer neither
 * replaces the fragment the user moved to nor stops the server from recording the registration.
 */
package com.tortatix.app.employeeattendance.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.tortatix.app.employeeattendance.AppTestCase;
import com.tortatix.app.employeeattendance.R;
import com.tortatix.app.employeeattendance.activity.DashboardNavigationActivity;
import com.tortatix.app.employeeattendance.savedata.SaveData;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class FaceRegistrationFragmentTest extends AppTestCase {

    /** Answers the camera the screen opened with a photo, then returns to the screen. */
    private static void takePhoto(ActivityController<DashboardNavigationActivity> controller) throws Exception {
        // Reading the queued result intent consumes it, so each call needs one new camera launch;
        // the loops click only once, relying on the screen to start the next capture after each
        // result.
        ShadowActivity.IntentForResult camera = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(controller.get()).receiveResult(camera.intent, Activity.RESULT_OK, cameraResult(seededFace()));
        // The pause and resume mimic coming back from the camera app after the result arrives.
        controller.pause().resume();
    }

    @Test
    public void fivePhotosRegisterTheFaceForApproval() throws Exception {
        ActivityController<DashboardNavigationActivity> controller = loginToDashboard("ravi", "ravi@123");
        controller.get().findViewById(R.id.btnFaceRegDashId).performClick();
        for (int i = 0; i < 4; i++) {
            takePhoto(controller);
        }
        controller.get().findViewById(R.id.Register_Face_Registration_Button).performClick();
        // Four photos are refused with a toast and nothing is uploaded.
        assertEquals("Please take five Images", ShadowToast.getTextOfLatestToast());

        takePhoto(controller);
        controller.get().findViewById(R.id.Register_Face_Registration_Button).performClick();
        // The upload answers asynchronously, so the toast is polled for.
        waitForToast("Face registered, waiting for approval");

        assertEquals(1, SaveData.getImgResStatus(context));
        assertEquals(1, statusOnServer("1", 2));
        // The server must now hold images for employee 2 as well as the pending status.
        assertEquals("true", post("EmployeeImages", "EmployeeId", "2").get("Success").getAsString());
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof DashBoardFragment);
    }

    @Test
    public void leavingDuringTheUploadKeepsTheScreenTheUserWentTo() throws Exception {
        ActivityController<DashboardNavigationActivity> controller = loginToDashboard("ravi", "ravi@123");
        DashboardNavigationActivity activity = controller.get();
        activity.findViewById(R.id.btnFaceRegDashId).performClick();
        for (int i = 0; i < 5; i++) {
            takePhoto(controller);
        }

        // The returned fragment is whatever the user moved to; it must still be shown after the
        // upload's answer arrives.
        Fragment shown = leaveBeforeTheAnswer(activity, R.id.Register_Face_Registration_Button);
        assertSame(shown, activity.getSupportFragmentManager().findFragmentById(R.id.content_frame));
        assertEquals(1, statusOnServer("1", 2));
    }
}
