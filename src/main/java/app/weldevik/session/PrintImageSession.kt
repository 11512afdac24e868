/*
 * Drives the printing of an image already on the device as a state machine, in three steps: a
 * printer status check, the print command, then status polling once a second until the printer is
 * no longer busy. Each reply goes through handleData, which may change the state or call fail, and
 * then always calls advance to send the request for the current state. Progress goes to callback
 * along the way. fail either parks the session in IDLE with the state saved when the cause is
 * NOW_PRINTING_ERROR, or moves it to COMPLETED so that advance reports the result to listener.
 * resume restarts from the saved state.
 */
package app.weldevik.session

import app.bluetooth.connection.DataHandler
import app.bluetooth.connection.ResultCode
import camera.protocol.PrinterCommand
import camera.protocol.StatusCode
import com.elsadex.bluetooth.data.ResponsePacket
import com.elsadex.bluetooth.data.command.PrintImageCommandFactory
import com.elsadex.bluetooth.data.response.ByteValueResponse
import com.elsadex.bluetooth.data.response.DeviceInfoResponse

internal class PrintImageSession(private val callback: DataHandler<PrintImageSession>,
        listener: CommandListener) : WeldevikTask(
        SessionType.PRINT_IMAGE,
        listener
        ) {

    /**
     * Steps in the order advance runs them. COMPLETED reports the result, and IDLE does nothing,
     * so the session waits for resume.
     */
    enum class PrintState {
        PRINTER_INFO_1, PRINT_COMMAND, PRINTER_INFO_2, COMPLETED, IDLE
    }

    /**
     * Set from the print command's reply and never below 1. PRINTER_INFO_2 is only reached after
     * it is set, so the progress division in advance always has a positive divisor.
     */
    private var totalPages = 0
    /**
     * Number of status polls made so far. logStart does not reset it.
     */
    private var printedCount = 0
    /**
     * State that resume returns to. It stays IDLE until a NOW_PRINTING_ERROR failure, so calling
     * resume before one does nothing.
     */
    private var savedState = PrintState.IDLE
    private var state = PrintState.PRINTER_INFO_1

    /**
     * Returning true lets a non-OK reply pass the checks in handleData and
     * handleSupportFunctionInfo. The state then stays PRINTER_INFO_2, and advance polls again.
     */
    private fun isRecoverablePrintError(cause: StatusCode?): Boolean {
        // while polling after the print command, the device may still report NOW_PRINTING_ERROR
        return state == PrintState.PRINTER_INFO_2 &&
                cause == StatusCode.NOW_PRINTING_ERROR
    }
    /**
     * Runs the action for the current state. It is called after every reply, failure and start,
     * and sends at most one request per call.
     */
    private fun advance() {
        // A cancelled session reports CANCELLED and sends nothing further, whatever its state.
        if (isCancelled) {
            listener.onMessage(ResultCode.CANCELLED, null)
            return
        }
        when (state) {
            PrintState.PRINTER_INFO_1 -> requestPrinterFunctionInfo()
            PrintState.PRINT_COMMAND -> {
                callback.onProgress(0)
                sendPrintCommand() 
            }
            PrintState.PRINTER_INFO_2  -> {
                // estimate progress from the number of status polls
                val progress = maxOf(0, (printedCount++ * 100) / totalPages)
                // Example with totalPages 4: successive polls report 0, 25, 50 and 75, then 99
                // from the fifth poll on, because 100 is kept for COMPLETED.
                callback.onProgress(minOf(99, progress))
                // Blocks the calling thread for one second between polls, which sets the polling
                // rate.
                Thread.sleep(1000)
                requestPrinterFunctionInfo()
            }
            PrintState.COMPLETED -> {
                callback.onProgress(100)
                // Reports the result held in status and errorCause, which resume resets to OK and
                // null.
                listener.onMessage(status, errorCause)
            }
            else -> Unit
        }
    }

    private fun sendPrintCommand() {
        val packet = PrintImageCommandFactory.createPrintImage()
        listener.sendCommand(packet)
    }

    /**
     * A NOW_PRINTING_ERROR cause saves the current state and goes to IDLE, so the following
     * advance sends nothing until resume. For example, a failed check in PRINTER_INFO_1 saves
     * PRINTER_INFO_1, and resume repeats that check. Any other cause goes to COMPLETED, so the
     * next advance reports the failure.
     */
    override fun fail(code: ResultCode, cause: StatusCode?, message: String?) {
        // save session state to continue it later on printing end
        if (cause != null && cause == StatusCode.NOW_PRINTING_ERROR) {
            savedState = state
            callback.onFinished()
            state = PrintState.IDLE
        } else {
            state = PrintState.COMPLETED
        }
        super.fail(code, cause, message)
    }

    /**
     * Ends the session as CONNECTION_LOSE: the null cause takes fail to COMPLETED, and advance
     * reports it.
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

    /**
     * Every start begins with the printer status check, and callback.onItem receives the session
     * before the first request goes out.
     */
    override fun logStart() {
        state = PrintState.PRINTER_INFO_1
        callback.onItem(this)
        advance()
    }

    fun resume() {
        // resuming from saved state if err was recoverable
        status = ResultCode.OK
        errorCause = null
        // If no recoverable failure has happened, savedState is IDLE and advance has nothing to
        // do.
        state = savedState
        advance()
    }

    /**
     * Every reply ends in advance, so the next request follows directly from whatever state the
     * handlers leave.
     */
    override fun handleData(byteArray: ByteArray) {
        val packet = ResponsePacket(byteArray)
        if (packet.status != ResultCode.OK &&
            !isRecoverablePrintError(packet.weldevikResult)) {
            fail(ResultCode.WELDEVIK_ERROR, packet.weldevikResult, packet.errorMessage)
        } else {
            when (packet.serviceId) {
                PrinterCommand.SUPPORT_FUNCTION_INFO -> handleSupportFunctionInfo(byteArray, packet)
                PrinterCommand.PRINT_IMAGE -> handlePrintImage(byteArray)
                else -> fail(ResultCode.WELDEVIK_ERROR, null, """
                            Current state: $state received sid: ${packet.serviceId}
                            """.trimIndent()
                )
            }
        }
        advance()
    }

    /**
     * The first reply is checked in PRINTER_INFO_1. Any later reply is treated as a poll result.
     */
    private fun handleSupportFunctionInfo(byteArray: ByteArray, packet: ResponsePacket) {
        val response = DeviceInfoResponse(byteArray)
        if (response.status != ResultCode.OK &&
            !isRecoverablePrintError(response.weldevikResult)) {
            fail(ResultCode.WELDEVIK_ERROR, response.weldevikResult, response.errorMessage)
            return
        }
        if (state == PrintState.PRINTER_INFO_1) {
            // check printer status before sending print image command
            val result = response.printerInfo!!.resolveResult(false)
            if (result == StatusCode.OK) {
                state = PrintState.PRINT_COMMAND
            } else {
                fail(ResultCode.WELDEVIK_ERROR, result, null)
            }
            return
        }
        // A non-OK packet that reaches this point is the NOW_PRINTING_ERROR allowed by
        // isRecoverablePrintError. The state therefore stays PRINTER_INFO_2, and polling goes on.
        if (packet.status == ResultCode.OK) {
            // check if printing finished during polling status
            val result = response.printerInfo!!.resolveResult(true)
            // PRINTER_BUSY is accepted while polling; the session completes only once
            // isPrinterBusy returns false.
            if (result == StatusCode.OK || result == StatusCode.PRINTER_BUSY) {
                // While the printer is busy the state stays PRINTER_INFO_2, so advance waits a
                // second and polls again.
                if (!response.printerInfo!!.isPrinterBusy) {
                    state = PrintState.COMPLETED
                }
            } else {
                fail(ResultCode.WELDEVIK_ERROR, result, null)
            }
        }
    }

    private fun handlePrintImage(byteArray: ByteArray) {
        val response = ByteValueResponse(byteArray)
        if (response.status == ResultCode.OK) {
            // maxOf keeps the divisor at 1 when the reply reports 0 or less. A null value makes
            // the !! throw.
            totalPages = maxOf(1, response.value!!)
            state = PrintState.PRINTER_INFO_2
        } else {
            fail(ResultCode.WELDEVIK_ERROR, response.weldevikResult, response.errorMessage)
        }
    }
}
