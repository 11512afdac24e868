/*
 * Runs on the UI thread to end a finished upload: closes the progress dialog, clears loading,
 * writes the download-status preference onto the record and refreshes the screen.
 */
package com.elsadex.instaxminiplay.ui

import com.elsadex.instaxminiplay.WeldevikApplication

class DismissAndRefreshRunnable(private val action: CompleteUploadAction) : Runnable {
    override fun run() {
        action.token.progressDialog.dismiss()
        action.token.activity.setLoading(false)
        val rec = WeldevikApplication.dbContext
        rec.updateDownloadStatus (action.token.uid, action.token.activity.preferences.getSoundChekiDownloadStatus())
        action.token.activity.refreshCurrentScreen()
    }
}
