// Stand-in for Crashlytics, Fabric's crash reporting kit: it reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
