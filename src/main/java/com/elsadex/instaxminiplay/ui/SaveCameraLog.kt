/*
 * Writes a camera log to storage. It builds a report from the log text, the current time and the
 * log profile, names the file from that same time, writes it with StorageHelper and then runs the
 * completion.
 */
package com.elsadex.instaxminiplay.ui

import com.elsadex.instaxminiplay.util.AppUtils
import com.elsadex.instaxminiplay.util.StorageHelper
import kotlin.jvm.internal.Ref
import logging.Logger
import java.util.Date

class SaveCameraLog(
    private val activity: MainActivity,
    private val logProfile: Ref.IntRef
) : (String, () -> Unit) -> Unit {
    override fun invoke(log: String, completion: () -> Unit) {
        Logger.info("MainActivity,", "Save CameraLog")
        val date = Date()
        // logProfile is read at call time, so later changes to the shared IntRef apply.
        val logReport = AppUtils.buildLogReport(log, date, logProfile.element)
        val fileName = AppUtils.createLogFileName(date)
        StorageHelper.writeCameraLog(activity, logReport, fileName)
        completion()
    }
}
