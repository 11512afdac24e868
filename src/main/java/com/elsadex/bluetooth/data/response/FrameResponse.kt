/*
 * Parses an OK frame reply: a marker byte mapped through FrameMarker.fromCode, one skipped byte, a
 * big-endian 2-byte length, then that many bytes read into frameData.
 */
package com.elsadex.bluetooth.data.response

import app.bluetooth.connection.ResultCode
import camera.protocol.FrameMarker
import com.elsadex.bluetooth.data.ResponsePacket
import java.io.ByteArrayInputStream
import java.io.DataInputStream

internal class FrameResponse(data: ByteArray) : ResponsePacket(data) {
    var frameType = FrameMarker.Frame
        private set
    private var frameLength = 0
    var frameData: ByteArray? = null
        private set

    init {
        if (status == ResultCode.OK) {
            val byteArrayInputStream = ByteArrayInputStream(payload!!)
            val dataInputStream = DataInputStream(byteArrayInputStream)

            // The !! throws from the constructor if fromCode yields null for the marker byte.
            frameType = FrameMarker.fromCode(dataInputStream.readByte())!!

            dataInputStream.readByte()
            // The length is a signed short, so any value from 0x8000 upward turns negative, which
            // marks the packet INVALID_RESPONSE and leaves frameData null; 0x0010 yields a 16-byte
            // frameData.
            frameLength = dataInputStream.readShort().toInt()

            if (frameLength < 0) {
                status = ResultCode.INVALID_RESPONSE
                errorMessage = "Invalid frame length"
            } else {
                frameData = ByteArray(frameLength)
                dataInputStream.read(frameData!!, 0, frameData!!.size)
            }
        }
    }
}
