/*
 * Turns a flat byte list into hour-precision timestamp strings, four bytes per entry, and prints
 * them as a numbered list.
 */
package app.device.counters

import java.io.ByteArrayInputStream
import java.io.DataInputStream

class DateList(data: ArrayList<Byte>){
    //日付時刻のリスト
    val dates = ArrayList<String>()
    init
    {
        //バイト配列をデータ入力ストリームに変換する
        val stream = DataInputStream(ByteArrayInputStream(data.toByteArray()))
        //データ数は1日時につき4バイト
        val count = data.size / 4
        // Any 1 to 3 bytes left over after the last full group of four are ignored.
        for (i in 0..count - 1)
        {
            // The year byte is an offset from 2000. It is read signed, so a byte above 127 gives a
            // year before 2000.
            val year = 2000 + stream.readByte()
            val month = stream.readByte()
            val day = stream.readByte()
            val hour = stream.readByte()
            // The result is ten digits, zero-padded: year, month, day, hour.
            val dt = String.format("%04d%02d%02d%02d", year, month, day, hour)
            dates.add(dt)
        }
    }

    override fun toString(): String
    {
        val sb = StringBuilder()
        var sn = 0
        for (s in dates)
        {
            ++sn
            sb.append("\n" + sn + ". " + s)
        }
        return sb.toString()
    }

    companion object
}
