/*
 * Parses an acknowledgement response whose payload holds one big-endian integer.
 */
package com.elsadex.bluetooth.data.response

import app.bluetooth.connection.ResultCode
import com.elsadex.bluetooth.data.ResponsePacket
import java.io.ByteArrayInputStream
import java.io.DataInputStream

/**
 * Response with command ack.
 */
class CommandAckResponse(data: ByteArray) : ResponsePacket(data) {

    init {
        // Parsing runs only when the base status is OK; payload must then be non-null or !!
        // throws, and must hold four bytes or readInt throws EOFException.
        if (status == ResultCode.OK) {
            val istream = DataInputStream(ByteArrayInputStream(payload!!))
            val ack = istream.readInt()
        }
    }
}
