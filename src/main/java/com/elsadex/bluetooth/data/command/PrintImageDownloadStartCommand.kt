/*
 * Builds the print image download start request: toBytes packs picture type, print option, two
 * zero bytes and the total image size into the inherited payload, then returns the base
 * RequestPacket encoding.
 */
package com.elsadex.bluetooth.data.command

import camera.protocol.PicOpType
import camera.protocol.PicType
import camera.protocol.PrinterCommand
import com.elsadex.bluetooth.data.RequestPacket
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

/**
 * Application - Printer Print Image Download start request.
 */
class PrintImageDownloadStartCommand(
        private val pictureType: PicType,
        private val picturePrintOption: PicOpType,
        private val imageSize: Int
) : RequestPacket(PrinterCommand.PRINT_IMAGE_DOWNLOAD_START) {

    override fun toBytes(): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()
        val dataOutputStream = DataOutputStream(byteArrayOutputStream)
        // Each enum value is written as one byte, keeping only its low 8 bits.
        dataOutputStream.writeByte(pictureType.value)
        dataOutputStream.writeByte(picturePrintOption.value)
        // These two zero bytes pad the header so that imageSize begins at payload offset 4.
        dataOutputStream.writeByte(0)
        dataOutputStream.writeByte(0)
        // The size is four big-endian bytes, making the payload 8 bytes in all; 1048576 is written
        // as 00 10 00 00.
        dataOutputStream.writeInt(imageSize)
        dataOutputStream.flush()
        payload = byteArrayOutputStream.toByteArray()
        return super.toBytes()
    }
}
