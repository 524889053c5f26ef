// Stand-in for Tracker of Google Play services analytics: hits are kept in a list, not sent.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    public final List<Map<String, String>> hits = new ArrayList<>();
    private String screenName;

    // Exception reports, the advertising id and automatic screen views are not collected here.
    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAdvertisingIdCollection(boolean enable) {
    }

    public void enableAutoActivityTracking(boolean enable) {
    }

    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>();
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        hit.putAll(params);
        hits.add(hit);
    }
}
