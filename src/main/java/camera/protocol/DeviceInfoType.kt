/*
 * Maps the nine device-information type codes, 0x00 through 0x08, to enum entries, and each entry
 * keeps its byte in code. fromCode returns null for any other byte, so callers must handle an
 * unrecognised code.
 */
package camera.protocol

enum class DeviceInfoType (val code : Byte){
    MANUFACTURER_NAME(0x00),
    MODEL_NUMBER(0x01),
    SERIAL_NUMBER(0x02),
    HW_REVISION(0x03),
    FW_REVISION(0x04),
    SW_REVISION(0x05),
    SYSTEM_ID(0x06),
    REGULATORY_DATA(0x07),
    PNP_ID(0x08);

    companion object DeviceInfoTypeFactory {

        /**
         * The match is an exact byte comparison, so 0x09 or any negative byte yields null.
         */
        fun fromCode(code: Byte): DeviceInfoType? {
            return when (code) {
                0x00.toByte() -> MANUFACTURER_NAME
                0x01.toByte() -> MODEL_NUMBER
                0x02.toByte() -> SERIAL_NUMBER
                0x03.toByte() -> HW_REVISION
                0x04.toByte() -> FW_REVISION
                0x05.toByte() -> SW_REVISION
                0x06.toByte() -> SYSTEM_ID
                0x07.toByte() -> REGULATORY_DATA
                0x08.toByte() -> PNP_ID
                else -> null
            }
        }
    }

}
