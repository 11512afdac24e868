package app.bluetooth.connection

import android.graphics.Bitmap
import app.device.counters.PrinterStatus
import app.weldevik.session.LiveViewController
import camera.protocol.FlashMode
import camera.protocol.SleepTimeout
import camera.protocol.StatusCode

/**
 * Data handler whose items are LiveViewController, plus image, status, camera settings and raw
 * bytes.
 */
interface PrinterView : DataHandler<LiveViewController> {

    fun onImage(image: Bitmap?)
    fun onInfo(info: PrinterStatus)
    fun onStatus(status: StatusCode?)
    fun onCameraSettingsUpdated(timer: SleepTimeout, flash: FlashMode)
    fun onToggle(on: Boolean)
    fun onRawData(data: ByteArray)
    fun onPrintCompleted()
    fun onCapturedImageReceivingStart()
}
