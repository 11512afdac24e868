package com.elsadex.instaxminiplay.ui

import android.widget.ProgressBar
import com.elsadex.instaxminiplay.util.AppUtils
import logging.Logger

/**
 * Starts an audio upload with the attempt count at zero; failures go to the sync-progress error
 * action.
 */
class AudioUploadAction(val activity: MainActivity, val bar: ProgressBar) {
    fun uploadAudio(uid: String, filePath: String, token: String, completion: () -> Unit) {
        Logger.info("Audio start to upload for id " + uid)
        var attempts = 0
        val handler = { AppUtils.instance.errorActionOfSyncProgress(activity) }
        val task = AudioUploadTask(this, uid, filePath, attempts, handler, completion)
        task.uploadAudio()
    }
}
