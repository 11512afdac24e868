/*
 * Decodes a binary block of usage counters for frames, filters, QR position and colour, and sound
 * recording, then renders them as a numbered report. The constructor reads big-endian, 4-byte,
 * signed ints in a fixed order through a DataInputStream. The version argument decides whether two
 * extra frame counters are present in the block. Four counters go into StatusBase fields, and the
 * rest into properties that callers can read but only init writes. toString prints every counter
 * in block order, including the two version-dependent ones, then appends settingsLog when it is
 * set.
 */
package app.device.counters

import java.io.ByteArrayInputStream
import java.io.DataInputStream

/**
 * version is used only in init and is not stored. A version other than 1 leaves frame11PrintTimes
 * and frame12PrintTimes at 0, which looks the same as a version-1 block whose two counts are 0.
 */
class FramePrintTotals(data: ArrayList<Byte>, version: Int): StatusBase() {

    /**
     * Each counter can be read from outside but has a private setter, and init is its only writer,
     * so the values stay fixed once the object is built.
     */
    var qrPrintTimes: Int = 0
        private set

    var noFramePrintTimes: Int = 0
        private set

    var frame1PrintTimes: Int = 0
        private set

    var frame2PrintTimes: Int = 0
        private set

    var frame3PrintTimes: Int = 0
        private set

    var frame4PrintTimes: Int = 0
        private set

    var frame5PrintTimes: Int = 0
        private set

    var frame6PrintTimes: Int = 0
        private set

    var frame7PrintTimes: Int = 0
        private set

    var frame8PrintTimes: Int = 0
        private set

    var frame9PrintTimes: Int = 0
        private set

    var frame10PrintTimes: Int = 0
        private set

    var frame11PrintTimes: Int = 0
        private set

    var frame12PrintTimes: Int = 0
        private set

    var customFrame1PrintTimes: Int = 0
        private set

    var customFrame2PrintTimes: Int = 0
        private set

    var customFrame3PrintTimes: Int = 0
        private set

    var noFilterPrintTimes: Int = 0
        private set

    var filter1PrintTimes: Int = 0
        private set

    var filter2PrintTimes: Int = 0
        private set

    var filter3PrintTimes: Int = 0
        private set

    var filter4PrintTimes: Int = 0
        private set

    var filter5PrintTimes: Int = 0
        private set

    var filter6PrintTimes: Int = 0
        private set

    var qrPositionRdPrintTimes: Int = 0
        private set

    var qrPositionLuPrintTimes: Int = 0
        private set

    var qrPositionRuPrintTimes: Int = 0
        private set

    var qrPositionCPrintTimes: Int = 0
        private set

    var qrPositionLdPrintTimes: Int = 0
        private set

    var qrBlackPrintTimes: Int = 0
        private set

    var qrRedPrintTimes: Int = 0
        private set

    var qrYellowPrintTimes: Int = 0
        private set

    var qrGreenPrintTimes: Int = 0
        private set

    var qrBluePrintTimes: Int = 0
        private set

    var qrMagentaPrintTimes: Int = 0
        private set

    var afterSoundRecordTimes: Int = 0
        private set

    var synchronousSoundRecordTimes: Int = 0
        private set

