/*
 * Fills a dialog builder for a successful upload with the app name as the title and the success
 * message. The activity is reached through the listener's task and upload action, so
 * positiveButton can be called in its scope with a handler that ignores its value.
 */
package com.elsadex.instaxminiplay.ui

import androidx.appcompat.app.AlertDialog
import com.elsadex.instaxminiLiPlay.R

class UploadSuccessDialogBuilder(
    private val listener: AudioReuploadListener
) : (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        buildUploadSuccessDialog(builder)
    }

    fun buildUploadSuccessDialog(builder: AlertDialog.Builder) {
        builder.setTitle(R.string.app_name)
        builder.setMessage(R.string.upload_success)
        with(listener.getTask().getUploadAction().activity) {
            builder.positiveButton(handleClick = NoOpIntCallbackB)
        }
    }
}
