/*
 * Runs a camera live-view session as a state machine: processState sends the one command for the
 * current State, and handleData parses each reply, moves the state on and calls processState
 * again, so each reply triggers the next request. The session checks device support, reads the
 * battery and camera function info, starts live view and keeps pulling frames, which are joined
 * until an end marker and passed to the PrinterView. Public request methods only raise pending
 * flags, and updateState turns those flags into the next state in a fixed priority order; this is
 * how capture, settings, printing and stop break into the frame loop. A capture takes the picture,
 * checks the battery and camera, then downloads the image block by block and decodes it into a
 * bitmap. Printing sends the print command and then polls printer info once a second until the
 * printer is no longer busy.
 */
package app.weldevik.session

import android.graphics.BitmapFactory
import android.util.Log
import app.bluetooth.connection.PrinterView
import app.bluetooth.connection.ResultCode
import app.device.counters.CameraSettings
import app.device.counters.DeviceInfo
import app.device.counters.PrintCounters
import camera.protocol.FlashMode
import camera.protocol.FrameMarker
import camera.protocol.InfoType
import camera.protocol.PrinterCommand
import camera.protocol.SleepTimeout
import camera.protocol.StatusCode
import logging.Logger
import com.elsadex.bluetooth.data.ResponsePacket
import com.elsadex.bluetooth.data.command.CommandFactory
import com.elsadex.bluetooth.data.response.ByteValueResponse
import com.elsadex.bluetooth.data.response.DataBlockResponse
import com.elsadex.bluetooth.data.response.DeviceInfoResponse
import com.elsadex.bluetooth.data.response.FrameResponse
import com.elsadex.bluetooth.data.response.PictureInfoResponse
import kotlin.math.min

/**
 * Every field is read and written by handleData, the request methods and the timer callbacks with
 * no locking, and several paths block the calling thread with Thread.sleep.
 */