    init {

        // As in the filter decoder, each readInt takes the next four bytes, most significant
        // first. With version 1 the block needs 164 bytes (41 x 4), and with any other version it
        // needs 156 (39 x 4). A shorter block throws EOFException from the constructor, and extra
        // bytes are ignored.
        val stream = DataInputStream(ByteArrayInputStream(data.toByteArray()))
        // As in the filter block, RecordTimes, FCExitTimes, PrintTimes and DatePrintTimes are
        // stored in the base fields of those names. DatePrintTimes comes after QRPrintTimes here,
        // so datePrintTimes is filled fifth, not fourth.
        recordTimes = stream.readInt()                // 1.RecordTimes
        fcExitTimes = stream.readInt()                // 2.FCExitTimes
        printTimes = stream.readInt()            // 3.PrintTimes
        qrPrintTimes = stream.readInt()            // 4.QRPrintTimes
        datePrintTimes = stream.readInt()                // 5.DatePrintTimes
        noFramePrintTimes = stream.readInt()       // 6.NoFramePrintTimes
        frame1PrintTimes = stream.readInt()        // 7.Frame1PrintTimes
        frame2PrintTimes = stream.readInt()        // 8.Frame2PrintTimes
        frame3PrintTimes = stream.readInt()        // 9.Frame3PrintTimes
        frame4PrintTimes = stream.readInt()        // 10.Frame4PrintTimes
        frame5PrintTimes = stream.readInt()        // 11.Frame5PrintTimes
        frame6PrintTimes = stream.readInt()        // 12.Frame6PrintTimes
        frame7PrintTimes = stream.readInt()        // 13.Frame7PrintTimes
        frame8PrintTimes = stream.readInt()        // 14.Frame8PrintTimes
        frame9PrintTimes = stream.readInt()        // 15.Frame9PrintTimes
        frame10PrintTimes = stream.readInt()       // 16.Frame10PrintTimes
        // Only a version of exactly 1 carries Frame11 and Frame12. For example, version 0 or 2
        // skips both reads, so customFrame1PrintTimes takes the int at offset 64 instead of 72.
        if (version == 1) {
            frame11PrintTimes = stream.readInt()   // 17.Frame11PrintTimes
            frame12PrintTimes = stream.readInt()   // 18.Frame12PrintTimes
        }
        // The numbers in the trailing comments follow the version-1 layout. Without the two frame
        // counters, every later field sits two positions, or eight bytes, earlier than its comment
        // says.
        customFrame1PrintTimes = stream.readInt()       // 19.CustomFrame1PrintTimes
        customFrame2PrintTimes = stream.readInt()       // 20.CustomFrame2PrintTimes
        customFrame3PrintTimes = stream.readInt()       // 21.CustomFrame3PrintTimes
        noFilterPrintTimes = stream.readInt()      // 22.NoFilterPrintTimes
        filter1PrintTimes = stream.readInt()       // 23.Filter1PrintTimes
        filter2PrintTimes = stream.readInt()       // 24.Filter2PrintTimes
        filter3PrintTimes = stream.readInt()       // 25.Filter3PrintTimes
        filter4PrintTimes = stream.readInt()       // 26.Filter4PrintTimes
        filter5PrintTimes = stream.readInt()       // 27.Filter5PrintTimes
        filter6PrintTimes = stream.readInt()       // 28.Filter6PrintTimes
        // The position counters and then the colour counters follow the filter counters with no
        // separator or count field, so the layout is known only from this read order.
        qrPositionRdPrintTimes = stream.readInt()  // 29.QRPositionRDPrintTimes
        qrPositionLuPrintTimes = stream.readInt()  // 30.QRPositionLUPrintTimes
        qrPositionRuPrintTimes = stream.readInt()  // 31.QRPositionRUPrintTimes
        qrPositionCPrintTimes = stream.readInt()   // 32.QRPositionCPrintTimes
        qrPositionLdPrintTimes = stream.readInt()  // 33.QRPositionLDPrintTimes
        qrBlackPrintTimes = stream.readInt() // 34.QRBlackPrintTimes
        qrRedPrintTimes = stream.readInt()         // 35.QRRedPrintTimes
        qrYellowPrintTimes = stream.readInt()      // 36.QRYellowPrintTimes
        qrGreenPrintTimes = stream.readInt()       // 37.QRGreenPrintTimes
        qrBluePrintTimes = stream.readInt()        // 38.QRBluePrintTimes
        qrMagentaPrintTimes = stream.readInt()     // 39.QRMagentaPrintTimes
        afterSoundRecordTimes = stream.readInt()   // 40.AfterSoundRecordTimes
        // The final read ends at byte 163 for version 1, or at byte 155 otherwise.
        synchronousSoundRecordTimes = stream.readInt()  // 41.SynchronousSoundRecordTimes
    }

