package com.elsadex.bluetooth.data.response

import app.bluetooth.connection.ResultCode
import com.elsadex.bluetooth.data.ResponsePacket
import java.io.ByteArrayInputStream
import java.io.DataInputStream

internal class StatusBytesResponse(data: ByteArray) : ResponsePacket(data) {
    var typeCode: Byte? = null
        private set
    var level: Int? = null
        private set
    var count: Int? = null
        private set
    var status2: Int? = null
        private set
    var flags: Int? = null
        private set
    var mode: Int? = null
        private set
    var value: Int? = null
        private set
    var limit: Int? = null
        private set

    init {
        // Packets under 16 bytes are marked invalid and every field stays null.
        if (data.size < 16) {
            status = ResultCode.INVALID_RESPONSE
            errorMessage = "Response packet size should be >= 16"
        }

        if (status == ResultCode.OK) {
            val inputStream = ByteArrayInputStream(payload!!)
            val dataInputStream = DataInputStream(inputStream)

            // Eight consecutive single bytes, each sign-extended to Int except typeCode, which
            // stays a raw Byte; 0x80 becomes -128.
            typeCode = dataInputStream.readByte()
            level = dataInputStream.readByte().toInt()
            count = dataInputStream.readByte().toInt()
            status2 = dataInputStream.readByte().toInt()
            flags = dataInputStream.readByte().toInt()
            mode = dataInputStream.readByte().toInt()
            value = dataInputStream.readByte().toInt()
            limit = dataInputStream.readByte().toInt()
        }
    }
}
