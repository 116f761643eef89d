// Stand-in for the Android support library's ActivityCompat: hands permission calls to the platform.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;

public class ActivityCompat extends ContextCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // This calls the platform method, which needs API 23; the support library also serves
        // older releases.
        activity.requestPermissions(permissions, requestCode);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
