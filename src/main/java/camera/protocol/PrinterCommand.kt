/*
 * Defines the command set as enum constants, each identified by a pair of a category number and a
 * code number within that category, and decodes such a pair back into a constant. The same code
 * number appears under many categories, so 0x00 alone means SHUT_DOWN only under category 0x01 and
 * FW_DOWNLOAD_START under 0x20; only the pair is unique. Decoding goes through fromCodes, a
 * hand-written nested when on category and then code. It never throws and returns UNKNOWN for any
 * pair it does not list. UNKNOWN carries -1, -1, which lies outside every listed category.
 */
package camera.protocol

/**
 * Apart from UNKNOWN, every category and code holds a value from 0x00 to 0x84. fromCodes matches
 * on literal numbers instead of reading these properties, so decoding does not see a value changed
 * here unless the matching branch is changed too.
 */
enum class PrinterCommand(val category: Int, val code: Int) {
    // ============================================
    // Special Values
    // ============================================
    UNKNOWN(-1, -1),
    
    // ============================================
    // Category 0x00: Device Information Commands
    // ============================================
    SUPPORT_FUNCTION_AND_VERSION_INFO(0x00, 0x00),
    DEVICE_INFO_SERVICE(0x00, 0x01),
    SUPPORT_FUNCTION_INFO(0x00, 0x02),
    /**
     * Within category 0x00 the codes jump from 0x02 to 0x10, so every pair from fromCodes(0x00,
     * 0x03) through fromCodes(0x00, 0x0F) decodes to UNKNOWN.
     */
    IDENTIFY_INFORMATION(0x00, 0x10),
    
    // ============================================
    // Category 0x01: Control Commands
    // ============================================
    SHUT_DOWN(0x01, 0x00),
    RESET(0x01, 0x01),
    AUTO_SLEEP_SETTINGS(0x01, 0x02),
    BLE_CONNECT(0x01, 0x03),
    
    // ============================================
    // Category 0x10: Image Print Commands
    // ============================================
    PRINT_IMAGE_DOWNLOAD_START(0x10, 0x00),
    PRINT_IMAGE_DOWNLOAD_DATA(0x10, 0x01),
    PRINT_IMAGE_DOWNLOAD_END(0x10, 0x02),
    PRINT_IMAGE_DOWNLOAD_CANCEL(0x10, 0x03),
    /**
     * Codes 0x80 and 0x81 sit apart from the 0x00 to 0x03 run in this category; anything from 0x04
     * to 0x7F under 0x10 decodes to UNKNOWN.
     */
    PRINT_IMAGE(0x10, 0x80),
    REJECT_FILM_COVER(0x10, 0x81),
    
    // ============================================
    // Category 0x20: Firmware Update Commands
    // ============================================
    FW_DOWNLOAD_START(0x20, 0x00),
    FW_DOWNLOAD_DATA(0x20, 0x01),
    FW_DOWNLOAD_END(0x20, 0x02),
    FW_UPGRADE_EXIT(0x20, 0x03),
    FW_PROGRAM_INFO(0x20, 0x10),
    FW_DATA_BACKUP(0x20, 0x80),
    FW_UPDATE_REQUEST(0x20, 0x81),
    
    // ============================================
    // Category 0x30: LED and Accessory Commands
    // ============================================
    XYZ_AXIS_INFO(0x30, 0x00),
    LED_PATTERN_SETTINGS(0x30, 0x01),
    AXIS_ACTION_SETTINGS(0x30, 0x02),
    LED_PATTERN_SETTINGS_DOUBLE(0x30, 0x03),
    POWER_ONOFF_LED_SETTING(0x30, 0x04),
    AR_LED_VIBRARTION_SETTING(0x30, 0x06),
    ADDITIONAL_PRINTER_INFO(0x30, 0x10),
    PRINTER_HEAD_LIGHT_CORRECT_INFO(0x30, 0x80),
    PRINTER_HEAD_LIGHT_CORRECT_SETTINGS(0x30, 0x81),
    
    // ============================================
    // Category 0x80: Camera Settings Commands
    // ============================================
    CAMERA_SETTINGS(0x80, 0x00),
    CAMERA_SETTINGS_GET(0x80, 0x01),
    
    // ============================================
    // Category 0x81: Camera Upload Commands
    // ============================================
    URL_UPLOAD_INFO(0x81, 0x00),
    URL_PICTURE_UPLOAD_START(0x81, 0x01),
    URL_PICTURE_UPLOAD(0x81, 0x02),
    URL_PICTURE_UPLOAD_END(0x81, 0x03),
    URL_AUDIO_UPLOAD_START(0x81, 0x04),
    URL_AUDIO_UPLOAD(0x81, 0x05),
    URL_AUDIO_UPLOAD_END(0x81, 0x06),
    URL_UPLOAD_ADDRESS(0x81, 0x07),
    URL_UPLOAD_DATA_COMPLETE(0x81, 0x08),
    
