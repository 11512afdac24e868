package com.elsadex.bluetooth.data

import app.bluetooth.connection.ResultCode
import camera.protocol.PrinterCommand
import camera.protocol.StatusCode
import java.io.ByteArrayInputStream
import java.io.DataInputStream
import kotlin.math.min

/**
 * Base Class that represents the resonse packet in BT. This is a generic class for all commands.
 *
 * The packet itself has the following data:
 * - Header -> 2 bytes, the header should be got by string "Ab"
 * - Size -> 2 bytes, is the size of entire packet, so it includes the header integer and checksum
 * - Service Id -> 2 bytes, Category and Number
 * - Weldevik result -> 1 byte, the result of request
 * - Payload -> variable legth, depends on the request
 * - Checksum -> 1 byte, the sum of all bytes of entire packet has to end in 0xFF
 *
 * Note: this class is bigger because it is a generic response handler for all kind of responses.
 */
open class ResponsePacket(private val data: ByteArray) {

    /**
     * Checks run in the order size, checksum, service id, weldevik result. errorMessage describes
     * the first one that fails, but an weldevik error still lets the payload be read.
     */
    var status: ResultCode = ResultCode.OK
        protected set
    var errorMessage: String? = null
        protected set

    var length: Int = 0
        private set
    var serviceId: PrinterCommand = PrinterCommand.UNKNOWN
        private set
    var weldevikResult: StatusCode = StatusCode.UNKNOWN
        private set
    var payload: ByteArray? = null
        private set

    init {

        status = ResultCode.OK
        serviceId = PrinterCommand.UNKNOWN
        weldevikResult = StatusCode.UNKNOWN

        // 1st step - validate the size
        if (data.size < 8) {
            // 8 is the smallest packet: header 2 + size 2 + service id 2 + result 1 + checksum 1.
            status = ResultCode.INVALID_RESPONSE
            errorMessage = "Response packet size should be >= 8"
        }

        // 2nd step - checksum validation
        // ! inverted logic !
        else if (!data.isChecksumValid()) {
            status = ResultCode.INVALID_CHECKSUM
            errorMessage = "Checksum validation failed"
        }

        // Parsing runs only when the size and checksum checks passed, which guarantees the 7 fixed
        // leading bytes are present.
        if (status == ResultCode.OK) {

            // uses data stream for easy parsin
            var byteArrayInputStream = ByteArrayInputStream(data)
            var dis = DataInputStream(byteArrayInputStream)

            // reads header
            var h = ByteArray(2)
            // Consumes the two header bytes so the stream is positioned at the size field.
            dis.read(h, 0, 2)
            var header = String(h)

            // reads size
            length = dis.readUnsignedShort()

            // reads service id
            val category = dis.readUnsignedByte()
            val number = dis.readUnsignedByte()
            serviceId = PrinterCommand.fromCodes(category, number)

            // An unknown id stops parsing here, so weldevikResult stays UNKNOWN and payload stays
            // null.
            if (serviceId == PrinterCommand.UNKNOWN) {
                status = ResultCode.INVALID_RESPONSE
                errorMessage = "Unknown service id $category $number"
            }

            // if the status is OK, checks if Weldevik Result is OK
            if (status == ResultCode.OK) {

                // reads weldevik result
                weldevikResult = StatusCode.fromCode(dis.readUnsignedByte())
                // An weldevik error is recorded, but the payload is still read.
                if (weldevikResult != StatusCode.OK) {
                    status = ResultCode.WELDEVIK_ERROR
                    errorMessage = "Weldevik result code not ok $weldevikResult"
                }

                // reads payload (if exists)
                if (length > 8) {
                    // Payload size comes from the declared length, not data.size: length 12 leaves
                    // 4 bytes at offsets 7..10, with the checksum at 11.
                    payload = ByteArray(length - 8)
                    dis.read(payload, 0, length - 8)
                }

                // reads checksum - in this class is not necessary to process it
                var checksum = dis.readByte()
            }
        }
    }

    private fun ByteArray.isChecksumValid() : Boolean {
        val checksum = 255
        // Bytes add as signed values, but the low 8 bits match an unsigned sum, e.g. 0x80 + 0x7F
        // gives -1, and -1 and 0xFF is 0xFF.
        return (this.sum().and(0xFF)) == checksum
    }

    override fun toString(): String {

        // Prints at most the first 31 bytes
        val size = min(30, data.size - 1)
        val bytes = data.slice(0..size)

        val body = StringBuilder().let { sb ->
            sb.append("[")
            bytes.forEach {
                sb.append(String.format("%02X,", it))}
            sb.append("]")
                .toString()
                .replace(",]", "]")}

        return "<div " +
                "style='color:blue'>" +
                "<b>RESPONSE: ${serviceId.name}</b>" +
                "<br/>$body</div><br/><br/>"
    }
}
