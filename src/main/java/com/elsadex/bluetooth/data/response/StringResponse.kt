/*
 * Parses an OK text reply as a one-byte length followed by that many bytes, decoded into text with
 * the platform default charset.
 */
package com.elsadex.bluetooth.data.response

import app.bluetooth.connection.ResultCode
import com.elsadex.bluetooth.data.ResponsePacket
import java.io.ByteArrayInputStream
import java.io.DataInputStream
import java.nio.charset.Charset

internal class StringResponse(data: ByteArray) : ResponsePacket(data) {
    var text: String? = null
        private set

    init {
        if (status == ResultCode.OK) {
            val inputStream = ByteArrayInputStream(payload!!)
            val dataInputStream = DataInputStream(inputStream)
            val nameLength = dataInputStream.readByte()
            // The signed length byte limits text to 127 bytes; lengths of 0x80 and above read as
            // negative and mark the packet INVALID_RESPONSE.
            if (nameLength < 0) {
                status = ResultCode.INVALID_RESPONSE
                errorMessage = "Invalid text length"
            } else {
                val text = ByteArray(nameLength.toInt())
                dataInputStream.read(text, 0, text.size)
                // The qualified this is needed because the local text array shadows the property.
                this@StringResponse.text = String(text, Charset.defaultCharset())
            }
        }
    }
}
