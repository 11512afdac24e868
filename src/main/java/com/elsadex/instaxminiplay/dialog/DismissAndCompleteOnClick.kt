/*
 * Closes its dialog, then reports onFinished to a RetryListener. onPrint is never called here.
 */
package com.elsadex.instaxminiplay.dialog

import android.app.Dialog
import android.view.View

internal class DismissAndCompleteOnClick(
    private val dialog: Dialog,
    private val retryListener: RetryListener
) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
        retryListener.onFinished()
    }
}
