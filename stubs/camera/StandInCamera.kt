/*
 * Serves the Bluetooth link for the app under test on a daemon thread. attach() registers the
 * device with Robolectric's shadow adapter as bonded, takes the shadow of its RFCOMM socket and
 * runs serve(). serve() reads each request frame: a four-byte head whose last two bytes give the
 * frame length, command codes at bytes 4 and 5, and the payload up to the final byte. It skips
 * commands listed in unanswered and writes a reply built by answer(), or an empty one when results
 * holds a non-zero byte. Each reply ends with a byte chosen so that all reply bytes sum to 0xFF
 * modulo 256. Tests change the @Volatile fields and concurrent collections from their own thread
 * while serve() reads and updates them.
 */
package stubs.camera

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import app.bluetooth.connection.socket.SocketConnector
import camera.protocol.PrinterCommand
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.EOFException
import java.io.IOException
import java.io.InputStream
import java.io.InterruptedIOException
import java.util.Calendar
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.Shadows.shadowOf

/**
 * Stand-in for the camera-printer, a device these machines lack: it appears to Robolectric's
 * Bluetooth adapter as a bonded device whose name the app's filter accepts, serves the RFCOMM
 * socket the app opens, reads each request packet and answers it the way the device does. It
 * hands over what it holds (a picture and a sound clip with their share URL, live-view frames, the
 * shot after a capture, camera logs, film and battery state) and keeps what it is sent (the print
 * image, camera settings, head-light correction).
 *
 * Robolectric gives every device one shared socket per test, so attach once per test.
 */
class StandInCamera(@Volatile var model: String = "HM1", val address: String = "00:11:22:33:44:55") {

