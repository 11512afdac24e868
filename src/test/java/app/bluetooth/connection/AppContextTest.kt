package app.bluetooth.connection

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothSocket
import app.bluetooth.connection.socket.SocketConnector
import app.device.counters.DeviceInfo
import app.device.counters.PrintCounters
import app.weldevik.session.WeldevikInfoSession
import camera.protocol.PrinterCommand
import camera.protocol.PrinterMaker
import camera.protocol.StatusCode
import com.elsadex.bluetooth.data.bytes
import com.elsadex.bluetooth.data.int32
import com.elsadex.bluetooth.data.reply
import com.elsadex.bluetooth.data.text
import java.io.DataInputStream
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Runs the identification session through AppContext over a socket whose device end the test plays. */
@RunWith(RobolectricTestRunner::class)
class AppContextTest {

    private lateinit var socket: BluetoothSocket
    private lateinit var connected: ConnectedSocket
    private val results = LinkedBlockingQueue<Pair<ResultCode, StatusCode?>>()
    private var info: DeviceInfo? = null

    private val handler = object : ResponseHandler<DeviceInfo, WeldevikInfoSession> {
        override fun onRequest(request: DeviceInfo) { info = request }
        override fun onResult(result: WeldevikInfoSession) {}
        override fun onComplete() {}
        override fun onMessage(error: ResultCode, status: StatusCode?) { results.put(error to status) }
    }

    @Before
    fun connect() {
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
        socket = device.createRfcommSocketToServiceRecord(SocketConnector.SERIAL_PORT_SERVICE)
        socket.connect()
        connected = ConnectedSocket(socket)
        AppContext.getInstance().setConnectedSocket(connected, PrintCounters())
    }

    @After
    fun close() {
        AppContext.getInstance().replyTimeoutMillis = 10_000L
        connected.close()
    }

    /**
     * Answers each request the way a camera-printer of the given model does; after [stopAfter]
     * requests it stays connected but answers no more.
     */
    private fun playDevice(model: String, stopAfter: Int = Int.MAX_VALUE) = Thread {
        val input = DataInputStream(shadowOf(socket).outputStreamSink)
        val output = shadowOf(socket).inputStreamFeeder
        repeat(Int.MAX_VALUE) { count ->
            val head = ByteArray(4)
            input.readFully(head)
            val request = ByteArray(((head[2].toInt() and 0xFF) shl 8) or (head[3].toInt() and 0xFF))
            head.copyInto(request)
            input.readFully(request, 4, request.size - 4)
            val command = PrinterCommand.fromCodes(request[4].toInt() and 0xFF, request[5].toInt() and 0xFF)
            val payload = when (command) {
                PrinterCommand.SUPPORT_FUNCTION_AND_VERSION_INFO -> bytes(0x1F, 0, 0, 0, 0, 0, 0, 0)
                PrinterCommand.DEVICE_INFO_SERVICE -> {
                    val type = request[6].toInt()
                    bytes(type) + text(listOf("Maker Co.", model, "70000001", "1.00", "1.05", "2.00")[type])
                }
                PrinterCommand.SUPPORT_FUNCTION_INFO -> bytes(0, 0x02, 0x58, 0x03, 0x20, 90, 0x08) + int32(0)
                PrinterCommand.FW_PROGRAM_INFO -> bytes(0, 105)
                PrinterCommand.IDENTIFY_INFORMATION -> bytes(1) + text("TH012345678901")
                else -> bytes()
            }
            if (count < stopAfter) {
                output.write(reply(command, payload))
                output.flush()
            }
        }
    }.apply { isDaemon = true; start() }

    @Test
    fun identificationReadsTheDevice() {
        playDevice("SP-4")
        AppContext.getInstance().initWeldevik(handler)

        assertEquals(ResultCode.OK to null, results.poll(5, TimeUnit.SECONDS))
        val device = info!!
        assertEquals("Maker Co.", device.manufacturerName)
        assertEquals("SP-4-70000001", device.modelAndSerial)
        assertEquals("1.05", device.fwRevision)
        assertEquals(600.toShort(), device.imageWidth)
        assertEquals(800.toShort(), device.imageHeight)
        assertEquals(105, device.printerState)
        assertEquals(PrinterMaker.TOHOKU, device.maker)
        assertEquals(device, AppContext.getInstance().deviceInfo)
        assertEquals(false, AppContext.getInstance().isBusy)
    }

    @Test
    fun aReplyThatNeverComesEndsTheSessionWithATimeout() {
        AppContext.getInstance().replyTimeoutMillis = 200
        playDevice("HM1", stopAfter = 3)
        AppContext.getInstance().initWeldevik(handler)

        assertEquals(ResultCode.OPERATION_TIMEOUT to null, results.poll(5, TimeUnit.SECONDS))
        assertNull(info)
        assertEquals(false, AppContext.getInstance().isBusy)
    }

    @Test
    fun aLostConnectionEndsTheSessionAndASecondRequestWaits() {
        AppContext.getInstance().initWeldevik(handler)
        AppContext.getInstance().initWeldevik(handler)
        assertEquals(ResultCode.CONCURRENT_REQUEST to null, results.poll(5, TimeUnit.SECONDS))

        connected.close()
        assertEquals(ResultCode.CONNECTION_LOSE to null, results.poll(5, TimeUnit.SECONDS))
        assertEquals(false, AppContext.getInstance().isBusy)
    }
}
