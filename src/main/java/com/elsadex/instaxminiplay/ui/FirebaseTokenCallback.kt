/*
 * Receives the result of registering the Firebase token and only logs the status; the code and
 * data are ignored.
 */
package com.elsadex.instaxminiplay.ui

import com.elsadex.instaxminiplay.server.ApiCallback
import com.elsadex.instaxminiplay.util.ResultCode
import logging.Logger

class FirebaseTokenCallback : ApiCallback {
    override fun onResult(status: ResultCode, code: Int?, data: String) {
        Logger.info("MainActivity,: Firebase Token register status: $status")
    }
}
