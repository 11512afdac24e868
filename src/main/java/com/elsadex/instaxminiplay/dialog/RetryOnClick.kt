package com.elsadex.instaxminiplay.dialog

import android.view.View

/**
 * Forwards a click to retryListener.onPrint; this listener does not dismiss any dialog.
 */
internal class RetryOnClick(private val retryListener: RetryListener) : View.OnClickListener {
    override fun onClick(v: View) {
        retryListener.onPrint()
    }
}
