/*
 * Fetches a printer's identity and capabilities as a chain of request/response steps, collecting
 * the answers into one DeviceInfo. The private `step` field holds the stage: logStart resets it
 * and calls advance, which sends the request for that stage. Each reply reaches handleData, which
 * parses it, stores the fields, moves `step` on and calls advance again. Any failure sets `step`
 * to COMPLETED, so the next advance stops sending. At COMPLETED the callback gets the DeviceInfo
 * only if `status` is OK, and the listener is told the outcome in every case.
 */
package app.weldevik.session

import app.bluetooth.connection.ResponseHandler
import app.bluetooth.connection.ResultCode
import app.device.counters.DeviceInfo
import camera.protocol.DeviceInfoType
import camera.protocol.InfoDataType
import camera.protocol.InfoType
import camera.protocol.PrinterCommand
import camera.protocol.PrinterMaker
import camera.protocol.StatusCode
import com.elsadex.bluetooth.data.RequestPacket
import com.elsadex.bluetooth.data.ResponsePacket
import com.elsadex.bluetooth.data.command.DeviceInfoServiceCommand
import com.elsadex.bluetooth.data.command.IdentifyInfoCommand
import com.elsadex.bluetooth.data.command.SupportFunctionInfoCommand
import com.elsadex.bluetooth.data.response.DeviceInfoResponse
import com.elsadex.bluetooth.data.response.FileNameResponse
import com.elsadex.bluetooth.data.response.NameResponse
import com.elsadex.bluetooth.data.response.ShortValueResponse
import com.elsadex.bluetooth.data.response.StatusBytesResponse

class WeldevikInfoSession(listener: CommandListener, weldevikInfoCallback: ResponseHandler<DeviceInfo, WeldevikInfoSession>) : WeldevikTask(SessionType.WELDEVIK_INFO, listener) {

    private val callback = weldevikInfoCallback

    /**
     * Shared by advance, the response handlers and fail; each handler sets the next stage before
     * handleData calls advance.
     */
    private var step: InfoStep = InfoStep.VERSION_INFO
    /**
     * Filled in piece by piece across the steps, and passed to the callback once the chain
     * finishes with an OK status.
     */
    private var info = DeviceInfo()

    /**
     * The six text fields arrive one reply at a time, in the order advance asks for them:
     * manufacturer, model, serial, hardware, firmware and software revision. The software-revision
     * reply leads on to the image support request.
     */
    private fun onDeviceInfo(bs: ByteArray) {
        val deviceInfoResponse = FileNameResponse(bs)
        if (deviceInfoResponse.status == ResultCode.OK) {
            // A null or unlisted type leaves `step` unchanged, so advance sends the same request
            // again.
            deviceInfoResponse.fileType?.let {
                when (it) {
                    DeviceInfoType.MANUFACTURER_NAME -> {
                        info.manufacturerName = deviceInfoResponse.fileName
                        step = InfoStep.MODEL_NUMBER
                    }
                    DeviceInfoType.MODEL_NUMBER -> {
                        info.modelNumber = deviceInfoResponse.fileName
                        step = InfoStep.SERIAL_NUMBER
                    }
                    DeviceInfoType.SERIAL_NUMBER -> {
                        info.serialNumber = deviceInfoResponse.fileName
                        step = InfoStep.HARDWARE_VERSION
                    }
                    DeviceInfoType.HW_REVISION -> {
                        info.hwRevision = deviceInfoResponse.fileName
                        step = InfoStep.FIRMWARE_VERSION
                    }
                    DeviceInfoType.FW_REVISION -> {
                        info.fwRevision = deviceInfoResponse.fileName
                        step = InfoStep.SOFTWARE_VERSION
                    }
                    DeviceInfoType.SW_REVISION -> {
                        info.swRevision = deviceInfoResponse.fileName
                        step = InfoStep.IMAGE_SUPPORT_INFO
                    }
                    else -> {
                    }
                }
            }
        } else {
            fail(ResultCode.INVALID_RESPONSE, deviceInfoResponse.weldevikResult, deviceInfoResponse.errorMessage)
        }
    }

