package camera.protocol

/**
 * fromByte never fails. Bytes other than 0x01 and 0x02 read as SHOOTING_DATE, the same as 0x00.
 */
enum class DateType (val value: Int){
    SHOOTING_DATE(0), // Photo shoot date/time
    FC_RELEASE_DATE(1), // FC shutter release date/time
    PRINT_DATE(2); // Print date

    companion object DateTypeFactory {
        fun fromByte(byte: Byte): DateType {
            return when (byte) {
                0x01.toByte() -> FC_RELEASE_DATE
                0x02.toByte() -> PRINT_DATE
                else -> SHOOTING_DATE
            }
        }
    }
}
