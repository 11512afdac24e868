/*
 * Collects a printer status snapshot in three request-reply rounds: printer function info, print
 * history and battery info. handleData checks each reply, merges its fields into one PrinterStatus
 * and moves the state on, then calls advance to send the next request. At COMPLETED the snapshot
 * goes to callback when status is OK, and the result goes to listener. fail and resume save and
 * restore the state on NOW_PRINTING_ERROR.
 */
package app.weldevik.session

import app.bluetooth.connection.ResponseHandler
import app.bluetooth.connection.ResultCode
import app.device.counters.PrinterStatus
import camera.protocol.InfoType
import camera.protocol.PrinterCommand
import camera.protocol.StatusCode
import com.elsadex.bluetooth.data.ResponsePacket
import com.elsadex.bluetooth.data.command.SupportFunctionInfoCommand
import com.elsadex.bluetooth.data.response.DeviceInfoResponse

internal class PrinterInfoSession(listener: CommandListener,
            private val callback: ResponseHandler<PrinterStatus, PrinterInfoSession>) : WeldevikTask(
        SessionType.PRINTER_INFO,
        listener
    ) {

    /**
     * Request order used by advance. IDLE waits for resume.
     */
    enum class PrinterInfoState {
        PRINTER_STATUS, PRINTER_HISTORY, BATTERY_STATUS, COMPLETED, IDLE
    }

    private var savedState = PrinterInfoState.IDLE
    private var state = PrinterInfoState.PRINTER_STATUS
    /**
     * Replaced by the first reply's PrinterStatus when that reply has one, then updated in place
     * by the two later replies. logStart does not reset it.
     */
    private var printerInfo: PrinterStatus = PrinterStatus()

    private fun advance() {
        when (state) {
            PrinterInfoState.PRINTER_STATUS -> requestPrinterFunctionInfo()
            PrinterInfoState.PRINTER_HISTORY -> sendHistoryRequest()
            PrinterInfoState.BATTERY_STATUS -> requestBatteryInfo()
            PrinterInfoState.COMPLETED -> {
                // The snapshot is delivered only on success, while listener hears the result
                // either way. errorCause is not passed on here.
                if (status == ResultCode.OK) {
                    callback.onRequest(printerInfo)
                }
                listener.onMessage(status, null)
            }
            else -> Unit
        }
    }

    private fun sendHistoryRequest() {
        val packet = SupportFunctionInfoCommand(InfoType.PRINT_HISTORY_INFO)
        listener.sendCommand(packet)
    }

    /**
     * A NOW_PRINTING_ERROR cause saves the state, calls callback.onComplete and parks in IDLE. Any
     * other cause goes to COMPLETED, where advance reports it.
     */
    override fun fail(code: ResultCode, cause: StatusCode?, message: String?) {
        // save session state to continue it later on printing end
        if (cause != null && cause == StatusCode.NOW_PRINTING_ERROR) {
            savedState = state
            callback.onComplete()
            state = PrinterInfoState.IDLE
        } else {
            state = PrinterInfoState.COMPLETED
        }
        super.fail(code, cause, message)
    }

    override fun execute() {
        fail(ResultCode.CONNECTION_LOSE, null, null)
        advance()
    }

    override fun onFinish() {
        fail(ResultCode.OPERATION_TIMEOUT, null, null)
        advance()
    }

    override fun logStart() {
        super.logStart()
        // status is reset to OK on each start, so a session restarted after a failure can deliver
        // its snapshot again.
        status = ResultCode.OK
        state = PrinterInfoState.PRINTER_STATUS
        callback.onResult(this)
        advance()
    }

    fun resume() {
        // resuming from saved state if err was recoverable
        status = ResultCode.OK
        errorCause = null
        state = savedState
        advance()
    }

    override fun handleData(byteArray: ByteArray) {
        val packet = ResponsePacket(byteArray)
        if (packet.status == ResultCode.OK) {
            when (packet.serviceId) {
                PrinterCommand.SUPPORT_FUNCTION_INFO -> handleSupportFunctionInfo(byteArray)
                else -> fail(ResultCode.WELDEVIK_ERROR, null, """
                        Current state: $state received sid: ${packet.serviceId}
                        """.trimIndent()
                )
            }
        } else {
            // Any non-OK reply ends the session as INVALID_RESPONSE, while unknown service ids end
            // it as WELDEVIK_ERROR.
            fail(ResultCode.INVALID_RESPONSE, packet.weldevikResult, packet.errorMessage)
        }
        // When the cause is NOW_PRINTING_ERROR, fail parks the session in IDLE instead, so this
        // advance sends nothing until resume.
        advance()
    }

    /**
     * Chooses the step by the reply's infoType, not by the current state. A reply whose
     * printerInfo or batteryInfo is null still moves the state on and keeps the earlier values.
     */
    private fun handleSupportFunctionInfo(byteArray: ByteArray) {
        val response = DeviceInfoResponse(byteArray)
        if (response.status == ResultCode.OK && response.infoType == InfoType.PRINTER_FUNCTION_INFO) {
            response.printerInfo?.let {
                printerInfo = it
            }
            state = PrinterInfoState.PRINTER_HISTORY
        } else if (response.status == ResultCode.OK && response.infoType == InfoType.PRINT_HISTORY_INFO) {
            // Only temperature and remainingShots come from the history reply. The other fields
            // keep the values from the first reply.
            response.printerInfo?.let {
                printerInfo.temperature = it.temperature
                printerInfo.remainingShots = it.remainingShots
            }
            state = PrinterInfoState.BATTERY_STATUS
        } else if (response.status == ResultCode.OK && response.infoType == InfoType.BATTERY_INFO) {
            response.batteryInfo?.let {
                printerInfo.batteryPercent = it.percent
            }
            state = PrinterInfoState.COMPLETED
        } else {
            // A non-OK reply, or an infoType other than these three, ends the session as
            // WELDEVIK_ERROR.
            fail(ResultCode.WELDEVIK_ERROR, response.weldevikResult, response.errorMessage)
        }
    }

}
