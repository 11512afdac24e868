package com.elsadex.bluetooth.data

import camera.protocol.PrinterCommand
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import kotlin.math.min

/**
 * Base Class that represents the request packet which is sent to the printer. It should be
 * generic for all type of BT command.
 *
 * The packet itself has the following data:
 * - Header -> 2 bytes, the header should be got by string "Ab"
 * - Size -> 2 bytes, is the size of entire packet, so it includes the header integer and checksum
 * - Service Id -> 2 bytes, depends on the request. (Category and Number)
 * - Payload -> variable legth, depends on the request
 * - Checksum -> 1 byte, chosen so that the sum of all bytes of the packet ends in 0xFF
 */
open class RequestPacket(private var serviceId: PrinterCommand) {

    private var header: String = "Ab"
    private var checksum: Byte = 0x00
    /**
     * Length and checksum are recomputed on every toBytes call, so setPayload may be called
     * between calls.
     */
    private var length: Int = 0
    var payload: ByteArray? = null

    /** Last byte of the RequestPacket is a checksum of all previous bytes */
    private fun computeChecksum(data: ByteArray) =
        (0xFF - (data.sum().and(0xFF))).and(0xFF).toByte()


    fun toHtml(data: ByteArray?) : String {

        return if (data != null) {

            // Prints at most the first 31 bytes
            val size = min(30, data.size - 1)
            // Indices 0..30 cap the dump at 31 bytes. An empty array gives the range 0..-1 and the
            // body '[]'.
            val bytes = data.slice(0..size)

            val body = StringBuilder().let { sb ->
                sb.append("[")
                bytes.forEach {
                    // %02X prints a negative byte as its unsigned value, e.g. -1 as FF.
                    sb.append(String.format("%02X,", it))}
                sb.append("]")
                    .toString()
                    .replace(",]", "]")}

            "<div " +
            "style='color:blue'>" +
            "<b>REQUEST: ${serviceId.name}</b>" +
            "<br/>$body</div><br/><br/>"
        }
        else ""
    }

    override fun toString() : String = toHtml(toBytes())

    open fun toBytes(): ByteArray {

        var byteArrayOutputStream = ByteArrayOutputStream()
        var dos = DataOutputStream(byteArrayOutputStream)

        // 1. Header (a static "Ab")
        dos.writeBytes(header)

        // 2. Size
        // initially given the size of the entire packet, Header (2 bytes) + Length (2 bytes) +
        // Service Id (2 bytes) + Checksum (1 byte) = 7 bytes
        length = 6 + 1
        payload?.let {
            length = 7 + it.size
        }
        // writeShort keeps only the low 16 bits, big-endian, e.g. a 5-byte payload gives 12,
        // written as 00 0C.
        dos.writeShort(length)

        // 3. Service Id
        dos.writeByte(serviceId.category.toInt())
        // Category is written before number, the order ResponsePacket reads them back.
        dos.writeByte(serviceId.code.toInt())

        // 4. Payload (if exists)
        payload?.let {
            dos.write(it)
        }

        // 5. Checksum
        // before the checksum computaion, it needs to take all previous data
        var data = byteArrayOutputStream.toByteArray()
        // Worked example: if the bytes so far sum to 0x1234, the low byte 0x34 gives 0xFF - 0x34 =
        // 0xCB, and the full packet then sums to a value ending in FF.
        checksum = computeChecksum(data)
        dos.writeByte(checksum.toInt())

        dos.flush()
        return byteArrayOutputStream.toByteArray()
    }
}
