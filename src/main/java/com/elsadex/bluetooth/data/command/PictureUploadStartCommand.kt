/*
 * Builds the URL_PICTURE_UPLOAD_START request; toBytes sets the payload to the session id as a
 * big-endian Int, then calls the inherited toBytes.
 */
package com.elsadex.bluetooth.data.command

import camera.protocol.PrinterCommand
import com.elsadex.bluetooth.data.RequestPacket
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

class PictureUploadStartCommand(private val sessionId: Int) :
    RequestPacket(PrinterCommand.URL_PICTURE_UPLOAD_START) {
    override fun toBytes(): ByteArray {
        val baos = ByteArrayOutputStream()
        val dos = DataOutputStream(baos)
        // Session 256 gives 00 00 01 00.
        dos.writeInt(sessionId)
        dos.flush()
        payload = baos.toByteArray()
        return super.toBytes()
    }
}
