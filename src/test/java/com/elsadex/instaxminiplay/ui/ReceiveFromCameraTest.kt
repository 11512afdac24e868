/*
 * Runs MainActivity against StandInCamera and a StandInService to check what happens on start. The
 * app reconnects to the camera saved as the last device, pulls every item the camera holds, keeps
 * pictures and sounds on disk and in the database, uploads sound chekis to the service, and sends
 * printed pictures to the print gallery. The @Before sets up a returning user: first-run flags
 * off, last device saved, Bluetooth on, camera attached, config loaded and a bearer token fetched.
 * The receiving and uploading run on other threads, so every check waits through idleUntil.
 */
package com.elsadex.instaxminiplay.ui

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.graphics.BitmapFactory
import android.widget.ProgressBar
import app.bluetooth.connection.AppContext
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.mapping.AppConfig
import com.elsadex.instaxminiplay.util.AppPreferences
import com.elsadex.instaxminiplay.util.MenuItem2
import com.elsadex.instaxminiplay.util.StorageHelper
import com.google.firebase.iid.FirebaseInstanceId
import java.io.File
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.camera.StandInCamera
import stubs.server.StandInService

/** Main connects to the camera last used and receives what it holds. */
@RunWith(RobolectricTestRunner::class)
class ReceiveFromCameraTest {

    /**
     * The service is cleared for each test so that accounts and uploads from earlier tests are not
     * counted.
     */
    private val service = StandInService.start().apply { clear() }
    private val app = RuntimeEnvironment.getApplication()
    private val camera = StandInCamera()

    @Before
    fun aReturningUserWithAnAccount() {
        WeldevikApplication.isDeviceConnected = false
        AppPreferences(app).run {
            setFirstRunSound(false)
            setFirstRunPrintGallery(false)
            // Main reconnects only to a saved device, so the saved name and address are the
            // camera's own.
            setLastDevice(camera.name to camera.address)
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        camera.attach()
        // as the start screen leaves it
        AppConfig.loadConfig(app)
        AppConfig.fetchToken(app, false) { }
        // Uploads need the bearer token, and fetchToken sets it asynchronously, so the looper is
        // idled until it is present.
        idleUntil("a token") { AppConfig.bearerToken != null }
    }

    @After
    fun detach() = camera.detach()

    @Test
    fun aSoundChekiIsSavedRecordedAndUploadedAndAPrintedPictureGoesToTheGallery() {
        // Item 8 has a picture but no sound and no link, while item 9 has a photo, a clip and a
        // share link. Both are added to what the camera already holds, and the checks below also
        // read item 7.
        camera.items += StandInCamera.Item(8, "DSCF0008", camera.picture, null, null)
        camera.items += StandInCamera.Item(9, "DSCF0009", camera.photo, camera.clip, "http://127.0.0.1/share/9")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Receiving counts as finished only once the camera's list is empty and AppContext is no
        // longer busy.
        idleUntil("all items received") { camera.items.isEmpty() && !AppContext.getInstance().isBusy }
        // the printed picture between the two sound chekis is no failed upload
        idleUntil("the closing dialog") { showing()?.text() != null }
        assertEquals(app.getString(R.string.upload_success), showing()!!.text())
        assertTrue(service.soundCheki("9") != null)

        // the last sound's upload took the bar into its last band (85-100)
        assertTrue(ShadowDialog.getShownDialogs().any { (it.findViewById<ProgressBar>(R.id.progressBar)?.progress ?: 0) > 85 })
        val db = WeldevikApplication.dbContext
        // Item 7 is kept under its DSCF name in the app's images and audio dirs, and both of its
        // upload status values are 1.
        val sound = db.getImageById("7")!!
        assertEquals(File(StorageHelper.getImagesDir(app), "DSCF0007.jpg").path, sound.filePath)
        assertArrayEquals(camera.clip, File(StorageHelper.getAudiosDir(app), "DSCF0007.wav").readBytes())
        assertEquals(listOf(1, 1), listOf(sound.imageUploadStatus, sound.audioUploadStatus))
        val kept = service.soundCheki("7")!!
        assertArrayEquals(File(sound.filePath!!).readBytes(), kept.picture!!.readBytes())
        assertArrayEquals(camera.clip, kept.sound!!.readBytes())
        assertEquals(kept.expiry, sound.soundChekiExpiryDate)
        // The picture-only item becomes exactly one print gallery row, with its file in the images
        // dir and a decoded width of 32. Afterwards Main is on the print gallery tab.
        val printed = File(db.getPrintGalleryImages().single().imagePath!!)
        assertEquals(StorageHelper.getImagesDir(app), printed.parentFile)
        assertEquals(32, BitmapFactory.decodeFile(printed.path).width)
        assertEquals(MenuItem2.PRINT_GALLERY, main.currentMenu)

        // the push token and the camera were registered on the way
        val account = service.account(app.getSharedPreferences("server_account", Context.MODE_PRIVATE).getString("userName", null)!!)!!
        assertEquals(listOf(FirebaseInstanceId.getInstance().instanceId.result.token), account.pushHandles)
        assertEquals(listOf(AppContext.getInstance().deviceInfo!!.modelAndSerial), account.cameras)
    }
}
