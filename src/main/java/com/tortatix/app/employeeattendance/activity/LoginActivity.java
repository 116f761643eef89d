/*
 * Reads a user name and password and checks, in this order, that neither is empty and that the
 * device is online; only then does it post them to the login address through JSONParser. When the
 * reply's Success is the text "true", the pair is saved through SaveData before SplashActivity is
 * started, and this screen finishes. Any other reply shows the server's Message and leaves the
 * user here to try again.
 */
package com.tortatix.app.employeeattendance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.tortatix.app.employeeattendance.Config.ConstValue;
import com.tortatix.app.employeeattendance.R;
import com.tortatix.app.employeeattendance.savedata.SaveData;
import com.tortatix.app.employeeattendance.volley.Helper;
import com.tortatix.app.employeeattendance.volley.JSONParser;
import com.tortatix.app.employeeattendance.volley.M;
import com.tortatix.app.employeeattendance.volley.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the user name and password with the server. A right pair is saved, and SplashActivity,
 * which logs in with the saved pair, stores the employee's data and opens the dashboard.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText etUserName, etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("Login");
        etUserName = findViewById(R.id.etUserName);
        etPassword = findViewById(R.id.etPassword);
        Button btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so input of only spaces counts as empty and surrounding
                // spaces never reach the server or the saved pair.
                final String userName = etUserName.getText().toString().trim();
                final String password = etPassword.getText().toString().trim();
                if (userName.equals("")) {
                    M.T(LoginActivity.this, "Enter user name");
                } else if (password.equals("")) {
                    M.T(LoginActivity.this, "Enter password");
                } else if (!NetworkUtil.getConnectivityStatus(LoginActivity.this)) {
                    M.T(LoginActivity.this, getResources().getString(R.string.no_internet));
                } else {
                    login(userName, password);
                }
            }
        });
    }

    private void login(final String userName, final String password) {
        Map<String, String> params = new HashMap<>();
        params.put("LoginName", userName);
        params.put("LoginPassword", password);
        // The callback gets the raw reply text; it must be a JSON object with a Success field, and
        // getString turns a JSON boolean true into "true", so either form passes.
        new JSONParser(this).parseVollyStringRequest(ConstValue.Login_Url, Request.Method.POST, params, new Helper() {
            @Override
            public void backResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getString("Success").equals("true")) {
                        // The pair is saved before SplashActivity starts, because that screen logs
                        // in again with the saved values.
                        SaveData.setUserName(getApplicationContext(), userName);
                        SaveData.setUserPassword(getApplicationContext(), password);
                        startActivity(new Intent(LoginActivity.this, SplashActivity.class));
                        // Finishing removes the login screen from the back stack, so back from the
                        // next screen does not return here.
                        finish();
                    } else {
                        M.T(LoginActivity.this, json.getString("Message"));
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, or lacks Success or Message, is only logged and
                    // the user sees no message.
                    e.printStackTrace();
                }
            }
        });
    }
}
