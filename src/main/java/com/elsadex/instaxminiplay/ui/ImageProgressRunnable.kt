/*
 * Scales an image upload percentage into a middle band of a progress bar and logs the value shown.
 */
package com.elsadex.instaxminiplay.ui

import android.util.Log
import android.widget.ProgressBar

internal class ImageProgressRunnable(
    private val progressBar: ProgressBar,
    private val progress: Int
) : Runnable {
    override fun run() {
        // Maps 0..100 onto 70..85; for example, 40 gives 76.
        val f = (progress.toFloat() / 100f * 15) + 70
        progressBar.progress = Math.round(f)
        Log.e("progress", Math.round(f).toString())
    }
}
