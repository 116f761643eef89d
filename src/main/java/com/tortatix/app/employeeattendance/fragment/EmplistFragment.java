/*
 * Shows the signed-in user's employee list and refreshes the local copy of employee, shift and
 * geofence data from the server. onCreateView sets up the list view and the three data helpers,
 * then calls getEmpList, which POSTs the stored employee id. A successful response runs deleteById
 * on each helper and inserts every row from the three arrays. It also rebuilds the in-memory list
 * and attaches a new EmpAdapter. The search bar filters through that adapter once it exists, and a
 * progress dialog covers the request until one of its handled outcomes dismisses it.
 */
package com.tortatix.app.employeeattendance.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.tortatix.app.employeeattendance.Config.ConstValue;
import com.tortatix.app.employeeattendance.R;
import com.tortatix.app.employeeattendance.adapter.EmpAdapter;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmplistFragment extends Fragment {

    private RecyclerView recylerViewId;
    private EmpAdapter mAdapter;
    /**
     * The same list instance is handed to the adapter; it is cleared and refilled on each
     * successful load so rows are not duplicated.
     */
    private List<EmpDetailsModel> empDetailsList = new ArrayList<>();
    private EmpDetailsDataHelper empDetailsDataHelper;
    private ShiftDetailsDataHelper shiftDetailsDataHelper;
    private GeoDetailsDataHelper geoDetailsDataHelper;
    private ProgressDialog progressDialog;

    private EditText searchBar;

    public EmplistFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_emplist, container, false);
        getActivity().setTitle("Employee List");

        NetworkUtil.getPermission(getContext());

        searchBar = v.findViewById(R.id.searchBar);
        recylerViewId = v.findViewById(R.id.recylerViewId);
        // Row size changes do not resize the RecyclerView itself, which lets it skip relayout when
        // items change.
        recylerViewId.setHasFixedSize(true);
        recylerViewId.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The helpers must exist before getEmpList runs, because its response callback writes
        // through all three.
        shiftDetailsDataHelper = new ShiftDetailsDataHelper(getActivity());
        geoDetailsDataHelper = new GeoDetailsDataHelper(getActivity());
        empDetailsDataHelper = new EmpDetailsDataHelper(getActivity());

        getEmpList();

        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The adapter only exists once the list has been loaded
                if (mAdapter != null) {
                    mAdapter.getFilter().filter(editable.toString());
                }
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void getEmpList() {

        // The request below uses the variant without its own progress bar, so this dialog is the
        // only indicator and every outcome in the callback must dismiss it.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Uploading, please wait...");
        progressDialog.show();

        JSONParser jsonParser = new JSONParser(getActivity());
        jsonParser.parseVollyStringRequestWithautProgressBar(ConstValue.EMP_LIST, Request.Method.POST, getParams(), new Helper() {
            @Override
            public void backResponse(String response) {
                try {
                    M.E(response);
                    JSONObject obj = new JSONObject(response);
                    String serverMsg = obj.getString("Message");
                    String status = obj.getString("Success");
                    // Success is compared as the exact string "true"; any other value shows the
                    // server message instead.
                    if (status.equals("true")) {
                        JSONObject mainObj = obj.getJSONObject("Data");
                        // deleteById on all three helpers runs before any insert, and the
                        // in-memory list is cleared, so the loops rebuild everything from this
                        // response.
                        empDetailsDataHelper.deleteById();
                        shiftDetailsDataHelper.deleteById();
                        geoDetailsDataHelper.deleteById();
                        empDetailsList.clear();
                        EmpDetailsModel empDetailsModel;
                        ShiftDetailsModel shiftDetailsModel;
                        GeoDetailsModel geoDetailsModel;

                        // Any missing or wrongly typed key throws JSONException partway through;
                        // rows inserted up to that point stay, and the adapter is not replaced.
                        JSONArray empDetailsArray = mainObj.getJSONArray("EmployeeDetails");
                        for (int i = 0; i < empDetailsArray.length(); i++) {
                            JSONObject empDetailsObj = empDetailsArray.getJSONObject(i);
                            empDetailsModel = new EmpDetailsModel();
                            empDetailsModel.setEmpId(empDetailsObj.getInt("EmployeeID"));
                            empDetailsModel.setEmpRoll(empDetailsObj.getString("EmpRoll"));
                            empDetailsModel.setEmployeeName(empDetailsObj.getString("EmployeeName"));
                            empDetailsModel.setEmployeeCode(empDetailsObj.getString("EmployeeCode"));
                            empDetailsModel.setDepartmentName(empDetailsObj.getString("DeptmentName"));
                            empDetailsModel.setImgResStatus(empDetailsObj.getInt("ImgResStatus"));
                            empDetailsModel.setImagePrivilege(empDetailsObj.getBoolean("ImagePrivilege"));

                            empDetailsDataHelper.insertEmpDetails(empDetailsModel);
                            empDetailsList.add(empDetailsModel);
                        }

                        JSONArray shiftDetailsArray = mainObj.getJSONArray("EmployeeAssignShift");
                        for (int j = 0; j < shiftDetailsArray.length(); j++) {
                            JSONObject shiftDetailsObj = shiftDetailsArray.getJSONObject(j);
                            shiftDetailsModel = new ShiftDetailsModel();
                            // Shift rows are linked to an employee by Fk_EmpId and are only stored
                            // locally; they do not appear in this list.
                            shiftDetailsModel.setEmpId(shiftDetailsObj.getInt("Fk_EmpId"));
                            shiftDetailsModel.setShiftCode(shiftDetailsObj.getString("ShiftCode"));
                            shiftDetailsModel.setBeginTime(shiftDetailsObj.getString("BeginTime"));
                            shiftDetailsModel.setEndTime(shiftDetailsObj.getString("EndTime"));

                            shiftDetailsDataHelper.insertShiftDetail(shiftDetailsModel);
                        }

                        JSONArray geoDetailsArray = mainObj.getJSONArray("EmployeeAssignGeofence");
                        for (int k = 0; k < geoDetailsArray.length(); k++) {
                            Log.e("DevLog", "third" + geoDetailsArray.length());
                            JSONObject geoDetailsObj = geoDetailsArray.getJSONObject(k);
                            geoDetailsModel = new GeoDetailsModel();
                            geoDetailsModel.setEmpId(geoDetailsObj.getInt("FK_EmployeeId"));
                            geoDetailsModel.setGeoId(geoDetailsObj.getInt("FK_GeoId"));
                            geoDetailsModel.setGeofenceName(geoDetailsObj.getString("GeofenceName"));
                            geoDetailsModel.setLat(geoDetailsObj.getString("Lat"));
                            geoDetailsModel.setLng(geoDetailsObj.getString("Lng"));
                            // The radius is read from the "Redius" key and, like Lat and Lng, is
                            // kept as a string.
                            geoDetailsModel.setRadius(geoDetailsObj.getString("Redius"));

                            geoDetailsDataHelper.insertGeoDetail(geoDetailsModel);
                        }
                        progressDialog.dismiss();
                        // A new adapter is built on every successful load rather than reusing
                        // mAdapter, and the search watcher starts working only from this point.
                        mAdapter = new EmpAdapter(getContext(), empDetailsList);
                        recylerViewId.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // On a failed status the existing list and tables are left untouched and
                        // only the server message is toasted.
                        progressDialog.dismiss();
                        Toast.makeText(getContext(), serverMsg, Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e) {
                    // Dismissing here keeps a parse failure from leaving the dialog on screen.
                    progressDialog.dismiss();
                    Log.e("catech", ""+e);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends a single field, EmployeeId, taken from SaveData and turned into text with
     * String.valueOf.
     */
    private Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("EmployeeId", String.valueOf(SaveData.getEmpId(getContext())));
        return params;
    }

}
