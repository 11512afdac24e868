package com.elsadex.bluetooth.data.response

import app.bluetooth.connection.ResultCode
import camera.protocol.PicInfAudioType
import com.elsadex.bluetooth.data.ResponsePacket
import java.io.ByteArrayInputStream
import java.io.DataInputStream

/**
 * Sound information
 */
class PicInfoAudioResponse(
    byteArray: ByteArray
) : ResponsePacket(byteArray) {

    /**
     * These defaults stay in place whenever the status is not OK.
     */
    var audioType: PicInfAudioType = PicInfAudioType.PICINF_AUDIO_NONE
        private set
    var fileSize: Int = 0
        private set
    var frameSize: Int = 0
        private set

    /**
     * The payload is one type byte, then file and frame size as big-endian ints, nine bytes in all.
     * Fewer bytes make a read throw EOFException.
     */
    init {
        if (status == ResultCode.OK) {
            val dataInputStream = DataInputStream(ByteArrayInputStream(payload!!))
            audioType = PicInfAudioType.fromByte(dataInputStream.readByte())
            fileSize = dataInputStream.readInt()
            frameSize = dataInputStream.readInt()
        }
    }
}
