/*
 * Builds the CAMERA_LOG_FILTER_START request with a one-byte payload taken from the filter type
 * value.
 */
package com.elsadex.bluetooth.data.command

import camera.protocol.FilterType
import camera.protocol.PrinterCommand
import com.elsadex.bluetooth.data.RequestPacket

/** Camera filter log start */
class LogFilterStartCommand(private val type: FilterType) :
    RequestPacket(PrinterCommand.CAMERA_LOG_FILTER_START) {
    override fun toBytes(): ByteArray {
        val data: MutableList<Byte> = ArrayList()
        // toByte keeps only the low eight bits of the value.
        data.add(type.value.toByte())
        payload = data.toByteArray()
        return super.toBytes()
    }
}
