/*
 * Loads the states from the server, stores each one through StateDetailsDataHelper and fills the
 * state spinner from what that helper returns. Picking a state clears the saved district. When
 * getlistid accepts the state's name, the districts for the state id in SaveData are fetched and
 * shown the same way, and a picked district's name goes to getdislist. While the screen is
 * resumed, a fused location callback writes each new position into SaveData. Save checks the name,
 * radius and position, and DashBoardFragment.showAfterSave then posts the form and SaveData
 * values.
 */
package com.tortatix.app.employeeattendance.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.tortatix.app.employeeattendance.Config.ConstValue;
import com.tortatix.app.employeeattendance.R;
import com.tortatix.app.employeeattendance.localdatabase.datahelper.DistricDeatailsDataHelper;
import com.tortatix.app.employeeattendance.localdatabase.datahelper.StateDetailsDataHelper;
import com.tortatix.app.employeeattendance.localdatabase.model.DistictDetailsModel;
import com.tortatix.app.employeeattendance.localdatabase.model.StateDetailsModel;
import com.tortatix.app.employeeattendance.savedata.SaveData;
import com.tortatix.app.employeeattendance.volley.Helper;
import com.tortatix.app.employeeattendance.volley.JSONParser;
import com.tortatix.app.employeeattendance.volley.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a geofence at the current position, in a state and district picked from the server's lists;
 * the server assigns it to the supervisor and the supervisor's staff.
 */
