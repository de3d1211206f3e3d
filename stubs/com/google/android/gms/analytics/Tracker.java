// Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker (Play Services analytics is
// not available here): a hit is the tracker's screen name plus the hit's parameters, written to the
// log instead of the network.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker {

    private String screenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new LinkedHashMap<>();
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        hit.putAll(params);
        // Only logs the hit, where the Analytics Tracker queues it for dispatch.
        Log.i("Analytics", "hit " + hit);
    }
}
