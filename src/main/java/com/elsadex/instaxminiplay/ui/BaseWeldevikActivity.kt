/*
 * Base activity for the app's screens that also receives Bluetooth connection callbacks.
 * onConnected registers the socket with AppContext and stores the device name/address pair in
 * WeldevikApplication and in AppPreferences; onDisconnected clears those same places. It also
 * offers permission and GPS checks, a Remote Config version check that can lead to an update
 * dialog, one-time introduction popups per menu item, and error dialogs that report back through
 * completion callbacks. preferences is only assigned in onCreate, so every member that reads it
 * needs onCreate to have run first.
 */
package com.elsadex.instaxminiplay.ui

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.bluetooth.connection.AppContext
import app.bluetooth.connection.ConnectedSocket
import app.bluetooth.connection.ConnectionError
import app.bluetooth.connection.ConnectionStateListener
import app.bluetooth.connection.ResultCode
import app.device.counters.DeviceInfo
import camera.protocol.StatusCode
import logging.Logger
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.analytics.FilmColor
import com.elsadex.instaxminiplay.analytics.WeldevikAnalytics
import com.elsadex.instaxminiplay.analytics4.CrashReporter
import com.elsadex.instaxminiplay.analytics4.IntroductionStep
import com.elsadex.instaxminiplay.dialog.DialogFactory
import com.elsadex.instaxminiplay.util.AppPreferences
import com.elsadex.instaxminiplay.util.AppUtils
import com.elsadex.instaxminiplay.util.WeldevikErrorMessages
import com.elsadex.instaxminiplay.util.MenuItem2
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.util.Timer
import java.util.TimerTask

abstract class BaseWeldevikActivity : AppCompatActivity(), ConnectionStateListener {

    /**
     * True while an introduction popup is pending; a second showIntroductionIfNeeded call made
     * meanwhile runs its completion at once and shows nothing.
     */
    private var menuBusy: Boolean = false

    /**
     * The listener callbacks here and below are empty so that subclasses override only the ones
     * they need.
     */
    override fun onDevicesChanged() {
    }

    override fun onDiscoveryStarted() {
    }

    override fun onPairingRetry() {
    }

    override fun onBluetoothEnabled() {
    }

    override fun onScanComplete() {
    }

    override fun onBluetoothDisabled() {
    }

    /**
     * Clears the same three places that onConnected fills, so the application state and the stored
     * last device agree after a disconnect.
     */
    override fun onDisconnected() {
        WeldevikApplication.connectedDevice = null
        WeldevikApplication.isDeviceConnected = false
        preferences.setLastDevice(null)
    }

    override fun onConnected(device: BluetoothDevice, dataService: ConnectedSocket) {
        // The socket is registered together with fresh default statistics before the device is
        // published as connected.
        AppContext.getInstance().setConnectedSocket(dataService, AppUtils.instance.createDefaultStatistics())
        val pair = Pair(device.name, device.address)
        WeldevikApplication.connectedDevice = pair
        WeldevikApplication.isDeviceConnected = true
        preferences.setLastDevice(pair)
    }

    /**
     * Assigned in onCreate; reading it earlier, for example from a connection callback, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var preferences: AppPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preferences = AppPreferences(this)
    }

    /**
     * Returns each of the three checked permissions that is not granted; an empty list means all
     * are granted, which checkPermissionGranted tests through size.
     */
    fun getMissingPermissions(): ArrayList<String> {
        var missing = ArrayList<String>()
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
            missing.add(Manifest.permission.BLUETOOTH_ADMIN)
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            missing.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            missing.add(Manifest.permission.ACCESS_FINE_LOCATION)
        }

