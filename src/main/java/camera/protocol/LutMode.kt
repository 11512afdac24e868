/*
 * Decodes the 3D LUT byte, 0 off and 1 on, anything else UNKNOWN; the constructor value is not
 * kept as a property.
 */
package camera.protocol

enum class LutMode(value: Int) {
    THREED_LUT_OFF(0),
    THREED_LUT_ON(1),
    UNKNOWN(-1);

    companion object LutModeFactory {
        fun fromByte(byte: Byte): LutMode {
            return when (byte) {
                0.toByte() -> THREED_LUT_OFF
                1.toByte() -> THREED_LUT_ON
                else -> UNKNOWN
            }
        }
    }
}
