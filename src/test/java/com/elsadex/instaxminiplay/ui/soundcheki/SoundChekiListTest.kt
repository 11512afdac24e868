/*
 * Drives the sound cheki list through MainActivity with Robolectric: one received record is
 * uploaded to StandInService, checked in the service and the database, then played, stopped and
 * deleted. Every step waits with idleUntil on the text of the dialog showing, so each wait depends
 * on the step before it having opened its dialog.
 */
package com.elsadex.instaxminiplay.ui.soundcheki

import android.content.DialogInterface
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.ui.MainActivity
import com.elsadex.instaxminiplay.ui.idleUntil
import com.elsadex.instaxminiplay.ui.showing
import com.elsadex.instaxminiplay.ui.text
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import stubs.camera.StandInCamera
import stubs.server.StandInService

/** The sound cheki tab uploads, plays and deletes a sound cheki. */
@RunWith(RobolectricTestRunner::class)
class SoundChekiListTest {

    /**
     * JUnit builds a new instance for each test, so the service is started and emptied before
     * every test and nothing kept earlier can answer for uid 7.
     */
    private val service = StandInService.start().apply { clear() }
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aSoundChekiIsUploadedThenPlayedStoppedAndDeleted() {
        val camera = StandInCamera()
        val record = aReceivedSoundCheki(camera)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        main.uploadFirstSoundCheki()
        idleUntil("the upload") { showing()?.text() == app.getString(R.string.upload_success) }
        // Uid 7 is the record aReceivedSoundCheki inserts, and the service must hold both its
        // parts byte for byte as the camera gave them.
        val kept = service.soundCheki("7")!!
        assertArrayEquals(camera.picture, kept.picture!!.readBytes())
        assertArrayEquals(camera.clip, kept.sound!!.readBytes())
        val uploaded = WeldevikApplication.dbContext.getImageById("7")!!
        // Both upload statuses go to 1 after a successful upload, while SoundChekiUploadErrorsTest
        // expects them to stay 0 when it fails.
        assertEquals(listOf(1, 1), listOf(uploaded.imageUploadStatus, uploaded.audioUploadStatus))
        assertEquals(kept.expiry, uploaded.soundChekiExpiryDate)
        (showing() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // uploaded, a tap shows the preview
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(record.audioPath), ShadowMediaPlayer.MediaInfo(1000, 0))
        main.tapFirstSoundCheki()
        val preview = showing()!!
        val play = preview.findViewById<Button>(R.id.btnReproduce)
        // The play button also stops: its label turns to the stop text while playing and back to
        // the reprint text after a second click.
        play.performClick()
        assertEquals(app.getString(R.string.sound_cheki_dialog_sound_stop), play.text)
        play.performClick()
        assertEquals(app.getString(R.string.sound_cheki_dialog_reprint), play.text)

        preview.findViewById<Button>(R.id.btnDelete).performClick()
        // The preview's delete opens a confirming dialog, and the button with the same id in that
        // dialog carries out the deletion.
        showing()!!.findViewById<Button>(R.id.btnDelete).performClick()
        idleUntil("the deletion") { showing()?.text() == app.getString(R.string.deletion_completed) }
        // Deleting removes the database row and both files the record pointed to.
        assertNull(WeldevikApplication.dbContext.getImageById("7"))
        assertFalse(File(record.filePath!!).exists() || File(record.audioPath!!).exists())
        // Only the completion dialog is left showing, so the preview and the confirmation must
        // both have closed.
        assertEquals(listOf(showing()), ShadowDialog.getShownDialogs().filter { it.isShowing })
    }
}
