/*
 * Turns a flat byte list into code strings, two bytes per entry, and prints them as a numbered
 * list.
 */
package app.device.counters

import java.io.ByteArrayInputStream
import java.io.DataInputStream

class CodeList(data: ArrayList<Byte>){
    /// コードの一覧
    private val codes = ArrayList<String>()

    init
    {
        //バイト配列をデータ入力ストリームに変換する
        val stream = DataInputStream(ByteArrayInputStream(data.toByteArray()))
        // An odd trailing byte is never read.
        val count = data.size / 2
        for (i in 0..count - 1)
        {
            val major = stream.readByte()
            val minor = stream.readByte()
            // Bytes 3 and 7 give "A03B07". The bytes are read signed, so a byte above 127 prints
            // as a negative number.
            val c = String.format("A%02dB%02d", major, minor)
            codes.add(c)
        }
    }

    override fun toString(): String
    {
        val sb = StringBuilder()
        var sn = 0
        for (c in codes)
        {
            ++sn
            // Numbering starts at 1, and each entry is put after a newline, so the text begins
            // with a newline.
            sb.append("\n" + sn + ". " + c)
        }
        return sb.toString()
    }

    companion object
}
