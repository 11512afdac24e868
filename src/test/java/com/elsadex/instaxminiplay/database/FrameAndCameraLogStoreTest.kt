/*
 * Exercises the frame button, custom frame, subtotal and date log tables through the application's
 * database object. Data goes in through insert and save calls and is checked through the matching
 * reads. The consume and load calls hand rows out once each, in limited batches.
 */
package com.elsadex.instaxminiplay.database

import app.device.counters.DateList
import app.device.counters.FramePrintTotals
import camera.protocol.DateType
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.gallery.DeviceState
import com.elsadex.instaxminiplay.util.FrameButton2
import java.nio.ByteBuffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Frame buttons, custom frames and the camera log tables in the database the application opens. */
@RunWith(RobolectricTestRunner::class)
class FrameAndCameraLogStoreTest {
    private val db = WeldevikApplication.dbContext

    @Test
    fun frameButtonsAreOneRowPerDeviceThatUpdatesChangeOneButtonOf() {
        assertEquals(emptyList<String>(), db.getFrameButtons("HM1-7"))
        // The first insert for a device returns a positive row id, and a second one for the same
        // device is refused with -1, so each device has one row.
        assertTrue(db.insertFrameButton("HM1-7", "heart", FrameButton2.FRAME_BUTTON2) > 0)
        assertEquals(-1L, db.insertFrameButton("HM1-7", "star", FrameButton2.FRAME_BUTTON1))
        db.updateFrameButton("HM1-7", "star", FrameButton2.FRAME_BUTTON3)
        // Updating a device that has no row creates none, as the empty result for HM1-8 shows.
        db.updateFrameButton("HM1-8", "star", FrameButton2.FRAME_BUTTON1)

        // The row reads back as the device id followed by buttons one to three. Button one stays
        // null because the refused insert set nothing.
        assertEquals(listOf("HM1-7", null, "heart", "star"), db.getFrameButtons("HM1-7"))
        assertEquals(emptyList<String>(), db.getFrameButtons("HM1-8"))
    }

    @Test
    fun customFramesReadBackTheirPathsAndDeleteRemovesEveryRowOfTheName() {
        fun paths(p: String) = listOf("$p.preview", "$p.icon", "$p.lmask", "$p.limg", "$p.smask", "$p.simg")
        fun DeviceState.paths() = listOf(framePath, iconPath, largeMaskPath, largeImagePath, smallMaskPath, smallImagePath)
        for ((name, p) in listOf("f1" to "a", "f2" to "b", "f1" to "c")) {
            val v = paths(p)
            db.insertFileFrame(name, DeviceState().apply { framePath = v[0]; iconPath = v[1]; largeMaskPath = v[2]; largeImagePath = v[3]; smallMaskPath = v[4]; smallImagePath = v[5] })
        }

        val frames = db.getAllFrames()
        // Frames read back in insertion order, and a name may repeat.
        assertEquals(listOf("f1", "f2", "f1"), frames.map { it.name })
        assertEquals(paths("b"), frames[1].paths())
        // Deleting f1 removes both of its rows, so a second delete finds nothing and returns
        // false.
        assertTrue(db.deleteFileFrame("f1"))
        assertFalse(db.deleteFileFrame("f1"))
        assertEquals(listOf(paths("b")), db.getAllFrames().map { it.paths() })
    }

    @Test
    fun subtotalsAddUpUnderTheKeysTheUploadReadsAndAreTakenInBatches() {
        // These are 41 counter names in the order of the ints in a totals block; 164 bytes holds
        // exactly 41 four-byte ints.
        val keys = listOf("recordTimes", "fcExitTimes", "printTimes", "qrPrintTimes", "datePrintTimes", "noFramePrintTimes") +
            (1..12).map { "frame${it}PrintTimes" } + (1..3).map { "customFrame${it}PrintTimes" } + "noFilterPrintTimes" +
            (1..6).map { "filter${it}PrintTimes" } + listOf("RD", "LU", "RU", "C", "LD").map { "qrPosition${it}PrintTimes" } +
            listOf("Black", "Red", "Yellow", "Green", "Blue", "Magenta").map { "qr${it}PrintTimes" } +
            "afterSoundRecordTimes" + "synchronousSoundRecordTimes"
        // ByteBuffer writes the counts big-endian, and any slots left unwritten stay zero.
        fun totals(counts: List<Int>) =
            FramePrintTotals(ArrayList(ByteBuffer.allocate(164).apply { counts.forEach { putInt(it) } }.array().toList()), 1)

        db.insertSubTotalLog(totals((1..41).toList()))
        // Storing 1 to 41 and reading each key back returns its position, so each key maps to its
        // own slot.
        assertEquals((1..41).toList(), keys.map { db.consumeSubtotal(it, 100) })

        db.insertSubTotalLog(totals(listOf(4)))
        db.insertSubTotalLog(totals(listOf(3)))
        // The earlier subtotals are already consumed, so recordTimes now totals 4 + 3 = 7 across
        // two rows. Taking at most 5 at a time gives 5, then the remaining 2, then 0.
        assertEquals(listOf(5, 2, 0), List(3) { db.consumeSubtotal("recordTimes", 5) })
        assertEquals(0, db.consumeSubtotal("noSuchCounter", 5))
    }

    @Test
    fun dateLogsOfATypeAreHandedOutOnceInBatches() {
        // Each date is four bytes read as a two-digit year, month, day and hour, so 24, 3, 7, 9
        // becomes 2024030709.
        fun dates(vararg hours: Int) = DateList(ArrayList(hours.flatMap { listOf<Byte>(24, 3, 7, it.toByte()) }))
        db.saveDateLog(dates(1, 2, 3, 4, 5, 6, 7), DateType.PRINT_DATE)
        db.saveDateLog(dates(9), DateType.SHOOTING_DATE)

        val batches = List(3) { db.loadDateLogs(DateType.PRINT_DATE, 5) }
        assertEquals(listOf(5, 2, 0), batches.map { it.size })
        // The order across batches is not fixed, so the dates are sorted before comparing.
        // Together the batches hold each print date exactly once.
        assertEquals((1..7).map { "202403070$it" }, batches.flatten().sorted())
        assertEquals(listOf("2024030709"), db.loadDateLogs(DateType.SHOOTING_DATE, 5))
    }

    @Test
    fun theLastLogDateIsKeptPerDeviceAsTheTimeItWasSaved() {
        assertNull(db.getLastLogDate("HM1-7"))
        val before = java.util.Date().time
        db.saveLastLogDate("HM1-7")
        // After two saves there is still one readable date, and it falls within the span the test
        // measured.
        db.saveLastLogDate("HM1-7")

        assertTrue(db.getLastLogDate("HM1-7")!!.time in before..java.util.Date().time)
        assertNull(db.getLastLogDate("HM1-8"))
    }
}
