/*
 * Pulls several camera logs over a request/response link, one request at a time, and hands each
 * parsed log to a FilterLogView. progressAndWait turns the current SyncState into the next
 * outgoing request. handleData parses each reply, stores totals and bytes in the shared fields,
 * and picks the next state before calling progressAndWait again. The sequence runs through
 * subtotals, then camera settings (skipped for model HM1), then shooting, FC release and print
 * dates, then shooting and print filters (only for model FI019). Every request and response is
 * also logged as hex text, which is delivered with the final status once the state reaches
 * COMPLETED.
 */
package app.weldevik.session

import app.bluetooth.connection.FilterLogView
import app.bluetooth.connection.ResultCode
import app.device.counters.CodeList
import app.device.counters.DateList
import app.device.counters.DeviceInfo
import app.device.counters.FilterPrintTotals
import app.device.counters.FramePrintTotals
import app.device.counters.PrintCounters
import app.device.counters.SettingsLog
import camera.protocol.DateType
import camera.protocol.FavoriteSettingType
import camera.protocol.FilterType
import camera.protocol.PrinterCommand
import camera.protocol.StatusCode
import com.elsadex.bluetooth.data.RequestPacket
import com.elsadex.bluetooth.data.ResponsePacket
import com.elsadex.bluetooth.data.command.CameraSettingsGetCommand
import com.elsadex.bluetooth.data.command.LogCommandFactory
import com.elsadex.bluetooth.data.response.CameraSettingResponse
import com.elsadex.bluetooth.data.response.ChunkDataResponse
import com.elsadex.bluetooth.data.response.CountStatusResponse
import com.elsadex.bluetooth.data.response.ImageDataResponse
import com.elsadex.bluetooth.data.response.ModeStatusResponse
import com.elsadex.bluetooth.data.response.RawDataResponse
import com.elsadex.bluetooth.data.response.ShootingCounterResponse
import com.elsadex.bluetooth.data.response.ShootingDateResponse
import com.elsadex.bluetooth.data.response.TripleIntResponse

/**
 * Runs as a WeldevikTask of type CAMERA_LOG. logStart must be called first, and after that each
 * device reply has to be passed to handleData so the session can advance.
 */
