/*
 * Drives one URL-upload session from the UI side. The session reports items, progress and messages
 * here, and each report becomes a runnable posted to the activity. For a sound cheki, the row is
 * inserted, a token is found or fetched, the picture is uploaded and then the sound. Only after
 * that, or after a failure, is the session's task resumed through restoreState so that the next
 * item can arrive. The starter holds the shared state these steps read and write.
 */
package com.elsadex.instaxminiplay.ui

import app.bluetooth.connection.ResultCode
import app.bluetooth.connection.StatusView
import app.bluetooth.connection.session.UploadTask
import app.device.counters.ImageUpload
import camera.protocol.OutputKind
import camera.protocol.StatusCode
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.gallery.PrintGalleryDataModel
import com.elsadex.instaxminiplay.gallery.SoundChekiData
import com.elsadex.instaxminiplay.mapping.AppConfig
import com.elsadex.instaxminiplay.server.UploadCallback
import com.elsadex.instaxminiplay.server.WeldevikServerClient
import com.elsadex.instaxminiplay.util.AppUtils
import com.elsadex.instaxminiplay.util.ResultCode as UploadResultCode
import logging.Logger
import java.io.File

/**
 * The URL-upload session's view. Session callbacks come on the connection's thread, so the screen
 * work is posted to the activity. Each item received is recorded: a printed picture as a print
 * gallery row, a picture with sound as a sound cheki row whose picture and sound then go to the
 * service. The stages count items received, uploaded and failed for the closing dialog.
 */
internal class CheckUrlUploadListener(private val starter: CheckUrlUploadStarter) : StatusView {

    /**
     * These counts are reset together in dismissCallback, so the next session starts from zero.
     */
    var uploadStage = 0
    var successStage = 0
    var failedStage = 0
    /**
     * The latest kind from onSummary, stored before the receive-start runnable is posted.
     */
    var outputKind: OutputKind? = null

    override fun onItem(item: UploadTask) {
        // Kept on the starter so uploadDone can resume it and dismissCallback can drop it.
        starter.uploadTask = item
    }

    override fun onSummary(sum: OutputKind) {
        outputKind = sum
        starter.activity.runOnUiThread(ReceivingStartRunnable(this, starter))
    }

    override fun onProgress(progress: Int) {
        starter.activity.runOnUiThread(ProgressUpdateRunnable(this, starter, progress))
    }

    override fun onRefresh() {
        starter.activity.runOnUiThread(SoundReceiveRunnable(starter))
    }

    // The printer is busy printing; the session waits until resumed.
    override fun onFinished() {
        starter.activity.runOnUiThread(PrintCancelRunnable(starter))
    }

    override fun onMessage(error: ResultCode, status: StatusCode?) {
        starter.activity.runOnUiThread(ResultHandlerRunnable(this, starter, error, status))
    }

    /** Runs on the main thread, while the session waits for the item to be recorded. */
    override fun onDetail(detail: ImageUpload) {
        // Receiving has ended for this item, so neither receive band of the bar stays active while
        // it uploads.
        starter.imageReceiving = false
        starter.soundReceiving = false
        // Printed pictures go to the print flow and skip the database and upload steps below.
        if (detail.type == OutputKind.PRINTED_IMAGE) {
            starter.activity.runOnUiThread(PrintStartRunnable(starter, PrintGalleryDataModel.create(detail.imageFile.absolutePath)))
            return
        }
        val preferences = starter.activity.preferences
        val soundCheki = SoundChekiData.create(detail, preferences.getSoundChekiDownloadStatus())
        soundCheki.password = preferences.getPassword()
        // The row is inserted before any upload, so the item stays recorded even if the token
        // fetch or the upload fails.
        WeldevikApplication.dbContext.insertImage(soundCheki)
        val token = AppConfig.bearerToken
        // A cached bearer token is used directly. Otherwise one is fetched, and a missing token
        // counts as a failed item that still resumes the session.
        if (token != null) {
            uploadImage(soundCheki, token)
        } else {
            AppConfig.fetchToken(starter.activity, false) { fetched ->
                if (fetched != null) {
                    uploadImage(soundCheki, fetched)
                } else {
                    failedStage++
                    uploadDone(1017)
                }
            }
        }
    }

    /** The picture first (70-85 on the bar), then the sound (85-100). */
    private fun uploadImage(soundCheki: SoundChekiData, token: String) {
        // The row's name is the uid used for the server call and for the later database updates.
        val uid = soundCheki.name!!
        val hashedPassword = AppUtils.hashPassword(soundCheki.password ?: "")
        WeldevikServerClient.instance.uploadImage(uid, File(soundCheki.filePath!!), token, hashedPassword,
            soundCheki.deviceId, "5.1.0", soundCheki.firmwareVersion, "2", object : UploadCallback {
                override fun onUploadResult(status: UploadResultCode, code: Int?, data: String) {
                    Logger.instance.info("Image upload response $status & $code")
                    // The sound upload starts only after a successful picture upload, and its
                    // completion code is then passed to uploadDone.
                    if (status == UploadResultCode.OK) {
                        WeldevikApplication.dbContext.updateUploadStatus(uid, 1, false)
                        AudioUploadFunction(this@CheckUrlUploadListener, starter)
                            .startAudioUpload(uid, soundCheki.audioPath!!, token) { uploadDone(it) }
                    } else {
                        // A failed picture skips the sound upload, but the session is still
                        // resumed.
                        failedStage++
                        uploadDone(code ?: 0)
                    }
                }

                override fun onProgress(progress: Int) {
                    // Progress reaches the bar only when the dialog layout has one, and the update
                    // is posted to the UI thread.
                    starter.progressBar?.let { starter.activity.runOnUiThread(ImageProgressRunnable(it, progress)) }
                }
            })
    }

    /** The item is recorded (errorCode 0 when uploaded): the session goes on to the next one. */
    private fun uploadDone(errorCode: Int) {
        Logger.instance.info("Sound cheki upload done: $errorCode")
        // Resumes the waiting session. When no task is held, nothing happens.
        starter.uploadTask?.restoreState()
    }

    /** The closing dialog or error was acknowledged: the counts start again and the screen is free. */
    fun dismissCallback() {
        uploadStage = 0
        successStage = 0
        failedStage = 0
        // Once this is cleared, a late uploadDone finds no task to resume.
        starter.uploadTask = null
        starter.activity.setRequestedStop(false)
        starter.activity.refreshCurrentScreen()
    }
}
