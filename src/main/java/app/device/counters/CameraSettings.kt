package app.device.counters

import camera.protocol.FlashMode
import camera.protocol.LutMode
import camera.protocol.SleepTimeout

class CameraSettings {
    var flashMode: FlashMode = FlashMode.AUTO
        private set
    private var lutMode: LutMode = LutMode.THREED_LUT_OFF
    fun setFlashMode(b: Byte) {
        // The raw byte is mapped through FlashMode.factory and kept as flashMode.
        this.flashMode = FlashMode.fromByte(b)
    }

    var timerMode: SleepTimeout = SleepTimeout.OFF
        private set
    fun applyLutMode( b: Byte) {
        this.lutMode = LutMode.fromByte(b)
    }

    /// 転送待ちの件数
    var uploadCount: Int = 0
        private set

    fun setSleepTimeoutPrinter(sleepTimeoutPrinter: Int) {
    }

    fun setSleepTimeoutCamera(sleepTimeoutCamera: Int) {
    }

    fun setObstructionSensor( obstructionSensor: Byte) {
    }

    /// 転送待ちの件数
    fun setUploadCount( value: Byte) {
        // Signed conversion, so a byte above 127 gives a negative count.
        this.uploadCount = value.toInt()
    }
}
