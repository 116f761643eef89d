/*
 * A started Service whose only visible work is logging and showing a toast when it is created and
 * when it is destroyed. onStartCommand hands off to the base class, and onBind returns null, so no
 * client can bind to it.
 */
package com.tortatix.app.employeeattendance.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

public class TestService extends Service {
    public Context context=this;
    public Handler handler=null;

    public static Runnable runnable;


    @Override
    public void onCreate() {
        super.onCreate();

         Log.e("Stop Service","please see");
        Toast.makeText(this,"Service is running", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.e("Stop Service","please see");
        Toast.makeText(this,"Service is Stop", Toast.LENGTH_LONG).show();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {



        // The base Service implementation returns a sticky start mode, so the system may recreate
        // the service after killing it.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
