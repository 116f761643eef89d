/*
 * Drives the supervisor's employee list. It opens the list from the dashboard and finds rows by
 * employee code. It checks that loading the list also fills the local shift and geofence tables,
 * and that the search bar filters rows. Each row's actions are gated by the employee's
 * face-registration status. Between steps, post changes that status on the server, and the list is
 * reopened so its rows reflect the change. Each test sets the activity field before any helper
 * reads it.
 */
package com.tortatix.app.employeeattendance.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tortatix.app.employeeattendance.AppTestCase;
import com.tortatix.app.employeeattendance.R;
import com.tortatix.app.employeeattendance.activity.DashboardNavigationActivity;
import com.tortatix.app.employeeattendance.localdatabase.datahelper.GeoDetailsDataHelper;
import com.tortatix.app.employeeattendance.localdatabase.datahelper.ShiftDetailsDataHelper;
import com.tortatix.app.employeeattendance.savedata.SaveData;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class EmplistFragmentTest extends AppTestCase {
    private DashboardNavigationActivity activity;

    /**
     * Rows load asynchronously, so this polls until at least one exists before handing back the
     * container.
     */
    private ViewGroup openList() {
        activity.findViewById(R.id.btnEmpListDashId).performClick();
        // Rows are read from the first child of the recylerViewId group; every helper here depends
        // on that nesting.
        ViewGroup rows = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.recylerViewId)).getChildAt(0);
        waitUntil(() -> rows.getChildCount() > 0);
        return rows;
    }

    private View row(ViewGroup rows, String code) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.txtEmpCodeId)).getText().toString().equals(code)) {
                return rows.getChildAt(i);
            }
        }
        // Failing with the code in the message makes a missing row clear, instead of surfacing as
        // a NullPointerException later.
        throw new AssertionError("no row " + code);
    }

    private Object shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void staffAreShownStoredAndSearched() {
        activity = loginToDashboard("asha", "asha@123").get();
        ViewGroup rows = openList();

        // Loading the list also stored employee 3's NIGHT shift, one geofence for employee 2 and
        // two shifts for employee 1 in the local tables.
        assertEquals(2, rows.getChildCount());
        assertEquals("Ravi Kumar", ((TextView) row(rows, "EMP001").findViewById(R.id.txtEmpnameId)).getText().toString());
        assertEquals("NIGHT", new ShiftDetailsDataHelper(context).getShiftDetail(3).get(0).getShiftCode());
        assertEquals(1, new GeoDetailsDataHelper(context).getGeofenceDetails(2).size());
        assertEquals(2, new ShiftDetailsDataHelper(context).getShiftDetail(1).size());

        ((EditText) activity.findViewById(R.id.searchBar)).setText("meena");
        // Typing "meena" leaves a single row, EMP002; the count is polled because filtering is not
        // checked synchronously.
        waitUntil(() -> rows.getChildCount() == 1);
        assertEquals("EMP002", ((TextView) rows.getChildAt(0).findViewById(R.id.txtEmpCodeId)).getText().toString());
    }

    @Test
    public void rowActionsFollowTheFaceRegistrationStatus() throws Exception {
        activity = loginToDashboard("asha", "asha@123").get();
        ViewGroup rows = openList();
        View meena = row(rows, "EMP002");
        // Clicking the profile area expands the row and shows its action buttons.
        meena.findViewById(R.id.profileViewLayout).performClick();
        assertEquals(View.VISIBLE, meena.findViewById(R.id.btnViewLayout).getVisibility());

        meena.findViewById(R.id.txtFaceMismatchId).performClick();
        assertTrue(shown() instanceof MismatchFragment);
        // Opening the mismatch screen from a row saves that employee's id (3) and the back id
        // "list"; the back press below then returns to the list, not the dashboard.
        assertEquals(3, SaveData.getEmpbySupId(context));
        assertEquals("list", SaveData.getBackId(context));
        waitUntil(() -> ((android.widget.RadioButton) activity.findViewById(R.id.radioInId)).isChecked());
        activity.onBackPressed();
        assertTrue(shown() instanceof EmplistFragment);

        rows = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.recylerViewId)).getChildAt(0);
        // rows is reassigned later, so the lambda needs this effectively final copy.
        ViewGroup list = rows;
        waitUntil(() -> list.getChildCount() == 2);
        row(rows, "EMP001").findViewById(R.id.txtAttendanceId).performClick();
        // EMP001 (employee 2) has no photos registered yet, so attendance is refused with a toast.
        assertEquals(activity.getString(R.string.no_registration_msg), ShadowToast.getTextOfLatestToast());

        // Five photos for employee 2 put the registration into the pending state shown below.
        post("FaceRegistration", "EmployeeId", "2", "Photo1", photo(), "Photo2", photo(), "Photo3", photo(),
                "Photo4", photo(), "Photo5", photo());
        activity.onBackPressed();
        rows = openList();
        row(rows, "EMP001").findViewById(R.id.txtOutDoorId).performClick();
        assertEquals(activity.getString(R.string.registration_pending_msg), ShadowToast.getTextOfLatestToast());

        // With approval status 3 recorded for employee 2, the row's approve action shows the
        // disapproved message.
        post("ImageApprove", "EmployeeId", "2", "SupervisorId", "1", "ImgResStatus", "3");
        activity.onBackPressed();
        rows = openList();
        row(rows, "EMP001").findViewById(R.id.txtApproveId).performClick();
        assertEquals(activity.getString(R.string.registration_disapprove_msg), ShadowToast.getTextOfLatestToast());
        // Refused actions only toast; the list stays on screen.
        assertTrue(shown() instanceof EmplistFragment);
    }

    /**
     * Each Photo field carries a seeded face as Base64-encoded JPEG at quality 90.
     */
    private static String photo() throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        seededFace().compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        return android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.DEFAULT);
    }
}
