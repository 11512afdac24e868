/*
 * Keeps one process-wide session slot for the device connection. setConnectedSocket must come
 * first, and initWeldevik must deliver device info before the sessions that need it can start. A
 * start checks its preconditions under the object's lock, then creates the session with a
 * SessionLink of its own. After that, ConnectedSocket's reader thread drives the session through
 * onData, onError and onClose. Every packet sent arms a reply timer, and any reply, end or error
 * cancels it. current and currentSink always change together under the lock.
 */
package app.bluetooth.connection

import app.device.counters.DeviceInfo
import app.device.counters.PrintCounters
import app.device.counters.PrinterStatus
import app.weldevik.session.CameraLogSession
import app.weldevik.session.LiveViewController
import app.weldevik.session.PrintImageSession
import app.weldevik.session.PrintImageTransferSession
import app.weldevik.session.PrinterInfoSession
import app.weldevik.session.UploadListener
import app.weldevik.session.WeldevikInfoSession
import app.weldevik.session.WeldevikTask
import app.weldevik.session.WeldevikUploadTask
import camera.protocol.PicOption
import camera.protocol.StatusCode
import com.elsadex.bluetooth.data.RequestPacket
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import logging.Logger

/**
 * Runs one device session at a time over the connected socket: starts the sessions its callers
 * ask for, sends their packets, feeds each reply to the running session and tells it when the
 * connection is lost or a reply never comes. A session's end goes on to the handler it was
 * started with.
 */
class AppContext private constructor() : DataConnectionListener {

    /**
     * Both are set only by setConnectedSocket; while either is null, every start answers
     * NOT_INITIALIZE.
     */
    private var socket: ConnectedSocket? = null
    private var counters: PrintCounters? = null

    /**
     * Written only under the lock, but read without it by isBusy, task(), SessionLink and the
     * timer thread, hence volatile.
     */
    @Volatile private var current: WeldevikTask? = null
    /**
     * Handler of the running session; it is cleared together with current, so it is told of an end
     * only once.
     */
    private var currentSink: MessageSink? = null
    /**
     * At most one reply timer is pending at any time.
     */
    private var timeout: ScheduledFuture<*>? = null
    /**
     * A daemon thread, so a pending timer doesn't keep the JVM alive.
     */
    private val timer = Executors.newSingleThreadScheduledExecutor { r -> Thread(r).apply { isDaemon = true } }

    /** How long a session waits for a reply before it ends with OPERATION_TIMEOUT. */
    var replyTimeoutMillis = 10_000L

    /** What the identification session read from the connected device. */
    var deviceInfo: DeviceInfo? = null
        private set

    val isBusy: Boolean get() = current != null

    fun task(): WeldevikTask? = current

    fun getConnectedDevice(): DeviceInfo? = deviceInfo

    /**
     * Passing the same socket again keeps the running session. A new socket drops the session
     * without calling its handler.
     */
    fun setConnectedSocket(connectedSocket: ConnectedSocket, printCounters: PrintCounters) {
        // A session of an earlier connection can't go on over this one.
        if (connectedSocket !== socket) synchronized(this) {
            cancelTimeout()
            current = null
            currentSink = null
        }
        socket = connectedSocket
        counters = printCounters
        // The listener setter calls onOpen at once, which does nothing here.
        connectedSocket.listener = this
    }

    /**
     * deviceInfo is cleared first, so sessions that need it get NOT_INITIALIZE until this read
     * succeeds. The wrapper forwards every handler call except onRequest, which stores the info
     * before passing it on.
     */
    fun initWeldevik(handler: ResponseHandler<DeviceInfo, WeldevikInfoSession>) {
        deviceInfo = null
        start(handler, false) {
            WeldevikInfoSession(it, object : ResponseHandler<DeviceInfo, WeldevikInfoSession> by handler {
                override fun onRequest(request: DeviceInfo) {
                    deviceInfo = request
                    handler.onRequest(request)
                }
            })
        }
    }

    /**
     * Needs no device info, so it can run before initWeldevik has finished.
     */
    internal fun getPrinterInfo(handler: ResponseHandler<PrinterStatus, PrinterInfoSession>) {
        start(handler, false) { PrinterInfoSession(it, handler) }
    }

    fun startRemoteSession(view: PrinterView) {
        // create runs only after start has found deviceInfo and counters set, which the true flag
        // requires, so the !! here can't fail through a missing init.
        start(view, true) { LiveViewController(deviceInfo!!, counters!!, view, it) }
    }

    fun addLogView(view: FilterLogView) {
        start(view, true) { CameraLogSession(deviceInfo!!, counters!!, view, it) }
    }

