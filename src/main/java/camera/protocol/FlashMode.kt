/*
 * Decodes the flash-mode byte; 0x00 and any unrecognised byte both fall back to AUTO.
 */
package camera.protocol

enum class FlashMode (val value: Int) {
    AUTO(0x00),
    ON(0x01),
    OFF(0x02);

    companion object FlashModeFactory {
        fun fromByte(byte: Byte): FlashMode {
            return when (byte) {
                0x01.toByte() -> ON
                0x02.toByte() -> OFF
                else -> AUTO
            }
        }
    }
}
