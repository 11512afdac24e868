package com.elsadex.bluetooth.data.response

import app.bluetooth.connection.ResultCode
import camera.protocol.PrinterMaker
import com.elsadex.bluetooth.data.ResponsePacket
import java.io.ByteArrayInputStream
import java.io.DataInputStream

internal class ExtendedStatusResponse(data: ByteArray) : ResponsePacket(data) {
    var stateType = PrinterMaker.UNKNOWN
        private set
    var level: Int = -1
        private set
    var count: Int = 0
        private set
    var mode: Int = 0
        private set
    var maxValue: Short = 0
        private set
    var minValue: Short = 0
        private set
    var current: Short = 0
        private set

    init {
        // A packet under 21 bytes is marked invalid, so no fields are read and level stays -1.
        if (data.size < 21) {
            status = ResultCode.INVALID_RESPONSE
            errorMessage = "Response packet size should be >= 21"
        }

        if (status == ResultCode.OK) {
            val inputStream = ByteArrayInputStream(payload!!)
            val dataInputStream = DataInputStream(inputStream)

            // Payload: type byte, level byte, one skipped byte, big-endian short count, mode byte,
            // one skipped byte, then max, min and current as shorts, 13 bytes in all.
            stateType = PrinterMaker.fromByte(dataInputStream.readByte())
            level = dataInputStream.readByte().toInt()

            dataInputStream.readByte() // skipped
            count = dataInputStream.readShort().toInt()
            mode = dataInputStream.readByte().toInt()
            dataInputStream.readByte() // skipped
            maxValue = dataInputStream.readShort()
            minValue = dataInputStream.readShort()
            current = dataInputStream.readShort()
        }
    }
}
