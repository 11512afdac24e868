/*
 * Drives MainActivity under Robolectric through the print gallery and smart print tabs, printing
 * to a StandInCamera over a socket made by connectTo. Each test builds the activity first.
 * connect() then attaches the camera, runs the device-info exchange and sets the app's connected
 * flag, which the print buttons read; close() undoes all three after every test. Pictures are
 * written as JPEG files into the app's files dir and either shared through a registered content
 * Uri or stored as gallery rows. idle and waitFor pump the paused main looper while the print
 * exchange runs on other threads, and assertPrintedOnce inspects the one job the camera received.
 */
package com.elsadex.instaxminiplay.ui

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.bluetooth.connection.AppContext
import app.bluetooth.connection.ConnectedSocket
import app.bluetooth.connection.Events
import app.bluetooth.connection.ResponseHandler
import app.bluetooth.connection.ResultCode
import app.bluetooth.connection.connectTo
import app.bluetooth.connection.next
import app.bluetooth.connection.recorder
import app.device.counters.DeviceInfo
import app.weldevik.session.WeldevikInfoSession
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.gallery.PrintGalleryDataModel
import com.elsadex.instaxminiplay.util.MenuItem2
import java.io.File
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.camera.StandInCamera

/**
 * The print gallery and smart print tabs, printing on the stand-in camera-printer. Native graphics:
 * smart print shows its picture from a file Uri through ImageDecoder, which legacy mode cannot do.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PrintingTest {

    /**
     * JUnit makes a new instance for each test, so the camera and its list of printed jobs start
     * empty every time.
     */
    private val camera = StandInCamera()
    /**
     * Stays null in the not-connected test, which is why close() uses a safe call on it.
     */
    private var connected: ConnectedSocket? = null

    /** Connects and identifies the stand-in as MainActivity's onConnected does. */
    private fun connect() {
        // The camera is attached before connectTo reaches it, and close() detaches it only after
        // the socket is closed.
        camera.attach()
        connected = connectTo(camera)
        val events: Events = LinkedBlockingQueue()
        // The recorder puts every callback into events, and the next line blocks until the first
        // one arrives, so the device info is known before any print starts.
        AppContext.getInstance().initWeldevik(recorder<ResponseHandler<DeviceInfo, WeldevikInfoSession>>(events))
        // The identification reply must be onMessage with OK and a null second value; any other
        // first event fails here.
        assertEquals(listOf(ResultCode.OK, null), events.next("onMessage"))
        // The print buttons read this flag, and without it they show the not-connected message
        // that the last test checks for.
        WeldevikApplication.isDeviceConnected = true
    }

    @After
    fun close() {
        // Cleared before the socket closes so that nothing later sees the app as connected to a
        // closed socket.
        WeldevikApplication.isDeviceConnected = false
        connected?.close()
        camera.detach()
    }

    /**
     * Writes a blank ARGB bitmap of width x height as JPEG at quality 90 and returns the file. The
     * sizes differ on purpose: a 400x300 input must still print as 600x800.
     */
    private fun picture(name: String, width: Int, height: Int) =
        File(RuntimeEnvironment.getApplication().filesDir, name).apply {
            outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }

    /**
     * Advances the paused main looper by millis of simulated time and runs whatever falls due in
     * that span.
     */
    private fun idle(millis: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Polls what() for up to 15 s of wall time and fails the assertTrue once that deadline passes.
     * Each round runs due main-thread work and then sleeps 20 ms so the socket threads can answer.
     */
    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!what()) {
            assertTrue(System.currentTimeMillis() < end)
            idle()
            Thread.sleep(20)
        }
    }

    /**
     * Idles after the click so that the click's handlers, and any dialog the click opens, are in
     * place before the next step.
     */
    private fun Dialog.click(id: Int) = findViewById<View>(id).performClick().also { idle() }

    /**
     * Reads the standard alert message view of the latest dialog, which the not-connected notice
     * uses.
     */
    private fun dialogText() = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()

    /** Another app shares the picture by a content Uri, as a gallery app does. */
    private fun share(file: File): Intent {
        // No provider serves this Uri. The supplier registered on the shadow resolver makes
        // openInputStream on it return the file's bytes.
        val uri = Uri.parse("content://gallery.app/images/${file.name}")
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStreamSupplier(uri) { file.inputStream() }
        return Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .setAction(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uri)
    }

    /** The printed picture is the printer's size (600x800 from its image-support info), as JPEG. */
    private fun assertPrintedOnce() {
        // single() fails on zero jobs and on more than one, so a double print is caught too.
        val printed = camera.printed.single()
        // Masking with 0xFF turns each signed byte into 0..255, so 0xFF compares as 255 and not
        // -1. These two bytes open every JPEG stream.
        assertEquals(listOf(0xFF, 0xD8), printed.take(2).map { it.toInt() and 0xFF })
        val bitmap = BitmapFactory.decodeByteArray(printed, 0, printed.size)
        assertEquals(listOf(600, 800), listOf(bitmap.width, bitmap.height))
    }

    @Test
    fun printGalleryListsNewestFirstPreviewsSavesReprintsAndDeletes() {
        // The two rows differ only in timestamp and file. The later one, new.jpg, must sit at
        // adapter position 0, and openNewest relies on that.
        val db = WeldevikApplication.dbContext
        val old = picture("old.jpg", 30, 40)
        val new = picture("new.jpg", 400, 300)
        db.insertPrintGalleryImage(PrintGalleryDataModel("u1", "2024-01-01T08:00:00.000", old.path, "HM1-70000001", "1.05"))
        db.insertPrintGalleryImage(PrintGalleryDataModel("u2", "2024-02-01T08:00:00.000", new.path, "HM1-70000001", "1.05"))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        connect()
        // menuItem5 brings up the gallery grid that the next line looks up.
        activity.findViewById<View>(R.id.menuItem5).performClick()
        idle()
        val grid = activity.findViewById<RecyclerView>(R.id.imageListRecyclerView)
        // Each call taps the first cell and returns the preview dialog it opens. It is a lambda
        // because every action below reopens the preview.
        val openNewest: () -> Dialog = {
            grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            idle()
            ShadowDialog.getLatestDialog()
        }
        assertEquals(2, grid.adapter!!.itemCount)

        // Save opens the edit screen with the newest picture.
        openNewest().click(R.id.btnSave)
        // Save starts another activity instead of changing the dialog. The started intent carries
        // the whole gallery row as a Serializable extra.
        val edit = shadowOf(activity).nextStartedActivity
        val model = edit.getSerializableExtra("intentParamPrintGalleryEntity") as PrintGalleryDataModel
        assertEquals(new.path, model.imagePath)
        idle(600)

        // Print reprints it and closes the preview.
        val preview = openNewest()
        preview.click(R.id.btnPrint)
        // The preview is polled until it is dismissed, and only then must exactly one job have
        // reached the camera.
        waitFor { !preview.isShowing }
        assertPrintedOnce()

        // Delete asks first, then removes the row and its file.
        openNewest().click(R.id.btnDelete)
        // The first Delete opens a confirmation that has its own btnDelete, and only this second
        // click removes anything.
        ShadowDialog.getLatestDialog().click(R.id.btnDelete)
        // Afterwards only old.jpg is left in the database, the newer file is gone from disk, and
        // the grid goes from 2 items to 1.
        assertEquals(listOf(old.path), db.getPrintGalleryImages().map { it.imagePath })
        assertFalse(new.exists())
        assertEquals(1, grid.adapter!!.itemCount)
    }

    @Test
    fun aSharedPictureOpensSmartPrintAndPrintsThere() {
        // The share intent alone starts MainActivity, and the activity must come up on the smart
        // print tab with the picture decoded into its ImageView.
        val activity = Robolectric.buildActivity(MainActivity::class.java, share(picture("shared.jpg", 300, 400))).setup().get()
        connect()
        idle()
        assertEquals(MenuItem2.SMART_PRINT, activity.currentMenu)
        assertNotNull(activity.findViewById<ImageView>(R.id.imgSmartPrint).drawable)
        val print = activity.findViewById<View>(R.id.btnSmartPrint)
        assertTrue(print.isEnabled)

        print.performClick()
        // The camera's job list fills before the app's busy flag clears. Waiting for both means
        // the whole exchange has finished before the checks and close() run.
        waitFor { camera.printed.isNotEmpty() && !AppContext.getInstance().isBusy }
        assertPrintedOnce()
    }

    @Test
    fun printingWhileNotConnectedShowsTheNotConnectedMessage() {
        // connect() is never called here, so isDeviceConnected stays false and no socket exists.
        val notConnected = RuntimeEnvironment.getApplication().getString(R.string.not_connected_to_the_sound_cheki_device)
        val activity = Robolectric.buildActivity(MainActivity::class.java, share(picture("shared.jpg", 300, 400))).setup().get()
        idle()
        activity.findViewById<View>(R.id.btnSmartPrint).performClick()
        idle()
        assertEquals(notConnected, dialogText())

        val gallery = picture("p.jpg", 30, 40)
        // The row is inserted after the activity is up, and opening the tab must still list it at
        // position 0.
        WeldevikApplication.dbContext.insertPrintGalleryImage(PrintGalleryDataModel("u1", "2024-01-01T08:00:00.000", gallery.path, "HM1-70000001", "1.05"))
        activity.findViewById<View>(R.id.menuItem5).performClick()
        idle()
        activity.findViewById<RecyclerView>(R.id.imageListRecyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        ShadowDialog.getLatestDialog().click(R.id.btnPrint)
        assertEquals(notConnected, dialogText())
    }
}
