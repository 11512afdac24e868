/*
 * Parses an OK raw-data reply as a big-endian 4-byte sector number, then copies everything after
 * it into block.
 */
package com.elsadex.bluetooth.data.response

import app.bluetooth.connection.ResultCode
import com.elsadex.bluetooth.data.ResponsePacket
import java.io.ByteArrayInputStream
import java.io.DataInputStream

internal class RawDataResponse(data: ByteArray) : ResponsePacket(data) {
    var block: ByteArray? = null
        private set

    init {
        if (status == ResultCode.OK) {
            val inputStream = ByteArrayInputStream(payload!!)
            val dataInputStream = DataInputStream(inputStream)

            val sectorNumber = dataInputStream.readInt()

            // Unlike DataBlockResponse, the size comes from the payload, so a 104-byte payload
            // gives a 100-byte block.
            block = ByteArray(payload!!.size - 4)
            dataInputStream.read(block!!, 0, block!!.size)
        }
    }
}
