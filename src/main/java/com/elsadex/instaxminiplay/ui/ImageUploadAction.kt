/*
 * Starts the image upload for one record: hashes the password, wraps the request in an
 * ImageUploadTask with an attempt count of zero and a ShowDialogAction as failure handler, then
 * sends the first attempt. The task's UploadResponseHandler later calls completion on success, or
 * the handler and a dismissal on failure.
 */
package com.elsadex.instaxminiplay.ui

import android.app.Dialog
import android.widget.ProgressBar
import com.elsadex.instaxminiplay.util.AppUtils
import logging.Logger

class ImageUploadAction(private val activity: MainActivity, private val dialog: Dialog, private val bar: ProgressBar) {
    fun uploadImage(
        uid: String,
        filePath: String,
        token: String,
        password: String,
        deviceId: String,
        fwRevision: String,
        completion: () -> Unit
    ) {
        val hashedPassword = AppUtils.instance.hashPassword(password)
        Logger.info("Image start to upload for id " + uid)
        var attempts = 0
        val errorHandler = ShowDialogAction(activity, this)
        val task = ImageUploadTask(activity, uid, filePath, hashedPassword, deviceId, fwRevision, completion, attempts, errorHandler, bar, dialog)
        task.uploadImageFile()
    }
}
