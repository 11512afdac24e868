/*
 * Builds the CAMERA_SETTINGS request with a fixed four-byte payload: flash value, timeout code,
 * then two zero bytes.
 */
package com.elsadex.bluetooth.data.command

import camera.protocol.FlashMode
import camera.protocol.PrinterCommand
import camera.protocol.SleepTimeout
import com.elsadex.bluetooth.data.RequestPacket
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

class CameraSettingsCommand
    (private val flash: FlashMode, private val timer: SleepTimeout) :
    RequestPacket(PrinterCommand.CAMERA_SETTINGS) {
    override fun toBytes(): ByteArray {
        val baos = ByteArrayOutputStream()
        val dos = DataOutputStream(baos)

        // writeByte keeps only the low eight bits of each value, so larger codes wrap.
        dos.writeByte(flash.value)
        dos.writeByte(timer.code)
        // The trailing zeros keep the payload at four bytes.
        dos.writeByte(0)
        dos.writeByte(0)
        dos.flush()

        payload = baos.toByteArray()
        return super.toBytes()
    }
}
