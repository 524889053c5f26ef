// Stand-in for GoogleAnalytics of Google Play services analytics.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    // The tracker configuration resource is not read.
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
