/*
 * Shows a supervisor five pending photos of one employee and lets them approve or disapprove those
 * photos. onCreateView binds the views and reads the "Status" and "Emp_Code" arguments, then
 * getImageList posts to APPROVE_URL and decodes the five Base64 strings in the reply into the
 * image views. When the status argument is 1 and a local JPEG for the employee exists, that file
 * is also shown framed as a sixth picture. The two buttons store "2" or "3" in the Status field
 * and call getApproveImage, which posts it with the employee and supervisor ids. On success that
 * method may write the first decoded bitmap to the same local path, then opens DashBoardFragment,
 * so saving needs the image list reply to have arrived first.
 */
package com.tortatix.app.employeeattendance.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.tortatix.app.employeeattendance.Config.ConstValue;
import com.tortatix.app.employeeattendance.R;
import com.tortatix.app.employeeattendance.model.EmpImageApproveModel;
import com.tortatix.app.employeeattendance.savedata.SaveData;
import com.tortatix.app.employeeattendance.volley.Helper;
import com.tortatix.app.employeeattendance.volley.JSONParser;
import com.tortatix.app.employeeattendance.volley.M;
import com.tortatix.app.employeeattendance.volley.NetworkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApproveImageFragment extends Fragment {

    /**
     * ivImageOneId to ivImageFiveId show the server photos, while ivImageSixId shows the locally
     * stored JPEG.
     */
    ImageView ivImageTwoId, ivImageThreeId, ivImageFourId, ivImageFiveId,ivImageOneId,ivImageSixId;
    Button btnApproveId, btnDisApporveId;
    TextView TxtempCodeId;
    RecyclerView recylerViewId;
    String Image1, Image2, Image3, Image4, Image5;
    LinearLayout btnLayoutId,llContainer;
    private String empCode;
    /**
     * Only decodedByte1 is read after loading, when an approval writes it to storage.
     */
    byte[] decodedString1,decodedString2, decodedString3,decodedString4,decodedString5;
    Bitmap decodedByte1,decodedByte2,decodedByte3,decodedByte4,decodedByte5;
    /**
     * Holds "2" or "3", set by the buttons and sent as ImgResStatus. getApproveImage declares a
     * local of the same name, so it reaches this field through ApproveImageFragment.this.
     */
    private String Status;
    /**
     * Both the read in getImageList and the write in getApproveImage build root +
     * "/Attendance/Images/Image_<empCode>.jpg" from this value.
     */
    private String root = Environment.getExternalStorageDirectory().getPath();
    /**
     * Taken from the "Status" argument. A value of 2 hides the approve button, and 1 enables the
     * sixth picture and the save on approval.
     */
    private int imgResStatus;
    TextView tvNote,tvNoData;
    CardView cardView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_approve_image, container, false);
        getActivity().setTitle("Approve Image");

        TxtempCodeId = view.findViewById(R.id.txtempCodeId);
        recylerViewId = view.findViewById(R.id.recylerViewId);
        ivImageOneId = view.findViewById(R.id.ivImageOneId);
        ivImageTwoId = view.findViewById(R.id.ivImageTwoId);
        ivImageThreeId = view.findViewById(R.id.ivImageThreeId);
        ivImageFourId = view.findViewById(R.id.ivImageFourId);
        ivImageFiveId = view.findViewById(R.id.ivImageFiveId);
        ivImageSixId = view.findViewById(R.id.ivImageSixId);
        btnApproveId = view.findViewById(R.id.btnApproveId);
        btnDisApporveId = view.findViewById(R.id.btnDisApporveId);
        btnLayoutId = view.findViewById(R.id.btnLayoutId);
        llContainer = view.findViewById(R.id.llContainer);
        tvNote = view.findViewById(R.id.tvNote);
        tvNoData = view.findViewById(R.id.tvNoData);
        cardView = view.findViewById(R.id.cardView);
        NetworkUtil.getPermission(getContext());
        Bundle bundle = getArguments();
        if (bundle != null){

            // getInt gives 0 when the key is absent. In that case neither the 1 nor the 2
            // behaviour applies.
            imgResStatus = bundle.getInt("Status");
            empCode = bundle.getString("Emp_Code");
            TxtempCodeId.setText(empCode);
            // With status 2 only the disapprove button stays usable.
            if (imgResStatus == 2){
                btnApproveId.setVisibility(View.GONE);
            }
        }


        btnApproveId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Status = "2";  // Approve Status pass in API
               getApproveImage();

            }
        });
        btnDisApporveId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Status = "3"; //DisApprove status pass in API
               getApproveImage();
            }
        });

        // The request is sent every time the view is created, and its reply fills the views later
        // through the callback.
        getImageList();
        return view;
    }

    private void getImageList() {

        JSONParser jsonParser = new JSONParser(getActivity());
        // The request is posted with getParams(), and the raw reply string comes back in
        // backResponse.
        jsonParser.parseVollyStringRequest(ConstValue.APPROVE_URL, Request.Method.POST, getParams(), new Helper() {
            @Override
            public void backResponse(String response) {
                try {
                    M.E(response);
                    JSONObject object = new JSONObject(response);
                      // getString throws JSONException when a key is missing. That exception is
                      // caught below, which leaves the views as they were inflated.
                      String Success = object.getString("Success");
                     // "Success" is compared as text, so any value other than "true", such as
                     // "false", takes the no-data branch.
                     if (Success.equals("true")){
                         btnLayoutId.setVisibility(View.VISIBLE);
                         cardView.setVisibility(View.VISIBLE);
                         EmpImageApproveModel empImageApproveModel = new EmpImageApproveModel();

                         empImageApproveModel.setImage1(object.getString("Image1"));
                         empImageApproveModel.setImage2(object.getString("Image2"));
                         empImageApproveModel.setImage3(object.getString("Image3"));
                         empImageApproveModel.setImage4(object.getString("Image4"));
                         empImageApproveModel.setImage5(object.getString("Image5"));

                         //for image 1
                         Image1 = empImageApproveModel.getImage1();

                         // decodeByteArray returns null for bytes that are not an image, and
                         // setImageBitmap(null) then leaves the view empty.
                         decodedString1 = Base64.decode(Image1, Base64.DEFAULT);
                         decodedByte1 = BitmapFactory.decodeByteArray(decodedString1, 0, decodedString1.length);
                         ivImageOneId.setImageBitmap(decodedByte1);

                         //for image 2
                         Image2 = empImageApproveModel.getImage2();
                         // Images 2 to 5 repeat the same decode, bitmap and display steps, each
                         // with its own view.
                         decodedString2 = Base64.decode(Image2, Base64.DEFAULT);
                         decodedByte2 = BitmapFactory.decodeByteArray(decodedString2, 0, decodedString2.length);
                         ivImageTwoId.setImageBitmap(decodedByte2);
                         //for image 3
                         Image3 = empImageApproveModel.getImage3();
                         decodedString3 = Base64.decode(Image3, Base64.DEFAULT);
                         decodedByte3 = BitmapFactory.decodeByteArray(decodedString3, 0, decodedString3.length);
                         ivImageThreeId.setImageBitmap(decodedByte3);

                         //for image 4
                         Image4 = empImageApproveModel.getImage4();
                         decodedString4 = Base64.decode(Image4, Base64.DEFAULT);
                         decodedByte4 = BitmapFactory.decodeByteArray(decodedString4, 0, decodedString4.length);
                         ivImageFourId.setImageBitmap(decodedByte4);

                         //for image 5
                         Image5 = empImageApproveModel.getImage5();
                         decodedString5 = Base64.decode(Image5, Base64.DEFAULT);
                         decodedByte5 = BitmapFactory.decodeByteArray(decodedString5, 0, decodedString5.length);
                         ivImageFiveId.setImageBitmap(decodedByte5);

                         //for appove bitmap image
                         if (imgResStatus == 1) {

                             // This is the same path getApproveImage writes to, so the file only
                             // exists after an earlier approval on this device.
                             String fpath = root + "/Attendance" + "/Images/";
                             String filepath = fpath + "Image_" + empCode + ".jpg";
                             File file1 = new File(filepath);


                             if (file1.exists()) {
                                 tvNote.setVisibility(View.VISIBLE);
                                 ivImageSixId.setVisibility(View.VISIBLE);
                                 BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
                                 // ARGB_8888 is requested so the framed copy below, which reuses
                                 // bitmap.getConfig(), keeps full colour and alpha.
                                 bmpFactoryOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                 Bitmap bitmap = BitmapFactory.decodeFile(filepath, bmpFactoryOptions);
                                 // An empty or undecodable file, as a failed save leaves, shows no
                                 // sixth picture.
                                 if (bitmap == null) {
                                     tvNote.setVisibility(View.GONE);
                                     ivImageSixId.setVisibility(View.GONE);
                                     return;
                                 }
                                 int borderColor = getContext().getResources().getColor(R.color.green1);
                                 // The output is 6 pixels larger in each dimension. For example, a
                                 // 100x80 photo gives a 106x86 canvas, which is filled green and
                                 // then has the photo drawn at (3,3), leaving a 3-pixel border on
                                 // every side.
                                 Bitmap output = Bitmap.createBitmap(bitmap.getWidth() + 6, bitmap.getHeight() + 6, bitmap.getConfig());
                                 Canvas canvas = new Canvas(output);
                                 Paint border = new Paint();
                                 border.setColor(borderColor);
                                 canvas.drawRect(0, 0, output.getWidth(), output.getHeight(), border);
                                 canvas.drawBitmap(bitmap, 3, 3, new Paint(Paint.FILTER_BITMAP_FLAG));
                                 // The copy covers the whole framed canvas, from (0,0) to its full
                                 // width and height.
                                 Bitmap squareImage = Bitmap.createBitmap(output, 0, 0, output.getWidth(), output.getHeight());

                                 ivImageSixId.setImageBitmap(squareImage);
                             }

                         }
                     }else {


                         // On a failed reply the no-data text replaces both the buttons and the
                         // card.
                         tvNoData.setVisibility(View.VISIBLE);
                         btnLayoutId.setVisibility(View.GONE);
                         cardView.setVisibility(View.GONE);
                     }


                } catch (JSONException e) {
                    // A malformed reply is only logged, and the screen keeps whatever state it
                    // had.
                    e.printStackTrace();
                }
            }
        });
    }

    private Map<String, String> getParams() {

        HashMap<String, String> params = new HashMap<>();
        // The id comes from SaveData.getEmpbySupId and is sent as text. getParam below repeats it
        // and adds two more keys.
        params.put("EmployeeId", String.valueOf(SaveData.getEmpbySupId(getContext())));
        return params;
    }

    /**
     * Only the two button handlers call this method, so the Status field is always "2" or "3" by
     * the time getParam reads it.
     */
    private void getApproveImage() {
        JSONParser jsonParser = new JSONParser(getActivity());
        jsonParser.parseVollyStringRequest(ConstValue.ImageApprove, Request.Method.POST, getParam(), new Helper() {
            @Override
            public void backResponse(String response) {
                try {
                    M.E(response);
                    JSONObject object = new JSONObject(response);
                      String Message = object.getString("Message");
                     // This local shadows the Status field for the rest of the callback.
                     String Status = object.getString("Success");
                    if (Status.equals("true")){

                        // The server's message is shown as a toast on both success and failure.
                        Toast.makeText(getContext(), Message, Toast.LENGTH_SHORT).show();

                        // Saving happens only when photos waiting with status 1 are approved. For
                        // other statuses, and for a disapproval, the server is updated, but nothing
                        // is written to storage.
                        if (imgResStatus == 1 && ApproveImageFragment.this.Status.equals("2")){
                            // Writing to the path that getImageList reads lets the approved photo
                            // appear as the sixth picture on a later load with status 1.
                            String fpath = root + "/Attendance" + "/Images/";
                            String filepath = fpath + "Image_" + empCode + ".jpg";
                            File file = new File(fpath);
                            // mkdirs creates both the Attendance and Images folders when they are
                            // missing.
                            if (!file.exists()) {
                                file.mkdirs();
                            }

                            File file1 = new File(filepath);
                            Log.i("FILE", "FILE = " + file1);

                            // Any earlier file is deleted and a new one created, so the stored
                            // JPEG is always the latest approved first photo.
                            if (file1.exists()) {
                                file1.delete();

                            }
                            try {
                                file1.createNewFile();
                                // try-with-resources closes the stream even when compress or flush
                                // fails. The image is written as JPEG at quality 90.
                                try (FileOutputStream fileOutputStream = new FileOutputStream(file1)) {
                                    decodedByte1.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                                    fileOutputStream.flush();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The dashboard replaces content_frame and the transaction is added to the
                        // back stack, so pressing back returns to this screen.
                        DashBoardFragment fragment = new DashBoardFragment();
                        FragmentManager fragmentManager =getFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.replace(R.id.content_frame, fragment);
                        transaction.addToBackStack(null);
                        transaction.commit();

                    }else {
                        // On failure the user stays here and can try the action again.
                        Toast.makeText(getContext(), Message, Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private Map<String, String> getParam() {

        // SupervisorId comes from SaveData.getEmpId, and ImgResStatus carries the approve or
        // disapprove choice.
        HashMap<String, String> params = new HashMap<>();
        params.put("EmployeeId", String.valueOf(SaveData.getEmpbySupId(getContext())));
        params.put("SupervisorId", String.valueOf(SaveData.getEmpId(getContext())));
        params.put("ImgResStatus", Status);
        return params;

    }
}
