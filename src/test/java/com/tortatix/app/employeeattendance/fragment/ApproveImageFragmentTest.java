/*
 * Opens the supervisor's photo approval screen for one staff member and checks what it shows and
 * what approving or disapproving does on the server. The tests check the server's ImgResStatus: 2
 * after approval and 3 after disapproval. The native graphics tests cover decoding of the picture
 * file the app saves on external storage, including an empty one. A staff member with no photos
 * gets the no-data view.
 */
package com.tortatix.app.employeeattendance.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortatix.app.employeeattendance.AppTestCase;
import com.tortatix.app.employeeattendance.R;
import com.tortatix.app.employeeattendance.activity.DashboardNavigationActivity;
import com.tortatix.app.employeeattendance.savedata.SaveData;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

public class ApproveImageFragmentTest extends AppTestCase {
    private DashboardNavigationActivity activity;

    /** Opens the approval screen for a staff member as the employee list's Approve action does. */
    private void open(int employeeId, String code, int status) {
        // Logs in as the supervisor whose staff list is queried later with supervisor ID "1".
        activity = loginToDashboard("asha", "asha@123").get();
        // The staff member's ID is saved before the fragment is shown, as the Approve action in
        // the list does.
        SaveData.setEmpbySupId(context, employeeId);
        ApproveImageFragment fragment = new ApproveImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Emp_Code", code);
        bundle.putInt("Status", status);
        fragment.setArguments(bundle);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        // Read before any answer arrives, so this is the layout's own drawable, which showsPhoto
        // compares against.
        placeholder = ((ImageView) activity.findViewById(R.id.ivImageOneId)).getDrawable();
    }

    private Drawable placeholder;

    /** Whether the image view shows a photo in place of the layout's placeholder. */
    private boolean showsPhoto(int id) {
        Drawable drawable = ((ImageView) activity.findViewById(id)).getDrawable();
        // Drawables from the same resource share a constant state. A decoded photo has its own, so
        // a different state means a photo is shown.
        return drawable.getConstantState() != placeholder.getConstantState();
    }

    @Test
    public void photosAreShownAndDisapprovalChangesTheStatus() throws Exception {
        open(3, "EMP002", 2);
        waitUntil(() -> showsPhoto(R.id.ivImageOneId));
        // All five image views get photos once the first has one.
        assertTrue(showsPhoto(R.id.ivImageFiveId));
        // With status 2 the Approve button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.btnApproveId).getVisibility());

        activity.findViewById(R.id.btnDisApporveId).performClick();
        waitForToast("Images disapproved");
        // After disapproval the server reports status 3 for employee 3 under supervisor "1".
        assertEquals(3, statusOnServer("1", 3));
    }

    /** In native graphics, as the start command runs, the list reads the saved photo from its file. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void approvalOfWaitingPhotosChangesTheStatus() throws Exception {
        // Employee 3's first image is registered as all five of employee 2's photos, so EMP001 has
        // photos waiting for approval.
        String photo = post("EmployeeImages", "EmployeeId", "3").get("Image1").getAsString();
        post("FaceRegistration", "EmployeeId", "2", "Photo1", photo, "Photo2", photo, "Photo3", photo, "Photo4", photo, "Photo5", photo);
        open(2, "EMP001", 1);
        waitUntil(() -> showsPhoto(R.id.ivImageThreeId));
        assertEquals("EMP001", ((TextView) activity.findViewById(R.id.txtempCodeId)).getText().toString());

        activity.findViewById(R.id.btnApproveId).performClick();
        waitForToast("Images approved");
        // Approval moves employee 2 to status 2 on the server.
        assertEquals(2, statusOnServer("1", 2));

        activity.findViewById(R.id.btnEmpListDashId).performClick();
        // The rows sit one level below the list view.
        ViewGroup rows = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.recylerViewId)).getChildAt(0);
        // Waits for both staff rows to be built.
        waitUntil(() -> rows.getChildCount() == 2);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            Drawable icon = ((ImageView) row.findViewById(R.id.ivUserImageId)).getDrawable();
            boolean approved = ((TextView) row.findViewById(R.id.txtEmpCodeId)).getText().toString().equals("EMP001");
            // Only EMP001's row shows a picture in place of the default ic_user icon. For EMP002
            // the test expects ic_user.
            assertEquals(approved, icon.getConstantState() != context.getDrawable(R.drawable.ic_user).getConstantState());
        }
    }

    /** In native graphics, as on a phone, an empty file decodes to no picture. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anEmptySavedPictureIsNotShownAndDisapprovalSavesNone() throws Exception {
        String photo = post("EmployeeImages", "EmployeeId", "3").get("Image1").getAsString();
        post("FaceRegistration", "EmployeeId", "2", "Photo1", photo, "Photo2", photo, "Photo3", photo, "Photo4", photo, "Photo5", photo);
        // An empty file is created at the path the app reads the saved photo from. createNewFile
        // returning true shows that no file was there before.
        File saved = new File(Environment.getExternalStorageDirectory(), "Attendance/Images/Image_EMP001.jpg");
        saved.getParentFile().mkdirs();
        assertTrue(saved.createNewFile());
        open(2, "EMP001", 1);
        waitUntil(() -> showsPhoto(R.id.ivImageFiveId));
        // The sixth image view stays hidden because the empty file decodes to no picture.
        assertEquals(View.GONE, activity.findViewById(R.id.ivImageSixId).getVisibility());

        activity.findViewById(R.id.btnDisApporveId).performClick();
        waitForToast("Images disapproved");
        // The file is still empty after disapproval, so nothing was written to it.
        assertEquals(0, saved.length());
    }

    @Test
    public void noPhotosShowTheNoDataView() {
        open(2, "EMP001", 1);
        // Employee 2 has no registered photos, so the no-data view appears and the buttons and
        // card are hidden.
        waitUntil(() -> activity.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.btnLayoutId).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cardView).getVisibility());
    }
}
