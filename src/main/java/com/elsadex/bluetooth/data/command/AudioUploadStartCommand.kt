/*
 * Builds the URL_AUDIO_UPLOAD_START request, whose payload is the session id alone, encoded
 * big-endian by DataOutputStream before the inherited toBytes runs.
 */
package com.elsadex.bluetooth.data.command

import camera.protocol.PrinterCommand
import com.elsadex.bluetooth.data.RequestPacket
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

class AudioUploadStartCommand(private val sessionId: Int) :
    RequestPacket(PrinterCommand.URL_AUDIO_UPLOAD_START) {
    override fun toBytes(): ByteArray {
        val baos = ByteArrayOutputStream()
        val dos = DataOutputStream(baos)
        // Always four bytes; session 258 gives 00 00 01 02.
        dos.writeInt(sessionId)
        dos.flush()
        payload = baos.toByteArray()
        return super.toBytes()
    }
}
