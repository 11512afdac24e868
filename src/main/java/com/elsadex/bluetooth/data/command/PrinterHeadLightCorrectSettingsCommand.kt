/*
 * Builds the head light correction setting request: toBytes writes the three settings into the
 * inherited payload and then returns the base RequestPacket encoding.
 */
package com.elsadex.bluetooth.data.command

import camera.protocol.PrinterCommand
import com.elsadex.bluetooth.data.RequestPacket
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

/**
 * Head light correction settings - Setting request.
 */
class PrinterHeadLightCorrectSettingsCommand(
    private val firstSetting: Int,
    private val secondSetting: Int,
    private val thirdSetting: Int
) : RequestPacket(PrinterCommand.PRINTER_HEAD_LIGHT_CORRECT_SETTINGS) {

    override fun toBytes(): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()
        val dataOutputStream = DataOutputStream(byteArrayOutputStream)
        // writeShort keeps only the low 16 bits in big-endian order, so 70000 (0x11170) is sent as
        // 11 70 and -1 as FF FF; the three calls give a 6-byte payload.
        dataOutputStream.writeShort(firstSetting)
        dataOutputStream.writeShort(secondSetting)
        dataOutputStream.writeShort(thirdSetting)
        dataOutputStream.flush()
        payload = byteArrayOutputStream.toByteArray()
        return super.toBytes()
    }
}
