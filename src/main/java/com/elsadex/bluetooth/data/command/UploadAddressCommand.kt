package com.elsadex.bluetooth.data.command

import camera.protocol.PrinterCommand
import com.elsadex.bluetooth.data.RequestPacket
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

class UploadAddressCommand(private val address: Int) :
    RequestPacket(PrinterCommand.URL_UPLOAD_ADDRESS) {
    override fun toBytes(): ByteArray {
        val baos = ByteArrayOutputStream()
        val dos = DataOutputStream(baos)
        // Four bytes, big-endian: an address of 0x0A0B0C0D is sent as 0A 0B 0C 0D.
        dos.writeInt(address)
        dos.flush()
        payload = baos.toByteArray()
        return super.toBytes()
    }
}
