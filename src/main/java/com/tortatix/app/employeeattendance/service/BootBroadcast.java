/*
 * Starts TestService on every broadcast it receives; onReceive never checks the intent's action,
 * so any broadcast delivered to this receiver starts the service.
 */
package com.tortatix.app.employeeattendance.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootBroadcast extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
        Intent serviceLauncher = new Intent(context, TestService.class);
            context.startService(serviceLauncher);
        }
}
