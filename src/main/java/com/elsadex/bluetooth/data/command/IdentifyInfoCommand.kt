/*
 * Builds the identification request: toBytes puts the requested info type into the inherited
 * payload as one byte and then returns the base RequestPacket encoding.
 */
package com.elsadex.bluetooth.data.command

import camera.protocol.InfoDataType
import camera.protocol.PrinterCommand
import com.elsadex.bluetooth.data.RequestPacket
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

/**
 * Request to get identification information from the printer.
 */
class IdentifyInfoCommand(
    private val type: InfoDataType
) : RequestPacket(PrinterCommand.IDENTIFY_INFORMATION) {

    override fun toBytes(): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()
        val dataOutputStream = DataOutputStream(byteArrayOutputStream)
        // writeByte keeps only the low 8 bits of the value, so 0x101 would be sent as 0x01 and the
        // payload is always exactly one byte long.
        dataOutputStream.writeByte(type.value)
        dataOutputStream.flush()
        payload = byteArrayOutputStream.toByteArray()
        return super.toBytes()
    }
}
