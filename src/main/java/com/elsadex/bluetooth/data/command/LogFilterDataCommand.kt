/*
 * Builds the CAMERA_LOG_FILTER_DATA request: the filter type byte, then the value as four
 * big-endian bytes, five bytes in all.
 */
package com.elsadex.bluetooth.data.command

import camera.protocol.FilterType
import camera.protocol.PrinterCommand
import com.elsadex.bluetooth.data.RequestPacket
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

class LogFilterDataCommand(private val type: FilterType, private val value: Int) :
    RequestPacket(PrinterCommand.CAMERA_LOG_FILTER_DATA) {
    override fun toBytes(): ByteArray {
        val baos = ByteArrayOutputStream()
        val dos = DataOutputStream(baos)
        dos.writeByte(type.value)
        // Value -1 is written as FF FF FF FF; value 300 as 00 00 01 2C.
        dos.writeInt(value)
        dos.flush()
        payload = baos.toByteArray()
        return super.toBytes()
    }
}
