/*
 * Builds the post view upload request: toBytes writes the given integer into the inherited payload
 * and then returns the base RequestPacket encoding.
 */
package com.elsadex.bluetooth.data.command

import camera.protocol.PrinterCommand
import com.elsadex.bluetooth.data.RequestPacket
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

/**
 * Post view upload request carrying an integer value.
 */
class PostViewUploadCommand(
    private val value: Int
) : RequestPacket(PrinterCommand.POST_VIEW_UPLOAD) {

    override fun toBytes(): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()
        val dataOutputStream = DataOutputStream(byteArrayOutputStream)
        // The value is written as four big-endian bytes, so -1 becomes FF FF FF FF.
        dataOutputStream.writeInt(value)
        dataOutputStream.flush()
        payload = byteArrayOutputStream.toByteArray()
        return super.toBytes()
    }
}