    /**
     * Succeeds only if the reply has an OK status and its info type is IMAGE_SUPPORT_INFO; any
     * other info type counts as invalid. All image fields are copied through a safe call, so a
     * missing block stores nulls without failing.
     */
    private fun onSupportFunctionInfo(bs: ByteArray) {
        val supportInfoResponse = DeviceInfoResponse(bs)
        if (supportInfoResponse.status == ResultCode.OK && supportInfoResponse.infoType == InfoType.IMAGE_SUPPORT_INFO) {
            info.imageWidth = supportInfoResponse.imageSupportInfo?.width
            info.imageHeight = supportInfoResponse.imageSupportInfo?.height
            info.imageQuality = supportInfoResponse.imageSupportInfo?.quality
            info.extFlags = supportInfoResponse.imageSupportInfo?.format
            info.imageFlags = supportInfoResponse.imageSupportInfo?.flags

            // Additional requests for some models
            if (info.modelNumber == "SP-4" || info.modelNumber == "FI019" || info.modelNumber == "BO-22") {
                // For example, model "FI019" goes on to the firmware program number, while any
                // model outside these three finishes here.
                step = InfoStep.FW_PROGRAM_NUMBER
            } else {
                step = InfoStep.COMPLETED
            }
        } else {
            fail(ResultCode.INVALID_RESPONSE, supportInfoResponse.weldevikResult, supportInfoResponse.errorMessage)
        }
    }

    /**
     * First reply of the chain; its contents go into DeviceInfo through updateFrom before the
     * text-field requests start.
     */
    private fun onSupportFunctionAndVersion(bs: ByteArray) {
        val supportVersionResponse = StatusBytesResponse(bs)
        if (supportVersionResponse.status == ResultCode.OK) {
            info.updateFrom(supportVersionResponse)
            step = InfoStep.MANUFACTURE_NAME
        } else {
            fail(ResultCode.INVALID_RESPONSE, supportVersionResponse.weldevikResult, supportVersionResponse.errorMessage)
        }
    }

    /**
     * Sends at most one request per call and returns. The next call comes from handleData when the
     * reply arrives, except at COMPLETED, which reports the result instead.
     */
    private fun advance() {
        when (step) {
            InfoStep.VERSION_INFO -> requestVersionInfo()
            InfoStep.MANUFACTURE_NAME -> sendInfoRequest(DeviceInfoType.MANUFACTURER_NAME)
            InfoStep.MODEL_NUMBER -> sendInfoRequest(DeviceInfoType.MODEL_NUMBER)
            InfoStep.SERIAL_NUMBER -> sendInfoRequest(DeviceInfoType.SERIAL_NUMBER)
            InfoStep.HARDWARE_VERSION -> sendInfoRequest(DeviceInfoType.HW_REVISION)
            InfoStep.FIRMWARE_VERSION -> sendInfoRequest(DeviceInfoType.FW_REVISION)
            InfoStep.SOFTWARE_VERSION -> sendInfoRequest(DeviceInfoType.SW_REVISION)
            InfoStep.IMAGE_SUPPORT_INFO -> requestImageSupportInfo()
            InfoStep.FW_PROGRAM_NUMBER -> requestFwProgramInfo()
            InfoStep.IDENTIFY_PRINTER_HEAD_TYPE -> identifyHeadType()
            InfoStep.COMPLETED -> {
                if (status == ResultCode.OK) {
                    // `status` is set to OK by logStart and passed to the base class fail, so
                    // after any failure the callback is skipped and only the listener hears about
                    // it.
                    callback.onRequest(info)
                }
                listener.onMessage(status, errorCause)
            }
        }
    }

    private fun requestFwProgramInfo() {
        val command = RequestPacket(PrinterCommand.FW_PROGRAM_INFO)
        listener.sendCommand(command)
    }

    private fun requestImageSupportInfo() {
        val command = SupportFunctionInfoCommand(InfoType.IMAGE_SUPPORT_INFO)
        listener.sendCommand(command)
    }

    /**
     * Only model "SP-4" is asked for its head type. Other models, such as "BO-22", skip straight
     * to completion here.
     */
    private fun identifyHeadType() {
        if (info.modelNumber == "SP-4") {
            val command = IdentifyInfoCommand(InfoDataType.LIGHT_PEN_S_OR_N)
            listener.sendCommand(command)
        } else {
            step = InfoStep.COMPLETED
            // Called directly because no request goes out, so no reply would arrive to trigger the
            // next advance.
            advance()
        }
    }

    private fun requestVersionInfo() {
        val command = RequestPacket(PrinterCommand.SUPPORT_FUNCTION_AND_VERSION_INFO)
        listener.sendCommand(command)
    }

