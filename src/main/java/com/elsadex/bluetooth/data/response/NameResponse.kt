/*
 * Parses an OK name reply: a kind byte, a one-byte length, then that many bytes decoded into name
 * with the platform default charset.
 */
package com.elsadex.bluetooth.data.response

import app.bluetooth.connection.ResultCode
import camera.protocol.InfoDataType
import com.elsadex.bluetooth.data.ResponsePacket
import java.io.ByteArrayInputStream
import java.io.DataInputStream
import java.nio.charset.Charset

internal class NameResponse(data: ByteArray) : ResponsePacket(data) {
    var kind = InfoDataType.UNKNOWN
        private set
    var name: String? = null
        private set

    init {
        if (status == ResultCode.OK) {
            val byteArrayInputStream = ByteArrayInputStream(payload!!)
            val dataInputStream = DataInputStream(byteArrayInputStream)

            kind = InfoDataType.fromByte(dataInputStream.readByte())
            val nameLength = dataInputStream.readByte()
            // The length byte is signed, so lengths 0x80 to 0xFF read as negative, mark the packet
            // INVALID_RESPONSE and leave name null; the usable range is 0 to 127.
            if (nameLength < 0) {
                status = ResultCode.INVALID_RESPONSE
                errorMessage = "Invalid name length"
            } else {
                val text = ByteArray(nameLength.toInt())
                dataInputStream.read(text, 0, text.size)
                name = String(text, Charset.defaultCharset())
            }
        }
    }
}
