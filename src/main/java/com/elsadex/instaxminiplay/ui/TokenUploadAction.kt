/*
 * Second upload stage, run as the image upload's completion: sends the record's audio file with
 * the same bearer key and finishes through CompleteUploadAction. A record without an audio path
 * throws; activity, uid and progressDialog stay public for DismissAndRefreshRunnable.
 */
package com.elsadex.instaxminiplay.ui

import android.app.Dialog
import com.elsadex.instaxminiplay.gallery.SoundChekiData

class TokenUploadAction(val activity: MainActivity, val uid: String, val progressDialog: Dialog,
                        private val audioUpload: AudioReuploadAction, private val soundChekiData: SoundChekiData,
                        private val bearerKey: String) :
    () -> Unit{
    override fun invoke() {
        uploadAudioFile()
    }

    fun uploadAudioFile() {
        audioUpload.uploadAudio(
            uid, soundChekiData.audioPath
                ?: throw NullPointerException(), bearerKey, CompleteUploadAction(this))
    }
}
