/*
 * Runs a remote-camera screen where buttons start and stop a live view session on the connected
 * device, change flash and self-timer settings, and trigger a capture whose image opens in a
 * print-preview dialog. toggleLiveView either cancels or restarts the current LiveViewController
 * or, when there is none, opens a session through AppContext. That session's PrinterView callbacks
 * drive the rest: they set and clear cameraController, feed frames to LiveView, report progress,
 * show the captured image and turn status and result codes into dialogs, wrapping view work in
 * runOnUiThread. liveViewToggling blocks overlapping toggles until onToggle, onMessage or the
 * not-connected path clears it.
 */
package com.elsadex.instaxminiplay.ui.remote

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import app.bluetooth.connection.AppContext
import app.bluetooth.connection.PrinterView
import app.bluetooth.connection.ResultCode
import app.device.counters.PrinterStatus
import app.weldevik.session.LiveViewController
import camera.protocol.FlashMode
import camera.protocol.SleepTimeout
import camera.protocol.StatusCode
import logging.Logger
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.ViewIdResources
import com.elsadex.instaxminiplay.analytics.WeldevikAnalytics
import com.elsadex.instaxminiplay.analytics4.AnalyticsEvents
import com.elsadex.instaxminiplay.analytics4.PrintMethod
import com.elsadex.instaxminiplay.analytics4.PrintResult
import com.elsadex.instaxminiplay.components.LiveView
import com.elsadex.instaxminiplay.dialog.DialogFactory
import com.elsadex.instaxminiplay.dialog.ProgressDialog
import com.elsadex.instaxminiplay.dialog.RetryListener
import com.elsadex.instaxminiplay.ui.BaseDialogFragment
import com.elsadex.instaxminiplay.util.AppPreferences
import java.io.IOException

/**
 * Fragment showing remote control buttons, the live view and the image received from the printer
 */
class RemoteModeFragment: BaseDialogFragment(), RetryListener {

    /**
     * Live view widget from the layout; releaseViews nulls it, so every use goes through a safe
     * call.
     */
    private var liveView: LiveView? = null
    /**
     * Controller for the running session, set in onItem and cleared in onMessage; while null,
     * toggleLiveView opens a new session instead of talking to a controller.
     */
    private var cameraController: LiveViewController? = null
    /**
     * Work stored by runOrDeferCompletion; when set, onMessage runs it in place of its normal
     * result handling.
     */
    private var pendingCompletion: (() -> Unit)? = null
    /**
     * Number of session restarts after CONCURRENT_REQUEST results; reset when the retries give up
     * or another error arrives.
     */
    private var retryCount = 0

    /**
     * True from the start of a toggle until a callback reports the outcome; taps on the toggle are
     * ignored meanwhile.
     */
    private var liveViewToggling = false
    /**
     * Saved timer and flash choices, built in onCreate and read with !! in syncSettingsToUi, so
     * onCreate must run before onCreateView.
     */
    private var cameraSettings: AppPreferences? = null

    /**
     * Set only when live view bytes arrive in onRawData and cleared by non-printing status errors
     * and session end; startCapture does nothing while it is false.
     */
    private var captureEnabled: Boolean = false
    /**
     * Progress indicator for receiving and printing; a new one is created at every session start
     * and every print request.
     */
    private var progressIndicator: ProgressDialog? = null
    /**
     * Spinner shown while waiting for the capture after the countdown; dismissed when image
     * receiving starts, on status codes, on pause and at session end.
     */
    private var progressDialog: Dialog? = null
    /**
     * Print-preview dialog holding the captured image.
     */
    private var imageDialog: Dialog? = null
    /**
     * Defaults only; syncSettingsToUi replaces both options with the saved values.
     */
    private var timerOption = SleepTimeout.OFF
    private var flashOption = FlashMode.AUTO

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Shows the remote mode title and subtitle through the host listener on every attach.
        this.getListener()?.showAlert(getString(R.string.remote_mode_title), getString(R.string.remote_mode_subTitle))

        // liveView is only assigned in onCreateView, so on a first attach this call has nothing to
        // reset.
        liveView?.reset()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate; context!! throws if the fragment has no context.
        cameraSettings = AppPreferences(this.context!!)

