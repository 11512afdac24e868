package com.elsadex.bluetooth.data.command

import camera.protocol.FlashMode
import camera.protocol.PrinterCommand
import camera.protocol.SleepTimeout
import com.elsadex.bluetooth.data.RequestPacket

/**
 * Factory for printer commands sent from the app.
 */
object CommandFactory {

    /**
     * Printer Capture Settings - Capture settings.
     */
    fun createCaptureSetting(flash: FlashMode, timer: SleepTimeout): RequestPacket {
        // Flash mode and timer are passed to CameraSettingsCommand in this order.
        return CameraSettingsCommand(flash, timer)
    }

    /**
     * Live view receive request.
     */
    fun createLiveViewReceive(): RequestPacket {
        // Requests without a dedicated class are built from the command code alone, and no payload
        // is assigned to them here.
        return RequestPacket(PrinterCommand.LIVE_VIEW_RECEIVE)
    }

    /**
     * Post view upload end request.
     */
    fun createPostViewUploadEnd(): RequestPacket {
        return RequestPacket(PrinterCommand.POST_VIEW_UPLOAD_END)
    }

    /**
     * Post view upload start request.
     */
    fun createPostViewUploadStart(): RequestPacket {
        return RequestPacket(PrinterCommand.POST_VIEW_UPLOAD_START)
    }

    /**
     * Post view print request.
     */
    fun createPostViewPrint(): RequestPacket {
        return RequestPacket(PrinterCommand.POST_VIEW_PRINT)
    }

    /**
     * Live view start request.
     */
    fun createLiveViewStart(): LiveViewStartCommand {
        // This returns the concrete type, while the other builders here return RequestPacket.
        return LiveViewStartCommand()
    }

    /**
     * Live view stop request.
     */
    fun createLiveViewStop(): RequestPacket {
        return LiveViewStopCommand()
    }

    /**
     * Shutter release in live view mode.
     */
    fun createLiveViewTakePicture(): RequestPacket {
        return LiveViewTakePictureCommand()
    }

    /**
     * Post view upload request with the given value.
     */
    fun createPostViewUpload(value: Int): RequestPacket {
        // The value is serialized as a four-byte big-endian int.
        return PostViewUploadCommand(value)
    }
}
