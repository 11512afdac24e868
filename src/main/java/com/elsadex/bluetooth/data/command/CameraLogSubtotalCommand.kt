/*
 * Builds the camera log subtotal request: toBytes writes the subtotal id into the inherited
 * payload and then returns whatever RequestPacket.toBytes produces, so the payload is rebuilt on
 * every call.
 */
package com.elsadex.bluetooth.data.command

import camera.protocol.PrinterCommand
import com.elsadex.bluetooth.data.RequestPacket
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

/**
 * Camera log subtotal data request.
 */
class CameraLogSubtotalCommand(
    private val subtotalId: Int
) : RequestPacket(PrinterCommand.CAMERA_LOG_SUBTOTAL_DATA) {

    override fun toBytes(): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()
        val dataOutputStream = DataOutputStream(byteArrayOutputStream)
        // The int is written as four big-endian bytes, so an id of 258 becomes 00 00 01 02.
        dataOutputStream.writeInt(subtotalId)
        dataOutputStream.flush()
        payload = byteArrayOutputStream.toByteArray()
        return super.toBytes()
    }
}
