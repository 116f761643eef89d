package com.tortatix.app.employeeattendance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.tortatix.app.employeeattendance.AppTestCase;
import com.tortatix.app.employeeattendance.localdatabase.datahelper.GeoDetailsDataHelper;
import com.tortatix.app.employeeattendance.localdatabase.datahelper.ShiftDetailsDataHelper;
import com.tortatix.app.employeeattendance.savedata.SaveData;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SplashActivityTest extends AppTestCase {

    @Test
    public void savedRightLoginStoresTheEmployeeAndOpensTheDashboard() {
        Intent next = launch("asha", "asha@123");

        assertEquals(DashboardNavigationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, SaveData.getEmpId(context));
        assertEquals("SUP001", SaveData.getEmpCode(context));
        assertEquals("Supervisor", SaveData.getEmpRoll(context));
        assertEquals("true", SaveData.getImagePrivilege(context));
        assertEquals(2, new ShiftDetailsDataHelper(context).getShiftDetail(1).size());
        assertEquals("Head Office", new GeoDetailsDataHelper(context).getGeofenceDetails(1).get(0).getGeofenceName());
    }

    @Test
    public void noSavedLoginOrAWrongOneLeadsToTheLoginScreen() {
        assertEquals(LoginActivity.class.getName(), launch("", "").getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), launch("asha", "wrong").getComponent().getClassName());
    }

    @Test
    public void noNetworkShowsTheNoInternetMessage() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        assertNull(launch("asha", "asha@123"));
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }
}
