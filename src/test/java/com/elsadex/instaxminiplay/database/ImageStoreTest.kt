/*
 * Checks the sound cheki image table and the print gallery table. Rows are written with insert
 * calls and read back through the list, lookup and has calls, then changed by the status updates
 * and removed by the deletes.
 */
package com.elsadex.instaxminiplay.database

import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.gallery.PrintGalleryDataModel
import com.elsadex.instaxminiplay.gallery.SoundChekiData
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Sound cheki rows and the print gallery in the database the application opens. */
@RunWith(RobolectricTestRunner::class)
class ImageStoreTest {
    private val db = WeldevikApplication.dbContext

    /**
     * Each row is named by its uid, takes paths derived from it plus the given date and delete
     * flag, and gets its password set after construction.
     */
    private fun save(uid: String, date: String, deleted: Int = 0) = db.insertImage(
        SoundChekiData(uid, "/img/$uid.jpg", "/aud/$uid.wav", "url-$uid", date, 0, 0, deleted, "HM1-7", "1.05", 0, 0, "0")
            .apply { password = "share-$uid" })

    @Test
    fun soundChekiListIsNewestFirstWithoutDeletedRowsAndRowsReadBackWhole() {
        save("a", "2024-01-02T10:00:00.000")
        save("b", "2024-03-01T09:00:00.000")
        save("c", "2024-05-01T09:00:00.000", deleted = 1)

        // The list is ordered by creation date, newest first, and leaves out the row marked
        // deleted.
        assertEquals(listOf("b", "a"), db.getAllImages().map { it.name })
        // Lookup by id still returns a deleted row with every field, and hasImage counts it too.
        val c = db.getImageById("c")!!
        assertEquals(
            listOf("/img/c.jpg", "/aud/c.wav", "url-c", "share-c", "2024-05-01T09:00:00.000", "HM1-7", "1.05", 1, "0"),
            listOf(c.filePath, c.audioPath, c.urlPath, c.password, c.createdAt, c.deviceId, c.firmwareVersion, c.deleteStatus, c.soundChekiExpiryDate))
        assertTrue(db.hasImage("c"))
        assertFalse(db.hasImage("z"))
        assertNull(db.getImageById("z"))
    }

    @Test
    fun statusUpdatesChangeOnlyTheirOwnRowAndColumnAndDeleteRemovesTheRow() {
        save("a", "2024-01-02T10:00:00.000")
        save("b", "2024-03-01T09:00:00.000")
        // The boolean picks the audio column: the image status stays 0 while the audio status
        // becomes 1.
        db.updateUploadStatus("a", 1, true)
        db.updateDownloadStatus("a", 2)
        db.updateExpiryDate("a", "2024-12-31")

        val (a, b) = listOf("a", "b").map { db.getImageById(it)!! }
        assertEquals(listOf(0, 1, 2, "2024-12-31"), listOf(a.imageUploadStatus, a.audioUploadStatus, a.downloadStatus, a.soundChekiExpiryDate))
        assertEquals(listOf(0, 0, 0, "0"), listOf(b.imageUploadStatus, b.audioUploadStatus, b.downloadStatus, b.soundChekiExpiryDate))

        assertTrue(db.deleteImage("a"))
        assertFalse(db.deleteImage("a"))
        assertEquals(listOf("b"), db.getAllImages().map { it.name })
    }

    @Test
    fun printGalleryIsNewestFirstKeepsItsUidAndDeletesByPath() {
        val old = PrintGalleryDataModel(UUID.randomUUID().toString(), "2024-01-01T08:00:00.000", "/p/1.jpg", "HM1-7", "1.05")
        val new = PrintGalleryDataModel(UUID.randomUUID().toString(), "2024-02-01T08:00:00.000", "/p/2.jpg", "HM1-7", "1.06")
        db.insertPrintGalleryImage(old)
        db.insertPrintGalleryImage(new)

        // The models compare equal with their uid included, so whole rows read back, newest first.
        assertEquals(listOf(new, old), db.getPrintGalleryImages())
        // Rows are deleted by file path, and a second delete finds none and returns false.
        assertTrue(db.deletePrintGalleryImage("/p/1.jpg"))
        assertFalse(db.deletePrintGalleryImage("/p/1.jpg"))
        assertEquals(listOf(new), db.getPrintGalleryImages())
    }
}
