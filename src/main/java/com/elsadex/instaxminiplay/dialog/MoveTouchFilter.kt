/*
 * Touch listener that consumes move events and lets every other action through. MOVE_FILTER is one
 * shared instance, since the class holds no state.
 */
package com.elsadex.instaxminiplay.dialog

import android.view.MotionEvent
import android.view.View

internal class MoveTouchFilter : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return event.action == MotionEvent.ACTION_MOVE
    }

    companion object {
        val MOVE_FILTER = MoveTouchFilter()
    }
}
