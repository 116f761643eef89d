/*
 * Shows an outdoor punch screen for either the signed-in user or an employee picked from the list.
 * It first asks the server for that employee's last punch, which ticks In or Out. The user takes a
 * photo with the camera while a fused location callback keeps the latest position. Save needs a
 * photo, a position and a ticked status. DashBoardFragment.showAfterSave then sends the punch,
 * which holds the date and time from SaveData, the shift code, the Base64 JPEG and the
 * coordinates.
 */
package com.tortatix.app.employeeattendance.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.tortatix.app.employeeattendance.BaseActivity;
import com.tortatix.app.employeeattendance.Config.ConstValue;
import com.tortatix.app.employeeattendance.R;
import com.tortatix.app.employeeattendance.localdatabase.datahelper.ShiftDetailsDataHelper;
import com.tortatix.app.employeeattendance.savedata.SaveData;
import com.tortatix.app.employeeattendance.volley.Helper;
import com.tortatix.app.employeeattendance.volley.JSONParser;
import com.tortatix.app.employeeattendance.volley.NetworkUtil;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Outdoor attendance away from any geofence: the punch carries a photo and the current position.
 * In or Out follows the last punch, as on the other attendance screens.
 */
public class OutdoorFragment extends Fragment {
    /**
     * Request code matched in onActivityResult to recognise the camera's result.
     */
    public static int CAMERA_PIC_REQUEST = 2;
    /**
     * The employee whose last punch is read and whose punch is sent; set once in onCreateView.
     */
    int EMPID;
    String value;
    /**
     * Photo from the last capture; it is null until a capture returns, and save stays blocked
     * until then.
     */
    Bitmap bitmap;
    ImageView ivOutdoorId;
    RadioButton rdioInBtn, rdioOutBtn;
    TextView txtempcodeId, txtLocationId;
    /**
     * Latest position from the callback; it is null until a fix arrives, and save stays blocked
     * until then.
     */
    private Location mCurrentLocation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_outdoor, container, false);
        getActivity().setTitle("Outdoor Attendance");
        NetworkUtil.getPermission(getContext());
        // BaseActivity reads the shift table through the helper made last.
        new ShiftDetailsDataHelper(getActivity());
        txtempcodeId = view.findViewById(R.id.txtempcodeId);
        txtLocationId = view.findViewById(R.id.txtLocationId);
        ivOutdoorId = view.findViewById(R.id.ivOutdoorId);
        rdioInBtn = view.findViewById(R.id.radioInId);
        rdioOutBtn = view.findViewById(R.id.radioOutId);
        // The radio buttons cannot be clicked, so the status comes only from the last-punch reply.
        rdioInBtn.setClickable(false);
        rdioOutBtn.setClickable(false);
        Button btnOutdoorCapture = view.findViewById(R.id.btnOutdoorCapture);
        Button btnOutdoorSave = view.findViewById(R.id.btnOutdoorSave);

        // "null" is the signed-in user; any other value is the code of an employee picked from the list.
        value = getArguments().getString("EMPId");
        if (value.equalsIgnoreCase("null")) {
            EMPID = SaveData.getEmpId(getActivity());
            txtempcodeId.setText(SaveData.getEmpCode(getActivity()));
        } else {
            // For a listed employee the id is read from SaveData, while the code shown is the
            // argument itself.
            EMPID = SaveData.getEmpbySupId(getActivity());
            txtempcodeId.setText(value);
        }
        // Until this reply arrives neither radio button is ticked, so save reports the missing
        // status.
        getPunchStatus();

        // The photo and the capture button share one listener, so tapping either opens the camera.
        View.OnClickListener capture = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                camera.putExtra("android.intent.extras.CAMERA_FACING", 1);
                startActivityForResult(camera, CAMERA_PIC_REQUEST);
            }
        };
        ivOutdoorId.setOnClickListener(capture);
        btnOutdoorCapture.setOnClickListener(capture);
        btnOutdoorSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run photo, then position, then status, so only the first missing item
                // is reported.
                if (bitmap == null) {
                    Toast.makeText(getContext(), "Please take Image", Toast.LENGTH_SHORT).show();
                } else if (mCurrentLocation == null) {
                    Toast.makeText(getContext(), "Location not found", Toast.LENGTH_SHORT).show();
                } else if (!rdioInBtn.isChecked() && !rdioOutBtn.isChecked()) {
                    Toast.makeText(getContext(), "select Puch Status", Toast.LENGTH_SHORT).show();
                } else {
                    savePunch();
                }
            }
        });
        return view;
    }

    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Only the first location of a batch is kept; an empty batch keeps the previous fix.
            if (locationResult.getLocations().size() > 0) {
                mCurrentLocation = locationResult.getLocations().get(0);
                txtLocationId.setText(mCurrentLocation.getLatitude() + ", " + mCurrentLocation.getLongitude());
            }
        }
    };

    /** The position is followed while the screen shows; onStop stops it. */
    @Override
    public void onResume() {
        super.onResume();
        // Without fine location permission no updates start, and save stays blocked at "Location
        // not found".
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.getFusedLocationProviderClient(getActivity()).requestLocationUpdates(
                    new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY), locationCallback, Looper.myLooper());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping the updates on stop keeps the callback from touching the view after the screen
        // is hidden.
        LocationServices.getFusedLocationProviderClient(getActivity()).removeLocationUpdates(locationCallback);
    }

    private void getPunchStatus() {
        Map<String, String> params = new HashMap<>();
        params.put("EmployeeId", String.valueOf(EMPID));
        new JSONParser(getActivity()).parseVollyStringRequest(ConstValue.FechLastPunch, Request.Method.POST, params, new Helper() {
            @Override
            public void backResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A Success other than "true" shows the server's Message and leaves both radio
                    // buttons unticked.
                    if (!jsonObject.getString("Success").equals("true")) {
                        Toast.makeText(getContext(), jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Only the first entry of LastAttendancePunchStatus is read; an empty array
                    // throws, and the catch leaves both buttons unticked.
                    JSONObject last = jsonObject.getJSONObject("Data").getJSONArray("LastAttendancePunchStatus").getJSONObject(0);
                    SaveData.setPunchStatus(getActivity(), last.getString("punchstatus"));
                    SaveData.setCurrentDate(getActivity(), last.getString("Date"));
                    SaveData.setCurrentTime(getActivity(), last.getString("Time"));
                    // A last punch of "true" was an In, so the next punch is an Out and the
                    // shiftCode of that In is saved for it; otherwise the next punch is an In.
                    if (last.getString("punchstatus").equals("true")) {
                        SaveData.setShiftCode(getContext(), last.getString("shiftCode"));
                        rdioOutBtn.setChecked(true);
                    } else {
                        rdioInBtn.setChecked(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture keeps the previous photo; only a successful result replaces it.
        if (requestCode == CAMERA_PIC_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            // The thumbnail in the "data" extra is what save compresses and sends.
            bitmap = (Bitmap) data.getExtras().get("data");
            ivOutdoorId.setImageBitmap(bitmap);
        }
    }

    private void savePunch() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG at quality 100 is Base64-encoded below with the DEFAULT flag, which breaks the text
        // into lines.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        Map<String, String> params = new HashMap<>();
        params.put("EmployeeId", String.valueOf(EMPID));
        params.put("Punchdate", SaveData.getCuurentDate(getContext()));
        params.put("Punchtime", SaveData.getCurrentTime(getContext()));
        // In is sent as "true" and Out as "false", the same form that getPunchStatus reads back.
        params.put("Punchstatus", rdioInBtn.isChecked() ? "true" : "false");
        // An In punch takes the shift that covers now ("NA" when none does); an Out punch closes the
        // shift of the last In punch.
        params.put("ShiftCode", rdioInBtn.isChecked()
                ? BaseActivity.getStatTime(SaveData.getCurrentTime(getContext()), EMPID)
                : SaveData.getShiftCode(getContext()));
        params.put("networkstatus", "Online");
        params.put("Photo", Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT));
        // The coordinates come from the latest fix at the moment save is pressed.
        params.put("Lat", String.valueOf(mCurrentLocation.getLatitude()));
        params.put("Lng", String.valueOf(mCurrentLocation.getLongitude()));
        DashBoardFragment.showAfterSave(this, ConstValue.OutDoor_Attendance, params);
    }
}
