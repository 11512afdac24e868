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
    var count: Int = 0
        private set
    var total: Int = 0
        private set

    /**
     * The payload is one type byte, then count and total as big-endian ints, nine bytes in all.
     * Fewer bytes make a read throw EOFException.
     */
    init {
        if (status == ResultCode.OK) {
            val dataInputStream = DataInputStream(ByteArrayInputStream(payload!!))
            audioType = PicInfAudioType.fromByte(dataInputStream.readByte())
            count = dataInputStream.readInt()
            total = dataInputStream.readInt()
        }
    }
}
