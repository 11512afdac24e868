/*
 * Callbacks a video renderer uses to report start, completion and failure.
 */
package com.elsadex.instaxminiplay.video

// 動画作成ステータス管理用Interface
interface VideoListener {
    fun onVideoStart()
    fun onVideoReady()
    fun onVideoError(code: Int?, message: String)
}
