/*
 * Shows the splash layout for two seconds, then decides where the app starts. If a user name and
 * password are saved and the network is up, it posts the login again. On success it replaces the
 * local shift, geofence and employee tables with the server's data, copies the employee fields
 * into SaveData and opens the dashboard. A refused or unreadable answer goes to the login screen,
 * as does a missing credential. With no network it shows a message and finishes. The storage
 * folders are created before the delay starts.
 */
package com.tortatix.app.employeeattendance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.android.volley.Request;
import com.crashlytics.android.Crashlytics;
import com.tortatix.app.employeeattendance.Config.ConstValue;
import com.tortatix.app.employeeattendance.R;
import com.tortatix.app.employeeattendance.localdatabase.datahelper.EmpDetailsDataHelper;
import com.tortatix.app.employeeattendance.localdatabase.datahelper.GeoDetailsDataHelper;
import com.tortatix.app.employeeattendance.localdatabase.datahelper.ShiftDetailsDataHelper;
import com.tortatix.app.employeeattendance.localdatabase.model.EmpDetailsModel;
import com.tortatix.app.employeeattendance.localdatabase.model.GeoDetailsModel;
import com.tortatix.app.employeeattendance.localdatabase.model.ShiftDetailsModel;
import com.tortatix.app.employeeattendance.savedata.SaveData;
import com.tortatix.app.employeeattendance.volley.Helper;
import com.tortatix.app.employeeattendance.volley.JSONParser;
import com.tortatix.app.employeeattendance.volley.M;
import com.tortatix.app.employeeattendance.volley.NetworkUtil;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    private Context context;
    /**
     * The three table helpers are built in onCreate and used only by the login callback, which
     * empties and refills them.
     */
    private EmpDetailsDataHelper empDetailsDataHelper;
    private GeoDetailsDataHelper geoDetailsDataHelper;
    private ShiftDetailsDataHelper shiftDetailsDataHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is started before any other setup in onCreate runs.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_splash);
        context = SplashActivity.this;
        shiftDetailsDataHelper = new ShiftDetailsDataHelper(this);
        geoDetailsDataHelper = new GeoDetailsDataHelper(this);
        empDetailsDataHelper = new EmpDetailsDataHelper(SplashActivity.this);

        // Creates Attendance/Images under external storage, the folder EmpAdapter reads
        // Image_<code>.jpg photos from.
        createFileStructure();
        // A Handler created on the main thread runs the posted Runnable on that thread, so the
        // checks and activity starts below happen on the UI thread 2000 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Both stored credentials must be non-empty. If either is the empty string the
                // user goes straight to login with no network call.
                if (!SaveData.getUserName(getApplicationContext()).equals("") &&
                        !SaveData.getUserPasssword(getApplicationContext()).equals("")) {
                    if (NetworkUtil.getConnectivityStatus(context)) {
                        // Posts getParam's form fields to the login URL without a progress bar;
                        // backResponse receives the raw response text.
                        new JSONParser(SplashActivity.this).parseVollyStringRequestWithautProgressBar(ConstValue.Login_Url, Request.Method.POST, getParam(), new Helper() {
                            @Override
                            public void backResponse(String response) {
                                try {
                                    M.E(response);
                                    JSONObject json = new JSONObject(response);
                                    // The value is discarded, but getString throws if Message is
                                    // absent, which lands in the catch block and the login screen.
                                    json.getString("Message");
                                    // Success is compared as the text "true"; any other value
                                    // clears the stored user image and returns to login.
                                    if (json.getString("Success").equals("true")) {
                                        // All three tables are emptied first, so afterwards they
                                        // hold only what this response carries.
                                        empDetailsDataHelper.delete();
                                        shiftDetailsDataHelper.delete();
                                        geoDetailsDataHelper.delete();
                                        JSONObject data = json.getJSONObject("Data");
                                        // Each EmployeeAssignShift entry becomes one shift row
                                        // with its employee id, shift code and begin and end
                                        // times.
                                        JSONArray jsonArray = data.getJSONArray("EmployeeAssignShift");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject object = jsonArray.getJSONObject(i);
                                            ShiftDetailsModel shiftDetailsModel = new ShiftDetailsModel();
                                            shiftDetailsModel.setEmpId(object.getInt("Fk_EmpId"));
                                            shiftDetailsModel.setShiftCode(object.getString("ShiftCode"));
                                            shiftDetailsModel.setBeginTime(object.getString("BeginTime"));
                                            shiftDetailsModel.setEndTime(object.getString("EndTime"));
                                            shiftDetailsDataHelper.insertShiftDetail(shiftDetailsModel);
                                        }

                                        // Each EmployeeAssignGeofence entry becomes one geofence
                                        // row; latitude, longitude and the Redius value are kept
                                        // as strings.
                                        JSONArray jsonGeofenceArray = data.getJSONArray("EmployeeAssignGeofence");

                                        for (int j = 0; j < jsonGeofenceArray.length(); j++) {
                                            Log.e("size", "login" + jsonGeofenceArray.length());
                                            JSONObject object = jsonGeofenceArray.getJSONObject(j);
                                            GeoDetailsModel geoDetailsModel = new GeoDetailsModel();

                                            geoDetailsModel.setEmpId(object.getInt("Fk_EmployeeId"));
                                            geoDetailsModel.setGeoId(object.getInt("FK_GeoId"));
                                            geoDetailsModel.setGeofenceName(object.getString("GeofenceName"));
                                            geoDetailsModel.setLat(object.getString("Lat"));
                                            geoDetailsModel.setLng(object.getString("Lng"));
                                            geoDetailsModel.setRadius(object.getString("Redius"));
                                            geoDetailsDataHelper.insertGeoDetail(geoDetailsModel);
                                        }
                                        // Each employee entry is both inserted into the table and
                                        // written into SaveData, so with several entries SaveData
                                        // ends up holding the last one's values.
                                        JSONArray jsonEmployeeArray = data.getJSONArray("EmployeeDetails");
                                        for (int k = 0; k < jsonEmployeeArray.length(); k++) {
                                            JSONObject object = jsonEmployeeArray.getJSONObject(k);
                                            EmpDetailsModel empDetailsModel = new EmpDetailsModel();
                                            empDetailsModel.setEmpId(object.getInt("PK_EmployeeId"));
                                            SaveData.setEmpId(getApplicationContext(), object.getInt("PK_EmployeeId"));
                                            empDetailsModel.setEmpRoll(object.getString("EmpRoll"));
                                            SaveData.setEmpRoll(getApplicationContext(), object.getString("EmpRoll"));
                                            empDetailsModel.setEmployeeName(object.getString("EmployeeName"));
                                            SaveData.setEmpName(getApplicationContext(), object.getString("EmployeeName"));
                                            empDetailsModel.setEmployeeCode(object.getString("EmployeeCode"));
                                            SaveData.setEmpCode(getApplicationContext(), object.getString("EmployeeCode"));
                                            empDetailsModel.setDepartmentName(object.getString("DeptmentName"));
                                            empDetailsModel.setImgResStatus(object.getInt("ImgResStatus"));

                                            SaveData.setImgResStatus(getApplicationContext(), object.getInt("ImgResStatus"));
                                            empDetailsModel.setImagePrivilege(object.getBoolean("ImagePrivilege"));
                                            // The privilege is saved as text, which EmpAdapter
                                            // compares with "true" to decide whether rows show the
                                            // approve action.
                                            SaveData.setImagePrivilege(getApplicationContext(), object.getString("ImagePrivilege"));
                                            empDetailsDataHelper.insertEmpDetails(empDetailsModel);
                                            //Login successful, start dashboard activity
                                            Intent intent = new Intent(SplashActivity.this, DashboardNavigationActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    } else {
                                        // commit writes the removal synchronously, before the
                                        // login screen is started.
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("USER_IMG").commit();
                                        //Login failed, go back to the login screen
                                        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // An answer that cannot be read goes back to the login screen too.
                                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                                    finish();
                                }
                            }
                        });
                    } else {
                        // With no connection, the no_internet message is shown and the splash
                        // closes without opening another screen.
                        M.T(context, context.getResources().getString(R.string.no_internet));
                        finish();
                    }
                } else {
                    // No saved credentials, so the login screen opens directly.
                    Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(i);
                    finish();
                }

            }
        }, 2000);

    }

    /**
     * Builds the POST form fields from the saved credentials each time it is called; run() has
     * already checked both are non-empty.
     */
    private Map<String, String> getParam() {
        Map<String, String> params = new HashMap<String, String>();

        params.put("LoginName", SaveData.getUserName(getApplicationContext()));
        params.put("LoginPassword", SaveData.getUserPasssword(getApplicationContext()));
        return params;
    }

    //Create the app's storage directories
    public static void createFileStructure() {
        // The second path is the Images folder inside the first, both under the external storage
        // root.
        String dirPath = Environment.getExternalStorageDirectory().getPath() + "/Attendance/";
        String dirPath1 = Environment.getExternalStorageDirectory().getPath() + "/Attendance/Images/";
        File projDir = new File(dirPath);


        // mkdirs also creates missing parents. Its boolean result is ignored, so a failure to
        // create either folder is not reported.
        if (!projDir.exists())
            projDir.mkdirs();
        File projDir1 = new File(dirPath1);
        if (!projDir1.exists())
            projDir1.mkdirs();
    }

}
