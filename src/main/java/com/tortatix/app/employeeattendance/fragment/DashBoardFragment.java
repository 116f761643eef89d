/*
 * Builds the dashboard screen and routes taps on its tiles to other screens. onCreateView inflates
 * the layout and shows or hides tile groups by the stored role. It also wires the nine tiles to
 * this fragment's onClick and shows the stored profile image as a circle, or a default icon when
 * none is stored. onClick records "Dashboard" as the back id, builds the chosen fragment and swaps
 * it into content_frame on the back stack; the logout tile instead ends the session and opens the
 * login activity. The static showAfterSave POSTs a save for a given fragment and, on success,
 * replaces it with a fresh dashboard.
 */
package com.tortatix.app.employeeattendance.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.tortatix.app.employeeattendance.R;
import com.tortatix.app.employeeattendance.activity.LoginActivity;
import com.tortatix.app.employeeattendance.savedata.SaveData;
import com.tortatix.app.employeeattendance.volley.Helper;
import com.tortatix.app.employeeattendance.volley.JSONParser;
import com.tortatix.app.employeeattendance.volley.M;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DashBoardFragment extends Fragment implements View.OnClickListener {
    private ImageView imageView;
    /**
     * Tile containers, each looked up once in onCreateView; Linearsupvlue, linearReportId and
     * linearReportempId are the groups whose visibility depends on the role.
     */
    LinearLayout btnFaceRegDashId, btnFaceMisDashId, btnMarkAttenDashId, btnEmpListDashId, btnOutDoorDashId
            , Linearsupvlue, btnGeoDashId, btnAttendanceReportId, linearReportId, btnLogoutDashBoadId,linearReportempId,btnAttendanceReportempId;


    /**
     * Android re-creates fragments through a public no-argument constructor, so this must stay
     * even though it does nothing.
     */
    public DashBoardFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.fragment_dashboard, container, false);
        getActivity().setTitle("Dashboard");

        btnFaceRegDashId = v.findViewById(R.id.btnFaceRegDashId);
        btnFaceMisDashId = v.findViewById(R.id.btnFaceMisDashId);
        btnMarkAttenDashId = v.findViewById(R.id.btnMarkAttenDashId);
        btnEmpListDashId = v.findViewById(R.id.btnEmpListDashId);
        btnOutDoorDashId = v.findViewById(R.id.btnOutDoorDashId);
        Linearsupvlue = v.findViewById(R.id.Linearsupvlue);
        btnGeoDashId = v.findViewById(R.id.btnGeoDashId);
        btnAttendanceReportId = v.findViewById(R.id.btnAttendanceReportId);
        linearReportId = v.findViewById(R.id.linearReportId);
        btnLogoutDashBoadId = v.findViewById(R.id.btnLogoutDashBoadId);
        linearReportempId = v.findViewById(R.id.linearReportempId);
        btnAttendanceReportempId = v.findViewById(R.id.btnAttendanceReportempId);
        imageView = v.findViewById(R.id.imageView);



        // The match is exact and case-sensitive: any role other than "Employee" shows the
        // supervisor and report groups and hides linearReportempId, while the Employee branch
        // leaves linearReportempId as the layout defines it.
        if (SaveData.getEmpRoll(getActivity()).equals("Employee")) {
            Linearsupvlue.setVisibility(View.GONE);
            linearReportId.setVisibility(View.GONE);
        }
        else{
            Linearsupvlue.setVisibility(View.VISIBLE);
            linearReportId.setVisibility(View.VISIBLE);
            linearReportempId.setVisibility(View.GONE);
        }

        btnGeoDashId.setOnClickListener(this);
        btnFaceRegDashId.setOnClickListener(this);
        btnFaceMisDashId.setOnClickListener(this);
        btnMarkAttenDashId.setOnClickListener(this);
        btnEmpListDashId.setOnClickListener(this);
        btnOutDoorDashId.setOnClickListener(this);
        btnAttendanceReportId.setOnClickListener(this);
        btnLogoutDashBoadId.setOnClickListener(this);
        btnAttendanceReportempId.setOnClickListener(this);


        // An empty stored string means no image was saved, which leads to the ic_user placeholder
        // in the last else branch.
        String image = SaveData.getUserImage(getContext());
        if (!image.equalsIgnoreCase("")) {
            byte[] image_byt = Base64.decode(image, Base64.DEFAULT);
            // decodeByteArray returns null when the decoded bytes are not a readable image, which
            // is why the compress step below is guarded.
            final Bitmap bitmap = BitmapFactory.decodeByteArray(image_byt, 0, image_byt.length);

            // The bitmap is re-encoded to PNG bytes so Glide can load it from a byte array; if
            // decoding failed, the stream stays empty and Glide is handed zero bytes.
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            }

            // getActivity() is null when the fragment is not attached; in that case the raw
            // bitmap, possibly null, is set directly without the circular crop.
            final Activity activity = getActivity();
            if (activity != null) {
                // Load the stored image and show it as a circle
                Glide.with(activity)
                        .asBitmap()
                        .load(byteArrayOutputStream.toByteArray())
                        .centerCrop()
                        .into(new BitmapImageViewTarget(imageView) {
                            // Overriding setResource intercepts Glide's result so the loaded
                            // bitmap is wrapped in a circular RoundedBitmapDrawable before it
                            // reaches the ImageView.
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                imageView.setImageDrawable(circularBitmapDrawable);
                            }
                        });

            } else {
                imageView.setImageBitmap(bitmap);
            }
        } else {
            imageView.setImageResource(R.drawable.ic_user);
        }
        return v;
    }

    /**
     * Sends a screen's save to the server and shows the server's message; a save that succeeds
     * returns to the dashboard.
     */
    static void showAfterSave(final Fragment from, String url, Map<String, String> params) {
        // The response is expected to be JSON with string fields "Message" and "Success". Message
        // is always toasted, and only the exact text "true" in Success navigates. A missing key or
        // malformed body ends in the catch with no navigation.
        new JSONParser(from.getActivity()).parseVollyStringRequest(url, Request.Method.POST, params, new Helper() {
            @Override
            public void backResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    M.T(from.getContext(), jsonObject.getString("Message"));
                    if (jsonObject.getString("Success").equals("true")) {
                        // Uses the calling fragment's own manager, and unlike onClick it adds no
                        // back-stack entry, so the saved screen is replaced by a new dashboard
                        // rather than stacked under it.
                        from.getFragmentManager().beginTransaction().replace(R.id.content_frame, new DashBoardFragment()).commit();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Stays null for the logout tile and for any id not listed, which skips the transaction at
        // the end.
        Fragment fragment = null;
        // create a Bundle object
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.btnGeoDashId:
                // Each navigating case stores "Dashboard" through SaveData.setBackId before
                // building its fragment.
                SaveData.setBackId(getActivity(), "Dashboard");
                fragment = new GeoFenceFragment();
                // The argument is the four-letter text "null", not a Java null, so the target
                // fragment receives a non-null string.
                bundle.putString("EMPId", "null");
                fragment.setArguments(bundle);
                break;
            case R.id.btnFaceRegDashId:
                SaveData.setBackId(getActivity(), "Dashboard");
                fragment = new FaceRegistrationFragment();
                bundle.putString("EMPId", "null");
                fragment.setArguments(bundle);
                break;
            case R.id.btnFaceMisDashId:
                SaveData.setBackId(getActivity(), "Dashboard");
                fragment = new MismatchFragment();
                bundle.putString("EMPId", "null");
                fragment.setArguments(bundle);
                break;
            case R.id.btnMarkAttenDashId:
                SaveData.setBackId(getActivity(), "Dashboard");
               fragment = new Facemarkfragment();
                bundle.putString("EMPId", "null");
                fragment.setArguments(bundle);
                break;
            case R.id.btnEmpListDashId:
                SaveData.setBackId(getActivity(), "Dashboard");
                fragment = new EmplistFragment();
                bundle.putString("EMPId", "null");
                fragment.setArguments(bundle);
                break;
            case R.id.btnOutDoorDashId:
                SaveData.setBackId(getActivity(), "Dashboard");
                fragment = new OutdoorFragment();
                bundle.putString("EMPId", "null");
                fragment.setArguments(bundle);
                break;
            // The two report screens get no arguments bundle, unlike the other tiles.
            case R.id.btnAttendanceReportId:
                SaveData.setBackId(getActivity(), "Dashboard");
                fragment = new AttendanceReportFragment();
                break;
            case R.id.btnAttendanceReportempId:
                SaveData.setBackId(getActivity(), "Dashboard");
                fragment = new EmployeeAttendanceReportFragment();
                break;
            case R.id.btnLogoutDashBoadId:
                // The host activity is finished after starting LoginActivity, so Back cannot
                // return to the dashboard once logged out.
                SaveData.logout(getActivity());
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                break;

        }
        // The logout tile opens no screen in the frame, so fragment stays null for it.
        if (fragment != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, fragment);
            // Adding to the back stack lets Back pop the opened screen and show this dashboard
            // again.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }
}
