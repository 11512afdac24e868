package com.elsadex.instaxminiplay.ui

import android.app.Dialog
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.gallery.SoundChekiData

class BearerKeyAction(private val activity: MainActivity, private val uid: String?, private val imageUpload: ImageUploadAction,
                      private val audioUpload: AudioReuploadAction, private val dialog: Dialog) : (String) -> Unit {
    /**
     * Needs a stored record for uid with its image file; otherwise this throws.
     */
    override operator fun invoke(bearerKey: String) {
        val rec = WeldevikApplication.dbContext
        val data: SoundChekiData = rec.getImageById (uid!!)
            ?: throw NullPointerException()
        val imagePath = data.filePath ?: throw NullPointerException()
        val deviceId = data.deviceId
        val firmwareVersion = data.firmwareVersion
        // The sound cheki's play password, or the app's password when it has none.
        val password = data.password ?: activity.preferences.getPassword()!!
        // The image uploads first; the audio stage starts only from its completion callback.
        imageUpload.uploadImage(uid, imagePath, bearerKey, password, deviceId, firmwareVersion, TokenUploadAction(activity, uid, dialog,audioUpload, data,bearerKey) )
    }
}
