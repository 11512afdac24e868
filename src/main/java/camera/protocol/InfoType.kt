package camera.protocol

/**
 * The code is the single wire byte that selects which information block is meant.
 */
enum class InfoType(val code: Byte) {
    IMAGE_SUPPORT_INFO(0x00),         // Image support information
    BATTERY_INFO(0x01),               // Battery information
    PRINTER_FUNCTION_INFO(0x02),      // Printer function information
    PRINT_HISTORY_INFO(0x03),         // Printer print history information
    CAMERA_FUNCTION_INFO(0x04),       // Camera function information
    CAMERA_HISTORY_INFO(0x05),        // Camera history information
    ;
    
    companion object {
        /**
         * Returns null for any byte not listed, for example 0x06.
         */
        fun fromCode(code: Byte): InfoType? =
            entries.find { it.code == code }
    }
}
