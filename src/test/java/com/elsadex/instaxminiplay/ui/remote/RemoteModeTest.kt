package com.elsadex.instaxminiplay.ui.remote

import android.app.Dialog
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.bluetooth.connection.AppContext
import app.bluetooth.connection.ConnectedSocket
import app.bluetooth.connection.Events
import app.bluetooth.connection.ResultCode
import app.bluetooth.connection.connectTo
import app.bluetooth.connection.next
import app.bluetooth.connection.recorder
import camera.protocol.FlashMode
import camera.protocol.PrinterCommand
import camera.protocol.SleepTimeout
import camera.protocol.StatusCode
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.components.LiveView
import com.elsadex.instaxminiplay.ui.MainActivity
import com.elsadex.instaxminiplay.util.AppPreferences
import com.elsadex.instaxminiplay.util.WeldevikErrorMessages
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.camera.StandInCamera

/** The remote tab of Main, run by its buttons against the stand-in camera. */
@RunWith(RobolectricTestRunner::class)
class RemoteModeTest {

    private val camera = StandInCamera()
    private var connected: ConnectedSocket? = null
    /**
     * The controller is kept, not only the activity, so a test can take Main through pause, stop
     * and destroy.
     */
    private lateinit var main: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    private lateinit var tab: View

    /** Connects and identifies the stand-in; the connected flag is what Main's onConnected sets. */
    private fun connect() {
        camera.attach()
        // The socket is kept so close() can shut it after the test.
        connected = connectTo(camera)
        val events: Events = LinkedBlockingQueue()
        AppContext.getInstance().initWeldevik(recorder(events))
        // The first onMessage recorded after initialising must carry ResultCode.OK and null.
        assertEquals(listOf(ResultCode.OK, null), events.next("onMessage"))
        WeldevikApplication.isDeviceConnected = true
    }

