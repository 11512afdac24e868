/*
 * Decodes a count-status reply into mode, totalSize and entrySize. A packet under 21 bytes is
 * marked INVALID_RESPONSE before parsing, so the fields keep their defaults of UNDEFINED, 0 and 0.
 */
package com.elsadex.bluetooth.data.response

import app.bluetooth.connection.ResultCode
import camera.protocol.FilterType
import com.elsadex.bluetooth.data.ResponsePacket
import java.io.ByteArrayInputStream
import java.io.DataInputStream

public class CountStatusResponse
public constructor(data: ByteArray) : ResponsePacket(data) {
    var mode: FilterType = FilterType.UNDEFINED
        private set
    var totalSize: Int = 0
        private set
    var entrySize: Int = 0
        private set

    init {
        // The size test runs on the whole packet and before the OK test, so a short packet never
        // reaches the reads below.
        if (data.size < 21) {
            status = ResultCode.INVALID_RESPONSE
            errorMessage = "Response packet size should be = 21"
        }

        if (status == ResultCode.OK) {
            val inputStream = ByteArrayInputStream(payload!!)
            val dataInputStream = DataInputStream(inputStream)
            // Payload: a mode byte, then total size, entry size and a status word, each a
            // big-endian 4-byte int.
            mode = FilterType.fromByte(dataInputStream.readByte())
            totalSize = dataInputStream.readInt()
            entrySize = dataInputStream.readInt()
            // This local shadows the inherited status, so reading the status word leaves the
            // packet's status unchanged.
            val status = dataInputStream.readInt()
        }
    }
}
