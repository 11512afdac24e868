/*
 * Callbacks through which BluetoothConnection reports adapter state, discovery progress, pairing
 * retries, connection results and disconnects to a single listener.
 */
package app.bluetooth.connection

import android.bluetooth.BluetoothDevice

interface ConnectionStateListener {
    fun onBluetoothEnabled()
    fun onBluetoothDisabled()
    fun onDevicesChanged()
    fun onDiscoveryStarted()
    fun onScanComplete()
    fun onPairingRetry()
    fun onConnected(device: BluetoothDevice, socket: ConnectedSocket)
    fun onConnectionError(error: ConnectionError)
    fun onDisconnected()
}