public class GeoFenceFragment extends Fragment implements AdapterView.OnItemSelectedListener {
    Spinner spinStateId, spinDistrictId;
    EditText etGeofenceNameId, etRadiusId;
    TextView txtLocationId;
    /**
     * Helpers over the local state and district tables; the spinners show what these return, not
     * the raw server reply.
     */
    private StateDetailsDataHelper stateDetailsDataHelper;
    private DistricDeatailsDataHelper districDeatailsDataHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_geofence, container, false);
        getActivity().setTitle("Add Geofence");
        NetworkUtil.getPermission(getContext());
        stateDetailsDataHelper = new StateDetailsDataHelper(getActivity());
        districDeatailsDataHelper = new DistricDeatailsDataHelper(getActivity());
        spinStateId = view.findViewById(R.id.spinStateId);
        spinDistrictId = view.findViewById(R.id.spinDistrictId);
        etGeofenceNameId = view.findViewById(R.id.etGeofenceNameId);
        etRadiusId = view.findViewById(R.id.etRadiusId);
        txtLocationId = view.findViewById(R.id.txtLocationId);
        // This fragment listens to both spinners, and onItemSelected tells them apart by view id.
        spinStateId.setOnItemSelectedListener(this);
        spinDistrictId.setOnItemSelectedListener(this);

        // A position saved by an earlier visit is not the current one.
        SaveData.setLatitude(getActivity(), "");
        SaveData.setLongitute(getActivity(), "");
        view.findViewById(R.id.btnGeofenceSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run name, then radius, then position, so only the first missing item
                // is reported.
                if (etGeofenceNameId.getText().toString().trim().equals("")) {
                    Toast.makeText(getContext(), "Enter geofence name", Toast.LENGTH_SHORT).show();
                } else if (etRadiusId.getText().toString().trim().equals("")) {
                    Toast.makeText(getContext(), "Enter radius", Toast.LENGTH_SHORT).show();
                } else if (SaveData.getLatitude(getActivity()).equals("")) {
                    Toast.makeText(getContext(), "Location not found", Toast.LENGTH_SHORT).show();
                } else {
                    // The radius is stored as trimmed text, and addGeofence reads it back from
                    // SaveData.
                    SaveData.setRadiusValue(getActivity(), etRadiusId.getText().toString().trim());
                    addGeofence();
                }
            }
        });
        // States are requested once each time the view is created; districts wait until a state is
        // picked.
        getStates();
        return view;
    }

    /**
     * Only the first location of each batch is used; an empty batch leaves the saved position
     * unchanged.
     */
    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            if (locationResult.getLocations().size() > 0) {
                String lat = String.valueOf(locationResult.getLocations().get(0).getLatitude());
                String lng = String.valueOf(locationResult.getLocations().get(0).getLongitude());
                SaveData.setLatitude(getActivity(), lat);
                SaveData.setLongitute(getActivity(), lng);
                txtLocationId.setText(lat + ", " + lng);
            }
        }
    };

    /** The position is followed while the screen shows; onStop stops it. */
    @Override
    public void onResume() {
        super.onResume();
        // Without fine location permission no updates start, so the latitude stays empty and save
        // reports "Location not found".
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.getFusedLocationProviderClient(getActivity()).requestLocationUpdates(
                    new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY), locationCallback, Looper.myLooper());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removing the updates on stop keeps the callback from writing into SaveData or the text
        // view after the screen is hidden.
        LocationServices.getFusedLocationProviderClient(getActivity()).removeLocationUpdates(locationCallback);
    }

    private void getStates() {
        // The request has no parameters; the reply's Data array holds objects with StateId and
        // StateName.
        new JSONParser(getActivity()).parseVollyStringRequest(ConstValue.State_List, Request.Method.POST, new HashMap<String, String>(), new Helper() {
            @Override
            public void backResponse(String response) {
                try {
                    JSONArray states = new JSONObject(response).getJSONArray("Data");
                    for (int i = 0; i < states.length(); i++) {
                        StateDetailsModel stateDetailsModel = new StateDetailsModel();
                        stateDetailsModel.setStateid(states.getJSONObject(i).getString("StateId"));
                        stateDetailsModel.setStatename(states.getJSONObject(i).getString("StateName"));
                        // Each state goes into the local table first, and the spinner list is then
                        // built from getSateInfo, so the spinner shows the table's contents, not
                        // only this reply.
                        stateDetailsDataHelper.insertClientDetail(stateDetailsModel);
                    }
                    List<String> names = new ArrayList<>();
                    for (StateDetailsModel state : stateDetailsDataHelper.getSateInfo()) {
                        names.add(state.getStatename());
                    }
                    // Setting the adapter selects the first entry, which calls onItemSelected and
                    // so loads districts without a tap.
                    spinStateId.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, names));
                } catch (JSONException e) {
                    // A malformed reply leaves the state spinner without entries and is only
                    // logged.
                    e.printStackTrace();
                }
            }
        });
    }

    private void getDistricts() {
        Map<String, String> params = new HashMap<>();
        // The state id is read from SaveData, and onItemSelected calls this method only after
        // getlistid returns true for the picked name.
        params.put("StateId", SaveData.getStateId(getActivity()));
        // Unlike the state request, this one shows no progress bar.
        new JSONParser(getActivity()).parseVollyStringRequestWithautProgressBar(ConstValue.District_List, Request.Method.POST, params, new Helper() {
            @Override
            public void backResponse(String response) {
                try {
                    JSONArray districts = new JSONObject(response).getJSONArray("Data");
                    for (int i = 0; i < districts.length(); i++) {
                        DistictDetailsModel distictDetailsModel = new DistictDetailsModel();
                        distictDetailsModel.setDisId(districts.getJSONObject(i).getString("DistrictId"));
                        distictDetailsModel.setStateId(districts.getJSONObject(i).getString("StateId"));
                        distictDetailsModel.setDistricName(districts.getJSONObject(i).getString("DistrictName"));
                        districDeatailsDataHelper.insertClientDetail(distictDetailsModel);
                    }
                    List<String> names = new ArrayList<>();
                    // The spinner list is rebuilt from getGeoInfo after every district reply.
                    for (DistictDetailsModel district : districDeatailsDataHelper.getGeoInfo()) {
                        names.add(district.getDistricName());
                    }
                    spinDistrictId.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, names));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String name = parent.getSelectedItem().toString();
        if (parent.getId() == R.id.spinStateId) {
            // Clearing the saved district on each state pick keeps a district of the old state
            // from being sent with the new one.
            SaveData.setDist(getActivity(), "");
            if (stateDetailsDataHelper.getlistid(name)) {
                getDistricts();
            }
        } else if (parent.getId() == R.id.spinDistrictId) {
            districDeatailsDataHelper.getdislist(name);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    private void addGeofence() {
        Map<String, String> params = new HashMap<>();
        // The geofence is sent under the signed-in user's employee id.
        params.put("EmployeeId", String.valueOf(SaveData.getEmpId(getActivity())));
        params.put("StateId", SaveData.getStateId(getActivity()));
        // This is empty when no district has been picked since the last state pick.
        params.put("DistrictId", SaveData.getDist(getActivity()));
        params.put("GeofenceName", etGeofenceNameId.getText().toString().trim());
        params.put("Lat", SaveData.getLatitude(getActivity()));
        params.put("Lng", SaveData.getLongitute(getActivity()));
        params.put("Radius", SaveData.getRadiusValue(getActivity()));
        DashBoardFragment.showAfterSave(this, ConstValue.Add_Geofence, params);
    }
}
