/*
 * Completion handed to the audio upload: queues dialog dismissal and a screen refresh on the UI
 * thread, then reports the stored download status to analytics.
 */
package com.elsadex.instaxminiplay.ui

import com.elsadex.instaxminiplay.analytics4.AnalyticsEvents

class CompleteUploadAction(val token: TokenUploadAction) : () -> Unit {
    override operator fun invoke() {
        token.activity.runOnUiThread(DismissAndRefreshRunnable(this))
        AnalyticsEvents.trackUploadDownloadStatus(
            token.activity.preferences.getSoundChekiDownloadStatus()
        )
    }
}
