// Stand-in for Firebase Analytics, which no registry here serves: events and screen names are
// written to the log only (no network), and nothing is logged while collection is disabled.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private volatile boolean collectionEnabled = true;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        if (collectionEnabled) {
            Log.d(TAG, "event " + name + (params != null ? " " + params : ""));
        }
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    /**
     * Calls from any thread are logged here, unlike the library, which ignores this call when it
     * is made off the main thread.
     */
    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        if (collectionEnabled) {
            String screenClass = screenClassOverride != null ? screenClassOverride : activity.getClass().getSimpleName();
            Log.d(TAG, "screen " + screenName + " (" + screenClass + ")");
        }
    }
}
