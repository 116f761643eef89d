/*
 * Runs the attendance report for a supervisor and for an employee after one In punch recorded
 * today. The tests check the present and absent counters, the row count, and the category and
 * employee filters. They also check that repeated requests add no Volley network threads, and that
 * a late answer after leaving the screen shows no toast.
 */
package com.tortatix.app.employeeattendance.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.tortatix.app.employeeattendance.AppTestCase;
import com.tortatix.app.employeeattendance.R;
import com.tortatix.app.employeeattendance.activity.DashboardNavigationActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class AttendanceReportFragmentTest extends AppTestCase {
    private DashboardNavigationActivity activity;

    /** Meena (EMP002) punched In today, and nobody else on any day. */
    @Before
    public void meenaPunchedInToday() throws Exception {
        // The photo is taken from the server's own images for employee 3. Punchstatus "true" with
        // ShiftCode "NA" records the In punch.
        String photo = post("EmployeeImages", "EmployeeId", "3").get("Image1").getAsString();
        post("FaceMismatch", "EmployeeId", "3", "GeofenId", "1", "Punchstatus", "true", "ShiftCode", "NA", "Photo", photo);
    }

    private void select(int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        // Idles briefly so the spinner's selection listener has run before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the report and waits for the counters it shows. */
    private int go(String present, String absent) {
        TextView txtPresent = activity.findViewById(R.id.txtpresentId), txtAbsent = activity.findViewById(R.id.txtAbsentId);
        // Clearing this counter makes the wait below pass only on the new answer, even when the
        // new counts equal the old ones.
        txtPresent.setText("");
        activity.findViewById(R.id.btnGoId).performClick();
        waitUntil(() -> present.equals(txtPresent.getText().toString()) && absent.equals(txtAbsent.getText().toString()));
        // Rows are counted once the counters match, after the answer has filled the list.
        return rows();
    }

    private int rows() {
        return ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.recylerViewAttendReport)).getChildAt(0)).getChildCount();
    }

    /** Asks for the same report again: its earlier rows go at once, and come back with the answer. */
    private void reload(int shown) {
        activity.findViewById(R.id.btnGoId).performClick();
        // The click alone empties the list, before any answer is handled.
        assertEquals(0, rows());
        waitUntil(() -> rows() == shown);
    }

    @Test
    public void supervisorReportCountsAndFiltersTheTeamsDays() {
        activity = loginToDashboard("asha", "asha@123").get();
        // Each new request queue adds its own dispatcher threads, so an unchanged count at the end
        // shows that every report reused one queue.
        long dispatchers = networkDispatchers();
        activity.findViewById(R.id.btnAttendanceReportId).performClick();
        // Waits until the employee spinner has its four entries loaded.
        waitUntil(() -> ((Spinner) activity.findViewById(R.id.spiEmpCodeId)).getCount() == 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((EditText) activity.findViewById(R.id.etFromDatePickerId)).setText(LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("yyyy-M-d")));

        // The from date is yesterday, so the report covers more than one day: 6 rows, made up of 1
        // present and 5 absent.
        assertEquals(6, go("1", "5"));
        reload(6);
        select(R.id.spinCategoriId, 1);
        // Category 1 keeps only present rows: today's single In punch for EMP002.
        assertEquals(1, go("1", "0"));
        ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.recylerViewAttendReport)).getChildAt(0)).getChildAt(0);
        assertEquals("EMP002", ((TextView) row.findViewById(R.id.txtReportCodeId)).getText().toString());
        assertEquals(LocalDate.now().toString(), ((TextView) row.findViewById(R.id.txtReportDateId)).getText().toString());

        select(R.id.spinCategoriId, 0);
        select(R.id.spiEmpCodeId, 3);
        // Employee position 3 with all categories gives 2 rows, 1 present and 1 absent.
        assertEquals(2, go("1", "1"));

        select(R.id.spiEmpCodeId, 2);
        select(R.id.spinCategoriId, 1);
        go("0", "0");
        // Position 2 filtered to present gives zero of each, and the screen says no record was
        // found.
        assertEquals("No record found", ShadowToast.getTextOfLatestToast());
        assertEquals(dispatchers, networkDispatchers());
    }

    @Test
    public void employeeReportShowsTheirOwnDays() {
        activity = loginToDashboard("meena", "meena@123").get();
        long dispatchers = networkDispatchers();
        activity.findViewById(R.id.btnAttendanceReportempId).performClick();
        // The employee's own code is filled in without any selection.
        assertEquals("EMP002", ((TextView) activity.findViewById(R.id.tvEmpCode)).getText().toString());

        // The employee sees only their own day: 1 present row.
        assertEquals(1, go("1", "0"));
        reload(1);
        assertEquals(dispatchers, networkDispatchers());

        ShadowToast.reset();
        // The answer arrives after the screen is left, and it must not show any message.
        leaveBeforeTheAnswer(activity, R.id.btnGoId);
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
