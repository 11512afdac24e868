package com.elsadex.instaxminiplay.ui.customize

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.gallery.DeviceState
import com.elsadex.instaxminiplay.ui.MainActivity
import com.elsadex.instaxminiplay.util.AppPreferences
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.camera.StandInCamera

/** The customize tab: frames from the assets and the database, put on Main's shortcut buttons. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class FramesTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The app's database is shared by all tests in a sandbox, so each test checks it through
     * getAllFrames and getFrameButtons rather than by counting on a blank start.
     */
    private val db = WeldevikApplication.dbContext
    private val camera = StandInCamera().apply { items.clear() }    // nothing to hand over by URL upload
    private lateinit var main: MainActivity

    /** No device connected at the start, whatever an earlier test in this sandbox left behind. */
    @Before
    fun disconnected() {
        WeldevikApplication.connectedDevice = null
        WeldevikApplication.isDeviceConnected = false
    }

    @After
    fun detach() = camera.detach()

    @Test
    fun framesGoOnTheChosenButtonsAndDeletingACustomFrameRemovesItAndClearsItsButton() {
        // The folder name "f-1" matches the id given to insertFileFrame, and deleting the frame is
        // expected to remove this whole folder.
        val frameDir = File(app.getDir("Frames", Context.MODE_PRIVATE), "f-1").apply { mkdirs() }
        // Two small PNGs, the frame and its icon, are written into the frame's folder.
        val (frame, icon) = listOf("frame.png", "icon.png").map { File(frameDir, it).apply { writePng() } }
        db.insertFileFrame("f-1", DeviceState().apply { framePath = frame.path; iconPath = icon.path })
        openCustomizeConnected()
        val grid = main.findViewById<RecyclerView>(R.id.imageListRecyclerView)
        // Three built-in frames and two custom ones. Position 3 is the database frame: registering
        // it stores icon.path below.
        assertEquals(listOf("Red frame", "Green frame", "Blue frame", "Custom frame 1", "Custom frame 2"), titles(grid))

        // Position 1, Green, goes on the first button, which is the one being edited at the start.
        // Tapping button 2 then makes it the one being edited, and position 3 goes on it.
        // getFrameButtons lists the device, then one icon per button: the Green asset icon, the
        // database frame's icon and null for the unused third button.
        register(grid, 1)
        click(main.findViewById(R.id.frameButton2))
        register(grid, 3)
        val device = WeldevikApplication.connectedDevice!!.first
        assertEquals(listOf(device, "frame_images/icon_2.png", icon.path, null), db.getFrameButtons(device))
        assertNotNull(icon(R.id.frameButton1))
        assertNotNull(icon(R.id.frameButton2))

        // The first Delete is in the frame's dialog and opens a confirmation, whose own Delete
        // removes the frame.
        click(grid.getChildAt(3))
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete))
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete))
        assertEquals("The frame was deleted", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.txtContent).text)
        assertFalse(frameDir.exists())
        assertEquals(emptyList<DeviceState>(), db.getAllFrames())
        // Only the button that held the deleted frame is cleared; button 1 keeps its asset icon.
        assertEquals(listOf(device, "frame_images/icon_2.png", null, null), db.getFrameButtons(device))
        assertNull(icon(R.id.frameButton2))
        // With the database frame gone the list is one shorter, and the remaining custom frame is
        // titled "Custom frame 1".
        assertEquals(listOf("Red frame", "Green frame", "Blue frame", "Custom frame 1"), titles(grid))
    }

    @Test
    fun withoutADeviceRegisteringAsksToConnectAndACancelledDeleteKeepsTheFrame() {
        val frameDir = File(app.getDir("Frames", Context.MODE_PRIVATE), "f-1").apply { mkdirs() }
        val frame = File(frameDir, "frame.png").apply { writePng() }
        db.insertFileFrame("f-1", DeviceState().apply { framePath = frame.path; iconPath = frame.path })
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        click(main.findViewById(R.id.menuItem3))
        val grid = main.findViewById<RecyclerView>(R.id.imageListRecyclerView)

        register(grid, 0)
        assertEquals("Not connected to the device", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text)
        assertNull(icon(R.id.frameButton1))

        // Cancelling the confirmation closes the frame's dialog as well, yet the folder and the
        // database row stay.
        click(grid.getChildAt(3))
        val frameDialog = ShadowDialog.getLatestDialog()
        click(frameDialog.findViewById(R.id.btnDelete))
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel))
        assertFalse(frameDialog.isShowing)
        assertTrue(frame.exists())
        assertEquals(1, db.getAllFrames().size)
    }

    /** Main connects to the stand-in as to the last device, and the customize tab opens. */
    private fun openCustomizeConnected() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        camera.attach()
        AppPreferences(app).setLastDevice(camera.name to camera.address)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Polls for up to 10 s of real time, moving the main looper 100 ms per round, and fails
        // with "not connected" if the connection never arrives.
        val end = System.currentTimeMillis() + 10_000
        while (WeldevikApplication.connectedDevice == null) {
            assertTrue("not connected", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        // menuItem3 opens the customize tab.
        click(main.findViewById(R.id.menuItem3))
    }

    /** Taps the frame at position and registers it on the button being edited. */
    private fun register(grid: RecyclerView, position: Int) {
        click(grid.getChildAt(position))
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk))
    }

    /**
     * Reads only the children the grid has laid out; the h1000dp screen of the class config is
     * tall enough for all five frames.
     */
    private fun titles(grid: RecyclerView) = (0 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(R.id.dateOfPic).text.toString() }

    /**
     * Gives null when the button shows no bitmap drawable, which is how an empty button is told
     * apart.
     */
    private fun icon(button: Int) = (main.findViewById<ImageView>(button).drawable as? BitmapDrawable)?.bitmap

    /**
     * Idling after the tap runs the posted work, so the dialogs and database writes it causes
     * exist before the next step.
     */
    private fun click(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Writes an 8x8 magenta PNG, enough for the app to decode as a frame or an icon.
     */
    private fun File.writePng() = outputStream().use {
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.MAGENTA) }.compress(Bitmap.CompressFormat.PNG, 100, it)
    }
}
