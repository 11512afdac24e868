/*
 * Runs on the UI thread with the final result of a camera log request. On OK it saves the last log
 * date for the camera, logs the firmware version when one is known, runs the completion and then
 * starts camera log analytics from the database. On any other result it runs the completion, first
 * marking the device disconnected when the connection was lost.
 */
package com.elsadex.instaxminiplay.ui

import app.bluetooth.connection.ResultCode
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.analytics.WeldevikAnalytics
import app.bluetooth.connection.AppContext

class CameraLogStatusHandler(
    private val callback: CameraLogCallback,
    private val status: ResultCode
) : Runnable {
    override fun run() {
        if (status == ResultCode.OK) {
            // On OK, device info must be present; if it is null, this throws before the completion
            // runs.
            val deviceInfo = AppContext.getInstance().deviceInfo!!
            val modelAndSerial = deviceInfo.modelAndSerial
            WeldevikApplication.dbContext.saveLastLogDate(modelAndSerial)
            val fwVersion = deviceInfo.fwRevision
            if (fwVersion != null) {
                WeldevikAnalytics.shared.logVersion(fwVersion)
            }
            callback.getCompletion().invoke()
            WeldevikAnalytics.shared.startCameraLog(WeldevikApplication.dbContext)
        } else {
            if (status == ResultCode.CONNECTION_LOSE) {
                // A lost connection clears the connected flag and clears the shown device info.
                WeldevikApplication.isDeviceConnected = false
                callback.getRequester().getActivity().onDeviceInfo(null)
            }
            callback.getCompletion().invoke()
        }
    }
}
