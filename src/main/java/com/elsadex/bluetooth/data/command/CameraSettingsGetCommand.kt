/*
 * Builds the CAMERA_SETTINGS_GET request, asking for one favorite-setting type; the payload is a
 * single byte holding that type's value.
 */
package com.elsadex.bluetooth.data.command

import camera.protocol.FavoriteSettingType
import camera.protocol.PrinterCommand
import com.elsadex.bluetooth.data.RequestPacket
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

class CameraSettingsGetCommand(private val type: FavoriteSettingType) :
    RequestPacket(PrinterCommand.CAMERA_SETTINGS_GET) {
    override fun toBytes(): ByteArray {
        val baos = ByteArrayOutputStream()
        val dos = DataOutputStream(baos)
        // Only the low eight bits of the value are written.
        dos.writeByte(type.value)
        dos.flush()
        payload = baos.toByteArray()
        return super.toBytes()
    }
}
