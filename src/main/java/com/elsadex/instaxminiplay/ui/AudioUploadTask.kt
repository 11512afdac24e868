/*
 * Uploads the audio file at filePath to the server by calling updateImageStatus with the uid, the
 * bearer token and the sound download setting, and handles the reply with an AudioReuploadListener
 * built around this task. The attempts counter, error handler and completion are only kept here
 * and exposed by getters, so the listener can reach them through the task.
 */
package com.elsadex.instaxminiplay.ui

import com.elsadex.instaxminiplay.mapping.AppConfig
import com.elsadex.instaxminiplay.server.WeldevikServerClient
import kotlin.jvm.internal.Ref
import java.io.File

class AudioUploadTask(
    private val uploadAction: AudioReuploadAction,
    private val uid: String,
    private val filePath: String,
    private val attempts: Ref.IntRef,
    private val errorHandler: UploadErrorHandler,
    private val completion: () -> Unit
) : () -> Unit {
    override fun invoke() {
        uploadAudio()
    }

    fun uploadAudio() {
        val client = WeldevikServerClient.instance
        val audioFile = File(filePath)
        // The bearer token must be set before this runs; if it is null, this line throws before
        // any request is made.
        val token = AppConfig.bearerToken!!
        // The download option is sent as text.
        val countCode = uploadAction.activity.preferences.getSoundChekiDownloadStatus().toString()
        client.updateImageStatus(
            uid,
            audioFile,
            token,
            countCode,
            AudioReuploadListener(this)
        )
    }

    fun getUploadAction(): AudioReuploadAction = uploadAction

    fun getUid(): String = uid

    fun getFilePath(): String = filePath

    fun getAttempts(): Ref.IntRef = attempts

    fun getErrorHandler(): UploadErrorHandler = errorHandler

    fun getCompletion(): () -> Unit = completion
}
