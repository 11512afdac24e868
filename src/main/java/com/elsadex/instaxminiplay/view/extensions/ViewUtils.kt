/*
 * Small helpers that switch a view's enabled state and visibility, plus a way to run a callback
 * once after the next global layout pass. The listener that runs the callback removes itself
 * before running it, so it fires only once.
 */
package com.elsadex.instaxminiplay.view.extensions

import android.view.View
import android.view.ViewTreeObserver

object ViewUtils {

    fun runOnNextLayout(view: View, callback: () -> Unit) {
        view.viewTreeObserver.addOnGlobalLayoutListener(LayoutOnceListener(view, callback))
    }

    fun enable(view: View) {
        view.isEnabled = true
    }

    fun setGone(view: View) {
        // Unlike setInvisible, GONE also gives up the view's space in the layout.
        view.visibility = View.GONE
    }

    fun setInvisible(view: View) {
        view.visibility = View.INVISIBLE
    }

    fun setVisible(view: View) {
        view.visibility = View.VISIBLE
    }

    fun disable(view: View) {
        view.isEnabled = false
    }

    private class LayoutOnceListener(
        private val view: View,
        private val callback: () -> Unit
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        // This method gets called everytime the layout changes,
        // we do not want to handle this case.
        override fun onGlobalLayout() {
            // Removal comes before the callback, so a layout change made by the callback does not
            // invoke this listener again.
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            callback()
        }
    }
}
