package com.elsadex.instaxminiplay.ui

import android.app.Dialog
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.gallery.SoundChekiData

class BearerKeyAction(private val activity: MainActivity, private val uid: String?, private val imageUpload: ImageUploadAction,
                      private val audioUpload: AudioUploadAction, private val dialog: Dialog) : (String) -> Unit {
    /**
     * Needs a stored record for uid with date, device, firmware and speed all present; otherwise
     * this throws.
     */
    override operator fun invoke(bearerKey: String) {
        val rec = WeldevikApplication.dbContext
        val data: SoundChekiData = rec.getImageById (uid!!)
            ?: throw NullPointerException()
        val formattedDateString = data.getFormattedDate() ?: throw NullPointerException()
        val imgUid = formattedDateString
        val imgUId = imgUid
        val deviceId = data.getDeviceId()!!
        val firmwareVersion = data.getFirmwareVersion()!!
        val imgSpeed = data.getSpeed()!!
        // The image uploads first; the audio stage starts only from its completion callback.
        imageUpload.uploadImage(uid, imgUId, bearerKey, deviceId, firmwareVersion, imgSpeed, TokenUploadAction(activity, uid, dialog,audioUpload, data,bearerKey) )
    }
}
