/*
 * Gives edit-screen activities shared helpers: snapping a seek bar value to steps of 25, wiring
 * seek bar callbacks through a small adapter, and asking before edits are discarded.
 * setSeekBarProgressListener wraps two lambdas in SeekBarChangeAdapter. The adapter forwards every
 * progress change together with its fromUser flag and runs the optional end callback when touch
 * tracking stops. showDiscardDialog builds a dialog whose yes button runs the caller's action and
 * whose no button does nothing.
 */
package com.elsadex.instaxminiplay.ui.editscreen

import android.widget.SeekBar
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.ui.BaseWeldevikActivity

/**
 * snapToStep treats an exact multiple as already past its step. For example, 0 gives 25, 25 gives
 * 50 and 99 gives 100, while 100 or any negative value wraps round to 25.
 */
abstract class BaseEditScreenActivity : BaseWeldevikActivity() {

    /**
     * Snaps a seek bar progress value up to the next step of 25
     */
    fun snapToStep(progress: Int): Int = when (progress){
        in 0..24 -> 25
        in 25..49 -> 50
        in 50..74 -> 75
        in 75..99 -> 100
        else -> 25
    }

    fun setSeekBarProgressListener(seekBar: SeekBar,
                                   onProgressChanged: (Int, Boolean) -> Unit,
                                   onTouchEnd: (() -> Unit)? = null){
        seekBar.setOnSeekBarChangeListener(SeekBarChangeAdapter(onProgressChanged, onTouchEnd))
    }

    /**
     * Shows a confirmation dialog and runs [onPositiveCallback] when the user agrees
     */
    fun showDiscardDialog(onPositiveCallback: () -> Unit){
        // buildNonCancelableDialog supplies the dialog. The title is blanked, so only the discard
        // warning text shows.
        buildNonCancelableDialog{
            this.setTitle("")
            this.setMessage(getString(R.string.image_edit_discard_warning))
            positiveButton(getString(R.string.yes)) {
                onPositiveCallback()
            }
            // The no button gets a callback that ignores its value, so pressing it only closes the
            // dialog in whatever way the dialog handles its buttons.
            negativeButton(getString(R.string.no), NoOpIntCallback::onValueChanged)
        }.show()
    }

    class SeekBarChangeAdapter(private val progressListener: (Int, Boolean) -> Unit,
                               private val callback: (() -> Unit)?) : SeekBar.OnSeekBarChangeListener{
        override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
            // fromUser is passed through unchanged, so callers can ignore progress that their own
            // code sets.
            progressListener(progress, fromUser)
        }

        override fun onStartTrackingTouch(bar: SeekBar) {
            // no-op
        }

        override fun onStopTrackingTouch(bar: SeekBar) {
            // Fires when touch tracking stops, that is, once the user lifts their finger; with a
            // null callback, release does nothing.
            callback?.invoke()
        }
    }

    private object NoOpIntCallback{
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun onValueChanged(value: Int){
            // no-op
        }
    }
}
