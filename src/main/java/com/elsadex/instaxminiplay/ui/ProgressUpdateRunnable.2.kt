package com.elsadex.instaxminiplay.ui

class ProgressUpdateRunnable(
    private val listener: AudioUploadListener,
    private val progress: Int
) : Runnable {
    override fun run() {
        // Upload progress fills the second half of the bar
        val fraction = (progress / 100.0f) * 50f
        val adjustedProgress = fraction + 50f
        val progressBar = listener.getTask().getUploadAction().getProgressBar()
        progressBar.setProgress(Math.round(adjustedProgress))
    }
}