    private fun openRemoteTab() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = main.get()
        activity.findViewById<View>(R.id.menuItem2).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // requireView fails the test at once if the remote fragment has no view yet.
        tab = activity.supportFragmentManager.findFragmentByTag("REMOTE_MODE")!!.requireView()
    }

    private fun click(id: Int) = tab.findViewById<View>(id).performClick()

    /**
     * Polls for up to 15 s, moving the looper 100 ms per round, and returns the first value that
     * is neither null nor false. A Boolean condition therefore waits while it is false and returns
     * true; a Dialog? condition returns the dialog. On timeout it throws AssertionError, e.g. "no
     * the preview".
     */
    private fun <T> until(what: String, value: () -> T?): T {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            value()?.takeIf { it != false }?.let { return it }
        }
        throw AssertionError("no $what")
    }

    /**
     * The latest dialog, or null if it has been dismissed.
     */
    private fun shown(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    private fun text(dialog: Dialog?, id: Int) = dialog?.findViewById<TextView>(id)?.text?.toString()

    /**
     * Waits for a showing dialog that contains the film view, which marks it as the capture
     * preview.
     */
    private fun preview() = until("the preview") { shown()?.takeIf { it.findViewById<View>(R.id.filmViewConstraintLayout) != null } }

    /**
     * Child 0 of the LiveView is the ImageView that shows the current frame; child 1 is the
     * countdown text.
     */
    private fun frame() = ((tab.findViewById<LiveView>(R.id.liveView).getChildAt(0) as ImageView).drawable as BitmapDrawable)

    @After
    fun close() {
        WeldevikApplication.isDeviceConnected = false
        connected?.close()
        camera.detach()
        val end = System.currentTimeMillis() + 15_000
        // Thread.sleep rather than looper idling, because the busy flag belongs to AppContext's
        // own work; the wait is capped at 15 s.
        while (AppContext.getInstance().isBusy && System.currentTimeMillis() < end) Thread.sleep(20)
    }

    /** Connected, on the remote tab, with the live view running. */
    private fun liveView() {
        connect()
        openRemoteTab()
        click(R.id.btnLiveViewToggle)
        // Waits until the live view shows a bitmap 32 pixels wide, the size the tests check for as
        // a live frame.
        until("a live-view frame") { frame().bitmap.width == 32 }
    }

    @Test
    fun liveViewShowsTheFramesThenCapturesAndPrints() {
        liveView()

        // One tap each sets the timer to two seconds and the flash to on. Both are saved in
        // AppPreferences, and the flash also reaches byte 0 of the camera's settings.
        click(R.id.btnTimer)
        click(R.id.btnFlash)
        val saved = AppPreferences(activity)
        until("the flash saved") { saved.getFlashOption() == FlashMode.ON }
        assertEquals(SleepTimeout.TWO_SECONDS, saved.getTimerOption())
        assertEquals(FlashMode.ON.value.toByte(), camera.cameraSettings!![0])

        click(R.id.btnCapture)
        // With the two-second timer, the countdown shows "2" right after the capture tap.
        assertEquals("2", (tab.findViewById<LiveView>(R.id.liveView).getChildAt(1) as TextView).text)
        // Cancelling the preview enables capture again and prints nothing.
        preview().findViewById<View>(R.id.btnCancel).performClick()
        assertTrue(tab.findViewById<View>(R.id.btnCapture).isEnabled)
        assertTrue(camera.printed.isEmpty())

        click(R.id.btnCapture)
        preview().findViewById<View>(R.id.btnOk).performClick()
        assertEquals(activity.getString(R.string.printing), text(shown(), R.id.txtMessage))
        until("the printed message") { text(shown(), R.id.txtContent) == activity.getString(R.string.printed) }
        // Exactly one print reached the camera, and its bytes are the photo the camera took.
        assertArrayEquals(camera.photo, camera.printed.single())

        click(R.id.btnLiveViewToggle)
        until("the live view stopped") { !AppContext.getInstance().isBusy }
        // Once the live view stops and AppContext is idle, the tab shows the disconnected
        // viewfinder picture.
        until("the disconnected picture") { shadowOf(frame()).createdFromResId == R.drawable.icon_remote_viewfinder_disconnected }
    }

    @Test
    fun notConnectedOrAPrinterStillPrintingShowsItsDialog() {
        // The tab is opened before connect(), so live view only shows the not-connected dialog.
        openRemoteTab()
        click(R.id.btnLiveViewToggle)
        assertEquals(activity.getString(R.string.not_connected_to_the_sound_cheki_device), text(shown(), android.R.id.message))

        connect()
        click(R.id.btnLiveViewToggle)
        until("a live-view frame") { frame().bitmap.width == 32 }
        click(R.id.btnCapture)
        camera.results[PrinterCommand.POST_VIEW_PRINT] = StatusCode.NOW_PRINTING_ERROR.code
        preview().findViewById<View>(R.id.btnOk).performClick()
        val busy = WeldevikErrorMessages.getErrorMessage(activity, ResultCode.WELDEVIK_ERROR, StatusCode.NOW_PRINTING_ERROR)
        until("the retry dialog") { text(shown(), android.R.id.message) == busy }

        // With the override gone, the retry prints, and only one print arrives in total.
        camera.results.remove(PrinterCommand.POST_VIEW_PRINT)
        until("the printed message") { text(shown(), R.id.txtContent) == activity.getString(R.string.printed) }
        assertArrayEquals(camera.photo, camera.printed.single())
    }

    @Test
    fun closingTheAppAsAPrintEndsShowsNoPrintedMessage() {
        liveView()
        click(R.id.btnCapture)
        preview().findViewById<View>(R.id.btnOk).performClick()
        // The printing dialog is held so the test can wait for it to close, the moment the print
        // ends.
        val printing = shown()!!
        until("the print's end") { !printing.isShowing }
        main.pause().stop().destroy()    // the app is closed within the half second before the printed message
        // A second of looper time covers the delay after which the printed message would appear;
        // none may be showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val printed = activity.getString(R.string.printed)
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing && text(it, R.id.txtContent) == printed })
    }
}
