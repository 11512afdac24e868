/*
 * Lists nearby Bluetooth devices from the shared btcService's foundDevices and lets the user
 * connect or disconnect one device per row, while showing whether the radio is on. onCreate
 * registers the activity as the service callback, so scan, connection, error and disconnect events
 * come back through the ConnectionStateListener overrides. Those overrides update connectionState,
 * selectedDevice or the list, then ask the adapter to rebind. Row binding reads those fields
 * together with WeldevikApplication.isDeviceConnected and connectedDevice to choose each button
 * label. Clicks are dispatched by comparing the label text, so the label acts as the row's state.
 */
package com.elsadex.instaxminiplay.ui.settings

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.bluetooth.connection.AppContext
import app.bluetooth.connection.ConnectedSocket
import app.bluetooth.connection.ConnectionError
import app.bluetooth.connection.ConnectionStateListener
import app.bluetooth.connection.ResponseHandler
import app.bluetooth.connection.ResultCode
import camera.protocol.StatusCode
import logging.Logger
import app.device.counters.DeviceInfo
import app.weldevik.session.WeldevikInfoSession

import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.ViewIdResources
import com.elsadex.instaxminiplay.analytics.WeldevikAnalytics
import com.elsadex.instaxminiplay.analytics4.ConnectionState as ConnectAction
import com.elsadex.instaxminiplay.analytics4.CrashReporter
import com.elsadex.instaxminiplay.analytics4.SearchAction
import com.elsadex.instaxminiplay.events.RxBus
import com.elsadex.instaxminiplay.events.LoadingEvent
import com.elsadex.instaxminiplay.ui.BaseWeldevikActivity
import com.elsadex.instaxminiLiPlay.R

import jp.co.elsadex.imagepickerlibrary.ImageAdapter

import java.util.ArrayList

class DeviceSettingsActivity : BaseWeldevikActivity(), ConnectionStateListener {

    /**
     * Null until onCreate builds it, so callbacks that arrive between setCallback and the
     * adapter's creation skip the rebind.
     */
    private var adapter: ImageAdapter<BluetoothDevice>? = null
    /**
     * Device whose row button was clicked last; rows are matched to it by address, onPairingRetry
     * reconnects to it, and search passes its address to removeOtherBonds.
     */
    private var selectedDevice: BluetoothDevice? = null
    private val logTag = "DeviceSettingsActivity,"
    private val connectFailTag = "FAIL_TO_CONNECT"
    private val resultCodePrefix = "result_code_"
    /**
     * Only affects the row of selectedDevice; every other row that is not the connected device
     * shows "connect".
     */
    private var connectionState: ConnectionState = ConnectionState.NOT_CONNECTED

    private enum class ConnectionState {
        NOT_CONNECTED,
        CONNECTING,
        CONNECTED
    }

    companion object {
        /**
         * The caller receives this activity's result under request code 1002.
         */
        fun start(context: Activity) {
            context.startActivityForResult(Intent(context, DeviceSettingsActivity::class.java), 1002)
        }
    }

    /**
     * Refreshes the status views first, then restarts discovery now that the radio is usable.
     */
    override fun onBluetoothEnabled() {
        updateConnectionViews()
        scanDevices()
    }

    override fun onScanComplete() {
        runOnUiThread {
            findViewById<ProgressBar>(ViewIdResources.searching_indicator).visibility = View.GONE
        }
    }

    override fun onBluetoothDisabled() {
        updateConnectionViews()
    }

    private fun scanDevices() {
        WeldevikApplication.btcService.retryDiscovery()
    }

