package com.elsadex.instaxminiplay.ui

/**
 * Hands the resume action to the activity's printer-busy dialog.
 */
internal class PrintCancelRunnable(private val starter: CheckUrlUploadStarter) : Runnable {
    override fun run() {
        starter.activity.showTimedErrorDialog(PrintCancelAction(starter))
    }
}
