/*
 * SocketConnector calls onConnected or onConnectionError from its worker thread, so any UI work
 * there must be posted to the main thread.
 */
package app.bluetooth.connection.socket

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import app.bluetooth.connection.ConnectionError

/**
 * Result of a SocketConnector attempt.
 */
interface ConnectionCallback {
    fun onConnected(device: BluetoothDevice, socket: BluetoothSocket)
    fun onConnectionError(error: ConnectionError)
    fun onCancelled()
}
