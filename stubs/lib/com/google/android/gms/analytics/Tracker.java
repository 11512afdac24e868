// Stand-in for Google Analytics' Tracker (see GoogleAnalytics.java): hits are merged with the
// tracker's own fields, kept in memory and logged; nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private static final String TAG = "Tracker";

    private final GoogleAnalytics analytics;
    private final Map<String, String> fields = new HashMap<>();
    private final List<Map<String, String>> sentHits = new ArrayList<>();
    private boolean reportingExceptions;
    private Thread.UncaughtExceptionHandler previousHandler;

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        fields.put("&tid", trackingId);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void setAppVersion(String version) {
        set("&av", version);
    }

    public void setAppId(String appId) {
        set("&aid", appId);
    }

    /**
     * When on, an uncaught exception is kept as a fatal exception hit before the previous
     * handler runs.
     */
    public synchronized void enableExceptionReporting(boolean enable) {
        if (enable && !reportingExceptions) {
            reportingExceptions = true;
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            previousHandler = previous;
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
                Map<String, String> hit = new HashMap<>();
                hit.put("&t", "exception");
                hit.put("&exd", thread.getName() + ": " + error);
                hit.put("&exf", "1");
                send(hit);
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            });
        } else if (!enable && reportingExceptions) {
            reportingExceptions = false;
            Thread.setDefaultUncaughtExceptionHandler(previousHandler);
            previousHandler = null;
        }
    }

    private void set(String key, String value) {
        if (value == null) {
            fields.remove(key);
        } else {
            fields.put(key, value);
        }
    }

    /**
     * Merges the hit over the tracker's fields, keeps it and logs it; dropped while the app is
     * opted out.
     */
    public void send(Map<String, String> params) {
        if (params == null || analytics.getAppOptOut()) {
            return;
        }
        Map<String, String> hit = new HashMap<>(fields);
        hit.putAll(params);
        synchronized (sentHits) {
            sentHits.add(Collections.unmodifiableMap(hit));
        }
        Log.d(TAG, "hit " + hit);
    }

    /** The hits kept so far, oldest first. */
    public List<Map<String, String>> getSentHits() {
        synchronized (sentHits) {
            return new ArrayList<>(sentHits);
        }
    }
}
