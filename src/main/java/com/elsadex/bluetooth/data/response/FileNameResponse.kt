package com.elsadex.bluetooth.data.response

import app.bluetooth.connection.ResultCode
import camera.protocol.DeviceInfoType
import com.elsadex.bluetooth.data.ResponsePacket
import java.io.ByteArrayInputStream
import java.io.DataInputStream
import java.nio.charset.Charset

/**
 * Response with file name and type.
 */
class FileNameResponse(data: ByteArray) : ResponsePacket(data) {

    var fileType: DeviceInfoType? = null
        private set
    var fileName: String? = null
        private set

    // Payload: file type byte, file name length byte, then the file name bytes.
    init {
        if (status == ResultCode.OK) {
            val istream = DataInputStream(ByteArrayInputStream(payload!!))
            fileType = DeviceInfoType.fromCode(istream.readByte())
            // The length is a single unsigned byte, so a value of 5 reads a 5-byte name and 0xC8
            // a 200-byte one.
            val nameLen = istream.readUnsignedByte()
            val nameBuf = ByteArray(nameLen)
            istream.read(nameBuf, 0, nameLen)
            // The name is decoded with the platform default charset, so the text depends on the
            // device setting.
            fileName = String(nameBuf, Charset.defaultCharset())
        }
    }

    override fun toString(): String {
        return "" + super.toString()
    }
}
