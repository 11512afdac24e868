/*
 * Decodes a capability reply of eight single bytes: a function-flags byte, then version numbers
 * for the device, image-support, battery, printer function, printer history, camera function and
 * camera history info. A packet under 16 bytes is marked INVALID_RESPONSE and every field stays
 * null, so a null here means nothing was parsed.
 */
package com.elsadex.bluetooth.data.response

import app.bluetooth.connection.ResultCode
import com.elsadex.bluetooth.data.ResponsePacket
import java.io.ByteArrayInputStream
import java.io.DataInputStream

internal class StatusBytesResponse(data: ByteArray) : ResponsePacket(data) {
    var funcFlags: Byte? = null
        private set
    var deviceInfoVersion: Int? = null
        private set
    var supportImgInfoVersion: Int? = null
        private set
    var batteryInfoVersion: Int? = null
        private set
    var printerFuncInfoVersion: Int? = null
        private set
    var printerHistoryInfoVersion: Int? = null
        private set
    var cameraFuncInfoVersion: Int? = null
        private set
    var cameraHistoryInfoVersion: Int? = null
        private set

    init {
        // The 16-byte minimum applies to the whole packet. The eight reads below need eight
        // payload bytes, and a shorter payload makes readByte throw from the constructor.
        if (data.size < 16) {
            status = ResultCode.INVALID_RESPONSE
            errorMessage = "Response packet size should be >= 16"
        }

        if (status == ResultCode.OK) {
            val inputStream = ByteArrayInputStream(payload!!)
            val dataInputStream = DataInputStream(inputStream)

            // Eight consecutive single bytes, each sign-extended to Int except funcFlags, which
            // stays a raw Byte; 0x80 becomes -128.
            funcFlags = dataInputStream.readByte()
            deviceInfoVersion = dataInputStream.readByte().toInt()
            supportImgInfoVersion = dataInputStream.readByte().toInt()
            batteryInfoVersion = dataInputStream.readByte().toInt()
            printerFuncInfoVersion = dataInputStream.readByte().toInt()
            printerHistoryInfoVersion = dataInputStream.readByte().toInt()
            cameraFuncInfoVersion = dataInputStream.readByte().toInt()
            cameraHistoryInfoVersion = dataInputStream.readByte().toInt()
        }
    }
}
