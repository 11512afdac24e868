/*
 * Builds the URL_PICTURE_UPLOAD request, whose whole payload is the session id in four big-endian
 * bytes.
 */
package com.elsadex.bluetooth.data.command

import camera.protocol.PrinterCommand
import com.elsadex.bluetooth.data.RequestPacket
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

class PictureUploadCommand(private val sessionId: Int) :
    RequestPacket(PrinterCommand.URL_PICTURE_UPLOAD) {
    override fun toBytes(): ByteArray {
        val baos = ByteArrayOutputStream()
        val dos = DataOutputStream(baos)
        // Session 7 yields 00 00 00 07, always exactly four bytes.
        dos.writeInt(sessionId)
        dos.flush()
        payload = baos.toByteArray()
        return super.toBytes()
    }
}
