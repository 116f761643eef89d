/*
 * Opens the camera as soon as the screen is created, shows the returned thumbnail and posts it
 * with the punch details to the mark-attendance address. Employee, geofence, status and shift come
 * from the intent extras, while date and time come from SaveData. The server's Message is shown
 * for every reply. On success the dashboard is brought back with the stack above it cleared, and
 * the screen finishes after every reply and whenever the capture is cancelled.
 */
package com.tortatix.app.employeeattendance.cameraScanner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.tortatix.app.employeeattendance.Config.ConstValue;
import com.tortatix.app.employeeattendance.R;
import com.tortatix.app.employeeattendance.activity.DashboardNavigationActivity;
import com.tortatix.app.employeeattendance.savedata.SaveData;
import com.tortatix.app.employeeattendance.volley.Helper;
import com.tortatix.app.employeeattendance.volley.JSONParser;
import com.tortatix.app.employeeattendance.volley.M;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the attendance photo with the camera and sends the punch that Facemarkfragment prepared;
 * the server records it only when the face matches the employee's registered photos.
 */
public class CameraActivity extends AppCompatActivity {
    /**
     * Request code matched in onActivityResult to recognise the camera's result.
     */
    public static final int CAMERA_PIC_REQUEST = 2;
    private ImageView ivCameraPhotoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        setTitle("Mark Attendance");
        ivCameraPhotoId = findViewById(R.id.ivCameraPhotoId);
        ((TextView) findViewById(R.id.txtCameraEmpCodeId)).setText(getIntent().getStringExtra("EmpCode"));
        // Skipping the capture on a recreated screen keeps a rotation from opening the camera a
        // second time.
        if (savedInstanceState == null) {
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The extra is a hint to the camera app to open the front-facing lens.
            camera.putExtra("android.intent.extras.CAMERA_FACING", 1);
            startActivityForResult(camera, CAMERA_PIC_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CAMERA_PIC_REQUEST) {
            return;
        }
        // A cancelled capture, or a result without extras, closes the screen, so no punch is sent
        // without a photo.
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            // The "data" extra is the small thumbnail that the camera app returns when no output
            // file is given, and that thumbnail is what gets sent.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            ivCameraPhotoId.setImageBitmap(bitmap);
            markAttendance(bitmap);
        } else {
            finish();
        }
    }

    private void markAttendance(Bitmap bitmap) {
        new JSONParser(this).parseVollyStringRequest(ConstValue.Mark_Attendance, Request.Method.POST, getParams(bitmap), new Helper() {
            @Override
            public void backResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    M.T(CameraActivity.this, jsonObject.getString("Message"));
                    if (jsonObject.getString("Success").equals("true")) {
                        Intent intent = new Intent(CameraActivity.this, DashboardNavigationActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Finishing here, also on failure or unreadable JSON, returns the user to the
                // screen below.
                finish();
            }
        });
    }

    /**
     * The same fields as MismatchFragment's punch, taken from the extras Facemarkfragment gives.
     */
    private Map<String, String> getParams(Bitmap bitmap) {
        Intent intent = getIntent();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG at quality 100 is Base64-encoded into the Photo field, and the DEFAULT flag breaks
        // the encoded text into lines.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        String shiftCode = intent.getStringExtra("ShiftCode");
        Map<String, String> params = new HashMap<>();
        // A missing id extra is sent as 0.
        params.put("EmployeeId", String.valueOf(intent.getIntExtra("EmpId", 0)));
        params.put("GeofenId", String.valueOf(intent.getIntExtra("GeoFenceId", 0)));
        params.put("Punchdate", SaveData.getCuurentDate(this));
        params.put("Punchtime", SaveData.getCurrentTime(this));
        // Only the exact extra "In" sends true; anything else, including a missing extra, is sent
        // as an Out punch.
        params.put("Punchstatus", "In".equals(intent.getStringExtra("PunchStatus")) ? "true" : "false");
        // An extra of "NA" is sent as it is; any other value, including null, is replaced by the
        // shift code saved in SaveData.
        params.put("ShiftCode", "NA".equals(shiftCode) ? shiftCode : SaveData.getShiftCode(this));
        params.put("networkstatus", "Online");
        params.put("Photo", Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT));
        return params;
    }
}