    /**
     * Lists the counters in block order with their version-1 position numbers. Items 17 and 18
     * therefore always appear, and they read 0 when the block had no such fields.
     */
    override fun toString(): String {
        var str = StringBuilder()

        str.append("\nSub Totals")
        str.append("\n-----------------------------------")
        // Items 1, 2, 3 and 5 show the StatusBase fields filled by init, while item 4 is this
        // class's own QR counter.
        str.append("\n1.RecordTimes    : " + recordTimes)
        str.append("\n2.FCExitTimes    : " + fcExitTimes)
        str.append("\n3.PrintTimes     : " + printTimes)
        str.append("\n4.QRPrintTimes   : " + qrPrintTimes)
        str.append("\n5.DatePrintTimes : " + datePrintTimes)
        str.append("\n6.NoFramePrintTimes  : " + noFramePrintTimes)
        str.append("\n7.Frame1PrintTimes   : " + frame1PrintTimes)
        str.append("\n8.Frame2PrintTimes   : " + frame2PrintTimes)
        str.append("\n9.Frame3PrintTimes   : " + frame3PrintTimes)
        str.append("\n10.Frame4PrintTimes  : " + frame4PrintTimes)
        str.append("\n11.Frame5PrintTimes  : " + frame5PrintTimes)
        str.append("\n12.Frame6PrintTimes  : " + frame6PrintTimes)
        str.append("\n13.Frame7PrintTimes  : " + frame7PrintTimes)
        str.append("\n14.Frame8PrintTimes  : " + frame8PrintTimes)
        str.append("\n15.Frame9PrintTimes  : " + frame9PrintTimes)
        str.append("\n16.Frame10PrintTimes : " + frame10PrintTimes)
        str.append("\n17.Frame11PrintTimes : " + frame11PrintTimes)
        str.append("\n18.Frame12PrintTimes : " + frame12PrintTimes)
        str.append("\n19.CustomFrame1PrintTimes : " + customFrame1PrintTimes)
        str.append("\n20.CustomFrame2PrintTimes : " + customFrame2PrintTimes)
        str.append("\n21.CustomFrame3PrintTimes : " + customFrame3PrintTimes)
        str.append("\n22.NoFilterPrintTimes : " + noFilterPrintTimes)
        str.append("\n23.Filter1PrintTimes  : " + filter1PrintTimes)
        str.append("\n24.Filter2PrintTimes  : " + filter2PrintTimes)
        str.append("\n25.Filter3PrintTimes  : " + filter3PrintTimes)
        str.append("\n26.Filter4PrintTimes  : " + filter4PrintTimes)
        str.append("\n27.Filter5PrintTimes  : " + filter5PrintTimes)
        str.append("\n28.Filter6PrintTimes  : " + filter6PrintTimes)
        str.append("\n29.QRPositionRDPrintTimes : " + qrPositionRdPrintTimes)
        str.append("\n30.QRPositionLUPrintTimes : " + qrPositionLuPrintTimes)
        str.append("\n31.QRPositionRUPrintTimes : " + qrPositionRuPrintTimes)
        str.append("\n32.QRPositionCPrintTimes  : " + qrPositionCPrintTimes)
        str.append("\n33.QRPositionLDPrintTimes : " + qrPositionLdPrintTimes)
        str.append("\n34.QRBlackPrintTimes   : " + qrBlackPrintTimes)
        str.append("\n35.QRRedPrintTimes     : " + qrRedPrintTimes)
        str.append("\n36.QRYellowPrintTimes  : " + qrYellowPrintTimes)
        str.append("\n37.QRGreenPrintTimes   : " + qrGreenPrintTimes)
        str.append("\n38.QRBluePrintTimes    : " + qrBluePrintTimes)
        str.append("\n39.QRMagentaPrintTimes : " + qrMagentaPrintTimes)
        str.append("\n40.AfterSoundRecordTimes       : " + afterSoundRecordTimes)
        str.append("\n41.SynchronousSoundRecordTimes : " + synchronousSoundRecordTimes)

        // As in the filter report, settingsLog's text is appended after the last counter only when
        // the base field is non-null.
        settingsLog?.run {
            str.append(this.toString())
        }

        return str.toString()
    }

    /**
     * The companion object is declared with no body, so it adds no members of its own.
     */
    companion object
}
