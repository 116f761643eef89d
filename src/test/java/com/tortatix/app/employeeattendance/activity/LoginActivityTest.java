/*
 * Drives the login form against the test server. A correct login saves the credentials and hands
 * control on to the splash screen. A wrong password, or an empty field, keeps the user on the
 * login screen with a message. A stopped server surfaces the Volley error text.
 */
package com.tortatix.app.employeeattendance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.tortatix.app.employeeattendance.AppTestCase;
import com.tortatix.app.employeeattendance.R;
import com.tortatix.app.employeeattendance.savedata.SaveData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;

import attendance.server.AttendanceServer;
import com.tortatix.app.employeeattendance.Config.ConstValue;

public class LoginActivityTest extends AppTestCase {
    private LoginActivity login;

    /**
     * Each call builds a new LoginActivity and stores it in the login field, so later checks look
     * only at the latest screen.
     */
    private void enter(String userName, String password) {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUserName)).setText(userName);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void rightLoginSavesTheCredentialsAndGoesOnThroughSplash() {
        enter("meena", "meena@123");
        final Intent[] next = new Intent[1];
        // Polls because the login answer comes back from Volley asynchronously.
        waitUntil(() -> (next[0] = nextStarted(login)) != null);

        assertEquals(SplashActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("meena", SaveData.getUserName(context));
        assertEquals("meena@123", SaveData.getUserPasssword(context));
    }

    @Test
    public void wrongOrEmptyLoginStaysWithAMessage() {
        enter("meena", "wrong");
        // Only the wrong password reaches the server. The two empty-field cases are read straight
        // after the click, because their message appears without any request being made.
        waitForToast("Invalid user name or password");
        enter("", "meena@123");
        assertEquals("Enter user name", ShadowToast.getTextOfLatestToast());
        enter("meena", "");
        assertEquals("Enter password", ShadowToast.getTextOfLatestToast());

        // Checks the last screen, the one with the empty password.
        assertNull(nextStarted(login));
        assertEquals("", SaveData.getUserName(context));
    }

    @Test
    public void unreachableServerIsReported() throws Exception {
        // With the server down, the request fails and the error listener shows its toast.
        server.stop();
        try {
            enter("meena", "meena@123");
            waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            // Checks only the prefix, because the Volley error text is appended after it.
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Server not reachable"));
        } finally {
            // The server is restarted on the port taken from BASE_URL, so the following tests
            // still reach it. Running this in finally keeps it up even when an assertion fails.
            server = AttendanceServer.start(URI.create(ConstValue.BASE_URL).getPort(), SEED);
        }
    }
}
