package app.device.counters

import camera.protocol.FlashMode
import camera.protocol.LutMode
import camera.protocol.SleepTimeout

class CameraSettings {
    var paperType: FlashMode = FlashMode.AUTO
        private set
    private var lutMode: LutMode = LutMode.THREED_LUT_OFF
    fun setPaperType(b: Byte) {
        // The raw byte is mapped through FlashMode.factory and kept as paperType.
        this.paperType = FlashMode.fromByte(b)
    }

    var quality: SleepTimeout = SleepTimeout.OFF
        private set
    fun applyLutMode( b: Byte) {
        this.lutMode = LutMode.fromByte(b)
    }

    /// 濃度
    var density: Int = 0
        private set

    fun onPrinterEvent(sleepTimeoutPrinter: Int) {
    }

    fun onCameraEvent(sleepTimeoutCamera: Int) {
    }

    fun onSensorEvent( obstructionSensor: Byte) {
    }

    /// 濃度
    fun setDensity( value: Byte) {
        // Signed conversion, so a byte above 127 gives a negative density.
        this.density = value.toInt()
    }
}
