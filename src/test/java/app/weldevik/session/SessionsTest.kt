/*
 * Drives each device session of AppContext against a StandInCamera over a real connected socket.
 * Results come back into one shared Events queue through recorder and next. Each test calls
 * connect first, which also identifies the device, so sessions that need deviceInfo find it; the
 * model name picks which camera is connected. close restores the default reply timeout after every
 * test, since AppContext is one shared instance.
 */
package app.weldevik.session

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import app.bluetooth.connection.AppContext
import app.bluetooth.connection.ConnectedSocket
import app.bluetooth.connection.DataHandler
import app.bluetooth.connection.Events
import app.bluetooth.connection.FilterLogView
import app.bluetooth.connection.PrinterView
import app.bluetooth.connection.ResponseHandler
import app.bluetooth.connection.ResultCode
import app.bluetooth.connection.StatusView
import app.bluetooth.connection.connectTo
import app.bluetooth.connection.next
import app.bluetooth.connection.recorder
import app.device.counters.DateList
import app.device.counters.DeviceInfo
import app.device.counters.FilterPrintTotals
import app.device.counters.ImageUpload
import app.device.counters.PrinterStatus
import camera.protocol.FlashMode
import camera.protocol.OutputKind
import camera.protocol.PicOption
import camera.protocol.PrinterCommand
import camera.protocol.SleepTimeout
import camera.protocol.StatusCode
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.camera.StandInCamera

/** Runs each device session through AppContext against the stand-in camera, to its result. */
@RunWith(RobolectricTestRunner::class)
class SessionsTest {

    private val app = AppContext.getInstance()
    private val events: Events = LinkedBlockingQueue()
    private lateinit var camera: StandInCamera
    private lateinit var connected: ConnectedSocket
    private val ok = listOf(ResultCode.OK, null)

    /** Connects to a stand-in of the given model and identifies it, as the app does on connect. */
    private fun connect(model: String = "HM1") {
        camera = StandInCamera(model).apply { attach() }
        connected = connectTo(camera)
        app.initWeldevik(recorder<ResponseHandler<DeviceInfo, WeldevikInfoSession>>(events))
        // Identification has to succeed before any session under test is started.
        assertEquals(ok, events.next("onMessage"))
    }

    /**
     * A subfolder of the application cache directory, created if missing.
     */
    private fun dir(name: String) = File(RuntimeEnvironment.getApplication().cacheDir, name).apply { mkdirs() }

    @After
    fun close() {
        app.replyTimeoutMillis = 10_000L
        // The socket is closed before the camera is detached.
        connected.close()
        camera.detach()
    }

    @Test
    fun printerStatusReadsBatteryPowerAndFilm() {
        connect()
        app.getPrinterInfo(recorder<ResponseHandler<PrinterStatus, PrinterInfoSession>>(events))

        val status = events.next("onRequest")[0] as PrinterStatus
        assertEquals(ok, events.next("onMessage"))
        // The battery, power state and film count shown are the values the camera sends in its
        // status reply.
        assertEquals(80, status.batteryPercent)
        assertEquals(2, status.powerState)
        assertEquals(10, status.pagesLeft)
        assertEquals(StatusCode.OK, status.resolveResult(false))
    }

    @Test
    fun printSendsTheImageThenPrintsIt() {
        connect("SP-4")
        // The bytes follow a pattern (0, 7, 14, …), so the check below fails if the received image
        // differs in content or order.
        val image = ByteArray(2500) { (it * 7).toByte() }
        app.startPrintImageTransfer(image, PicOption.NONE, recorder<DataHandler<PrintImageTransferSession>>(events))
        // Waiting for progress 100 passes over the earlier progress steps.
        events.next("onProgress", 100)
        assertEquals(ok, events.next("onMessage"))
        assertArrayEquals(image, camera.printImage)
        // Checks the head correction the camera received during the transfer.
        assertEquals(listOf(41, 38, 40), camera.headCorrection)

        app.startPrintImage(recorder<DataHandler<PrintImageSession>>(events))
        events.next("onProgress", 100)
        assertEquals(ok, events.next("onMessage"))
        // The printed image is the transferred one itself, printed exactly once.
        assertSame(camera.printImage, camera.printed.single())
        assertEquals(9, camera.filmLeft)
    }

    @Test
    fun liveViewShowsFramesCapturesAndPrintsTheShot() {
        connect()
        app.startRemoteSession(recorder<PrinterView>(events))
        val controller = events.next("onItem")[0] as LiveViewController
        // Live view starts by delivering the camera's picture as raw bytes.
        assertArrayEquals(camera.picture, events.next("onRawData")[0] as ByteArray)

        controller.setCameraSettings(FlashMode.ON, SleepTimeout.TWO_SECONDS)
        controller.requestCapture()
        assertEquals(80, (events.next("onImage")[0] as Bitmap).width)
        // Checks the bytes the camera received for these settings.
        assertArrayEquals(byteArrayOf(1, 0, 0, 0), camera.cameraSettings)

        controller.requestPrinterInfo()
        // requestPrinterInfo leads to the captured photo being printed. Afterwards, live view
        // carries on with the next frame.
        events.next("onPrintCompleted")
        assertSame(camera.photo, camera.printed.single())
        assertArrayEquals(camera.picture, events.next("onRawData")[0] as ByteArray)

        controller.cancel()
        // cancel ends the live view session with CANCELLED.
        assertEquals(listOf(ResultCode.CANCELLED, null), events.next("onMessage"))
    }

