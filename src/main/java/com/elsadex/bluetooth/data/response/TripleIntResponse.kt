/*
 * Decodes three consecutive big-endian ints into totalSize, entrySize and logProfile, twelve
 * payload bytes in all. A packet under 20 bytes is marked INVALID_RESPONSE and leaves all three at
 * 0.
 */
package com.elsadex.bluetooth.data.response

import app.bluetooth.connection.ResultCode
import com.elsadex.bluetooth.data.ResponsePacket
import java.io.ByteArrayInputStream
import java.io.DataInputStream

public class TripleIntResponse
public constructor(data: ByteArray) : ResponsePacket(data) {
    var totalSize: Int = 0
        private set
    var entrySize: Int = 0
        private set
    var logProfile: Int = 0
        private set

    init {
        if (data.size < 20) {
            status = ResultCode.INVALID_RESPONSE
            errorMessage = "Response packet size should be = 22"
        }

        if (status == ResultCode.OK) {
            val inputStream = ByteArrayInputStream(payload!!)
            val dataInputStream = DataInputStream(inputStream)
            // The reads follow wire order; a payload under 12 bytes makes readInt throw from the
            // constructor.
            totalSize = dataInputStream.readInt()
            entrySize = dataInputStream.readInt()
            logProfile = dataInputStream.readInt()
        }
    }
}
