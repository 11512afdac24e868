/*
 * Runs the app's main screen: a six-tab bar whose tabs swap fragments into one container, three
 * frame shortcut buttons, and a status bar showing the connected device's name, battery and film.
 * Bluetooth callbacks drive an auto-connect chain. onConnected opens the device session, its
 * onMessage calls checkAndAutoConnectDevice again, and once connected checkUrlUpload reads printer
 * info, fetches camera logs and starts the URL-upload check. Shared links and sound uploads go
 * through checkSharedLink and onSoundSelected, which are held back by the isShowingDeviceSettings,
 * isSuspended and isLoading flags. Those flags feed the one isInteractive gate, and each setter
 * overwrites it, so the last setter called decides whether tab taps are accepted.
 */
package com.elsadex.instaxminiplay.ui

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.bluetooth.connection.AppContext
import app.bluetooth.connection.ConnectedSocket
import app.bluetooth.connection.ConnectionError
import app.bluetooth.connection.ResponseHandler
import app.bluetooth.connection.ResultCode
import app.device.counters.DeviceInfo
import app.device.counters.PrinterStatus
import app.device.counters.StatusBase
import app.weldevik.session.WeldevikInfoSession
import app.weldevik.session.WeldevikTask
import app.weldevik.session.PrinterInfoSession
import app.weldevik.session.SessionType
import camera.protocol.StatusCode
import logging.Logger
import com.bumptech.glide.Glide
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.analytics.FeatureCategory
import com.elsadex.instaxminiplay.analytics.WeldevikAnalytics
import com.elsadex.instaxminiplay.analytics4.AnalyticsEvents
import com.elsadex.instaxminiplay.analytics4.ShortcutEvent
import com.elsadex.instaxminiplay.dialog.DialogFactory
import com.elsadex.instaxminiplay.event.BusEvent
import com.elsadex.instaxminiplay.events.OnlineStateEvent
import com.elsadex.instaxminiplay.events.RxBus
import com.elsadex.instaxminiplay.gallery.DeviceState
import com.elsadex.instaxminiplay.mapping.AppConfig
import com.elsadex.instaxminiplay.server.WeldevikServerClient
import com.elsadex.instaxminiplay.ui.customize.FrameListFragment
import com.elsadex.instaxminiplay.ui.printgallery.PrintGalleryFragment
import com.elsadex.instaxminiplay.ui.remote.RemoteModeFragment
import com.elsadex.instaxminiplay.ui.settings.DeviceSettingsActivity
import com.elsadex.instaxminiplay.ui.settings.NotificationViewActivity
import com.elsadex.instaxminiplay.ui.settings.SettingsFragment
import com.elsadex.instaxminiplay.ui.smartprint.SmartPrintFragment
import com.elsadex.instaxminiplay.ui.soundcheki.SoundChekiFragment
import com.elsadex.instaxminiplay.ui.soundcheki.SoundChekiSessionStarter
import com.elsadex.instaxminiplay.util.AppUtils
import com.elsadex.instaxminiplay.util.FrameButton2
import com.elsadex.instaxminiplay.util.ImageUtils
import com.elsadex.instaxminiplay.util.MenuItem2
import com.elsadex.instaxminiplay.video.VideoCreator
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_main.*
import kotlin.jvm.internal.Ref

/**
 * Receives callbacks from dialogs, the frame list, the settings tab and the sound tab. Each tab
 * fragment is created the first time its tab is selected and reused after that.
 */
class MainActivity : BaseWeldevikActivity(), BaseDialogFragment.BaseFragmentListener, FrameListFragment.Listener, SettingsFragment.SettingsFragmentListener, SoundChekiFragment.SoundCheckiFragmentListener {

    /**
     * These are filled lazily by selectMenu and never reset, so returning to a tab reuses the same
     * instance and whatever state it holds.
     */
    private var soundChekiFragment: SoundChekiFragment? = null
    private var remoteModeFragment: RemoteModeFragment? = null
    private var customizeFragment: FrameListFragment? = null
    private var smartPrintFragment: SmartPrintFragment? = null
    private var printGalleryFragment: PrintGalleryFragment? = null
    private var settingsFragment: SettingsFragment? = null

    /**
     * While true, checkSharedLink will not start a shared download.
     */
    private var isUploading = false
    /**
     * Written through setLoading, which also overwrites isInteractive. A true value blocks
     * checkSharedLink from starting a download.
     */
    private var isLoading = false
    /**
     * The last frame icon decoded by setFrameImage, which is the bitmap placed on the selected
     * button.
     */
    private var customFrameBitmap: Bitmap? = null
    /**
     * Written both by refreshSettings and by setOnlineState. It is therefore true while the device
     * settings screen is up and also while a shared download runs. Either way it blocks the sound
     * session start.
     */
    private var isShowingDeviceSettings = false
    /**
     * Public. checkUrlUpload clears it, and the fallback branch of checkSharedLink requires it to
     * be false.
     */
    var isProcessing = false
    /**
     * Bus subscriptions created in subscribeToEvents and disposed in onDestroy.
     */
    private var subscription: Disposable? = null
    private var linkSubscription: Disposable? = null
    /**
     * Written through setRequestedStop. While true, stored shared links are dropped and the camera
     * log step is skipped.
     */
    private var isSuspended: Boolean = false
    /**
     * The download built by startSharedDownload. onCreate cancels it if one is set.
     */
    private var sharedDownload: VideoCreator? = null
    /**
     * Read from the INTENT_SETTINGS_FLAG extra of the launch intent. It picks the starting tab and
     * is one of the conditions for the first-run sound session in subscribeToEvents.
     */
    private var isOpenedFromSettings: Boolean = false
    private var isAutoConnecting: Boolean = false
    /**
     * Its text is handed to SaveCameraLog once the camera totals have been read.
     */
    val logBuilder = StringBuilder()

    /**
     * The shortcut button that setFrameImage, setFrameButtonSelected and clearing act on. It
     * defaults to the first button.
     */
    private var selectedFrameButton: FrameButton2 = FrameButton2.FRAME_BUTTON1

    /**
     * The tab on screen. selectMenu only assigns it inside clearSelectMenu, so when leaving remote
     * mode it keeps REMOTE_MODE until the live view callback runs.
     */
    var currentMenu: MenuItem2 = MenuItem2.SOUND_CHEKI

    /**
     * A shared gate overwritten by setOnlineState, setRequestedStop and setLoading. For example,
     * setLoading(true) followed by setOnlineState(false) leaves it true even though isLoading is
     * still set.
     */
    private var isInteractive: Boolean = true