    @Test
    fun urlUploadSavesThePictureAndSoundAndHandsOnTheUrl() {
        connect()
        // A file with the same name already exists, so the saved picture must take a new name
        // without overwriting it.
        val earlier = File(dir("images"), "DSCF0007.jpg").apply { writeText("an earlier picture") }
        app.startUrlUpload(dir("images"), dir("sounds"), recorder<StatusView>(events))
        val task = events.next("onItem")[0] as WeldevikUploadTask
        val upload = events.next("onDetail")[0] as ImageUpload
        task.restoreState()
        // The result arrives after restoreState has been called on the task.
        assertEquals(ok, events.next("onMessage"))

        assertEquals("http://127.0.0.1/share/7", upload.uploadUrl)
        assertEquals(OutputKind.SOUND_CHEKI, upload.type)
        // The name clash is solved by adding (1) before the extension.
        assertEquals(File(dir("images"), "DSCF0007(1).jpg"), upload.imageFile)
        assertEquals("an earlier picture", earlier.readText())
        assertEquals(32, BitmapFactory.decodeFile(upload.imageFile.path).width)
        // The EXIF orientation the camera sent is kept in the saved file.
        assertEquals(6, ExifInterface(upload.imageFile.path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0))
        assertArrayEquals(camera.clip, upload.audioFile!!.readBytes())
        // The camera has no items left after the upload.
        assertTrue(camera.items.isEmpty())
    }

    @Test
    fun cameraLogReadsTotalsDatesAndFilters() {
        connect("FI019")
        app.addLogView(recorder<FilterLogView>(events))

        val totals = events.next("onStatusCode")[0] as FilterPrintTotals
        val dates = List(3) { (events.next("onLogEntry")[0] as DateList).dates }
        val filters = List(2) { events.next("onFilterLog")[0].toString() }
        assertEquals(ok, events.next("onMessage"))
        // The log totals: one recording and seven prints.
        assertEquals(listOf(1, 7), listOf(totals.recordTimes, totals.printTimes))
        assertNotNull(totals.settingsLog)
        // The three date lists arrive in the camera's order, each as its own onLogEntry call.
        assertEquals(listOf(listOf("2024030709", "2024030810"), listOf("2024030709"), listOf("2024030811")), dates)
        // Each filter log is numbered, one entry per line.
        assertEquals(listOf("\n1. A01B12\n2. A02B03", "\n1. A01B12"), filters)
        // Both of the camera's log lists are empty after the read.
        assertTrue(camera.dateLogs.isEmpty() && camera.filterLogs.isEmpty())
    }

    @Test
    fun aBusyPrinterOrAnUnsupportedModelEndsTheSession() {
        connect("SP-4")
        // With this result on SUPPORT_FUNCTION_INFO, the transfer ends with WELDEVIK_ERROR and
        // PRINTER_BUSY before any image bytes are sent.
        camera.results[PrinterCommand.SUPPORT_FUNCTION_INFO] = 0x01
        app.startPrintImageTransfer(ByteArray(10), PicOption.NONE, recorder<DataHandler<PrintImageTransferSession>>(events))
        assertEquals(listOf(ResultCode.WELDEVIK_ERROR, StatusCode.PRINTER_BUSY), events.next("onMessage"))
        assertNull(camera.printImage)

        app.startRemoteSession(recorder<PrinterView>(events))
        // The SP-4 model refuses remote sessions with NOT_SUPPORTED.
        assertEquals(listOf(ResultCode.NOT_SUPPORTED, null), events.next("onMessage"))
    }

    @Test
    fun aReplyThatNeverComesOrADeviceThatGoesAwayEndsTheSession() {
        connect()
        app.replyTimeoutMillis = 300
        camera.unanswered += PrinterCommand.LIVE_VIEW_RECEIVE
        app.startRemoteSession(recorder<PrinterView>(events))
        // The unanswered LIVE_VIEW_RECEIVE ends the remote session after 300 ms.
        assertEquals(listOf(ResultCode.OPERATION_TIMEOUT, null), events.next("onMessage"))

        // Restored so the next session ends because the connection is lost, not by timeout.
        app.replyTimeoutMillis = 10_000L
        camera.unanswered += PrinterCommand.SUPPORT_FUNCTION_INFO
        app.startUrlUpload(dir("images"), dir("sounds"), recorder<StatusView>(events))
        camera.detach()
        // Detaching the camera while SUPPORT_FUNCTION_INFO is still unanswered ends the upload
        // with CONNECTION_LOSE.
        assertEquals(listOf(ResultCode.CONNECTION_LOSE, null), events.next("onMessage"))
    }
}
