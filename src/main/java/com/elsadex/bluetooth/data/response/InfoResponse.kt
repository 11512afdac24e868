/*
 * Parses the payload once, in the constructor, and only when the base packet's status is OK.
 * Otherwise every field keeps its default of false, 0 or null.
 */
package com.elsadex.bluetooth.data.response

import app.bluetooth.connection.ResultCode
import camera.protocol.BitChecker
import com.elsadex.bluetooth.data.ResponsePacket
import java.io.ByteArrayInputStream
import java.io.DataInputStream
import java.nio.charset.Charset

/**
 * Reply to URL_UPLOAD_INFO: a flag byte (bit 0 power on, 1 locked, 2 has sound, 3 has URL), the
 * big-endian int index of the item, then a length byte and the device's file name for it.
 */
internal class InfoResponse(data: ByteArray) : ResponsePacket(data) {
    var isPowerOn = false
        private set
    var isLocked = false
        private set
    var hasSound = false
        private set
    var hasUrl = false
        private set
    var dbIndex: Int = 0
        private set
    var fileName: String? = null
        private set

    init {
        if (status == ResultCode.OK) {
            val dataInputStream = DataInputStream(ByteArrayInputStream(payload!!))
            // The byte is sign-extended, but only bits 0–3 are tested, so the sign does not
            // matter.
            val flags = dataInputStream.readByte().toInt()
            isPowerOn = BitChecker.isBitSet(flags, 0)
            isLocked = BitChecker.isBitSet(flags, 1)
            hasSound = BitChecker.isBitSet(flags, 2)
            hasUrl = BitChecker.isBitSet(flags, 3)
            // Four bytes, big-endian, as DataInputStream reads them.
            dbIndex = dataInputStream.readInt()
            // readByte is signed, so a length of 128–255 reads as negative. For example, 0x90
            // reads as -112, which marks the reply invalid and leaves fileName null.
            val nameLength = dataInputStream.readByte()
            if (nameLength < 0) {
                status = ResultCode.INVALID_RESPONSE
                errorMessage = "Invalid name length"
            } else {
                val name = ByteArray(nameLength.toInt())
                // A payload shorter than the length makes readFully throw EOFException out of the
                // constructor.
                dataInputStream.readFully(name)
                // Decoded with the platform charset, which on Android is UTF-8.
                fileName = String(name, Charset.defaultCharset())
            }
        }
    }
}
