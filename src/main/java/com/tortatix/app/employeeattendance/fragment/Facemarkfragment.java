/*
 * Lets an employee punch in or out by taking a camera capture, allowed only when GPS is on, face
 * registration is approved and the latest fix lies inside one of the employee's stored geofences.
 * On creation it asks the server for the last punch, and the reply checks the In or Out radio
 * button. That check fires a listener that works out a shift code from locally stored shift rows
 * through BaseActivity helpers. A fused location stream runs from onResume to onStop and keeps the
 * latest fix in mCurrentLocation. A tap on the image or button runs the checks and then opens
 * CameraActivity with the employee, geofence, punch and shift values held in fields.
 */
package com.tortatix.app.employeeattendance.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.tortatix.app.employeeattendance.AppController;
import com.tortatix.app.employeeattendance.BaseActivity;
import com.tortatix.app.employeeattendance.Config.ConstValue;
import com.tortatix.app.employeeattendance.R;
import com.tortatix.app.employeeattendance.cameraScanner.CameraActivity;
import com.tortatix.app.employeeattendance.localdatabase.datahelper.GeoDetailsDataHelper;
import com.tortatix.app.employeeattendance.localdatabase.datahelper.ShiftDetailsDataHelper;
import com.tortatix.app.employeeattendance.localdatabase.model.GeoDetailsModel;
import com.tortatix.app.employeeattendance.localdatabase.model.ShiftDetailsModel;
import com.tortatix.app.employeeattendance.model.PanchModel;
import com.tortatix.app.employeeattendance.savedata.SaveData;
import com.tortatix.app.employeeattendance.volley.M;
import com.tortatix.app.employeeattendance.volley.NetworkUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Facemarkfragment extends Fragment {
    /**
     * Employee id set once in onCreateView; used for the local shift and geofence lookups, the
     * last-punch request and the camera extras.
     */
    int EMPID;
    Bitmap bitmap;
    ImageView ivMarkAttendance;
    Button btnCapture;
    /**
     * Request code that onActivityResult matches before it reads a returned bitmap.
     */
    public static int CAMERA_PIC_REQUEST = 2;
    private Context context;
    RadioGroup redioGroupId;
    RadioButton checkedPunchButton;
    RadioButton rdioInBtn;
    RadioButton rdioOutBtn;
    // Variables For Database
    private ShiftDetailsDataHelper shiftDetailsDataHelper;
    private GeoDetailsDataHelper geoDetailsDataHelper;
    TextView txtempCodeId;
    /**
     * The "EMPId" argument as text; the literal string "null" selects the signed-in employee's
     * path, and any other text is shown as the employee code and forwarded as the "Value" extra.
     */
    String value;
    ProgressDialog progressDialog;
    // Variables for Getting Value From Database
    PanchModel panchModel;
    /**
     * Label text of the checked radio button; the listener treats "In" as a punch in and any other
     * label as a punch out.
     */
    String PanchStatus;
    /**
     * Hold the geofence row currently tested by distance; after a check they keep the values of
     * the last row tested.
     */
    Double lat2, lon2;
    Double radius;
    // Fused location variables
    private Location mCurrentLocation;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    /**
     * Read only by startLocationUpdates; onResume and takePicture build their own requests with
     * 1000 ms for both intervals.
     */
    private final int UPDATE_INTERVAL = 1000; // in ms
    private final int FASTEST_INTERVAL = 900; // in ms
    private LocationManager locationManager;
    /**
     * Empty when the last zone check matched no geofence, otherwise the matched id as text.
     */
    private String geofenceId = "";
    /**
     * Starts empty and changes only in the "In" branch of the radio listener, so an "Out" check
     * keeps whatever an earlier "In" check stored.
     */
    private String shiftCode = "";
    /**
     * Integer form of the matched geofence id, sent to CameraActivity as "GeoFenceId".
     */
    int geoid;
    @SuppressLint({"RestrictedApi", "MissingPermission"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_attendance_mark, container, false);
        getActivity().setTitle("Mark Attendance");
        NetworkUtil.getPermission(getContext());
        shiftDetailsDataHelper = new ShiftDetailsDataHelper(getActivity());
        geoDetailsDataHelper = new GeoDetailsDataHelper(getActivity());
        redioGroupId = rootView.findViewById(R.id.redioGroupId);
        txtempCodeId = rootView.findViewById(R.id.txtempCodeId);
        ivMarkAttendance = rootView.findViewById(R.id.ivMarkAttendance);
        btnCapture = rootView.findViewById(R.id.btnCapture);
        btnCapture.setClickable(true);
        rdioInBtn = rootView.findViewById(R.id.rdioInBtn);
        rdioOutBtn = rootView.findViewById(R.id.rdioOutBtn);
        // Neither punch button responds to taps until the server's last punch decides which one is
        // open.
        rdioInBtn.setClickable(false);
        rdioOutBtn.setClickable(false);
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Uploading, please wait...");
        value = getArguments().getString("EMPId");
        Log.e("demo", "EMPId = " + value);
        Log.e("EmpCode", "EMPCODE = " + SaveData.getEmpCode(getActivity()));
        // The argument is compared with the word "null" as a string, not tested for a null
        // reference.
        if (value.equalsIgnoreCase("null")) {
            EMPID = SaveData.getEmpId(getActivity());
            Log.e("EMPID", "EMPId_If = " + EMPID);
            txtempCodeId.setText(SaveData.getEmpCode(getActivity()));
        } else {
            // Any other argument means the punch is for another employee; the id comes from
            // SaveData.getEmpbySupId and the passed text is shown as the code.
            EMPID = SaveData.getEmpbySupId(getActivity());
            Log.e("EMPID", "EMPId_else = " + EMPID);
            txtempCodeId.setText(value);
        }
        // Shown before the request; the success, parse-error and network-error paths of
        // getPunchStatus each dismiss it.
        progressDialog.show();
        // The request is asynchronous and Volley delivers its reply on the main thread after this
        // method returns, so the listener set just below is already in place when the reply calls
        // setChecked.
        getPunchStatus();
        redioGroupId.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // checkedId is the id of the newly checked button inside rootView; its visible
                // label becomes the punch direction.
                checkedPunchButton = rootView.findViewById(checkedId);
                PanchStatus = checkedPunchButton.getText().toString();
                if (value.equalsIgnoreCase("null")) {
                    List<ShiftDetailsModel> userShiftDetails = ShiftDetailsDataHelper.getInstance().getShiftDetail(EMPID);
                    if (userShiftDetails != null) {
                        Log.e("Alex", "11" + value);
                        Log.e("userShiftDetails", "userShiftDetails = " + new Gson().toJson(userShiftDetails));
                        // Every stored shift row is run through the BaseActivity helpers in order,
                        // and shiftCode is reassigned on each pass, so for a punch in the last
                        // row's result is what cameraIntent sends.
                        for (int i = 0; i < userShiftDetails.size(); i++) {
                            if (PanchStatus.equals("In")) {
                                BaseActivity.getStartStopTime(userShiftDetails.get(i).getBeginTime(), userShiftDetails.get(i).getEndTime());
                                // The time passed here is the one getPunchStatus stored from the
                                // server's last punch entry, not the device clock.
                                shiftCode = BaseActivity.getStatTime(SaveData.getCurrentTime(getContext()), EMPID);
                            } else {
                                BaseActivity.getStartStopTime(userShiftDetails.get(i).getBeginTime(), userShiftDetails.get(i).getEndTime());
                                BaseActivity.getstopTime(SaveData.getCurrentTime(getContext()));
                            }
                        }
                    }
                } else {
                    Log.e("Alex", "22" + value);
                    // Same lookup and loop as the branch above, but the supervisor path uses the
                    // getEmpStart and getEmpStop helpers instead.
                    List<ShiftDetailsModel> empShiftDetails = ShiftDetailsDataHelper.getInstance().getShiftDetail(EMPID);
                    if (empShiftDetails != null) {
                        Log.e("empShiftDetails", "empShiftDetails = " + new Gson().toJson(empShiftDetails));
                        for (int i = 0; i < empShiftDetails.size(); i++) {
                            if (PanchStatus.equals("In")) {
                                BaseActivity.getStartStopTime(empShiftDetails.get(i).getBeginTime(), empShiftDetails.get(i).getEndTime());
                                shiftCode = BaseActivity.getEmpStart(SaveData.getCurrentTime(getContext()), EMPID);
                            } else {
                                BaseActivity.getStartStopTime(empShiftDetails.get(i).getBeginTime(), empShiftDetails.get(i).getEndTime());
                                BaseActivity.getEmpStop(SaveData.getCurrentTime(getContext()));
                            }
                        }
                    }
                }
            }
        });
        // Both the image and the capture button start the same checks in takePicture.
        ivMarkAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        btnCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePicture();
            }
        });
        return rootView;
    }

    /**
     * Runs the checks that gate a capture: GPS on, location permission granted, registration
     * status, a known fix and a matching geofence. Only when all pass does it call cameraIntent.
     */
    public void takePicture() {
        // With GPS off the user is sent to the settings dialog and nothing else happens; the else
        // branch covers every other case.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showDialogForGPS();
        } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // Relies on onResume having created the client and callback; the old stream is stopped
            // before a new client and callback replace them.
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
            mLocationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    if (locationResult.getLocations().size() > 0) {
                        mCurrentLocation = locationResult.getLocations().get(0);
                    }
                    Log.d("OnClick", "LAT_LNG = " + locationResult.getLocations().get(0).getLatitude() + "_" + locationResult.getLocations().get(0).getLongitude());
                }
            };
            LocationRequest locationRequest = new LocationRequest();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(1 * 1000);
            locationRequest.setFastestInterval(1 * 1000);
            // Without either location permission the method returns silently, before any status
            // check or message.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                return;
            }
            // This starts a new update stream on each tap, and the callback created above replaces
            // the one from onResume or the last tap, which was removed first. The check below
            // reads mCurrentLocation right away, so it sees the last fix from an earlier callback,
            // not a fix from this request. On the first tap it may still be null.
            mFusedLocationClient.requestLocationUpdates(locationRequest, mLocationCallback, Looper.myLooper());
            // Status 2 is the only value that allows a capture; 0, 1 and 3 each show their own
            // registration message, and any other value does nothing.
            if (SaveData.getImgResStatus(getContext()) == 2) {
                if (mCurrentLocation != null) {
                    Double currentLat = mCurrentLocation.getLatitude();
                    Double currentLng = mCurrentLocation.getLongitude();
                    Log.d("currentLat", "currentLat = " + currentLat);
                    Log.d("currentLng", "currentLng = " + currentLng);
                    // Finds the first stored geofence that contains the fix; as a side effect
                    // distance saves the matched id through SaveData.setGeoFenceId.
                    geofenceId = distance(currentLat, currentLng);
                    Log.d("onCreate_GeoFenceId", "Save_GeofenceId = " + SaveData.getGeoFenceId(getContext()));
                    Log.d("onCreate_GeoFenceId", "return_GeofenceId = " + geofenceId);
                    if (geofenceId.equals("")) {
                        Toast.makeText(getContext(), "Out of Zone", Toast.LENGTH_SHORT).show();
                    } else {
                        // Reads back the id that distance has just saved, so geoid equals the
                        // returned geofenceId as an integer.
                        geoid = Integer.parseInt(SaveData.getGeoFenceId(getContext()));
                        cameraIntent();
                    }
                } else {
                    Toast.makeText(getContext(), "Location not found", Toast.LENGTH_SHORT).show();
                }
            } else if (SaveData.getImgResStatus(getContext()) == 0) {
                M.T(getContext(),getActivity().getResources().getString(R.string.no_registration_msg));
            }else if(SaveData.getImgResStatus(getContext()) == 1)
            {
                M.T(getContext(),getActivity().getResources().getString(R.string.registration_pending_msg));
            }else if(SaveData.getImgResStatus(getContext()) == 3)
            {
                M.T(getContext(),getActivity().getResources().getString(R.string.registration_disapprove_msg));
            }
        }
    }

    @SuppressLint({"RestrictedApi", "MissingPermission"})
    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume; takePicture reads it to test whether the GPS provider is enabled.
        locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        // On the first resume there is no callback yet, so there is nothing to remove.
        if (mLocationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                if (locationResult.getLocations().size() > 0) {
                    mCurrentLocation = locationResult.getLocations().get(0);
                }
                Log.d("OnResume", "LAT_LNG = " + locationResult.getLocations().get(0).getLatitude() + "_" + locationResult.getLocations().get(0).getLongitude());
            }
        };
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(1 * 1000);
        locationRequest.setFastestInterval(1 * 1000);
        // Updates are requested on every resume once a location permission is granted; the
        // callback of the last resume or tap was removed above, and onStop removes this one.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mFusedLocationClient.requestLocationUpdates(locationRequest, mLocationCallback, Looper.myLooper());
    }

    /**
     * POSTs the employee id to the last-punch endpoint and stores each returned punch status, date
     * and time in SaveData. It then opens the opposite punch button: after a punch in only Out can
     * be chosen, otherwise only In.
     */
    public void getPunchStatus() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ConstValue.FechLastPunch, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                // The user may have left the screen before the answer came.
                if (!isAdded()) {
                    return;
                }
                Log.e("responce123", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Both keys are read as strings, and a missing key throws JSONException into
                    // the catch below; success must be exactly "true".
                    String success = jsonObject.getString("Success");
                    String message = jsonObject.getString("Message");
                    if (success.equals("true")) {
                        JSONObject data = jsonObject.getJSONObject("Data");
                        JSONArray lastAttendancePunchStatus = data.getJSONArray("LastAttendancePunchStatus");
                        // Each entry overwrites the saved status, date and time, so the last
                        // element of the array decides the radio state below; with no entry, the
                        // employee is not punched in. The shift code is stored only for entries
                        // whose status is "true".
                        SaveData.setPunchStatus(getActivity(), "false");
                        for (int i = 0; i < lastAttendancePunchStatus.length(); i++) {
                            JSONObject lastAttendancePunchStatusJSONObject = lastAttendancePunchStatus.getJSONObject(i);
                            panchModel = new PanchModel();
                            panchModel.setPunchstatus(lastAttendancePunchStatusJSONObject.getString("punchstatus"));
                            Log.e("punchstatus ", "punchstatus = " + lastAttendancePunchStatusJSONObject.getString("punchstatus"));
                            SaveData.setPunchStatus(getActivity(), lastAttendancePunchStatusJSONObject.getString("punchstatus"));
                            panchModel.setDate(lastAttendancePunchStatusJSONObject.getString("Date"));
                            SaveData.setCurrentDate(getActivity(), lastAttendancePunchStatusJSONObject.getString("Date"));
                            panchModel.setTime(lastAttendancePunchStatusJSONObject.getString("Time"));
                            SaveData.setCurrentTime(getActivity(), lastAttendancePunchStatusJSONObject.getString("Time"));
                            if (panchModel.getPunchstatus().equals("true")) {
                                SaveData.setShiftCode(getContext(), lastAttendancePunchStatusJSONObject.getString("shiftCode"));
                            }
                        }
                        // Compared with the literal "true", so any other stored status is treated
                        // as not punched in.
                        if (SaveData.getPunchStatus(getActivity()).equals("true")) {
                            Log.e("punchstatus###", "punchstatus### = " + SaveData.getPunchStatus(getActivity()));
                            rdioInBtn.setClickable(false);
                            rdioOutBtn.setClickable(true);
                            // Checking the button programmatically fires the radio group listener,
                            // which fills PanchStatus and shiftCode without a user tap.
                            rdioOutBtn.setChecked(true);
                        } else {
                            Log.e("punchstatus@@@", "punchstatus@@@ = " + SaveData.getPunchStatus(getActivity()));
                            rdioOutBtn.setClickable(false);
                            rdioInBtn.setClickable(true);
                            rdioInBtn.setChecked(true);
                        }
                    } else {
                        // When the server reports failure, its Message text is shown and both
                        // buttons stay unclickable, as set in onCreateView.
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Log.e("sam", "" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("EmployeeId", String.valueOf(EMPID));
                return map;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Opens CameraActivity with everything the punch needs: employee id and code, geofence id,
     * punch direction, shift code and the raw argument text.
     */
    private void cameraIntent() {
        Intent intent = new Intent(getContext(), CameraActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra("EmpId", EMPID);
        // The code is read from the text view, so it is the signed-in employee's saved code or the
        // passed argument, whichever onCreateView displayed.
        intent.putExtra("EmpCode", txtempCodeId.getText().toString());
        intent.putExtra("GeoFenceId", geoid);
        intent.putExtra("PunchStatus", PanchStatus);
        intent.putExtra("ShiftCode", shiftCode);
        intent.putExtra("Value", value);
        startActivity(intent);
    }

    /**
     * Handles a result carrying a "data" bitmap extra under CAMERA_PIC_REQUEST and shows it on the
     * image; any other request code or a cancelled result is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAMERA_PIC_REQUEST && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                bitmap = (Bitmap) data.getExtras().get("data");
                ivMarkAttendance.setImageBitmap(bitmap);
            }
        }
    }

    // Returns the id of the first geofence whose radius contains the given position, or "" if none
    private String distance(double currentLat, double currentLng) {
        // Rows are tested in the order the helper returns them, and the first geofence that
        // contains the position wins.
        ArrayList<GeoDetailsModel> geoDetailsModelArrayList = GeoDetailsDataHelper.getInstance().getGeofenceDetails(EMPID);
        Log.d("geofenceDetails**", "geofenceDetails** = " + new Gson().toJson(geoDetailsModelArrayList));
        Log.d("My_Lat_Long", "Lat_Long = " + currentLat + " " + currentLng);
        for (int i = 0; i < geoDetailsModelArrayList.size(); i++) {
            lat2 = Double.valueOf(geoDetailsModelArrayList.get(i).getLat());
            lon2 = Double.valueOf(geoDetailsModelArrayList.get(i).getLng());
            radius = Double.valueOf(geoDetailsModelArrayList.get(i).getRadius());
            double theta = currentLng - lon2;
            // Spherical law of cosines: the cosine of the central angle between the fix and the
            // geofence centre, which acos below turns back into an angle.
            double dist = Math.sin(deg2rad(currentLat)) * Math.sin(deg2rad(lat2)) + (Math.cos(deg2rad(currentLat)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta)));
            dist = Math.acos(dist);
            dist = rad2deg(dist);
            // One degree of arc is 60 nautical miles and one nautical mile is 1.1515 statute
            // miles, so dist ends in miles. For two points 0.01 degree of latitude apart on one
            // meridian, the angle is 0.01 degree, giving 0.6 nautical miles and then 0.6909 miles.
            dist = dist * 60 * 1.1515;
            Log.d("Distance", "Distance = " + dist);
            DecimalFormat df = new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.US));
            // Rounds to at most three decimals, so 0.6909 becomes 0.691. The point is the decimal
            // separator whatever the device's locale, so Double.valueOf can parse the text.
            dist = Double.valueOf(df.format(dist));
            Log.d("Distance", "Distance## = " + dist);
            Log.d("radius", "radius = " + radius);
            GeoDetailsDataHelper.getInstance().checklalitute(dist);
            // Radius is compared with this mile value as stored; the test is inclusive, so a fix
            // exactly on the edge counts as inside the zone.
            if (radius >= dist) {
                Log.d("If_GeoFenceId", "GeofenceId = " + geoDetailsModelArrayList.get(i).getGeoId());
                SaveData.setGeoFenceId(getActivity(), String.valueOf(geoDetailsModelArrayList.get(i).getGeoId()));
                return String.valueOf(geoDetailsModelArrayList.get(i).getGeoId());
            }
        }
        return "";
    }

    /**
     * Converts degrees to radians as deg times pi over 180, so 180 becomes pi; each conversion is
     * also passed to BaseActivity.checklocation.
     */
    private double deg2rad(double deg) {
        double rad = deg * Math.PI / 180;
        BaseActivity.checklocation(rad);
        Log.e("size", "deg" + rad);
        return rad;
    }

    /**
     * Converts radians to degrees and also saves each result through SaveData.setRadius; in
     * distance that is the arc angle of the geofence being tested.
     */
    private double rad2deg(double rad) {
        double deg = rad * 180 / Math.PI;
        Log.d("setRadius", "setRadius = " + deg);
        SaveData.setRadius(getActivity(), String.valueOf(deg));
        Log.e("size", "" + deg);
        return deg;
    }

    @SuppressLint("RestrictedApi")
    private void startLocationUpdates() {
        LocationRequest mLocationRequest = new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(UPDATE_INTERVAL).setFastestInterval(FASTEST_INTERVAL);
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
    }


    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mLocationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
    }
    /**
     * Asks the user to turn on location; either button makes the image clickable again, and OK
     * also opens the system location settings.
     */
    public void showDialogForGPS() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setTitle(getResources().getString(R.string.app_name));
        alertDialogBuilder.setMessage("To continue, please turn on device loaction.");
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // After the user returns from settings, the fragment resumes and onResume starts a
                // new location stream.
                Intent intent1 = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent1);
                ivMarkAttendance.setClickable(true);
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ivMarkAttendance.setClickable(true);
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
