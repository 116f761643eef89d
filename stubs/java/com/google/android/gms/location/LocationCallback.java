// Stand-in for Google Play services' LocationCallback: receives each update of the location client.
package com.google.android.gms.location;

import android.location.LocationListener;

public abstract class LocationCallback {
    /** The platform listener that delivers to this callback while it is registered. */
    LocationListener listener;

    public void onLocationResult(LocationResult locationResult) {
    }
}
