package com.elsadex.instaxminiplay.view.extensions

import android.view.View
import android.view.ViewTreeObserver

object ViewUtils {

    /**
     * Runs callback once, after the next global layout pass, then stops listening.
     */
    fun View.runOnNextLayout(callback: () -> Unit) {
        viewTreeObserver.addOnGlobalLayoutListener(LayoutOnceListener(this, callback))
    }

    fun View.enable() {
        isEnabled = true
    }

    fun View.setGone() {
        visibility = View.GONE
    }

    fun View.setInvisible() {
        visibility = View.INVISIBLE
    }

    fun View.setVisible() {
        visibility = View.VISIBLE
    }

    fun View.disable() {
        isEnabled = false
    }

    private class LayoutOnceListener(
        private val view: View,
        private val callback: () -> Unit
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        // This method gets called everytime the layout changes,
        // we do not want to handle this case.
        override fun onGlobalLayout() {
            // Removed before calling back, so later layouts, including any the callback triggers,
            // never run it again.
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            callback()
        }
    }
}