    // ============================================
    // Category 0x82: Camera Live View Commands
    // ============================================
    LIVE_VIEW_START(0x82, 0x00),
    LIVE_VIEW_RECEIVE(0x82, 0x01),
    LIVE_VIEW_STOP(0x82, 0x02),
    /**
     * Live view codes fall in the separate runs 0x00 to 0x02, 0x10, 0x20 to 0x22 and 0x30; values
     * between those runs decode to UNKNOWN.
     */
    LIVE_VIEW_TAKE_PICTURE(0x82, 0x10),
    POST_VIEW_UPLOAD_START(0x82, 0x20),
    POST_VIEW_UPLOAD(0x82, 0x21),
    POST_VIEW_UPLOAD_END(0x82, 0x22),
    POST_VIEW_PRINT(0x82, 0x30),
    
    // ============================================
    // Category 0x83: Camera Frame Commands
    // ============================================
    FRAME_PICTURE_DOWNLOAD_START(0x83, 0x00),
    FRAME_PICTURE_DOWNLOAD(0x83, 0x01),
    FRAME_PICTURE_DOWNLOAD_END(0x83, 0x02),
    FRAME_PICTURE_NAME_SETTING(0x83, 0x03),
    FRAME_PICTURE_NAME_GET(0x83, 0x04),
    
    // ============================================
    // Category 0x84: Camera Log Commands
    // ============================================
    CAMERA_LOG_SUBTOTAL_START(0x84, 0x00),
    CAMERA_LOG_SUBTOTAL_DATA(0x84, 0x01),
    CAMERA_LOG_SUBTOTAL_CLEAR(0x84, 0x02),
    CAMERA_LOG_DATE_START(0x84, 0x03),
    CAMERA_LOG_DATE_DATA(0x84, 0x04),
    CAMERA_LOG_DATE_CLEAR(0x84, 0x05),
    CAMERA_LOG_FILTER_START(0x84, 0x06),
    CAMERA_LOG_FILTER_DATA(0x84, 0x07),
    CAMERA_LOG_FILTER_CLEAR(0x84, 0x08);
    
