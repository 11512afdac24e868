/*
 * Parses an OK data-block reply as a big-endian 4-byte sector number followed by a block whose
 * size comes from the inherited length, not from the payload size.
 */
package com.elsadex.bluetooth.data.response

import app.bluetooth.connection.ResultCode
import com.elsadex.bluetooth.data.ResponsePacket
import java.io.ByteArrayInputStream
import java.io.DataInputStream

internal class DataBlockResponse(byteArray: ByteArray) : ResponsePacket(byteArray) {

    var block: ByteArray? = null
        private set

    init {
        if (status == ResultCode.OK) {
            val byteArrayInputStream = ByteArrayInputStream(payload!!)
            val dataInputStream = DataInputStream(byteArrayInputStream)

            // The sector number must be read, even though it is not kept, so that the stream sits
            // at the first block byte.
            val sectorNumber = dataInputStream.readInt()
            // The block size is the inherited length minus 12; a negative result marks the packet
            // invalid and leaves block null.
            val blockLength = length - 12
            if (blockLength < 0) {
                status = ResultCode.INVALID_RESPONSE
                errorMessage = "Invalid data block length"
            } else {
                block = ByteArray(blockLength)
                dataInputStream.read(block!!, 0, block!!.size)
            }
        }
    }
}
