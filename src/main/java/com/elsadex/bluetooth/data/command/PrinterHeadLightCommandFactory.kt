package com.elsadex.bluetooth.data.command

import camera.protocol.PrinterCommand
import com.elsadex.bluetooth.data.RequestPacket

/**
 * Factory for printer head light correction commands from App to Printer.
 */
object PrinterHeadLightCommandFactory {

    /**
     * Request to get the head light correction setting values.
     */
    fun createPrinterHeadLightCorrectInfo(): RequestPacket {
        // The info request sets no payload, and only the setting request below carries values.
        return RequestPacket(PrinterCommand.PRINTER_HEAD_LIGHT_CORRECT_INFO)
    }

    /**
     * Head light correction settings - Setting request.
     */
    fun createPrinterHeadLightCorrectSettings(firstSetting: Int, secondSetting: Int, thirdSetting: Int): RequestPacket {
        // The three values keep this order and are serialized as 16-bit fields.
        return PrinterHeadLightCorrectSettingsCommand(firstSetting, secondSetting, thirdSetting)
    }
}
