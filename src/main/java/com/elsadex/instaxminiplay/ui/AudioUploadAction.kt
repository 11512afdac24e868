/*
 * Holds one audio upload's inputs and its retry counter, so the same upload can be sent again with
 * identical arguments. AudioUploadListener gets the server's reply and may call performUpload
 * again on this same object.
 */
package com.elsadex.instaxminiplay.ui

import com.elsadex.instaxminiplay.server.WeldevikServerClient
import java.io.File
import kotlin.jvm.internal.Ref

internal class AudioUploadAction(
    val listener: CheckUrlUploadListener,
    val starter: CheckUrlUploadStarter,
    val uid: String,
    val filePath: String,
    val token: String,
    val completion: (Int) -> Unit,
    val retryCount: Ref.IntRef
) : () -> Unit {
    override fun invoke() {
        performUpload()
    }

    fun performUpload() {
        // The sound cheki download status from preferences is sent in string form, and the
        // listener created here keeps a reference back to this action.
        WeldevikServerClient.instance.updateImageStatus(
            uid,
            File(filePath),
            token,
            starter.activity.preferences.getSoundChekiDownloadStatus().toString(),
            AudioUploadListener(this)
        )
    }
}