    /**
     * Each return to the foreground re-reads the printer status so the status bar catches up.
     * Nothing waits on the result, so the completion is empty.
     */
    override fun onResume() {
        super.onResume()
        refreshPrinterInfo {
        }
    }

    /**
     * Only the sound and print gallery tabs reload content; other tabs are left alone. If a switch
     * away from remote mode is still pending, currentMenu is still REMOTE_MODE and nothing
     * reloads.
     */
    fun refreshCurrentScreen() {
        when (currentMenu) {
            MenuItem2.SOUND_CHEKI -> {
                Logger.instance.info("refreshSoundCheckiImages")
                soundChekiFragment?.refreshList()
            }
            MenuItem2.PRINT_GALLERY -> {
                Logger.instance.info("refreshPrintGalleryImages")
                printGalleryFragment?.loadGalleryImages()
            }
            else -> {}
        }
    }

    /**
     * The layout must be set before any synthetic view field is touched. The Bluetooth callback is
     * registered before checkAndAutoConnectDevice so that connection results reach this activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        sharedDownload?.cancel()
        // Starts with the online/settings flag clear and the screen interactive.
        setOnlineState(false)

        // Tapping a frame button makes it the target for frames and opens the customize tab.
        frameButton1.setOnClickListener { selectFrameButton(FrameButton2.FRAME_BUTTON1) }
        frameButton2.setOnClickListener { selectFrameButton(FrameButton2.FRAME_BUTTON2) }
        frameButton3.setOnClickListener { selectFrameButton(FrameButton2.FRAME_BUTTON3) }

        // Taps are ignored while not interactive, except when the current menu is remote mode,
        // whose live view stop decides the switch.
        val selectMenuAction: (MenuItem2, View) -> Unit = { menu: MenuItem2, view: View ->
            preventTwoClick(view)
            if (currentMenu != MenuItem2.REMOTE_MODE && !isInteractive) {
                //do not show message when loading
            } else {
                selectMenu(menu)
            }
        }

        // Every tab tap goes through selectMenuAction, so each tab gets the double-tap guard and
        // the isInteractive check.
        menuitem1.setOnClickListener {
            selectMenuAction(MenuItem2.SOUND_CHEKI, it) }
        menuItem2.setOnClickListener { selectMenuAction(MenuItem2.REMOTE_MODE, it) }
        menuItem3.setOnClickListener { selectMenuAction(MenuItem2.CUSTOMIZE, it) }
        menuItem4.setOnClickListener { selectMenuAction(MenuItem2.SMART_PRINT, it) }
        menuItem5.setOnClickListener { selectMenuAction(MenuItem2.PRINT_GALLERY, it) }
        menuItem6.setOnClickListener { selectMenuAction(MenuItem2.SETTINGS, it) }

        // A share intent goes straight to smart print. Any other launch reads the settings flag
        // extra; without the flag it opens the sound tab and forwards a notification launch to its
        // follow-up screen.
        when (intent?.action) {
            Intent.ACTION_SEND -> handleSendIntent(getIntent())
            else -> {
                if (getIntent().extras != null) {
                    // getBoolean returns false when the key is absent, so extras without the flag
                    // still lead to the sound tab.
                    isOpenedFromSettings = getIntent().extras!!.getBoolean(INTENT_SETTINGS_FLAG)
                }
                if (isOpenedFromSettings) {
                    selectMenu(MenuItem2.SETTINGS)
                    refreshSettings()
                } else {
                    selectMenu(MenuItem2.SOUND_CHEKI)

                    val notifyIntent = getIntent()
                    // A null result means the launch intent asks for no further screen.
                    val nextIntent = NotificationViewActivity.getNextIntent(this, notifyIntent)
                    if (nextIntent != null) {
                        startActivity(nextIntent)
                    }
                }
            }
        }
        initStatusBar()
        checkAppVersion()

        // The push token is registered only when the task succeeds and a bearer token is already
        // stored. Otherwise nothing is sent on this launch.
        val id = FirebaseInstanceId.getInstance()
        id.instanceId.addOnCompleteListener(object : OnCompleteListener<InstanceIdResult> {
            override fun onComplete(task: Task<InstanceIdResult>) {
                if (task.isSuccessful) {
                    val token = task.result?.token
                    // Only whether a token arrived is logged, never the token itself.
                    Logger.instance.info("MainActivity,: Firebase Token received: " + (token != null))
                    val userToken = AppConfig.bearerToken
                    if (userToken != null) {
                        WeldevikServerClient.instance.registerPushToken(this@MainActivity, token!!, userToken, FirebaseTokenCallback())
                    }
                }
            }
        })

        onDeviceInfo(null)

        // Makes this activity the receiver of the connect, error and Bluetooth on/off callbacks
        // overridden below.
        WeldevikApplication.btcService.setCallback(this)
        // Auto-connect follows whether the adapter is on at this moment. With it off,
        // checkAndAutoConnectDevice does nothing.
        WeldevikApplication.btcService.isAutoConnect = BluetoothAdapter.getDefaultAdapter().isEnabled
        checkAndAutoConnectDevice()

        // Tries a pending shared link before the bus subscriptions exist. Later link events retry
        // it from subscribeToEvents.
        downloadSharedLink()
        subscribeToEvents()

        // Called from onCreate on the main thread, runOnUiThread runs this at once. The session
        // starts only when the online/settings flag is clear and no shared link is pending.
        runOnUiThread {
            if (!isShowingDeviceSettings && WeldevikApplication.deepLinkUrl == null) {
                startSoundChekiSession {
                }
            }
        }
    }

    /**
     * Reached while the activity is already running. Only share intents act here; other actions
     * are ignored.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        when (intent?.action) {
            Intent.ACTION_SEND -> handleSendIntent(intent)
        }
    }

    /**
     * The Bluetooth callback is registered again before any result is handled. For codes 1002, 100
     * and 101 the result code and data are not looked at, and only other codes reach the base
     * class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        WeldevikApplication.btcService.setCallback(this)
        if (requestCode == 1002) {
            // The auto-connect flag is refreshed from the adapter before the check, so the check
            // sees the adapter's state after the other screen closed.
            WeldevikApplication.btcService.isAutoConnect = BluetoothAdapter.getDefaultAdapter().isEnabled
            Logger.instance.info("MainActivity, onActivityResult : checkAndAutoConnectDevice")
            checkAndAutoConnectDevice()
        } else if (requestCode == 100) {
            onDeviceDisconnected()
        } else if (requestCode == 101) {
            checkSharedLink {
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    //For SMART PRINT MODEL
    private fun handleSendIntent(intent: Intent?) {
        // selectMenu creates smartPrintFragment when the switch happens at once. When leaving
        // remote mode the switch is deferred, so the field can still be null and the image is only
        // logged.
        AppConfig.loadConfig(this)
        selectMenu(MenuItem2.SMART_PRINT)
        val imageUri = intent?.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri
        imageUri?.let {
            // The smart print screen gets the path of the temp copy, not the shared Uri.
            val imagePath = ImageUtils.copyToTempDirectory(this, imageUri, "imageToEdit.jpg", true)
            if (imagePath != null && smartPrintFragment != null) {
                smartPrintFragment?.setImageUri(imagePath)
            } else {
                Logger.instance.info("ImageUtil.copyImageToAppTempDirectory: image uri null")
            }
        }
    }

    // isAutoConnecting keeps a second connect from starting while one is pending. onConnected,
    // onConnectionError and the isDeviceConnected branch clear it.
    private fun checkAndAutoConnectDevice() {
        // Does nothing while auto-connect is off. When connected it goes straight to the upload
        // check. Otherwise it reconnects to the last stored device: the pair's second part is what
        // autoConnect receives, and the first part is only logged.
        if (WeldevikApplication.btcService.isAutoConnect) {
            if (WeldevikApplication.isDeviceConnected) {
                Logger.instance.info("MainActivity,, checkUrlUpload")
                isAutoConnecting = false
                checkUrlUpload()
            } else {
                val lastDevice = preferences.getLastDevice()
                if (lastDevice != null) {
                    if(isAutoConnecting){
                        Logger.instance.info("MainActivity, AutoConnect: already connecting")
                    }else {
                        isAutoConnecting = true
                        Logger.instance.info("MainActivity, AutoConnecting device : ${lastDevice!!.first} (${lastDevice!!.second})")
                        WeldevikApplication.btcService.autoConnect(lastDevice!!.second)
                    }
                } else {
                    Logger.instance.info("MainActivity, AutoConnect: no device")
                }
            }
        }
    }

    // Runs the printer log check, then looks once at the session's current task to show or dismiss
    // the upload dialog and starts the URL-upload session. Device info is saved right away, not
    // after the check.
    private fun checkUrlUpload() {
        // Handler() binds to the calling thread's looper. Every caller here runs on the main
        // thread, so the posts in poller run there.
        val handler = Handler()
        val builder = DialogFactory.createSoundChekiProgressDialog(this)
        val image = builder.findViewById<ImageView>(R.id.progresImage)
        val text = builder.findViewById<TextView>(R.id.progressText)
        val bar = builder.findViewById<ProgressBar>(R.id.progressBar)
        // These locals are captured by the lambdas below. isUploadDone makes the dismiss happen at
        // most once per checkUrlUpload call.
        var isDialogShown = false
        var isUploadDone = false
        var uploadTask: WeldevikTask? = null
        // Cleared here because checkSharedLink will not start the shared download while it
        // is set.
        isProcessing = false
        // Shows the progress dialog while the device runs an URL upload
        val showUploadProgress: () -> Unit = {
            uploadTask = AppContext.getInstance().task()
            if (uploadTask?.taskType == SessionType.URL_UPLOAD) {
                if (!isDialogShown) {
                    isDialogShown = true
                    image?.setImageResource(R.drawable.uploadimage)
                    text?.text = ""
                    bar?.progress = 0
                    if (!builder.isShowing && !isFinishing) {
                        builder.show()
                    }
                }
            } else if (isDialogShown && !isUploadDone) {
                isUploadDone = true
                if (builder.isShowing) {
                    builder.dismiss()
                }
            }
        }
        // Both posts go to the same handler, so the dialog check runs before the URL-upload
        // starter. Nothing is queued once the activity is finishing.
        val poller: () -> Unit = {
            if (!isFinishing) {
                handler.post { showUploadProgress() }
                // Then pulls what the camera holds, once the printer check has freed the session.
                handler.post { CheckUrlUploadStarter(this).start() }
            }
        }
        // startCameraLogCheck calls poller when its printer and log steps end, including when the
        // log step is skipped.
        startCameraLogCheck(poller)
        saveDeviceInfo()
    }

    /**
     * Firmware is sent to analytics only when it differs from the value stored for this serial, so
     * each firmware is logged once per camera. For example, stored A and read B logs B and stores
     * it; reading B again does nothing.
     */
    private fun saveDeviceInfo() {
        val deviceInfo = AppContext.getInstance().deviceInfo
        if (deviceInfo != null) {
            val serial = deviceInfo.modelAndSerial
            val firmware = deviceInfo.fwRevision
            if (firmware != null && preferences.getFirmwareVersionForGa(serial) != firmware) {
                WeldevikAnalytics.shared.logVersionForCamera(firmware, serial)
                preferences.setFirmwareVersionForGa(serial, firmware)
            }
            // The registration check runs for this serial. Registration also needs a stored bearer
            // token, and without one the camera is not registered on this pass.
            fun isNewDevice(): Boolean = CameraRegistrationCheck(serial, this)()
            if (isNewDevice()) {
                val userToken = AppConfig.bearerToken
                if (userToken != null) {
                    WeldevikServerClient.instance.registerCamera(serial, deviceInfo.fwRevision, userToken, CameraInfoSaveCallback(serial, this))
                }
            }
        }
    }

