/*
 * Wraps Volley string requests for screens. Both public methods funnel into one private sender,
 * and the only difference between them is whether a progress dialog covers the request. The
 * success path closes any dialog and passes the raw body to the caller's Helper. The failure path
 * closes any dialog, logs the error and shows it in a toast, and never calls the Helper.
 */
package com.tortatix.app.employeeattendance.volley;

import android.app.Activity;
import android.app.ProgressDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tortatix.app.employeeattendance.AppController;

import java.util.Map;

/**
 * Sends form requests through the app's Volley queue and hands each answer's body to a Helper.
 */
public class JSONParser {
    /**
     * Serves as the dialog's window owner and as the context for the error toast.
     */
    private final Activity activity;

    public JSONParser(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows a progress dialog while the request runs.
     */
    public void parseVollyStringRequest(String url, int method, Map<String, String> params, Helper helper) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        // Shown before the request is queued, so the dialog covers the whole exchange until one of
        // the two listeners dismisses it.
        progressDialog.show();
        send(url, method, params, helper, progressDialog);
    }

    public void parseVollyStringRequestWithautProgressBar(String url, int method, Map<String, String> params, Helper helper) {
        send(url, method, params, helper, null);
    }

    /**
     * A null dialog marks the variant without a progress bar, and each listener checks for null
     * before dismissing.
     */
    private void send(String url, int method, final Map<String, String> params, final Helper helper,
                      final ProgressDialog progressDialog) {
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // The caller gets the body text unparsed and must read any JSON itself.
                helper.backResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Helper is not called here, so a caller that waits on backResponse hears nothing
                // when the request fails.
                M.E("" + error);
                M.T(activity, "Server not reachable: " + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }
}
