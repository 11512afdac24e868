/*
 * Handles the server's reply to one audio upload and its progress reports. On success it raises
 * the listener's success count, stores the returned data as the expiry date, marks the upload
 * status and completes with 0. Communication errors resend the same action until the limit is
 * reached. Any other result counts as a failure and completes with the error code.
 */
package com.elsadex.instaxminiplay.ui

import logging.Logger
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.server.UploadCallback
import com.elsadex.instaxminiplay.util.ResultCode as UploadResultCode

internal class AudioUploadListener(private val action: AudioUploadAction) : UploadCallback {
    override fun onUploadResult(status: UploadResultCode, errorCode: Int?, data: String) {
        Logger.instance.info("Audio upload response $status & $errorCode")
        when (status) {
            UploadResultCode.OK -> {
                action.listener.successStage =
                    action.listener.successStage + 1
                WeldevikApplication.dbContext.updateExpiryDate(
                    action.uid,
                    data
                )
                WeldevikApplication.dbContext.updateUploadStatus(
                    action.uid,
                    1,
                    true
                )
                action.completion(0)
            }
            UploadResultCode.COMMUNICATION_ERROR -> {
                // The counter is raised before the check, so the third communication error (count
                // 3) ends retrying: at most three attempts in total.
                action.retryCount.element += 1
                if (action.retryCount.element > 2) {
                    action.listener.failedStage =
                        action.listener.failedStage + 1
                    // errorCode must be non-null here, or !! throws.
                    action.completion(errorCode!!)
                } else {
                    // retry when it is communication error
                    action.performUpload()
                }
            }
            else -> {
                action.listener.failedStage =
                    action.listener.failedStage + 1
                // errorCode must also be non-null here, or !! throws.
                action.completion(errorCode!!)
            }

        }
    }

    override fun onProgress(progress: Int) {
        // The bar update is posted to the UI thread through the activity; progressBar must be
        // non-null by then, or !! throws.
        action.starter.activity.runOnUiThread(
            AudioProgressRunnable(action.starter.progressBar!!, progress)
        )
    }
}
