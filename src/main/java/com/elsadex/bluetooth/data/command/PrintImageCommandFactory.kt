package com.elsadex.bluetooth.data.command

import camera.protocol.PrinterCommand
import com.elsadex.bluetooth.data.RequestPacket

/**
 * Factory for print image commands from Application to Printer.
 */
object PrintImageCommandFactory {

    /**
     * Application - Printer Print Image Download - Cancel request.
     */
    fun createPrintImageDownloadCancel(): RequestPacket {
        // No payload is assigned to these requests, so each one differs only by its
        // PrinterCommand.
        return RequestPacket(PrinterCommand.PRINT_IMAGE_DOWNLOAD_CANCEL)
    }

    /**
     * Application - Printer - Print Image Print image.
     */
    fun createPrintImage(): RequestPacket {
        return RequestPacket(PrinterCommand.PRINT_IMAGE)
    }

    /**
     * Application - Printer Print Image Download data transmission end.
     */
    fun createPrintImageDownloadEnd(): RequestPacket {
        return RequestPacket(PrinterCommand.PRINT_IMAGE_DOWNLOAD_END)
    }
}
