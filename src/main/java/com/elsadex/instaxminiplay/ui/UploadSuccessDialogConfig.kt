/*
 * Fills an AlertDialog builder for the case where every upload succeeded. It sets the app name as
 * the title and the success message, and adds a positive button whose click calls the listener's
 * dismissCallback.
 */
package com.elsadex.instaxminiplay.ui

import androidx.appcompat.app.AlertDialog
import com.elsadex.instaxminiLiPlay.R

internal class UploadSuccessDialogConfig(
    private val activity: MainActivity,
    private val listener: CheckUrlUploadListener
) : (AlertDialog.Builder) -> Unit {
    override fun invoke(dialogBuilder: AlertDialog.Builder) {
        dialogBuilder.setTitle(R.string.app_name)
        dialogBuilder.setMessage(R.string.upload_success)
        // positiveButton is resolved in the activity's scope through with.
        with(activity) {
            dialogBuilder.positiveButton(handleClick = DialogConfirmCallback(listener))
        }
    }
}
