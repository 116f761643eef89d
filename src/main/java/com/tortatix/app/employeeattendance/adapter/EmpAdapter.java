/*
 * Binds employee records to RecyclerView rows. Each row shows a circular photo read from
 * Attendance/Images, the employee code and name, and an expandable panel of actions. The row's
 * ImgResStatus decides the arrow colour. It also decides whether each action opens its fragment in
 * content_frame or only shows a status message. An inner Filter swaps the shown list for the
 * employees whose name and code match a search text, leaving the full list untouched. Binding and
 * counting read only the filtered reference, which starts as the same list as the full one.
 */
package com.tortatix.app.employeeattendance.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.tortatix.app.employeeattendance.R;
import com.tortatix.app.employeeattendance.fragment.ApproveImageFragment;
import com.tortatix.app.employeeattendance.fragment.FaceRegistrationFragment;
import com.tortatix.app.employeeattendance.fragment.Facemarkfragment;
import com.tortatix.app.employeeattendance.fragment.MismatchFragment;
import com.tortatix.app.employeeattendance.fragment.OutdoorFragment;
import com.tortatix.app.employeeattendance.localdatabase.model.EmpDetailsModel;
import com.tortatix.app.employeeattendance.savedata.SaveData;
import com.tortatix.app.employeeattendance.volley.M;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EmpAdapter extends RecyclerView.Adapter<EmpAdapter.MyViewHolder> {

    /**
     * Used for resources, SaveData and the fragment manager; the click handlers cast it to
     * FragmentActivity, so it must be one.
     */
    private Context context;
    /**
     * Both start as the same list object. Only publishResults replaces the filtered reference, and
     * nothing here modifies the full list.
     */
    private List<EmpDetailsModel> empDetailsList, filteredEmpDetailsList;
    /**
     * One filter instance serves every query.
     */
    private ItemFilter mFilter = new ItemFilter();
    /**
     * The external storage root is read once, when the adapter is constructed.
     */
    private String root = Environment.getExternalStorageDirectory().getPath();
    private boolean isClick = false;

    public EmpAdapter(Context context, List<EmpDetailsModel> empDetailsList) {
        this.context = context;
        this.empDetailsList = empDetailsList;
        this.filteredEmpDetailsList = empDetailsList;
    }

    /**
     * Returns the list currently shown, which is the full list until a filter has published
     * results.
     */
    public List<EmpDetailsModel> getFilteredList() {
        return filteredEmpDetailsList;
    }

    public Filter getFilter() {
        return mFilter;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.emp_list, parent, false);

        return new MyViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The position indexes the filtered list, matching getItemCount.
        final EmpDetailsModel empDetailsModel = filteredEmpDetailsList.get(position);
        // The approve action and the status colour apply only when the saved privilege text equals
        // "true". Otherwise the action is hidden and the arrow background is left as it was.
        if (SaveData.getImagePrivilege(context).equals("true")) {
            holder.txtApproveId.setVisibility(View.VISIBLE);
            // Status 0 colours the arrow red, 1 orange, 2 green1 and 3 skyblue; any other value
            // leaves the background unchanged.
            if (empDetailsModel.getImgResStatus() == 0) {

                holder.arrowImg.setBackgroundColor(context.getResources().getColor(R.color.color_red_500));
            } else if (empDetailsModel.getImgResStatus() == 1) {
                holder.arrowImg.setBackgroundColor(context.getResources().getColor(R.color.orange));
            } else if (empDetailsModel.getImgResStatus() == 2) {
                holder.arrowImg.setBackgroundColor(context.getResources().getColor(R.color.green1));
            } else if (empDetailsModel.getImgResStatus() == 3) {
                holder.arrowImg.setBackgroundColor(context.getResources().getColor(R.color.skyblue));
            }
        } else {

            holder.txtApproveId.setVisibility(View.GONE);
        }

        // The photo is found by employee code: code E12 gives
        // <root>/Attendance/Images/Image_E12.jpg.
        String fileName = "Image_" + empDetailsModel.getEmployeeCode() + ".jpg";
        String path = root + "/Attendance/Images/" + fileName;
        if (new File(path).exists()) {
            // The file is decoded synchronously on the binding thread, then the bitmap is handed
            // to Glide for centre cropping.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);

            if (context != null) {
                // The custom target wraps Glide's bitmap in a circular drawable before it reaches
                // the image view.
                Glide.with(context).asBitmap().load(bitmap).centerCrop().into(new BitmapImageViewTarget(holder.ivUserImageId) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        holder.ivUserImageId.setImageDrawable(circularBitmapDrawable);
                    }
                });


            }
        } else {
            // Rows with no photo file get the default user icon.
            holder.ivUserImageId.setImageResource(R.drawable.ic_user);
        }
        holder.txtEmpCodeId.setText(empDetailsModel.getEmployeeCode());
        holder.txtEmpnameId.setText(empDetailsModel.getEmployeeName());
        holder.profileViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row opens and closes on its own state, whatever another row shows.
                if (holder.btnViewLayout.getVisibility() == View.VISIBLE) {

                    // The panel's own visibility is the toggle state: visible collapses to GONE
                    // with a down arrow, anything else expands with an up arrow.
                    isClick = false;
                    holder.btnViewLayout.setVisibility(View.GONE);

                    holder.arrowImg.setImageResource(R.drawable.arrow_down);

                } else {

                    isClick = true;
                    holder.btnViewLayout.setVisibility(View.VISIBLE);

                    holder.arrowImg.setImageResource(R.drawable.arrow_up);
                }


            }
        });
        // Registration opens for any status, unlike the other actions. It is also the only screen
        // added to the back stack, so Back returns to this list from it.
        holder.txtRegId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stores the chosen employee id and the "list" back marker in SaveData before
                // opening the screen; the other actions do the same.
                SaveData.setEmpbySupId(context, empDetailsModel.getEmpId());
                SaveData.setBackId(context, "list");
                Log.e("bajaja", "" + empDetailsModel.getEmpId());
                FaceRegistrationFragment faceRegistrationFragment = new FaceRegistrationFragment();
                FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                Bundle bundle = new Bundle();
                // The fragment receives the employee code under EMPId and the role under ROLL.
                bundle.putString("EMPId", empDetailsModel.getEmployeeCode());
                bundle.putString("ROLL", empDetailsModel.getEmpRoll());
                faceRegistrationFragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, faceRegistrationFragment);
                fragmentTransaction.addToBackStack(null);


                fragmentTransaction.commit();
            }
        });
        holder.txtAttendanceId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Attendance opens only for status 2. Statuses 0, 1 and 3 show their matching
                // message, and any other value does nothing.
                if (empDetailsModel.getImgResStatus() == 2) {
                    //Open face attendance marking
                    SaveData.setEmpbySupId(context, empDetailsModel.getEmpId());
                    SaveData.setBackId(context, "list");
                    Log.e("bajaja", "" + empDetailsModel.getEmpId());
                    Facemarkfragment facemarkfragment = new Facemarkfragment();
                    FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
                    Bundle bundle = new Bundle();
                    bundle.putString("EMPId", empDetailsModel.getEmployeeCode());
                    facemarkfragment.setArguments(bundle);
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.replace(R.id.content_frame, facemarkfragment);
                    // Committed without a back-stack entry, so this fragment simply replaces
                    // whatever content_frame held.
                    transaction.commit();
                } else if (empDetailsModel.getImgResStatus() == 0) {
                    M.T(context, context.getResources().getString(R.string.no_registration_msg));
                } else if (empDetailsModel.getImgResStatus() == 1) {
                    M.T(context, context.getResources().getString(R.string.registration_pending_msg));
                } else if (empDetailsModel.getImgResStatus() == 3) {
                    M.T(context, context.getResources().getString(R.string.registration_disapprove_msg));
                }
            }
        });
        holder.txtMisMatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same status rule as attendance: only status 2 opens the mismatch screen.
                if (empDetailsModel.getImgResStatus() == 2) {
                    //Open face mismatch screen
                    SaveData.setEmpbySupId(context, empDetailsModel.getEmpId());
                    SaveData.setBackId(context, "list");
                    Log.e("bajaja", "" + empDetailsModel.getEmpId());
                    MismatchFragment mismatchFragment = new MismatchFragment();

                    FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                    Bundle bundle = new Bundle();
                    bundle.putString("EMPId", empDetailsModel.getEmployeeCode());
                    mismatchFragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, mismatchFragment);
                    fragmentTransaction.commit();
                } else if (empDetailsModel.getImgResStatus() == 0) {
                    M.T(context, context.getResources().getString(R.string.no_registration_msg));
                } else if (empDetailsModel.getImgResStatus() == 1) {
                    M.T(context, context.getResources().getString(R.string.registration_pending_msg));
                } else if (empDetailsModel.getImgResStatus() == 3) {
                    M.T(context, context.getResources().getString(R.string.registration_disapprove_msg));
                }
            }
        });
        holder.txtOutDoorId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same status rule again: only status 2 opens the outdoor screen.
                if (empDetailsModel.getImgResStatus() == 2) {
                    //Open outdoor attendance screen
                    SaveData.setEmpbySupId(context, empDetailsModel.getEmpId());
                    SaveData.setBackId(context, "list");
                    Log.e("bajaja", "" + empDetailsModel.getEmpId());
                    OutdoorFragment outdoorFragment = new OutdoorFragment();

                    FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                    Bundle bundle = new Bundle();
                    bundle.putString("EMPId", empDetailsModel.getEmployeeCode());
                    outdoorFragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, outdoorFragment);
                    fragmentTransaction.commit();
                } else if (empDetailsModel.getImgResStatus() == 0) {
                    M.T(context, context.getResources().getString(R.string.no_registration_msg));
                } else if (empDetailsModel.getImgResStatus() == 1) {
                    M.T(context, context.getResources().getString(R.string.registration_pending_msg));
                } else if (empDetailsModel.getImgResStatus() == 3) {
                    M.T(context, context.getResources().getString(R.string.registration_disapprove_msg));
                }
            }
        });
        holder.txtApproveId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Approval opens for status 1 or 2 and passes the code under Emp_Code with the
                // status. Status 0 and 3 show messages, and other values do nothing.
                if (empDetailsModel.getImgResStatus() == 1 || empDetailsModel.getImgResStatus() == 2) {
                    //Open image approval screen
                    SaveData.setEmpbySupId(context, empDetailsModel.getEmpId());
                    SaveData.setBackId(context, "list");
                    Log.e("bajaja", "" + empDetailsModel.getEmpId());
                    ApproveImageFragment approveImageFragment = new ApproveImageFragment();
                    FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                    Bundle bundle = new Bundle();
                    bundle.putString("Emp_Code", empDetailsModel.getEmployeeCode());
                    bundle.putInt("Status", empDetailsModel.getImgResStatus());
                    approveImageFragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, approveImageFragment);


                    fragmentTransaction.commit();
                } else if (empDetailsModel.getImgResStatus() == 0) {
                    M.T(context, context.getResources().getString(R.string.no_registration_msg));
                } else if (empDetailsModel.getImgResStatus() == 3) {
                    M.T(context, context.getResources().getString(R.string.registration_disapprove_msg));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so an empty filter result shows no rows.
        return filteredEmpDetailsList.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type. A holder is therefore reused
        // only at the position it was built for, and an expanded panel or colour stays with that
        // position.
        return position;
    }


    /**
     * Caches the row's views once per inflated layout so binding does not search the view tree
     * again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtEmpCodeId, txtEmpnameId, txtAttendanceId, txtRegId, txtMisMatch, txtOutDoorId, txtApproveId;
        ImageView ivUserImageId, arrowImg;
        LinearLayout btnViewLayout;
        LinearLayout profileViewLayout;

        public MyViewHolder(View view) {
            super(view);


            txtEmpCodeId = view.findViewById(R.id.txtEmpCodeId);
            txtEmpnameId = view.findViewById(R.id.txtEmpnameId);
            txtAttendanceId = view.findViewById(R.id.txtAttendanceId);
            txtRegId = view.findViewById(R.id.txtRegId);
            txtMisMatch = view.findViewById(R.id.txtFaceMismatchId);
            txtOutDoorId = view.findViewById(R.id.txtOutDoorId);
            ivUserImageId = view.findViewById(R.id.ivUserImageId);
            txtApproveId = view.findViewById(R.id.txtApproveId);
            arrowImg = view.findViewById(R.id.arrowImg);
            profileViewLayout = view.findViewById(R.id.profileViewLayout);
            btnViewLayout = view.findViewById(R.id.btnViewLayout);


        }
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Matching ignores case because both the query and each candidate string are
            // lower-cased. An empty query keeps every employee, since any string contains the
            // empty string.
            String filterCharSequence = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();

            // Always starts from the full list, so each new query is matched afresh rather than
            // narrowing the previous result.
            final List<EmpDetailsModel> list = empDetailsList;
            int count = list.size();
            final ArrayList<EmpDetailsModel> filteredArrayList = new ArrayList<>(count);
            String filterableString;

            for (int i = 0; i < count; i++) {
                EmpDetailsModel filterableModel = list.get(i);

                // Name "Alpha" with code "E12" gives "alpha - e12". The queries "e12" and "pha -
                // e" both match it, and "beta" does not.
                filterableString = filterableModel.getEmployeeName() + " - " + filterableModel.getEmployeeCode();
                if (filterableString.toLowerCase().contains(filterCharSequence)) {
                    filteredArrayList.add(filterableModel);
                }
            }

            results.values = filteredArrayList;
            results.count = filteredArrayList.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter delivers results here on the UI thread. The filtered reference is replaced
            // and every row is redrawn.
            filteredEmpDetailsList = (ArrayList<EmpDetailsModel>) results.values;
            notifyDataSetChanged();
        }
    }
}
