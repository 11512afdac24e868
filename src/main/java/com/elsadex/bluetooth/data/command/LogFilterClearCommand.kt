/*
 * Builds the CAMERA_LOG_FILTER_CLEAR request, whose single payload byte selects the filter log to
 * clear.
 */
package com.elsadex.bluetooth.data.command

import camera.protocol.FilterType
import camera.protocol.PrinterCommand
import com.elsadex.bluetooth.data.RequestPacket

class LogFilterClearCommand(private val type: FilterType) :
    RequestPacket(PrinterCommand.CAMERA_LOG_FILTER_CLEAR) {
    override fun toBytes(): ByteArray {
        val data: MutableList<Byte> = ArrayList()
        // Only the low eight bits of the filter value survive toByte.
        data.add(type.value.toByte())
        payload = data.toByteArray()
        return super.toBytes()
    }
}