    fun startPrintImageTransfer(image: ByteArray, option: PicOption, handler: DataHandler<PrintImageTransferSession>) {
        start(handler, true) { PrintImageTransferSession(image, option, deviceInfo!!, counters!!, handler, it) }
    }

    internal fun startPrintImage(handler: DataHandler<PrintImageSession>) {
        start(handler, false) { PrintImageSession(handler, it) }
    }

    fun startUrlUpload(imageDir: File, audioDir: File, view: StatusView) {
        start(view, true) { WeldevikUploadTask(deviceInfo!!, counters!!, imageDir, audioDir, view, it) }
    }

    /**
     * A refused start is reported at once, on the caller's thread, to the new sink only. For
     * example, a second start while one runs sends CONCURRENT_REQUEST to the second caller and
     * leaves the running session untouched.
     */
    private fun start(sink: MessageSink, needsDeviceInfo: Boolean, create: (UploadListener) -> WeldevikTask) {
        val result = synchronized(this) {
            when {
                socket == null || counters == null || (needsDeviceInfo && deviceInfo == null) -> ResultCode.NOT_INITIALIZE
                current != null -> ResultCode.CONCURRENT_REQUEST
                else -> {
                    val link = SessionLink()
                    // Tying the link to this session means only this session's sends and its end
                    // pass SessionLink's identity check.
                    current = create(link).also { link.task = it }
                    currentSink = sink
                    ResultCode.OK
                }
            }
        }
        if (result != ResultCode.OK) {
            Logger.instance.warn("AppContext: session not started: $result")
            sink.onMessage(result, null)
            return
        }
        // The session is already installed here, so the first packet it sends passes SessionLink's
        // check.
        current?.logStart()
    }

    /** What one session talks to: only the running session sends, and only it can end itself. */
    private inner class SessionLink : UploadListener {
        var task: WeldevikTask? = null
        /**
         * Identity comparison: a session that has ended or was replaced has its late sends and
         * ends dropped.
         */
        override fun sendCommand(packet: RequestPacket) { if (current === task) this@AppContext.sendCommand(packet) }
        override fun onMessage(error: ResultCode, status: StatusCode?) { if (current === task) this@AppContext.onMessage(error, status) }
    }

    private fun sendCommand(packet: RequestPacket) {
        val s = socket
        if (s == null) {
            // With no socket, the session's execute() is called instead of sending.
            current?.execute()
            return
        }
        // The timer is armed before the write. A reply that arrives quickly then cancels it,
        // rather than finding nothing to cancel and leaving a stale timer behind.
        armTimeout()
        try {
            s.send(packet)
        } catch (e: IOException) {
            // A failed write takes the same path as a connection lost in the reader.
            onError(ConnectionError.CONNECTION_LOST)
        }
    }

    /** A session's end: the next session may start, and its handler learns the result. */
    private fun onMessage(error: ResultCode, status: StatusCode?) {
        val sink = synchronized(this) {
            cancelTimeout()
            val s = currentSink
            current = null
            currentSink = null
            s
        }
        sink?.onMessage(error, status)
    }

    override fun onOpen() {
    }

    /**
     * Runs on the reader thread. Each packet cancels the reply timer, and with no running session
     * the packet is dropped.
     */
    override fun onData(data: ByteArray) {
        val task = synchronized(this) {
            cancelTimeout()
            current
        } ?: return
        task.handleData(data)
    }

    /**
     * current stays set here: the next start is refused with CONCURRENT_REQUEST until the session
     * ends itself through its link.
     */
    override fun onError(error: ConnectionError) {
        Logger.instance.warn("AppContext: connection error $error")
        synchronized(this) { cancelTimeout() }
        current?.execute()
    }

    /**
     * A closed socket is handled as a lost connection.
     */
    override fun onClose() {
        onError(ConnectionError.CONNECTION_LOST)
    }

    /**
     * Replaces any earlier timer. For example, with 10 000 ms, a session that sends at t=0 and
     * gets no packet gets onFinish at t=10 s, but only if it is still the current session then.
     */
    @Synchronized
    private fun armTimeout() {
        cancelTimeout()
        val task = current ?: return
        timeout = timer.schedule({
            if (current === task) task.onFinish()
        }, replyTimeoutMillis, TimeUnit.MILLISECONDS)
    }

    /**
     * Not synchronized itself; every caller already holds the lock. cancel(false) does not
     * interrupt a timer that is already running.
     */
    private fun cancelTimeout() {
        timeout?.cancel(false)
        timeout = null
    }

    companion object {
        private val instance = AppContext()

        @JvmStatic
        fun getInstance(): AppContext = instance
    }
}
