/*
 * Builds the URL_UPLOAD_DATA_COMPLETE request: a five-byte payload of the session id followed by
 * one byte of result flags.
 */
package com.elsadex.bluetooth.data.command

import camera.protocol.PrinterCommand
import com.elsadex.bluetooth.data.RequestPacket
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

class UploadDataCompleteCommand(
    private val sessionId: Int,
    private val success: Boolean,
    private val errorResend: Boolean,
    private val urlParameterError: Boolean,
    private val otherError: Boolean
) : RequestPacket(PrinterCommand.URL_UPLOAD_DATA_COMPLETE) {
    override fun toBytes(): ByteArray {
        val baos = ByteArrayOutputStream()
        val dos = DataOutputStream(baos)
        dos.writeInt(sessionId)
        // Each boolean sets its own bit, so several can combine; success with errorResend gives 1
        // or 2 = 3, and all false gives 0.
        var acceptanceResult = 0
        if (success) acceptanceResult = acceptanceResult or 1
        if (errorResend) acceptanceResult = acceptanceResult or 2
        if (urlParameterError) acceptanceResult = acceptanceResult or 4
        if (otherError) acceptanceResult = acceptanceResult or 8
        // Only one byte is written, and the highest possible value is 15.
        dos.writeByte(acceptanceResult)
        dos.flush()
        payload = baos.toByteArray()
        return super.toBytes()
    }
}
