/*
 * Feeds the face-marking screen a camera result and checks the outcome. The registered face
 * records an In punch on the server and opens the dashboard. A different face or a cancelled
 * camera finishes the screen with no punch recorded.
 */
package com.tortatix.app.employeeattendance.cameraScanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.tortatix.app.employeeattendance.AppTestCase;
import com.tortatix.app.employeeattendance.activity.DashboardNavigationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class CameraActivityTest extends AppTestCase {

    /** Opens the camera screen as Facemarkfragment does for Meena's In punch, and answers its camera. */
    private CameraActivity markWith(int resultCode, Bitmap photo) {
        // EmpId 3 and EmpCode EMP002 match the seeded employee whose photo seededFace returns, so
        // the comparison is made against that record.
        Intent intent = new Intent(context, CameraActivity.class)
                .putExtra("EmpId", 3).putExtra("EmpCode", "EMP002").putExtra("GeoFenceId", 1)
                .putExtra("PunchStatus", "In").putExtra("ShiftCode", "NIGHT").putExtra("Value", "null");
        // Setting the screen up launches the camera for a result, and the following line picks up
        // that pending request.
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // Sends the bitmap back as the "data" extra, the way a camera thumbnail arrives.
        shadowOf(activity).receiveResult(camera.intent, resultCode, cameraResult(photo));
        return activity;
    }

    @Test
    public void theRegisteredFaceRecordsThePunch() throws Exception {
        CameraActivity activity = markWith(Activity.RESULT_OK, seededFace());
        waitForToast("Attendance marked In");

        // After the toast appears, the dashboard is started and the server reports employee 3 as
        // punched In.
        assertEquals(DashboardNavigationActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(punchedIn(3));
    }

    @Test
    public void anotherFaceOrACancelledCameraGoesBackWithoutAPunch() throws Exception {
        // A plain dark grey 48 by 48 bitmap, which matches no registered face.
        Bitmap stranger = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        stranger.eraseColor(Color.DKGRAY);
        CameraActivity activity = markWith(Activity.RESULT_OK, stranger);
        waitForToast("Face did not match, attendance not marked");
        assertTrue(activity.isFinishing());

        // A cancelled camera also finishes the screen at once.
        assertTrue(markWith(Activity.RESULT_CANCELED, stranger).isFinishing());
        // Checked after both attempts: the server still shows no In punch for employee 3.
        assertFalse(punchedIn(3));
    }
}
