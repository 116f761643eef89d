/*
 * Exercises the dashboard through Robolectric: which tiles each role sees after logging in, how a
 * tile swaps the fragment in content_frame and how back presses unwind it, how a stored Base64
 * photo is drawn as a round avatar, and how logout clears the saved credentials so the splash
 * screen routes to login. Most tests start from a login through the shared base class. The photo
 * test instead seeds SaveData and builds the activity directly. The shown helper reads whichever
 * fragment now occupies content_frame, so navigation is checked by fragment type.
 */
package com.tortatix.app.employeeattendance.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.tortatix.app.employeeattendance.AppTestCase;
import com.tortatix.app.employeeattendance.R;
import com.tortatix.app.employeeattendance.activity.DashboardNavigationActivity;
import com.tortatix.app.employeeattendance.activity.LoginActivity;
import com.tortatix.app.employeeattendance.activity.SplashActivity;
import com.tortatix.app.employeeattendance.savedata.SaveData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

/**
 * Native graphics makes compress, eraseColor and Canvas drawing produce real pixels, which the
 * photo test reads back with getPixel.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DashBoardFragmentTest extends AppTestCase {

    /**
     * Returns null when content_frame holds no fragment, so an instanceof check then fails instead
     * of throwing.
     */
    private static Object shown(DashboardNavigationActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void supervisorSeesTheTeamTilesAndATileOpensItsScreenUntilBack() {
        DashboardNavigationActivity activity = loginToDashboard("asha", "asha@123").get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.Linearsupvlue).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearReportId).getVisibility());
        // For the supervisor the employee-only report tile is hidden; employeeSeesOwnTilesOnly
        // checks the reverse pattern for the same three layouts.
        assertEquals(View.GONE, activity.findViewById(R.id.linearReportempId).getVisibility());

        activity.findViewById(R.id.btnAttendanceReportId).performClick();
        assertTrue(shown(activity) instanceof AttendanceReportFragment);
        assertEquals("Attendance Report", activity.getTitle());
        // The spinner fills asynchronously, so the test polls for the expected count instead of
        // asserting once.
        waitUntil(() -> ((android.widget.Spinner) activity.findViewById(R.id.spiEmpCodeId)).getCount() == 4);

        // The first back press pops the report and restores the dashboard; the second has nothing
        // to pop and finishes the activity.
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof DashBoardFragment);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void employeeSeesOwnTilesOnly() {
        DashboardNavigationActivity activity = loginToDashboard("ravi", "ravi@123").get();

        assertEquals(View.GONE, activity.findViewById(R.id.Linearsupvlue).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.linearReportId).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearReportempId).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnMarkAttenDashId).getVisibility());
    }

    @Test
    public void storedPhotoIsShownAsACircle() {
        // The 40x60 source is not square, yet it must fill the 100x100 bounds drawn below.
        Bitmap photo = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        SaveData.setUserImage(context, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));

        DashboardNavigationActivity activity = Robolectric.buildActivity(DashboardNavigationActivity.class).setup().get();
        Drawable drawable = ((ImageView) activity.findViewById(R.id.imageView)).getDrawable();
        Bitmap drawn = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 100, 100);
        drawable.draw(new Canvas(drawn));

        // The centre (50,50) and the top point (50,2) lie inside a circle inscribed in 100x100, 0
        // and 48 pixels from the centre. The corner pixel (3,3) is about 66 pixels away, beyond
        // radius 50, so it must be transparent.
        assertEquals(Color.RED, drawn.getPixel(50, 50));
        assertEquals(Color.RED, drawn.getPixel(50, 2));
        assertEquals(0, Color.alpha(drawn.getPixel(3, 3)));
    }

    @Test
    public void logoutLeadsToTheLoginScreenAndARestartStaysThere() throws Exception {
        ByteArrayOutputStream face = new ByteArrayOutputStream();
        seededFace().compress(Bitmap.CompressFormat.JPEG, 90, face);
        SaveData.setUserImage(context, Base64.encodeToString(face.toByteArray(), Base64.DEFAULT));
        DashboardNavigationActivity activity = loginToDashboard("asha", "asha@123").get();
        // Drawables from the same resource share a ConstantState, so comparing it tells the
        // default user icon apart from a decoded photo.
        Drawable.ConstantState userIcon = context.getDrawable(R.drawable.ic_user).getConstantState();
        assertNotEquals(userIcon, ((ImageView) activity.findViewById(R.id.imageView)).getDrawable().getConstantState());

        activity.findViewById(R.id.btnLogoutDashBoadId).performClick();

        // Logout must start LoginActivity and finish the dashboard, so back cannot return to it.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Empty strings show that the stored user name and password were cleared.
        assertEquals("", SaveData.getUserName(context));
        assertEquals("", SaveData.getUserPasssword(context));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper by two seconds so the splash screen's delayed navigation runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // A different employee logging in afterwards gets the default icon, so the previous user's
        // photo did not survive logout.
        DashboardNavigationActivity next = loginToDashboard("ravi", "ravi@123").get();
        assertEquals(userIcon, ((ImageView) next.findViewById(R.id.imageView)).getDrawable().getConstantState());
    }
}
