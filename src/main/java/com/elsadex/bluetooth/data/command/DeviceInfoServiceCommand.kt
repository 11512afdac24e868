/*
 * Builds the DEVICE_INFO_SERVICE request, whose payload is the one code byte of the requested
 * device-info type.
 */
package com.elsadex.bluetooth.data.command

import camera.protocol.DeviceInfoType
import camera.protocol.PrinterCommand
import com.elsadex.bluetooth.data.RequestPacket

class DeviceInfoServiceCommand(private val type: DeviceInfoType) :
    RequestPacket(PrinterCommand.DEVICE_INFO_SERVICE) {
    override fun toBytes(): ByteArray {
        val data: MutableList<Byte> = ArrayList()
        // code is already a Byte, so no conversion is needed.
        data.add(type.code)
        payload = data.toByteArray()
        return super.toBytes()
    }
}