    /**
     * A null state changes nothing. Otherwise the icon is decoded, placed on the selected button,
     * that button is marked selected, and the choice is logged.
     */
    override fun setFrameImage(frameState: DeviceState?) {
        if (frameState != null) {
            // The frame's icon path (iconPath) under a "Frames" folder is a file on disk; any
            // other path is opened as an asset.
            val dbPath = frameState.iconPath!!.contains("Frames")
            // Decoding runs on the calling thread. decodeFile gives null for a missing or
            // undecodable file, and that null is what the button receives.
            customFrameBitmap = if (dbPath) {
                BitmapFactory.decodeFile(frameState.iconPath!!)

            } else {
                // assets.open throws IOException when no asset exists at that path.
                BitmapFactory.decodeStream(assets.open(frameState.iconPath!!))
            }

            // Custom frames are logged as custom_frame_<index>, asset frames by their title.
            val frameName = if (dbPath) "custom_frame_${frameState.customNumber}" else frameState.title!!
            val analytics = WeldevikAnalytics.shared

            // The frame goes on the currently selected frame button.
            when (selectedFrameButton.value) {
                1 -> {
                    frameButton1.setIconResource(customFrameBitmap)
                    frameButton1.setButtonSelected(true)
                    analytics.logShortcut(ShortcutEvent.BUTTON1_FRAME_SET, frameName)
                }
                2 -> {
                    frameButton2.setIconResource(customFrameBitmap)
                    frameButton2.setButtonSelected(true)
                    analytics.logShortcut(ShortcutEvent.BUTTON2_FRAME_SET, frameName)
                }
                3 -> {
                    frameButton3.setIconResource(customFrameBitmap)
                    frameButton3.setButtonSelected(true)
                    analytics.logShortcut(ShortcutEvent.BUTTON3_FRAME_SET, frameName)
                }
            }
        }
    }

