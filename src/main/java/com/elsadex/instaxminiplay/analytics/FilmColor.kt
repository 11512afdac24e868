package com.elsadex.instaxminiplay.analytics

/**
 * Color types based on serial number.
 */
enum class FilmColor {
    WHITE,      // Serial 5th digit: 0
    BLACK,      // Serial 5th digit: 1
    PINK,       // Serial 5th digit: 2
    DARK_GRAY,  // Serial 5th digit: 3
    BEIGE,      // Serial 5th digit: 4
    UNKNOWN;    // Other cases

    companion object {
        /**
         * Get the color from a serial number.
         * Based on 5th digit of serial number:
         * - 0: White
         * - 1: Black
         * - 2: Pink
         * - 3: Dark Gray
         * - 4: Beige
         */
        fun fromSerialNumber(serialNumber: String): FilmColor {
            // Index 4 is the fifth character. A serial shorter than five characters throws
            // StringIndexOutOfBoundsException, and any character other than 0 to 4 gives UNKNOWN.
            return when (serialNumber[4]) {
                '0' -> WHITE
                '1' -> BLACK
                '2' -> PINK
                '3' -> DARK_GRAY
                '4' -> BEIGE
                else -> UNKNOWN
            }
        }
    }
}
