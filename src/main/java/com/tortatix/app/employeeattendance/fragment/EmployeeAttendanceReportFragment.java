/*
 * Shows one employee's attendance between two dates, optionally filtered by status. It posts the
 * chosen range to a report endpoint and fills a row list and present/absent counters from the JSON
 * answer. onCreateView binds the views, fills the status spinner, wires both date fields to
 * pickers, and defaults both fields to today in unpadded year-month-day form. The Go button checks
 * that both dates are non-empty, then getAttendanceReport clears the shared row list and queues a
 * Volley POST. On success it builds a new adapter over that same list. A progress dialog stays up
 * from the call until a response or an error arrives.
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
import com.tortatix.app.employeeattendance.AppController;
import com.tortatix.app.employeeattendance.Config.ConstValue;
import com.tortatix.app.employeeattendance.R;
import com.tortatix.app.employeeattendance.adapter.ReportEmpAdapter;
import com.tortatix.app.employeeattendance.model.EmpReportModel;
import com.tortatix.app.employeeattendance.savedata.SaveData;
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

public class EmployeeAttendanceReportFragment extends Fragment implements AdapterView.OnItemSelectedListener {
    EditText etToDatePickerId, etFromDatePickerId;
    TextView tvEmpCode, txtpresentId, txtAbsentId;
    Spinner spinCategoriId;
    Button btnGoId;
    RecyclerView recylerViewAttendReport;
    /**
     * getAttendanceReport replaces this dialog on every call, and the callbacks read the field, so
     * they dismiss whichever dialog the field holds when they run.
     */
    ProgressDialog progressDialog ;

    private ReportEmpAdapter reportEmpAdapter;
    /**
     * Created once in onCreateView and reused for the fragment's view; each request clears and
     * refills this same instance, and every new adapter is handed it.
     */
    private List<EmpReportModel> empReportModelList;
    private List<String> issues;

    /**
     * Both pickers share these fields; each tap resets them to today, and they only set the
     * picker's initial selection.
     */
    private int mDay, mMonth, mYear;

    @SuppressLint("MissingPermission")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance_report_employee, container, false);
        getActivity().setTitle("Attendance Report");
        tvEmpCode = view.findViewById(R.id.tvEmpCode);
        spinCategoriId = view.findViewById(R.id.spinCategoriId);
        etFromDatePickerId = view.findViewById(R.id.etFromDatePickerId);
        etToDatePickerId = view.findViewById(R.id.etToDatePickerId);
        recylerViewAttendReport = view.findViewById(R.id.recylerViewAttendReport);
        btnGoId = view.findViewById(R.id.btnGoId);
        txtAbsentId = view.findViewById(R.id.txtAbsentId);
        txtpresentId = view.findViewById(R.id.txtpresentId);
        NetworkUtil.getPermission(getContext());

        // The stored code is only displayed; the request identifies the employee by the stored id
        // instead.
        String empCode = SaveData.getEmpCode(getActivity());
        tvEmpCode.setText(empCode);

        empReportModelList = new ArrayList<>();

        //for getting attendance
        btnGoId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked, From first, then To; the text is posted exactly as it
                // stands in the fields.
                if (!etFromDatePickerId.getText().toString().equals("")) {
                    if (!etToDatePickerId.getText().toString().equals("")) {
                        getAttendanceReport();
                    } else {
                        Toast.makeText(getContext(), " Enter To Date", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), " Enter From Date", Toast.LENGTH_SHORT).show();

                }

            }
        });
        //for spinner categories
        spinCategoriId.setOnItemSelectedListener(this);
        // The selected label itself is posted as Status, so renaming an entry changes the value
        // the server receives.
        List<String> categories = new ArrayList<String>();
        categories.add("All");
        categories.add("Present");
        categories.add("Absent");

        ArrayAdapter<String> startAdapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_item, categories);
        startAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // This adapter uses the dropdown layout for both the closed and open views; a Spinner
        // selects position 0, "All", by default.
        spinCategoriId.setAdapter(new ArrayAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item, categories));


        etFromDatePickerId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on today, not on the date already in the field.
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dialog = new DatePickerDialog(getContext(), R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month,
                                          int dayOfMonth) {
                        // DatePicker months are zero-based, hence the +1, and nothing is
                        // zero-padded; month index 2 and day 5 give "<year>-3-5", the same shape
                        // as the yyyy-M-d default set below.
                        etFromDatePickerId.setText(year + "-"
                                + (month + 1) + "-" + dayOfMonth);
                    }
                }, mYear, mMonth, mDay);
                // Future days cannot be picked; there is no lower bound, and the From date is not
                // limited by the To date.
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                dialog.show();

            }
        });



        etToDatePickerId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dialog = new DatePickerDialog(getContext(), R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month,
                                          int dayOfMonth) {
                        // Same format and month shift as the From field.
                        etToDatePickerId.setText(year + "-"
                                + (month + 1) + "-" + dayOfMonth);
                    }
                }, mYear, mMonth, mDay);
                // Future days are blocked here too.
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                dialog.show();

            }
        });

        // yyyy-M-d matches the picker's unpadded output, so a field filled by the picker and a
        // default value look alike, and Go works at once for a one-day report of today.
        DateFormat df = new SimpleDateFormat("yyyy-M-d");
        Calendar calobj = Calendar.getInstance();
        etFromDatePickerId.setText(df.format(calobj.getTime()));
        etToDatePickerId.setText(df.format(calobj.getTime()));
        return view;
    }

    //for spinner on selected item
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        Spinner spinner = (Spinner) parent;
        if (spinner.getId() == R.id.spinCategoriId) {
            parent.getSelectedItem().toString();
        }


    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }



    /**
     * Returns as soon as the request is queued; the UI changes later, in the callbacks. Rows
     * appear only when Success is "true" and Data is not null. A false Success or a null Data sets
     * both counters to "0" and shows the server message, and the list stays empty because it was
     * cleared here. After a parse or network failure only the dialog is closed.
     */
    public void getAttendanceReport() {

        progressDialog   = new ProgressDialog(getContext());
        progressDialog.setMessage("Uploading, please wait...");
        progressDialog.show();

        // The list is cleared before the request is sent, and an adapter made by an earlier
        // request is told, so the earlier rows go while the new report loads.
        empReportModelList.clear();
        if (reportEmpAdapter != null) {
            reportEmpAdapter.notifyDataSetChanged();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ConstValue.Attendance_Report,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The user may have left the screen before the answer came.
                        if (!isAdded()) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Any missing key makes getString throw, which lands in the
                            // JSONException handler and skips every UI update except closing the
                            // dialog.
                            String success = jsonObject.getString("Success");
                            String message = jsonObject.getString("Message");
                            // Data is read as text so that a JSON null comes back as the string
                            // "null", which the check below relies on; an object comes back as its
                            // JSON text.
                            String data = jsonObject.getString("Data");


                            // Compared as text; getString turns a boolean true into "true" as
                            // well.
                            if (success.equals("true")) {
                                if (!data.equals("null")) {
                                    progressDialog.dismiss();
                                    JSONObject jsonObjectData = jsonObject.getJSONObject("Data");

                                    // Each entry overwrites both counters. If an entry has both
                                    // keys, both values are shown. With only one key, the other
                                    // counter shows "0", for example {"Present":"4"} gives 4 and
                                    // 0. An empty value leaves both counters unchanged. empReport
                                    // is never added to the row list.
                                    JSONArray jsonArrayAttendancCount = jsonObjectData.getJSONArray("AttendanceCount");
                                    for (int i = 0; i < jsonArrayAttendancCount.length(); i++) {
                                        JSONObject jsonobject = jsonArrayAttendancCount.getJSONObject(i);
                                        EmpReportModel empReport = new EmpReportModel();

                                        if (jsonobject.has("Present") && jsonobject.has("Absent")) {
                                            txtpresentId.setText(jsonobject.getString("Present"));
                                            txtAbsentId.setText(jsonobject.getString("Absent"));
                                        } else if (jsonobject.has("Present")) {
                                            empReport.setTotalpresent(jsonobject.getString("Present"));

                                            if (!jsonobject.getString("Present").equals("")) {
                                                txtpresentId.setText(empReport.getTotalpresent());
                                                txtAbsentId.setText("0");
                                            }

                                        } else if (jsonobject.has("Absent")) {
                                            empReport.setTotalabsent(jsonobject.getString("Absent"));

                                            if (!jsonobject.getString("Absent").equals("")) {
                                                txtAbsentId.setText(empReport.getTotalabsent());
                                                txtpresentId.setText("0");
                                            }
                                        }

                                    }

                                    // Every row must carry all four keys; one missing key throws,
                                    // stops the loop, and skips the adapter setup below.
                                    JSONArray jsonArrayAttendanceReport = jsonObjectData.getJSONArray("AttendanceReport");
                                    for (int i = 0; i < jsonArrayAttendanceReport.length(); i++) {
                                        JSONObject jsonobject1 = jsonArrayAttendanceReport.getJSONObject(i);
                                        EmpReportModel empModel = new EmpReportModel();
                                        empModel.setDate(jsonobject1.getString("Date"));
                                        empModel.setEmpCode(jsonobject1.getString("EmployeeCode"));
                                        empModel.setEmpName(jsonobject1.getString("EmployeeName"));
                                        empModel.setAttendance(jsonobject1.getString("AttendanceStatus"));
                                        empReportModelList.add(empModel);
                                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();


                                    }
                                    // Each successful report builds a fresh adapter over the same
                                    // list and sets the layout manager and animator again.
                                    reportEmpAdapter = new ReportEmpAdapter(getContext(), empReportModelList);

                                    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                                    recylerViewAttendReport.setLayoutManager(layoutManager);
                                    recylerViewAttendReport.setItemAnimator(new DefaultItemAnimator());
                                    recylerViewAttendReport.setAdapter(reportEmpAdapter);
                                    reportEmpAdapter.notifyDataSetChanged();
                                } else {

                                    // Data was null: the existing adapter is refreshed so the
                                    // already cleared list shows empty, and the counters are
                                    // zeroed.
                                    progressDialog.dismiss();
                                    if (reportEmpAdapter != null) {
                                        reportEmpAdapter.notifyDataSetChanged();

                                    }
                                    txtpresentId.setText("0");
                                    txtAbsentId.setText("0");

                                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                                }
                            } else {

                                // Success was not "true": the same clearing as the null-data case,
                                // followed by the server's message.
                                progressDialog.dismiss();
                                if (reportEmpAdapter != null) {
                                    reportEmpAdapter.notifyDataSetChanged();
                                }
                                txtAbsentId.setText("0");
                                txtpresentId.setText("0");
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // On malformed JSON the counters keep their earlier text and no
                            // message is shown.
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error only the dialog closes; the list was already cleared
                // before sending, and the user sees no message.
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("EmployeeId", String.valueOf(SaveData.getEmpId(getContext())));
                params.put("SupervisorId", "0");
                params.put("FromDate", etFromDatePickerId.getText().toString());
                params.put("ToDate", etToDatePickerId.getText().toString());
                // With three fixed entries and a default selection, this is always one of "All",
                // "Present" or "Absent".
                params.put("Status", String.valueOf(spinCategoriId.getSelectedItem()));
                return params;
            }
        };

        // The request goes on the app-wide queue, and Volley delivers both callbacks on the main
        // thread, which allows the direct view updates in them.
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

}
