/*
 * Receives the server's answer for one sound re-upload run by an AudioUploadTask. On success it
 * writes the server's data and the done status to the database, shows a success dialog and logs
 * the re-upload. On a communication error it runs the same task again, using the shared counter,
 * until the third such error. Any other status goes to the task's error handler. Progress is
 * passed on to the UI thread.
 */
package com.elsadex.instaxminiplay.ui

import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.analytics4.AnalyticsEvents
import com.elsadex.instaxminiplay.server.UploadCallback
import com.elsadex.instaxminiplay.util.ResultCode
import logging.Logger

/**
 * Handles one upload response: success stores the result and shows a dialog, communication errors
 * retry, and other errors report.
 */
class AudioReuploadListener(private val task: AudioUploadTask) : UploadCallback {
    override fun onUploadResult(status: ResultCode, callbackEvent: Int?, data: String) {
        Logger
            .info("Audio upload response from server " + status + " & " + callbackEvent)
        when (status) {
            ResultCode.OK -> {
                // The server's data is stored as the expiry date, and the upload is then marked
                // done.
                WeldevikApplication.dbContext.updateExpiryDate(task.getUid(), data)
                WeldevikApplication.dbContext.updateUploadStatus(task.getUid(), 1, true)
                val dialog = task.getUploadAction().activity
                    .buildNonCancelableDialog(UploadSuccessDialogBuilder(this))
                // The dialog is not shown while the activity is finishing, so no window is
                // attached to an activity that is closing. The isShowing check keeps a single copy
                // on screen.
                if (!dialog.isShowing && !task.getUploadAction().activity.isFinishing) {
                    dialog.show()
                }
                AnalyticsEvents.trackReupload(true, 0)
            }
            ResultCode.COMMUNICATION_ERROR -> {
                // Retry the upload until more than two communication errors occurred
                task.getAttempts().element++
                if (task.getAttempts().element > 2) {
                    // callbackEvent must be non-null on error, or !! throws.
                    task.getErrorHandler().invoke(callbackEvent!!)
                } else {
                    // Retries reuse this task, so the attempts count carries over and the third
                    // communication error is reported. The retry's own response completes it.
                    task.uploadAudio()
                    return
                }
            }
            else -> {
                // Errors other than communication errors are never retried: the handler gets the
                // code at once.
                task.getErrorHandler().invoke(callbackEvent!!)
            }
        }
        // Completion runs once per upload, after the response that ends it.
        task.getCompletion().invoke()
    }

    override fun onProgress(progress: Int) {
        // Progress arrives on the HTTP thread, so the bar update is posted to the UI thread.
        task.getUploadAction().activity.runOnUiThread(AudioReuploadProgressRunnable(this, progress))
    }

    fun getTask(): AudioUploadTask = task
}