    override fun clearFrameButton(index: Int) {
        val deviceState = WeldevikApplication.connectedDevice
        if (deviceState != null) {
            // Any index other than 1 or 2 clears button 3, e.g. 0 or 4. Nothing is cleared when no
            // device is connected.
            when (index) {
                1 -> {
                    frameButton1.setImageResource(0)
                    // The stored frame for this button is set to null under the connected pair's
                    // first part, and the button image is reset to none.
                    WeldevikApplication.dbContext.updateFrameButton(deviceState.first, null, FrameButton2.FRAME_BUTTON1)
                }
                2 -> {
                    frameButton2.setImageResource(0)
                    WeldevikApplication.dbContext.updateFrameButton(deviceState.first, null, FrameButton2.FRAME_BUTTON2)
                }
                else -> {
                    frameButton3.setImageResource(0)
                    WeldevikApplication.dbContext.updateFrameButton(deviceState.first, null, FrameButton2.FRAME_BUTTON3)
                }
            }
        }
    }

    /**
     * Safe to call from any thread because the text update is posted to the UI thread. The title
     * is upper-cased before display.
     */
    override fun showAlert(title: String, subTitle: String) {
        runOnUiThread {
            txtTitle?.text = title.uppercase()
            txtSubTitle?.text = subTitle
        }
    }

    // Uploads the chosen sound behind a progress dialog. The server token is fetched first, and a
    // null token closes the dialog and shows the upload failure (1017). With no sound or no network
    // an alert with code 1013 is shown, and trackReupload gets false and the same code.
    override fun onSoundSelected(sound: String?) {
        val builder = DialogFactory.createSoundChekiProgressDialog(this)
        val image = builder.findViewById<ImageView>(R.id.progresImage)
        val bar = builder.findViewById<ProgressBar>(R.id.progressBar)

        if (sound != null && AppUtils.instance.isNetworkAvailable(this)) {
            this@MainActivity.runOnUiThread {
                if (!isDestroyed) {
                    // The upload animation is loaded with Glide only while the activity is not
                    // destroyed. image!! requires the dialog layout to contain progresImage.
                    Glide.with(this@MainActivity).asGif().load(R.drawable.uploadimage).into(image!!)
                }

                if (!builder.isShowing && !isFinishing) {
                    builder.show()
                }
            }
            // This also sets isInteractive to false, so tab taps are ignored until loading is
            // cleared.
            setLoading(true)
            // Set before the token request, so checkSharedLink does not start a shared download
            // in the meantime; the upload's last step or its failure clears it.
            AppConfig.fetchToken(this, true, TokenResultAction(this, BearerKeyAction(this, sound,
                    ImageUploadAction(this, builder, bar!!), AudioReuploadAction(this, bar), builder), builder))

        } else {
            // The alert's one button has an empty action, so it only closes the alert.
            val alertDialog = buildDialog {
                setTitle(R.string.app_name)
                setMessage(getString(R.string.no_internet) + "(1013)")
                positiveButton { }
            }

            if (!alertDialog.isShowing && !isFinishing) {
                alertDialog.show()
            }
            isUploading = false
            AnalyticsEvents.trackReupload(false, 1013)
        }
    }

    // Work that needs the network runs only with a connection; without one the no-internet alert
    // is shown instead.
    override fun runWithConnection(requireConnection: Boolean, completion: () -> Unit) {
        // When requireConnection is false, completion runs whatever the network state.
        if (requireConnection && !AppUtils.isNetworkAvailable(this)) {
            DialogFactory.showNoInternetAlert(this)
        } else {
            completion()
        }
    }

    // The status bar starts from its placeholders until printer info arrives.
    private fun initStatusBar() {
        onDeviceInfo(null)
    }

    // The tapped tab ignores further taps for a moment, so a double tap selects it once.
    private fun preventTwoClick(view: View) {
        view.isEnabled = false
        // The view is enabled again after 500 ms, even if the tab switch itself was ignored.
        view.postDelayed({ view.isEnabled = true }, 500)
    }

    /**
     * Acts only when a link is stored. Without network the no-internet alert shows and deepLinkUrl
     * stays set, so a later BusEvent retries the link.
     */
    private fun downloadSharedLink() {
        if (WeldevikApplication.deepLinkUrl != null) {
            runWithConnection(true) {
                checkSharedLink {
                }
            }
        }
    }

