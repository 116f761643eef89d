// Stand-in for Google Play services' LocationRequest: how often to ask for fixes. The stand-in client
// always asks the GPS provider, the high-accuracy one.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /**
     * Both intervals start at 0 here, where the real request defaults to one hour.
     */
    long interval;
    long fastestInterval;

    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        this.fastestInterval = millis;
        return this;
    }
}
