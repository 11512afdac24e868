/*
 * Receives the pieces of a camera log reply. Each piece is copied into the requester's Ref
 * holders, a readable form is appended to the activity's logBuilder, and the totals and date lists
 * are stored in the database. onStatusCode handles device info and the sub-total status,
 * onLogEntry handles one date list chosen by its type, and onMessageText handles the raw hex text.
 * onMessage ends the exchange by posting a CameraLogStatusHandler to the UI thread, and that
 * handler runs the completion.
 */
package com.elsadex.instaxminiplay.ui

import app.bluetooth.connection.AppContext
import app.bluetooth.connection.FilterLogView
import app.bluetooth.connection.ResultCode
import app.device.counters.DateList
import app.device.counters.FramePrintTotals
import app.device.counters.StatusBase
import camera.protocol.DateType
import camera.protocol.StatusCode
import com.elsadex.instaxminiplay.WeldevikApplication
import logging.Logger

class CameraLogCallback(
    private val requester: CameraLogRequester,
    private val completion: () -> Unit
) : FilterLogView {
    /**
     * The status is stored in statusInfo whatever its type, but only a FramePrintTotals is saved
     * to the database and added to the log text.
     */
    override fun onStatusCode(subTotalLogInfo: StatusBase, logProfile: Int) {
        Logger.info("MainActivity,", "onSubTotalLogReceived")
        val deviceInfo = AppContext.getInstance().deviceInfo
        if (deviceInfo != null) {
            requester.getActivity().logBuilder.append(deviceInfo.toString())
        }
        // This newline is appended even when no device info is known.
        requester.getActivity().logBuilder.append("\n")
        requester.getLogProfile().element = logProfile
        requester.getStatusInfo().element = subTotalLogInfo
        if (subTotalLogInfo is FramePrintTotals) {
            WeldevikApplication.dbContext.insertSubTotalLog(subTotalLogInfo)
            requester.getActivity().logBuilder.append(subTotalLogInfo.toString())
        }
    }

    override fun onLogEntry(dateLogInfo: DateList, type: DateType) {
        Logger.info("MainActivity,", "onDateLogReceived $type")
        requester.getActivity().logBuilder.append("\n\n")
        // A type other than these three sets no Ref and adds no heading, but its list is still
        // appended and saved below.
        when (type) {
            DateType.PRINT_DATE -> {
                requester.getPrintDate().element = dateLogInfo
                requester.getActivity().logBuilder.append("Print Date Log")
            }
            DateType.FC_RELEASE_DATE -> {
                requester.getActivity().logBuilder.append("FC Exit Date Log")
                requester.getReleaseDate().element = dateLogInfo
            }
            DateType.SHOOTING_DATE -> {
                requester.getActivity().logBuilder.append("Record Date Log")
                requester.getShootingDate().element = dateLogInfo
            }
            else -> {}
        }
        requester.getActivity().logBuilder.append("\n-----------------------------------")
        requester.getActivity().logBuilder.append(dateLogInfo.toString())
        WeldevikApplication.dbContext.saveDateLog(dateLogInfo, type)
    }

    override fun onMessageText(log: String) {
        requester.getHexData().element = log
        Logger.info("MainActivity,", "onRequestResponseData")
        requester.getActivity().logBuilder.append("\n\nHEX DATA")
        requester.getActivity().logBuilder.append("\n-----------------------------------")
        requester.getActivity().logBuilder.append(log)
    }

    /**
     * The result is handed to the UI thread, where CameraLogStatusHandler acts on it;
     * callbackEvent is not used.
     */
    override fun onMessage(status: ResultCode, callbackEvent: StatusCode?) {
        requester.getActivity().runOnUiThread(CameraLogStatusHandler(this, status))
    }

    fun getRequester(): CameraLogRequester = requester

    fun getCompletion(): () -> Unit = completion
}