class LiveViewController(
    private val weldevikInfo: DeviceInfo,
    private val weldevikClientInfo: PrintCounters,
    private val liveViewListener: PrinterView,
    listener: CommandListener
) : WeldevikTask(SessionType.LIVE_VIEW, listener) {

    /**
     * updateState reads these pending flags in priority order. Each flag is cleared when its reply
     * arrives; the capture flag is also cleared when its command is sent.
     */
    private var liveViewStartPending = false
    private var liveViewStopPending = false
    private var capturePending = false
    private var batteryInfoPending = false
    private var cameraSettingsPending = false
    private var printerInfoPending = false
    /**
     * Starts true, so the request methods and cancel drive the state machine themselves only after
     * live view has stopped. While live view runs, the next frame reply picks up the flag through
     * updateState.
     */
    private var liveViewActive = true
    /**
     * Holds the last camera status. Good frame and picture info replies set it to OK, and fail
     * sets it to the failing code. updateState delays a capture while it is CAMERA_BUSY, and
     * COMPLETED reports it.
     */
    private var lastResult: StatusCode? = null
    /**
     * Shared by the busy retries for live view start, frame receive and download start. Each
     * allows 21 retries (0 through 20), 500 ms apart, before it fails.
     */
    private var retryCount = 0
    /**
     * Picture size in bytes and size of one block, both from the upload start reply. The download
     * ends once imageIndex times frameSize reaches imageSize.
     */
    private var imageSize: Int = 0
    private var frameSize: Int = 0
    /**
     * Number of the next image block to request. It is also the numerator of the download
     * progress.
     */
    private var imageIndex = 0
    /**
     * Print poll count and the block count from the print reply. The total is kept at least 1, so
     * the progress division never divides by zero.
     */
    private var printProgressCount: Int = 0
    private var printProgressTotal: Int = 0
    /**
     * Collects the captured picture across upload blocks. It is decoded at upload end.
     */
    private val imageBytes: ArrayList<Byte> = ArrayList()
    /**
     * Collects the pieces of the current live-view frame. They are flushed to the listener on a
     * FrameEnd marker and dropped on a busy reply or a restart.
     */
    private val liveViewBytes: ArrayList<Byte> = ArrayList()

    /**
     * The state to return to after a NOW_PRINTING_ERROR pause. fail sets it and resetState
     * restores it.
     */
    private var previousState = State.IDLE
    private var state = State.WELDEVIK_INFO_CHECK
    /**
     * Filled from the camera function reply or from setCameraSettings. Both must be non-null
     * before a settings command or reply, because those use !!.
     */
    private var flashMode: FlashMode? = null
    private var timerMode: SleepTimeout? = null
    /**
     * Non-null from the start, so the printer info reply can read the battery percent before any
     * battery reply.
     */
    private var batteryInfo: DeviceInfoResponse.BatteryInfo? = DeviceInfoResponse.BatteryInfo()

    /**
     * Only raises the flag. The capture command goes out when the next frame reply calls
     * updateState while lastResult is not CAMERA_BUSY.
     */
    fun requestCapture() {
        capturePending = true
    }

    fun isLiveViewActive(): Boolean {
        return liveViewActive
    }

    /**
     * Camera settings outrank every other pending flag in updateState, so they are sent after the
     * next frame reply.
     */
    fun setCameraSettings(flash: FlashMode, sleep: SleepTimeout) {
        flashMode = flash
        timerMode = sleep
        cameraSettingsPending = true
    }

    /**
     * When live view has stopped, nothing else drives the machine, so this picks the next state
     * and sends its command at once. Otherwise the frame loop picks up the flag.
     */
    fun requestPrinterInfo() {
        printerInfoPending = true
        if (!liveViewActive) {
            updateState()
            processState()
        }
    }

    /**
     * Restarts live view at once only when it is stopped, following the same pattern as
     * requestPrinterInfo.
     */
    fun requestLiveViewStart() {
        liveViewStartPending = true
        if (!liveViewActive) {
            updateState()
            processState()
        }
    }

    /**
     * After live view has stopped, updateState with isCancelled selects LIVE_VIEW_STOP unless a
     * pending flag outranks it. The stop reply then fails with CANCELLED and completes the
     * session.
     */
    override fun cancel() {
        super.cancel()
        if (!liveViewActive) {
            updateState()
            processState()
        }
    }

    /**
     * Handles one reply in three steps: it screens the packet status, updates flags and state by
     * service id, and then calls processState to send the command for the new state. Branches that
     * already called processState after fail return early, so a second command is not sent.
     */
    override fun handleData(byteArray: ByteArray) {
        val responsePacket = ResponsePacket(byteArray)
        // Busy replies and a now-printing error during print polling go on to their handlers. Any
        // other non-OK packet fails the session here.
        when {
            responsePacket.status === ResultCode.OK -> run {}
            responsePacket.weldevikResult === StatusCode.CAMERA_BUSY -> run {}
            isPrintingError(responsePacket.weldevikResult) -> run {}
            else -> {
                fail(ResultCode.WELDEVIK_ERROR, responsePacket.weldevikResult, responsePacket.errorMessage)
                processState()
                return
            }
        }

        when (responsePacket.serviceId) {
            PrinterCommand.LIVE_VIEW_START -> {
                // A busy start sleeps 500 ms and resends the start. A busy reply after 21 retries
                // fails.
                if (responsePacket.weldevikResult === StatusCode.CAMERA_BUSY) {
                    // wait a bit before retrying state
                    Thread.sleep(500)
                    if (retryCount <= 20) {
                        retryCount++
                        state = State.LIVE_VIEW_START
                    } else {
                        retryCount = 0
                        fail(ResultCode.WELDEVIK_ERROR, responsePacket.weldevikResult, responsePacket.errorMessage)
                    }
                } else {
                    // Live view has started, so this resets retries, clears leftover frame bytes
                    // and begins pulling frames.
                    retryCount = 0
                    liveViewStartPending = false
                    state = State.LIVE_VIEW_DATA
                    liveViewActive = true
                    liveViewBytes.clear()
                    liveViewListener.onToggle(liveViewActive)
                }
            }

            PrinterCommand.LIVE_VIEW_RECEIVE -> {
                val frameResponse = FrameResponse(byteArray)
                // Frame pieces are appended until FrameEnd, and then the whole frame goes to the
                // listener. updateState then chooses the next step, which is how pending requests
                // break into the loop.
                if (frameResponse.status === ResultCode.OK) {
                    retryCount = 0
                    lastResult = StatusCode.OK
                    liveViewBytes.addAll(frameResponse.frameData!!.toList())
                    if (frameResponse.frameType === FrameMarker.FrameEnd) {
                        liveViewListener.onRawData(liveViewBytes.toByteArray())
                        liveViewBytes.clear()
                    }
                    updateState()
                } else {
                    // A busy frame resends the same receive command after 500 ms. A pending
                    // capture makes it fail at once instead of retrying. Partial frame bytes are
                    // dropped either way.
                    if (frameResponse.weldevikResult === StatusCode.CAMERA_BUSY) {
                        // wait a bit before retrying state
                        Thread.sleep(500)
                        if (retryCount <= 20 && !capturePending) {
                            retryCount++
                        } else {
                            if (capturePending) {
                                capturePending = false
                            }
                            retryCount = 0
                            fail(
                                ResultCode.WELDEVIK_ERROR, frameResponse.weldevikResult,
                                frameResponse.errorMessage
                            )
                        }
                        liveViewBytes.clear()
                    } else {
                        // Any other frame error fails here. The early return keeps the final
                        // processState from running as well.
                        fail(
                            ResultCode.WELDEVIK_ERROR, frameResponse.weldevikResult,
                            frameResponse.errorMessage
                        )
                        processState()
                        return
                    }
                }
            }

            // If cancelled, the session completes. If a captured image still needs its battery
            // check, the flow continues there. Otherwise it returns without sending anything and
            // waits for a request method or cancel.
            PrinterCommand.LIVE_VIEW_STOP -> {
                liveViewStopPending = false
                liveViewActive = false
                liveViewListener.onToggle(liveViewActive)
                if (isCancelled) {
                    fail(ResultCode.CANCELLED, null, null)
                } else if (batteryInfoPending) {
                    state = State.BATTERY_INFO2
                } else {
                    return
                }
            }

            PrinterCommand.SUPPORT_FUNCTION_INFO -> {
                val deviceInfo = DeviceInfoResponse(byteArray)
                // Checks the status of the parsed info. As in the first screen, a now-printing
                // error during print polling is tolerated.
                if (deviceInfo.status !== ResultCode.OK && !isPrintingError(responsePacket.weldevikResult)) {
                    fail(ResultCode.WELDEVIK_ERROR, deviceInfo.weldevikResult, deviceInfo.errorMessage)
                    processState()
                    return
                }

                when (deviceInfo.infoType) {
                    InfoType.CAMERA_FUNCTION_INFO -> {
                        // Camera info in CAMERA_STATUS1 belongs to start-up and leads to live
                        // view. In any other state it is on the capture path and leads to the
                        // image download.
                        applyCameraFunctionInfo(deviceInfo.cameraInfo!!)
                        state =
                            if (state === State.CAMERA_STATUS1) State.LIVE_VIEW_START else State.IMAGE_DOWNLOAD_START
                    }

                    InfoType.PRINTER_FUNCTION_INFO -> {
                        // Copies the last battery percent into the printer info before the
                        // listener sees it.
                        deviceInfo.printerInfo?.batteryPercent = batteryInfo!!.percent

                        liveViewListener.onInfo(deviceInfo.printerInfo!!)

                        // PRINTER_INFO_1 is the check before printing. Any non-OK result from
                        // resolveResult(false) ends the print request; otherwise the print command
                        // is sent.
                        if (state === State.PRINTER_INFO_1) {
                            val resultCode = deviceInfo.printerInfo!!.resolveResult(false)
                            if (resultCode !== StatusCode.OK) {
                                printerInfoPending = false
                                fail(ResultCode.WELDEVIK_ERROR, resultCode, null)
                                processState()
                                return
                            } else {
                                state = State.PRINT_IMAGE
                            }
                        } else if (deviceInfo.weldevikResult === StatusCode.OK) {
                            val resultCode = deviceInfo.printerInfo!!.resolveResult(true)
                            if (resultCode !== StatusCode.OK && resultCode !== StatusCode.PRINTER_BUSY) {
                                liveViewActive = false
                                fail(ResultCode.WELDEVIK_ERROR, resultCode, null)
                                processState()
                                return
                            } else if (!deviceInfo.printerInfo!!.isPrinterBusy) {
                                state = State.COMPLETED
                                liveViewListener.onProgress(100)
                                Thread.sleep(500)
                                liveViewListener.onPrintCompleted()
                                // updateState overwrites the COMPLETED set above with the state
                                // chosen from the pending flags, and the final processState sends
                                // that state's command.
                                updateState()
                            }
                        }
                    }

                    InfoType.BATTERY_INFO -> {
                        batteryInfo = deviceInfo.batteryInfo
                        // The flow continues only when the battery reports enough power. Otherwise it
                        // fails with LOW_POWER_ERROR.
                        if (batteryInfo!!.hasEnoughPower()) {
                            // BATTERY_INFO1 is the start-up check and leads to CAMERA_STATUS1. Any
                            // other state, as after a picture or a live view stop, leads to
                            // CAMERA_STATUS2.
                            state = (if (state === State.BATTERY_INFO1) State.CAMERA_STATUS1 else State.CAMERA_STATUS2)
                        } else {
                            fail(ResultCode.WELDEVIK_ERROR, StatusCode.LOW_POWER_ERROR, null)
                            processState()
                            return
                        }
                    }

                    else -> {}
                }
            }

            // Reports the stored timer and flash modes. The command itself carried
            // SleepTimeout.OFF.
            PrinterCommand.CAMERA_SETTINGS -> {
                cameraSettingsPending = false
                liveViewListener.onCameraSettingsUpdated(timerMode!!, flashMode!!)
                updateState()
            }

            // The picture is taken, so the capture's battery check becomes pending. updateState
            // moves to BATTERY_INFO2 unless a higher-priority flag is set.
            PrinterCommand.LIVE_VIEW_TAKE_PICTURE -> {
                capturePending = false
                batteryInfoPending = true
                updateState()
            }

            PrinterCommand.POST_VIEW_UPLOAD_START -> {
                val pictureInfo = PictureInfoResponse(byteArray)
                // Records the sizes, resets the block index and retries, and starts the download
                // at block 0.
                if (pictureInfo.status === ResultCode.OK) {
                    lastResult = StatusCode.OK
                    imageSize = pictureInfo.fileSize
                    frameSize = pictureInfo.frameSize
                    Logger.instance.info("POST_VIEW_UPLOAD_START: pictureSize: $imageSize frameSize:$frameSize")
                    liveViewListener.onCapturedImageReceivingStart()
                    imageBytes.clear()
                    state = State.IMAGE_DOWNLOAD_DATA
                    imageIndex = 0
                    retryCount = 0
                } else if (pictureInfo.weldevikResult === StatusCode.CAMERA_BUSY) {
                    // wait a bit before retrying state
                    Thread.sleep(500)
                    // Retries the download start the same way as the live view start: up to 21
                    // times, 500 ms apart.
                    if (retryCount <= 20) {
                        retryCount++
                        state = State.IMAGE_DOWNLOAD_START
                    } else {
                        retryCount = 0
                        fail(
                            ResultCode.WELDEVIK_ERROR, pictureInfo.weldevikResult,
                            pictureInfo.errorMessage
                        )
                        processState()
                        return
                    }
                } else {
                    fail(ResultCode.WELDEVIK_ERROR, pictureInfo.weldevikResult, pictureInfo.errorMessage)
                    processState()
                    return
                }
            }

            // The print is accepted, so this clears the print request. The reply's value becomes
            // printProgressTotal, clamped to at least 1, and polling starts.
            PrinterCommand.POST_VIEW_PRINT -> {
                printerInfoPending = false
                val printStartResponse = ByteValueResponse(byteArray)
                if (printStartResponse.status === ResultCode.OK) {
                    printProgressTotal = Math.max(1, printStartResponse.value!!)
                    printProgressCount = 0
                    state = State.PRINTER_INFO_2
                } else {
                    fail(ResultCode.WELDEVIK_ERROR, printStartResponse.weldevikResult, printStartResponse.errorMessage)
                    processState()
                    return
                }
            }

            PrinterCommand.POST_VIEW_UPLOAD -> {
                val dataBlockResponse = DataBlockResponse(byteArray)
                if (dataBlockResponse.status === ResultCode.OK) {
                    imageBytes.addAll(dataBlockResponse.block!!.toList())
                    // Progress is computed before imageIndex advances, so the first block reports
                    // 0. For example, imageSize 10000 and frameSize 4000 give 0, 40 and 80 for
                    // blocks 0 to 2; then 3 * 4000 >= 10000 ends the download.
                    val progress = min(100 * (imageIndex * frameSize) / imageSize, 100)
                    liveViewListener.onProgress(progress)
                    imageIndex++
                    if ((imageIndex * frameSize) >= imageSize)
                        state = State.IMAGE_DOWNLOAD_END
                } else {
                    fail(
                        ResultCode.WELDEVIK_ERROR, dataBlockResponse.weldevikResult,
                        dataBlockResponse.errorMessage
                    )
                    processState()
                    return
                }
            }

            // The download has finished, so this clears the capture's battery flag and decodes the
            // collected bytes. updateState then goes back to pulling frames while live view is
            // active and nothing else is pending.
            PrinterCommand.POST_VIEW_UPLOAD_END -> {
                batteryInfoPending = false
                Logger.instance.info("POST_VIEW_UPLOAD_END: image size : ${imageBytes.size}")
                liveViewListener.onProgress(100)
                val data = imageBytes.toByteArray()
                // decodeByteArray returns null when the bytes are not a decodable image, and that
                // null goes to onImage unchanged.
                val bmp = BitmapFactory.decodeByteArray(data, 0, data.size)
                liveViewListener.onImage(bmp)

                capturePending = false
                updateState()
            }

            else -> {}
        }

        // Sends the command for whatever state the branch left. On a busy retry, that is the same
        // command again.
        processState()
    }

    /**
     * fail picks its own next state, so COMPLETED is forced afterwards to report the timeout.
     */
    override fun onFinish() {
        fail(ResultCode.OPERATION_TIMEOUT, null, null)
        state = State.COMPLETED
        processState()
    }

    /**
     * processState runs the support check, and the first query it leads to, before the listener
     * receives this task.
     */
    override fun logStart() {
        super.logStart()
        status = ResultCode.OK
        state = State.WELDEVIK_INFO_CHECK
        processState()
        liveViewListener.onItem(this)
    }

    /**
     * Treated as a lost connection. fail always completes the session on CONNECTION_LOSE.
     */
    override fun execute() {
        fail(ResultCode.CONNECTION_LOSE, null, null)
        processState()
    }

    /**
     * Sets lastResult first, so COMPLETED reports it. A failure goes to COMPLETED when live view
     * is inactive or the connection is lost. It goes to IDLE, with the current state saved, on
     * NOW_PRINTING_ERROR. Otherwise it leads to a live view stop through updateState, which higher
     * pending flags can still outrank. Callers normally call processState next.
     */
    override fun fail(code: ResultCode, statusCode: StatusCode?, message: String?) {
        lastResult = statusCode
        if (!liveViewActive || code === ResultCode.CONNECTION_LOSE) {
            state = State.COMPLETED
        } else {
            if (statusCode == StatusCode.NOW_PRINTING_ERROR) {
                previousState = state
                state = State.IDLE
                liveViewListener.onStatus(statusCode)
            } else {
                liveViewStopPending = true
                updateState()
                liveViewListener.onStatus(statusCode)
            }
        }
        super.fail(code, statusCode, message)
    }

    /**
     * Resumes after a NOW_PRINTING_ERROR pause by resending the saved state's command. Before any
     * pause the saved state is IDLE, so nothing is sent.
     */
    fun resetState() {
        state = previousState
        processState()
    }

    private fun sendLiveViewStop() {
        val packet = CommandFactory.createLiveViewStop()
        listener.sendCommand(packet)
    }

    private fun sendLiveViewData() {
        val packet = CommandFactory.createLiveViewReceive()
        listener.sendCommand(packet)
    }

    private fun sendCaptureImage() {
        val packet = CommandFactory.createLiveViewTakePicture()
        listener.sendCommand(packet)
        // Cleared on sending, so another updateState does not repeat the capture before its reply
        // arrives.
        capturePending = false
    }

    private fun sendCameraSettings() {
        // Sends the stored flash mode but always SleepTimeout.OFF as the timer. flashMode must
        // already be set.
        val packet =
            CommandFactory.createCaptureSetting(flashMode!!, SleepTimeout.OFF)
        listener.sendCommand(packet)
    }

    private fun sendLiveViewStart() {
        val packet = CommandFactory.createLiveViewStart()
        listener.sendCommand(packet)
    }

    private fun sendImageDownloadStart() {
        val packet = CommandFactory.createPostViewUploadStart()
        listener.sendCommand(packet)
    }

    private fun sendImageDownloadEnd() {
        val packet = CommandFactory.createPostViewUploadEnd()
        listener.sendCommand(packet)
    }

    /**
     * startIndex is the block number, taken from imageIndex.
     */
    private fun sendImageData(startIndex: Int) {
        val packet = CommandFactory.createPostViewUpload(startIndex)
        listener.sendCommand(packet)
    }

    /**
     * A now-printing error is accepted only while print progress is being polled.
     */
    private fun isPrintingError(cause: StatusCode?): Boolean {
        return state === State.PRINTER_INFO_2 && cause === StatusCode.NOW_PRINTING_ERROR
    }

    private fun checkWeldevikInfo() {
        // If support is confirmed, the start-up battery check follows. If not, status takes the
        // code and the session completes.
        setStateOrError(checkSupport(weldevikInfo, weldevikClientInfo), State.BATTERY_INFO1)
    }

    private fun setStateOrError(code: ResultCode, newState: State) {
        if (code === ResultCode.OK) {
            state = newState
        } else {
            status = code
            state = State.COMPLETED
        }
        // Also sends the new state's command right away.
        processState()
    }

    private fun sendPrintImage() {
        val packet = CommandFactory.createPostViewPrint()
        listener.sendCommand(packet)
    }

    /**
     * Replaces any settings from setCameraSettings with the ones the camera reports.
     */
    private fun applyCameraFunctionInfo(functionCamera: CameraSettings) {
        timerMode = functionCamera.timerMode
        flashMode = functionCamera.flashMode
        liveViewListener.onCameraSettingsUpdated(timerMode!!, flashMode!!)
    }

    /**
     * Sends the one command for the current state. COMPLETED reports status and lastResult to the
     * listener, and IDLE sends nothing until resetState.
     */
    private fun processState() {
        when (state) {
            State.WELDEVIK_INFO_CHECK -> checkWeldevikInfo()
            State.BATTERY_INFO1 -> requestBatteryInfo()
            State.CAMERA_STATUS1 ->requestCameraFunctionInfo()
            State.LIVE_VIEW_START -> sendLiveViewStart()
            State.LIVE_VIEW_DATA -> sendLiveViewData()
            State.CAMERA_SETTINGS -> sendCameraSettings()
            State.CAPTURE_IMAGE -> sendCaptureImage()
            State.BATTERY_INFO2 -> requestBatteryInfo()
            State.CAMERA_STATUS2 ->requestCameraFunctionInfo()
            State.IMAGE_DOWNLOAD_START -> sendImageDownloadStart()
            State.IMAGE_DOWNLOAD_DATA ->sendImageData(imageIndex)
            State.IMAGE_DOWNLOAD_END ->  sendImageDownloadEnd()
            State.PRINT_IMAGE -> sendPrintImage()
            State.PRINTER_INFO_1 ->requestPrinterFunctionInfo()
            State.PRINTER_INFO_2 -> {
                // The loop body runs once. Progress is count * 100 / total plus 10, capped at 100,
                // so with a total of 5 the polls show 10, 30, 50, 70, 90 and then 100. The sleep
                // blocks the caller for one second before each poll.
                print_info@ do {
                    var progress = Math.max(0, printProgressCount++ * 100 / printProgressTotal)
                    progress += 10
                    Log.i("progress", progress.toString())
                    liveViewListener.onProgress(min(100, progress))
                    Thread.sleep(1000)
                    requestPrinterFunctionInfo()
                } while (false)
            }
            State.LIVE_VIEW_STOP -> sendLiveViewStop()
            State.COMPLETED -> listener.onMessage(status, lastResult)
            State.IDLE -> {}
        }
    }

    /**
     * Picks the next state from the pending flags in fixed priority order, and the first match
     * wins. A pending capture waits in LIVE_VIEW_DATA while lastResult is CAMERA_BUSY. With no
     * flags set, an active live view keeps pulling frames and an inactive one sends a stop.
     */
    private fun updateState() {
        state =
            when {
                cameraSettingsPending -> State.CAMERA_SETTINGS
                capturePending -> {
                    if (lastResult !== StatusCode.CAMERA_BUSY) State.CAPTURE_IMAGE else State.LIVE_VIEW_DATA
                }

                liveViewStopPending -> State.LIVE_VIEW_STOP
                liveViewStartPending -> State.LIVE_VIEW_START
                printerInfoPending -> State.PRINTER_INFO_1
                batteryInfoPending -> State.BATTERY_INFO2
                isCancelled -> State.LIVE_VIEW_STOP
                liveViewActive -> State.LIVE_VIEW_DATA
                else -> State.LIVE_VIEW_STOP
            }
    }

    /**
     * BATTERY_INFO1 and CAMERA_STATUS1 belong to start-up, and their 2 forms to the capture path.
     * PRINTER_INFO_1 is the check before printing, and PRINTER_INFO_2 is the progress polling.
     */
    enum class State {
        WELDEVIK_INFO_CHECK,

        BATTERY_INFO1,
        CAMERA_STATUS1,

        LIVE_VIEW_START,
        LIVE_VIEW_DATA,

        CAMERA_SETTINGS,

        CAPTURE_IMAGE,
        BATTERY_INFO2,
        CAMERA_STATUS2,
        IMAGE_DOWNLOAD_START,
        IMAGE_DOWNLOAD_DATA,
        IMAGE_DOWNLOAD_END,

        PRINT_IMAGE,
        PRINTER_INFO_1,
        PRINTER_INFO_2,

        LIVE_VIEW_STOP,

        COMPLETED,
        /**
         * Sends nothing and waits for resetState. fail enters this state on NOW_PRINTING_ERROR.
         */
        IDLE
    }
}
