/*
 * Handles the reply to a camera info save: only a ResultCode.OK result calls setRegistrationDate
 * with the key, and any other result changes nothing.
 */
package com.elsadex.instaxminiplay.ui

import com.elsadex.instaxminiplay.server.ApiCallback
import com.elsadex.instaxminiplay.util.ResultCode

class CameraInfoSaveCallback(
    private val key: String,
    private val activity: MainActivity
) : ApiCallback {
    override fun onResult(status: ResultCode, errorCode: Int?, data: String) {
        if (status == ResultCode.OK) {
            activity.preferences.setRegistrationDate(key)
        }
    }
}
