// Stand-in for Google Analytics (play-services-analytics): its implementation AAR
// (play-services-analytics-impl) is not served by any registry here. No network: trackers keep
// the hits they are given and write them to the log.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private volatile boolean appOptOut;

    private GoogleAnalytics() {
    }

    /**
     * The context is ignored in this stub, unlike the library, which builds its instance from it.
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }

    /** While opted out, every tracker of this instance drops its hits. */
    public void setAppOptOut(boolean optOut) {
        appOptOut = optOut;
    }

    public boolean getAppOptOut() {
        return appOptOut;
    }
}
