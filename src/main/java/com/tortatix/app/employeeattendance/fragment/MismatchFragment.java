/*
 * Records an In or Out attendance punch for one employee, together with a camera photo, after
 * checking that GPS is on and that the current fix lies inside one of that employee's locally
 * stored geofences. On creation it asks the server for the last punch. The answer checks one of
 * the In and Out radio buttons, and that check fires the group listener, which fills PanchStatus
 * and works out a shift code from the locally stored shift times. Fused location updates keep
 * mCurrentLocation fresh between onResume and onStop. The capture button needs an accepted image
 * status, a fix and a geofence hit before it opens the camera. The save button then uploads the
 * photo as Base64 with the punch fields and moves to the dashboard, with SaveData preferences
 * carrying most of the state between these steps.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Base64;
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
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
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
import com.tortatix.app.employeeattendance.localdatabase.datahelper.GeoDetailsDataHelper;
import com.tortatix.app.employeeattendance.localdatabase.datahelper.ShiftDetailsDataHelper;
import com.tortatix.app.employeeattendance.localdatabase.model.GeoDetailsModel;
import com.tortatix.app.employeeattendance.localdatabase.model.ShiftDetailsModel;
import com.tortatix.app.employeeattendance.model.PanchModel;
import com.tortatix.app.employeeattendance.savedata.SaveData;
import com.tortatix.app.employeeattendance.volley.M;
import com.tortatix.app.employeeattendance.volley.NetworkUtil;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MismatchFragment extends Fragment {
    /**
     * Photo taken from the camera result. It stays null until a capture succeeds, and the save
     * button refuses to upload while it is null.
     */
    Bitmap bitmap;
    Uri mImageCaptureUri;
    /**
     * Employee whose punch is fetched and sent. When the "EMPId" argument is the text "null" this
     * is the signed-in employee; otherwise it is the id SaveData holds for the supervisor path.
     */
    int EMPID;
    ImageView ivFaceMismatch;
    public Button btnFaceCapture, btnFaceMisSave;
    private ShiftDetailsDataHelper shiftDetailsDataHelper;
    private GeoDetailsDataHelper geoDetailsDataHelper;
    RadioGroup redioGroupId;
    /**
     * Text of the checked radio button. getMisMatch treats exactly "In" as a punch-in and any
     * other text as a punch-out. It is null until the group listener first runs.
     */
    String PanchStatus;
    RadioButton checkedPunchButton, rdioInBtn, rdioOutBtn;
    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    public static int CAMERA_PIC_REQUEST = 2;
    PanchModel panchModel;
    /**
     * Geofence id returned by distance() on the last capture tap; "" means no stored fence
     * contained the fix.
     */
    private String geofenceId = "";

    ProgressDialog progressDialog;
    TextView txtempcodeId;
    /**
     * Raw "EMPId" argument. It is compared case-insensitively with the text "null" to pick the
     * employee path, both here and after a successful upload.
     */
    String value;
    /**
     * Integer form of the saved geofence id, sent as GeofenId. It stays 0 until a capture tap
     * finds a fence.
     */
    int geoid;

    /**
     * Set by the radio listener when In is checked. The value "NA" is sent as-is; any other value
     * makes getMisMatch send the shift code saved from the last punch instead.
     */
    private String shiftCode = "";
    LocationManager locationManager;
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * First location of the latest update batch. It is null until a fix arrives, and while null
     * the capture button shows "Location not found".
     */
    private Location mCurrentLocation;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    /**
     * Scratch values, overwritten for every fence that distance() tests.
     */
    Double lat2, lon2, radius;


    /**
     * Builds the view, resolves the employee, starts the last-punch request and location updates,
     * and wires both buttons. getArguments() must hold the "EMPId" string, or the lookup below
     * fails.
     */
    @SuppressLint({"MissingPermission", "RestrictedApi"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myview = inflater.inflate(R.layout.fragment_mismatch, container, false);
        getActivity().setTitle("Face Mismatch");
        shiftDetailsDataHelper = new ShiftDetailsDataHelper(getActivity());
        geoDetailsDataHelper = new GeoDetailsDataHelper(getActivity());

        redioGroupId = myview.findViewById(R.id.redioGroupId);
        txtempcodeId = myview.findViewById(R.id.txtempcodeId);
        ivFaceMismatch = myview.findViewById(R.id.ivFaceMismatch);
        btnFaceCapture = myview.findViewById(R.id.btnFaceCapture);
        btnFaceMisSave = myview.findViewById(R.id.btnFaceMisSave);
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Uploading, please wait...");
        btnFaceMisSave.setClickable(true);
        NetworkUtil.getPermission(getContext());

        rdioInBtn = myview.findViewById(R.id.radioInId);
        rdioOutBtn = myview.findViewById(R.id.radioOutId);

        value = getArguments().getString("EMPId");
        Log.e("alex", "" + value);
        if (value.equalsIgnoreCase("null")) {
            EMPID = SaveData.getEmpId(getActivity());
            txtempcodeId.setText(SaveData.getEmpCode(getActivity()));
        } else {
            EMPID = SaveData.getEmpbySupId(getActivity());
            txtempcodeId.setText(value);
        }

        // Shown so the user waits for the last punch state; both listeners of getPunchStatus
        // dismiss it.
        progressDialog.show();
        getPunchStatus();
        // Besides user taps, this listener also fires when getPunchStatus checks a radio button in
        // code, as long as that changes the group's checked id. So PanchStatus and shiftCode are
        // normally filled before the user acts.
        redioGroupId.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                checkedPunchButton = myview.findViewById(checkedId);
                PanchStatus = checkedPunchButton.getText().toString();

                if (value.equalsIgnoreCase("null")) {
                    // Every stored shift is passed to BaseActivity in turn, and each In pass
                    // overwrites shiftCode, so the result of the last pass is kept. Example: with
                    // shifts A then B, shiftCode holds what was worked out after B's begin and end
                    // times were passed.
                    List<ShiftDetailsModel> shiftDetails = shiftDetailsDataHelper.getInstance().getShiftDetail(EMPID);
                    if (shiftDetails != null) {
                        Log.e("Alex", "11" + value);
                        for (int i = 0; i < shiftDetails.size(); i++) {
                            if (PanchStatus.equals("In")) {
                                BaseActivity.getStartStopTime(shiftDetails.get(i).getBeginTime(), shiftDetails.get(i).getEndTime());
                                shiftCode = BaseActivity.getStatTime(SaveData.getCurrentTime(getContext()), EMPID);
                                Log.d("shiftCode_User", "shiftCode* = " + shiftCode);
                            } else {
                                BaseActivity.getStartStopTime(shiftDetails.get(i).getBeginTime(), shiftDetails.get(i).getEndTime());
                                BaseActivity.getstopTime(SaveData.getCurrentTime(getContext()));

                            }
                        }
                    }
                } else {
                    // Same walk as above for the supervisor path, but through the employee
                    // variants of the BaseActivity start and stop calls.
                    Log.e("Alex", "22" + value);
                    List<ShiftDetailsModel> shiftDetails = shiftDetailsDataHelper.getInstance().getShiftDetail(EMPID);
                    if (shiftDetails != null) {
                        for (int i = 0; i < shiftDetails.size(); i++) {

                            if (PanchStatus.equals("In")) {
                                BaseActivity.getStartStopTime(shiftDetails.get(i).getBeginTime(), shiftDetails.get(i).getEndTime());
                                shiftCode = BaseActivity.getEmpStart(SaveData.getCurrentTime(getContext()), EMPID);
                                Log.d("shiftCode_Emp", "shiftCode# = " + shiftCode);
                            } else {
                                BaseActivity.getStartStopTime(shiftDetails.get(i).getBeginTime(), shiftDetails.get(i).getEndTime());
                                BaseActivity.getEmpStop(SaveData.getCurrentTime(getContext()));
                            }
                        }
                    }
                }
            }
        });

        locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);

        // Geo Fence Work
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());

        // Keeps only the first location of each batch; an empty batch leaves the previous fix in
        // place.
        mLocationCallback = new LocationCallback() {
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);

                if (locationResult.getLocations().size() > 0) {
                    //Get the location details
                    mCurrentLocation = locationResult.getLocations().get(0);
                }
            }
        };

        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Without a granted permission no updates are requested, and mCurrentLocation stays null.
        if (locationPermitted()) {
            mFusedLocationClient.requestLocationUpdates(locationRequest, mLocationCallback, Looper.myLooper());
        }

        btnFaceCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the GPS provider off, only the settings dialog is shown and nothing else
                // happens on this tap.
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    showDialogForGPS();
                } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    // Each tap asks for updates again with the same callback. The fix used below
                    // is still whatever arrived earlier, because the new request delivers
                    // asynchronously.
                    LocationRequest locationRequest = new LocationRequest();
                    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                    if (locationPermitted()) {
                        mFusedLocationClient.requestLocationUpdates(locationRequest, mLocationCallback, Looper.myLooper());
                    }

                    // Only image status 2 opens the camera. Statuses 0, 1 and 3 show the messages
                    // named by their string resources, and any other value does nothing.
                    if (SaveData.getImgResStatus(getContext()) == 2) {
                        if (mCurrentLocation != null) {
                            Double Latitude = mCurrentLocation.getLatitude();
                            Double Longitude = mCurrentLocation.getLongitude();

                            // distance() also saves the matched id in SaveData, so the id parsed
                            // below is the one just found.
                            geofenceId = distance(Latitude, Longitude); // main Return Id
                            Log.d("onCreate _GeoFenceId", "Save_GeofenceId = " + SaveData.getGeoFenceId(getContext()));
                            Log.d("onCreate _GeoFenceId", "return_GeofenceId = " + geofenceId);
                            if (geofenceId.equals("")) {
                                Toast.makeText(getContext(), "Out of Zone", Toast.LENGTH_SHORT).show();
                            } else {
                                // Parsed here so that getParams can send it as an integer string.
                                geoid = Integer.parseInt(SaveData.getGeoFenceId(getContext()));
                                cameraIntent();
                            }
                        } else {
                            Toast.makeText(getContext(), "Location not found", Toast.LENGTH_SHORT).show();
                        }
                    } else if (SaveData.getImgResStatus(getContext()) == 0) {
                        M.T(getContext(), getContext().getResources().getString(R.string.no_registration_msg));
                    } else if (SaveData.getImgResStatus(getContext()) == 1) {
                        M.T(getContext(), getContext().getResources().getString(R.string.registration_pending_msg));
                    } else if (SaveData.getImgResStatus(getContext()) == 3) {
                        M.T(getContext(), getContext().getResources().getString(R.string.registration_disapprove_msg));
                    }
                }
            }
        });
        // The checks run in order: GPS on, photo taken, a saved punch status, a saved geofence id,
        // then a checked radio button. The first one that fails shows its message, and nothing is
        // sent.
        btnFaceMisSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    showDialogForGPS();
                } else if (bitmap != null) {
                    if (!SaveData.getPunchStatus(getActivity()).equals("")) {
                        if (!SaveData.getGeoFenceId(getActivity()).equals("")) {
                            if (rdioInBtn.isChecked() || rdioOutBtn.isChecked()) {
                                progressDialog.show();
                                progressDialog.setCanceledOnTouchOutside(false);
                                // Disabled so that repeated taps do not queue duplicate uploads;
                                // both listeners in getMisMatch make it clickable again.
                                btnFaceMisSave.setClickable(false);
                                getMisMatch();
                            } else {
                                Toast.makeText(getContext(), "select Puch Status", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getContext(), "Location is out of zone", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getContext(), "select Puch Status", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), "Please take Image", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return myview;
    }


    @SuppressLint({"MissingPermission", "RestrictedApi"})
    @Override
    public void onResume() {
        super.onResume();
        locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);

        // A fresh callback and request are registered on every resume. The callback from
        // onCreateView or the last resume is removed first, and onStop removes this one.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        // Geo Fence Work
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());

        mLocationCallback = new LocationCallback() {
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);

                if (locationResult.getLocations().size() > 0) {
                    //Get the location details
                    mCurrentLocation = locationResult.getLocations().get(0);
                }
            }
        };

        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        if (locationPermitted()) {
            mFusedLocationClient.requestLocationUpdates(locationRequest, mLocationCallback, Looper.myLooper());
        }
    }

    // Location updates are asked for only once a location permission is granted.
    private boolean locationPermitted() {
        // Either fine or coarse permission is enough.
        return ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Posts EmployeeId to the last-punch endpoint and turns the answer into SaveData entries and a
     * radio state. It expects Success, Message and Data.LastAttendancePunchStatus entries carrying
     * punchstatus, Date, Time and shiftCode; a missing key throws JSONException, which is only
     * logged.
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
                    String Success = jsonObject.getString("Success");
                    String Message = jsonObject.getString("Message");
                    if (Success.equals("true")) {
                        JSONObject dataobject = jsonObject.getJSONObject("Data");
                        JSONArray jsonArray = dataobject.getJSONArray("LastAttendancePunchStatus");
                        // No earlier punch means not punched in, whatever was saved for another
                        // employee.
                        SaveData.setPunchStatus(getActivity(), "false");
                        // Every entry overwrites the saved status, date and time, so the last
                        // entry in the array decides them. The shift code is saved only from
                        // entries whose status is "true", and an empty array leaves the status at
                        // "false".
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject j_data = jsonArray.getJSONObject(i);
                            panchModel = new PanchModel();
                            panchModel.setPunchstatus(j_data.getString("punchstatus"));
                            Log.e("punchstatus ", "punchstatus = " + j_data.getString("punchstatus"));
                            SaveData.setPunchStatus(getActivity(), j_data.getString("punchstatus"));
                            panchModel.setDate(j_data.getString("Date"));
                            SaveData.setCurrentDate(getActivity(), j_data.getString("Date"));
                            panchModel.setTime(j_data.getString("Time"));
                            SaveData.setCurrentTime(getActivity(), j_data.getString("Time"));
                            if (panchModel.getPunchstatus().equals("true")) {
                                SaveData.setShiftCode(getContext(), j_data.getString("shiftCode"));
                            }
                        }
                        // Status "true" allows only Out and checks it; any other status allows
                        // only In and checks it. Checking the button runs the group listener
                        // above.
                        if (SaveData.getPunchStatus(getActivity()).equals("true")) {
                            Log.e("punchstatus###", "punchstatus### = " + SaveData.getPunchStatus(getActivity()));
                            rdioInBtn.setClickable(false);
                            rdioOutBtn.setClickable(true);
                            rdioOutBtn.setChecked(true);
                        } else {
                            Log.e("punchstatus@@@", "punchstatus@@@ = " + SaveData.getPunchStatus(getActivity()));
                            rdioOutBtn.setClickable(false);
                            rdioInBtn.setClickable(true);
                            rdioInBtn.setChecked(true);
                        }
                    } else {
                        // A Success other than "true" shows the server's message and leaves the
                        // radio buttons unchecked.
                        Toast.makeText(getContext(), Message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // The dialog was already dismissed at the top; a parse failure leaves both
                    // radio buttons as they were.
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
                Map<String, String> params = new HashMap<>();
                params.put("EmployeeId", String.valueOf(EMPID));
                return params;
            }
        };
        // Volley delivers the answer on the main thread, after onCreateView has already registered
        // the radio listener.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the request made in onResume, so no fixes are delivered while the fragment is
        // stopped.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    private void cameraIntent() {
        Intent mycam = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mycam.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        // The value 1 asks camera apps that honor this extra for the front-facing camera.
        mycam.putExtra("android.intent.extras.CAMERA_FACING", 1);
        startActivityForResult(mycam, CAMERA_PIC_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("image", "" + requestCode);
        // Cancelled captures and other request codes are ignored, and any earlier photo stays in
        // place.
        if (requestCode == CAMERA_PIC_REQUEST && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Log.e("image", "" + data.getData());
                // The "data" extra holds the small bitmap returned by the camera. This object is
                // what getMisMatch compresses and uploads; the circular crop below only changes
                // what is displayed.
                bitmap = (Bitmap) data.getExtras().get("data");
                Log.e("image", "" + bitmap);
                Activity activity = getActivity();
                // Without an activity Glide has no lifecycle to bind to, so the plain bitmap is
                // shown instead.
                if (activity != null) {
                    Glide.with(activity)
                            .asBitmap()
                            .load(bitmap)
                            .centerCrop()
                            .into(new BitmapImageViewTarget(ivFaceMismatch) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    ivFaceMismatch.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                } else {
                    ivFaceMismatch.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * Compresses the photo to JPEG at quality 100, Base64-encodes it and posts it with the punch
     * fields. It must run only after bitmap is set, which the save button ensures.
     */
    public void getMisMatch() {
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        final String imageString = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
        // Read before sending so that, after success, the photo is stored as the user's image only
        // when none was saved before and the punch is for the signed-in employee.
        final String userEncodedImg = SaveData.getUserImage(getContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ConstValue.FACE_MISMATCH,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        btnFaceMisSave.setClickable(true);
                        // The user may have left the screen during the long upload.
                        if (!isAdded()) {
                            return;
                        }
                        Log.e("responce123", "" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String Success = jsonObject.getString("Success");
                            String Message = jsonObject.getString("Message");
                            // Success puts the dashboard on the back stack. Failure clears the
                            // saved punch status and replaces the screen without a back-stack
                            // entry. commitAllowingStateLoss lets the swap go through even after
                            // the state has been saved.
                            if (Success.equals("true")) {
                                progressDialog.dismiss();
                                if (value.equalsIgnoreCase("null") && userEncodedImg.equalsIgnoreCase("")) {
                                    SaveData.setUserImage(getContext(), imageString);
                                }
                                Toast.makeText(getContext(), Message, Toast.LENGTH_SHORT).show();
                                Fragment fragment = new DashBoardFragment();
                                FragmentManager fragmentManager = getFragmentManager();
                                FragmentTransaction ft1 = fragmentManager.beginTransaction();
                                ft1.replace(R.id.content_frame, fragment);
                                ft1.addToBackStack(null);
                                ft1.commitAllowingStateLoss();
                            } else {
                                progressDialog.dismiss();
                                // Clearing the status to "" makes the save button's status check
                                // fail until getPunchStatus runs again.
                                SaveData.setPunchStatus(getActivity(), "");
                                Toast.makeText(getContext(), Message, Toast.LENGTH_SHORT).show();
                                Fragment fragment = new DashBoardFragment();
                                FragmentManager fragmentManager = getFragmentManager();
                                FragmentTransaction ft1 = fragmentManager.beginTransaction();
                                ft1.replace(R.id.content_frame, fragment);
                                ft1.commitAllowingStateLoss();
                            }
                        } catch (JSONException e) {
                            // A body that is not the expected JSON leaves the user on this screen
                            // with the button enabled again.
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                btnFaceMisSave.setClickable(true);
                // The toast needs an attached fragment, but the button and dialog are reset either
                // way.
                if (isAdded()) {
                    Toast.makeText(getActivity(), "Some error occurred -> " + error, Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Runs when Volley builds the body, so it reads the date and time saved most
                // recently, which getPunchStatus set from the last punch.
                params.put("EmployeeId", String.valueOf(EMPID));
                Log.e("EmployeeId", "EmployeeId =" + EMPID);
                params.put("GeofenId", String.valueOf(geoid));
                Log.e("GeofenId", "GeofenId = " + String.valueOf(geoid));
                params.put("Punchdate", SaveData.getCuurentDate(getContext()));
                Log.e("Punchdate", "Punchdate = " + SaveData.getCuurentDate(getContext()));
                params.put("Punchtime", SaveData.getCurrentTime(getContext()));
                Log.e("Punchtime", "Punchtime = " + SaveData.getCurrentTime(getContext()));
                // The saved punch status is overwritten before any answer arrives: "true" for In,
                // "false" otherwise, and that same value is sent. Example: PanchStatus "Out" sends
                // Punchstatus "false".
                if (PanchStatus.equals("In")) {
                    SaveData.setPunchStatus(getActivity(), "true");
                    params.put("Punchstatus", SaveData.getPunchStatus(getContext()));
                    Log.e("Punchstatus", "Punchstatus = " + SaveData.getPunchStatus(getContext()));
                } else {
                    SaveData.setPunchStatus(getActivity(), "false");
                    params.put("Punchstatus", SaveData.getPunchStatus(getContext()));
                    Log.e("Punchstatus", "Punchstatus = " + SaveData.getPunchStatus(getContext()));
                }

                Log.e("ShiftCode", "ShiftCode = " + shiftCode);
                // Only the exact value "NA" is sent as-is. Any other shiftCode, including "" when
                // In was never checked, sends the shift code saved by getPunchStatus.
                if (shiftCode.equals("NA")) {
                    params.put("ShiftCode", shiftCode);
                    Log.e("ShiftCode_NA", "ShiftCode_NA = " + shiftCode);
                } else {
                    params.put("ShiftCode", SaveData.getShiftCode(getContext()));
                    Log.e("ShiftCode_ss", "ShiftCode_ss = " + SaveData.getShiftCode(getContext()));
                }

                // networkstatus is always "Online" for punches sent from this screen.
                params.put("networkstatus", "Online");

                // The whole Base64 JPEG goes in the form body.
                params.put("Photo", imageString);
                Log.e("imageString", "" + imageString);
                return params;
            }
        };
        // Each attempt gets an initial timeout of 500000 ms (500 seconds), with Volley's default
        // retry count and backoff multiplier, so the large photo body has time to upload.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    // Returns the id of the first geofence whose radius contains the given point, or "" if none does
    private String distance(double latitudeVal, double longitudeVal) {
        // Fences are read for EMPID from the local database and tested in stored order. The first
        // match wins, even if a later fence is nearer.
        List<GeoDetailsModel> geofenceDetails = geoDetailsDataHelper.getInstance().getGeofenceDetails(EMPID);
        Log.d("geofenceDetails**", "geofenceDetails** = " + new Gson().toJson(geofenceDetails));
        Log.d("My_Lat_Long", "Lat_Long = " + latitudeVal + " " + longitudeVal);
        for (int i = 0; i < geofenceDetails.size(); i++) {
            lat2 = Double.valueOf(geofenceDetails.get(i).getLat());
            lon2 = Double.valueOf(geofenceDetails.get(i).getLng());
            radius = Double.valueOf(geofenceDetails.get(i).getRadius());
            double theta = longitudeVal - lon2;
            // The spherical law of cosines gives the central angle. In degrees, times 60 gives
            // nautical miles and times 1.1515 gives statute miles. Example: two points one degree
            // of latitude apart on the same meridian give acos(cos 1°) = 1°, which is 60 nautical
            // miles, or about 69.09 miles.
            double distance = Math.sin(deg2rad(latitudeVal)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(latitudeVal)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
            distance = Math.acos(distance);
            distance = rad2deg(distance);
            distance = distance * 60 * 1.1515;
            Log.d("Distance", "Distance = " + distance);
            // Locale.US keeps '.' as the decimal separator so that Double.valueOf can parse the
            // rounded text. Values are kept to three decimals: 69.09 stays 69.09, and 0.12345
            // becomes 0.123.
            DecimalFormat df = new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.US));
            Double roundedDistance = Double.valueOf(df.format(distance));
            Log.d("Distance", "Distance## = " + roundedDistance);
            Log.d("radius", "radius = " + radius);
            // checklalitute only receives the value; the decision below does not use any result
            // from it.
            GeoDetailsDataHelper.getInstance().checklalitute(roundedDistance);
            // The stored radius is compared directly with the mile figure, and a distance equal to
            // the radius counts as inside. The matched id is also saved, and the save button later
            // requires it.
            if (radius >= roundedDistance) {
                Log.d("If _GeoFenceId", "GeofenceId" + geofenceDetails.get(i).getGeoId());
                SaveData.setGeoFenceId(getActivity(), String.valueOf(geofenceDetails.get(i).getGeoId()));
                return String.valueOf(geofenceDetails.get(i).getGeoId());
            }
        }
        return "";
    }


    //This function converts decimal degrees to radians
    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    //This function converts radians to decimal degrees
    private double rad2deg(double rad) {
        double deg = rad * 180 / Math.PI;
        // Each conversion also saves the degree value through SaveData.setRadius. After distance()
        // returns, that entry holds the angle from the last fence tested.
        SaveData.setRadius(getActivity(), String.valueOf(deg));
        Log.e("alex", "" + deg);
        return deg;
    }

    /**
     * Ok opens the system location settings. Cancel or the back key just closes the dialog, and
     * the user must tap again after turning GPS on.
     */
    public void showDialogForGPS() {
        AlertDialog.Builder adb = new AlertDialog.Builder(getContext());
        adb.setTitle(getResources().getString(R.string.app_name));
        adb.setMessage("To continue, please turn on device loaction.");
        adb.setCancelable(true);
        adb.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });
        adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog ald = adb.create();
        ald.show();
    }
}
