/*
 * AppConfig.fetchToken stores the token only when result is OK, but passes it on either way.
 */
package com.elsadex.instaxminiplay.server

import com.elsadex.instaxminiplay.util.ResultCode

/**
 * Result of login or user registration: on OK, token is the "Bearer ..." form the client keeps;
 * otherwise it is null. status is the server's status code, or 1013/1015/1016 set locally.
 */
fun interface AuthCallback {
    fun onAuthResult(result: ResultCode, token: String?, status: Int)
}
