/*
 * It has two methods, so unlike ApiCallback it can't be passed as a lambda.
 */
package com.elsadex.instaxminiplay.server

import com.elsadex.instaxminiplay.util.ResultCode

/**
 * Progress and result of downloadFile. On OK, data is the path of the written file.
 */
interface DownloadListener {
    fun onProgress(progress: Int)

    fun onResult(status: ResultCode, code: Int, data: String?)
}
