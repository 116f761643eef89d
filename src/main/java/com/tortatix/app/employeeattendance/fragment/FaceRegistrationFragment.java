/*
 * Collects five front-camera photos of one employee, shows each in its own slot, and uploads them
 * in a single form POST together with the employee id and role. onCreateView decides whose face is
 * registered from the "EMPId" argument: the text "null" means the signed-in user from SaveData;
 * any other value means an employee chosen by a supervisor, with the role taken from "ROLL".
 * onResume and a tap on the face image call selectImage, which checks camera permission and starts
 * the capture; onActivityResult then advances the counter `from`, and onCaptureImageResult fills
 * the slot with that number. Whether a slot's view is visible is what marks that photo as taken,
 * and the register button uploads only when all five are visible. On a reply, the code saves a
 * registration status and replaces this screen with the dashboard.
 */
package com.tortatix.app.employeeattendance.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tortatix.app.employeeattendance.AppController;
import com.tortatix.app.employeeattendance.Config.ConstValue;
import com.tortatix.app.employeeattendance.R;
import com.tortatix.app.employeeattendance.savedata.SaveData;
import com.tortatix.app.employeeattendance.volley.NetworkUtil;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceRegistrationFragment extends Fragment {
    /**
     * Request code given to startActivityForResult; onActivityResult advances the photo counter
     * only for results that carry this code.
     */
    public static int CAMERA_PIC_REQUEST = 2;
    /**
     * Passed to requestPermissions on the host activity, so the answer goes to the activity's
     * callback rather than to this fragment.
     */
    public static final int PERMISSION_REQUEST_CODE = 1111;
    private static final int REQUEST = 1337;
    /**
     * Each of the five slot views stays hidden until its photo is stored, so its visibility serves
     * as the "photo taken" flag. ivFacerecognition is the tap target that starts a capture.
     */
    ImageView ivFacerecognition,ivFirstViewId,ivSecondViewId,ivThirdViewId,ivFourthViewId,ivFiveViewId;
    /**
     * Base64 JPEG text for slots one to five, set by onCaptureImageResult and sent as Photo1 to
     * Photo5.
     */
    String ImageFirst,ImageSecond,ImageThird,ImageForuth,ImageFive;
    Uri mImageCaptureUri;
    Button btnFaceRegistration;
    ProgressDialog progressDialog;
    TextView etEmployeeCode_FaceRegistration;
    /**
     * Numeric id sent as EmployeeId; it comes from a different SaveData getter depending on who is
     * being registered.
     */
    int EMPID;
    /**
     * Raw "EMPId" argument. The literal string "null" marks self-registration; it is compared as
     * text, not as a null reference.
     */
    private String value;
    /**
     * Role sent as EmployeeRole, and left out when it is an empty string.
     */
    private String roll;
    TextView txtPerId;
    private ProgressBar progressBar;
    /**
     * Always from*total, so it runs from 0 to 100 in steps of 20.
     */
    private int progressStatus ;
    // from: number of photos taken so far; total: percent each photo adds to the progress
    int from=0,total=20;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reg, container, false);
        getActivity().setTitle("Face Registration");
        ivFirstViewId = view.findViewById(R.id.ivFirstViewId);
        ivSecondViewId = view.findViewById(R.id.ivSecondViewId);
        ivThirdViewId = view.findViewById(R.id.ivThirdViewId);
        ivFourthViewId = view.findViewById(R.id.ivFourthViewId);
        ivFiveViewId = view.findViewById(R.id.ivFiveViewId);
        ivFacerecognition = view.findViewById(R.id.ivFacerecognition);
        etEmployeeCode_FaceRegistration = view.findViewById(R.id.etEmployeeCode_FaceRegistration);
        NetworkUtil.getPermission(getContext());
        Bundle bundle = this.getArguments();
        // getArguments() must return a bundle holding "EMPId". A missing bundle or key throws
        // NullPointerException here or on the next line.
        value= bundle.getString("EMPId");
        if(value.equalsIgnoreCase("null")) {
            EMPID = SaveData.getEmpId(getActivity());
            etEmployeeCode_FaceRegistration.setText(SaveData.getEmpCode(getActivity()));
            roll=SaveData.getEmpRoll(getContext());

        }
        else {
            // In the supervisor path the id comes from SaveData.getEmpbySupId, while the code
            // shown on screen is the argument value itself.
            EMPID = SaveData.getEmpbySupId(getActivity());
            etEmployeeCode_FaceRegistration.setText(value);
            roll= bundle.getString("ROLL");

        }
        btnFaceRegistration = view.findViewById(R.id.Register_Face_Registration_Button);
        btnFaceRegistration.setClickable(true);
        txtPerId=view.findViewById(R.id.txtPerId);
        progressBar = view.findViewById(R.id.progressBar);
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Uploading, please wait...");
        ivFacerecognition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage();

            }
        });
        btnFaceRegistration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All five slots visible means all five photos exist. Making the button
                // unclickable stops a second upload until the response or error handler re-enables
                // it.
                if(ivFirstViewId.getVisibility()==View.VISIBLE && ivSecondViewId.getVisibility()==View.VISIBLE && ivThirdViewId.getVisibility()==View.VISIBLE && ivFourthViewId.getVisibility()==View.VISIBLE && ivFiveViewId.getVisibility()==View.VISIBLE) {
                    btnFaceRegistration.setClickable(false);
                    progressDialog.show();
                    getFaceRegistration();
                }
                else
                {
                    Toast.makeText(getContext(), "Please take five Images", Toast.LENGTH_SHORT).show();
                }


            }
        });
        total=20;
        // On a fresh screen from is 0, so the bar and label show 0%.
        if(from ==0){
            progressStatus=from*total;
            progressBar.setProgress(progressStatus);
            txtPerId.setText(progressStatus + "%");
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs whenever any slot is empty, so coming back from a capture opens the camera again
        // for the next photo. For example, after the third photo from is 3 and the user sees "You
        // can take 2 more images". Once all five are visible, nothing happens here.
        if (ivFirstViewId.getVisibility()!=View.VISIBLE || ivSecondViewId.getVisibility()!=View.VISIBLE ||
                ivThirdViewId.getVisibility()!=View.VISIBLE || ivFourthViewId.getVisibility()!=View.VISIBLE ||
                ivFiveViewId.getVisibility()!=View.VISIBLE) {
                selectImage();
            if(from ==0)
                Toast.makeText(getContext(), "Please you can take 5 images", Toast.LENGTH_SHORT).show();
            if(from !=0 && from<4)
                Toast.makeText(getContext(), "You can take "+(5-from)+ " more images", Toast.LENGTH_SHORT).show();
            if(from ==4)
                Toast.makeText(getContext(), "You can take "+(5-from)+ " more image", Toast.LENGTH_SHORT).show();
        }
    }

    private void getFaceRegistration() {


        // POST to ConstValue.Face_Reg as a form whose fields come from getParams below.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ConstValue.Face_Reg, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                    // The dialog and button are reset before the isAdded check. Past that check,
                    // getContext() and getFragmentManager() would be null if the fragment is no
                    // longer attached.
                    progressDialog.dismiss();
                    btnFaceRegistration.setClickable(true);
                    // The user may have left the screen during the long upload.
                    if (!isAdded()) {
                        return;
                    }
                Log.e("jordan",""+response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getString throws JSONException when "Success" or "Message" is missing.
                        // The catch below then only dismisses the dialog, so the user stays on
                        // this screen without a message.
                        String msg=jsonObject.getString("Success");
                        String msg1=jsonObject.getString("Message");
                            // Compared as text; org.json's getString turns a JSON boolean true
                            // into "true".
                            if(msg.equals("true")) {
                                progressDialog.dismiss();
                                // The status depends on the signed-in user's stored role: an
                                // Employee gets 1. Otherwise it becomes 2 only when the registered
                                // role is Supervisor and this is self-registration. A supervisor
                                // registering someone else changes no status.
                                String role = SaveData.getEmpRoll(getContext());
                                if(role.equals("Employee")){
                                    SaveData.setImgResStatus(getContext(), 1);
                                }else{
                                    if(roll.equals("Supervisor") && value.equals("null")){
                                        SaveData.setImgResStatus(getContext(), 2);
                                    }
                                }
                                Toast.makeText(getContext(), msg1, Toast.LENGTH_SHORT).show();
                                Fragment dashboard = new DashBoardFragment();
                                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                transaction.replace(R.id.content_frame, dashboard);
                                transaction.commitAllowingStateLoss();

                            }else
                            {
                                // A server-side failure also goes back to the dashboard, showing
                                // the server's message first. The five photos are lost.
                                progressDialog.dismiss();
                                Toast.makeText(getContext(), msg1, Toast.LENGTH_SHORT).show();
                                Fragment dashboard = new DashBoardFragment();
                                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                transaction.replace(R.id.content_frame, dashboard);
                                transaction.commitAllowingStateLoss();
                            }
                    }catch (JSONException e){
                        progressDialog.dismiss();
                        e.printStackTrace();
                    }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the photos are kept and the button works again, so
                // the user can retry without retaking them.
                progressDialog.dismiss();
                btnFaceRegistration.setClickable(true);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Sent as a decimal string, e.g. 42 becomes "42".
                params.put("EmployeeId", String.valueOf(EMPID));

                params.put("Photo1", ImageFirst);

                params.put("Photo2", ImageSecond);

                params.put("Photo3", ImageThird);

                params.put("Photo4", ImageForuth);

                params.put("Photo5", ImageFive);
                // Throws NullPointerException if roll is null, which can happen when the "ROLL"
                // argument is absent.
                if(!roll.equalsIgnoreCase("")) {
                    params.put("EmployeeRole", roll);
                }

                return params;
            }
        };
        // Allows 500000 ms (500 seconds) per attempt, with Volley's default retry count and
        // backoff, for a body carrying five full-quality images.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

    private void selectImage() {
        // Camera permission is checked at runtime only on API 23 and above; older versions grant
        // it at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            boolean result = checkCameraPermission();
            if (result) {

                if (ivFirstViewId.getVisibility() == View.VISIBLE && ivSecondViewId.getVisibility() == View.VISIBLE &&
                        ivThirdViewId.getVisibility() == View.VISIBLE && ivFourthViewId.getVisibility() == View.VISIBLE &&
                        ivFiveViewId.getVisibility() == View.VISIBLE)
                    Toast.makeText(getContext(), "Limit Exceed", Toast.LENGTH_SHORT).show();
                else {
                    cameraIntent();
                }
            } else {
                // The camera is not launched here. When the permission dialog closes, the host
                // resumes, and onResume calls selectImage again.
                requestPermission();
            }
        } else {
            if (ivFirstViewId.getVisibility() == View.VISIBLE && ivSecondViewId.getVisibility() == View.VISIBLE &&
                    ivThirdViewId.getVisibility() == View.VISIBLE && ivFourthViewId.getVisibility() == View.VISIBLE &&
                    ivFiveViewId.getVisibility() == View.VISIBLE)
                Toast.makeText(getContext(), "Limit Exceed", Toast.LENGTH_SHORT).show();
            else {
                cameraIntent();
            }
        }

    }
    private void cameraIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                mImageCaptureUri);
        // ask for the front camera
        takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        startActivityForResult(takePictureIntent, CAMERA_PIC_REQUEST);
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
    }

    private boolean checkCameraPermission() {

        int result = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);

        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelling the camera leaves this screen through the activity's back handling, and any
        // photos already taken on it are dropped.
        if (resultCode == Activity.RESULT_CANCELED) {
            getActivity().onBackPressed();

        } else if (resultCode == Activity.RESULT_OK) {
        // Only a camera result advances the count; the new value is the slot number that
        // onCaptureImageResult fills.
        if (requestCode == FaceRegistrationFragment.CAMERA_PIC_REQUEST) {
            from++;
        }


        onCaptureImageResult(data);
    }
}

    /**
     * The photo goes into the slot whose number equals from, for from 1 to 5; any other value
     * stores nothing. For example, on the third OK result from is 3: progress becomes 3*20 = 60%,
     * ivThirdViewId is shown, and ImageThird is set.
     */
    private Bitmap onCaptureImageResult(Intent data) {
        // Reads the small bitmap that camera apps put in the result's "data" extra; that extra is
        // filled when the capture is not written to an output URI.
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        if(from ==1) {
            progressStatus=from*total;
            progressBar.setProgress(progressStatus);
            txtPerId.setText(progressStatus + "%");
            ivFirstViewId.setVisibility(View.VISIBLE);
            ivFirstViewId.setImageBitmap(thumbnail);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // JPEG at quality 100, then Base64.DEFAULT, which adds a line break every 76
            // characters.
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            String base64_image = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
            // Only in self-registration does the first photo also become the user's stored image
            // in SaveData.
            if (value.equalsIgnoreCase("null")) {
                SaveData.setUserImage(getContext(), base64_image);
            }
            ImageFirst = base64_image;
            progressStatus=from*total;
            progressBar.setProgress(progressStatus);
            txtPerId.setText(progressStatus + "%");
            Log.e("Base64", "fisrt" + ImageFirst);
        }else
        if(from ==2) {
            progressStatus=from*total;
            progressBar.setProgress(progressStatus);
            txtPerId.setText(progressStatus + "%");
            ivSecondViewId.setVisibility(View.VISIBLE);
            ivSecondViewId.setImageBitmap(thumbnail);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            String base64_image = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
            ImageSecond = base64_image;
            progressStatus=from*total;
            progressBar.setProgress(progressStatus);
            txtPerId.setText(progressStatus + "%");
            Log.e("Base64", "secon" + ImageSecond);
        }else
        if(from ==3) {
            progressStatus=from*total;
            progressBar.setProgress(progressStatus);
            txtPerId.setText(progressStatus + "%");
            ivThirdViewId.setVisibility(View.VISIBLE);
            ivThirdViewId.setImageBitmap(thumbnail);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            String base64_image = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
            ImageThird = base64_image;
            progressStatus=from*total;
            progressBar.setProgress(progressStatus);
            txtPerId.setText(progressStatus + "%");
            Log.e("Base64", "third" + ImageThird);
        }else
        if(from ==4) {
            progressStatus=from*total;
            progressBar.setProgress(progressStatus);
            txtPerId.setText(progressStatus + "%");
            ivFourthViewId.setVisibility(View.VISIBLE);
            ivFourthViewId.setImageBitmap(thumbnail);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            String base64_image = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
            ImageForuth = base64_image;
            progressStatus=from*total;
            progressBar.setProgress(progressStatus);
            txtPerId.setText(progressStatus + "%");
            Log.e("Base64", "four" + ImageForuth);
        }else
        if(from ==5) {
            progressStatus=from*total;
            progressBar.setProgress(progressStatus);
            txtPerId.setText(progressStatus + "%");
            ivFiveViewId.setVisibility(View.VISIBLE);
            ivFiveViewId.setImageBitmap(thumbnail);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            String base64_image = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
            ImageFive = base64_image;
            progressStatus=from*total;
            progressBar.setProgress(progressStatus);
            txtPerId.setText(progressStatus + "%");
            Log.e("Base64", "five" + ImageFive);
        }
        return thumbnail;
    }

}
