/*
 * fetchToken serves the kept token when there is one, and otherwise logs in or registers through
 * WeldevikServerClient. checkConsent builds on fetchToken.
 */
package com.elsadex.instaxminiplay.mapping

import android.content.Context
import android.content.SharedPreferences
import com.elsadex.instaxminiplay.server.ApiCallback
import com.elsadex.instaxminiplay.server.AuthCallback
import com.elsadex.instaxminiplay.server.WeldevikServerClient
import com.elsadex.instaxminiplay.util.AppPreferences
import com.elsadex.instaxminiplay.util.ResultCode
import java.util.UUID

/**
 * Holds the server token. The first time one is needed, the device makes its own account (a
 * random user name and password) and registers it; later it logs in with it. The account and the
 * "Bearer ..." token the server returns are kept in SharedPreferences.
 */
object AppConfig {
    /**
     * Null until loadConfig runs; fetchToken loads it on first use.
     */
    private var preferences: SharedPreferences? = null

    /** The "Bearer ..." token for the server's requests; null until one is loaded or fetched. */
    var bearerToken: String? = null
        private set

    /** Reads the kept token. */
    fun loadConfig(context: Context) {
        // The application context is used, so no screen's context is held by this object.
        preferences = context.applicationContext.getSharedPreferences("server_account", Context.MODE_PRIVATE)
        bearerToken = preferences!!.getString("bearerToken", null)
    }

    /**
     * Gives the kept token, or, with refresh or when none is kept, a new one from the server:
     * registration the first time, login after that. The callback gets null when that fails.
     */
    fun fetchToken(context: Context, refresh: Boolean, callback: (String?) -> Unit) {
        if (preferences == null) loadConfig(context)
        val prefs = preferences!!
        // With a kept token and no refresh, no request is made and the callback runs on the
        // caller's thread.
        if (!refresh && bearerToken != null) {
            callback(bearerToken)
            return
        }
        // With no kept account, fresh random names are made on each try. They are stored only
        // after success, so a failed registration starts over with new ones next time.
        val userName = prefs.getString("userName", null) ?: UUID.randomUUID().toString()
        val password = prefs.getString("password", null) ?: UUID.randomUUID().toString()
        val result = AuthCallback { status, token, _ ->
            // The account is kept only once the server has accepted it.
            if (status == ResultCode.OK) {
                bearerToken = token
                prefs.edit().putString("userName", userName).putString("password", password).putString("bearerToken", token).apply()
            }
            // The callback gets the token whatever the status; by AuthCallback's rule that is null
            // on failure. A failed refresh keeps the old token in bearerToken and in storage.
            callback(token)
        }
        // A stored user name means registration succeeded before, so the account logs in instead.
        if (prefs.contains("userName")) {
            WeldevikServerClient.instance.login(userName, password, result)
        } else {
            WeldevikServerClient.instance.registerUser(context, userName, password, result)
        }
    }

    /**
     * Sends the user's analytics choice to the server, then gives it to the callback; also when no
     * token can be had or the request fails.
     */
    fun checkConsent(context: Context, callback: (Boolean) -> Unit) {
        val appPreferences = AppPreferences(context)
        // The choice is read before any request, so a change made while the request is running is
        // not sent.
        val consent = appPreferences.isAnalyticsEnabled()
        fetchToken(context, false) { token ->
            if (token == null) {
                callback(consent)
            } else {
                WeldevikServerClient.instance.sendAnalytics(consent, appPreferences.getCameraId(),
                        preferences?.getString("userName", null), token, ApiCallback { _, _, _ -> callback(consent) })
            }
        }
    }
}
