/*
 * A Runnable that sets the shared bar from the sound upload's percentage.
 */
package com.elsadex.instaxminiplay.ui

class AudioReuploadProgressRunnable(
    private val listener: AudioReuploadListener,
    private val progress: Int
) : Runnable {
    override fun run() {
        // Upload progress fills the second half of the bar
        val fraction = (progress / 100.0f) * 50f
        // For example, 40% gives 20, and adding 50 gives 70.
        val adjustedProgress = fraction + 50f
        val progressBar = listener.getTask().getUploadAction().bar
        progressBar.progress = Math.round(adjustedProgress)
    }
}
