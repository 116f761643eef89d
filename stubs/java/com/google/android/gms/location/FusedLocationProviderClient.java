// Stand-in for Google Play services' fused location client: hands each request on to the platform's
// LocationManager (GPS provider) and delivers its fixes to the callback on the given looper.
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.Collections;

public class FusedLocationProviderClient {
    private final LocationManager locationManager;

    FusedLocationProviderClient(Activity activity) {
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    public void requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        LocationListener listener = location ->
                callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                Math.max(request.fastestInterval, request.interval), 0f, listener, looper);
    }
}
