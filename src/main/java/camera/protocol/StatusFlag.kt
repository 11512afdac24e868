package camera.protocol

/**
 * List of status flags related to the printer processing state.
 */
enum class StatusFlag(value: Int) {
    NORMAL_TERMINATION(0x00),
    CAMERA_BACK_DOOR_OPEN(0x01),
    NO_FILM_ERROR(0x02),
    PRINTER_PROCESSING(0x7F),
    ERROR_FLAG(0xF0),

    /**
     * Any value not specified above, including null
     */
    OTHER_PRILIMINARY(-1);

    companion object StatusFlagFactory {
        /**
         * Expects the unsigned value. A sign-extended byte such as -16 will not match 0xF0 and
         * reads as OTHER_PRILIMINARY, just as null does.
         */
        fun fromInteger(value: Int?): StatusFlag {
            return when (value) {
                0x00 -> NORMAL_TERMINATION
                0x01 -> CAMERA_BACK_DOOR_OPEN
                0x02 -> NO_FILM_ERROR
                0x7F -> PRINTER_PROCESSING
                0xF0 -> ERROR_FLAG
                else -> OTHER_PRILIMINARY
            }
        }
    }
}
