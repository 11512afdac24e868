/*
 * Decides whether to fetch the camera log. The answer is yes unless the database holds a last log
 * date from today for this camera's model and serial and the fetch-every-time preference is off.
 * For example, a last log from yesterday gives true, and one from today with the preference off
 * gives false.
 */
package com.elsadex.instaxminiplay.ui

import app.bluetooth.connection.AppContext
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.util.AppUtils
import logging.Logger
import java.util.Date

class CameraLogNeedsFetchCheck(private val activity: MainActivity) : () -> Boolean {
    override fun invoke(): Boolean = shouldGetCameraLog()

    fun shouldGetCameraLog(): Boolean {
        var should = false
        try {
            val db = WeldevikApplication.dbContext
            val deviceInfo = AppContext.getInstance().deviceInfo!!
            val modelAndSerial = deviceInfo.modelAndSerial
            val timestamp = db.getLastLogDate(modelAndSerial)
            should = true
            if (timestamp != null && !activity.preferences.shouldGetCameraLogOnEveryTime()) {
                val currentDate = Date()
                if (AppUtils.isSameDay(timestamp, currentDate)) {
                    should = false
                }
            }
        } catch (e: Exception) {
            Logger.info("MainActivity, isCameraLogShouldGet" + e.localizedMessage)
            should = true
        }
        return should
    }
}
