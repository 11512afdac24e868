/*
 * A fun interface, so callers can pass a lambda, as AppConfig.checkConsent does.
 */
package com.elsadex.instaxminiplay.server

import com.elsadex.instaxminiplay.util.ResultCode

/**
 * Result of a request that is not an upload: code is 0 on OK, otherwise the server's status or a
 * local code (1013, 1015, 1016, 1017). data is "" unless the request returns a value.
 */
fun interface ApiCallback {
    fun onResult(status: ResultCode, code: Int?, data: String)
}
