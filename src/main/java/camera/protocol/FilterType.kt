/*
 * Decodes the filter byte into photo or print film; 0x01 and every unrecognised byte both map to
 * UNDEFINED, so the result cannot tell them apart.
 */
package camera.protocol

enum class FilterType (val value: Int){
    /// Photo film
    SHOOTING_FILTER(0x00),
    /// Undefined
    UNDEFINED(0x01),
    /// Print film
    PRINTING_FILTER(0x02);

    companion object FilterTypeFactory {
        fun fromByte(byte: Byte): FilterType {
            return when (byte) {
                0x00.toByte() -> SHOOTING_FILTER
                0x02.toByte() -> PRINTING_FILTER
                else -> UNDEFINED
            }
        }
    }
}
