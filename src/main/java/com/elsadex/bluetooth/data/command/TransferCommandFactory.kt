/*
 * Creates the request packets for the picture and audio upload exchanges: start and data commands
 * that carry a session id, end commands, an upload info request, an address request and a
 * completion report. The end and info requests are plain RequestPacket instances built from their
 * command alone.
 */
package com.elsadex.bluetooth.data.command

import camera.protocol.PrinterCommand
import com.elsadex.bluetooth.data.RequestPacket

/**
 * Factory for Transfer Command packets.
 */
object TransferCommandFactory {
    fun audioUploadEnd(): RequestPacket {
        return RequestPacket(PrinterCommand.URL_AUDIO_UPLOAD_END)
    }

    fun pictureUploadEnd(): RequestPacket {
        return RequestPacket(PrinterCommand.URL_PICTURE_UPLOAD_END)
    }

    fun uploadInfo(): RequestPacket {
        return RequestPacket(PrinterCommand.URL_UPLOAD_INFO)
    }

    fun pictureUpload(sessionId: Int): RequestPacket {
        return PictureUploadCommand(sessionId)
    }

    fun pictureUploadStart(sessionId: Int): RequestPacket {
        return PictureUploadStartCommand(sessionId)
    }

    fun uploadAddress(address: Int): RequestPacket {
        return UploadAddressCommand(address)
    }

    fun audioUpload(sessionId: Int): RequestPacket {
        return AudioUploadCommand(sessionId)
    }

    fun audioUploadStart(sessionId: Int): RequestPacket {
        return AudioUploadStartCommand(sessionId)
    }

    /**
     * Success maps to flag byte 1 and failure to 8 (other error); the resend and URL-parameter
     * flags are never set here.
     */
    fun uploadDataComplete(sessionId: Int, success: Boolean): RequestPacket {
        return UploadDataCompleteCommand(sessionId, success, false, false, !success)
    }
}
