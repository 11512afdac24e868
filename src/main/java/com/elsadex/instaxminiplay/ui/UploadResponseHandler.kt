/*
 * Interprets the server's reply to each image upload attempt and forwards progress to the bar on
 * the UI thread. Success marks the record and calls the task's completion, which in the bearer-key
 * flow starts the audio upload. A duplicate rejection shows its own dialog, communication errors
 * resend through the same task until the limit, and any other result uses the task's generic error
 * handler. Every failure path reports a failed reupload to analytics and posts DismissRunnable to
 * the UI thread.
 */
package com.elsadex.instaxminiplay.ui

import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.analytics4.AnalyticsEvents
import com.elsadex.instaxminiplay.server.UploadCallback
import com.elsadex.instaxminiplay.util.ResultCode
import logging.Logger

class UploadResponseHandler(private val task: ImageUploadTask) : UploadCallback {
    override fun onUploadResult(result: ResultCode, responseCode: Int?, message: String) {
        Logger.info("Image upload response from server "+result +" & "+responseCode)
        when (result) {
            // Success marks the row's image uploaded before continuing.
            ResultCode.OK -> {
                WeldevikApplication.dbContext.updateUploadStatus(task.uid, 1, false)
                task.completion.invoke()
            }
            ResultCode.DUPLICATE_DATA_FOUND_SERVER_ERROR -> {
                val dialog = task.activity.buildDialog  ( DuplicateErrorDialogBuilder(task.activity) )
                if (!dialog.isShowing && !task.activity.isFinishing) {
                    dialog.show()
                }
                // responseCode must be non-null here, or !! throws before the dismissal is posted.
                AnalyticsEvents.trackReupload(false, responseCode!!)
                task.activity.runOnUiThread(DismissRunnable(task))
            }
            ResultCode.COMMUNICATION_ERROR -> {
                // Retry up to two more times before giving up.
                task.attempts += 1
                // attempts starts at 0, so the first and second communication errors resend at
                // counts 1 and 2, and the third, at 3, ends the upload.
                if (task.attempts > 2) {
                    task.errorHandler.invoke()
                    AnalyticsEvents.trackReupload(false, responseCode!!)
                    task.activity.runOnUiThread(DismissRunnable(task))
                } else {
                    task.uploadImageFile()
                }
            }
            else -> {
                task.errorHandler.invoke()
                AnalyticsEvents.trackReupload(false, responseCode!!)
                task.activity.runOnUiThread(DismissRunnable(task))
            }
        }

    }

    override fun onProgress(percentageUploaded: Int) {
        task.activity.runOnUiThread(ImageReuploadProgressRunnable(task.progressBar, percentageUploaded))
    }
}