        return missing
    }

    /**
     * Sets defaults, fetches Remote Config, then compares the remote version codes with 39 and may
     * show an update dialog; all of this runs later, in completion listeners.
     */
    fun checkAppVersion() {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        val defaults: MutableMap<String, Any> = HashMap()

        // Both defaults equal the compared value 39, so if nothing remote is available, neither
        // comparison below passes and no dialog appears.
        defaults["android_app_minimum_version_code"] = 39
        defaults["android_app_latest_version_code"] = 39
        remoteConfig.setDefaultsAsync(defaults).addOnCompleteListener {
            // A cache expiration of 0 asks for a fresh fetch on every call.
            remoteConfig.fetch(0).addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // Fetched values are activated only on success; otherwise the previously
                    // active or default values are read below.
                    remoteConfig.activate()
                }
                try {
                    // toInt throws NumberFormatException on a non-numeric value; the catch below
                    // prints it and no dialog is shown.
                    var remoteLatestVersionCode = remoteConfig.getString("android_app_latest_version_code").toInt()
                    var remoteMinimumVersionCode =
                        remoteConfig.getString("android_app_minimum_version_code").toInt()

                    // The minimum is checked first, so the mandatory dialog wins: minimum 40 and
                    // latest 41 give showUpdateDialog(true), while minimum 39 and latest 40 give
                    // showUpdateDialog(false).
                    when {
                        39 < remoteMinimumVersionCode -> {
                            showUpdateDialog(true)
                        }
                        39 < remoteLatestVersionCode -> {
                            showUpdateDialog(false)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }

    fun hasPermission(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Runs the caller's lambda with the builder as receiver and returns the created dialog without
     * showing it.
     */
    fun buildDialog(dialogBuilder: AlertDialog.Builder.() -> Unit): AlertDialog {
        val dialog = AlertDialog.Builder(this)
        dialog.dialogBuilder()
        return dialog.create()
    }

    fun buildNonCancelableDialog(dialogBuilder: AlertDialog.Builder.() -> Unit): AlertDialog {
        val dialog = AlertDialog.Builder(this)
        // Non-cancelable is set before the lambda runs, so the lambda can still override it, as
        // showUpdateDialog does.
        dialog.setCancelable(false)
        dialog.dialogBuilder()
        return dialog.create()
    }

    // Opens the store page of this app, then hands the button index to handleClick
    private fun AlertDialog.Builder.updateButton(
        text: String = getString(R.string.update_button).replace("\"", getString(R.string.app_name)),
        handleClick: (Int) -> Unit = {}
    ) {
        setPositiveButton(text, DialogInterface.OnClickListener { _, i ->
            val uri = Uri.parse("market://details?id=" + context.packageName)
            startActivity(Intent(Intent.ACTION_VIEW, uri))
            handleClick(i)
        })
    }

    override fun onConnectionError(error: ConnectionError) {
        // runOnUiThread lets this callback arrive on any thread while the toast is still shown on
        // the main thread.
        runOnUiThread {
            DialogFactory.showToast(this, getString(R.string.error_on_onnection) + error.toString())
        }
    }

    /**
     * Missing permissions lead to the settings dialog and completion is not called; otherwise
     * completion runs at once if GPS is on or skipGpsCheck is true, or else after OK on the
     * location dialog.
     */
    fun checkPermissionGranted(skipGpsCheck: Boolean = false, completion: () -> Unit) {
        var missing = getMissingPermissions()
        val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The GPS provider state is read even when skipGpsCheck makes it irrelevant.
        val statusOfGPS = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        if (missing.size > 0) {
            showSettingsPermissionDialog(this, 100)
        } else if (skipGpsCheck || statusOfGPS) {
            completion()
        } else {
            showLocationPermissionDialog(this) {
                completion()

            }
        }
    }

    /**
     * For the five listed menu items, shows a guidance popup the first time only; completion runs
     * once, either right away or when the popup callback fires.
     */
    fun showIntroductionIfNeeded(menuItem: MenuItem2, completion: () -> Unit) {
        if (menuBusy) {
            completion()
            return
        }
        menuBusy = true
        // Each branch clears its own first-run flag, logs its walkthrough step, resets menuBusy
        // and calls completion inside the popup callback, then returns so completion is not called
        // twice.
        if (menuItem == MenuItem2.SOUND_CHEKI) {
            if (preferences.isFirstRunSound()) {
                DialogFactory.createPopupWindowDialog(this, getString(R.string.menu_sound_cheki),
                    getString(R.string.sound_checki_guidance), R.drawable.icon_introduction_sound) {
                    preferences.setFirstRunSound(false)
                    WeldevikAnalytics.shared.logViewWalkthrough(IntroductionStep.ONE.label)
                    menuBusy = false
                    completion()
                }.show()
                return
            }
        }
        if (menuItem == MenuItem2.REMOTE_MODE) {
            if (preferences.isFirstRunCameraMode()) {
                DialogFactory.createPopupWindowDialog(this, getString(R.string.menu_remote_mode),
                    getString(R.string.camera_remote_guidance), R.drawable.icon_introduction_remote) {
                    preferences.setFirstRunCameraMode(false)
                    WeldevikAnalytics.shared.logViewWalkthrough(IntroductionStep.TWO.label)
                    menuBusy = false
                    completion()
                }.show()
                return
            }
        }

        if (menuItem == MenuItem2.CUSTOMIZE) {
            if (preferences.isFirstRunShortcut()) {
                DialogFactory.createPopupWindowDialog(this, getString(R.string.menu_customize),
                    getString(R.string.custom_guidance), R.drawable.icon_introduction_custom) {
                    preferences.setFirstRunShortcut(false)
                    WeldevikAnalytics.shared.logViewWalkthrough(IntroductionStep.THREE.label)
                    menuBusy = false
                    completion()
                }.show()
                return
            }
        }
        if (menuItem == MenuItem2.SMART_PRINT) {
            if (preferences.isFirstRunPrint()) {
                DialogFactory.createPopupWindowDialog(this, getString(R.string.menu_smart_print),
                    getString(R.string.smart_print_guidance), R.drawable.icon_introduction_print) {
                    preferences.setFirstRunPrint(false)
                    WeldevikAnalytics.shared.logViewWalkthrough(IntroductionStep.FOUR.label)
                    menuBusy = false
                    completion()
                }.show()
                return
            }
        }
        if (menuItem == MenuItem2.PRINT_GALLERY) {
            if (preferences.isFirstRunPrintGallery()) {
                DialogFactory.createPopupWindowDialog(this, getString(R.string.print_gallery_title),
                    getString(R.string.print_gallery_guidance_description), R.drawable.icon_introduction_transfer) {
                    preferences.setFirstRunPrintGallery(false)
                    WeldevikAnalytics.shared.logViewWalkthrough(IntroductionStep.FIVE.label)
                    menuBusy = false
                    completion()
                }.show()
                return
            }
        }
        // Reached for any other item, or when the item's first-run flag is already cleared.
        menuBusy = false
        completion()
    }

    /**
     * Logs the camera colour derived from the serial number once per serial; a null serial does
     * nothing and a serial already registered is skipped.
     */
    fun rememberWeldevikInfo(weldevikInfo: DeviceInfo) {
        val serialNo = weldevikInfo.serialNumber ?: return
        if (preferences.isSerialNoRegistered(serialNo)) {
            return
        }
        WeldevikAnalytics.shared.logCameraColor(FilmColor.fromSerialNumber(serialNo))
        preferences.markSerialNoRegistered(serialNo)
    }

    fun showUpdateDialog(mandatory: Boolean) = buildNonCancelableDialog {
        setTitle(R.string.app_update_available)
        // Each double-quote character in the string resource is replaced with the app name; the
        // button text below uses the same replacement.
        setMessage(getString(R.string.new_version_message).replace("\"", getString(R.string.app_name)))
        positiveButton(text = getString(R.string.update_button).replace("\"",
            getString(R.string.app_name)))
        {
            // Opening the store also finishes this activity, so the user leaves this screen either
            // way.
            startActivity(AppUtils.instance.createStoreIntent())
            finish()
        }
        // A mandatory update gets no cancel button, leaving the update button as the only way out.
        if (!mandatory) {
            setNegativeButton(R.string.dialog_cancel) { _, _ -> }
        }
        // Overrides the setCancelable(false) applied by buildNonCancelableDialog, so an optional
        // update can also be dismissed with back.
        setCancelable(!mandatory)

    }.show()

    /**
     * Shows the printing error message, then dismisses it and calls completion after a delay that
     * grows with the retry count; completion runs on the Timer's thread.
     */
    fun showTimedErrorDialog(completion: () -> Unit) {
        var dialog: AlertDialog? = null

        // If the activity is finishing or destroyed, no dialog is shown, but the timer still runs
        // and completion is still called.
        if (!this.isFinishing && !this.isDestroyed) {
            dialog = buildNonCancelableDialog {
                setMessage(WeldevikErrorMessages.getErrorMessage(context, ResultCode.WELDEVIK_ERROR, StatusCode.NOW_PRINTING_ERROR))
                setCancelable(false)

            }
            dialog.show()
        }

        // One extra second per retry on top of three: retryCount 2 gives 1000 * 2 + 3000 = 5000
        // ms.
        val timeoutDelay = 1000 * WeldevikApplication.retryCount + 3000L

        Timer().schedule(object : TimerTask() {
            override fun run() {
                dialog?.dismiss()
                completion()
            }
        }, timeoutDelay)
    }

    fun handleConnectionError(status: ResultCode, statusCode: StatusCode?, completion: () -> Unit) {
        // OK and CANCELLED return without calling completion.
        if (status == ResultCode.OK)
            return
        if (status == ResultCode.CANCELLED)
            return

        // An update-required status is reported to CrashReporter with its code, then a dialog
        // whose update button opens the store page and calls completion.
        if (status == ResultCode.APP_UPDATE_REQUIRED) {
            if (status == ResultCode.WELDEVIK_ERROR) {
                if (statusCode != StatusCode.NOW_PRINTING_ERROR) {
                    CrashReporter.logNsError(statusCode?.code ?: 0, statusCode.toString())
                }
            } else {
                CrashReporter.logNsError(status.code, status.toString())
            }
            Logger.instance.error("App update required compare with client device information and device information $status")
            buildDialog {
                setTitle(getString(R.string.app_update_notice))
                setMessage(getString(R.string.new_upadate_message).replace("\"", getString(R.string.app_name)))
                updateButton {
                    completion()
                }

            }.show()
            return
        } else {
            // Every other status shows its mapped error message in a non-cancelable dialog; OK
            // calls completion.
            Logger.instance.error("Connection error $status")
            var dialog = buildNonCancelableDialog {
                setTitle(R.string.app_name)
                setMessage(WeldevikErrorMessages.getErrorMessage(context, status, statusCode))
                positiveButton {
                    completion()
                }
            }
            dialog.show()


            // On a lost connection the stored connection state is cleared and the dialog closes
            // itself after 5000 ms, then calls completion on the UI thread, unless OK closed it
            // and called completion first.
            if (status == ResultCode.CONNECTION_LOSE) {
                Logger.instance.error("Connection error $status")
                // Only the in-memory connection state is cleared here; unlike onDisconnected, the
                // last device stored in preferences is kept.
                WeldevikApplication.isDeviceConnected = false
                WeldevikApplication.connectedDevice = null
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        // The Timer fires on a background thread, so the dialog check and
                        // completion are moved to the UI thread.
                        runOnUiThread {
                            if (dialog.isShowing) {
                                dialog.dismiss()
                                completion()
                            }
                        }
                    }
                }, 5000)
            }
        }

    }

    /**
     * Shows a message with one button that opens this app's system settings page; the result
     * returns to this activity with the given requestCode.
     */
    fun showSettingsPermissionDialog(context: Context, requestCode: Int) {
        var dialogShown = false
        val builder = android.app.AlertDialog.Builder(context)
        builder.setMessage(getString(R.string.guidance_permission))
            .setPositiveButton(
                R.string.settings_naviagtion
            ) { dialog, _ ->
                dialogShown = false
                dialog.dismiss()
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                val uri = Uri.fromParts("package", packageName, null)
                intent.data = uri

                // startActivityForResult is called on this activity even when another context was
                // passed in for the builder.
                this@BaseWeldevikActivity.startActivityForResult(intent, requestCode)
            }
        if (!dialogShown) {
            builder.show()
            dialogShown = true
        }
    }

    /**
     * The dialog cannot be cancelled, so completion runs only after the user taps OK.
     */
    fun showLocationPermissionDialog(context: Context, completion: () -> Unit) {
        val builder = android.app.AlertDialog.Builder(context)
        builder.setMessage(getString(R.string.location_permission))
            .setCancelable(false)
            .setPositiveButton(
                R.string.dialog_ok
            ) { dialog, _ ->
                dialog.dismiss()
                completion()
            }
        builder.show()
    }
    /**
     * handleClick receives the button index; the default does nothing, and the dialog still closes
     * after the click.
     */
    fun AlertDialog.Builder.positiveButton(
        text: String = getString(R.string.dialog_ok),
        handleClick: (Int) -> Unit = {}
    ) {
        setPositiveButton(text, DialogInterface.OnClickListener { _, i -> handleClick(i) })
    }

    /**
     * Same pattern as positiveButton, for the negative slot with the cancel text as default.
     */
    fun AlertDialog.Builder.negativeButton(
        text: String = getString(R.string.dialog_cancel),
        handleClick: (Int) -> Unit = {}
    ) {
        setNegativeButton(text, DialogInterface.OnClickListener { _, i -> handleClick(i) })
    }


    /**
     * Uses the positive slot, so it replaces any positive button set earlier on the same builder.
     */
    fun AlertDialog.Builder.settingsButton(
        text: String = getString(R.string.connect_),
        handleClick: (Int) -> Unit = {}
    ) {
        setPositiveButton(text, DialogInterface.OnClickListener { dialogInterface, i ->
            handleClick(i)
        })
    }
}
