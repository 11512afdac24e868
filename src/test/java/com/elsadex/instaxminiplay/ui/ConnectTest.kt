package com.elsadex.instaxminiplay.ui

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.bluetooth.connection.socket.SocketConnector
import camera.protocol.PrinterCommand
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.ui.settings.DeviceSettingsActivity
import com.elsadex.instaxminiplay.util.AppPreferences
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.camera.StandInCamera

/** Connecting to the stand-in camera from the screens: device settings, auto-connect, identification, status bar. */
@RunWith(RobolectricTestRunner::class)
class ConnectTest {

    private val app = RuntimeEnvironment.getApplication()
    private val adapter = BluetoothAdapter.getDefaultAdapter()
    private val camera = StandInCamera().apply { items.clear() }    // nothing to hand over by URL upload

    @Before
    fun start() {
        // These are shared static fields, so any connection state left by an earlier test is
        // cleared first.
        WeldevikApplication.isDeviceConnected = false
        WeldevikApplication.connectedDevice = null
        shadowOf(adapter).setEnabled(true)
        camera.attach()
    }

    @After
    fun close() {
        WeldevikApplication.btcService.disconnect()
        camera.detach()
    }

    /** From the settings tab with Bluetooth off: turn it on, search, pair with and connect to the camera, disconnect. */
    @Test
    fun deviceSettingsTurnsBluetoothOnFindsPairsConnectsAndDisconnects() {
        shadowOf(adapter).setEnabled(false)
        unpair()
        // No last device is saved, so main does not try to connect on its own.
        val main = main(lastDevice = false).get()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION)
        main.findViewById<View>(R.id.menuItem6).performClick()
        idle()
        main.findViewById<View>(R.id.rowDeviceSettings).performClick()
        // The settings row starts the device settings screen by intent, and the screen is built
        // from that intent.
        val screen = Robolectric.buildActivity(DeviceSettingsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val search = screen.findViewById<Button>(R.id.btnSearch)
        assertFalse(search.isEnabled)

        screen.findViewById<TextView>(R.id.txtContent).performClick()
        assertTrue(adapter.isEnabled)
        // Search stays disabled until the screen receives this state change.
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED))    // the system reports the radio on
        idle()
        assertTrue(search.isEnabled)

        // Stopping the scan first means the discovering check below can only pass if the click
        // began a new scan.
        adapter.cancelDiscovery()    // the scan begun with the radio is over
        search.performClick()
        assertTrue(adapter.isDiscovering)
        camera.announce(app)
        val headphones = adapter.getRemoteDevice("66:77:88:99:AA:BB").also { shadowOf(it).setName("Headphones") }
        app.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, headphones))
        idle()
        // Only the camera is listed; the headphones found in the same scan are left out.
        assertEquals(listOf(camera.name), rows(screen).map { it.findViewById<TextView>(R.id.txtTitle).text.toString() })

        shadowOf(camera.device).setCreatedBond(true)    // the user accepts the pairing request
        button(screen).performClick()
        idle()
        // The connect click asked for the bond, and the broadcast below reports it to the app,
        // which then goes on to connect.
        assertEquals(BluetoothDevice.BOND_BONDED, camera.device.bondState)
        bonded()
        until("connected") { text(screen, R.id.txtConnectedDevice) == camera.name && button(screen).text == "Disconnect" }
        until("camera id saved") { AppPreferences(app).getCameraId() == camera.serial }

        button(screen).performClick()
        idle()
        // After disconnecting, the screen shows the placeholder and offers Connect again.
        assertEquals("- - -", text(screen, R.id.txtConnectedDevice))
        assertEquals("Connect", button(screen).text)
        assertFalse(WeldevikApplication.isDeviceConnected)
    }

    /** Connection errors: a pairing nobody answers times out (1011); a paired camera out of reach fails to connect (1010). */
    @Test
    fun aPairingThatTimesOutAndAConnectionThatFailsShowTheirErrors() {
        unpair()
        val screen = searched()
        button(screen).performClick()
        // Nobody accepts the pairing, so 15 seconds of looper time run out the wait and show error
        // 1011.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        assertTrue(dialogText(), dialogText().contains("(1011)"))

        shadowOf(camera.device).setBondState(BluetoothDevice.BOND_BONDED)
        // The camera is now paired but detached, so nothing answers a connection.
        camera.detach()
        camera.device.createRfcommSocketToServiceRecord(SocketConnector.SERIAL_PORT_SERVICE).close()
        idle()
        button(screen).performClick()
        // Connecting runs off the main thread, so the 1010 dialog is awaited rather than checked
        // at once.
        until("1010") { dialogText().contains("(1010)") }
    }

    /** Cancel stops a pairing under way; the bond that comes after it connects nothing. */
    @Test
    fun cancelStopsAPairingUnderWay() {
        unpair()
        val screen = searched()
        button(screen).performClick()
        idle()
        screen.findViewById<Button>(R.id.btnCancel).performClick()
        assertTrue(screen.isFinishing)

        shadowOf(camera.device).setBondState(BluetoothDevice.BOND_BONDED)
        bonded()
        // Idling with short pauses gives the app's threads time to act on the bond before the
        // check that nothing connected.
        repeat(10) { idle(); Thread.sleep(50) }
        assertFalse(WeldevikApplication.isDeviceConnected)
    }

    /** Main, started with Bluetooth off, connects to the last camera by its address once Bluetooth is back on. */
    @Test
    fun mainReconnectsToTheLastCameraWhenBluetoothComesBackOn() {
        shadowOf(adapter).setEnabled(false)
        main()
        idle()
        assertFalse(WeldevikApplication.isDeviceConnected)

        adapter.enable()
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED))
        // Reconnection follows the state broadcast, and connectedDevice must hold the saved name
        // and address pair.
        until("reconnected") { WeldevikApplication.isDeviceConnected && WeldevikApplication.connectedDevice == camera.name to camera.address }
    }

    /** A last camera no longer paired is searched for; once found, the search stays stopped while it is paired and connected. */
    @Test
    fun mainFindsTheLastCameraBySearchingThenPairsAndConnects() {
        unpair()
        main()
        idle()
        // The saved camera is not among the bonded devices, so main starts a search.
        assertTrue(adapter.isDiscovering)

        shadowOf(camera.device).setCreatedBond(true)    // the user accepts the pairing request
        camera.announce(app)
        idle()
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))    // the system ends the cancelled search
        idle()
        // Finding the camera stopped the search, and it stays stopped while the pairing follows.
        assertFalse(adapter.isDiscovering)
        bonded()
        until("reconnected") { WeldevikApplication.isDeviceConnected && WeldevikApplication.connectedDevice == camera.name to camera.address }
    }

    /** Main connects to the last camera on start and identifies it: the camera id is saved and its name shown. */
    @Test
    fun connectingOnStartIdentifiesTheCameraAndShowsItsName() {
        val main = main().get()
        // The saved id is the camera's serial prefixed by "HM1-".
        until("identified") { AppPreferences(app).getCameraId() == "HM1-${camera.serial}" }
        until("name shown") { text(main, R.id.txtDeviceName) == camera.name }
    }

    /** The status bar shows battery and film; while the printer prints, the retry dialog shows and the read is retried. */
    @Test
    fun statusBarShowsBatteryAndFilmAndRetriesWhileThePrinterPrints() {
        camera.batteryPercent = 64
        camera.filmLeft = 7
        val controller = main()
        val main = controller.get()
        until("status") { text(main, R.id.deviceBatteryStatus) == "64%" && text(main, R.id.deviceFilmStatus) == "7/10" }

        // From now on the camera answers the status read with this result byte.
        camera.results[PrinterCommand.SUPPORT_FUNCTION_INFO] = 0xC2    // now printing
        camera.batteryPercent = 50
        camera.filmLeft = 6
        // Pausing and resuming main makes it read the status again.
        controller.pause().resume()
        until("retry dialog") { dialogText() == main.getString(R.string.camera_error_three) }
        // Clearing the result lets the retried read succeed with the new values.
        camera.results.remove(PrinterCommand.SUPPORT_FUNCTION_INFO)
        until("retried") { text(main, R.id.deviceBatteryStatus) == "50%" && text(main, R.id.deviceFilmStatus) == "6/10" }
    }

    private fun main(lastDevice: Boolean = true): ActivityController<MainActivity> {
        // The last device is saved before the activity is built, so its start finds it.
        if (lastDevice) AppPreferences(app).setLastDevice(camera.name to camera.address)
        return Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /** Device settings with the camera found by a search. */
    private fun searched(): DeviceSettingsActivity {
        val screen = Robolectric.buildActivity(DeviceSettingsActivity::class.java).setup().get()
        screen.findViewById<Button>(R.id.btnSearch).performClick()
        camera.announce(app)
        idle()
        return screen
    }

    private fun unpair() {
        // Both the device and the adapter's bonded set are cleared, so neither shows the camera as
        // paired.
        shadowOf(camera.device).setBondState(BluetoothDevice.BOND_NONE)
        shadowOf(adapter).setBondedDevices(emptySet())
    }

    /** The system reports the camera's new bond state. */
    private fun bonded() =
        app.sendBroadcast(Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, camera.device))

    /**
     * Only the child views the RecyclerView has laid out are counted.
     */
    private fun rows(screen: Activity): List<View> =
        screen.findViewById<RecyclerView>(R.id.deviceList).let { list -> List(list.childCount) { list.getChildAt(it) } }

    /**
     * single() fails the test unless exactly one device row is listed.
     */
    private fun button(screen: Activity) = rows(screen).single().findViewById<Button>(R.id.btnConnect)

    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    /**
     * This returns an empty string when no dialog is showing, so contains and equality checks fail
     * rather than throw.
     */
    private fun dialogText(): String = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        ?.findViewById<TextView>(android.R.id.message)?.text?.toString() ?: ""

    /**
     * Advances the main looper clock by 100 ms, running the tasks that fall due in that time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** Idles the main looper until [done], while the camera and the app's threads answer. */
    private fun until(what: String, done: () -> Boolean) {
        // The deadline uses wall-clock time because the camera and the app answer on real threads.
        // The short sleep lets them make progress between idles.
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("no $what")
            idle()
            Thread.sleep(10)
        }
    }
}
