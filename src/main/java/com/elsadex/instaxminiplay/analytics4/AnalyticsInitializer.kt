/*
 * Obtains the Firebase Analytics instance for a context; any exception is printed, not rethrown.
 */
package com.elsadex.instaxminiplay.analytics4

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics

object AnalyticsInitializer {
    fun initialize(context: Context){
        try {
            // The returned instance is not kept anywhere.
            FirebaseAnalytics.getInstance(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
