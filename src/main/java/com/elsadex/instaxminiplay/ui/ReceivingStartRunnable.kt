/*
 * Sets up the UI when receiving starts. For non-printed output it counts one more upload stage,
 * and it flags the activity as requested to stop. It keeps the screen on, shows the progress
 * dialog and marks the image phase. It also picks the progress text by output kind and starts the
 * receiving animation.
 */
package com.elsadex.instaxminiplay.ui

import android.view.View
import camera.protocol.OutputKind
import logging.Logger
import com.bumptech.glide.Glide
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.ViewIdResources

internal class ReceivingStartRunnable(
    private val listener: CheckUrlUploadListener,
    private val starter: CheckUrlUploadStarter
) : Runnable {
    override fun run() {
        // Counts one stage per received sound cheki, the items that are uploaded;
        // ResultHandlerRunnable compares it with the success and failure counts.
        if (listener.outputKind != OutputKind.PRINTED_IMAGE) listener.uploadStage++
        starter.activity.setRequestedStop(true)
        // The screen stays on during the transfer; ResultHandlerRunnable turns this off again.
        starter.activity.findViewById<View>(ViewIdResources.view).keepScreenOn = true
        // The dialog is shown only if it is not already visible, and never on a finishing
        // activity.
        if (!starter.progressDialog.isShowing && !starter.activity.isFinishing) {
            starter.progressDialog.show()
        }

        // Starts the image phase, which ProgressUpdateRunnable reads to place sound cheki progress
        // in 0..35.
        starter.imageReceiving = true
        if (listener.outputKind == OutputKind.PRINTED_IMAGE) {
            starter.progressText.text = starter.activity.resources.getString(R.string.print_gallery_image_receiving_progress_text)
        } else {
            starter.progressText.text = starter.activity.resources.getString(R.string.in_progress)
        }

        // The load is skipped once the activity is destroyed, because Glide refuses to start a
        // load for a destroyed activity.
        if (!starter.activity.isDestroyed) {
            Glide.with(starter.activity)
                .asGif()
                .load(R.drawable.imagerecieve)
                .into(starter.imageView)
        }
        Logger.instance.info("sound checki image start to receive")
    }
}
