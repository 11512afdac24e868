/*
 * Parses a response whose payload is a single big-endian integer.
 */
package com.elsadex.bluetooth.data.response

import app.bluetooth.connection.ResultCode
import com.elsadex.bluetooth.data.ResponsePacket
import java.io.ByteArrayInputStream
import java.io.DataInputStream

/**
 * Response which has only one integer value.
 */
class SingleIntResponse(data: ByteArray) : ResponsePacket(data) {

    /**
     * The value stays null when status is not OK, so callers can tell a missing value apart from a
     * real 0.
     */
    var value: Int? = null
        private set

    init {
        if (status == ResultCode.OK) {
            val istream = DataInputStream(ByteArrayInputStream(payload!!))
            // Reads four bytes big-endian, so 00 00 00 0A gives 10; a shorter payload throws
            // EOFException.
            value = istream.readInt()
        }
    }
}
