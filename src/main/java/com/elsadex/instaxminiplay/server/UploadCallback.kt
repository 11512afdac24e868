/*
 * Callbacks for one multipart upload: repeated progress values, then a single result with a
 * status, an optional code and the server's data.
 */
package com.elsadex.instaxminiplay.server

import com.elsadex.instaxminiplay.util.ResultCode

/**
 * Result and progress of a multipart upload. onProgress is called by FileUploadBody on the HTTP
 * thread, before each chunk is written.
 */
interface UploadCallback {
    fun onUploadResult(status: ResultCode, code: Int?, data: String)

    fun onProgress(progress: Int)
}
