/*
 * Uploads a JPEG image to the device in fixed-size blocks after a chain of checks, as a state
 * machine driven by advance. Local checks go on through transition, which calls advance again at
 * once. Device steps send a request and wait for handleData, which sets the next state or calls
 * fail and then calls advance. The order is: support checks, battery, printer status, optional
 * print-head light correction, then download start, data blocks and end. cancel only sets a flag
 * that advance acts on at its next call, and fail saves the state on NOW_PRINTING_ERROR for resume
 * to restore.
 */
package app.weldevik.session

import app.bluetooth.connection.DataHandler
import app.bluetooth.connection.ResultCode
import app.device.counters.DeviceInfo
import app.device.counters.HeadCorrection
import app.device.counters.PrintCounters
import camera.protocol.InfoType
import camera.protocol.PicOpType
import camera.protocol.PicOption
import camera.protocol.PicType
import camera.protocol.PrinterCommand
import camera.protocol.PrinterMaker
import camera.protocol.StatusCode
import com.elsadex.bluetooth.data.ResponsePacket
import com.elsadex.bluetooth.data.command.PrintImageCommandFactory
import com.elsadex.bluetooth.data.command.PrintImageDownloadDataCommand
import com.elsadex.bluetooth.data.command.PrintImageDownloadStartCommand
import com.elsadex.bluetooth.data.command.PrinterHeadLightCommandFactory
import com.elsadex.bluetooth.data.response.CommandAckResponse
import com.elsadex.bluetooth.data.response.DeviceInfoResponse
import com.elsadex.bluetooth.data.response.ExtendedStatusResponse
import com.elsadex.bluetooth.data.response.SingleIntResponse

