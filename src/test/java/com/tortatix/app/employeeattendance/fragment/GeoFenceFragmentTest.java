/*
 * Walks a supervisor through adding a geofence. A state and district are chosen from spinners that
 * fill asynchronously, the position comes from a fixed location fix, and the radius and name are
 * typed. Saving is refused without a name. Once saved, the toast appears and location updates
 * stop. Reopening the staff list then stores the new geofence, after the existing one, for each of
 * employees 2 and 3.
 */
package com.tortatix.app.employeeattendance.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.tortatix.app.employeeattendance.AppTestCase;
import com.tortatix.app.employeeattendance.R;
import com.tortatix.app.employeeattendance.activity.DashboardNavigationActivity;
import com.tortatix.app.employeeattendance.localdatabase.datahelper.GeoDetailsDataHelper;
import com.tortatix.app.employeeattendance.localdatabase.model.GeoDetailsModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

public class GeoFenceFragmentTest extends AppTestCase {

    @Test
    public void aNewGeofenceReachesEachStaffMembersNextList() {
        DashboardNavigationActivity activity = loginToDashboard("asha", "asha@123").get();
        activity.findViewById(R.id.btnGeoDashId).performClick();
        Spinner states = activity.findViewById(R.id.spinStateId);
        Spinner districts = activity.findViewById(R.id.spinDistrictId);
        // Each spinner fills asynchronously, so the test polls for two entries before selecting.
        waitUntil(() -> states.getCount() == 2);
        states.setSelection(1);
        // Choosing a state reloads the districts, with Mumbai selected first; index 1 is then
        // chosen.
        waitUntil(() -> districts.getCount() == 2 && "Mumbai".equals(districts.getSelectedItem()));
        districts.setSelection(1);
        // Runs main-looper tasks due within 100 ms so the district selection is handled before the
        // position arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        locateAt(18.5204, 73.8567);

        ((EditText) activity.findViewById(R.id.etRadiusId)).setText("0.3");
        activity.findViewById(R.id.btnGeofenceSave).performClick();
        // A radius and position alone are not enough; the missing name is reported first.
        assertEquals("Enter geofence name", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.etGeofenceNameId)).setText("Pune Site");
        activity.findViewById(R.id.btnGeofenceSave).performClick();
        waitForToast("Geofence Pune Site added");
        // Saving stops location updates.
        assertEquals(0, locationListeners());

        activity.findViewById(R.id.btnEmpListDashId).performClick();
        GeoDetailsDataHelper geofences = new GeoDetailsDataHelper(context);
        // Opening the list syncs geofences into the local table; employee 3 reaching two entries
        // shows the sync has finished.
        waitUntil(() -> geofences.getGeofenceDetails(3).size() == 2);
        for (int employee = 2; employee <= 3; employee++) {
            List<GeoDetailsModel> list = geofences.getGeofenceDetails(employee);
            // Index 1 is the new geofence, after the one each employee already had; radius and
            // latitude are kept as the strings typed and located.
            assertEquals("Pune Site", list.get(1).getGeofenceName());
            assertEquals("0.3", list.get(1).getRadius());
            assertEquals("18.5204", list.get(1).getLat());
        }
    }
}
