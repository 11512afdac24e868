package com.elsadex.bluetooth.data.command

import camera.protocol.PrinterCommand
import com.elsadex.bluetooth.data.RequestPacket
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.nio.charset.Charset

/** Sets the frame picture name for the given index */
class PictureNameSettingCommand(private val index: Int, private val name: String) :
    RequestPacket(PrinterCommand.FRAME_PICTURE_NAME_SETTING) {
    override fun toBytes(): ByteArray {
        val baos = ByteArrayOutputStream()
        val dos = DataOutputStream(baos)
        // Layout: index byte, length byte, then the encoded name. writeByte keeps the low 8 bits,
        // so an index of 300 is sent as 44.
        dos.writeByte(index)
        // The platform default charset sets the encoding, so the bytes per character depend on it.
        val charset = Charset.defaultCharset()

        val nameBytes = name.toByteArray(charset)
        // The length byte counts the encoded bytes, not the characters.
        dos.writeByte(nameBytes.size)

        dos.write(nameBytes)
        dos.flush()
        payload = baos.toByteArray()
        return super.toBytes()
    }
}