    val name = "WELDEVIK-0 Android"
    val device: BluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)

    // What identification reads; the app allows only this maker and versions up to its own (all 0).
    var manufacturer = "FUJIFILM"
    var serial = "70000001"
    var firmware = "1.05"

    /** Result byte per command (e.g. 0x01 printer busy, 0x02 camera busy), until removed. */
    val results = ConcurrentHashMap<PrinterCommand, Int>()
    /** Commands it reads but never answers. */
    val unanswered: MutableSet<PrinterCommand> = ConcurrentHashMap.newKeySet()

    @Volatile var batteryPercent = 80
    @Volatile var filmLeft = 10

    /** The picture it shows in live view and hands over; a small JPEG. */
    val picture: ByteArray = jpeg(32, 24)
    /** The shot a capture takes: larger than a live-view frame, as the device's are. */
    val photo: ByteArray = jpeg(80, 60)
    /** A short WAV clip recorded with the picture. */
    val clip: ByteArray = wav(800)

    class Item(val id: Int, val name: String, val picture: ByteArray, val clip: ByteArray?, val url: String?)

    /** What URL upload hands over, one item at a time. */
    val items = CopyOnWriteArrayList(listOf(Item(7, "DSCF0007", picture, clip, "http://127.0.0.1/share/7")))

    /** Subtotal counters, date logs (4 bytes a date) and filter logs (2 bytes a code); cleared once read. */
    val subtotals = IntArray(41) { it + 1 }
    val dateLogs = ConcurrentHashMap(mapOf(
        0 to byteArrayOf(24, 3, 7, 9, 24, 3, 8, 10), 1 to byteArrayOf(24, 3, 7, 9), 2 to byteArrayOf(24, 3, 8, 11)))
    val filterLogs = ConcurrentHashMap(mapOf(0 to byteArrayOf(1, 12, 2, 3), 2 to byteArrayOf(1, 12)))

    // What it was sent
    @Volatile var printImage: ByteArray? = null
        private set
    val printed = CopyOnWriteArrayList<ByteArray>()
    @Volatile var cameraSettings: ByteArray? = null
        private set
    @Volatile var headCorrection: List<Int>? = null
        private set

    @Volatile private var attached = false
    private var server: Thread? = null
    private var download = ByteArray(0)
    private var downloadSize = 0
    private var printUntil = 0L
    private var frameAt = 0
    private var shot: ByteArray? = null
    private val headFitted = Calendar.getInstance()

    /** Joins the adapter as a bonded device and starts serving the socket the app connects to. */
    fun attach() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(device).setName(name)
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED)
        shadowOf(adapter).setBondedDevices(adapter.bondedDevices + device)
        val socket = shadowOf(device.createRfcommSocketToServiceRecord(SocketConnector.SERIAL_PORT_SERVICE))
        attached = true
        server = Thread {
            try {
                serve(socket.outputStreamSink, DataOutputStream(socket.inputStreamFeeder))
            } catch (e: Exception) {
                // detach() ends it; anything else is a fault of the stand-in, shown as a lost connection
                if (attached) e.printStackTrace()
            } finally {
                socket.inputStreamFeeder.close()
            }
        }.apply { isDaemon = true; start() }
    }

    /** Goes away: the app's next read or write fails as a lost connection. */
    fun detach() {
        attached = false
        server?.interrupt()
        server?.join(2000)
    }

    /** Answers a discovery scan: the device is found. */
    fun announce(context: Context) {
        context.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device))
    }

    private fun serve(sink: InputStream, out: DataOutputStream) {
        while (attached) {
            val head = ByteArray(4)
            readFully(sink, head, 0)
            val request = head.copyOf(((head[2].toInt() and 0xFF) shl 8) or (head[3].toInt() and 0xFF))
            readFully(sink, request, 4)
            val command = PrinterCommand.fromCodes(request[4].toInt() and 0xFF, request[5].toInt() and 0xFF)
            if (command in unanswered) continue
            val payload = request.copyOfRange(6, request.size - 1)
            val result = results[command] ?: if (command == PrinterCommand.UNKNOWN) 0x80 else 0
            val answer = if (result == 0) answer(command, DataInputStream(payload.inputStream())) else ByteArray(0)
            val reply = bytes {
                writeBytes("Ab")
                writeShort(8 + answer.size)
                writeByte(request[4].toInt())
                writeByte(request[5].toInt())
                writeByte(result)
                write(answer)
            }
            out.write(reply + (0xFF - (reply.sum() and 0xFF)).toByte())
            out.flush()
        }
    }

    /**
     * A pipe whose last writing thread has ended reads as broken until the next write; the app
     * writes from several threads, so wait for it while attached.
     */
    private fun readFully(input: InputStream, buffer: ByteArray, from: Int) {
        var at = from
        while (at < buffer.size) {
            val n = try {
                input.read(buffer, at, buffer.size - at)
            } catch (e: IOException) {
                if (!attached || e is InterruptedIOException) throw e
                Thread.sleep(5)
                0
            }
            if (n < 0) throw EOFException()
            at += n
        }
    }

    /** The reply payload to one request; the request payload is in [p]. */
    private fun answer(command: PrinterCommand, p: DataInputStream): ByteArray = bytes {
        when (command) {
            // all five functions (print, live view, URL upload, frame set, camera log); info versions 0
            PrinterCommand.SUPPORT_FUNCTION_AND_VERSION_INFO -> write(byteArrayOf(0x1F, 0, 0, 0, 0, 0, 0, 0))
            PrinterCommand.DEVICE_INFO_SERVICE -> {
                val type = p.readByte().toInt()
                writeByte(type)
                text(listOf(manufacturer, model, serial, "1.00", firmware, "2.00").getOrElse(type) { "" })
            }
            PrinterCommand.SUPPORT_FUNCTION_INFO -> {
                val type = p.readByte().toInt()
                writeByte(type)
                when (type) {
                    0 -> { writeShort(600); writeShort(800); writeByte(90); writeByte(0x08); writeInt(0) }
                    // charge state 2 (1..3 is enough to work), percent, 2 reserved
                    1 -> { writeByte(2); writeByte(batteryPercent); writeShort(0) }
                    // power 2 and status 1 (0: out of film), busy flag while printing, no error, film left
                    2 -> {
                        val busy = System.currentTimeMillis() < printUntil
                        writeByte((2 shl 4) or (if (filmLeft > 0) 1 else 0))
                        writeByte(if (busy) 2 else 0)
                        writeByte(0)
                        writeByte(filmLeft)
                        writeInt(0)
                    }
                    3 -> { writeInt(25); writeInt(filmLeft) }
                    // sensor, flash, LUT, then the number of items URL upload can hand over
                    4 -> { writeByte(0); writeByte(0); writeByte(0); writeByte(items.size); writeInt(0) }
                    else -> writeInt(0)
                }
            }
            PrinterCommand.FW_PROGRAM_INFO -> writeShort(firmware.filter { it.isDigit() }.toInt())
            PrinterCommand.IDENTIFY_INFORMATION -> { writeByte(p.readByte().toInt()); text("AD0123") }
            PrinterCommand.PRINTER_HEAD_LIGHT_CORRECT_INFO -> {
                writeByte(0); writeByte(1); writeByte(0)
                writeShort(headFitted.get(Calendar.YEAR)); writeByte(headFitted.get(Calendar.MONTH) + 1); writeByte(0)
                writeShort(40); writeShort(40); writeShort(40)
            }
            PrinterCommand.PRINTER_HEAD_LIGHT_CORRECT_SETTINGS ->
                headCorrection = listOf(p.readShort().toInt(), p.readShort().toInt(), p.readShort().toInt())
            PrinterCommand.PRINT_IMAGE_DOWNLOAD_START -> {
                p.skipBytes(4)
                downloadSize = p.readInt()
                download = ByteArray(0)
                writeInt(BLOCK)
            }
            PrinterCommand.PRINT_IMAGE_DOWNLOAD_DATA -> {
                val index = p.readInt()
                val block = p.readBytes()
                if (download.size < (index + 1) * BLOCK) download = download.copyOf((index + 1) * BLOCK)
                block.copyInto(download, index * BLOCK)
                writeInt(index)
            }
            PrinterCommand.PRINT_IMAGE_DOWNLOAD_END -> printImage = download.copyOf(downloadSize)
            PrinterCommand.PRINT_IMAGE_DOWNLOAD_CANCEL -> download = ByteArray(0)
            PrinterCommand.PRINT_IMAGE -> { startPrint(printImage); writeByte(1) }
            PrinterCommand.CAMERA_SETTINGS -> cameraSettings = p.readBytes()
            PrinterCommand.CAMERA_SETTINGS_GET -> {
                // a fixed 9-byte reply: the type, then its values
                val type = p.readByte().toInt()
                writeByte(type)
                write(if (type == 0) byteArrayOf(1, 0, 0, 0, 0, 0, 0, 0) else byteArrayOf(3, 1, 4, 1, 5, 9, 0, 0))
            }
            PrinterCommand.URL_UPLOAD_INFO -> {
                val item = items.firstOrNull()
                writeByte(if (item == null) 0 else 1 or (if (item.clip != null) 4 else 0) or (if (item.url != null) 8 else 0))
                writeInt(item?.id ?: 0)
                text(item?.name ?: "")
            }
            PrinterCommand.URL_PICTURE_UPLOAD_START -> { writeByte(2); writeInt(item(p).picture.size); writeInt(CHUNK) }
            PrinterCommand.URL_PICTURE_UPLOAD -> chunk(items.first().picture, p.readInt())
            PrinterCommand.URL_AUDIO_UPLOAD_START -> { writeByte(1); writeInt(item(p).clip!!.size); writeInt(CHUNK) }
            PrinterCommand.URL_AUDIO_UPLOAD -> chunk(items.first().clip!!, p.readInt())
            PrinterCommand.URL_UPLOAD_ADDRESS -> text(item(p).url!!)
            PrinterCommand.URL_UPLOAD_DATA_COMPLETE -> items.remove(item(p))
            PrinterCommand.LIVE_VIEW_START -> frameAt = 0
            PrinterCommand.LIVE_VIEW_RECEIVE -> {
                if (frameAt == 0) Thread.sleep(20)
                val end = minOf(frameAt + CHUNK, picture.size)
                writeByte(if (end == picture.size) 1 else 0)
                writeByte(0)
                writeShort(end - frameAt)
                write(picture, frameAt, end - frameAt)
                frameAt = if (end == picture.size) 0 else end
            }
            PrinterCommand.LIVE_VIEW_TAKE_PICTURE -> shot = photo
            PrinterCommand.POST_VIEW_UPLOAD_START -> { writeByte(2); writeInt(shot!!.size); writeInt(CHUNK) }
            PrinterCommand.POST_VIEW_UPLOAD -> chunk(shot!!, p.readInt())
            PrinterCommand.POST_VIEW_PRINT -> { startPrint(shot); writeByte(1) }
            PrinterCommand.CAMERA_LOG_SUBTOTAL_START -> {
                writeInt(subtotalBytes().size); writeInt(64); writeInt(1)
            }
            PrinterCommand.CAMERA_LOG_SUBTOTAL_DATA -> chunk(subtotalBytes(), p.readInt(), 64)
            PrinterCommand.CAMERA_LOG_SUBTOTAL_CLEAR -> subtotals.fill(0)
            PrinterCommand.CAMERA_LOG_DATE_START, PrinterCommand.CAMERA_LOG_FILTER_START -> {
                val type = p.readByte().toInt()
                val log = logs(command)[type] ?: ByteArray(0)
                writeByte(type); writeInt(log.size); writeInt(4); writeInt(0)
            }
            PrinterCommand.CAMERA_LOG_DATE_DATA, PrinterCommand.CAMERA_LOG_FILTER_DATA -> {
                val type = p.readByte().toInt()
                writeByte(type)
                chunk(logs(command)[type] ?: ByteArray(0), p.readInt(), 4)
            }
            PrinterCommand.CAMERA_LOG_DATE_CLEAR, PrinterCommand.CAMERA_LOG_FILTER_CLEAR -> {
                val type = p.readByte().toInt()
                logs(command).remove(type)
                writeByte(type)
            }
            else -> Unit
        }
    }

    private fun item(p: DataInputStream): Item = p.readInt().let { id -> items.first { it.id == id } }

    private fun logs(command: PrinterCommand) = if (command.code <= 0x05) dateLogs else filterLogs

    /** Prints for half a second; the printer reports busy meanwhile. */
    private fun startPrint(image: ByteArray?) {
        printed.add(image ?: return)
        filmLeft--
        printUntil = System.currentTimeMillis() + 500
    }

    /** HM1 keeps 41 frame counters, the other models 37 filter counters. */
    private fun subtotalBytes() = bytes { subtotals.take(if (model == "HM1") 41 else 37).forEach { writeInt(it) } }

    private fun DataOutputStream.chunk(data: ByteArray, index: Int, size: Int = CHUNK) {
        writeInt(index)
        val from = minOf(index * size, data.size)
        write(data, from, minOf(size, data.size - from))
    }

    private fun DataOutputStream.text(s: String) {
        writeByte(s.length)
        writeBytes(s)
    }

    private fun bytes(write: DataOutputStream.() -> Unit): ByteArray =
        ByteArrayOutputStream().also { DataOutputStream(it).write() }.toByteArray()

    companion object {
        private const val BLOCK = 1024
        private const val CHUNK = 256

        private fun jpeg(width: Int, height: Int): ByteArray {
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap.eraseColor(Color.rgb(200, 120, 40))
            return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        }

        /** 8 kHz mono 8-bit PCM: a 44-byte RIFF header, then a 500 Hz tone. */
        private fun wav(samples: Int): ByteArray {
            val out = ByteArrayOutputStream()
            val le = { v: Int, n: Int -> repeat(n) { out.write(v ushr (8 * it)) } }
            out.write("RIFF".toByteArray()); le(36 + samples, 4); out.write("WAVEfmt ".toByteArray())
            le(16, 4); le(1, 2); le(1, 2); le(8000, 4); le(8000, 4); le(1, 2); le(8, 2)
            out.write("data".toByteArray()); le(samples, 4)
            repeat(samples) { out.write(128 + (100 * Math.sin(it * 2 * Math.PI / 16)).toInt()) }
            return out.toByteArray()
        }
    }
}
