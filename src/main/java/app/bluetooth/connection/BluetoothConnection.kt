/*
 * Finds, pairs and connects to Bluetooth devices whose names fit the configured DeviceType, and
 * reports progress to a single ConnectionStateListener. A broadcast receiver registered in init
 * drives most transitions. Discovery results fill foundDevices and can start an auto-connect, bond
 * changes resume a connect that was waiting on pairing, and adapter state changes are forwarded.
 * connect either hands a bonded device to SocketConnector or first posts a PairingTask. Results
 * come back through this class's ConnectionCallback methods, and onConnectionError retries until
 * the connect budget runs out. Retry counters, the pending address and the connecting device are
 * shared mutable state, and resetConnection or reportConnectionError puts them back.
 */
package app.bluetooth.connection

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import app.bluetooth.connection.socket.ConnectionCallback
import app.bluetooth.connection.socket.SocketConnector
import java.lang.reflect.InvocationTargetException
import logging.Logger

/**
 * context is used to register the receiver and is also passed to SocketConnector; deviceType fixes
 * the name rule applied in isSupportedDevice.
 */
class BluetoothConnection(private val context: Context, private val deviceType: DeviceType) : ConnectionCallback {

    /**
     * Case-insensitive substring test on a device name; isSupportedDevice builds one for each
     * device it checks.
     */
    private class NameMatcher(private val name:String) {
        fun containsKey(key:String) : Boolean {
            return name.contains(key, true)
        }
    }

    private var callback: ConnectionStateListener? = null

    /**
     * Device of the current connect attempt: set by connect, cleared on success, final error or
     * reset. onConnectionError retries only while this is non-null, and a bond event resumes a
     * connect only for this address.
     */
    private var connectingDevice: BluetoothDevice? = null

    /**
     * Runs on the main looper: requests a bond, then arms a timeout. Success is normally picked up
     * by the ACTION_BOND_STATE_CHANGED branch, which clears isWaitingForPairing so that the
     * timeout does nothing.
     */
    private inner class PairingTask(private val device: BluetoothDevice) : Runnable {
        private inner class PairingTimeoutTask : Runnable {
            override fun run() {
                // If the flag is still set but the device is now bonded, the connect proceeds
                // here; otherwise the attempt ends with REQUESTED_DEVICE_NOT_PAIRED.
                if (isWaitingForPairing) {
                    Logger.instance.info("$logTag Pairing time out: ${device.address}")
                    if (device.bondState == BluetoothDevice.BOND_BONDED) {
                        isWaitingForPairing = false
                        connect(device)
                    }
                    else {
                        reportConnectionError(ConnectionError.REQUESTED_DEVICE_NOT_PAIRED)
                    }
                }
            }
        }
        override fun run() {
            Logger.instance.info("$logTag Pairing to device: ${device.address}")
            // createBond is a hidden API, so it is called via reflection
            val bluetoothDeviceClass = Class.forName("android.bluetooth.BluetoothDevice")
            val createBondMethod = bluetoothDeviceClass.getMethod("createBond")
            createBondMethod.invoke(device) as Boolean
            // 15 * 1000L ms = 15 s, counted from the moment createBond returns.
            Handler(Looper.getMainLooper()).postDelayed(PairingTimeoutTask(), 15 * 1000L)
        }

    }