        super.onCreate(savedInstanceState)


    }




    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_remote_mode, container, false)

        rootView.findViewById<ImageButton>(ViewIdResources.btnCapture).setOnClickListener {
            startCapture()
        }

        rootView.findViewById<ImageButton>(ViewIdResources.btnTimer).setOnClickListener {
            onTimerOptionClick()
        }

        rootView.findViewById<ImageButton>(ViewIdResources.btnFlash).setOnClickListener {
            onFlashOptionClick()
        }

        rootView.findViewById<ImageButton>(ViewIdResources.btnLiveViewToggle).setOnClickListener {
            toggleLiveView()
        }

        rootView.findViewById<TextView>(ViewIdResources.txtLiveView).setOnClickListener {
            toggleLiveView()
        }

        this.liveView = rootView.findViewById(ViewIdResources.liveView)

        // Starts with screenState 0, which fades the three buttons but leaves the live view toggle
        // enabled with its off image, so starting live view is the only first action.
        setControlsEnabled(rootView, false)

        // Loads the saved timer and flash choices into the fields and button icons.
        syncSettingsToUi(rootView)

        return rootView
    }

    override fun onDetach() {
        super.onDetach()

        // Releases the toggle lock in case a session callback never arrived.
        liveViewToggling = false

        this.liveView?.reset()

        // Dismisses the preview dialog only when it is visible.
        imageDialog?.let { dialog ->
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }


    }

    override fun releaseViews() {
        // Every later use of liveView is a safe call, so dropping it here just turns those calls
        // into no-ops.
        liveView = null
    }

    override fun onPause() {
        super.onPause()

        // Stops the preview and drops the waiting spinner while the screen is not in the
        // foreground.
        this.liveView?.stopPreview()

        progressDialog?.dismiss()

        // With a controller whose live view is still active the controls are switched back on;
        // with no controller nothing changes.
        cameraController?.let { camera ->
            if (camera.isLiveViewActive()) {
                setControlsEnabled(view, true)
            }
        }
    }



    /**
     * Runs the LiveView countdown for the chosen timer and then asks the controller to capture;
     * the second lambda shows the waiting spinner only when no preview dialog or progress
     * indicator is showing and live view is active, and otherwise stops the preview.
     */
    private fun startCapture() {
        if (!captureEnabled) {
            return
        }

        // screenState 1 keeps the live view toggle disabled during the countdown;
        // onCapturedImageReceivingStart re-enables it when the captured image starts arriving.
        setControlsEnabled(view, false, 1)
        // The label is disabled here as well, because setControlsEnabled leaves it alone for
        // screenState 1.
        view?.findViewById<ImageButton>(ViewIdResources.btnLiveViewToggle)?.isEnabled = false
        view?.findViewById<TextView>(ViewIdResources.txtLiveView)?.isEnabled = false

        Logger.instance.info("Capture request started")

        liveView?.startCountdown(timerOption.durationMillis, {
            cameraController?.requestCapture()
        }, {
                // A missing progress indicator counts as not showing, and a missing controller
                // counts as live view active, so with no controller the spinner still appears.
                if(imageDialog?.isShowing != true && ((progressIndicator?.isShowing() ?:false) == false) && (cameraController?.isLiveViewActive() ?: true)) {
                    progressDialog = DialogFactory.createProgressDialog(activity!!)
                    progressDialog?.findViewById<TextView>(R.id.progressText)?.visibility = View.GONE
                    progressDialog?.show()
                }else{
                    liveView?.stopPreview()
                }

        })
    }

    private fun onFlashOptionClick() {
        // Flash cycles AUTO, ON, OFF, AUTO. It is not saved here; onCameraSettingsUpdated saves it when the device
        // reports its settings.
        flashOption = when(flashOption) {
            FlashMode.AUTO -> {
                FlashMode.ON
            }

            FlashMode.ON -> {
                FlashMode.OFF
            }

            FlashMode.OFF -> {
                FlashMode.AUTO
            }
        }
        Logger.instance.info("Flash value update call started")

        // Sends both current values; the device's answer arrives in onCameraSettingsUpdated, which
        // saves the flash and updates the icons.
        cameraController?.setCameraSettings(flashOption, timerOption)
    }

    private fun onTimerOptionClick() {
      // Timer cycles OFF, TWO_SECONDS, TEN_SECONDS, OFF, and unlike flash it is saved at once
      // before being sent with the current flash value.
      timerOption = when (timerOption) {
         SleepTimeout.TEN_SECONDS -> {
              SleepTimeout.OFF
          }
          SleepTimeout.OFF -> {
              SleepTimeout.TWO_SECONDS
          }
          SleepTimeout.TWO_SECONDS -> {
              SleepTimeout.TEN_SECONDS
          }
        }
        Logger.instance.info("Timer value update call started: $flashOption , $timerOption")

        cameraSettings?.setTimerOption(timerOption)

        cameraController?.setCameraSettings(flashOption, timerOption)


    }

    /**
     * With a controller, an active live view is cancelled and an inactive one restarted; with no
     * controller a new session is opened. The lock set here is released by onToggle, by onMessage
     * or by the not-connected path.
     */
    private fun toggleLiveView() {
        if(!liveViewToggling) {
            liveViewToggling = true
            cameraController?.let { camera ->
                if (camera.isLiveViewActive()) {
                    camera.cancel()
                    Logger.instance.info("Live view button " + camera + ".isLiveViewRunning")


                } else {
                    camera.requestLiveViewStart()

                    Logger.instance.info("Live view button " + camera + ".isLiveViewRunning")

                }

            } ?: startLiveViewOrConnect()
        }
    }

    private fun startLiveViewOrConnect() {
        // context!! throws if the fragment is detached; the indicator is replaced on every session
        // start.
        this.progressIndicator =  ProgressDialog(context!!)

        // With no device connected no session is started. The not-connected dialog is shown and the
        // toggle lock is released here, because no callback will do it.
        if(!WeldevikApplication.isDeviceConnected) {
            showNotConnectedDialog(null)
            liveViewToggling = false
            return
        }

        // Keeps the display awake for the session; onMessage's normal path turns this off again.
        getView()?.keepScreenOn = true

        AppContext.getInstance().startRemoteSession(object : PrinterView {
                override fun onInfo(printerInfo: PrinterStatus) {
                    getListener()?.onDeviceInfo(printerInfo)
                }

                // Stores the controller, so later toggles, settings and print requests go to this
                // session instead of opening another.
                override fun onItem(task: LiveViewController) {
                    cameraController = task;

                    AnalyticsEvents.trackStartLiveView()

                    Logger.instance.info(task.toString() + " started")

                }

                // Resets and hides the progress indicator with a 300 ms pause, re-enables the
                // controls, then shows the printed alert 500 ms later.
                override fun onPrintCompleted() {
                    Logger.instance.info("Print operation completed")

                    activity?.runOnUiThread {
                        progressIndicator?.setProgress(0)
                        setControlsEnabled(view, true)
                        Thread.sleep(300)
                        progressIndicator?.dismiss()

                        // Handler() binds to the current thread's looper, which is the main thread
                        // because this runs inside runOnUiThread.
                        Handler().postDelayed({
                            // A fragment left in the meantime shows nothing.
                            activity?.let { DialogFactory.createAlertDialog(it, it.getString(R.string.printed),
                                    imageDialog).show() }

                        }, 500)
                    }

                    AnalyticsEvents.trackPrint(PrintMethod.CAMERA_REMOTE)

                    WeldevikAnalytics.shared.logPrintImageResult(ResultCode.OK)
                }

                // Saves and adopts only the reported flash; the timer icon below is still chosen
                // from the local timerOption, which onTimerOptionClick already saved.
                override fun onCameraSettingsUpdated(timer: SleepTimeout, flash: FlashMode) {
                    Logger.instance.info("onCameraSettingsUpdated = " + timer + " Flash = " + flash)
                    cameraSettings?.setFlashOption(flash)
                    flashOption = flash

                    // UI settings
                    activity?.runOnUiThread {
                        // requireView throws if the fragment has no view when this runs.
                        val pad = requireView()

                        val timerResource = when(timerOption) {
                            SleepTimeout.TEN_SECONDS -> R.drawable.icon_remote_timer_10sec
                            SleepTimeout.TWO_SECONDS -> R.drawable.icon_remote_timer_2sec
                            else -> R.drawable.icon_remote_timer_off
                        }

                        pad.findViewById<ImageButton>(ViewIdResources.btnTimer).setImageResource(timerResource)

                        val flashResource = when(flashOption) {
                            FlashMode.AUTO -> R.drawable.icon_remote_flash_auto
                            FlashMode.ON -> R.drawable.icon_remote_flash_on
                            else -> R.drawable.icon_remote_flash_off
                        }

                        pad.findViewById<ImageButton>(ViewIdResources.btnFlash).setImageResource(flashResource)
                    }
                }



                // Controls follow the reported live view state, and the toggle lock is released
                // only after they are updated.
                override fun onToggle(running: Boolean) {
                    Logger.instance.info("onLiveViewRunning: " + running)
                    activity?.runOnUiThread {
                        setControlsEnabled(view, running)
                        liveViewToggling = false
                    }

                }

                // Re-enables the toggle and label that startCapture disabled and swaps the waiting
                // spinner for the progress indicator, starting at 0 with the receiving message.
                override fun onCapturedImageReceivingStart() {
                    Logger.instance.info("onCapturedImageReceivingStart")

                    activity?.runOnUiThread {
                        view?.findViewById<ImageButton>(ViewIdResources.btnLiveViewToggle)?.isEnabled = true
                        view?.findViewById<TextView>(ViewIdResources.txtLiveView)?.isEnabled = true

                        progressDialog?.dismiss()
                        progressIndicator?.setProgress(0)
                        progressIndicator?.setMessage(getString(R.string.recieving))
                        progressIndicator?.show()
                    }
                }

                // A null code is ignored. Otherwise the spinner, progress indicator and preview
                // dialog close with 500 ms pauses between them; NOW_PRINTING_ERROR shows a
                // blocking dialog whose action resets the controller, while any other status
                // disables capture, stops the preview and shows an error.
                override fun onStatus(code: StatusCode?) {
                        code?.let { deviceStatus ->
                            activity?.runOnUiThread {

                                //close progress dialog
                                progressDialog?.dismiss()

                                Thread.sleep(500)
                                progressIndicator?.dismiss()
                                
                                Thread.sleep(500)
                                imageDialog?.dismiss()

                                Thread.sleep(500)

                                if (deviceStatus == StatusCode.NOW_PRINTING_ERROR) {
                                    showBlockingDialog {
                                        cameraController?.resetState()
                                    }
                                }else{
                                    captureEnabled = false;

                                    liveView?.stopPreview()

                                    showStatusError(ResultCode.WELDEVIK_ERROR, deviceStatus)
                                }

                            }

                        }
                }

                // Each frame allows capture again and goes to LiveView; an IOException from it is
                // logged and that frame is dropped.
                override fun onRawData(data: ByteArray) {
                    Logger.instance.info("onLiveViewDataReceived: " + data.size)

                    activity?.runOnUiThread {
                        try {
                            captureEnabled = true
                            liveView?.setInputBytes(data)
                        } catch (e: IOException) {
                            Logger.instance.error("onLiveViewDataReceived error " + e.localizedMessage)
                            e.printStackTrace()
                        }
                    }
                }

                // Progress values are passed through unchanged to the indicator.
                override fun onProgress(progress: Int) {
                    activity?.runOnUiThread {
                        progressIndicator?.setProgress(progress)
                    }
                }

                override fun onImage(bitmap: Bitmap?) {
                    Logger.instance.info("Captured image received " + bitmap?.getByteCount());

                    activity?.runOnUiThread {
                        progressIndicator?.dismiss()

                        AnalyticsEvents.trackFlashOption(flashOption)
                        // The timer is logged in whole seconds, e.g. a duration of 10000 ms logs
                        // as 10; integer division drops any remainder.
                        AnalyticsEvents.trackTimer((timerOption.durationMillis / 1000).toInt())

                        bitmap?.let { image ->
                            val matrix = Matrix()
                            Logger.instance.info("After receive capture image Checking Modelnumber DM1 and rotate 90 degree");
                            val device = AppContext.getInstance().getConnectedDevice();
                            // Only a device whose model number is "HM1" gets a 90 degree rotation;
                            // for others the identity matrix leaves the orientation as received.
                            if (device?.modelNumber == "HM1") {
                                matrix.postRotate(90F)
                            }
                            // createBitmap with filtering builds a new bitmap through the matrix.
                            var imageRotated = Bitmap.createBitmap(image, 0, 0, image.width, image.height, matrix, true);
                            // A null result takes the same path as a null input: a message, a live
                            // view toggle and a failed capture record.
                            imageRotated?.let { showCapturedImage(it) }?: kotlin.run{
                                showMessage("Invalid image received")
                                toggleLiveView()
                                WeldevikAnalytics.shared.logCaptureResult(PrintResult.FAILED, 1018)
                            }
                        } ?: kotlin.run {
                            showMessage("Invalid image received")
                            toggleLiveView()
                            WeldevikAnalytics.shared.logCaptureResult(PrintResult.FAILED, 1018)
                        }
                    }
                }

                // Ends the session: the controller and capture flag are cleared first. A stored
                // completion is run, cleared and the lock released, skipping all UI handling;
                // otherwise the spinner closes, the screen may sleep, the controls are disabled
                // and the result code picks what follows.
                override fun onMessage(code: ResultCode, status: StatusCode?) {
                    Logger.instance.info("Live Task completed")

                    cameraController = null
                    captureEnabled = false

                    pendingCompletion?.run {
                        this()
                        pendingCompletion = null
                        liveViewToggling = false
                    } ?: run {
                        activity?.runOnUiThread {
                            progressDialog?.dismiss()
                            getView()?.keepScreenOn = false

                            setControlsEnabled(view, false)

                            when (code) {
                                ResultCode.CONCURRENT_REQUEST -> {
                                    Thread.sleep(500)
                                    // retryCount starts at 0, so results arriving at counts 0 to 3
                                    // each restart the session (four restarts); the fifth in a
                                    // row, at count 4, shows the error and resets the count.
                                    if(retryCount <= 3) {
                                        retryCount++
                                        liveViewToggling = true
                                        startLiveViewOrConnect()
                                    }else{
                                        retryCount = 0

                                        imageDialog?.dismiss()
                                        progressIndicator?.dismiss()

                                        showStatusError(code, status)
                                        // cameraController was cleared above, so this empty
                                        // completion runs at once rather than being stored.
                                        runOrDeferCompletion {}
                                        // The lock is released one second later, so toggle taps
                                        // during that second are ignored.
                                        Handler().postDelayed({
                                            liveViewToggling = false
                                        }, 1000)

                                        WeldevikAnalytics.shared.logPrintImageResult(code, status)
                                    }

                                }

                                // A normal end or a cancellation needs nothing beyond the common
                                // steps above.
                                ResultCode.OK, ResultCode.CANCELLED -> {

                                }

                                else -> {
                                    // Any other code closes the remaining dialogs with short
                                    // pauses, stops the preview, shows the error and releases the
                                    // toggle lock.
                                    retryCount = 0

                                    Logger.instance.error("Live view error occured " + code.toString());
                                    Thread.sleep(500)
                                    progressIndicator?.dismiss()

                                    Thread.sleep(500)
                                    imageDialog?.dismiss()

                                    Thread.sleep(200)
                                    liveView?.stopPreview()

                                    showStatusError(code, status)
                                    liveViewToggling = false

                                    WeldevikAnalytics.shared.logPrintImageResult(code, status)
                                }
                            }

                        }
                    }
                }

                override fun onFinished() {}
            })
    }

    /**
     * Re-enables the controls, asks the controller to restart live view and records the capture as
     * cancelled.
     */
    override fun onFinished() {
        activity?.runOnUiThread {
            setControlsEnabled(view, true)

            cameraController?.requestLiveViewStart()

            WeldevikAnalytics.shared.logCaptureResult(PrintResult.CANCEL)
        }
    }

    companion object {
        fun newInstance(): RemoteModeFragment {
            return RemoteModeFragment()
        }
    }

    /**
     * Builds a new indicator with the printing message; with a controller it is shown and printer
     * info is requested, without one it is dismissed. The print choice is recorded either way.
     */
    override fun onPrint() {
        activity?.runOnUiThread {
            progressIndicator =  ProgressDialog(context!!)

            progressIndicator?.setProgress(0)
            progressIndicator?.setMessage(getString(R.string.printing))
            Logger.instance.info("Captured image print operation started")

            cameraController?.let {
                progressIndicator?.show()
                cameraController?.requestPrinterInfo()
            }?: kotlin.run {
                progressIndicator?.dismiss()
            }

            WeldevikAnalytics.shared.logCaptureResult(PrintResult.PRINT)
        }

    }

    /**
     * With a session, the completion is stored and the session cancelled, and onMessage runs it
     * later; with none, it runs at once. A second call before onMessage replaces the stored
     * completion.
     */
    fun runOrDeferCompletion(completion: () -> Unit) {
        cameraController?.let { controller ->
            pendingCompletion = completion
            controller.cancel()
        } ?: completion()
    }

    // screenState 1 means a capture is in progress
    private fun setControlsEnabled(view: View?, enabled: Boolean, screenState: Int = 0) {
        // enabled shows the toggle on and the buttons at full opacity; disabled passes screenState
        // to LiveView, stops the preview and fades the buttons, and for screenState 1 disables the
        // toggle while any other value enables it with its off image.
        view?.findViewById<ImageButton>(ViewIdResources.btnFlash)?.isEnabled = enabled
        view?.findViewById<ImageButton>(ViewIdResources.btnCapture)?.isEnabled = enabled
        view?.findViewById<ImageButton>(ViewIdResources.btnTimer)?.isEnabled = enabled

        if(enabled) {
            view?.findViewById<ImageButton>(ViewIdResources.btnLiveViewToggle)?.isEnabled = true

            view?.findViewById<ImageButton>(ViewIdResources.btnLiveViewToggle)?.setImageResource(R.drawable.btn_toggle_on)

            view?.findViewById<ImageButton>(ViewIdResources.btnFlash)?.alpha = 1.0F
            view?.findViewById<ImageButton>(ViewIdResources.btnCapture)?.alpha = 1.0F
            view?.findViewById<ImageButton>(ViewIdResources.btnTimer)?.alpha = 1.0F
            view?.findViewById<ImageButton>(ViewIdResources.btnFlash)?.imageAlpha = 255
            view?.findViewById<ImageButton>(ViewIdResources.btnCapture)?.imageAlpha = 255
            view?.findViewById<ImageButton>(ViewIdResources.btnTimer)?.imageAlpha = 255

        }else {
            // LiveView receives the screen state before the preview is stopped.
            this.liveView?.setScreenState(screenState)

            this.liveView?.stopPreview()

            if(screenState == 1) {
                view?.findViewById<ImageButton>(ViewIdResources.btnLiveViewToggle)?.isEnabled = false
            }else{
                view?.findViewById<ImageButton>(ViewIdResources.btnLiveViewToggle)?.isEnabled = true
                view?.findViewById<TextView>(ViewIdResources.txtLiveView)?.isEnabled = true
                view?.findViewById<ImageButton>(ViewIdResources.btnLiveViewToggle)?.setImageResource(R.drawable.btn_toggle_off)
            }

            view?.findViewById<ImageButton>(ViewIdResources.btnFlash)?.alpha = 0.3F
            view?.findViewById<ImageButton>(ViewIdResources.btnCapture)?.alpha = 0.3F
            view?.findViewById<ImageButton>(ViewIdResources.btnTimer)?.alpha = 0.3F

            view?.findViewById<ImageButton>(ViewIdResources.btnFlash)?.imageAlpha= 76
            view?.findViewById<ImageButton>(ViewIdResources.btnCapture)?.imageAlpha = 76 // 30% opacity
            view?.findViewById<ImageButton>(ViewIdResources.btnTimer)?.imageAlpha = 76
        }

    }

    /**
     * With no context nothing is shown; resultBitmap!! throws on null. The dialog gets this
     * fragment as its RetryListener.
     */
    private fun showCapturedImage(resultBitmap: Bitmap?) {
        context?.let { context ->
            imageDialog = DialogFactory.createPrintPreviewDialog(context, this, resultBitmap!!)
            imageDialog?.show()
        }
    }

    /**
     * Both !! calls throw if onCreate has not built cameraSettings; the saved values replace the
     * field defaults before the icons are picked.
     */
    private fun syncSettingsToUi(rootView: View) {
        timerOption = cameraSettings?.getTimerOption()!!
        flashOption = cameraSettings?.getFlashOption()!!

        val timerRes = when (timerOption) {
            SleepTimeout.TWO_SECONDS -> R.drawable.icon_remote_timer_2sec
            SleepTimeout.TEN_SECONDS -> R.drawable.icon_remote_timer_10sec
            else -> R.drawable.icon_remote_timer_off
        }

        val flashRes = when (flashOption) {
            FlashMode.AUTO -> R.drawable.icon_remote_flash_auto
            FlashMode.ON -> R.drawable.icon_remote_flash_on
            else -> R.drawable.icon_remote_flash_off
        }

        rootView.findViewById<ImageButton>(ViewIdResources.btnTimer).setImageResource(timerRes)
        rootView.findViewById<ImageButton>(ViewIdResources.btnFlash).setImageResource(flashRes)
    }



}
