/*
 * Decodes a fixed-layout binary block of 37 usage counters and renders them as a numbered text
 * report. The constructor wraps the bytes in a DataInputStream and reads one 4-byte, big-endian,
 * signed int per counter, so the order of reads in init is the layout of the block. Four counters
 * land in fields inherited from StatusBase. The rest go into private fields that only toString
 * reads back. toString lists all 37 values in the same order, then appends settingsLog's text when
 * it is set.
 */
package app.device.counters

import java.io.ByteArrayInputStream
import java.io.DataInputStream

/**
 * The raw bytes arrive as a boxed Byte list. data is a plain constructor parameter, not a
 * property, so the list is only read during init and is not kept by the object.
 */
class FilterPrintTotals (data: ArrayList<Byte>): StatusBase() {

    /**
     * Every private counter starts at 0 and is overwritten in init, and nothing else in this class
     * assigns it. After construction each one holds exactly the value its four bytes encoded.
     */
    private var favorite1RecordTimes: Int = 0

    private var favorite2RecordTimes: Int = 0

    private var favorite3RecordTimes: Int = 0

    private var remotoRecordTimes: Int = 0

    private var remotoPrintTimes: Int = 0

    private var dlutPrintTimes: Int = 0

    private var doubleDensityPrintTimes: Int = 0

    private var filterA01PrintTimes: Int = 0

    private var filterA02PrintTimes: Int = 0

    private var filterA03PrintTimes: Int = 0

    private var filterA04PrintTimes: Int = 0

    private var filterA05PrintTimes: Int = 0

    private var filterA06PrintTimes: Int = 0

    private var filterA07PrintTimes: Int = 0

    private var filterA08PrintTimes: Int = 0

    private var filterA09PrintTimes: Int = 0

    private var filterA10PrintTimes: Int = 0

    private var filterB01PrintTimes: Int = 0

    private var filterB02PrintTimes: Int = 0

    private var filterB03PrintTimes: Int = 0

    private var filterB04PrintTimes: Int = 0

    private var filterB05PrintTimes: Int = 0

    private var filterB06PrintTimes: Int = 0

    private var filterB07PrintTimes: Int = 0

    private var filterB08PrintTimes: Int = 0

    private var filterB09PrintTimes: Int = 0

    private var filterB10PrintTimes: Int = 0

    private var favorite1PrintTimes: Int = 0

    private var favorite2PrintTimes: Int = 0

    private var favorite3PrintTimes: Int = 0

    private var favoriteResetTimes: Int = 0

    private var cardVersionUpTimes: Int = 0

    private var appVersionUpTimes: Int = 0

    companion object {}

    init {

        // toByteArray unboxes the list into a primitive array for ByteArrayInputStream. Each
        // readInt then consumes the next four bytes, most significant first. The block must
        // therefore hold at least 148 bytes (37 x 4); a shorter one makes readInt throw
        // EOFException out of the constructor, and bytes past 148 are ignored.
        val stream = DataInputStream(ByteArrayInputStream(data.toByteArray()))
        // RecordTimes, FCExitTimes, PrintTimes and DatePrintTimes go to the inherited fields of
        // those names, so code reading the base fields gets these counts.
        recordTimes = stream.readInt()           // 1.RecordTimes
        // Values are signed: the bytes 00 00 01 2C read as 300, while a word with the top bit set,
        // such as FF FF FF FF, reads as -1.
        favorite1RecordTimes = stream.readInt()   // 2.Favorite1RecordTimes
        favorite2RecordTimes = stream.readInt()    // 3.Favorite2RecordTimes
        favorite3RecordTimes = stream.readInt()   // 4.Favorite3RecordTimes
        remotoRecordTimes = stream.readInt()   // 5.RemotoRecordTimes

        fcExitTimes = stream.readInt()           // 6.FCExitTimes
        printTimes = stream.readInt()       // 7.PrintTimes
        datePrintTimes = stream.readInt()        // 8.DatePrintTimes

        // The read order is the only description of the layout, so inserting or removing one
        // readInt shifts every later counter by four bytes.
        remotoPrintTimes = stream.readInt()   // 9.RemotoPrintTimes

        dlutPrintTimes = stream.readInt()         // 10.3dlutPrintTimes
        doubleDensityPrintTimes = stream.readInt()         // 11.DoubleDensityPrintTimes

        // The twenty filter counters, A01 to A10 and then B01 to B10, occupy bytes 44 through 123
        // of the block: item 12 starts at (12 - 1) x 4 = 44, and item 31 ends at 30 x 4 + 3 = 123.
        filterA01PrintTimes = stream.readInt()      // 12.FilterA01PrintTimes
        filterA02PrintTimes = stream.readInt()      // 13.FilterA02PrintTimes
        filterA03PrintTimes = stream.readInt()      // 14.FilterA03PrintTimes
        filterA04PrintTimes = stream.readInt()      // 15.FilterA04PrintTimes
        filterA05PrintTimes = stream.readInt()      // 16.FilterA05PrintTimes
        filterA06PrintTimes = stream.readInt()      // 17.FilterA06PrintTimes
        filterA07PrintTimes = stream.readInt()      // 18.FilterA07PrintTimes
        filterA08PrintTimes = stream.readInt()      // 19.FilterA08PrintTimes
        filterA09PrintTimes = stream.readInt()      // 20.FilterA09PrintTimes
        filterA10PrintTimes = stream.readInt()      // 21.FilterA10PrintTimes
        filterB01PrintTimes = stream.readInt()      // 22.FilterB01PrintTimes
        filterB02PrintTimes = stream.readInt()      // 23.FilterB02PrintTimes
        filterB03PrintTimes = stream.readInt()      // 24.FilterB03PrintTimes
        filterB04PrintTimes = stream.readInt()      // 25.FilterB04PrintTimes
        filterB05PrintTimes = stream.readInt()      // 26.FilterB05PrintTimes
        filterB06PrintTimes = stream.readInt()      // 27.FilterB06PrintTimes
        filterB07PrintTimes = stream.readInt()      // 28.FilterB07PrintTimes
        filterB08PrintTimes = stream.readInt()      // 29.FilterB08PrintTimes
        filterB09PrintTimes = stream.readInt()      // 30.FilterB09PrintTimes
        filterB10PrintTimes = stream.readInt()      // 31.FilterB10PrintTimes

        favorite1PrintTimes = stream.readInt()      // 32.Favorite1PrintTimes
        favorite2PrintTimes = stream.readInt()      // 33.Favorite2PrintTimes
        favorite3PrintTimes = stream.readInt()      // 34.Favorite3PrintTimes
        favoriteResetTimes = stream.readInt()       // 35.FavoriteResetTimes
        cardVersionUpTimes = stream.readInt()      // 36.CardVersionUPTimes
        // The last counter sits at offsets 144 to 147, the final four bytes the constructor needs.
        appVersionUpTimes = stream.readInt()      // 37.AppVersionUPTimes
    }

