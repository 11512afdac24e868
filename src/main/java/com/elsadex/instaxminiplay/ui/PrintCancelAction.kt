package com.elsadex.instaxminiplay.ui

/**
 * Given to the printer-busy wait; resumes the upload task if there is one, otherwise does nothing.
 */
internal class PrintCancelAction(private val starter: CheckUrlUploadStarter) : () -> Unit {
    override fun invoke() = invokeCallback()

    private fun invokeCallback() {
        starter.uploadTask?.resumeAfterError()
    }
}
