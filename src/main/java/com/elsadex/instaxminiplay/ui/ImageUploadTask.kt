/*
 * Holds everything one image upload needs so it can be resent as-is: uploadImageFile posts the
 * file with AppConfig's bearer token, the hashed password, the device data and two fixed string
 * arguments, giving an UploadResponseHandler this task. That handler reads attempts, errorHandler,
 * completion, dialog and progressBar, and calls uploadImageFile again to retry; invoking the task
 * does the same.
 */
package com.elsadex.instaxminiplay.ui

import android.app.Dialog
import android.widget.ProgressBar
import com.elsadex.instaxminiplay.server.WeldevikServerClient
import com.elsadex.instaxminiplay.mapping.AppConfig
import java.io.File

class ImageUploadTask(
    val activity: MainActivity, val uid: String, private val filePath: String,
    private val password: String, private val deviceId: String, private val fwRevision: String,
    val completion: () -> Unit, var attempts: Int, val errorHandler: () -> Unit,
    val progressBar: ProgressBar, val dialog: Dialog) : () -> Unit {

    override operator fun invoke() {
        uploadImageFile()
    }

    fun uploadImageFile() {
        // AppConfig.bearerToken must be non-null or !! throws before anything is sent.
        WeldevikServerClient.instance.uploadImage(uid, File(filePath),
            AppConfig.bearerToken!!, password,
            deviceId, "5.1.0", fwRevision, "2", UploadResponseHandler(this))
    }
}
