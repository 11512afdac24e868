package com.elsadex.bluetooth.data.response

import app.bluetooth.connection.ResultCode
import camera.protocol.PicType
import com.elsadex.bluetooth.data.ResponsePacket
import java.io.ByteArrayInputStream
import java.io.DataInputStream

internal class PictureInfoResponse(byteArray: ByteArray) : ResponsePacket(byteArray) {
    var pictureType = PicType.PICINF_PICTYPE_NONE
        private set
    var fileSize: Int = 0
        private set
    var frameSize: Int = 0
        private set

    init {
        if (status == ResultCode.OK) {
            val inputStream = ByteArrayInputStream(payload!!)
            val dataInputStream = DataInputStream(inputStream)
            // Payload: a picture-type byte, then the file size and the frame size as big-endian
            // 4-byte ints; on a non-OK status all three keep their defaults.
            pictureType = PicType.fromByte(dataInputStream.readByte())
            fileSize = dataInputStream.readInt()
            frameSize = dataInputStream.readInt()
        }
    }
}
