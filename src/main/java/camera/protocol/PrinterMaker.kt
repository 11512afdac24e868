/*
 * Decodes the printer-maker byte 0x00 or 0x01; any other byte gives UNKNOWN, and the constructor
 * value is not kept.
 */
package camera.protocol

enum class PrinterMaker(value: Int) {
    FUTABA(0x00),
    TOHOKU(0x01),
    UNKNOWN(-1);

    companion object PrinterMakerFactory {
        fun fromByte(byte: Byte): PrinterMaker {
            return when (byte) {
                0x00.toByte() -> FUTABA
                0x01.toByte() -> TOHOKU
                else -> UNKNOWN
            }
        }
    }

}
