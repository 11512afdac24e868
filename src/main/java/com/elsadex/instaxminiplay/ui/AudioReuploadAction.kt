/*
 * Entry point for re-sending one sound file. It makes a fresh attempt counter and an error
 * handler, and passes both to an upload task that runs the request.
 */
package com.elsadex.instaxminiplay.ui

import android.widget.ProgressBar
import logging.Logger
import kotlin.jvm.internal.Ref

/**
 * Starts an audio upload with the attempt count at zero; failures go to the upload error
 * handler.
 */
class AudioReuploadAction(val activity: MainActivity, val bar: ProgressBar) {
    fun uploadAudio(uid: String, filePath: String, token: String, completion: () -> Unit) {
        Logger.info("Audio start to upload for id " + uid)
        val attempts = Ref.IntRef()
        val handler = UploadErrorHandler(this)
        // Retries run this same task again, so every retry shares this one counter.
        val task = AudioUploadTask(this, uid, filePath, attempts, handler, completion)
        task.uploadAudio()
    }
}