    /**
     * Each switch clears every tab's selected state and divider. It then marks the chosen tab and
     * hides the divider on that tab and the next one; for example CUSTOMIZE hides the lines of
     * items 3 and 4. SETTINGS, the last tab, hides only its own.
     */
    fun selectMenu(menu: MenuItem2, completion: () -> Unit = {}) {
        fun clearSelectMenu() {
            menuitem1.setMenuSelected(false)
            menuItem2.setMenuSelected(false)
            menuItem3.setMenuSelected(false)
            menuItem4.setMenuSelected(false)
            menuItem5.setMenuSelected(false)
            menuItem6.setMenuSelected(false)
            menuitem1.setDrawLine(true)
            menuItem2.setDrawLine(true)
            menuItem3.setDrawLine(true)
            menuItem4.setDrawLine(true)
            menuItem5.setDrawLine(true)
            menuItem6.setDrawLine(true)

            // Every tab switch unhighlights the frame button, and only CUSTOMIZE turns it back on,
            // so the highlight shows only on the customize tab.
            setFrameButtonSelected(false)
            currentMenu = menu

            when (menu) {
                MenuItem2.SOUND_CHEKI -> {
                    WeldevikAnalytics.shared.logScreen(FeatureCategory.SOUND_CHEKI, this@MainActivity)
                    menuitem1.setMenuSelected(true)
                    menuitem1.setDrawLine(false)
                    menuItem2.setDrawLine(false)
                    // Each tab follows the same pattern: create its fragment once, then replace
                    // the container's content with it, tagged by the enum name.
                    if (soundChekiFragment == null) soundChekiFragment = SoundChekiFragment.newInstance()
                    Logger.instance.info("--------Sound checki menu selected-----------")
                    replaceFragment(soundChekiFragment!!, menu.name)

                }
                MenuItem2.REMOTE_MODE -> {
                    WeldevikAnalytics.shared.logScreen(FeatureCategory.CAMERA_REMOTE, this@MainActivity)
                    menuItem2.setMenuSelected(true)
                    menuItem2.setDrawLine(false)
                    menuItem3.setDrawLine(false)
                    if (remoteModeFragment == null) remoteModeFragment = RemoteModeFragment.newInstance()
                    Logger.instance.info("--------Remote mode menu selected-----------")
                    replaceFragment(remoteModeFragment!!, menu.name)
                }
                MenuItem2.CUSTOMIZE -> {
                    WeldevikAnalytics.shared.logScreen(FeatureCategory.SHORTCUT, this@MainActivity)
                    menuItem3.setMenuSelected(true)
                    menuItem3.setDrawLine(false)
                    menuItem4.setDrawLine(false)
                    setFrameButtonSelected(true)
                    if (customizeFragment == null) customizeFragment = FrameListFragment.newInstance()
                    Logger.instance.info("--------Customize menu selected-----------")
                    replaceFragment(customizeFragment!!, menu.name)
                }
                MenuItem2.SMART_PRINT -> {
                    WeldevikAnalytics.shared.logScreen(FeatureCategory.DIRECT_PRINT, this@MainActivity)
                    menuItem4.setMenuSelected(true)
                    menuItem4.setDrawLine(false)
                    menuItem5.setDrawLine(false)
                    if (smartPrintFragment == null) smartPrintFragment = SmartPrintFragment.newInstance()
                    Logger.instance.info("--------Smart print menu selected-----------")
                    replaceFragment(smartPrintFragment!!, menu.name)

                }
                MenuItem2.PRINT_GALLERY -> {
                    WeldevikAnalytics.shared.logScreen(FeatureCategory.PRINT_GALLERY, this@MainActivity)
                    menuItem5.setMenuSelected(true)
                    menuItem5.setDrawLine(false)
                    menuItem6.setDrawLine(false)
                    if (printGalleryFragment == null) printGalleryFragment = PrintGalleryFragment.newInstance()
                    Logger.instance.info("--------Print Gallery menu selected-----------")
                    replaceFragment(printGalleryFragment!!, menu.name)

                }
                MenuItem2.SETTINGS -> {
                    WeldevikAnalytics.shared.logScreen(FeatureCategory.SETTINGS, this@MainActivity)
                    menuItem6.setMenuSelected(true)
                    menuItem6.setDrawLine(false)
                    if (settingsFragment == null) settingsFragment = SettingsFragment.newInstance()
                    Logger.instance.info("--------Settings menu selected-----------")
                    replaceFragment(settingsFragment!!, menu.name)

                }
            }
            // The first visit of a tab shows its introduction popup; completion runs after it.
            showIntroductionIfNeeded(menu, completion)
        }

        // Leaving remote mode first stops its live view session. The switch, including the
        // update of currentMenu, happens only in that callback, and if remoteModeFragment is null
        // nothing changes at all.
        if (currentMenu == MenuItem2.REMOTE_MODE) {
            remoteModeFragment?.runOrDeferCompletion {
                runOnUiThread { clearSelectMenu() }
            }
        } else {
            clearSelectMenu()
        }
    }

    /**
     * Only the button in selectedFrameButton changes; the other two keep their state.
     */
    fun setFrameButtonSelected(selected: Boolean) {
        when (selectedFrameButton) {
            FrameButton2.FRAME_BUTTON1 -> frameButton1.setButtonSelected(selected)
            FrameButton2.FRAME_BUTTON2 -> frameButton2.setButtonSelected(selected)
            FrameButton2.FRAME_BUTTON3 -> frameButton3.setButtonSelected(selected)
        }
    }

    /**
     * All three buttons are cleared first, so exactly one stays highlighted.
     */
    private fun selectFrameButton(frameId: FrameButton2) {
        Logger.instance.info("$frameId selected")
        frameButton1.setButtonSelected(false)
        frameButton2.setButtonSelected(false)
        frameButton3.setButtonSelected(false)
        selectedFrameButton = frameId
        when (selectedFrameButton) {
            FrameButton2.FRAME_BUTTON1 -> frameButton1.setButtonSelected(true)
            FrameButton2.FRAME_BUTTON2 -> frameButton2.setButtonSelected(true)
            FrameButton2.FRAME_BUTTON3 -> frameButton3.setButtonSelected(true)
        }

        //Update list of frames to select. Go for frame menu if not already
        if (currentMenu != MenuItem2.CUSTOMIZE) {
            selectMenu(MenuItem2.CUSTOMIZE)
        } else {
            // When the customize tab is already open, only the fragment's selected index changes
            // and no fragment transaction runs.
            customizeFragment?.setSelectedFrame(frameId.value)
        }
    }

    override fun getCurrentFrameButton(): FrameButton2 {
        return selectedFrameButton
    }

