/*
 * Builds one FRAME_PICTURE_DOWNLOAD chunk: the session id as four big-endian bytes, followed by
 * the data bytes unchanged.
 */
package com.elsadex.bluetooth.data.command

import camera.protocol.PrinterCommand
import com.elsadex.bluetooth.data.RequestPacket
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

/** Sends one part of the frame picture download data */
class PictureDownloadDataCommand(private val sessionId: Int, private val data: ByteArray) :
    RequestPacket(PrinterCommand.FRAME_PICTURE_DOWNLOAD) {
    override fun toBytes(): ByteArray {
        val baos = ByteArrayOutputStream()
        val dos = DataOutputStream(baos)
        dos.writeInt(sessionId)
        // The payload length is data.size + 4; a 100-byte chunk yields 104 bytes, and an empty one
        // yields just the id.
        dos.write(data)
        dos.flush()
        payload = baos.toByteArray()
        return super.toBytes()
    }
}
