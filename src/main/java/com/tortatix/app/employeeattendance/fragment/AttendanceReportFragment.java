/*
 * Shows a supervisor's attendance report for a chosen employee, date range and status, loading
 * both the employee list and the report from the server with Volley. onCreateView binds the views,
 * prefills both dates with today and starts getEmpList, which fills the employee spinner with
 * "All", the logged-in employee and then each employee returned. onItemSelected turns the employee
 * choice into userid, and the Go button checks both dates before calling getAttendanceReport.
 * getAttendanceReport posts userid, the dates and the status text, then fills the present/absent
 * counts and the RecyclerView rows. The spinner list, modelArrayList, userid and empReportList are
 * shared fields, so each is only valid once the step that fills it has run.
 */
package com.tortatix.app.employeeattendance.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.tortatix.app.employeeattendance.AppController;
import com.tortatix.app.employeeattendance.Config.ConstValue;
import com.tortatix.app.employeeattendance.R;
import com.tortatix.app.employeeattendance.adapter.ReportEmpAdapter;
import com.tortatix.app.employeeattendance.localdatabase.model.EmpDetailsModel;
import com.tortatix.app.employeeattendance.model.EmpReportModel;
import com.tortatix.app.employeeattendance.savedata.SaveData;
import com.tortatix.app.employeeattendance.volley.Helper;
import com.tortatix.app.employeeattendance.volley.JSONParser;
import com.tortatix.app.employeeattendance.volley.M;
import com.tortatix.app.employeeattendance.volley.NetworkUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the selection listener for both spinners and tells them apart by view id in
 * onItemSelected.
 */
public class AttendanceReportFragment extends Fragment implements AdapterView.OnItemSelectedListener {
    Spinner spiEmpCodeId, spinCategoriId;
    RecyclerView recylerViewAttendReport;
    EditText etFromDatePickerId, etToDatePickerId;
    Button btnGoId;
    ProgressDialog progressDialog;
    /**
     * Employees from the last list response, in server order; entry i matches spinner position i +
     * 2, after "All" and the logged-in employee.
     */
    private ArrayList<EmpDetailsModel> modelArrayList;
    /**
     * Spinner labels, each as code + "_" + name, rebuilt from scratch on every list response.
     */
    private List<String> spiEmpCodeList;
    private ReportEmpAdapter reportEmpAdapter;
    /**
     * One list object for the fragment's lifetime; the adapter is given this same list, so
     * clearing or filling it changes what the RecyclerView shows once it is notified.
     */
    private List<EmpReportModel> empReportList;
    /**
     * userid is sent as EmployeeId and is only set once an employee spinner selection has been
     * delivered; EmpCode, EmpName and EmpId are overwritten on each loop pass in getEmpList, so
     * they end up holding the last employee returned.
     */
    String EmpCode, EmpName, userid, EmpId, user;
    /**
     * Reset to today each time a date field is tapped, so each picker opens on the current date
     * rather than on the date already chosen.
     */
    private int mYear, mMonth, mDay;
    TextView txtAbsentId, txtpresentId;