    /**
     * Skipped while finishing. commit() throws IllegalStateException if the activity's state has
     * already been saved.
     */
    private fun replaceFragment(fragment: Fragment, tag: String) {
        if (!isFinishing) {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.contentContainer, fragment, tag)
            fragmentTransaction.commit()
        }
    }

    /**
     * Clears the auto-connect guard, then opens the device session. Device info arrives through
     * onRequest, and onMessage finishes the chain on the UI thread.
     */
    override fun onConnected(device: BluetoothDevice, dataService: ConnectedSocket) {
        super.onConnected(device, dataService)
        isAutoConnecting = false
        Logger.instance.info("MainActivity, onConnected to device : ${device.address}")
        AppContext.getInstance().initWeldevik(object : ResponseHandler<DeviceInfo, WeldevikInfoSession> {

            override fun onResult(task: WeldevikInfoSession) {
            }

            override fun onRequest(obj: DeviceInfo) {
                // Each DeviceInfo reported during the session is handed to rememberWeldevikInfo.
                this@MainActivity.rememberWeldevikInfo(obj)
            }

            // Only the timed error dialog is shown here, and its completion is empty.
            override fun onComplete() {
                runOnUiThread {
                    showTimedErrorDialog { }
                }
            }

            override fun onMessage(status: ResultCode, code: StatusCode?) {
                Logger.instance.info("MainActivity, initWeldevik completed : $status, $code")
                // The camera id is stored whatever the status, and it is null when no device info
                // was read.
                preferences.setCameraId(AppContext.getInstance().deviceInfo?.modelAndSerial)
                runOnUiThread {
                    val deviceState = WeldevikApplication.connectedDevice
                    if (deviceState != null) {
                        txtDeviceName?.text = deviceState.first
                    }
                    // Frames are reloaded only on success while the customize tab is open. The
                    // selected button's index is then applied again after the reload.
                    if (status == ResultCode.OK && currentMenu == MenuItem2.CUSTOMIZE) {
                        customizeFragment?.reloadFrames {
                            customizeFragment?.setSelectedFrame(selectedFrameButton.value)
                        }
                    }
                    Logger.instance.info("MainActivity, initWeldevik completed : checkAndAutoConnectDevice")
                    // Continues the auto-connect chain; when isDeviceConnected is set this leads into
                    // checkUrlUpload.
                    checkAndAutoConnectDevice()
                }
            }
        })
    }

    /**
     * A failed connect clears the guard and calls checkAndAutoConnectDevice. While auto-connect is
     * on and a last device is stored, each error therefore leads straight into a new attempt.
     */
    override fun onConnectionError(error: ConnectionError) {
        Logger.instance.info("MainActivity, onError: $error, checkAndAutoConnectDevice")
        runOnUiThread {
            isAutoConnecting = false
            checkAndAutoConnectDevice()
        }
    }

    override fun onBluetoothEnabled() {
        super.onBluetoothEnabled()
        WeldevikApplication.btcService.isAutoConnect = BluetoothAdapter.getDefaultAdapter().isEnabled
        // With isDeviceConnected set, no auto-connect starts here.
        if (!WeldevikApplication.isDeviceConnected) {
            Logger.instance.info("MainActivity, onEnabled : checkAndAutoConnectDevice")
            checkAndAutoConnectDevice()
        }
    }

    override fun onBluetoothDisabled() {
        super.onBluetoothDisabled()
        // With the adapter off, isAutoConnect becomes false, so later checks start no connect.
        WeldevikApplication.btcService.isAutoConnect = BluetoothAdapter.getDefaultAdapter().isEnabled
        // Turning Bluetooth off clears isDeviceConnected.
        if (WeldevikApplication.isDeviceConnected) {
            WeldevikApplication.isDeviceConnected = false
        }
    }

    /**
     * Marks the settings screen as showing and turns auto-connect off before opening device
     * settings. A connect still in progress is dropped with disconnect.
     */
    override fun refreshSettings() {
        Logger.instance.info("MainActivity, show device settings screen")
        isShowingDeviceSettings = true
        WeldevikApplication.btcService.isAutoConnect = false
        if (WeldevikApplication.btcService.isConnecting) {
            WeldevikApplication.btcService.disconnect()
        }
        DeviceSettingsActivity.start(this)
    }

    /**
     * Missing permissions win: the settings dialog opens with request code 100, whose result goes
     * to onDeviceDisconnected, which calls back here. With permissions granted but GPS off, the
     * location dialog shows unless isRetry is set, and runIfAuthorized runs from its callback.
     */
    override fun checkLocationPermissions(isRetry: Boolean, runIfAuthorized: () -> Unit) {
        val missingPermissions = getMissingPermissions()
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        if (missingPermissions.size > 0) {
            showSettingsPermissionDialog(this, 100)
        } else if (!isRetry && !isGpsEnabled) {
            showLocationPermissionDialog(this) { runIfAuthorized() }
        } else {
            runIfAuthorized()
        }
    }

    /**
     * Always updates the views on the UI thread. On screens whose shorter side is at least 600 dp,
     * the status texts drop to 12. For example, 1200x1920 px at density 2.0 is 600x960 dp and
     * qualifies.
     */
    override fun onDeviceInfo(result: PrinterStatus?) {

        runOnUiThread {
            val metrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(metrics)
            val width = metrics.widthPixels
            val height = metrics.heightPixels
            val scaleFactor = metrics.density
            val dpWidth = width / scaleFactor
            val dpHeight = height / scaleFactor
            if (Math.min(dpWidth, dpHeight) >= 600) {
                txtDeviceName.textSize = 12F
                deviceFilmStatus.textSize = 12F
                deviceBatteryStatus.textSize = 12F
            }
            // resId is shared: it holds the battery icon first and is then reused for the film
            // icon.
            var resId = R.drawable.icon_status_battery_unknown
            // Live values need both a status and isDeviceConnected; otherwise placeholders and the
            // stored frame icons are shown.
            if (result != null && WeldevikApplication.isDeviceConnected) {
                if (WeldevikApplication.connectedDevice != null) {
                    // The shown name comes from the stored last device. connectedDevice only
                    // decides whether the name is updated.
                    val deviceState = this@MainActivity.preferences.getLastDevice()

                    txtDeviceName?.text = deviceState?.first
                }

                // lastFilmCount keeps the latest count in WeldevikApplication.
                WeldevikApplication.lastFilmCount = result.pagesLeft

                // The percentage is capped at 100 for display; for example 105 shows as 100%.
                deviceBatteryStatus.text = Math.min(100, result.batteryPercent).toString() + "%"

                // powerState 0 and 1 show red with the ng and low icons, 2 and 3 use the normal
                // colour with the half and full icons. Any other value shows the placeholder text
                // and keeps the unknown icon.
                when (result.powerState) {
                    0 -> {
                        deviceBatteryStatus.setTextColor(ContextCompat.getColor(applicationContext, R.color.statusBarRedColor))
                        resId = R.drawable.icon_status_battery_ng
                    }
                    1 -> {
                        deviceBatteryStatus.setTextColor(ContextCompat.getColor(applicationContext, R.color.statusBarRedColor))
                        resId = R.drawable.icon_status_battery_low
                    }
                    2 -> {
                        deviceBatteryStatus.setTextColor(ContextCompat.getColor(applicationContext, R.color.statusbarButton))
                        resId = R.drawable.icon_status_battery_half

                    }
                    3 -> {
                        deviceBatteryStatus.setTextColor(ContextCompat.getColor(applicationContext, R.color.statusbarButton))
                        resId = R.drawable.icon_status_battery_full
                    }
                    else -> {
                        deviceBatteryStatus.setTextColor(ContextCompat.getColor(applicationContext, R.color.statusbarButton))
                        deviceBatteryStatus.text = getResources().getString(R.string.default_value_battery)
                    }
                }

                deviceBatteryStatusIcon.setImageResource(resId)

                // 0 sheets shows empty in red and 1 or 2 show low in red. Any other count,
                // including a negative one, uses the normal icon.
                when (result.pagesLeft) {
                    0 -> {
                        deviceFilmStatus.setTextColor(ContextCompat.getColor(applicationContext, R.color.statusBarRedColor))
                        resId = R.drawable.icon_status_film_empty
                    }
                    1, 2 -> {
                        deviceFilmStatus.setTextColor(ContextCompat.getColor(applicationContext, R.color.statusBarRedColor))
                        resId = R.drawable.icon_status_film_low
                    }
                    else -> {
                        deviceFilmStatus.setTextColor(ContextCompat.getColor(applicationContext, R.color.statusbarButton))
                        resId = R.drawable.icon_status_film_normal
                    }
                }

                // Shown against a fixed total of 10.
                deviceFilmStatus.setText(result.pagesLeft.toString() + "/10")
                this.deviceFilmStatusIcon.setImageResource(resId)

            } else {
                // When disconnected or given no status, the customize tab reloads its frames and
                // every field falls back to a placeholder. The film text reuses the battery
                // placeholder string.
                if (currentMenu == MenuItem2.CUSTOMIZE) {
                    customizeFragment?.reloadFrames { }
                }

                this.deviceFilmStatus.setTextColor(ContextCompat.getColor(applicationContext, R.color.statusbarButton))
                this.deviceBatteryStatus.setTextColor(ContextCompat.getColor(applicationContext, R.color.statusbarButton))

                this.txtDeviceName?.text = getResources().getString(R.string.default_value)
                deviceBatteryStatusIcon.setImageResource(R.drawable.icon_status_battery_unknown)

                deviceBatteryStatus.text = getResources().getString(R.string.default_value_battery)

                deviceFilmStatusIcon.setImageResource(R.drawable.icon_status_film_unknown)
                deviceFilmStatus.text = getResources().getString(R.string.default_value_battery)

                // When isDeviceConnected is off, loadFrameIcons clears all three icons.
                loadFrameIcons()
            }

        }
    }

    // Needs a stored shared link, no settings flag and no requested stop. Any path that does
    // not start the shared download clears deepLinkUrl.
    private fun checkSharedLink(completion: () -> Unit) {
        if (WeldevikApplication.deepLinkUrl != null && !isShowingDeviceSettings && !isSuspended) {
            // setOnlineState(true) also sets isShowingDeviceSettings. Inside the fallback branch
            // below that flag is therefore always true.
            setOnlineState(true)
            // The download starts directly only with an idle session and neither an upload nor
            // loading running.
            if (!AppContext.getInstance().isBusy && !isUploading && !isLoading) {
                startSharedDownload { completion() }
            } else {
                val task = AppContext.getInstance().task()
                // With the session busy, the download still starts if the running task is a URL
                // upload and no upload, processing, loading or stop flag is set.
                if (task?.taskType == SessionType.URL_UPLOAD && isShowingDeviceSettings && !isUploading && !isProcessing && !isLoading && !isSuspended) {
                    startSharedDownload { completion() }
                } else {
                    WeldevikApplication.deepLinkUrl = null
                    setOnlineState(false)
                    completion()
                }
            }
        } else {
            WeldevikApplication.deepLinkUrl = null
            completion()
        }
    }

    /**
     * Both outcomes clear the online state and then run onCompletion. Success also switches to the
     * sound tab and reloads it.
     */
    private fun startSharedDownload(onCompletion: () -> Unit) {
        setOnlineState(true)
        val sessionBuilder = VideoCreator.Builder(this)
        // Callers must have set deepLinkUrl; checkSharedLink checks it before calling.
        sessionBuilder.setDeepLinkUrl(WeldevikApplication.deepLinkUrl!!)
        sessionBuilder.setCallback(object : VideoCreator.Callback {
            override fun onFailure() {
                setOnlineState(false)
                onCompletion()
            }

            override fun onSuccess() {
                setOnlineState(false)
                selectMenu(MenuItem2.SOUND_CHEKI)
                refreshCurrentScreen()
                onCompletion()
            }
        })
        sessionBuilder.setDbContext(WeldevikApplication.dbContext)
        // The newly built download replaces the earlier reference in sharedDownload.
        sharedDownload = sessionBuilder.build()
        sharedDownload?.start()
    }

    // Reads the printer state, then the camera's logs when they are due, and writes them to a file
    // before completing
    private fun startCameraLogCheck(onCompletion: () -> Unit) {
        val handler = Handler()
        // The Ref holders are shared mutable boxes, so values set during the request are visible
        // to the save step and to the completion below.
        val statusInfo = Ref.ObjectRef<StatusBase>()
        val logProfile = Ref.IntRef()
        val requestCameraLog = CameraLogRequester(this, logProfile, statusInfo, Ref.ObjectRef(), Ref.ObjectRef(), Ref.ObjectRef(), Ref.ObjectRef(), handler)
        val saveCameraLog = SaveCameraLog(this, logProfile)
        // The log file is written only when the camera's totals were read.
        val fetchCameraLog = CameraLogFetchAction(CameraLogNeedsFetchCheck(this), requestCameraLog) {
            if (statusInfo.element != null) saveCameraLog(logBuilder.toString(), onCompletion) else onCompletion()
        }
        // The camera log is skipped while a stop is requested or isDeviceConnected is off, and
        // onCompletion then runs straight away.
        val needsCameraLog: () -> Boolean = { !isSuspended && WeldevikApplication.isDeviceConnected }
        // The printer state is always read first; the camera log decision is made only inside its
        // completion.
        refreshPrinterInfo {
            if (needsCameraLog()) {
                fetchCameraLog()
            } else {
                onCompletion()
            }
        }
    }

    // Reads the printer state while connected; retries after a delay while the session is busy
    private fun refreshPrinterInfo(completion: () -> Unit) {
        // Nothing is requested unless WeldevikApplication.isDeviceConnected is set; otherwise the status
        // bar falls back to placeholders and completion runs at once.
        if (WeldevikApplication.isDeviceConnected) {
            // While the session is busy or the screen is not interactive, the call retries every
            // 2000 ms with the same completion until it can run or the device drops. For example,
            // a 5-second busy stretch succeeds on the third retry.
            if (!AppContext.getInstance().isBusy && isInteractive) {
                loadFrameIcons()
                // The response handler stores the status and the task in these locals, and
                // onMessage and onComplete read them later.
                var printerStatus: PrinterStatus? = null
                var printerTask: PrinterInfoSession? = null
                AppContext.getInstance().getPrinterInfo(object : ResponseHandler<PrinterStatus, PrinterInfoSession> {
                    override fun onResult(task: PrinterInfoSession) {
                        printerTask = task
                    }

                    override fun onRequest(obj: PrinterStatus) {
                        printerStatus = obj
                    }

                    override fun onComplete() {
                        this@MainActivity.runOnUiThread {
                            this@MainActivity.showTimedErrorDialog {
                                // The dialog's completion resumes the printer task when onResult
                                // has delivered one.
                                printerTask?.resume()
                            }
                        }
                    }

                    override fun onMessage(status: ResultCode, code: StatusCode?) {
                        Logger.instance.info("MainActivity, getPrinterInfo completed: $status, $code")
                        // Only OK and CONNECTION_LOSE change the status bar, and any other status
                        // leaves it as it is. completion runs for every status.
                        if (status == ResultCode.OK) {
                            this@MainActivity.onDeviceInfo(printerStatus)
                        } else if (status == ResultCode.CONNECTION_LOSE) {
                            // A lost connection clears isDeviceConnected, so later checks skip the
                            // device and show placeholders.
                            WeldevikApplication.isDeviceConnected = false
                            this@MainActivity.onDeviceInfo(null)
                        }
                        completion()
                    }
                })
            } else {
                Handler().postDelayed({ refreshPrinterInfo(completion) }, 2000)
            }
        } else {
            onDeviceInfo(null)
            completion()
        }
    }

    /**
     * After the permission check passes, the app moves to the settings tab and opens device
     * settings, which also turns auto-connect off.
     */
    override fun onDeviceDisconnected() {

        checkLocationPermissions {
            selectMenu(MenuItem2.SETTINGS)
            refreshSettings()
        }
    }

    /**
     * Both bus subscriptions are disposed, so later events no longer reach this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (subscription != null) {
            if (!subscription!!.isDisposed) {
                subscription?.dispose()
            }
        }
        linkSubscription?.dispose()
    }

    private fun subscribeToEvents() {
        // Link events wait 2000 ms before the shared link is tried again.
        linkSubscription = RxBus.instance
                .listen(BusEvent::class.java)
                .subscribe { _ ->
                    Handler().postDelayed({ downloadSharedLink() }, 2000)
                }

        // Every online-state event updates the flags, which also overwrites isInteractive.
        subscription = RxBus.instance
                .listen(OnlineStateEvent::class.java)
                .subscribe { event ->
                    setOnlineState(event.isOnline)
                    // Opens the session only on the first sound download run, when started from
                    // settings with no shared link and no settings screen up.
                    if (!isShowingDeviceSettings && WeldevikApplication.deepLinkUrl == null && isOpenedFromSettings && preferences.isSoundChekiDownloadFirstRun()) {
                        startSoundChekiSession {
                        }
                    }
                }

    }

    /**
     * Skips when dbContext is null. Any exception from the starter is logged and swallowed, so a
     * failed start leaves the activity running.
     */
    private fun startSoundChekiSession(onCompletion: () -> Unit) {

        try {
            if (WeldevikApplication.dbContext != null) {
                SoundChekiSessionStarter(this).start(preferences, WeldevikApplication.dbContext)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            Log.e(TAG, "" + ex)
        }
    }

    // Shows the frames saved for the connected device on the three frame buttons
    private fun loadFrameIcons() {
        fun clearFrameIcons() {
            frameButton1.setIconResource(null)
            frameButton2.setIconResource(null)
            frameButton3.setIconResource(null)
        }

        // Same path rule as setFrameImage: paths containing Frames are files, and other paths are
        // assets. A null or blank path gives no icon.
        fun loadIcon(path: String?): Bitmap? {
            return if (!path.isNullOrBlank()) {
                if (path.contains("Frames")) {
                    BitmapFactory.decodeFile(path)
                } else {
                    BitmapFactory.decodeStream(assets.open(path))
                }
            } else {
                null
            }
        }

        if (WeldevikApplication.isDeviceConnected) {
            val deviceState = WeldevikApplication.connectedDevice
            if (deviceState != null) {
                val framePaths = WeldevikApplication.dbContext.getFrameButtons(deviceState.first)
                // framePaths is indexed by each button's value. A list too short for those indexes
                // throws IndexOutOfBoundsException, and then all three icons are cleared. When
                // connected but connectedDevice is null, the icons are left as they are.
                if (framePaths.size > 0) {
                    try {
                        frameButton1.setIconResource(loadIcon(framePaths[FrameButton2.FRAME_BUTTON1.value]))
                        frameButton2.setIconResource(loadIcon(framePaths[FrameButton2.FRAME_BUTTON2.value]))
                        frameButton3.setIconResource(loadIcon(framePaths[FrameButton2.FRAME_BUTTON3.value]))
                    } catch (e: IndexOutOfBoundsException) {
                        clearFrameIcons()
                    }
                } else {
                    clearFrameIcons()
                }
            }
        } else {
            clearFrameIcons()
        }
    }

    /**
     * This writes the same flag that refreshSettings sets, so later checks cannot tell the online
     * state from the settings screen.
     */
    fun setOnlineState(show: Boolean) {
        isShowingDeviceSettings = show
        isInteractive = !isShowingDeviceSettings
    }

    /**
     * When true, stored shared links are dropped and the camera log step is skipped.
     */
    fun setRequestedStop(isStop: Boolean) {
        isSuspended = isStop
        isInteractive = !isSuspended
    }

    fun setLoading(loading: Boolean) {
        isLoading = loading
        isInteractive = !loading
    }

    companion object Ids {

        private const val TAG = "MainActivity,"
        private const val INTENT_SETTINGS_FLAG = "INTENT_SETTINGS_FLAG"

        /**
         * Launch helper whose flag decides whether onCreate opens the settings tab. The extras of
         * the optional intent are copied afterwards, so a key there with the same name overwrites
         * the flag.
         */
        fun start(context: Context, settingsFlag: Boolean, intent: Intent? = null) {
            val main = Intent(context, MainActivity::class.java)
            main.putExtra(INTENT_SETTINGS_FLAG, settingsFlag)
            intent?.let(main::putExtras)
            context.startActivity(main)
        }
    }

    /**
     * Back steps leftward through the tabs one at a time. On the first tab it closes every
     * activity in the task and ends the process.
     */
    override fun onBackPressed() {

        when (currentMenu) {
            MenuItem2.SOUND_CHEKI -> {
                finishAffinity()
                System.exit(0)
            }
            MenuItem2.REMOTE_MODE -> selectMenu(MenuItem2.SOUND_CHEKI)
            MenuItem2.CUSTOMIZE -> selectMenu(MenuItem2.REMOTE_MODE)
            MenuItem2.SMART_PRINT -> selectMenu(MenuItem2.CUSTOMIZE)
            MenuItem2.PRINT_GALLERY -> selectMenu(MenuItem2.SMART_PRINT)
            MenuItem2.SETTINGS -> selectMenu(MenuItem2.PRINT_GALLERY)
        }
    }

}
