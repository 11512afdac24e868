/*
 * Builds the CAMERA_LOG_DATE_DATA request: a five-byte payload of the date type byte followed by
 * the value as a big-endian Int.
 */
package com.elsadex.bluetooth.data.command

import camera.protocol.DateType
import camera.protocol.PrinterCommand
import com.elsadex.bluetooth.data.RequestPacket
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

class LogDateDataCommand(private val type: DateType, private val value: Int) :
    RequestPacket(PrinterCommand.CAMERA_LOG_DATE_DATA) {
    override fun toBytes(): ByteArray {
        val baos = ByteArrayOutputStream()
        val dos = DataOutputStream(baos)
        dos.writeByte(type.value)
        // Value 16 appends 00 00 00 10, giving five bytes in total.
        dos.writeInt(value)
        dos.flush()
        payload = baos.toByteArray()
        return super.toBytes()
    }
}
