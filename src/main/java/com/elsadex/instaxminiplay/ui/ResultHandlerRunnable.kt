/*
 * Ends a transfer. It turns off keep-screen-on, deselects the frame button and dismisses the
 * progress dialog, then chooses what to show from the result code and the stage counters. A failed
 * result while the activity is processing resets every counter and passes the error to the
 * activity. Otherwise the counts decide between plain dismissal and the success, failure or
 * partial-failure dialog.
 */
package com.elsadex.instaxminiplay.ui

import android.view.View
import app.bluetooth.connection.ResultCode
import camera.protocol.OutputKind
import camera.protocol.StatusCode
import com.elsadex.instaxminiplay.ViewIdResources

internal class ResultHandlerRunnable(
    private val listener: CheckUrlUploadListener,
    private val starter: CheckUrlUploadStarter,
    private val resultCode: ResultCode,
    private val statusCode: StatusCode?
) : Runnable {
    override fun run() {
        val activity = starter.activity
        val view = activity.findViewById<View>(ViewIdResources.view)
            view.keepScreenOn = false
            activity.setFrameButtonSelected(false)
            starter.progressDialog.dismiss()
            // Resetting the three counters here means the next transfer starts counting from zero.
            if (resultCode != ResultCode.OK && activity.isProcessing) {
                listener.uploadStage = 0
                listener.successStage = 0
                listener.failedStage = 0
                activity.setRequestedStop(false)
                activity.handleConnectionError(resultCode, statusCode, CompletionCallback(listener))
                activity.refreshCurrentScreen()
            } else if (listener.uploadStage == 0 || listener.outputKind == OutputKind.PRINTED_IMAGE) {
                listener.dismissCallback()
            } else if (listener.uploadStage == listener.successStage) {
                val dialog = activity.buildNonCancelableDialog(
                    UploadSuccessDialogConfig(
                        activity,
                        listener
                    )
                )
                // A dialog is not shown on a finishing activity.
                if (!dialog.isShowing && !activity.isFinishing) {
                    dialog.show()
                }
            } else if(listener.uploadStage == listener.failedStage) {
                val dialog = activity.buildNonCancelableDialog(
                    UploadFailedDialogConfig(
                        activity,
                        listener
                    )
                )

                if (!dialog.isShowing && !activity.isFinishing) {
                    dialog.show()
                }
            } else {
                val dialog = activity.buildNonCancelableDialog(
                    PartialFailDialogConfig(
                        activity,
                        listener
                    )
                )

                if (!dialog.isShowing && !activity.isFinishing) {
                    dialog.show()
                }
            }
    }
}
