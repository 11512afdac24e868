package com.elsadex.instaxminiplay.ui

import androidx.appcompat.app.AlertDialog
import com.elsadex.instaxminiLiPlay.R

/**
 * Builds the dialog for when every upload failed; its positive button only dismisses and starts no
 * retry.
 */
internal class UploadFailedDialogConfig(
    private val activity: MainActivity,
    private val listener: CheckUrlUploadListener
) : (AlertDialog.Builder) -> Unit {
    override fun invoke(dialogBuilder: AlertDialog.Builder) {
        dialogBuilder.b(R.string.app_name)
        dialogBuilder.a(R.string.upload_Failed)
        positiveButtonWithDefaults(
            activity,
            dialogBuilder, null, UploadFailedRetryCallback(listener)
        )
    }
}
