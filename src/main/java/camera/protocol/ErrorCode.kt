/*
 * Turns a camera error bit mask into one ErrorCode together with its matching StatusCode. Each
 * entry's code is a bit position, not a value; NO_ERROR and RESERVED_ERROR carry negative codes
 * that fromCode never tests as bits. fromCode checks the bits from lowest to highest, so when
 * several are set, only the lowest known error is reported.
 */
package camera.protocol

enum class ErrorCode(val code: Int, val status: StatusCode) {
    NO_ERROR(-1, StatusCode.OK),
    BATTERY_NG_ERROR(0, StatusCode.LOW_POWER_ERROR),
    NO_BATTERY_ERROR(1, StatusCode.BATTERY_NO_MOUNT_ERROR),
    BATTERY_TEMP_ERROR(2, StatusCode.BATTERY_OVERHEAT_ERROR),
    BATTERY_CHARGE_FAULT_ERROR(3, StatusCode.BATTERY_CHARGE_FAULT_ERROR),
    FILM_JAMMED_ERROR(4, StatusCode.CAMERA_JAMMED_ERROR),
    PRINTER_MECHA_ERROR(5, StatusCode.CAMERA_PRINT_FAULT_ERROR),
    DOOR_OPEN_ERROR(6, StatusCode.CAMERA_COVER_OPEN_ERROR),
    SW_ABNORMALITY_ERROR(29, StatusCode.SW_ABNORMALITY_ERROR),
    HW_ABNORMALITY_ERROR(30, StatusCode.HW_ABNORMALITY_ERROR),
    MECHA_ABNORMALITY_ERROR(31, StatusCode.MECHA_ABNORMALITY_ERROR),
    RESERVED_ERROR(-2, StatusCode.UNKNOWN); // for unknown error, special value

    companion object ErrorCodeFactory {
        fun fromCode(integer: Int): ErrorCode {
            return when {
                (integer == 0) -> NO_ERROR
                // Example: mask 0x50 has bits 4 and 6 set, and bit 4 is tested first, so
                // FILM_JAMMED_ERROR is returned rather than DOOR_OPEN_ERROR.
                BitChecker.isBitSet(integer, BATTERY_NG_ERROR.code) -> BATTERY_NG_ERROR
                BitChecker.isBitSet(integer, NO_BATTERY_ERROR.code) -> NO_BATTERY_ERROR
                BitChecker.isBitSet(integer, BATTERY_TEMP_ERROR.code) -> BATTERY_TEMP_ERROR
                BitChecker.isBitSet(integer, BATTERY_CHARGE_FAULT_ERROR.code) -> BATTERY_CHARGE_FAULT_ERROR
                BitChecker.isBitSet(integer, FILM_JAMMED_ERROR.code) -> FILM_JAMMED_ERROR
                BitChecker.isBitSet(integer, PRINTER_MECHA_ERROR.code) -> PRINTER_MECHA_ERROR
                BitChecker.isBitSet(integer, DOOR_OPEN_ERROR.code) -> DOOR_OPEN_ERROR
                BitChecker.isBitSet(integer, SW_ABNORMALITY_ERROR.code) -> SW_ABNORMALITY_ERROR
                BitChecker.isBitSet(integer, HW_ABNORMALITY_ERROR.code) -> HW_ABNORMALITY_ERROR
                // A nonzero mask with only bits 7 to 28 set, such as 0x80, matches no case and
                // falls through to RESERVED_ERROR.
                BitChecker.isBitSet(integer, MECHA_ABNORMALITY_ERROR.code) -> MECHA_ABNORMALITY_ERROR
                else -> RESERVED_ERROR
            }
        }
    }
}
