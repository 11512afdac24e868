/*
 * Switches the UI to the sound-receiving phase. It clears the image flag and sets the sound flag
 * that gives ProgressUpdateRunnable its 35..70 band. It then swaps in the sound animation unless
 * the activity is destroyed.
 */
package com.elsadex.instaxminiplay.ui

import com.elsadex.instaxminiLiPlay.R
import logging.Logger
import com.bumptech.glide.Glide

internal class SoundReceiveRunnable(private val starter: CheckUrlUploadStarter) : Runnable {
    override fun run() {
        starter.imageReceiving = false
        starter.soundReceiving = true
        if (!starter.activity.isDestroyed) {
            Glide.with(starter.activity)
                .asGif()
                .load(R.drawable.soundrecieve)
                .into(starter.imageView)
        }
        Logger.instance.info("Sound checki audion start to receive")
    }
}
