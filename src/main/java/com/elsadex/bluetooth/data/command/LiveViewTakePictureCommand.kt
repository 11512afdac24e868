/*
 * Builds the live view shutter release request: toBytes sets the inherited payload to one constant
 * byte and then returns the base RequestPacket encoding.
 */
package com.elsadex.bluetooth.data.command

import camera.protocol.PrinterCommand
import com.elsadex.bluetooth.data.RequestPacket
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

/**
 * Printer --- Shutter release (Live View Mode).
 */
class LiveViewTakePictureCommand() : RequestPacket(PrinterCommand.LIVE_VIEW_TAKE_PICTURE) {

    override fun toBytes(): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()
        val dataOutputStream = DataOutputStream(byteArrayOutputStream)
        // The payload is a single zero byte, matching the start and stop requests.
        dataOutputStream.writeByte(0)
        dataOutputStream.flush()
        payload = byteArrayOutputStream.toByteArray()
        return super.toBytes()
    }
}
