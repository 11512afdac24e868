/*
 * Each call to connect starts a fresh thread, so calls don't wait for one another. On success the
 * open socket goes to onConnected. An IOException from creating or connecting the socket becomes
 * SOCKET_CONNECT_FAILED.
 */
package app.bluetooth.connection.socket

import android.bluetooth.BluetoothDevice
import android.content.Context
import app.bluetooth.connection.ConnectionError
import java.io.IOException
import java.util.UUID
import logging.Logger

/**
 * Opens an RFCOMM socket to a device with the serial-port service id. The blocking connect runs
 * on a thread of its own, and the result goes to the callback from there.
 */
class SocketConnector(private val context: Context, private val callback: ConnectionCallback) {

    fun connect(device: BluetoothDevice) {
        Thread {
            try {
                val socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT_SERVICE)
                // Blocks this worker thread until the link is up or fails.
                socket.connect()
                callback.onConnected(device, socket)
            } catch (e: IOException) {
                Logger.instance.error("SocketConnector connect failed: ${device.address} ${e.message}")
                callback.onConnectionError(ConnectionError.SOCKET_CONNECT_FAILED)
            }
        }.start()
    }

    companion object {
        val SERIAL_PORT_SERVICE: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    }
}
