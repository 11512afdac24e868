/*
 * Provides the shared base for session tasks. Subclasses start work in execute, take incoming
 * bytes in handleData and close in onFinish. The base records the outcome in status and
 * errorCause. The request helpers send info queries through the listener without returning a
 * reply. checkSupport decides, before work starts, whether the device's reported info allows this
 * task type and whether the client's info versions are new enough.
 */
package app.weldevik.session

import app.bluetooth.connection.ResultCode
import app.device.counters.DeviceInfo
import app.device.counters.PrintCounters
import camera.protocol.InfoType
import camera.protocol.StatusCode
import logging.Logger
import com.elsadex.bluetooth.data.command.SupportFunctionInfoCommand

/**
 * Parent class of Tasks.
 */
abstract class WeldevikTask(val taskType: SessionType, open val listener: CommandListener) {
    /**
     * Set together with status by fail; it stays null on success or when fail is given no cause.
     */
    var errorCause: StatusCode? = null
    var status: ResultCode = ResultCode.OK
    /**
     * Only cancel sets this flag and nothing here clears it; the base class only records it and
     * never reads it.
     */
    var isCancelled: Boolean = false

    abstract fun execute()

    /**
     * The base keeps no buffer between calls, so each subclass handles the byte chunks it
     * receives.
     */
    abstract fun handleData(data: ByteArray)
    open fun logStart() {
        Logger.instance.info("------Task[${taskType.name}] Started----------")
    }
    open fun cancel() {
        isCancelled = true
    }
    abstract fun onFinish()

    /**
     * Overwrites any earlier status and cause, so the last failure recorded wins; an error line is
     * logged only when msg is non-null.
     */
    protected open fun fail(status: ResultCode, cause: StatusCode?, msg: String?) {
        this.status = status
        this.errorCause = cause
        if (msg != null) Logger.instance.error("Task [${taskType.name}] Error: $status $cause $msg")
    }


    /**
     * Returns nothing: this only queues the query on the listener, so any reply has to be handled
     * elsewhere.
     */
    protected fun requestBatteryInfo() {
        listener.sendCommand(SupportFunctionInfoCommand(InfoType.BATTERY_INFO))
    }

    protected fun requestCameraFunctionInfo() {
        listener.sendCommand(SupportFunctionInfoCommand(InfoType.CAMERA_FUNCTION_INFO))
    }

    protected fun requestPrinterFunctionInfo() {
        listener.sendCommand(SupportFunctionInfoCommand(InfoType.PRINTER_FUNCTION_INFO))
    }

    /**
     * Returns the first failure found, checked in order: task capability and model, then each info
     * version, then manufacturer. Once result is not OK, all later checks are skipped.
     */
    protected fun checkSupport(weldevikInfo: DeviceInfo, weldevikClientInfo: PrintCounters): ResultCode {
        // check if task is allowed by any of the supported and some other device info
        var result = ResultCode.OK
        when (taskType) {
            // Both print types share one rule: the print flag must be set and the model must be
            // one of the five listed numbers. A model mismatch returns NOT_SUPPORTED without a log
            // line.
            SessionType.PRINT_IMAGE, SessionType.PRINT_IMAGE_TRANSFER -> {
                if (!weldevikInfo.isPrintFunctionAvailable) {
                    Logger.instance.info("NOT_SUPPORTED ERROR ${weldevikInfo.isPrintFunctionAvailable}")
                    result = ResultCode.NOT_SUPPORTED
                } else if ("HM1" != weldevikInfo.modelNumber &&
                        "SP-4" != weldevikInfo.modelNumber &&
                        "BO-22" != weldevikInfo.modelNumber &&
                        "FI019" != weldevikInfo.modelNumber &&
                        "FI023" != weldevikInfo.modelNumber)
                    result = ResultCode.NOT_SUPPORTED
            }
            SessionType.FRAME_SET -> {
                if (!weldevikInfo.isFrameSetAvailable) {
                    Logger.instance.info("NOT_SUPPORTED ERROR  ${weldevikInfo.isFrameSetAvailable}")
                    result = ResultCode.NOT_SUPPORTED
                } else if ("HM1" != weldevikInfo.modelNumber)
                    result = ResultCode.NOT_SUPPORTED
            }
            SessionType.LIVE_VIEW -> {
                if (!weldevikInfo.isLiveViewAvailable) {
                    Logger.instance.info("NOT_SUPPORTED ERROR  ${weldevikInfo.isLiveViewAvailable}")
                    result = ResultCode.NOT_SUPPORTED
                } else if ("HM1" != weldevikInfo.modelNumber &&
                        "FI019" != weldevikInfo.modelNumber)
                    result = ResultCode.NOT_SUPPORTED
            }
            SessionType.URL_UPLOAD -> {
                if (!weldevikInfo.isUrlUploadAvailable) {
                    Logger.instance.info("NOT_SUPPORTED ERROR  ${weldevikInfo.isUrlUploadAvailable}")
                    result = ResultCode.NOT_SUPPORTED
                } else if ("HM1" != weldevikInfo.modelNumber &&
                        "FI019" != weldevikInfo.modelNumber)
                    result = ResultCode.NOT_SUPPORTED
            }
            // Only the capability flag is checked for this type, whatever the model number.
            SessionType.CAMERA_LOG -> {
                if (!weldevikInfo.isCameraLogAvailable)
                    result = ResultCode.NOT_SUPPORTED
            }
            else -> {
                // no checks for the other task types
            }
        }

        // any client value below the version required by the device means the app must be updated
        if (result == ResultCode.OK && weldevikClientInfo.deviceInfoVersion < weldevikInfo.deviceInfoVersion!!) {
            result = ResultCode.APP_UPDATE_REQUIRED
        }
        if (result == ResultCode.OK && weldevikClientInfo.supportImgInfoVersion < weldevikInfo.supportImgInfoVersion!!) {
            result = ResultCode.APP_UPDATE_REQUIRED
        }
        if (result == ResultCode.OK && weldevikClientInfo.batteryInfoVersion < weldevikInfo.batteryInfoVersion!!) {
            result = ResultCode.APP_UPDATE_REQUIRED
        }
        if (result == ResultCode.OK && weldevikClientInfo.printerFuncInfoVersion < weldevikInfo.printerFuncInfoVersion!!) {
            result = ResultCode.APP_UPDATE_REQUIRED
        }
        if (result == ResultCode.OK && weldevikClientInfo.printerHistoryInfoVersion < weldevikInfo.printerHistoryInfoVersion!!) {
            result = ResultCode.APP_UPDATE_REQUIRED
        }
        if (result == ResultCode.OK && weldevikClientInfo.cameraFuncInfoVersion < weldevikInfo.cameraFuncInfoVersion!!) {
            result = ResultCode.APP_UPDATE_REQUIRED
        }
        if (result == ResultCode.OK && weldevikClientInfo.cameraHistoryInfoVersion < weldevikInfo.cameraHistoryInfoVersion!!) {
            result = ResultCode.APP_UPDATE_REQUIRED
        }

        // Upper-casing makes the substring match case-insensitive. A null manufacturerName reaches
        // !! and throws NullPointerException rather than returning NOT_SUPPORTED.
        if (result == ResultCode.OK && !weldevikInfo.manufacturerName?.uppercase()!!.contains("FUJIFILM")) {
            Logger.instance.info("NOT_SUPPORTED ERROR ${weldevikInfo.manufacturerName} FUJIFILM")
            result = ResultCode.NOT_SUPPORTED
        }
        return result
    }
}
