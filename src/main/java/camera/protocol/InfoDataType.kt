/*
 * Decodes info data type bytes 0x00 to 0x03 into four kinds; any other byte yields UNKNOWN, whose
 * -1 value fromByte never matches.
 */
package camera.protocol

enum class InfoDataType(val value: Int) {
    SERIAL_NO_OR_SSID(0),
    LIGHT_PEN_S_OR_N(1),
    BRIGHTNESS_DATA(2),
    BT_ADDRESS_OR_MAC_ADDRESS(3),
    UNKNOWN(-1);

    companion object InfoDataTypeFactory {
        fun fromByte(byte: Byte): InfoDataType {
            return when (byte) {
                0x00.toByte() -> SERIAL_NO_OR_SSID
                0x01.toByte() -> LIGHT_PEN_S_OR_N
                0x02.toByte() -> BRIGHTNESS_DATA
                0x03.toByte() -> BT_ADDRESS_OR_MAC_ADDRESS
                else -> UNKNOWN
            }
        }
    }
}
