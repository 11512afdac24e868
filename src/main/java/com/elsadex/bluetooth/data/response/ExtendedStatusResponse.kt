/*
 * Decodes an extended status reply into maker, level, year, month and red, green and blue shorts.
 * A packet under 21 bytes is marked INVALID_RESPONSE and keeps the defaults, where level -1 and
 * maker UNKNOWN show that nothing was parsed.
 */
package com.elsadex.bluetooth.data.response

import app.bluetooth.connection.ResultCode
import camera.protocol.PrinterMaker
import com.elsadex.bluetooth.data.ResponsePacket
import java.io.ByteArrayInputStream
import java.io.DataInputStream

internal class ExtendedStatusResponse(data: ByteArray) : ResponsePacket(data) {
    var maker = PrinterMaker.UNKNOWN
        private set
    var level: Int = -1
        private set
    var year: Int = 0
        private set
    var month: Int = 0
        private set
    var red: Short = 0
        private set
    var green: Short = 0
        private set
    var blue: Short = 0
        private set

    init {
        // The 21-byte minimum is tested on the whole packet; failing it skips every read below.
        if (data.size < 21) {
            status = ResultCode.INVALID_RESPONSE
            errorMessage = "Response packet size should be >= 21"
        }

        if (status == ResultCode.OK) {
            val inputStream = ByteArrayInputStream(payload!!)
            val dataInputStream = DataInputStream(inputStream)

            // Payload: maker byte, level byte, one skipped byte, big-endian short year, month byte,
            // one skipped byte, then red, green and blue as shorts, 13 bytes in all.
            maker = PrinterMaker.fromByte(dataInputStream.readByte())
            // Level is sign-extended, so a byte of 0xFF reads as -1, the same value as the
            // unparsed default.
            level = dataInputStream.readByte().toInt()

            dataInputStream.readByte() // skipped
            year = dataInputStream.readShort().toInt()
            month = dataInputStream.readByte().toInt()
            dataInputStream.readByte() // skipped
            red = dataInputStream.readShort()
            green = dataInputStream.readShort()
            blue = dataInputStream.readShort()
        }
    }
}