    @SuppressLint("MissingPermission")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance_report, container, false);
        getActivity().setTitle("Attendance Report");
        spiEmpCodeId = view.findViewById(R.id.spiEmpCodeId);
        spinCategoriId = view.findViewById(R.id.spinCategoriId);
        etFromDatePickerId = view.findViewById(R.id.etFromDatePickerId);
        etToDatePickerId = view.findViewById(R.id.etToDatePickerId);
        recylerViewAttendReport = view.findViewById(R.id.recylerViewAttendReport);
        btnGoId = view.findViewById(R.id.btnGoId);
        txtAbsentId = view.findViewById(R.id.txtAbsentId);
        txtpresentId = view.findViewById(R.id.txtpresentId);
        NetworkUtil.getPermission(getContext());
        // One dialog serves both the employee-list load and the report load; every path in the
        // shown response handlers dismisses it.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Uploading, please wait...");
        empReportList = new ArrayList<>();
        // The response is handled later, after this method has returned, so the spinner listener
        // attached below is already in place when the adapter is set and the first selection is
        // reported.
        getEmpList();
        btnGoId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are prefilled with today below, so these checks only catch a field
                // that has been emptied.
                if (!etFromDatePickerId.getText().toString().equals("")) {
                    if (!etToDatePickerId.getText().toString().equals("")) {
                        getAttendanceReport();
                    } else {
                        Toast.makeText(getContext(), "Enter To Date", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), "Enter From Date", Toast.LENGTH_SHORT).show();
                }

            }
        });
        spiEmpCodeId.setOnItemSelectedListener(this);
        spinCategoriId.setOnItemSelectedListener(this);
        final List<String> catagoriList = new ArrayList<>();
        // These labels are sent verbatim as the "Status" parameter, so renaming one changes the
        // value the server receives.
        catagoriList.add("All");
        catagoriList.add("Present");
        catagoriList.add("Absent");
        ArrayAdapter catagoriAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, catagoriList);
        catagoriAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The adapter actually set uses the dropdown layout for both the closed spinner and its
        // list.
        spinCategoriId.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, catagoriList));
        etFromDatePickerId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), R.style.DialogTheme,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // DatePicker months run from 0, hence the +1; picking the fifth of
                                // March gives monthOfYear 2 and the text "year-3-5", with no zero
                                // padding, matching the default format set below.
                                etFromDatePickerId.setText(year + "-"
                                        + (monthOfYear + 1) + "-" + dayOfMonth);

                            }
                        }, mYear, mMonth, mDay);
                // Future days cannot be picked; nothing here stops From being later than To.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }

        });
        etToDatePickerId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                // Same as the From picker, but writes into the To field.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), R.style.DialogTheme,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                etToDatePickerId.setText(year + "-"
                                        + (monthOfYear + 1) + "-" + dayOfMonth);

                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }


        });
        // Uses the "yyyy-M-d" pattern so the default text has the same form as a date chosen in
        // the pickers.
        DateFormat my_date = new SimpleDateFormat("yyyy-M-d");
        Calendar c = Calendar.getInstance();


        String currentdate = my_date.format(c.getTime());

        etFromDatePickerId.setText(currentdate);
        etToDatePickerId.setText(currentdate);
        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Spinner spinner = (Spinner) parent;
        if (spinner.getId() == R.id.spinCategoriId) {
            String item = parent.getSelectedItem().toString();

        }
        if (spinner.getId() == R.id.spiEmpCodeId) {
            // "All" is passed through as the literal EmployeeId value rather than being turned
            // into an id.
            if (parent.getSelectedItem().equals("All")) {
                userid = "All";


            } else if ((parent.getSelectedItem().equals(SaveData.getEmpCode(getContext()) + "_" + SaveData.getEmpName(getContext())))) {

                userid = String.valueOf(SaveData.getEmpId(getContext()));

            } else {
                // Position 0 and 1 are handled by text above; for example position 4 reads
                // modelArrayList index 2, the third employee the server returned.
                if (position > 1) {


                    // the first two spinner entries are "All" and the logged-in employee
                    userid = String.valueOf(modelArrayList.get(position - 2).getEmpId());


                }
            }

        }


    }

    /**
     * With nothing selected, userid keeps whatever the last selection set.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Sends one report request and fills the count labels and the rows from its answer; a second
     * tap before the first answer clears the list again, and each answer appends its own rows.
     */
    public void getAttendanceReport() {
        progressDialog.show();
        // The list is cleared before the response comes in, and the same list is handed to the
        // adapter, which is told at once, so rows of an earlier report go on every path.
        empReportList.clear();
        if (reportEmpAdapter != null) {
            reportEmpAdapter.notifyDataSetChanged();
        }
        // The parameters are read in getParams when Volley builds the request body, not at this
        // point.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ConstValue.Attendance_Report,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The user may have left the screen before the answer came.
                        if (!isAdded()) {
                            return;
                        }
                        try {
                            JSONObject object = new JSONObject(response);
                            // getString throws if any of these three keys is missing, which lands
                            // in the catch below; a JSON null "Data" comes back as the text
                            // "null", which the next check relies on.
                            String success = object.getString("Success");
                            String message = object.getString("Message");
                            String data = object.getString("Data");
                            if (success.equals("true")) {
                                if (!data.equals("null")) {
                                    progressDialog.dismiss();
                                    JSONObject jsonObject = object.getJSONObject("Data");
                                    JSONArray attendanceCountArray = jsonObject.getJSONArray("AttendanceCount");
                                    // Each count entry overwrites the labels, so the last one
                                    // wins; with both keys both labels are set, with one key the
                                    // other label is set to "0", and an empty value leaves the
                                    // labels unchanged.
                                    for (int i = 0; i < attendanceCountArray.length(); i++) {
                                        JSONObject jsonObject1 = attendanceCountArray.getJSONObject(i);
                                        EmpReportModel empReportModel = new EmpReportModel();
                                        if (jsonObject1.has("Present") && jsonObject1.has("Absent")) {
                                            txtpresentId.setText(jsonObject1.getString("Present"));
                                            txtAbsentId.setText(jsonObject1.getString("Absent"));

                                        } else {
                                            if (jsonObject1.has("Present")) {
                                                empReportModel.setTotalpresent(jsonObject1.getString("Present"));
                                                if (!jsonObject1.getString("Present").equals("")) {
                                                    txtpresentId.setText(empReportModel.getTotalpresent());
                                                    txtAbsentId.setText("0");
                                                }


                                            } else if (jsonObject1.has("Absent")) {
                                                empReportModel.setTotalabsent(jsonObject1.getString("Absent"));
                                                if (!jsonObject1.getString("Absent").equals("")) {
                                                    txtAbsentId.setText(empReportModel.getTotalabsent());
                                                    txtpresentId.setText("0");
                                                }

                                            }

                                        }
                                    }
                                    // Rows are appended to the list that was cleared when the
                                    // request was sent, so this holds only this response's rows.
                                    JSONArray jsonArray1 = jsonObject.getJSONArray("AttendanceReport");
                                    for (int i = 0; i < jsonArray1.length(); i++) {
                                        JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                                        EmpReportModel empReportModel = new EmpReportModel();

                                        empReportModel.setDate(jsonObject1.getString("Date"));
                                        empReportModel.setEmpCode(jsonObject1.getString("EmployeeCode"));
                                        empReportModel.setEmpName(jsonObject1.getString("EmployeeName"));
                                        empReportModel.setAttendance(jsonObject1.getString("AttendanceStatus"));
                                        empReportList.add(empReportModel);


                                    }


                                    // A new adapter and layout manager are attached on each
                                    // successful response, wrapping the same empReportList.
                                    reportEmpAdapter = new ReportEmpAdapter(getContext(), empReportList);
                                    LinearLayoutManager layoutManager
                                            = new LinearLayoutManager(getContext());
                                    recylerViewAttendReport.setLayoutManager(layoutManager);
                                    recylerViewAttendReport.setItemAnimator(new DefaultItemAnimator());
                                    recylerViewAttendReport.setAdapter(reportEmpAdapter);
                                    reportEmpAdapter.notifyDataSetChanged();
                                } else {
                                    progressDialog.dismiss();
                                    if (reportEmpAdapter != null) {
                                        reportEmpAdapter.notifyDataSetChanged();

                                    }
                                    txtpresentId.setText("0");
                                    txtAbsentId.setText("0");
                                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                progressDialog.dismiss();
                                if (reportEmpAdapter != null) {
                                    reportEmpAdapter.notifyDataSetChanged();
                                }
                                txtAbsentId.setText("0");
                                txtpresentId.setText("0");
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // On malformed JSON only the dialog is closed; the count labels keep
                            // their earlier values while the rows are already gone.
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error only the dialog is closed. The rows of the previous
                // report went when the request was sent.
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("EmployeeId", userid);
                Log.e("EmployeeId", "" + userid);
                params.put("SupervisorId", String.valueOf(SaveData.getEmpId(getContext())));
                Log.e("SupervisorId", "" + String.valueOf(SaveData.getEmpId(getContext())));
                params.put("FromDate", etFromDatePickerId.getText().toString());
                params.put("ToDate", etToDatePickerId.getText().toString());
                params.put("Status", String.valueOf(spinCategoriId.getSelectedItem()));
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * Loads the employees for the logged-in id and builds the employee spinner; until its response
     * arrives the spinner has no adapter and userid stays unset.
     */
    private void getEmpList() {
        progressDialog.show();
        new JSONParser(getActivity())
                .parseVollyStringRequestWithautProgressBar(ConstValue.EMP_LIST, Request.Method.POST, getParames(), new Helper() {
                    @Override
                    public void backResponse(String response) {
                        final String message;
                        JSONArray arr = null;
                        try {
                            M.E(response);
                            // The label list is created before "Success" is checked, but it only
                            // reaches the spinner on the success path.
                            spiEmpCodeList = new ArrayList<>();
                            JSONObject obj = new JSONObject(response);
                            message = obj.getString("Message");
                            String successString = obj.getString("Success");

                            if (successString.equals("true")) {
                                JSONObject jsonObject = obj.getJSONObject("Data");
                                modelArrayList = new ArrayList<>();
                                arr = jsonObject.getJSONArray("EmployeeDetails");
                                // The two fixed entries come first, which is what the position - 2
                                // offset in onItemSelected depends on.
                                spiEmpCodeList.add("All");
                                String code = SaveData.getEmpCode(getActivity()) + "_" + SaveData.getEmpName(getActivity());

                                spiEmpCodeList.add(code);
                                // Each employee adds one label and one model at the same index
                                // offset, keeping the two lists aligned.
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject jsonObject1 = arr.getJSONObject(i);
                                    EmpDetailsModel empDetailsModel = new EmpDetailsModel();
                                    empDetailsModel.setEmployeeCode(jsonObject1.getString("EmployeeCode"));
                                    EmpCode = empDetailsModel.getEmployeeCode();
                                    empDetailsModel.setEmployeeName(jsonObject1.getString("EmployeeName"));
                                    EmpName = empDetailsModel.getEmployeeName();
                                    // getInt throws if "EmployeeID" is missing or not numeric,
                                    // which drops into the catch and leaves the spinner without a
                                    // list.
                                    empDetailsModel.setEmpId(jsonObject1.getInt("EmployeeID"));
                                    EmpId = String.valueOf(empDetailsModel.getEmpId());
                                    spiEmpCodeList.add(jsonObject1.getString("EmployeeCode") + "_" + jsonObject1.getString("EmployeeName"));
                                    modelArrayList.add(empDetailsModel);
                                    Log.d("modelArrayList", "modelArrayList = " + new Gson().toJson(modelArrayList));
                                }
                                progressDialog.dismiss();
                                ArrayAdapter empCodeAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, modelArrayList);
                                empCodeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                // The spinner shows the string labels, not modelArrayList; setting
                                // the adapter normally reports position 0, so userid starts as
                                // "All".
                                spiEmpCodeId.setAdapter(new ArrayAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item, spiEmpCodeList));
                            } else {

                                // On failure the spinner keeps no adapter, so no employee can be
                                // chosen and userid stays unset.
                                progressDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Parameters for the employee-list request: only the logged-in employee's id, under the key
     * "EmployeeId".
     */
    private Map<String, String> getParames() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("EmployeeId", String.valueOf(SaveData.getEmpId(getContext())));
        return params;
    }
}
