/*
 * Asks at the end of setup whether to connect a device, and goes to MainActivity either way. The
 * connect button and permission results run the base class permission check with openMain as the
 * callback. Skipping, and request 1002 results while a device is connected, go through
 * completeSetup instead. completeSetup logs the setup choices and clears the first-run flag before
 * finishing.
 */
package com.elsadex.instaxminiplay.ui.config

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.analytics.WeldevikAnalytics
import com.elsadex.instaxminiplay.analytics4.AnalyticsEvents
import com.elsadex.instaxminiplay.analytics4.YesNoChoice
import com.elsadex.instaxminiplay.ui.BaseWeldevikActivity
import com.elsadex.instaxminiplay.ui.MainActivity
import kotlinx.android.synthetic.main.activity_connection_guidance.*

class ConnectionGuidanceActivity : BaseWeldevikActivity() {

    // Image access is logged YES or NO depending on whether WRITE_EXTERNAL_STORAGE is held, but
    // terms acceptance is logged YES unconditionally.
    private fun logSetupChoices() {
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            WeldevikAnalytics.shared.logAllowImageAccess(YesNoChoice.YES.label)
        } else {
            WeldevikAnalytics.shared.logAllowImageAccess(YesNoChoice.NO.label)
        }

        WeldevikAnalytics.shared.logAcceptTerms(YesNoChoice.YES.label)
    }

    // Passes true to MainActivity.start, where completeSetup passes false. It logs nothing and
    // leaves the first-run flag untouched.
    private fun openMain() {
        MainActivity.start(this, true)
        finish()
    }

    // Steps run in order: log choices, start MainActivity with false, clear the first-run flag,
    // then finish.
    private fun completeSetup() {
        logSetupChoices()
        MainActivity.start(this, false)
        preferences.setFirstRun(false)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result 1002 completes setup after a 1000 ms delay, and only while a device is connected.
        // Otherwise it does nothing.
        if (requestCode == 1002) {
            if (WeldevikApplication.isDeviceConnected) {
                // Handler() binds to the calling thread's looper, here the main thread, so
                // completeSetup runs on the UI thread.
                Handler().postDelayed({ completeSetup() }, 1000)
            }
        } else if (requestCode == RC_PERMISSIONS) {
            // Re-runs the same check as the connect button, so either path reaches openMain only
            // through that callback.
            checkPermissionGranted { openMain() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connection_guidance)

        // When a shared link is pending, connect is disabled and dimmed to 30% opacity.
        if (WeldevikApplication.deepLinkUrl != null) {
            btnConnect.isEnabled = false
            btnConnect.alpha = 0.3f
            AnalyticsEvents.trackSoundchekiDownloadStart()
        }

        // Declining still completes setup, so the first-run flag is cleared without any permission
        // check.
        btnNotConnect.setOnClickListener {
            WeldevikAnalytics.shared.logStartBtConnection(YesNoChoice.NO.label)
            completeSetup()
        }

        // Unlike declining, this path does not clear the first-run flag here.
        btnConnect.setOnClickListener {
            WeldevikAnalytics.shared.logStartBtConnection(YesNoChoice.YES.label)
            checkPermissionGranted { openMain() }
        }
    }

    companion object Launcher {

        /**
         * Request code that onActivityResult matches for permission results; within this class it
         * is only read.
         */
        private var RC_PERMISSIONS = 100

        fun launch(context: Context) {
            val intent = Intent(context, ConnectionGuidanceActivity::class.java)
            context.startActivity(intent)
        }
    }
}
