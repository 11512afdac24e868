package com.elsadex.instaxminiplay.ui

import androidx.appcompat.app.AlertDialog
import com.elsadex.instaxminiLiPlay.R

/**
 * Builds the dialog for when every upload succeeded; its positive button dismisses through the
 * listener.
 */
internal class UploadSuccessDialogConfig(
    private val activity: MainActivity,
    private val listener: CheckUrlUploadListener
) : (AlertDialog.Builder) -> Unit {
    override fun invoke(dialogBuilder: AlertDialog.Builder) {
        dialogBuilder.b(R.string.app_name)
        dialogBuilder.a(R.string.upload_success)
        positiveButtonWithDefaults(
            activity,
            dialogBuilder, null, DialogConfirmCallback(listener)
        )
    }
}
