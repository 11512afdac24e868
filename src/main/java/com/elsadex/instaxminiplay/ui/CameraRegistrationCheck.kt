/*
 * Decides whether the camera under key must register again. Only a stored registration date from
 * today stops it; a missing date or an earlier day means it registers.
 */
package com.elsadex.instaxminiplay.ui

import com.elsadex.instaxminiplay.util.AppUtils
import logging.Logger
import java.util.Date

class CameraRegistrationCheck(
    private val key: String,
    private val activity: MainActivity
) : () -> Boolean {
    override fun invoke(): Boolean = shouldRegisterCamera()

    fun shouldRegisterCamera(): Boolean {
        var should = true
        try {
            val timestamp = activity.preferences.getRegistrationDate(key)
            // A camera without a stored date, or registered on another day, registers again
            if (timestamp != null) {
                val currentDate = Date()
                if (AppUtils.isSameDay(timestamp, currentDate)) {
                    should = false
                }
            }
        } catch (e: Exception) {
            // Reaching here leaves should at true, so a failure to read or compare the date leads
            // to registering.
            Logger.info("MainActivity, isCameraShouldRegister" + e.localizedMessage)
        }
        return should
    }
}
