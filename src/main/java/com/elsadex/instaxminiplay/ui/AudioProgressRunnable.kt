/*
 * Scales an audio upload percentage into the last band of a progress bar when run.
 */
package com.elsadex.instaxminiplay.ui

import android.widget.ProgressBar

internal class AudioProgressRunnable(
    private val progressBar: ProgressBar,
    private val progress: Int
) : Runnable {
    override fun run() {
        // Maps 0..100 onto 85..100; for example, 50 gives 92.5, which rounds to 93.
        val f = (progress.toFloat() / 100f * 15) + 85
        progressBar.progress = Math.round(f)
    }
}
