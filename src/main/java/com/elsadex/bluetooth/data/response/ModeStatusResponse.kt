/*
 * Parses the printer operating mode from a response packet, marking packets that are too short as
 * invalid before reading.
 */
package com.elsadex.bluetooth.data.response

import app.bluetooth.connection.ResultCode
import camera.protocol.FilterType
import com.elsadex.bluetooth.data.ResponsePacket
import java.io.ByteArrayInputStream
import java.io.DataInputStream

/**
 * Printer operating mode.
 */
class ModeStatusResponse(data: ByteArray) : ResponsePacket(data) {

    var mode: FilterType = FilterType.UNDEFINED
        private set

    init {
        // A short packet is marked INVALID_RESPONSE, which also skips the parse below because
        // status is no longer OK.
        if (data.size < 9) {
            status = ResultCode.INVALID_RESPONSE
            errorMessage = "Response packet size should be = 9"
        }
        if (status == ResultCode.OK) {
            val istream = DataInputStream(ByteArrayInputStream(payload!!))
            // The mode comes from the first payload byte; when parsing is skipped it stays
            // UNDEFINED.
            mode = FilterType.fromByte(istream.readByte())
        }
    }
}
