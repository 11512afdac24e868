/*
 * Starts an audio upload for one id. It logs the start, creates a retry counter set to zero, and
 * runs a new AudioUploadAction; that action's listener later reports the outcome through the
 * completion callback.
 */
package com.elsadex.instaxminiplay.ui

import logging.Logger
import kotlin.jvm.internal.Ref

internal class AudioUploadFunction(
    private val listener: CheckUrlUploadListener,
    private val starter: CheckUrlUploadStarter
) : (String, String, String, (Int) -> Unit) -> Unit {
    override fun invoke(uid: String, filePath: String, token: String, completion: (Int) -> Unit) =
        startAudioUpload(uid, filePath, token, completion)

    fun startAudioUpload(uid: String, filePath: String, token: String, completion: (Int) -> Unit) {
        Logger.instance.info("Audio start to upload for id $uid")
        // Each call gets its own counter, so retries of one upload never count against another.
        val retryCount = Ref.IntRef()
        retryCount.element = 0
        AudioUploadAction(
            listener,
            starter,
            uid,
            filePath,
            token,
            completion,
            retryCount
        ).performUpload()
    }
}
