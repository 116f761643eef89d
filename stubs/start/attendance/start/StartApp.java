// Starts the app here: the stand-in attendance server on the address ConstValue reads, and the app
// from SplashActivity in Robolectric, its host on this machine. It prints each screen a user sees and
// saves it as a picture under target/screens. Run it with: mvn -Pstart test
package attendance.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tortatix.app.employeeattendance.Config.ConstValue;
import com.tortatix.app.employeeattendance.R;
import com.tortatix.app.employeeattendance.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.nio.file.Paths;
import java.time.Duration;

import attendance.server.AttendanceServer;

/**
 * Drives the app through Robolectric against a local AttendanceServer, seeded from seed.json, on
 * the port taken from ConstValue.BASE_URL. It goes from splash to login, enters a username and
 * password, and follows two further started activities to the dashboard. Each screen's visible
 * field hints, field texts and non-empty labels are printed, and the screen is saved as a PNG.
 * next gives up with an AssertionError after 500 polls, and the server is stopped in finally.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AttendanceServer server = AttendanceServer.start(URI.create(ConstValue.BASE_URL).getPort(), Paths.get("stubs/server/seed.json"));
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            show(splash, "splash");
            Activity login = next(splash);
            show(login, "login");
            ((EditText) login.findViewById(R.id.etUserName)).setText("asha");
            ((EditText) login.findViewById(R.id.etPassword)).setText("asha@123");
            login.findViewById(R.id.btnLogin).performClick();
            show(next(next(login)), "dashboard");
        } finally {
            server.stop();
        }
    }

    /** Waits for the activity's next screen, as the app's timers and server answers come in. */
    private static Activity next(Activity activity) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return Robolectric.buildActivity(shadowOf(intent).getIntentClass().asSubclass(Activity.class), intent).setup().get();
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no next screen after " + activity.getLocalClassName());
    }

    private static void show(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + ": " + activity.getTitle());
        print(root);
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (picture: " + file + ")");
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println("   [" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
