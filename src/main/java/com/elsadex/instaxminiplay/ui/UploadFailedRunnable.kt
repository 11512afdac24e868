/*
 * Handles a missing bearer key on the UI thread: closes the progress dialog, shows the
 * upload-failed message with 1017 unless it is already showing or the activity is finishing,
 * clears loading and reports a failed reupload with 1017.
 */
package com.elsadex.instaxminiplay.ui

import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.analytics4.AnalyticsEvents

class UploadFailedRunnable(private val activity: MainActivity, private val tokenResult: TokenResultAction) : Runnable {
    override fun run() {
        tokenResult.dialog.dismiss()
        val dialog = activity.buildDialog { run {
            setTitle(R.string.app_name)
            setMessage(activity.getString(R.string.upload_Failed) + "(1017)")
            with(this@UploadFailedRunnable.activity) {
                positiveButton {}
            }
        }}
        if (!dialog.isShowing && !activity.isFinishing) {
            dialog.show()
        }
        activity.setLoading(false)
        AnalyticsEvents.trackReupload(false, 1017)
    }
}
