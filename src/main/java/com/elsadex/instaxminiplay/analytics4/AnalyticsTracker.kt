/*
 * Holds the single Google Analytics tracker that AnalyticsEvents sends its hits through.
 * initialize must run first; until it succeeds, tracker stays null and send drops hits silently.
 */
package com.elsadex.instaxminiplay.analytics4

import android.content.Context
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker

object AnalyticsTracker {

    private var analytics: GoogleAnalytics? = null
    private var tracker: Tracker? = null

    fun initialize(context: Context) {
        // Any exception is printed and swallowed, so a failed setup leaves tracker null instead of
        // crashing the caller.
        try {
            // Initialize the GoogleAnalytics instance
            analytics = GoogleAnalytics.getInstance(context)
            tracker = analytics?.newTracker("UA-XXXXXXXX-X")
            tracker?.enableExceptionReporting(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun send(bundle: Map<String, String>) {
        tracker?.send(bundle)
    }
}
