package com.elsadex.bluetooth.data.command

import camera.protocol.ImageKind
import camera.protocol.PicType
import camera.protocol.PrinterCommand
import com.elsadex.bluetooth.data.RequestPacket

/**
 * Factory for Picture Download Command packets.
 */
object PictureDownloadCommandFactory {
    /** FRAME_PICTURE_DOWNLOAD_START */
    fun pictureDownloadStart(
        pictureType: PicType,
        index: Int,
        offset: Int,
        frameType: ImageKind
    ): RequestPacket = PictureDownloadStartCommand(pictureType, index, offset, frameType)

    /** FRAME_PICTURE_DOWNLOAD */
    fun pictureDownloadData(sessionId: Int, data: ByteArray): RequestPacket =
        PictureDownloadDataCommand(sessionId, data)

    /** FRAME_PICTURE_DOWNLOAD_END */
    fun pictureDownloadEnd(): RequestPacket =
        RequestPacket(PrinterCommand.FRAME_PICTURE_DOWNLOAD_END)

    /** FRAME_PICTURE_NAME_SETTING */
    fun pictureNameSetting(index: Int, name: String): RequestPacket =
        PictureNameSettingCommand(index, name)
}
