/*
 * Parses an OK response as a filter-type byte, then a big-endian 4-byte offset, then copies the
 * remaining payload bytes into chunk; otherwise chunk stays null.
 */
package com.elsadex.bluetooth.data.response

import app.bluetooth.connection.ResultCode
import camera.protocol.FilterType
import com.elsadex.bluetooth.data.ResponsePacket
import java.io.ByteArrayInputStream
import java.io.DataInputStream

internal class ChunkDataResponse(data: ByteArray) : ResponsePacket(data) {
    var chunk: ByteArray? = null
        private set

    init {
        var chunkType = FilterType.UNDEFINED
        if (status == ResultCode.OK) {
            val inputStream = ByteArrayInputStream(payload!!)
            val dataInputStream = DataInputStream(inputStream)

            chunkType = FilterType.fromByte(dataInputStream.readByte())
            val chunkOffset = dataInputStream.readInt()

            // Five header bytes come before the data, so a 105-byte payload gives a 100-byte
            // chunk.
            chunk = ByteArray(payload!!.size - 5)
            dataInputStream.read(chunk!!, 0, chunk!!.size)
        }
    }
}
