// Stand-in for Google Play services' fused location client: hands each request on to the platform's
// LocationManager (GPS provider) and delivers its fixes to the callback on the given looper. As the
// real client does, it refuses an app without a location permission, and a callback registered again
// replaces its earlier registration.
package com.google.android.gms.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;

import java.util.Collections;

public class FusedLocationProviderClient {
    private final Activity activity;
    private final LocationManager locationManager;

    FusedLocationProviderClient(Activity activity) {
        this.activity = activity;
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    public void requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Location updates need ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        removeLocationUpdates(callback);
        callback.listener = location ->
                callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
        // This asks at the longer of the two intervals; the real client aims at interval and
        // allows updates as often as fastestInterval.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                Math.max(request.fastestInterval, request.interval), 0f, callback.listener, looper);
    }

    public void removeLocationUpdates(LocationCallback callback) {
        if (callback.listener != null) {
            locationManager.removeUpdates(callback.listener);
            callback.listener = null;
        }
    }
}
