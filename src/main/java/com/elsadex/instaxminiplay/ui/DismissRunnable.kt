/*
 * Closes the upload dialog, clears loading and refreshes the screen when an image upload stops.
 */
package com.elsadex.instaxminiplay.ui

class DismissRunnable(private val task: ImageUploadTask) : Runnable {
    override fun run() {
        task.dialog.dismiss()
        task.activity.setLoading(false)
        task.activity.refreshCurrentScreen()
    }
}
