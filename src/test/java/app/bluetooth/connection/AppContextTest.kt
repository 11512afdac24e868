/*
 * Tests the identification session of the AppContext singleton against a StandInCamera of model
 * SP-4. Each test attaches the camera and connects through connectTo. The identification reply, or
 * the lack of one, is then checked through the events queue. The tests cover the device fields
 * read, a reply timeout, a second request made while one is running, and a closed connection.
 * AppContext keeps its state between tests, so teardown restores the reply timeout before closing
 * the socket and detaching the camera.
 */
package app.bluetooth.connection

import app.device.counters.DeviceInfo
import app.weldevik.session.WeldevikInfoSession
import camera.protocol.PrinterCommand
import camera.protocol.PrinterMaker
import java.util.concurrent.LinkedBlockingQueue
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.camera.StandInCamera

/** Runs the identification session through AppContext over the socket the stand-in camera serves. */
@RunWith(RobolectricTestRunner::class)
class AppContextTest {

    private val app = AppContext.getInstance()
    private val camera = StandInCamera("SP-4")
    private lateinit var connected: ConnectedSocket
    private val events: Events = LinkedBlockingQueue()
    /**
     * A getter, so each use makes a fresh recorder. All of them report to the same events queue.
     */
    private val handler get() = recorder<ResponseHandler<DeviceInfo, WeldevikInfoSession>>(events)

    @Before
    fun connect() {
        camera.attach()
        connected = connectTo(camera)
    }

    @After
    fun close() {
        // The timeout lives on the shared AppContext, so a shortened value would otherwise carry
        // into the next test.
        app.replyTimeoutMillis = 10_000L
        connected.close()
        camera.detach()
    }

    @Test
    fun identificationReadsTheDevice() {
        app.initWeldevik(handler)

        val device = events.next("onRequest")[0] as DeviceInfo
        assertEquals(listOf(ResultCode.OK, null), events.next("onMessage"))
        assertEquals(camera.manufacturer, device.manufacturerName)
        assertEquals("SP-4-70000001", device.modelAndSerial)
        assertEquals("1.05", device.fwRevision)
        assertEquals(600.toShort(), device.imageWidth)
        assertEquals(800.toShort(), device.imageHeight)
        assertEquals(105, device.fwProgramNumber)
        assertEquals(PrinterMaker.FUTABA, device.maker)
        // The identified device is also kept on AppContext, and the session leaves it idle.
        assertEquals(device, app.deviceInfo)
        assertEquals(false, app.isBusy)
    }

    @Test
    fun aReplyThatNeverComesEndsTheSessionWithATimeout() {
        app.replyTimeoutMillis = 200
        // With no answer to this command, the session can only end by the 200 ms timeout.
        camera.unanswered += PrinterCommand.DEVICE_INFO_SERVICE
        app.initWeldevik(handler)

        assertEquals(listOf(ResultCode.OPERATION_TIMEOUT, null), events.next("onMessage"))
        // The timeout ends the session without delivering any device.
        assertTrue(events.none { it.first == "onRequest" })
        assertEquals(false, app.isBusy)
    }

    @Test
    fun aLostConnectionEndsTheSessionAndASecondRequestWaits() {
        // Leaving this command unanswered keeps the first identification running.
        camera.unanswered += PrinterCommand.SUPPORT_FUNCTION_AND_VERSION_INFO
        app.initWeldevik(handler)
        app.initWeldevik(handler)
        // The second request is refused with CONCURRENT_REQUEST while the first is still running.
        assertEquals(listOf(ResultCode.CONCURRENT_REQUEST, null), events.next("onMessage"))

        connected.close()
        // Closing the socket ends the pending session with CONNECTION_LOSE and leaves AppContext
        // idle.
        assertEquals(listOf(ResultCode.CONNECTION_LOSE, null), events.next("onMessage"))
        assertEquals(false, app.isBusy)
    }
}
