/*
 * Builds one chunk of a print image download: toBytes writes the chunk index followed by the chunk
 * bytes into the inherited payload, then returns the base RequestPacket encoding.
 */
package com.elsadex.bluetooth.data.command

import camera.protocol.PrinterCommand
import com.elsadex.bluetooth.data.RequestPacket
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

/**
 * Application - Printer Print Image Download data transmission.
 */
class PrintImageDownloadDataCommand(
    private val index: Int,
    private val partialData: ByteArray
) : RequestPacket(PrinterCommand.PRINT_IMAGE_DOWNLOAD_DATA) {

    override fun toBytes(): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()
        val dataOutputStream = DataOutputStream(byteArrayOutputStream)
        // The index comes first as four big-endian bytes.
        dataOutputStream.writeInt(index)
        // The chunk is copied unchanged after the index, so a 1000-byte chunk gives a 1004-byte
        // payload and an empty chunk gives only the index.
        dataOutputStream.write(partialData)
        dataOutputStream.flush()
        payload = byteArrayOutputStream.toByteArray()
        return super.toBytes()
    }
}
