/*
 * Builds the SUPPORT_FUNCTION_INFO request, whose payload is the single code byte of the requested
 * info type.
 */
package com.elsadex.bluetooth.data.command

import camera.protocol.InfoType
import camera.protocol.PrinterCommand
import com.elsadex.bluetooth.data.RequestPacket

class SupportFunctionInfoCommand(private val type: InfoType) :
    RequestPacket(PrinterCommand.SUPPORT_FUNCTION_INFO) {
    override fun toBytes(): ByteArray {
        val data: MutableList<Byte> = ArrayList()
        // code is already a Byte, so it goes into the list as is.
        data.add(type.code)
        payload = data.toByteArray()
        return super.toBytes()
    }
}
