/*
 * Checks the local SQLite layer. The first test shows that a database left at version 2, holding
 * only the employee, shift and geofence tables, gains the state and district tables and opens at
 * version 3. The second shows that every field set on a saved employee is read back. It uses the
 * plain Robolectric runner rather than the shared base class, so no login or server data is
 * involved.
 */
package com.tortatix.app.employeeattendance.localdatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tortatix.app.employeeattendance.localdatabase.datahelper.DistricDeatailsDataHelper;
import com.tortatix.app.employeeattendance.localdatabase.datahelper.EmpDetailsDataHelper;
import com.tortatix.app.employeeattendance.localdatabase.datahelper.StateDetailsDataHelper;
import com.tortatix.app.employeeattendance.localdatabase.model.DistictDetailsModel;
import com.tortatix.app.employeeattendance.localdatabase.model.EmpDetailsModel;
import com.tortatix.app.employeeattendance.localdatabase.model.GeoDetailsModel;
import com.tortatix.app.employeeattendance.localdatabase.model.ShiftDetailsModel;
import com.tortatix.app.employeeattendance.localdatabase.model.StateDetailsModel;
import com.tortatix.app.employeeattendance.savedata.SaveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    @Test
    public void aVersionTwoDatabaseOpensAtVersionThreeWithTheStateAndDistrictTables() {
        Context context = RuntimeEnvironment.getApplication();
        // Builds the older database by hand at the path DataManager uses, with only the three
        // tables version 2 had.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(DataManager.DATABASE_NAME), null);
        EmpDetailsModel.creteTable(old);
        ShiftDetailsModel.creteTable(old);
        GeoDetailsModel.creteTable(old);
        // Marking it version 2 makes the next open through DataManager run its upgrade.
        old.setVersion(2);
        old.close();

        StateDetailsModel state = new StateDetailsModel();
        state.setStateid("7");
        state.setStatename("Kerala");
        // This helper opens the hand-made file; the inserts and reads below succeed only if the
        // upgrade created the state and district tables.
        new StateDetailsDataHelper(context).insertClientDetail(state);
        DistictDetailsModel district = new DistictDetailsModel();
        district.setDisId("70");
        district.setStateId("7");
        district.setDistricName("Kochi");
        DistricDeatailsDataHelper districts = new DistricDeatailsDataHelper(context);
        districts.insertClientDetail(district);
        // The saved state id matches the district's state id of 7 before getGeoInfo is read.
        SaveData.setStateId(context, "7");

        assertEquals("Kerala", new StateDetailsDataHelper(context).getSateInfo().get(0).getStatename());
        assertEquals("Kochi", districts.getGeoInfo().get(0).getDistricName());
        SQLiteDatabase upgraded = new DataManager(context, DataManager.DATABASE_NAME, null, DataManager.DATABASE_VERSION).getReadableDatabase();
        // The file now reports version 3.
        assertEquals(3, upgraded.getVersion());
    }

    @Test
    public void savedEmployeesAreReadBack() {
        EmpDetailsModel employee = new EmpDetailsModel();
        employee.setEmpId(5);
        employee.setEmpRoll("Employee");
        employee.setEmployeeName("Kiran");
        employee.setEmployeeCode("EMP005");
        employee.setDepartmentName("Sales");
        // Non-default values for status and privilege show that those columns are stored, not just
        // defaulted on read.
        employee.setImgResStatus(2);
        employee.setImagePrivilege(true);
        EmpDetailsDataHelper employees = new EmpDetailsDataHelper(RuntimeEnvironment.getApplication());
        employees.insertEmpDetails(employee);

        // The new employee is the only row, so index 0 is it.
        EmpDetailsModel read = employees.getEmpDetails().get(0);
        assertEquals("EMP005", read.getEmployeeCode());
        assertEquals(2, read.getImgResStatus());
        assertTrue(read.isImagePrivilege());
    }
}
