/*
 * Maps one-byte status codes to enum entries, and serves as the status type that each ErrorCode
 * carries. The codes group by high nibble: 0x00 to 0x02 for success or busy, 0x7F for pending,
 * 0x8x for request errors, 0x9x for battery, 0xAx for firmware update, 0xBx for camera and printer
 * faults, 0xCx for memory and printing, and 0xFx for abnormalities.
 */
package camera.protocol

/**
 * Response status codes as received from the camera / printer.
 */
enum class StatusCode(val code: Int) {
    OK(0x00),
    PRINTER_BUSY(0x01),
    CAMERA_BUSY(0x02),
    PENDING_RESPONSE(0x7F),
    SID_NOT_SUPPORTED(0x80),
    PARAMETER_ERROR(0x81),
    SEQUENCE_ERROR(0x82),
    OTHER_USED_ERROR(0x83),
    SECURITY_CODE_ERROR(0x84),
    TIME_OUT_ERROR(0x85),
    LOW_POWER_ERROR(0x90),
    BATTERY_NO_MOUNT_ERROR(0x91),
    BATTERY_OVERHEAT_ERROR(0x92),
    BATTERY_CHARGE_FAULT_ERROR(0x93),
    FIRMWARE_NO_UPDATE_DATA_ERROR(0xA0),
    FIRMWARE_UPDATE_DATA_ERROR(0xA1),
    FIRMWARE_UPDATE_DATA_FAILURE_ERROR(0xA2),
    FIRMWARE_UPDATE_SDCARD_ERROR(0xA3),
    CAMERA_COVER_OPEN_ERROR(0xB0),
    CAMERA_NO_FILM_ERROR(0xB1),
    CAMERA_NO_PAPER_ERROR(0xB2),
    CAMERA_IMAGE_ERROR(0xB3),
    CAMERA_JAMMED_ERROR(0xB4),
    CAMERA_PRINT_FAULT_ERROR(0xB5),
    MEMORY_FULL_ERROR(0xC0),
    POST_VIEW_PRINT_ERROR(0xC1),
    NOW_PRINTING_ERROR(0xC2),
    SW_ABNORMALITY_ERROR(0xF0),
    HW_ABNORMALITY_ERROR(0xF1),
    MECHA_ABNORMALITY_ERROR(0xF2),
    /**
     * UNKNOWN's -1 is never matched by fromCode; UNKNOWN is simply what any unlisted code returns,
     * such as 0x03 or 0xB6.
     */
    UNKNOWN(-1);

    /**
     * Returning an instance of status code according to the integer argument
     */
    companion object StatusCodeFactory {
        /**
         * The parameter is an Int, so a raw status byte must be widened as unsigned first: 0x80
         * passed as a signed byte becomes -128, matches nothing and yields UNKNOWN.
         */
        fun fromCode(code: Int): StatusCode {
            // Each case repeats the entry's constructor code by hand, so any new entry needs a
            // matching case here, or fromCode will return UNKNOWN for it.
            return when (code) {
                0x00 -> OK
                0x01 -> PRINTER_BUSY
                0x02 -> CAMERA_BUSY
                0x7F -> PENDING_RESPONSE
                0x80 -> SID_NOT_SUPPORTED
                0x81 -> PARAMETER_ERROR
                0x82 -> SEQUENCE_ERROR
                0x83 -> OTHER_USED_ERROR
                0x84 -> SECURITY_CODE_ERROR
                0x85 -> TIME_OUT_ERROR
                0x90 -> LOW_POWER_ERROR
                0x91 -> BATTERY_NO_MOUNT_ERROR
                0x92 -> BATTERY_OVERHEAT_ERROR
                0x93 -> BATTERY_CHARGE_FAULT_ERROR
                0xA0 -> FIRMWARE_NO_UPDATE_DATA_ERROR
                0xA1 -> FIRMWARE_UPDATE_DATA_ERROR
                0xA2 -> FIRMWARE_UPDATE_DATA_FAILURE_ERROR
                0xA3 -> FIRMWARE_UPDATE_SDCARD_ERROR
                0xB0 -> CAMERA_COVER_OPEN_ERROR
                0xB1 -> CAMERA_NO_FILM_ERROR
                0xB2 -> CAMERA_NO_PAPER_ERROR
                0xB3 -> CAMERA_IMAGE_ERROR
                0xB4 -> CAMERA_JAMMED_ERROR
                0xB5 -> CAMERA_PRINT_FAULT_ERROR
                0xC0 -> MEMORY_FULL_ERROR
                0xC1 -> POST_VIEW_PRINT_ERROR
                0xC2 -> NOW_PRINTING_ERROR
                0xF0 -> SW_ABNORMALITY_ERROR
                0xF1 -> HW_ABNORMALITY_ERROR
                0xF2 -> MECHA_ABNORMALITY_ERROR
                else -> UNKNOWN
            }
        }
    }
}
