/*
 * Decodes the picture-info audio byte: only 0x01 means WAV and any other byte means none, while
 * extension supplies the matching file suffix.
 */
package camera.protocol

enum class PicInfAudioType(value: Int, val extension: String) {
    PICINF_AUDIO_NONE(0, ".none"),
    PICINF_AUDIO_WAV(1, ".wav");

    companion object PicInfAudioTypeFactory {

        fun fromByte(byte: Byte): PicInfAudioType {
            return if (byte == 0x01.toByte()) {
                PICINF_AUDIO_WAV
            } else {
                PICINF_AUDIO_NONE
            }
        }
    }

}
