/*
 * Builds the CAMERA_LOG_DATE_START request carrying one payload byte that selects the date log.
 */
package com.elsadex.bluetooth.data.command

import camera.protocol.DateType
import camera.protocol.PrinterCommand
import com.elsadex.bluetooth.data.RequestPacket

class LogDateStartCommand(private val type: DateType) :
    RequestPacket(PrinterCommand.CAMERA_LOG_DATE_START) {
    override fun toBytes(): ByteArray {
        val data: MutableList<Byte> = ArrayList()
        // Converted with toByte because the list holds Byte values, so only the low eight bits
        // remain.
        data.add(type.value.toByte())
        payload = data.toByteArray()
        return super.toBytes()
    }
}