    /**
     * One receiver serves all five actions registered in init, and its onReceive runs on the main
     * thread.
     */
    private val receiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            Logger.instance.info("$logTag BroadcastReceiver action: ${intent?.action}")
            when (intent?.action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    val adapterState = BluetoothAdapter.getDefaultAdapter()
                    if (adapterState.isEnabled) {
                        Logger.instance.info("$logTag Bluetooth state changed: enabled")
                        callback?.onBluetoothEnabled()
                    }
                    else if (adapterState.state != BluetoothAdapter.STATE_TURNING_ON) {
                        Logger.instance.info("$logTag Bluetooth state changed: disabled")
                        callback?.onBluetoothDisabled()
                    }
                }
                BluetoothAdapter.ACTION_DISCOVERY_STARTED -> {
                    discovering = true
                    callback?.onDiscoveryStarted()
                }
                BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> {
                    // Each finished scan with budget left starts another. With maxRetries 3, one
                    // cycle is three scans. A pending auto-connect address starts a fresh cycle
                    // after the budget is reset, unless that device is being connected already.
                    if (discoveryRetries <= 0) {
                        discovering = false
                        discoveryRetries = maxRetries
                        callback?.onScanComplete()
                        if ((pendingAddress != null) && isAutoConnect && (connectingDevice == null)) {
                            retryDiscovery()
                        }
                    }
                    else {
                        retryDiscovery()
                    }
                }
                BluetoothDevice.ACTION_FOUND -> {
                    val newDevice: BluetoothDevice = intent!!.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
                    if (isSupportedDevice(newDevice)) {
                        // A device that is already listed does not notify the listener again, but
                        // a match on the pending address still auto-connects below.
                        if (!foundDevices.contains(newDevice)) {
                            foundDevices.add(newDevice)
                            callback?.onDevicesChanged()
                        }
                        //do auto connect
                        if ((pendingAddress != null) && (pendingAddress == newDevice.address) && isAutoConnect) {
                            // stopDiscovery zeroes discoveryRetries, so the coming
                            // DISCOVERY_FINISHED ends the cycle instead of starting another scan.
                            stopDiscovery()
                            connect(newDevice)
                        }
                    }
                }
                BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                    val pairedDevice: BluetoothDevice = intent!!.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
                    Logger.instance.info("$logTag Bluetooth device bond state changed: ${pairedDevice.bondState}, ${pairedDevice.address}")
                    // Any bonded event clears the pairing wait, even for a device other than
                    // connectingDevice; only a matching address resumes connect.
                    if (pairedDevice.bondState == BluetoothDevice.BOND_BONDED) {
                        isWaitingForPairing = false
                        val cd = connectingDevice
                        if ((cd != null) && (cd.address == pairedDevice.address)) {
                            stopDiscovery()
                            connect(pairedDevice)
                        }
                    }
                }
            }
        }

    }

    private val logTag = "BtcConnectionService,"

    /**
     * Each action gets its own single-action filter, so the one receiver is registered five times.
     */
    init {
        context.registerReceiver(receiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        context.registerReceiver(receiver, IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED))
        context.registerReceiver(receiver, IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))
        context.registerReceiver(receiver, IntentFilter(BluetoothDevice.ACTION_FOUND))
        context.registerReceiver(receiver, IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED))
    }

    /**
     * One budget size shared by two counters: scans per discovery cycle and connect attempts per
     * device.
     */
    private val maxRetries = 3

    private var discovering = false

    /**
     * Counts down with each scan started; 0 means the cycle ends on the next DISCOVERY_FINISHED.
     */
    private var discoveryRetries = maxRetries

    /**
     * Decremented on each bonded connect, and onConnectionError retries while it is above 0. A
     * device that stays bonded therefore gets at most three socket attempts before the error is
     * reported.
     */
    private var connectRetries = maxRetries

    /**
     * Set by handlePendingConnect while a connect is in flight. The next connect call consumes it
     * by restoring the retry budget and notifying the listener.
     */
    private var pendingConnect:Boolean = false

    private var isWaitingForPairing = false

    var isConnecting = false
        private set

    var isAutoConnect = false

    private var pendingAddress:String? = null

    /**
     * Created on the first success and reused after that; see onConnected.
     */
    private var connectedSocket: ConnectedSocket? = null

    val foundDevices = ArrayList<BluetoothDevice>()

    /**
     * Restores the connect budget and drops the auto-connect target and the current device, so
     * neither the retry path nor the discovery restart continues. isAutoConnect is left as it is.
     */
    fun resetConnection() {
        Logger.instance.info("$logTag disconnected")
        isConnecting = false
        connectRetries = maxRetries
        pendingAddress = null
        connectingDevice = null
        callback?.onDisconnected()
    }

    /**
     * Starts a scan or joins one already running. Joining sets the budget to maxRetries - 1 = 2,
     * which counts the running scan as the first of the cycle. Starting a scan spends one unit,
     * for example 3 → 2.
     */
    fun retryDiscovery() {

        val adapter = BluetoothAdapter.getDefaultAdapter()
        if (adapter.isDiscovering) {
            discoveryRetries = maxRetries - 1
            callback?.onDiscoveryStarted()
        }
        else {
            --discoveryRetries
            BluetoothAdapter.getDefaultAdapter().startDiscovery()
        }
    }

    fun handlePendingConnect() {
        if (isConnecting) {
            pendingConnect = true
        }
        else {
            callback?.onPairingRetry()
        }
    }

    /**
     * Zeroing the budget makes the DISCOVERY_FINISHED that follows cancelDiscovery end the cycle
     * with onScanComplete. When the adapter is idle, onScanComplete is sent directly.
     */
    fun stopDiscovery() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        if (adapter.isDiscovering) {
            discoveryRetries = 0
            BluetoothAdapter.getDefaultAdapter().cancelDiscovery()
        }
        else {
            callback?.onScanComplete()
        }
    }

    /**
     * isAutoConnect is cleared first so that the scan-finished handler stops restarting discovery
     * for a pending address.
     */
    fun disconnect() {
        Logger.instance.info("$logTag disconnecting")
        isAutoConnect = false
        val cs = connectedSocket
        if (cs != null) {
            cs.close()
            resetConnection()
        }
        else {
            resetConnection()
        }
    }
    /**
     * If Bluetooth is already on, the listener is told at once; otherwise onBluetoothEnabled
     * arrives later through ACTION_STATE_CHANGED.
     */
    fun enableBluetooth() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        if (!adapter.isEnabled) {
            BluetoothAdapter.getDefaultAdapter().enable()
        }
        else {
            callback?.onBluetoothEnabled()
        }
    }

    /**
     * Returns the bonded devices that pass isSupportedDevice, as a new list on each call.
     */
    fun getBondedSupportedDevices(): ArrayList<BluetoothDevice> {

        val adapter = BluetoothAdapter.getDefaultAdapter()

        val pairedDevices:Set<BluetoothDevice> = adapter.bondedDevices
        val views = pairedDevices.toList()

        val devices = ArrayList<BluetoothDevice>()

        for (d in views) {
            if (isSupportedDevice(d)) {
                devices.add(d)
            }
        }

        return devices
    }

    fun setCallback(callback: ConnectionStateListener) {
        this.callback = callback
    }

    /**
     * Replaces the scan results with the bonded supported devices, so devices found only by
     * discovery drop out until they are found again.
     */
    fun refreshDevices() {
        foundDevices.clear()
        for (d in getBondedSupportedDevices()) {
            foundDevices.add(d)
        }
        callback?.onDevicesChanged()
    }

    private val connector = SocketConnector(context, this)

    @Synchronized
    fun connect(device: BluetoothDevice) {
        // A pending request from handlePendingConnect restarts the attempt with a full budget
        // before this device is tried.
        if (pendingConnect) {
            pendingConnect = false
            isConnecting = false
            connectRetries = maxRetries
            callback?.onPairingRetry()
        }
        stopDiscovery()
        connectingDevice = device
        // Bonded devices go straight to the socket connector and spend one retry. Unbonded ones
        // pair first through PairingTask, which re-enters connect once bonded, and spend no retry
        // here.
        if (device.bondState == BluetoothDevice.BOND_BONDED) {
            --connectRetries
            isConnecting = true
            Logger.instance.info("$logTag Connecting to device: ${device.address}")
            connector.connect(device)
        }
        else {
            isWaitingForPairing = true
            val handler = Handler(Looper.getMainLooper())
            handler.post(PairingTask(device))
        }
    }

    /**
     * Unnamed devices are always rejected, and NONE accepts every named one. Otherwise the name
     * must contain both required substrings, ignoring case, and then the type's own rule decides.
     * DM1_GLOBAL and DM1_CHINA split on whether "cn" occurs, and the other types need one of their
     * numbered suffixes. For example, a name holding both substrings plus "cn" passes DM1_CHINA
     * and fails DM1_GLOBAL.
     */
    private fun isSupportedDevice(device: BluetoothDevice): Boolean {
        val name = device.name ?: return false

        if (deviceType == DeviceType.NONE) return true

        val pattern = NameMatcher(name)
        if (!pattern.containsKey("weldevik")) return false
        if (!pattern.containsKey("android")) return false

        return when (deviceType) {
            DeviceType.DM1_GLOBAL -> pattern.containsKey("cn").not()
            DeviceType.DM1_CHINA  -> pattern.containsKey("cn")
            DeviceType.BOD -> {
                pattern.containsKey("weldevik-1") || pattern.containsKey("weldevik-0")
            }
            DeviceType.WIDE -> pattern.containsKey("weldevik-2")
            DeviceType.BO19 -> pattern.containsKey("weldevik-3")
            DeviceType.BO23 -> pattern.containsKey("weldevik-4")
            DeviceType.BOD_AND_BO23 -> {
                pattern.containsKey("weldevik-1") || pattern.containsKey("weldevik-0") || pattern.containsKey("weldevik-4")
            }
            DeviceType.NONE -> true
        }
    }

    /**
     * Turns on auto mode and connects at once if the address is already bonded and supported.
     * Otherwise it stores the address as pendingAddress and starts a scan, and ACTION_FOUND
     * connects when that address appears.
     */
    fun autoConnect(address: String) {
        isAutoConnect = true
        val pairedDevices = getBondedSupportedDevices()
        val device = pairedDevices.firstOrNull { d ->
            d.address == address
        }
        if (device != null) {
            Logger.instance.info("$logTag auto connect connecting: $address")
            connect(device)
        }
        else {
            Logger.instance.info("$logTag auto connect device not paired: $address")
            pendingAddress = address
            retryDiscovery()
        }
    }

    /**
     * Drops the bonds of supported devices other than the two given addresses, using the hidden
     * removeBond. Only InvocationTargetException is caught, so other reflection failures reach the
     * caller.
     */
    fun removeOtherBonds(lastAddress:String, selectedAddress:String) {
        val pairedDevices = getBondedSupportedDevices()
        for (d in pairedDevices) {
            if ((d.address != lastAddress) && (d.address != selectedAddress) && (d.bondState == BluetoothDevice.BOND_BONDED)) {
                try {
                    val bluetoothDeviceClass = Class.forName("android.bluetooth.BluetoothDevice")
                    val removeBondMethod = bluetoothDeviceClass.getMethod("removeBond")
                    removeBondMethod.invoke(d) as Boolean
                }
                catch (e: InvocationTargetException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Success clears the target and restores the budget. The first success wraps the socket; later
     * ones pass the new socket to the same wrapper through replaceSocket, so the listener receives
     * the same ConnectedSocket object each time.
     */
    override fun onConnected(device: BluetoothDevice, socket: BluetoothSocket) {
        Logger.instance.info("$logTag connected to device : ${device.address}")
        pendingAddress = null
        connectingDevice = null
        connectRetries =  maxRetries
        if (connectedSocket == null) {
            connectedSocket = ConnectedSocket(socket)
        }
        else{
            connectedSocket?.replaceSocket(socket)
        }
        isConnecting = false
        connectedSocket?.let {
            callback?.onConnected(device, it)
        }
    }

    /**
     * With retries left, the same device is tried again. In manual mode with connectRetries at 1,
     * the bond is removed first, so the third attempt may go through pairing if the device reads
     * as unbonded by then. Example for a device that stays bonded: budget 3, attempts at 2, 1 and
     * 0, and the error after the third attempt is reported.
     */
    override fun onConnectionError(error: ConnectionError) {
        if ((connectRetries > 0) && (connectingDevice != null)) {
            // before the last manual retry, drop the existing pairing
            if ((connectRetries == 1) && !isAutoConnect) {
                Logger.instance.info("$logTag remove pairing : ${connectingDevice?.address}")
                val bluetoothDeviceClass = Class.forName("android.bluetooth.BluetoothDevice")
                val removeBondMethod = bluetoothDeviceClass.getMethod("removeBond")
                connectingDevice?.let {
                    removeBondMethod.invoke(it) as Boolean
                }
            }
            Logger.instance.info("$logTag retry connection : ${connectingDevice?.address}")
            connectingDevice?.let {
                connect(it)
            }
        }
        else {
            reportConnectionError(error)
        }
    }

    override fun onCancelled() {

    }

    /**
     * Performs the same reset as resetConnection, but ends with onConnectionError instead of
     * onDisconnected.
     */
    private fun reportConnectionError(error: ConnectionError) {
        Logger.instance.info("$logTag connection error : ${error}" )
        isConnecting = false
        connectRetries =  maxRetries
        pendingAddress = null
        connectingDevice = null
        callback?.onConnectionError(error)
    }

}