    /**
     * Decoding lives in the companion, so callers use PrinterCommand.fromCodes without needing an
     * instance.
     */
    companion object {
        /**
         * Selects the category branch first and then the code inside it. A known code under an
         * unlisted category, such as fromCodes(0x40, 0x00), and an unlisted code under a known
         * category, such as fromCodes(0x10, 0x04), both return UNKNOWN, not null. Both arguments
         * are Int, so a caller holding a signed Kotlin Byte must widen it with and 0xFF first:
         * 0x80.toByte().toInt() is -128 and would miss the 0x80 to 0x84 branches. fromCodes(-1,
         * -1) also returns UNKNOWN, through the outer else.
         */
        fun fromCodes(category: Int, code: Int): PrinterCommand {
            // Each outer branch must mirror one category block in the constant list above. A
            // constant added without its branch still decodes to UNKNOWN.
            return when (category) {
                // Category 0x00: Device Information
                0x00 -> when (code) {
                    0x00 -> SUPPORT_FUNCTION_AND_VERSION_INFO
                    0x01 -> DEVICE_INFO_SERVICE
                    0x02 -> SUPPORT_FUNCTION_INFO
                    0x10 -> IDENTIFY_INFORMATION
                    else -> UNKNOWN
                }
                // Category 0x01: Control
                0x01 -> when (code) {
                    0x00 -> SHUT_DOWN
                    0x01 -> RESET
                    0x02 -> AUTO_SLEEP_SETTINGS
                    0x03 -> BLE_CONNECT
                    else -> UNKNOWN
                }
                // Category 0x10: Image Print
                0x10 -> when (code) {
                    0x00 -> PRINT_IMAGE_DOWNLOAD_START
                    0x01 -> PRINT_IMAGE_DOWNLOAD_DATA
                    0x02 -> PRINT_IMAGE_DOWNLOAD_END
                    0x03 -> PRINT_IMAGE_DOWNLOAD_CANCEL
                    // Trace: fromCodes(0x10, 0x80) enters the 0x10 branch and matches here,
                    // returning PRINT_IMAGE.
                    0x80 -> PRINT_IMAGE
                    0x81 -> REJECT_FILM_COVER
                    else -> UNKNOWN
                }
                // Category 0x20: Firmware Update
                0x20 -> when (code) {
                    0x00 -> FW_DOWNLOAD_START
                    0x01 -> FW_DOWNLOAD_DATA
                    0x02 -> FW_DOWNLOAD_END
                    0x03 -> FW_UPGRADE_EXIT
                    0x10 -> FW_PROGRAM_INFO
                    0x80 -> FW_DATA_BACKUP
                    0x81 -> FW_UPDATE_REQUEST
                    else -> UNKNOWN
                }
                // Category 0x30: LED and Accessory
                0x30 -> when (code) {
                    0x00 -> XYZ_AXIS_INFO
                    0x01 -> LED_PATTERN_SETTINGS
                    0x02 -> AXIS_ACTION_SETTINGS
                    0x03 -> LED_PATTERN_SETTINGS_DOUBLE
                    0x04 -> POWER_ONOFF_LED_SETTING
                    // There is no 0x05 branch, matching the gap in the constants, so
                    // fromCodes(0x30, 0x05) falls through to UNKNOWN.
                    0x06 -> AR_LED_VIBRARTION_SETTING
                    0x10 -> ADDITIONAL_PRINTER_INFO
                    0x80 -> PRINTER_HEAD_LIGHT_CORRECT_INFO
                    0x81 -> PRINTER_HEAD_LIGHT_CORRECT_SETTINGS
                    else -> UNKNOWN
                }
                // Category 0x80: Camera Settings
                0x80 -> when (code) {
                    // Category 0x80 accepts only codes 0x00 and 0x01; any other code under it
                    // returns UNKNOWN.
                    0x00 -> CAMERA_SETTINGS
                    0x01 -> CAMERA_SETTINGS_GET
                    else -> UNKNOWN
                }
                // Category 0x81: Camera Upload
                0x81 -> when (code) {
                    0x00 -> URL_UPLOAD_INFO
                    0x01 -> URL_PICTURE_UPLOAD_START
                    0x02 -> URL_PICTURE_UPLOAD
                    0x03 -> URL_PICTURE_UPLOAD_END
                    0x04 -> URL_AUDIO_UPLOAD_START
                    0x05 -> URL_AUDIO_UPLOAD
                    0x06 -> URL_AUDIO_UPLOAD_END
                    0x07 -> URL_UPLOAD_ADDRESS
                    0x08 -> URL_UPLOAD_DATA_COMPLETE
                    else -> UNKNOWN
                }
                // Category 0x82: Camera Live View
                0x82 -> when (code) {
                    0x00 -> LIVE_VIEW_START
                    0x01 -> LIVE_VIEW_RECEIVE
                    0x02 -> LIVE_VIEW_STOP
                    0x10 -> LIVE_VIEW_TAKE_PICTURE
                    0x20 -> POST_VIEW_UPLOAD_START
                    0x21 -> POST_VIEW_UPLOAD
                    0x22 -> POST_VIEW_UPLOAD_END
                    // 0x30 is the highest live view code; fromCodes(0x82, 0x31) reaches the inner
                    // else and returns UNKNOWN.
                    0x30 -> POST_VIEW_PRINT
                    else -> UNKNOWN
                }
                // Category 0x83: Camera Frame
                0x83 -> when (code) {
                    0x00 -> FRAME_PICTURE_DOWNLOAD_START
                    0x01 -> FRAME_PICTURE_DOWNLOAD
                    0x02 -> FRAME_PICTURE_DOWNLOAD_END
                    0x03 -> FRAME_PICTURE_NAME_SETTING
                    0x04 -> FRAME_PICTURE_NAME_GET
                    else -> UNKNOWN
                }
                // Category 0x84: Camera Log
                0x84 -> when (code) {
                    0x00 -> CAMERA_LOG_SUBTOTAL_START
                    0x01 -> CAMERA_LOG_SUBTOTAL_DATA
                    0x02 -> CAMERA_LOG_SUBTOTAL_CLEAR
                    0x03 -> CAMERA_LOG_DATE_START
                    0x04 -> CAMERA_LOG_DATE_DATA
                    0x05 -> CAMERA_LOG_DATE_CLEAR
                    0x06 -> CAMERA_LOG_FILTER_START
                    0x07 -> CAMERA_LOG_FILTER_DATA
                    // 0x84 is the last category handled; any higher category, such as 0x85,
                    // matches no branch and reaches the outer else.
                    0x08 -> CAMERA_LOG_FILTER_CLEAR
                    else -> UNKNOWN
                }
                else -> UNKNOWN
            }
        }
    }
}
