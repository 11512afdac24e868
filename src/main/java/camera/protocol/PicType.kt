/*
 * Decodes the picture-type byte into a format and its file extension. Each value is a single bit,
 * but fromByte matches whole bytes only, so a byte with two bits set, such as 0x03, yields
 * PICINF_PICTYPE_NONE.
 */
package camera.protocol

enum class PicType (val value: Int, val extension: String){
    PICINF_PICTYPE_NONE(0x00, ".none"),
    PICINF_PICTYPE_BMP(0x01, ".bmp"),
    PICINF_PICTYPE_JPEG(0x02, ".jpg"),
    PICINF_PICTYPE_PNG(0x04, ".png"),
    PICINF_PICTYPE_LINEORDER(0x10, ".unknown"),
    ;


    companion object PicTypeFactory {

        fun fromByte(byte: Byte): PicType {
            return when (byte) {
                0x01.toByte() -> PICINF_PICTYPE_BMP
                0x02.toByte() -> PICINF_PICTYPE_JPEG
                0x04.toByte() -> PICINF_PICTYPE_PNG
                0x10.toByte() -> PICINF_PICTYPE_LINEORDER
                else -> PICINF_PICTYPE_NONE
            }
        }
    }
}
