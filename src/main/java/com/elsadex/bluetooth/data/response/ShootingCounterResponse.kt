/*
 * Parses shooting counters: a length check on the packet sets an invalid status, and only an OK
 * packet is read as one date type byte followed by big-endian integers.
 */
package com.elsadex.bluetooth.data.response

import app.bluetooth.connection.ResultCode
import camera.protocol.DateType
import com.elsadex.bluetooth.data.ResponsePacket
import java.io.ByteArrayInputStream
import java.io.DataInputStream

/**
 * Shooting counters
 */
class ShootingCounterResponse(data: ByteArray) : ResponsePacket(data) {

    var dateType: DateType = DateType.SHOOTING_DATE
        private set
    var totalSize: Int = 0
        private set
    var entrySize: Int = 0
        private set

    init {
        // Packets under 21 bytes get INVALID_RESPONSE, so the reads below are skipped and the
        // fields keep their defaults.
        if (data.size < 21) {
            status = ResultCode.INVALID_RESPONSE
            errorMessage = "Response packet size should be = 21"
        }
        if (status == ResultCode.OK) {
            val istream = DataInputStream(ByteArrayInputStream(payload!!))
            // The reads need 13 payload bytes: one type byte and three 4-byte ints; fewer make
            // readInt throw EOFException.
            dateType = DateType.fromByte(istream.readByte())
            totalSize = istream.readInt()
            entrySize = istream.readInt()
            val photographsOfCurrentDay = istream.readInt()
        }
    }
}
