/*
 * Builds the CAMERA_LOG_DATE_CLEAR request; its one-byte payload names which date log to clear.
 */
package com.elsadex.bluetooth.data.command

import camera.protocol.DateType
import camera.protocol.PrinterCommand
import com.elsadex.bluetooth.data.RequestPacket

class LogDateClearCommand(private val type: DateType) :
    RequestPacket(PrinterCommand.CAMERA_LOG_DATE_CLEAR) {
    override fun toBytes(): ByteArray {
        val data: MutableList<Byte> = ArrayList()
        // toByte keeps the low eight bits of the value.
        data.add(type.value.toByte())
        payload = data.toByteArray()
        return super.toBytes()
    }
}
