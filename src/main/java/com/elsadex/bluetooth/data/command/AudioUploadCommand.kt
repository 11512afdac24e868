/*
 * Builds the URL_AUDIO_UPLOAD request: toBytes writes the session id as a four-byte big-endian
 * payload, then hands off to the inherited toBytes.
 */
package com.elsadex.bluetooth.data.command

import camera.protocol.PrinterCommand
import com.elsadex.bluetooth.data.RequestPacket
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

class AudioUploadCommand(private val sessionId: Int) :
    RequestPacket(PrinterCommand.URL_AUDIO_UPLOAD) {
    override fun toBytes(): ByteArray {
        val baos = ByteArrayOutputStream()
        val dos = DataOutputStream(baos)
        // Session 1 becomes bytes 00 00 00 01.
        dos.writeInt(sessionId)
        dos.flush()
        payload = baos.toByteArray()
        return super.toBytes()
    }
}