    /**
     * Builds one line per counter, prefixed with its position in the block. The printed number
     * doubles as an index into the byte layout, since item n starts at offset (n - 1) x 4.
     */
    override fun toString(): String {

        var str = StringBuilder()

        str.append("\nSub Totals")
        str.append("\n-----------------------------------")
        // recordTimes, fcExitTimes, printTimes and datePrintTimes are read from the StatusBase
        // fields that init filled.
        str.append("\n1.RecordTimes          : " + recordTimes)
        str.append("\n2.Favorite1RecordTimes : " + favorite1RecordTimes)
        str.append("\n3.Favorite2RecordTimes : " + favorite2RecordTimes)
        str.append("\n4.Favorite3RecordTimes : " + favorite3RecordTimes)
        str.append("\n5.RemotoRecordTimes : " + remotoRecordTimes)
        str.append("\n6.FCExitTimes       : " + fcExitTimes)
        str.append("\n7.PrintTimes        : " + printTimes)
        str.append("\n8.DatePrintTimes    : " + datePrintTimes)
        str.append("\n9.RemotoPrintTimes  : " + remotoPrintTimes)
        str.append("\n10.3dlutPrintTimes  : " + dlutPrintTimes)
        str.append("\n11.DoubleDensityPrintTimes : " + doubleDensityPrintTimes)

        str.append("\n12.FilterA01PrintTimes : " + filterA01PrintTimes)
        str.append("\n13.FilterA02PrintTimes : " + filterA02PrintTimes)
        str.append("\n14.FilterA03PrintTimes : " + filterA03PrintTimes)
        str.append("\n15.FilterA04PrintTimes : " + filterA04PrintTimes)
        str.append("\n16.FilterA05PrintTimes : " + filterA05PrintTimes)
        str.append("\n17.FilterA06PrintTimes : " + filterA06PrintTimes)
        str.append("\n18.FilterA07PrintTimes : " + filterA07PrintTimes)
        str.append("\n19.FilterA08PrintTimes : " + filterA08PrintTimes)
        str.append("\n20.FilterA09PrintTimes : " + filterA09PrintTimes)
        str.append("\n21.FilterA10PrintTimes : " + filterA10PrintTimes)
        str.append("\n22.FilterB01PrintTimes : " + filterB01PrintTimes)
        str.append("\n23.FilterB02PrintTimes : " + filterB02PrintTimes)
        str.append("\n24.FilterB03PrintTimes : " + filterB03PrintTimes)
        str.append("\n25.FilterB04PrintTimes : " + filterB04PrintTimes)
        str.append("\n26.FilterB05PrintTimes : " + filterB05PrintTimes)
        str.append("\n27.FilterB06PrintTimes : " + filterB06PrintTimes)
        str.append("\n28.FilterB07PrintTimes : " + filterB07PrintTimes)
        str.append("\n29.FilterB08PrintTimes : " + filterB08PrintTimes)
        str.append("\n30.FilterB09PrintTimes : " + filterB09PrintTimes)
        str.append("\n31.FilterB10PrintTimes : " + filterB10PrintTimes)

        str.append("\n32.Favorite1PrintTimes : " + favorite1PrintTimes)
        str.append("\n33.Favorite2PrintTimes : " + favorite2PrintTimes)
        str.append("\n34.Favorite3PrintTimes : " + favorite3PrintTimes)
        str.append("\n35.FavoriteResetTimes  : " + favoriteResetTimes)
        str.append("\n36.CardVersionUPTimes  : " + cardVersionUpTimes)
        str.append("\n37.AppVersionUPTimes   : " + appVersionUpTimes)

        // settingsLog comes from StatusBase, and its text is appended only when it is non-null. It
        // follows the last counter line directly, with no separator added here.
        settingsLog?.run {
            str.append(this.toString())
        }

        return str.toString()
    }
}
