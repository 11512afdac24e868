/*
 * Fills a dialog builder for a failed upload: the app name as the title, the failure message, and
 * a positive button whose handler ignores its value. positiveButton is called in the activity's
 * scope.
 */
package com.elsadex.instaxminiplay.ui

import androidx.appcompat.app.AlertDialog
import com.elsadex.instaxminiLiPlay.R

class UploadFailedDialogBuilder(
    private val handler: UploadErrorHandler
) : (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        buildUploadFailedDialog(builder)
    }

    fun buildUploadFailedDialog(builder: AlertDialog.Builder) {
        builder.setTitle(R.string.app_name)
        builder.setMessage(R.string.upload_Failed)
        with(handler.getUploadAction().activity) {
            builder.positiveButton(handleClick = NoOpIntCallbackA)
        }
    }
}
