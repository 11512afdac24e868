/*
 * A Runnable that sets the bar from a picture re-upload's percentage. The sound upload's runnable
 * carries on from the 50 mark.
 */
package com.elsadex.instaxminiplay.ui

import android.widget.ProgressBar

class ImageReuploadProgressRunnable(private val progressBar: ProgressBar, private val percent: Int) : Runnable {
    override fun run() {
        // The image upload fills the first half of the progress bar.
        val progress = (percent / 100.0f) * 50
        // For example, 37% gives 18.5, which Math.round turns into 19.
        progressBar.setProgress(Math.round(progress))
    }
}
