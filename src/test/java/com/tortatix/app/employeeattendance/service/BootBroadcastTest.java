/*
 * Runs under Robolectric and checks that an ACTION_BOOT_COMPLETED broadcast sent through the
 * application makes TestService the next service the application starts.
 */
package com.tortatix.app.employeeattendance.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootBroadcastTest {

    @Test
    public void bootCompletedStartsTheService() {
        Application application = RuntimeEnvironment.getApplication();
        application.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper runs its pending work, which delivers the broadcast before the
        // started service is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(TestService.class.getName(), shadowOf(application).getNextStartedService().getComponent().getClassName());
    }
}