class PrintImageTransferSession(private val image: ByteArray,
                         private val option: PicOption,
                         private val weldevikInfo: DeviceInfo,
                         private val weldevikClientInfo: PrintCounters,
                         private val callback: DataHandler<PrintImageTransferSession>,
                         listener: CommandListener
        ) : WeldevikTask(
        SessionType.PRINT_IMAGE_TRANSFER,
        listener
    ) {

    /**
     * Declaration order matters: advance treats any state declared before IMAGE_START as
     * cancellable without contacting the device.
     */
    enum class ImageTransferState {
        WELDEVIK_INFO_CHECK,
        LUT_SUPPORT_CHECK,
        BATTERY_INFO,
        IMAGE_INFO_COMPARE,
        PRINTER_STATUS,
        GET_PRINTER_HEAD_LIGHT_CORRECT_INFO,
        SET_PRINTER_HEAD_LIGHT_CORRECT_SETTINGS,
        IMAGE_START,
        IMAGE_DATA,
        IMAGE_CANCEL,
        IMAGE_END,
        COMPLETED, IDLE
    }

    /**
     * Assigned in sendImageStart and null before it, so the download-start reply and the block
     * steps depend on that call having run.
     */
    private var imageData: ByteArray? = null
    /**
     * Bytes per block, as given in the download-start reply. Every block sent is padded to this
     * length.
     */
    private var blockSize = 0
    /**
     * Index of the next block to send. It also fixes where that block's slice starts, at
     * blockIndex times blockSize.
     */
    private var blockIndex = 0
    /**
     * Set by cancel and never cleared. advance checks it on every call.
     */
    private var cancelRequested = false
    /**
     * Head-light data from the device. It stays null when the model or firmware check skips that
     * request, and sendHeadLightSettings treats null as unsupported.
     */
    private var headLightInfo: ExtendedStatusResponse? = null
    /**
     * State that resume returns to after a NOW_PRINTING_ERROR failure. It is IDLE otherwise.
     */
    private var savedState = ImageTransferState.IDLE
    private var state = ImageTransferState.WELDEVIK_INFO_CHECK

    private fun goToPrinterStatus() {
        transition(ResultCode.OK, ImageTransferState.PRINTER_STATUS)
    }

    private fun goToLutCheck() {
        // A non-OK result from checkSupport ends the session with that result as status.
        transition(checkSupport(weldevikInfo, weldevikClientInfo), ImageTransferState.LUT_SUPPORT_CHECK)
    }

    private fun goToBatteryCheck() {
        // Rich mode needs the device's ext flag, and without it the session ends as NOT_SUPPORTED.
        // Any other option passes.
        val result: ResultCode = if (option == PicOption.RICH_MODE) {
            if (weldevikInfo.isExtFlagSet) ResultCode.OK else ResultCode.NOT_SUPPORTED
        } else ResultCode.OK
        transition(result, ImageTransferState.BATTERY_INFO)
    }

    /**
     * Runs the current state's action. Local steps chain through transition back into advance, so
     * one call can run WELDEVIK_INFO_CHECK, LUT_SUPPORT_CHECK and BATTERY_INFO in a row, stopping
     * at the battery request.
     */
    private fun advance() {
        if (isCancelled) {
            listener.onMessage(ResultCode.CANCELLED, null)
            return
        }
        // A pending cancel before IMAGE_START ends the session locally: setting isCancelled and
        // calling advance again reports CANCELLED. From IMAGE_START on, the device gets a cancel
        // command instead, and its reply sets isCancelled.
        if (cancelRequested) {
            if (state < ImageTransferState.IMAGE_START) {
                isCancelled = true
                advance()
            } else {
                sendCancel()
            }
            return
        }
        when (state) {
            ImageTransferState.WELDEVIK_INFO_CHECK -> goToLutCheck()
            ImageTransferState.LUT_SUPPORT_CHECK -> goToBatteryCheck()
            ImageTransferState.BATTERY_INFO -> requestBatteryInfo()
            ImageTransferState.IMAGE_INFO_COMPARE -> goToPrinterStatus()
            ImageTransferState.PRINTER_STATUS -> requestPrinterFunctionInfo()
            ImageTransferState.GET_PRINTER_HEAD_LIGHT_CORRECT_INFO -> checkHeadLightSupport()
            ImageTransferState.SET_PRINTER_HEAD_LIGHT_CORRECT_SETTINGS -> sendHeadLightSettings()
            ImageTransferState.IMAGE_START -> {
                sendImageStart()
                callback.onProgress(0)
            }
            ImageTransferState.IMAGE_DATA -> {
                // Progress counts the blocks already sent. For example, 2500 bytes in 1000-byte
                // blocks reports 0, 40 and 80 before blocks 0 to 2. The call that finds no data
                // left computes 120, capped to 100.
                val progress = (blockIndex * blockSize * 100) / imageData!!.size
                sendNextBlock()
                callback.onProgress(minOf(100, progress))
            }
            ImageTransferState.IMAGE_END -> {
                callback.onProgress(100)
                sendImageEnd()
            }
            ImageTransferState.COMPLETED -> listener.onMessage(status, errorCause)
            else -> Unit
        }
    }

    private fun checkHeadLightSupport() {
        // Keeps only the digits of the firmware revision, so a revision such as 1.03 becomes 103.
        // This parse runs for every model, before the model check.
        val fw = weldevikInfo.fwRevision!!.replace("[^0-9]".toRegex(), "").toInt()
        // Only model SP-4 at firmware 103 or later is asked for head-light data. Any other device
        // goes straight to IMAGE_START.
        if (weldevikInfo.modelNumber == "SP-4" && fw >= 103) {
            val packet = PrinterHeadLightCommandFactory.createPrinterHeadLightCorrectInfo()
            listener.sendCommand(packet)
        } else transition(ResultCode.OK, ImageTransferState.IMAGE_START)
    }

    private fun sendImageEnd() {
        val packet = PrintImageCommandFactory.createPrintImageDownloadEnd()
        listener.sendCommand(packet)
    }

    private fun sendCancel() {
        val packet = PrintImageCommandFactory.createPrintImageDownloadCancel()
        listener.sendCommand(packet)
    }

    private fun sendImageStart() {
        // imageData is assigned here, so the later block steps read the array the session was
        // built with.
        imageData = image
        val opType = PicOpType.fromOption(option)
        val picType = PicType.PICINF_PICTYPE_JPEG
        val length = imageData!!.size
        val packet = PrintImageDownloadStartCommand(picType, opType, length)
        listener.sendCommand(packet)
    }

    private fun sendNextBlock() {
        // Start offset of the current block. An empty range means every byte has been sent.
        val range = blockIndex * blockSize until imageData!!.size
        // After the last block this switches to IMAGE_END and calls advance, which sends the end
        // command instead of another block.
        if (range.first >= imageData!!.size) { // finished
            state = ImageTransferState.IMAGE_END
            advance()
        } else {
            val endIndex = blockIndex * blockSize + blockSize
            val slice = imageData!!.slice(
                range.first until minOf(endIndex, imageData!!.size)
            ).toMutableList()
            // The last block is padded with zero bytes to the full blockSize. For example, a
            // 2500-byte image in 1000-byte blocks gets 500 zeros after its final 500 bytes.
            while (slice.size < blockSize) { // add zeros
                slice.add(0.toByte())
            }
            // Sends the current index, then moves blockIndex on, ready for the next data
            // acknowledgement.
            val packet = PrintImageDownloadDataCommand(blockIndex++, slice.toByteArray())
            listener.sendCommand(packet)
        }
    }

    private fun sendHeadLightSettings() {
        // only Futaba heads at level 1 get a correction
        if (headLightInfo == null || headLightInfo!!.maker != PrinterMaker.FUTABA ||
            headLightInfo!!.level != 1) {
            // skip sending if not supported
            transition(ResultCode.OK, ImageTransferState.IMAGE_START)
            return
        }
        // The first three correctedValues, read after correct() runs, become the settings sent to
        // the device.
        val headCorrection = HeadCorrection(headLightInfo!!)
        headCorrection.correct()
        val packet = PrinterHeadLightCommandFactory.createPrinterHeadLightCorrectSettings(
            headCorrection.correctedValues[0].toInt(),
            headCorrection.correctedValues[1].toInt(),
            headCorrection.correctedValues[2].toInt()
        )
        listener.sendCommand(packet)
    }

    /**
     * A NOW_PRINTING_ERROR cause saves the state and parks in IDLE. For example, a printer check
     * that returns it saves PRINTER_STATUS, since the state only changes on success, so resume
     * asks again. Other causes go to COMPLETED, where advance reports them.
     */
    override fun fail(code: ResultCode, cause: StatusCode?, message: String?) {
        // save session state to continue it later on printing end
        if (cause != null && cause == StatusCode.NOW_PRINTING_ERROR) {
            savedState = state
            callback.onFinished()
            state = ImageTransferState.IDLE
        } else {
            state = ImageTransferState.COMPLETED
        }
        super.fail(code, cause, message)
    }

    /**
     * Ends the session as CONNECTION_LOSE: the null cause leads to COMPLETED, and advance reports
     * it.
     */
    override fun execute() {
        fail(ResultCode.CONNECTION_LOSE, null, null)
        advance()
    }

    /**
     * Ends the session as OPERATION_TIMEOUT in the same way.
     */
    override fun onFinish() {
        fail(ResultCode.OPERATION_TIMEOUT, null, null)
        advance()
    }

    override fun logStart() {
        // The base start runs first, then the state is reset to the first check before
        // callback.onItem and the first advance.
        super.logStart()
        state = ImageTransferState.WELDEVIK_INFO_CHECK
        callback.onItem(this)
        advance()
    }

    /**
     * Continues at savedState. blockIndex and imageData are left as they were, so an upload saved
     * in IMAGE_DATA goes on with the next block.
     */
    fun resume() {
        errorCause = null
        status = ResultCode.OK
        state = savedState
        advance()
    }

    /**
     * Only records the request. Nothing happens until advance next runs, after a reply or a
     * timeout.
     */
    override fun cancel() {
        cancelRequested = true
    }

    /**
     * Unlike fail, a non-OK result here sets status directly and leaves errorCause and savedState
     * alone. The following advance then reports the result or carries on at once.
     */
    private fun transition(result: ResultCode, next: ImageTransferState) {
        if (result == ResultCode.OK) {
            state = next
        } else {
            status = result
            state = ImageTransferState.COMPLETED
        }
        advance()
    }

    /**
     * Every reply ends in advance, including one with an unknown service id. A reply that changes
     * no state makes advance repeat the current state's action.
     */
    override fun handleData(byteArray: ByteArray) {
        val packet = ResponsePacket(byteArray)
        if (packet.status == ResultCode.OK) {
            when (packet.serviceId) {
                PrinterCommand.SUPPORT_FUNCTION_INFO -> {
                    val response = DeviceInfoResponse(byteArray)
                    if (response.status == ResultCode.OK) {
                        // infoType tells battery replies from printer-status replies, since both
                        // arrive as SUPPORT_FUNCTION_INFO. Any other infoType leaves the state
                        // unchanged.
                        if (response.infoType == InfoType.BATTERY_INFO) {
                            val info = response.batteryInfo!!
                            // The upload goes on only when hasEnoughPower() is true; otherwise it
                            // fails with LOW_POWER_ERROR.
                            if (info.hasEnoughPower()) {
                                state = ImageTransferState.IMAGE_INFO_COMPARE
                            } else {
                                fail(ResultCode.WELDEVIK_ERROR, StatusCode.LOW_POWER_ERROR, null)
                            }
                        } else if (response.infoType == InfoType.PRINTER_FUNCTION_INFO) {
                            // check printer status before sending print image command
                            val result = response.printerInfo!!.resolveResult(false)
                            if (result == StatusCode.OK) {
                                state = ImageTransferState.GET_PRINTER_HEAD_LIGHT_CORRECT_INFO
                            } else {
                                fail(ResultCode.WELDEVIK_ERROR, result, null)
                            }
                        }
                    } else {
                        fail(ResultCode.WELDEVIK_ERROR, response.weldevikResult, response.errorMessage)
                    }
                }
                PrinterCommand.PRINTER_HEAD_LIGHT_CORRECT_INFO -> {
                    val response = ExtendedStatusResponse(byteArray)
                    if (response.status == ResultCode.OK) {
                        headLightInfo = response
                        state = ImageTransferState.SET_PRINTER_HEAD_LIGHT_CORRECT_SETTINGS
                    } else {
                        fail(ResultCode.WELDEVIK_ERROR, response.weldevikResult, response.errorMessage)
                    }
                }
                // The settings reply is not parsed further. Any OK packet moves on to IMAGE_START.
                PrinterCommand.PRINTER_HEAD_LIGHT_CORRECT_SETTINGS -> {
                    state = ImageTransferState.IMAGE_START
                }
                PrinterCommand.PRINT_IMAGE_DOWNLOAD_START -> {
                    val response = SingleIntResponse(byteArray)
                    if (response.status == ResultCode.OK && response.value != null) {
                        // The device's reply to the start command sets the block length.
                        blockSize = response.value!!
                        val totalBlocks = imageData!!.size / blockSize
                        state = ImageTransferState.IMAGE_DATA
                    } else {
                        fail(ResultCode.WELDEVIK_ERROR, response.weldevikResult, response.errorMessage)
                    }
                }
                PrinterCommand.PRINT_IMAGE_DOWNLOAD_DATA -> {
                    val response = CommandAckResponse(byteArray)
                    if (response.status == ResultCode.OK) {
                        // The state stays IMAGE_DATA, so the following advance sends the next
                        // block. One acknowledgement is awaited per block.
                        state = ImageTransferState.IMAGE_DATA
                    } else {
                        fail(ResultCode.WELDEVIK_ERROR, response.weldevikResult, response.errorMessage)
                    }
                }
                // The device's confirmation of a cancel makes the following advance report
                // CANCELLED.
                PrinterCommand.PRINT_IMAGE_DOWNLOAD_CANCEL -> isCancelled = true
                // The end acknowledgement finishes the upload, and advance then reports status and
                // errorCause.
                PrinterCommand.PRINT_IMAGE_DOWNLOAD_END -> state = ImageTransferState.COMPLETED
                else -> Unit
            }
        } else {
            fail(ResultCode.WELDEVIK_ERROR, packet.weldevikResult, packet.errorMessage)
        }
        advance()
    }
}
