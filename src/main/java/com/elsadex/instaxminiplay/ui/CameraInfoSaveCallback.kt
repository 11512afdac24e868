package com.elsadex.instaxminiplay.ui

import com.elsadex.instaxminiplay.server.ApiCallback
import com.elsadex.instaxminiplay.util.RequestStatus

class CameraInfoSaveCallback(
    private val key: String,
    private val activity: MainActivity
) : ApiCallback {
    /**
     * Only an OK result stores the registered date for key; on failure it stays unset, so
     * registration is tried again.
     */
    override fun onResult(status: RequestStatus, errorCode: Int?, data: String) {
        if (status == RequestStatus.OK) {
            activity.getAppPreferences().saveRegisteredDate(key)
        }
    }
}
