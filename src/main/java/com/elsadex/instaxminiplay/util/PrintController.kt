/*
 * Works as a chain of callbacks. sendPrintImage builds the JPEG and opens the progress dialog,
 * then starts the transfer session. A successful transfer leads to startPrint, and any failure, or
 * the end of the print, leads to finish. progressDialog is the shared state: handlers on device
 * threads update it only through runOnUiThread, and finish dismisses it before reporting. When
 * either session reports onFinished, the session waits behind the activity's timed dialog, which
 * resumes it. This requires activity to be a BaseWeldevikActivity.
 */
package com.elsadex.instaxminiplay.util

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import app.bluetooth.connection.AppContext
import app.bluetooth.connection.DataHandler
import app.bluetooth.connection.ResultCode
import app.device.counters.DeviceInfo
import app.weldevik.session.PrintImageSession
import app.weldevik.session.PrintImageTransferSession
import camera.protocol.PicOption
import camera.protocol.StatusCode
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.dialog.ProgressDialog
import com.elsadex.instaxminiplay.ui.BaseWeldevikActivity
import logging.Logger
import java.io.ByteArrayOutputStream

/**
 * Prints the picture at imagePath on the connected printer: the picture is made the printer's size
 * and sent as JPEG, then printed. dialog, when given, is closed once the print is done;
 * completion learns whether it was printed. The device answers on a background thread, so the
 * screen is only touched through runOnUiThread.
 */
class PrintController(
    private val activity: Activity,
    private val imagePath: String,
    private val dialog: Dialog?,
    private val completion: (Boolean) -> Unit
) {
    private var progressDialog: ProgressDialog? = null

    /** richMode asks the printer for its rich colour mode. */
    fun sendPrintImage(richMode: Boolean) {
        // deviceInfo stays null until a device has been identified. That case ends at once with
        // the not-connected message.
        val deviceInfo = AppContext.getInstance().deviceInfo
        if (deviceInfo == null) {
            finish(ResultCode.NOT_INITIALIZE, null)
            return
        }
        val image = makePrintImage(deviceInfo)
        if (image == null) {
            Logger.instance.error("PrintController: picture not readable $imagePath")
            // No dialog has been opened yet, so completion runs directly on the calling thread and
            // no message is shown.
            completion(false)
            return
        }
        // Kept in a field so that both session handlers and finish can reach the same dialog.
        progressDialog = ProgressDialog(activity).apply {
            setMessage(activity.getString(R.string.printing))
            setProgress(0)
            show()
        }
        val option = if (richMode) PicOption.RICH_MODE else PicOption.NONE
        AppContext.getInstance().startPrintImageTransfer(image, option, object : DataHandler<PrintImageTransferSession> {
            // Captured from onItem so that onFinished can resume this transfer.
            private var session: PrintImageTransferSession? = null

            override fun onItem(item: PrintImageTransferSession) {
                session = item
            }

            // The transfer fills the first half of the bar, the print the second.
            override fun onProgress(progress: Int) {
                // The transfer's 0–100 maps to 0–50; for example, a transfer progress of 60 shows
                // 30.
                activity.runOnUiThread { progressDialog?.setProgress(progress / 2) }
            }

            // The printer is still printing: wait, then carry on.
            override fun onFinished() {
                activity.runOnUiThread { waitWhilePrinting { session?.resume() } }
            }

            override fun onMessage(error: ResultCode, status: StatusCode?) {
                // Only a successful transfer starts the print. A failed transfer reports the error
                // and prints nothing.
                if (error == ResultCode.OK) startPrint() else finish(error, status)
            }
        })
    }

    private fun startPrint() {
        AppContext.getInstance().startPrintImage(object : DataHandler<PrintImageSession> {
            private var session: PrintImageSession? = null

            override fun onItem(item: PrintImageSession) {
                session = item
            }

            override fun onProgress(progress: Int) {
                // The print fills the second half of the bar: a print progress of 60 shows 50 + 30
                // = 80.
                activity.runOnUiThread { progressDialog?.setProgress(50 + progress / 2) }
            }

            override fun onFinished() {
                activity.runOnUiThread { waitWhilePrinting { session?.resume() } }
            }

            override fun onMessage(error: ResultCode, status: StatusCode?) {
                // The print's result, success or error, always ends the job.
                finish(error, status)
            }
        })
    }

    /** The activity's "now printing" dialog, which runs resume when it closes. */
    private fun waitWhilePrinting(resume: () -> Unit) {
        (activity as BaseWeldevikActivity).showTimedErrorDialog(resume)
    }

    private fun finish(result: ResultCode, status: StatusCode?) {
        // finish is called from device callbacks, so the dialogs and completion are handled on the
        // UI thread.
        activity.runOnUiThread {
            progressDialog?.dismiss()
            progressDialog = null
            when (result) {
                // OK closes the caller's dialog, and CANCELLED ends silently. Every other result
                // shows a message; errors other than NOT_INITIALIZE use the text from
                // WeldevikErrorMessages.
                ResultCode.OK -> dialog?.dismiss()
                ResultCode.CANCELLED -> Unit
                ResultCode.NOT_INITIALIZE -> showMessage(R.string.communication_error,
                    activity.getString(R.string.not_connected_to_the_sound_cheki_device))
                else -> showMessage(R.string.app_name, WeldevikErrorMessages.getErrorMessage(activity, result, status))
            }
            // Runs after any message has been opened, and is true only for OK.
            completion(result == ResultCode.OK)
        }
    }

    private fun showMessage(title: Int, message: String) {
        // No alert is built for an activity that is already finishing.
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.dialog_ok, null)
            .show()
    }

    /**
     * The picture turned to the printer's orientation and fitted, centred on white, into the
     * printer's width and height, as JPEG bytes; null when the file cannot be read.
     */
    private fun makePrintImage(deviceInfo: DeviceInfo): ByteArray? {
        var picture = ImageUtils.loadOrientedBitmap(imagePath) ?: return null
        // Missing, zero or negative printer sizes fall back to the picture's own size. In that
        // case the picture is copied without scaling.
        val width = deviceInfo.imageWidth?.toInt()?.takeIf { it > 0 } ?: picture.width
        val height = deviceInfo.imageHeight?.toInt()?.takeIf { it > 0 } ?: picture.height
        // The picture is turned when its orientation differs from the printer's. For example, a
        // 4000×3000 picture for a 600×800 printer becomes 3000×4000. A square picture is never
        // turned.
        if ((picture.width > picture.height) != (width > height) && picture.width != picture.height) {
            picture = ImageUtils.rotate(picture, 90)
        }
        // The smaller ratio makes the whole picture fit. For example, 3000×4000 into 600×800 gives
        // min(0.2, 0.2) = 0.2, which is 600×800 at 0,0. A 1000×1000 picture gives 0.6, which is
        // 600×600 at left 0, top 100.
        val scale = minOf(width.toFloat() / picture.width, height.toFloat() / picture.height)
        val w = Math.round(picture.width * scale)
        val h = Math.round(picture.height * scale)
        val left = (width - w) / 2
        val top = (height - h) / 2
        val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(picture, null, Rect(left, top, left + w, top + h), Paint(Paint.FILTER_BITMAP_FLAG))
        // The printer's quality is used only when it is in 1..100. Otherwise the JPEG is saved at
        // 100.
        val quality = deviceInfo.imageQuality?.toInt()?.takeIf { it in 1..100 } ?: 100
        val stream = ByteArrayOutputStream()
        output.compress(Bitmap.CompressFormat.JPEG, quality, stream)
        return stream.toByteArray()
    }
}
