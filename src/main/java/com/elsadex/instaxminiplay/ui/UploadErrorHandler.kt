/*
 * Shows a non-cancelable upload failed dialog after a failed reupload, unless that dialog is
 * already showing or the activity is finishing. In either case it reports the failure and its
 * error code to analytics.
 */
package com.elsadex.instaxminiplay.ui

import com.elsadex.instaxminiplay.analytics4.AnalyticsEvents

class UploadErrorHandler(
    private val uploadAction: AudioReuploadAction
) : (Int) -> Unit {
    override fun invoke(errorCode: Int) {
        showUploadError(errorCode)
    }

    fun showUploadError(errorCode: Int) {
        val dialog = uploadAction.activity
            .buildNonCancelableDialog(UploadFailedDialogBuilder(this))
        if (!dialog.isShowing && !uploadAction.activity.isFinishing) {
            dialog.show()
        }
        AnalyticsEvents.trackReupload(false, errorCode)
    }

    fun getUploadAction(): AudioReuploadAction = uploadAction
}
