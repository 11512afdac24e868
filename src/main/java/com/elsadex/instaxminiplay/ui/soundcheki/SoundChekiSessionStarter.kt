/*
 * Runs the download offer once per start. It first clears the first-run preference. It then leaves
 * at once, freeing the screen through finish, unless the feature flag is on, there are
 * downloadable uids and the network is available. Otherwise it shows the allow dialog, and each
 * button leads to finish. The feature flag decides whether a later start offers again: Cancel and
 * a successful request clear it, and a failed request keeps it.
 */
package com.elsadex.instaxminiplay.ui.soundcheki

import android.widget.Button
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.database.WeldevikMiniDatabaseHelper
import com.elsadex.instaxminiplay.dialog.DialogFactory
import com.elsadex.instaxminiplay.server.ApiCallback
import com.elsadex.instaxminiplay.server.WeldevikServerClient
import com.elsadex.instaxminiplay.ui.MainActivity
import com.elsadex.instaxminiplay.util.AppPreferences
import com.elsadex.instaxminiplay.util.AppUtils
import com.elsadex.instaxminiplay.util.ResultCode
import com.google.gson.Gson
import logging.Logger

/**
 * The start-up sound cheki download session, run while MainActivity holds the screen
 * (setRequestedStop(true)); the screen is freed at its end. Pictures with sound uploaded before
 * downloads could be allowed (the database's downloadable uids) are offered once: Allow sends
 * their uids to the service and marks those it accepted as downloadable, Do not allow leaves them.
 * Either answer ends the offer.
 */
class SoundChekiSessionStarter(private val activity: MainActivity) {

    fun start(preferences: AppPreferences, db: WeldevikMiniDatabaseHelper) {
        // Cleared before any check, so the first run counts as done whichever way this start ends.
        preferences.setSoundChekiDownloadFirstRun(false)
        val uids = db.getDownloadableUids()
        // Any one of these conditions ends the session without a dialog. With the flag off, the
        // offer never comes back.
        if (!preferences.isV2SoundChekiDownloadEnabled() || uids.isEmpty() || !AppUtils.isNetworkAvailable(activity)) {
            finish()
            return
        }
        val dialog = DialogFactory.createAllowDownloadDialog(activity)
        dialog.findViewById<Button>(R.id.btnCancel).setOnClickListener {
            dialog.dismiss()
            // Turning the flag off makes every later start stop at the check above.
            preferences.setV2SoundChekiDownloadEnabled(false)
            finish()
        }
        dialog.findViewById<Button>(R.id.btnOk).setOnClickListener {
            dialog.dismiss()
            // The whole uid list is sent as one JSON array in a single request.
            WeldevikServerClient.instance.fetchV2DownloadStatus(Gson().toJson(uids), ApiCallback { status, code, failedUids ->
                Logger.instance.info("V2 download status: $status & $code")
                // The reply lists the uids the service could not enable; a later start asks again
                // when the request failed.
                if (status == ResultCode.OK) {
                    // A uid counts as failed only when its quoted form appears in the reply. For
                    // example, uid 12 is matched as "12", so it is not caught by a reply that
                    // lists "123". Every other uid gets status 1.
                    uids.filterNot { failedUids.contains("\"${it.uid}\"") }
                        .forEach { db.updateDownloadStatus(it.uid, 1) }
                    // Cleared only on OK. A failed request leaves the flag on, so the offer
                    // repeats next time.
                    preferences.setV2SoundChekiDownloadEnabled(false)
                }
                finish()
            })
        }
        // A finishing activity gets no dialog. The screen is still released.
        if (!activity.isFinishing) dialog.show() else finish()
    }

    private fun finish() {
        // finish is also reached from the server callback, whose thread is not fixed here, so the
        // screen is released on the UI thread.
        activity.runOnUiThread {
            activity.setRequestedStop(false)
            activity.refreshCurrentScreen()
        }
    }
}
