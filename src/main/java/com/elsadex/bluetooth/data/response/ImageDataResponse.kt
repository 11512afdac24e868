package com.elsadex.bluetooth.data.response

import app.bluetooth.connection.ResultCode
import camera.protocol.DateType
import com.elsadex.bluetooth.data.ResponsePacket
import java.io.ByteArrayInputStream
import java.io.DataInputStream

/**
 * Response with selected file type and image data from the camera.
 */
class ImageDataResponse(data: ByteArray) : ResponsePacket(data) {

    var imageData: ByteArray? = null
        private set

    init {
        val imageDataType = DateType.SHOOTING_DATE
        if (status == ResultCode.OK) {
            val istream = DataInputStream(ByteArrayInputStream(payload!!))
            val type = DateType.fromByte(istream.readByte())
            var size = istream.readInt()
            // Everything after the type byte and the size field is image data.
            val length = payload!!.size - 5
            // A payload of 1029 bytes yields 1024 image bytes. The length comes from the payload
            // size, not from the size field read above.
            val buffer = ByteArray(length)
            istream.read(buffer, 0, length)
            imageData = buffer
        }
    }
}
