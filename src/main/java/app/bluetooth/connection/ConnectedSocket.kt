/*
 * Wraps a BluetoothSocket that can be swapped. Each socket gets its own daemon reader thread,
 * which loops cutting packets and passing them to listener.onData. Replacing or closing the socket
 * closes the old one, and that ends its reader through an IOException. The reader reports onError
 * only when its socket is still the current one and close has not run, so closes made on purpose
 * stay silent.
 */
package app.bluetooth.connection

import android.bluetooth.BluetoothSocket
import com.elsadex.bluetooth.data.RequestPacket
import java.io.DataInputStream
import java.io.IOException
import logging.Logger

/**
 * Owns the connected socket: writes request packets, reads the replies on a thread of its own,
 * cuts them by their length field and hands each whole packet to the listener.
 */
class ConnectedSocket(private var socket: BluetoothSocket) {

    var listener: DataConnectionListener? = null
        set(value) {
            // onOpen fires on every assignment, even of the same listener.
            field = value
            value?.onOpen()
        }

    /**
     * close sets this to null, which tells every reader that the end is planned.
     */
    private var reader = startReader(socket)

    val device get() = socket.remoteDevice

    @Synchronized
    fun replaceSocket(newSocket: BluetoothSocket) {
        val old = socket
        socket = newSocket
        // The old socket is closed before the new reader starts. The old reader's IOException then
        // sees its socket is no longer current and stays silent.
        closeQuietly(old)
        reader = startReader(newSocket)
        listener?.onOpen()
    }

    @Throws(IOException::class)
    fun send(packet: RequestPacket) {
        val bytes = packet.toBytes()
        val output = socket.outputStream
        output.write(bytes)
        output.flush()
    }

    @Synchronized
    fun close() {
        val old = socket
        // This is cleared before closing, so the reader's resulting IOException is not reported as
        // a lost connection.
        reader = null
        closeQuietly(old)
        listener?.onClose()
    }

    private fun closeQuietly(s: BluetoothSocket) {
        try {
            s.close()
        } catch (e: IOException) {
            Logger.instance.warn("ConnectedSocket close: ${e.message}")
        }
    }

    private fun startReader(s: BluetoothSocket): Thread? {
        val thread = Thread { readPackets(s) }
        thread.isDaemon = true
        thread.start()
        return thread
    }

    /** A packet starts with the 2 header bytes and the u16 length of the whole packet. */
    private fun readPackets(s: BluetoothSocket) {
        try {
            val input = DataInputStream(s.inputStream)
            while (true) {
                val head = ByteArray(4)
                input.readFully(head)
                // Example: head bytes 2 and 3 of 0x01, 0x2C give length 300, so 296 more bytes are
                // read.
                val length = ((head[2].toInt() and 0xFF) shl 8) or (head[3].toInt() and 0xFF)
                // A length below 4 still keeps the 4 header bytes. For example, length 0 yields a
                // 4-byte packet and reads nothing more.
                val packet = ByteArray(maxOf(length, 4))
                System.arraycopy(head, 0, packet, 0, 4)
                input.readFully(packet, 4, packet.size - 4)
                // Called on the reader thread, never the main thread.
                listener?.onData(packet)
            }
        } catch (e: IOException) {
            // A socket that was closed or replaced on purpose ends its reader quietly.
            if (s === socket && reader != null) {
                Logger.instance.warn("ConnectedSocket lost: ${e.message}")
                listener?.onError(ConnectionError.CONNECTION_LOST)
            }
        }
    }
}