    /**
     * Shows connectedDevice.first as the connected label and compares connectedDevice.second with
     * row addresses, so the pair holds a display value first and an address second.
     */
    private fun updateConnectionViews() {

        runOnUiThread {
            findViewById<TextView>(ViewIdResources.txtConnectedDevice).text =
                if (WeldevikApplication.isDeviceConnected) {
                    if (BluetoothAdapter.getDefaultAdapter().isEnabled) {
                        WeldevikApplication.connectedDevice?.first
                    } else {
                        // With Bluetooth off, isDeviceConnected is cleared and the state reset, so no
                        // row keeps showing "disconnect" after the radio goes down.
                        WeldevikApplication.isDeviceConnected = false
                        connectionState = ConnectionState.NOT_CONNECTED
                        adapter?.notifyDataSetChanged()
                        "- - -"
                    }
                } else {
                    "- - -"
                }
            if (BluetoothAdapter.getDefaultAdapter().isEnabled) {

                findViewById<TextView>(ViewIdResources.txtContent).text = getString(R.string.bluetooth_on)
                findViewById<TextView>(ViewIdResources.txtContent)
                        .setTextColor(
                                ContextCompat.getColor(
                                        this,
                                        android.R.color.black
                                )
                        )
                // Clears only the underline paint flag through AND with its inverse and leaves the
                // other paint flags as they were.
                findViewById<TextView>(ViewIdResources.txtContent).paintFlags = findViewById<TextView>(ViewIdResources.txtContent).paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
                // Disabling the text stops the tap-to-enable listener set in onCreate from acting
                // while the radio is already on.
                findViewById<TextView>(ViewIdResources.txtContent).isEnabled = false
                findViewById<Button>(ViewIdResources.btnSearch).isEnabled = true
                findViewById<Button>(ViewIdResources.btnSearch).alpha = 1.0f
             }
            else {
                val s = getString(R.string.click_here_to_turn_on_bluetooth)
                val spannableString  = SpannableString(s)
                // The underline covers the whole message, from index 0 to its length, with no span
                // flags.
                spannableString.setSpan(UnderlineSpan(), 0, s.length, 0)
                findViewById<TextView>(ViewIdResources.txtContent)
                        .setTextColor(
                                ContextCompat.getColor(
                                        this,
                                        R.color.textColor
                                )
                        )
                findViewById<TextView>(ViewIdResources.txtContent).text = spannableString
                findViewById<TextView>(ViewIdResources.txtContent).isEnabled = true
                findViewById<Button>(ViewIdResources.btnSearch).isEnabled = false
                // Together with the disabled state, 0.3 alpha greys out Search until Bluetooth is
                // turned on.
                findViewById<Button>(ViewIdResources.btnSearch).alpha = 0.3f
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Clears the loading state as Cancel does, but without Cancel's analytics or
        // resetConnection.
        RxBus.instance.post(
                LoadingEvent(
                        false
                )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_settings)
        // Registered before the adapter exists; see the adapter field for how early callbacks are
        // handled.
        WeldevikApplication.btcService.setCallback(this)

        // Collects the names of every row bound so far, not only connected ones; Cancel logs them
        // as one comma-joined result.
        val connectedDevices = ArrayList<String>()

        adapter = ImageAdapter(
            WeldevikApplication.btcService.foundDevices,
            R.layout.device_unit_cell,
            object : ImageAdapter.ItemCallback<BluetoothDevice> {
                override fun onBindItem(itemView: View, model: BluetoothDevice, position: Int) {
                    val txtTitle =
                        itemView.findViewById<TextView>(R.id.txtTitle)
                    val btnConnect =
                        itemView.findViewById<Button>(R.id.btnConnect)
                    // Falls back to the address when the name is null and strips a trailing
                    // "(ANDROID)", so "Cam(ANDROID)" is recorded as "Cam"; repeated binds of the
                    // same row add no duplicate.
                    val deviceName = (model.name ?: model.address).removeSuffix("(ANDROID)")
                    if(!connectedDevices.contains(deviceName))
                        {connectedDevices.add(deviceName)}
                    // The title differs from deviceName: an empty name also falls back to the
                    // address, and the suffix is kept.
                    txtTitle.text =
                        if (model.name != null && model.name != "") model.name else model.address
                    // Reset on every bind, because a row left disabled by the CONNECTING case
                    // would otherwise stay disabled for whatever device it shows next.
                    btnConnect.isEnabled = true
                    var isConnected = false

                    // While isDeviceConnected is set, the row whose address equals connectedDevice's
                    // address shows "disconnect" whatever connectionState says. Only other rows
                    // fall through to the selected-device logic.
                    if (WeldevikApplication.isDeviceConnected && model.address == WeldevikApplication.connectedDevice?.second) {
                        btnConnect.setText(R.string.disconnect)
                        isConnected = true
                    }
                    if (!isConnected) {


                        if (selectedDevice?.address == model.address) {

                            when (connectionState) {

                                 ConnectionState.NOT_CONNECTED -> btnConnect.setText(R.string.connect)

                                 ConnectionState.CONNECTING -> {
                                        btnConnect.isEnabled = false
                                        btnConnect.setText(R.string.connecting)
                                    }


                                      ConnectionState.CONNECTED ->{
                                        btnConnect.setText(R.string.disconnect)
                                    }

                            }
                        }
                        else {
                            btnConnect.setText(R.string.connect)
                        }

                    }

                    btnConnect.setOnClickListener {

                        selectedDevice = model
                        // The action depends on the label set during binding. If the service is
                        // still connecting, pressing "connect" resets that attempt instead of
                        // starting a new one, yet the row still switches to CONNECTING.
                        if (btnConnect.text == getString(R.string.connect)) {
                            connectionState = ConnectionState.CONNECTING
                            if (WeldevikApplication.btcService.isConnecting) {

                                Logger.info("$logTag, Request for stop connection issued")
                                WeldevikApplication.btcService.resetConnection()

                            } else {
                                Logger
                                    .info("$logTag, Request for connection started : ${model.address}")
                                WeldevikApplication.btcService.connect(model)
                            }
                        } else if (btnConnect.text == getString(R.string.disconnect)) {
                            WeldevikAnalytics.shared.logConnect( ConnectAction.DISCONNECT.label)
                            Logger.info("$logTag, Request for disconnection started : ${model.address}")
                            WeldevikApplication.btcService.disconnect()
                        }
                        // Rebinds right away, so the clicked row shows "connecting" before any
                        // callback arrives.
                        adapter?.notifyDataSetChanged()
                    }
                }

                override fun onItemClick(position: Int) {

                }

            }
        )


        findViewById<RecyclerView>(ViewIdResources.deviceList).run {

            layoutManager =
                LinearLayoutManager(this@DeviceSettingsActivity)
            // Inside run, adapter refers to the RecyclerView's own property, so the activity's
            // field has to be qualified explicitly.
            adapter = this@DeviceSettingsActivity.adapter
        }

        updateConnectionViews()

        findViewById<Button>(ViewIdResources.btnCancel).setOnClickListener {
            // Joins the names with a trailing comma, for example "A" and "B" give "A,B,", and
            // removeSuffix trims this to "A,B"; nothing is logged if no row was ever bound.
            var listString = ""


            for(s in connectedDevices) {
                listString += "$s,"
            }
            if(listString.isNotEmpty()) {
                WeldevikAnalytics.shared.logResult(listString.removeSuffix(","))
            }
            WeldevikAnalytics.shared.logSearch( SearchAction.CLOSE.label)
            RxBus.instance.post(
                    LoadingEvent(
                            false
                    )
            )
            // Resets the connection before finish, which ends the screen even while an attempt is
            // in progress.
            WeldevikApplication.btcService.resetConnection()
            finish()
        }

        findViewById<Button>(ViewIdResources.btnSearch).setOnClickListener {
            WeldevikAnalytics.shared.logSearch( SearchAction.SEARCH.label)
            Logger.info("$logTag, search button clicked")
            updateConnectionViews()
            // Passes the saved last device's address and the selected address, using an empty
            // string when either is absent. The list is then refreshed and discovery restarted.
            WeldevikApplication.btcService.removeOtherBonds(preferences.getLastDevice()?.second ?: "", selectedDevice?.address ?: "")
            WeldevikApplication.btcService.refreshDevices()
            scanDevices()
        }

        findViewById<TextView>(ViewIdResources.txtContent)
                .setOnClickListener { WeldevikApplication.btcService.enableBluetooth() }

        // On first display with the radio on, discovery starts. A connected device may not be
        // rediscovered, so the matching bonded device is added to make its "disconnect" row
        // visible.
        if (BluetoothAdapter.getDefaultAdapter().isEnabled) {
            scanDevices()
            if (WeldevikApplication.isDeviceConnected) {
                // List the bonded device that matches the saved connection if it is not shown yet
                for (device in WeldevikApplication.btcService.getBondedSupportedDevices()) {
                    if (device.address == WeldevikApplication.connectedDevice?.second &&
                        !WeldevikApplication.btcService.foundDevices.contains(device)) {
                        WeldevikApplication.btcService.foundDevices.add(device)
                        adapter?.notifyDataSetChanged()
                        // Stops after the first match, because only one address can equal
                        // connectedDevice's.
                        break
                    }
                }
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Logs first, then does all UI and state work on the UI thread, because this callback comes
     * from the connection service.
     */
    override fun onConnectionError(error: ConnectionError) {

        Logger.info("$logTag, onError :  $error")

        runOnUiThread {
            // An unpaired device is reported with code 1011 and discovery restarts; every other
            // error is sent to crash reporting with code 1010. Both paths then return the selected
            // row to "connect".
            if(error == ConnectionError.REQUESTED_DEVICE_NOT_PAIRED){

                WeldevikAnalytics.shared.logMachineDisconnect(
                    ConnectAction.DISCONNECT.label
                )
                WeldevikAnalytics.shared.logResult(resultCodePrefix + "1011")
                showConnectionError(1011)
                WeldevikApplication.btcService.retryDiscovery()
            }
            else {


                CrashReporter.logErrorWithUser(
                    1010,
                    connectFailTag,
                    null
                )
                showConnectionError(1010)
                WeldevikAnalytics.shared.logConnect( ConnectAction.NOT_CONNECT.label)
                WeldevikAnalytics.shared.logResult(resultCodePrefix + "1010")
            }
            connectionState = ConnectionState.NOT_CONNECTED
            adapter?.notifyDataSetChanged()
        }

    }


    /**
     * Inserts the code into the localized message and turns newlines into <br> so the line breaks
     * survive HTML parsing. Html.fromHtml is called with a mode flag from API 24 (N) on, and with
     * the single-argument form below that.
     */
    private fun showConnectionError(errorCode: Int) {

        val connErr = getString(
            R.string.bt_connection_error_msg,
            errorCode.toString()
        )

        val html: Spanned
        val formattedConnErr = connErr.replace("\n", "<br>")

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            html = Html.fromHtml(formattedConnErr, Html.FROM_HTML_MODE_LEGACY)
        }
        else {
            html = Html.fromHtml(formattedConnErr)
        }

        val dialog = buildNonCancelableDialog {

            setTitle("")
            setMessage(html)
            setCancelable(true)
            negativeButton {}
        }
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()

        // The message view is looked up after show, and the null-safe calls cover a lookup that
        // finds nothing. Link movement makes links in the parsed HTML respond to taps.
        var textView = dialog.findViewById<TextView>(android.R.id.message)
        textView?.setLinksClickable(true)
        textView?.isClickable = true
        textView?.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Runs its view updates directly instead of through runOnUiThread, unlike the other callbacks
     * here. It resets only this screen's label and state, not
     * WeldevikApplication.isDeviceConnected.
     */
    override fun onDisconnected() {
        super.onDisconnected()
        Logger.info("$logTag, onDisconnected :  " + findViewById<TextView>(ViewIdResources.txtConnectedDevice).text)
        findViewById<TextView>(ViewIdResources.txtConnectedDevice).text =  "- - -"
        connectionState = ConnectionState.NOT_CONNECTED
        adapter?.notifyDataSetChanged()

    }


    override fun onDiscoveryStarted() {

        runOnUiThread {
            findViewById<ProgressBar>(ViewIdResources.searching_indicator).visibility = View.VISIBLE
        }
    }

    /**
     * Retries the connection only when a row has been clicked; with no selectedDevice nothing
     * happens.
     */
    override fun onPairingRetry() {
        super.onPairingRetry()
        selectedDevice?.let {
            Logger.info("$logTag, Request for connection started : ${selectedDevice?.address}")
            WeldevikApplication.btcService.connect(it)
        }
    }

    /**
     * Rebinds the list after the service changes foundDevices, which the adapter shares directly.
     */
    override fun onDevicesChanged() {
        adapter?.notifyDataSetChanged()
    }

    override fun onConnected(device: BluetoothDevice, dataService: ConnectedSocket) {
        super.onConnected(device, dataService)
        Logger.info("$logTag, onConnected : ${device.address}")

        // runOnUiThread runs this block at once on the UI thread, but posts it from any other
        // thread. In that case the analytics call and initWeldevik below can start before the row
        // updates.
        runOnUiThread {
            connectionState = ConnectionState.CONNECTED
            // Adds the connected device if discovery never listed it, so a row exists to show
            // "disconnect".
            if(!WeldevikApplication.btcService.foundDevices.contains(device)) {
                WeldevikApplication.btcService.foundDevices.add(device)
            }
            adapter?.notifyDataSetChanged()

            updateConnectionViews()
        }


        WeldevikAnalytics.shared.logConnect(device.name.removeSuffix("(ANDROID)"))

        // After connecting, device info is requested. onRequest passes the info to
        // rememberWeldevikInfo, and onMessage stores the serial number from AppContext as the
        // camera id whatever the status is.
        AppContext.getInstance().initWeldevik(object : ResponseHandler<DeviceInfo, WeldevikInfoSession> {
            override fun onRequest(model: DeviceInfo) {
                rememberWeldevikInfo(model)
            }

            override fun onMessage(status: ResultCode, statusCode: StatusCode?) {
                preferences.setCameraId(AppContext.getInstance().deviceInfo?.serialNumber)
                Logger.info("$logTag, initWeldevik completed : $status , $statusCode")
            }

            override fun onComplete() {
            }

            override fun onResult(task: WeldevikInfoSession) {
            }
        })
    }
}