    /**
     * `step` is set before the base class records the failure, so whatever calls advance next
     * reports the result and sends nothing more.
     */
    override fun fail(code: ResultCode, cause: StatusCode?, message: String?) {
        step = InfoStep.COMPLETED
        super.fail(code, cause, message)
    }

    override fun execute() {
        fail(ResultCode.CONNECTION_LOSE, null, null)
        advance()
    }

    /**
     * A timeout ends the chain as a failure and reports it at once.
     */
    override fun onFinish() {
        fail(ResultCode.OPERATION_TIMEOUT, null, null)
        advance()
    }

    /**
     * Resets the state before the first request, so a restarted session goes through the whole
     * chain again.
     */
    override fun logStart() {
        super.logStart()
        status = ResultCode.OK
        step = InfoStep.VERSION_INFO
        advance()
    }

    /**
     * The outer packet status is checked first; each handler then re-parses the same bytes as its
     * own response type. A service id that matches no handler fails with the current step and that
     * id in the message.
     */
    override fun handleData(byteArray: ByteArray) {
        val rp = ResponsePacket(byteArray)
        if (rp.status == ResultCode.OK) {
            when (rp.serviceId) {
                PrinterCommand.SUPPORT_FUNCTION_AND_VERSION_INFO -> onSupportFunctionAndVersion(byteArray)
                PrinterCommand.DEVICE_INFO_SERVICE -> onDeviceInfo(byteArray)
                PrinterCommand.SUPPORT_FUNCTION_INFO -> onSupportFunctionInfo(byteArray)
                PrinterCommand.FW_PROGRAM_INFO -> {
                    val resp = ShortValueResponse(byteArray)
                    if (resp.status == ResultCode.OK) {
                        // The next stage sends a request only for "SP-4"; for "FI019" and "BO-22"
                        // it completes at once.
                        info.fwProgramNumber = resp.value
                        step = InfoStep.IDENTIFY_PRINTER_HEAD_TYPE
                    } else {
                        fail(ResultCode.WELDEVIK_ERROR, resp.weldevikResult, resp.errorMessage)
                    }
                }
                PrinterCommand.IDENTIFY_INFORMATION -> {
                    val resp = NameResponse(byteArray)
                    if (resp.status == ResultCode.OK) {
                        // A name starting with "AD" gives FUTABA. Any other name of exactly 14
                        // characters, e.g. "XY123456789012", gives TOHOKU, and every other length
                        // gives FUTABA. A reply of another kind sets no maker but still completes.
                        if (resp.kind == InfoDataType.LIGHT_PEN_S_OR_N) {
                            if (resp.name!!.startsWith("AD")) {
                                info.setPrinterMaker(PrinterMaker.FUTABA)
                            } else {
                                if (resp.name!!.length == 14) {
                                    info.setPrinterMaker(PrinterMaker.TOHOKU)
                                } else {
                                    info.setPrinterMaker(PrinterMaker.FUTABA)
                                }
                            }
                        }
                        step = InfoStep.COMPLETED
                    } else {
                        fail(ResultCode.WELDEVIK_ERROR, resp.weldevikResult, resp.errorMessage)
                    }
                }
                else ->
                    fail(ResultCode.INVALID_RESPONSE, null, "Current state: " + step + " received sid: " + rp.serviceId)
            }
        } else {
            fail(rp.status, rp.weldevikResult, rp.errorMessage)
        }
        // Runs after success and failure alike. It either sends the next request, resends after an
        // unmatched device-info type, or reports at COMPLETED.
        advance()
    }

    private fun sendInfoRequest(type: DeviceInfoType) {
        val command = DeviceInfoServiceCommand(type)
        listener.sendCommand(command)
    }

    /**
     * Declared in request order. Only the last two stages before COMPLETED are skipped, depending
     * on the model number.
     */
    private enum class InfoStep {
        VERSION_INFO,
        MANUFACTURE_NAME,
        MODEL_NUMBER,
        SERIAL_NUMBER,
        HARDWARE_VERSION,
        FIRMWARE_VERSION,
        SOFTWARE_VERSION,
        IMAGE_SUPPORT_INFO,
        FW_PROGRAM_NUMBER,
        IDENTIFY_PRINTER_HEAD_TYPE,
        COMPLETED
    }
}
