/*
 * Binds a list of EmpReportModel rows to RecyclerView rows inflated from report_emp_list.
 * MyViewHolder looks up the row's four TextViews once, when the holder is created, and
 * onBindViewHolder then only sets their text and the status color for each position.
 */
package com.tortatix.app.employeeattendance.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortatix.app.employeeattendance.R;
import com.tortatix.app.employeeattendance.model.EmpReportModel;

import java.util.List;

/**
 * One row per attendance report line: date, employee code, name and attendance status.
 */
public class ReportEmpAdapter extends RecyclerView.Adapter<ReportEmpAdapter.MyViewHolder> {
    /**
     * Used only to look up the status colors.
     */
    private Context context;
    private List<EmpReportModel> empReportList;

    /**
     * The list is kept as given, so after changing it the caller must notify the adapter for the
     * rows to update.
     */
    public ReportEmpAdapter(Context context, List<EmpReportModel> empReportList) {
        this.context = context;
        this.empReportList = empReportList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_emp_list, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        EmpReportModel empReportModel = empReportList.get(position);
        holder.txtReportDateId.setText(empReportModel.getDate());
        holder.txtReportCodeId.setText(empReportModel.getEmpCode());
        holder.txtReportNameId.setText(empReportModel.getEmpName());
        holder.txtReportStatusId.setText(empReportModel.getAttendance());
        // Only the exact text "Present" is green; any other status, such as "Absent", "present" or
        // null, is red, since equals is called on the constant.
        holder.txtReportStatusId.setTextColor(context.getResources().getColor(
                "Present".equals(empReportModel.getAttendance()) ? R.color.green1 : R.color.color_red_500));
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's current size.
        return empReportList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtReportDateId, txtReportCodeId, txtReportNameId, txtReportStatusId;

        public MyViewHolder(View view) {
            super(view);
            txtReportDateId = view.findViewById(R.id.txtReportDateId);
            txtReportCodeId = view.findViewById(R.id.txtReportCodeId);
            txtReportNameId = view.findViewById(R.id.txtReportNameId);
            txtReportStatusId = view.findViewById(R.id.txtReportStatusId);
        }
    }
}
