/*
 * Reads one big-endian signed short from the payload of an OK response into value, so 0xFF 0xFE
 * gives -2; on any other status, value stays null.
 */
package com.elsadex.bluetooth.data.response

import app.bluetooth.connection.ResultCode
import com.elsadex.bluetooth.data.ResponsePacket
import java.io.ByteArrayInputStream
import java.io.DataInputStream

internal class ShortValueResponse(data: ByteArray) : ResponsePacket(data) {
    var value: Int? = null
        private set

    init {
        if (status == ResultCode.OK) {
            val inputStream = ByteArrayInputStream(payload!!)
            val dataInputStream = DataInputStream(inputStream)
            value = dataInputStream.readShort().toInt()
        }
    }
}
