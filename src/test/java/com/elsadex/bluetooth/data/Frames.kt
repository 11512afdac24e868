/*
 * Test helpers that build device frames and payload pieces byte by byte, so parsers can be fed
 * exact input: reply() lays out a whole framed reply, and bytes, int32 and text make payload parts
 * to join with +.
 */
package com.elsadex.bluetooth.data

import camera.protocol.PrinterCommand
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

/** Builds a reply as the device frames it: "Ab", length, category, code, result, payload, checksum. */
fun reply(command: PrinterCommand, payload: ByteArray = ByteArray(0), result: Int = 0): ByteArray {
    val out = ByteArrayOutputStream()
    DataOutputStream(out).apply {
        writeBytes("Ab")
        writeShort(8 + payload.size)
        writeByte(command.category)
        writeByte(command.code)
        writeByte(result)
        write(payload)
    }
    val body = out.toByteArray()
    // The last byte makes all bytes sum to 0xFF modulo 256; for example, a body summing to 0x130
    // gets 0xCF.
    return body + (0xFF - (body.sum() and 0xFF)).toByte()
}

/** Payload bytes from ints (one byte each), shorts and ints as marked. */
fun bytes(vararg values: Int): ByteArray = ByteArray(values.size) { values[it].toByte() }

fun int32(v: Int) = bytes(v ushr 24, v ushr 16, v ushr 8, v)

fun text(s: String) = byteArrayOf(s.length.toByte()) + s.toByteArray()
