/*
 * Stacks the current frame under a large centred countdown text. Frames replace one another
 * through setInputBytes. The countdown is a self-reposting Runnable on the main looper, and only
 * one countdown runs at a time because a new start or a reset cancels the old one.
 */
package com.elsadex.instaxminiplay.components

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.elsadex.instaxminiLiPlay.R
import java.io.IOException

/**
 * Shows the camera's live view, one JPEG frame at a time, and the self-timer countdown over it.
 * Screen state 1 means a capture is in progress: stopping the preview then keeps the last frame
 * under the countdown instead of showing the disconnected picture.
 */
class LiveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    private val frameView = ImageView(context)
    private val countdownText = TextView(context)
    /**
     * Later ticks run on the main thread. The first tick runs on the caller's thread, so
     * startCountdown belongs on the main thread.
     */
    private val countdownHandler = Handler(Looper.getMainLooper())
    private var countdown: Runnable? = null
    /**
     * Only the value 1 is tested; any other value lets stopPreview show the disconnected picture.
     */
    private var screenState = 0

    init {
        frameView.scaleType = ImageView.ScaleType.FIT_CENTER
        frameView.setImageResource(R.drawable.icon_remote_viewfinder_disconnected)
        addView(frameView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        countdownText.setTextColor(Color.WHITE)
        countdownText.textSize = 64f
        countdownText.visibility = View.GONE
        addView(countdownText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    /**
     * Decodes one JPEG frame and shows it.
     *
     * @throws IOException if the bytes are not a picture
     */
    fun setInputBytes(bytes: ByteArray) {
        // decodeByteArray returns null for bytes it can't decode, which becomes the IOException.
        val frame = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            ?: throw IOException("Live view frame of " + bytes.size + " bytes could not be decoded")
        frameView.setImageBitmap(frame)
    }

    fun setScreenState(state: Int) {
        screenState = state
    }

    fun stopPreview() {
        if (screenState != 1) {
            frameView.setImageResource(R.drawable.icon_remote_viewfinder_disconnected)
        }
    }

    /**
     * Counts down the whole seconds of durationMillis over the picture, then runs onCapture and
     * afterwards onCaptured. With 0 ms both run at once.
     */
    fun startCountdown(durationMillis: Long, onCapture: () -> Unit, onCaptured: () -> Unit) {
        cancelCountdown()
        // Whole seconds only. For example, 3500 ms shows 3, 2 and 1 a second apart and captures
        // about 3 s after the start. Anything under 1000 ms captures at once.
        var seconds = durationMillis / 1000
        val tick = object : Runnable {
            override fun run() {
                if (seconds > 0) {
                    countdownText.text = seconds.toString()
                    countdownText.visibility = View.VISIBLE
                    seconds--
                    countdownHandler.postDelayed(this, 1000)
                } else {
                    countdownText.visibility = View.GONE
                    // Cleared before the callbacks, so a cancel made from inside them has no stale
                    // tick to remove.
                    countdown = null
                    onCapture()
                    onCaptured()
                }
            }
        }
        countdown = tick
        tick.run()
    }

    /**
     * Cancels a running countdown and shows the disconnected picture.
     */
    fun reset() {
        cancelCountdown()
        // Clearing the state first makes stopPreview show the disconnected picture even during a
        // capture.
        screenState = 0
        stopPreview()
    }

    /**
     * A cancelled countdown never runs onCapture or onCaptured.
     */
    private fun cancelCountdown() {
        countdown?.let { countdownHandler.removeCallbacks(it) }
        countdown = null
        countdownText.visibility = View.GONE
    }
}