class CameraLogSession(
    private val weldevikInfo: DeviceInfo,
    private val weldevikClientInfo: PrintCounters,
    private val callback: FilterLogView,
    processListener: CommandListener
) : WeldevikTask(SessionType.CAMERA_LOG, processListener) {

    /**
     * Collects a hex transcript of every request and response. logStart clears it, and the
     * COMPLETED step delivers it once.
     */
    private val logBuilder = StringBuilder()
    private var state = SyncState.WELDEVIK_INFO_CHECK
    /**
     * entrySize, totalSize and index are reset by each START reply and drive the data loops.
     * Requests continue while entrySize * index stays below totalSize.
     */
    private var entrySize = 0
    private var totalSize = 0
    private var index = 0
    /**
     * Log profile reported by the subtotal start reply. It is passed along both with the HM1
     * subtotal record and with the settings record.
     */
    private var logProfile = 0
    /**
     * Bytes of the log currently being downloaded. Every DATA reply appends to it and each START
     * reply clears it, so one log's bytes are not mixed with the next one's.
     */
    private var dataBytes = ArrayList<Byte>()
    /**
     * Subtotal record for models other than HM1. It is kept from the subtotal clear reply until
     * the favorite setting reply, where it is delivered with its settings attached.
     */
    private var settingsRecord: FilterPrintTotals? = null

    /**
     * Each log goes through START, DATA and CLEAR states, and DATA repeats until its loop ends.
     * COMPLETED is both the normal end and the state every failure jumps to.
     */
    private enum class SyncState {
        WELDEVIK_INFO_CHECK,
        GET_SUBTOTAL_START,
        GET_SUBTOTAL_DATA,
        GET_SUBTOTAL_CLEAR,
        GET_CAMERA_SETTINGS_EXPERIENCE,
        GET_CAMERA_FAVORITE_SETTING,
        GET_SHOOTING_DATE_START,
        GET_SHOOTING_DATE_DATA,
        GET_SHOOTING_DATE_CLEAR,
        GET_FC_RELEASE_DATE_START,
        GET_FC_RELEASE_DATE_DATA,
        GET_FC_RELEASE_DATE_CLEAR,
        GET_PRINT_DATE_START,
        GET_PRINT_DATE_DATA,
        GET_PRINT_DATE_CLEAR,
        GET_SHOOTING_FILTER_START,
        GET_SHOOTING_FILTER_DATA,
        GET_SHOOTING_FILTER_CLEAR,
        GET_PRINT_FILTER_START,
        GET_PRINT_FILTER_DATA,
        GET_PRINT_FILTER_CLEAR,
        COMPLETED
    }

    /**
     * Setting COMPLETED first means the progressAndWait call that follows a failure reports the
     * result instead of sending another request.
     */
    override fun fail(code: ResultCode, weldevikResult: StatusCode?, message: String?) {
        state = SyncState.COMPLETED
        super.fail(code, weldevikResult, message)
    }

    /**
     * Resets status, state and the log text so the session can be started again. progressAndWait
     * runs the support check, and if that passes it sends the first request.
     */
    override fun logStart() {
        super.logStart()
        status = ResultCode.OK
        logBuilder.setLength(0)
        state = SyncState.WELDEVIK_INFO_CHECK
        progressAndWait()
    }

    override fun execute() {
        // A lost connection is recorded as CONNECTION_LOSE. Because fail sets COMPLETED,
        // progressAndWait then delivers the transcript and the failure status.
        fail(ResultCode.CONNECTION_LOSE, null, null)
        progressAndWait()
    }

    override fun onFinish() {
        // Follows the same path as a lost connection, but the result is reported as
        // OPERATION_TIMEOUT.
        fail(ResultCode.OPERATION_TIMEOUT, null, null)
        progressAndWait()
    }

    override fun handleData(byteArray: ByteArray) {
        // The outer packet is parsed only to read its status and serviceId. Each branch then
        // re-parses the same bytes with the response class that matches that service.
        val packet = ResponsePacket(byteArray)
        logBuilder.append("\nResponse:")
        // Each byte is written as two uppercase hex digits and a space, so the bytes 0x01 0xA0
        // appear as "01 A0 ".
        byteArray.forEach { logBuilder.append(String.format("%02X ", it)) }
        logBuilder.append("\n")

        // A failed outer status is reported as is. Failures inside a typed response are reported
        // as WELDEVIK_ERROR.
        if (packet.status == ResultCode.OK) {
            when (packet.serviceId) {
                PrinterCommand.CAMERA_LOG_SUBTOTAL_START -> {
                    // Resets the data loop for the subtotal log. Example: totalSize 100 and
                    // entrySize 32 lead to data requests for index 0 to 3, after which 4 * 32 =
                    // 128 reaches the total and the clear request follows.
                    val resp = TripleIntResponse(byteArray)
                    if (resp.status == ResultCode.OK) {
                        totalSize = resp.totalSize
                        entrySize = resp.entrySize
                        index = 0
                        dataBytes.clear()
                        logProfile = resp.logProfile
                        state = SyncState.GET_SUBTOTAL_DATA
                    } else {
                        fail(ResultCode.WELDEVIK_ERROR, resp.weldevikResult, resp.errorMessage)
                    }
                }

                PrinterCommand.CAMERA_LOG_SUBTOTAL_DATA -> {
                    val resp = RawDataResponse(byteArray)
                    if (resp.status == ResultCode.OK) {
                        // Blocks are appended in arrival order. The state stays on
                        // GET_SUBTOTAL_DATA, so the next call either requests the following index
                        // or moves on to the clear step.
                        dataBytes.addAll(resp.block!!.toList())
                        state = SyncState.GET_SUBTOTAL_DATA
                    } else {
                        fail(ResultCode.WELDEVIK_ERROR, resp.weldevikResult, resp.errorMessage)
                    }
                }

                // This branch parses no typed response. Once the outer status is OK, the collected
                // subtotal bytes are turned into a record.
                PrinterCommand.CAMERA_LOG_SUBTOTAL_CLEAR -> {
                    // Model HM1 skips the camera settings requests
                    if (weldevikInfo.modelNumber == "HM1") {
                        // HM1 gets its frame totals delivered here together with logProfile, then
                        // goes straight to the shooting dates.
                        val record = FramePrintTotals(dataBytes, logProfile)
                        callback.onStatusCode(record, logProfile)
                        state = SyncState.GET_SHOOTING_DATE_START
                    } else {
                        // Other models keep this record unsent until both settings replies have
                        // been applied to it.
                        settingsRecord = FilterPrintTotals(dataBytes)
                        state = SyncState.GET_CAMERA_SETTINGS_EXPERIENCE
                    }
                }

                PrinterCommand.CAMERA_SETTINGS_GET -> {
                    val resp = CameraSettingResponse(byteArray)
                    if (resp.status == ResultCode.OK) {
                        // The first settings reply creates the SettingsLog and attaches it to the
                        // held record. Any other type is treated as the second reply: it is
                        // applied to the same log, and the complete record is delivered before the
                        // date logs start.
                        if (resp.type == FavoriteSettingType.EXPERIENCE_IN_SETTING_FAVORITES) {
                            state = SyncState.GET_CAMERA_FAVORITE_SETTING
                            val record = SettingsLog()
                            record.applyResponse(resp)
                            settingsRecord?.settingsLog = record
                        } else {
                            settingsRecord?.settingsLog?.also { it.applyResponse(resp) }
                            callback.onStatusCode(settingsRecord!!, logProfile)
                            state = SyncState.GET_SHOOTING_DATE_START
                        }
                    } else {
                        fail(ResultCode.WELDEVIK_ERROR, resp.weldevikResult, resp.errorMessage)
                    }
                }

                PrinterCommand.CAMERA_LOG_DATE_START -> {
                    // One START handler serves all three date logs. The date type in the reply,
                    // not the request that was sent, picks which DATA state follows.
                    val datePacket = ShootingCounterResponse(byteArray)
                    if (datePacket.status == ResultCode.OK) {
                        totalSize = datePacket.totalSize
                        entrySize = datePacket.entrySize
                        index = 0
                        dataBytes.clear()
                        state = when (datePacket.dateType) {
                            DateType.SHOOTING_DATE -> SyncState.GET_SHOOTING_DATE_DATA
                            DateType.FC_RELEASE_DATE -> SyncState.GET_FC_RELEASE_DATE_DATA
                            DateType.PRINT_DATE -> SyncState.GET_PRINT_DATE_DATA
                        }
                    } else {
                        fail(ResultCode.WELDEVIK_ERROR, datePacket.weldevikResult, datePacket.errorMessage)
                    }
                }

                PrinterCommand.CAMERA_LOG_DATE_DATA -> {
                    val resp = ImageDataResponse(byteArray)
                    if (resp.status == ResultCode.OK) {
                        // The state is left unchanged, so the same date DATA state asks for the
                        // next index or ends the loop.
                        dataBytes.addAll(resp.imageData!!.toList())
                    } else {
                        fail(ResultCode.WELDEVIK_ERROR, resp.weldevikResult, resp.errorMessage)
                    }
                }

                // By the time this reply arrives, progressAndWait has already parsed and delivered
                // the date list. This reply only selects the next log, in the order shooting, then
                // FC release, then print dates.
                PrinterCommand.CAMERA_LOG_DATE_CLEAR -> {
                    val resp = ShootingDateResponse(byteArray)
                    if (resp.status == ResultCode.OK) {
                        state = when (resp.dateType) {
                            DateType.SHOOTING_DATE -> SyncState.GET_FC_RELEASE_DATE_START
                            DateType.FC_RELEASE_DATE -> SyncState.GET_PRINT_DATE_START
                            // Only model FI019 continues with the filter logs
                            DateType.PRINT_DATE -> if (weldevikInfo.modelNumber != "FI019")
                                SyncState.COMPLETED else SyncState.GET_SHOOTING_FILTER_START
                        }
                    } else {
                        fail(ResultCode.WELDEVIK_ERROR, resp.weldevikResult, resp.errorMessage)
                    }
                }

                PrinterCommand.CAMERA_LOG_FILTER_START -> {
                    // Uses the same data loop fields as the other logs. The reply's mode picks
                    // either the shooting or the print filter DATA state.
                    val resp = CountStatusResponse(byteArray)
                    if (resp.status == ResultCode.OK) {
                        totalSize = resp.totalSize
                        entrySize = resp.entrySize
                        index = 0
                        dataBytes.clear()
                        state = when (resp.mode) {
                            FilterType.SHOOTING_FILTER -> SyncState.GET_SHOOTING_FILTER_DATA
                            FilterType.PRINTING_FILTER -> SyncState.GET_PRINT_FILTER_DATA
                            else -> {
                                // An unknown mode fails with INVALID_RESPONSE. fail already sets
                                // COMPLETED, and this branch also returns COMPLETED, so the
                                // assignment keeps that state.
                                fail(
                                    ResultCode.INVALID_RESPONSE,
                                    null,
                                    "Filter type: ${resp.mode} received sid: ${packet.serviceId}"
                                )
                                SyncState.COMPLETED
                            }
                        }
                    } else {
                        fail(ResultCode.WELDEVIK_ERROR, resp.weldevikResult, resp.errorMessage)
                    }
                }

                PrinterCommand.CAMERA_LOG_FILTER_DATA -> {
                    val resp = ChunkDataResponse(byteArray)
                    if (resp.status == ResultCode.OK) {
                        // As with the date data, the state stays on the current filter DATA state.
                        dataBytes.addAll(resp.chunk!!.toList())
                    } else {
                        fail(ResultCode.WELDEVIK_ERROR, resp.weldevikResult, resp.errorMessage)
                    }
                }

                PrinterCommand.CAMERA_LOG_FILTER_CLEAR -> {
                    val resp = ModeStatusResponse(byteArray)
                    if (resp.status == ResultCode.OK) {
                        // The shooting filter is followed by the print filter. A clear reply for
                        // any other mode ends the session normally.
                        state = when (resp.mode) {
                            FilterType.SHOOTING_FILTER -> SyncState.GET_PRINT_FILTER_START
                            else -> SyncState.COMPLETED
                        }
                    } else {
                        fail(ResultCode.WELDEVIK_ERROR, resp.weldevikResult, resp.errorMessage)
                    }
                }

                else -> {
                    // A service id with no handler here ends the session with INVALID_RESPONSE,
                    // and the message names the state the session was in.
                    fail(
                        ResultCode.INVALID_RESPONSE,
                        null,
                        "Current state: $state received sid: ${packet.serviceId}"
                    )
                }
            }
        } else {
            fail(packet.status, packet.weldevikResult, packet.errorMessage)
        }

        // Runs after every reply, including failures, so the session either sends its next request
        // or, in COMPLETED, reports its result.
        progressAndWait()
    }

    /**
     * Sends at most one request per call and then returns to wait for handleData. Only the states
     * that need no device round trip recurse: the support check and a finished data loop.
     */
    private fun progressAndWait() {
        when (state) {
            SyncState.WELDEVIK_INFO_CHECK -> {
                // An unsupported device sets status directly rather than through fail. The
                // recursive call then reaches COMPLETED and reports that status.
                val result = checkSupport(weldevikInfo, weldevikClientInfo)
                if (result == ResultCode.OK) {
                    state = SyncState.GET_SUBTOTAL_START
                } else {
                    status = result
                    state = SyncState.COMPLETED
                }

                progressAndWait()
            }

            SyncState.GET_SUBTOTAL_START -> {
                requestSubtotalStart()
            }

            SyncState.GET_SUBTOTAL_DATA -> {
                requestSubtotalData()
            }

            SyncState.GET_SUBTOTAL_CLEAR -> {
                requestSubtotalClear()
            }

            SyncState.GET_CAMERA_SETTINGS_EXPERIENCE -> {
                requestSettings(FavoriteSettingType.EXPERIENCE_IN_SETTING_FAVORITES)
            }

            SyncState.GET_CAMERA_FAVORITE_SETTING -> {
                requestSettings(FavoriteSettingType.FAVORITE_SETTING)
            }

            SyncState.GET_SHOOTING_DATE_START -> {
                requestShootingDateStart()
            }

            SyncState.GET_SHOOTING_DATE_DATA -> {
                requestShootingDateData()
            }

            SyncState.GET_SHOOTING_DATE_CLEAR -> {
                // The date list is built from the collected bytes and delivered before the clear
                // request is sent. dataBytes is left as is until the next START reply clears it.
                val records = DateList(dataBytes)
                callback.onLogEntry(records, DateType.SHOOTING_DATE)
                requestShootingDateClear()
            }

            SyncState.GET_FC_RELEASE_DATE_START -> {
                requestFcReleaseDateStart()
            }

            SyncState.GET_FC_RELEASE_DATE_DATA -> {
                requestFcReleaseDateData()
            }

            SyncState.GET_FC_RELEASE_DATE_CLEAR -> {
                val records = DateList(dataBytes)
                callback.onLogEntry(records, DateType.FC_RELEASE_DATE)
                requestFcReleaseDateClear()
            }

            SyncState.GET_PRINT_DATE_START -> {
                requestPrintDateStart()
            }

            SyncState.GET_PRINT_DATE_DATA -> {
                requestPrintDateData()
            }

            SyncState.GET_PRINT_DATE_CLEAR -> {
                val records = DateList(dataBytes)
                callback.onLogEntry(records, DateType.PRINT_DATE)
                requestPrintDateClear()
            }

            SyncState.GET_SHOOTING_FILTER_START -> {
                requestShootingFilterStart()
            }

            SyncState.GET_SHOOTING_FILTER_DATA -> {
                requestShootingFilterData()
            }

            SyncState.GET_SHOOTING_FILTER_CLEAR -> {
                // Filter logs are parsed as a CodeList and delivered before their clear request,
                // in the same way as the date logs.
                val records = CodeList(dataBytes)
                callback.onFilterLog(records, FilterType.SHOOTING_FILTER)
                requestShootingFilterClear()
            }

            SyncState.GET_PRINT_FILTER_START -> {
                requestPrintFilterStart()
            }

            SyncState.GET_PRINT_FILTER_DATA -> {
                requestPrintFilterData()
            }

            SyncState.GET_PRINT_FILTER_CLEAR -> {
                val records = CodeList(dataBytes)
                callback.onFilterLog(records, FilterType.PRINTING_FILTER)
                requestPrintFilterClear()
            }

            SyncState.COMPLETED -> {
                // Delivers the whole transcript first, then gives the final status and error cause
                // to the listener. Nothing is sent, so the session stops here until logStart is
                // called again.
                val message = logBuilder.toString()
                callback.onMessageText(message)
                listener.onMessage(status, errorCause)
            }
        }
    }

    private fun sendRequest(packet: RequestPacket) {
        // The request is handed to the listener before it is written to the transcript.
        listener.sendCommand(packet)

        val bytes = packet.toBytes()
        // Request entries end without a newline. The next response entry begins with its own
        // newline.
        logBuilder.append("\nRequest:")
        bytes.forEach { logBuilder.append(String.format("%02X ", it)) }
    }

    /**
     * The type selects which of the two settings replies the device returns. handleData relies on
     * that type to tell the first reply from the second.
     */
    private fun requestSettings(type: FavoriteSettingType) {
        val packet = CameraSettingsGetCommand(type)
        sendRequest(packet)
    }

    private fun requestShootingFilterClear() {
        val packet = LogCommandFactory.shootingFilterClear()
        sendRequest(packet)
    }

    private fun requestShootingFilterData() {
        // This is the data loop shared by all five logs: it compares the bytes covered so far,
        // entrySize * index, with totalSize. When totalSize is 0, no data request is sent and the
        // clear step follows at once.
        if (entrySize * index >= totalSize) {
            state = SyncState.GET_SHOOTING_FILTER_CLEAR
            progressAndWait()
        } else {
            val packet = LogCommandFactory.shootingFilterData(index)
            // index is incremented after the packet is built, so the first data request carries
            // index 0.
            index++
            sendRequest(packet)
        }
    }

    private fun requestShootingFilterStart() {
        val packet = LogCommandFactory.shootingFilterStart()
        sendRequest(packet)
    }

    private fun requestSubtotalClear() {
        val packet = LogCommandFactory.subtotalClear()
        sendRequest(packet)
    }

    private fun requestSubtotalData() {
        // Same loop as the filter logs. On reaching the total it moves to GET_SUBTOTAL_CLEAR,
        // whose progressAndWait step sends the clear request.
        if (entrySize * index >= totalSize) {
            state = SyncState.GET_SUBTOTAL_CLEAR
            progressAndWait()
        } else {
            val packet = LogCommandFactory.subtotalData(index)
            index++
            sendRequest(packet)
        }
    }

    private fun requestSubtotalStart() {
        val packet = LogCommandFactory.subtotalStart()
        sendRequest(packet)
    }

    private fun requestFcReleaseDateClear() {
        val packet = LogCommandFactory.fcReleaseDateClear()
        sendRequest(packet)
    }

    private fun requestFcReleaseDateData() {
        // Ending this loop moves to GET_FC_RELEASE_DATE_CLEAR, where the FC release date list is
        // delivered before the clear request.
        if (entrySize * index >= totalSize) {
            state = SyncState.GET_FC_RELEASE_DATE_CLEAR
            progressAndWait()
        } else {
            val packet = LogCommandFactory.fcReleaseDateData(index)
            index++
            sendRequest(packet)
        }
    }

    private fun requestFcReleaseDateStart() {
        val packet = LogCommandFactory.fcReleaseDateStart()
        sendRequest(packet)
    }

    private fun requestPrintDateClear() {
        val packet = LogCommandFactory.printDateClear()
        sendRequest(packet)
    }

    private fun requestPrintDateData() {
        // Ending this loop moves to GET_PRINT_DATE_CLEAR. The clear reply that follows either ends
        // the session or, for FI019, starts the filter logs.
        if (entrySize * index >= totalSize) {
            state = SyncState.GET_PRINT_DATE_CLEAR
            progressAndWait()
        } else {
            val packet = LogCommandFactory.printDateData(index)
            index++
            sendRequest(packet)
        }
    }

    private fun requestPrintDateStart() {
        val packet = LogCommandFactory.printDateStart()
        sendRequest(packet)
    }

    private fun requestPrintFilterClear() {
        val packet = LogCommandFactory.printingFilterClear()
        sendRequest(packet)
    }

    private fun requestPrintFilterData() {
        // After this loop, the print filter list is delivered and cleared. The clear reply for any
        // mode other than the shooting filter then completes the session.
        if (entrySize * index >= totalSize) {
            state = SyncState.GET_PRINT_FILTER_CLEAR
            progressAndWait()
        } else {
            val packet = LogCommandFactory.printingFilterData(index)
            index++
            sendRequest(packet)
        }
    }

    private fun requestPrintFilterStart() {
        val packet = LogCommandFactory.printingFilterStart()
        sendRequest(packet)
    }

    private fun requestShootingDateClear() {
        val packet = LogCommandFactory.shootingDateClear()
        sendRequest(packet)
    }

    private fun requestShootingDateData() {
        // Ending this loop moves to GET_SHOOTING_DATE_CLEAR, where the shooting date list is
        // delivered before the clear request.
        if (entrySize * index >= totalSize) {
            state = SyncState.GET_SHOOTING_DATE_CLEAR
            progressAndWait()
        } else {
            val packet = LogCommandFactory.shootingDateData(index)
            index++
            sendRequest(packet)
        }
    }

    private fun requestShootingDateStart() {
        val packet = LogCommandFactory.shootingDateStart()
        sendRequest(packet)
    }
}
