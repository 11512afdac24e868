/*
 * Turns a raw transfer percentage into a position on the shared progress bar. It uses the
 * receiving-phase flags that ReceivingStartRunnable and SoundReceiveRunnable set on the starter.
 */
package com.elsadex.instaxminiplay.ui

import camera.protocol.OutputKind

internal class ProgressUpdateRunnable(
    private val listener: CheckUrlUploadListener,
    private val starter: CheckUrlUploadStarter,
    private val progress: Int
) : Runnable {
    override fun run() {
        val f: Float
        // For sound cheki the bar is split by phase: image 0..35, sound 35..70, otherwise 70..100.
        // For example, 50 in the sound phase gives 52.5.
        if (listener.outputKind == OutputKind.SOUND_CHEKI) {
            f = if (starter.imageReceiving) {
                progress.toFloat() / 100f * 35
            } else if (starter.soundReceiving) {
                (progress.toFloat() / 100f) * 35 + 35
            } else {
                progress.toFloat() / 100f * 30 + 70
            }
        } else {
            // Other kinds show the percentage directly, capped at 100.
            f = Math.min(100.0f, progress.toFloat())
        }

        // toInt truncates, so 52.5 shows as 52; nothing happens while there is no bar.
        starter.progressBar?.progress = f.toInt()
    }
}
