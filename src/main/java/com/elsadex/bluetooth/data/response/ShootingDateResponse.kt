/*
 * Parses the date type from a response packet, marking packets that are too short as invalid
 * before reading.
 */
package com.elsadex.bluetooth.data.response

import app.bluetooth.connection.ResultCode
import camera.protocol.DateType
import com.elsadex.bluetooth.data.ResponsePacket
import java.io.ByteArrayInputStream
import java.io.DataInputStream

/**
 * Response with shooting date.
 */
class ShootingDateResponse(data: ByteArray) : ResponsePacket(data) {

    var dateType: DateType = DateType.SHOOTING_DATE
        private set

    init {
        if (data.size < 9) {
            // Setting INVALID_RESPONSE here also stops the parse below, leaving dateType at
            // SHOOTING_DATE.
            status = ResultCode.INVALID_RESPONSE
            errorMessage = "Response packet size should be = 9"
        }
        if (status == ResultCode.OK) {
            val istream = DataInputStream(ByteArrayInputStream(payload!!))
            // Only the first payload byte is read; any later bytes are ignored.
            dateType = DateType.fromByte(istream.readByte())
        }
    }
}
