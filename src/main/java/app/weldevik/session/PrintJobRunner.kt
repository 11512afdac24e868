/*
 * Delivers one finished upload item to the owning task's StatusView when a Handler runs it.
 */
package app.weldevik.session

import app.device.counters.ImageUpload

internal class PrintJobRunner(
    private val imageUpload: ImageUpload,
    private val uploadTask: WeldevikUploadTask
) : Runnable {

    override fun run() {
        uploadTask.callback.onDetail(imageUpload)
    }
}
