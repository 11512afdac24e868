package com.elsadex.instaxminiplay.ui

import android.view.View
import app.bluetooth.connection.ResultCode
import camera.protocol.OutputKind
import camera.protocol.StatusCode
import com.elsadex.instaxminiplay.ViewIdResources

/**
 * Runs when the job ends; it restores the screen and picks the closing dialog from the stage
 * counters.
 */
internal class ResultHandlerRunnable(
    private val listener: CheckUrlUploadListener,
    private val starter: CheckUrlUploadStarter,
    private val resultCode: ResultCode,
    private val statusCode: StatusCode?
) : Runnable {
    override fun run() {
        val activity1 = starter.activity
        val view1 = activity1 .findViewById<View>(ViewIdResources.view)
            view1.keepScreenOn = false
            activity1 .setFrameButtonSelected(false)
            starter.progressDialog.dismiss()
            // An error during processing resets all counters so the next job starts from zero,
            // then reports the error.
            if (resultCode != ResultCode.OK && activity1 .isProcessing) {
                listener.uploadStage = 0
                listener.successStage = 0
                listener.failedStage = 0
                activity1 .setRequestedStop(false)
                activity1 .handleConnectionError(resultCode, statusCode, CompletionCallback(listener))
                activity1 .refreshCurrentScreen()
            } else if (listener.uploadStage == 0 || listener.outputKind == OutputKind.PRINTED_IMAGE) {
                // Nothing was uploaded, or the output was printed, so no summary dialog is shown.
                listener.dismissCallback()
            } else if (listener.uploadStage == listener.successStage) {
                // Every upload succeeded, e.g. uploadStage 3 and successStage 3.
                val dialog = activity1 .buildNonCancelableDialog(
                    UploadSuccessDialogConfig(
                        activity1 ,
                        listener
                    )
                )
                // Only shows the dialog while the activity is not finishing.
                if (!dialog.isShowing && !activity1 .isFinishing) {
                    dialog.show()
                }
            } else if(listener.uploadStage == listener.failedStage) {
                // Every upload failed, e.g. uploadStage 3 and failedStage 3.
                val dialog = activity1 .buildNonCancelableDialog(
                    UploadFailedDialogConfig(
                        activity1 ,
                        listener
                    )
                )

                if (!dialog.isShowing && !activity1 .isFinishing) {
                    dialog.show()
                }
            } else {
                // A mix of results, e.g. 3 uploads with 2 successes and 1 failure.
                val dialog = activity1 .buildNonCancelableDialog(
                    PartialFailDialogConfig(
                        activity1 ,
                        listener
                    )
                )

                if (!dialog.isShowing && !activity1 .isFinishing) {
                    dialog.show()
                }
            }
    }
}
