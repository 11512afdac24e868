/*
 * Fills an AlertDialog builder for the case where only some uploads failed. It sets the app name
 * as the title and the partial-failure message, and adds a positive button whose click calls the
 * listener's dismissCallback.
 */
package com.elsadex.instaxminiplay.ui

import androidx.appcompat.app.AlertDialog
import com.elsadex.instaxminiLiPlay.R

internal class PartialFailDialogConfig(
    private val activity: MainActivity,
    private val listener: CheckUrlUploadListener
) : (AlertDialog.Builder) -> Unit {
    override fun invoke(dialogBuilder: AlertDialog.Builder) {
        dialogBuilder.setTitle(R.string.app_name)
        dialogBuilder.setMessage(R.string.upload_Failed_partial)
        // positiveButton is resolved in the activity's scope through with.
        with(activity) {
            dialogBuilder.positiveButton(handleClick = PartialFailRetryCallback(listener))
        }
    }
}
