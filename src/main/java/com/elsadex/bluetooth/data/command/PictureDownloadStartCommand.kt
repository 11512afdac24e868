/*
 * Builds the FRAME_PICTURE_DOWNLOAD_START request: an eight-byte payload of picture type, index,
 * frame type, a zero byte, then the offset.
 */
package com.elsadex.bluetooth.data.command

import camera.protocol.ImageKind
import camera.protocol.PicType
import camera.protocol.PrinterCommand
import com.elsadex.bluetooth.data.RequestPacket
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

/** Camera frame picture download start */
class PictureDownloadStartCommand(
    private val pictureType: PicType,
    private val index: Int,
    private val offset: Int,
    private val frameType: ImageKind
) : RequestPacket(PrinterCommand.FRAME_PICTURE_DOWNLOAD_START) {
    override fun toBytes(): ByteArray {
        val baos = ByteArrayOutputStream()
        val dos = DataOutputStream(baos)
        dos.writeByte(pictureType.value)
        // The index goes out as one byte, so only 0 to 255 arrive intact.
        dos.writeByte(index)
        dos.writeByte(frameType.value)
        dos.writeByte(0) // Reserve
        // The offset follows the four single bytes as a big-endian Int; offset 4096 gives 00 00 10
        // 00.
        dos.writeInt(offset)
        dos.flush()
        payload = baos.toByteArray()
        return super.toBytes()
    }
}
