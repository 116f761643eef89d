package com.tortatix.app.employeeattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Base64;

import com.android.volley.NetworkDispatcher;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tortatix.app.employeeattendance.Config.ConstValue;
import com.tortatix.app.employeeattendance.activity.DashboardNavigationActivity;
import com.tortatix.app.employeeattendance.activity.SplashActivity;
import com.tortatix.app.employeeattendance.savedata.SaveData;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import attendance.server.AttendanceServer;

/**
 * Runs each test against the stand-in attendance server, started once on a free loopback port that
 * ConstValue reads, and put back to its seed before every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * This path is relative to the working directory. Reset and every restart go back to this
     * file.
     */
    protected static final Path SEED = Paths.get("stubs/server/seed.json");
    /**
     * The field is static, so one server serves the whole run. A test that stops it must start a
     * new one and assign it here.
     */
    protected static AttendanceServer server;

    protected Context context;

    @Before
    public void startServer() throws IOException {
        // The first test starts the server, and later tests only put it back to the seed.
        if (server == null) {
            int port;
            // Port 0 lets the system choose a free port, which is read and then released for the
            // server to bind.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            System.setProperty("attendance.server", "http://localhost:" + port + "/api/");
            server = AttendanceServer.start(port, SEED);
        } else {
            server.reset();
        }
        context = RuntimeEnvironment.getApplication();
        // These are the same five permissions NetworkUtil asks for, so no screen stops at a
        // permission request.
        shadowOf((android.app.Application) context).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main looper until the condition holds, while Volley's answers come in. */
    protected static void waitUntil(BooleanSupplier condition) {
        // The wait is capped at 15 s. Each pass runs pending main-looper work, checks, then sleeps
        // 20 ms so Volley's threads can post their answers.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting");
    }

    /**
     * Taps the button and leaves its screen with the back key while the server holds its answer
     * back, lets the screen settle, then waits for that answer and handles it. Returns the screen
     * the user went to.
     */
    protected static Fragment leaveBeforeTheAnswer(DashboardNavigationActivity activity, int button) {
        Fragment shown;
        // While this lock is held the server holds back its answer. The click, the back press and
        // the settling of the screen all happen before any reply.
        synchronized (server) {
            activity.findViewById(button).performClick();
            activity.onBackPressed();
            // This is the screen shown after going back, recorded before the answer can change
            // anything.
            shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            shadowOf(Looper.getMainLooper()).idle();
        }
        long end = System.currentTimeMillis() + 15000;
        // The looper stays idle until the held answer is posted to it. Leaving this loop means the
        // reply is queued.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The late answer is handled here, after the screen was left.
        shadowOf(Looper.getMainLooper()).idle();
        return shown;
    }

    /** How many Volley network threads run now: each request queue started adds its own. */
    protected static long networkDispatchers() {
        // Tests compare this count before and after, to see that no extra request queue was
        // started.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** How many listeners take the GPS provider's updates now. */
    protected int locationListeners() {
        return shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().size();
    }

    protected static void waitForToast(String text) {
        // Only the latest toast is checked, so a later toast with other text hides an earlier
        // match.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next activity the given one started, by class. */
    protected static Intent nextStarted(Activity activity) {
        // Each call takes the intent off the list. A second call gives the next one, or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the app from SplashActivity with the given saved login and waits for its next screen. */
    protected Intent launch(String userName, String password) {
        SaveData.setUserName(context, userName);
        SaveData.setUserPassword(context, password);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // This moves the paused main looper's clock on by 2 s, so delayed splash work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        final Intent[] next = new Intent[1];
        // The wait ends on a started screen or on any toast. With only a toast the result is null.
        waitUntil(() -> (next[0] = nextStarted(splash)) != null || ShadowToast.getTextOfLatestToast() != null);
        return next[0];
    }

    /** Logs in through SplashActivity and opens the dashboard as the app does. */
    protected ActivityController<DashboardNavigationActivity> loginToDashboard(String userName, String password) {
        Intent next = launch(userName, password);
        assertEquals(DashboardNavigationActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DashboardNavigationActivity.class, next).setup();
    }

    /** Puts the device at the given position, with the GPS provider on. */
    protected void locateAt(double lat, double lng) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled before the location is sent, so listeners receive it.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Posts the form fields (name, value, ...) to the server's address and returns its JSON answer. */
    protected static JsonObject post(String address, String... fields) throws IOException {
        StringBuilder body = new StringBuilder();
        // Fields come in name/value pairs, and an odd count runs past the array. Only values are
        // URL-encoded, so ("EmployeeId", "3") gives "EmployeeId=3".
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
        }
        // The address is appended to BASE_URL, for example "…/api/" + "LastPunch".
        HttpURLConnection connection = (HttpURLConnection) new URL(ConstValue.BASE_URL + address).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        // A non-2xx reply makes getInputStream throw an IOException instead of returning a body.
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The server's ImgResStatus of a supervisor's staff member, as the employee list gives it. */
    protected static int statusOnServer(String supervisorId, int employeeId) throws IOException {
        for (JsonElement e : post("EmployeeList", "EmployeeId", supervisorId).getAsJsonObject("Data").getAsJsonArray("EmployeeDetails")) {
            if (e.getAsJsonObject().get("EmployeeID").getAsInt() == employeeId) {
                return e.getAsJsonObject().get("ImgResStatus").getAsInt();
            }
        }
        throw new AssertionError("no employee " + employeeId);
    }

    /** Whether the employee's last punch on the server was In. */
    protected static boolean punchedIn(int employeeId) throws IOException {
        // Only the first entry is read, and it counts as In only when punchstatus is the text
        // "true".
        return post("LastPunch", "EmployeeId", String.valueOf(employeeId)).getAsJsonObject("Data")
                .getAsJsonArray("LastAttendancePunchStatus").get(0).getAsJsonObject().get("punchstatus").getAsString().equals("true");
    }

    /** The face registered for the seeded employee EMP002, as the camera would return it. */
    protected static Bitmap seededFace() throws IOException {
        // Index 2 of the seed's employees is taken as EMP002, and its first photo is used.
        String photo = JsonParser.parseString(Files.readString(SEED)).getAsJsonObject().getAsJsonArray("employees")
                .get(2).getAsJsonObject().getAsJsonArray("photos").get(0).getAsString();
        byte[] bytes = Base64.decode(photo, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** A camera result carrying the bitmap as the "data" thumbnail. */
    protected static Intent cameraResult(Bitmap bitmap) {
        return new Intent().putExtra("data", bitmap);
    }
}
