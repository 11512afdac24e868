/*
 * Records non-fatal errors to Firebase Crashlytics when the AppPreferences analytics setting is
 * on. initialize must be called first: before that, preferences is null and the !! in each logging
 * method throws. The user and uid variants set extra custom keys, then call logNsError, which sets
 * the code, domain and description keys and records a generic exception.
 */
package com.elsadex.instaxminiplay.analytics4

import android.content.Context
import com.elsadex.instaxminiplay.util.AppPreferences
import com.google.firebase.crashlytics.FirebaseCrashlytics

object CrashReporter {

    private var preferences: AppPreferences? = null

    fun initialize(context: Context) {
        preferences = AppPreferences(context)
        AnalyticsInitializer.initialize(context)
    }

    fun logNsError(code: Int, message: String) {
        if (preferences?.isAnalyticsEnabled()!!) {
            FirebaseCrashlytics.getInstance().setCustomKey("nserror-code", code)
            FirebaseCrashlytics.getInstance().setCustomKey("nserror-domain", "com.example.printapp")
            FirebaseCrashlytics.getInstance().setCustomKey("NSLocalizedDescription", message)
            FirebaseCrashlytics.getInstance().recordException(Exception("Non fatal"))
        }
    }

    fun logErrorWithUser(code: Int, status: String, id: String?, useUsername: Boolean = false) {
        if (preferences?.isAnalyticsEnabled()!!) {
            // useUsername picks the key name: true stores id under Username, false under FileId; a
            // null id sets no key.
            val key = if (useUsername) "Username" else "FileId"
            id?.let { FirebaseCrashlytics.getInstance().setCustomKey(key, it) }
            logNsError(code, status)
        }
    }

    fun logFailureWithUid(
        code: Int,
        message: String,
        uid: String? = "",
        failedUidCount: String? = "",
        username: String? = ""
    ) {
        if (preferences?.isAnalyticsEnabled()!!) {
            // A null argument skips its key, but the default empty strings are still set.
            uid?.let { FirebaseCrashlytics.getInstance().setCustomKey("Uid", it) }
            failedUidCount?.let { FirebaseCrashlytics.getInstance().setCustomKey("FailedUidCount", it) }
            username?.let { FirebaseCrashlytics.getInstance().setCustomKey("Username", it) }
            logNsError(code, message)
        }
    }
}
