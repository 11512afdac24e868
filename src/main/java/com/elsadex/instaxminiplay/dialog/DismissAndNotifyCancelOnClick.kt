/*
 * Click listener that closes its dialog and then reports onFinished to a ButtonDialogCallback. The
 * clicked view is not passed on.
 */
package com.elsadex.instaxminiplay.dialog

import android.app.Dialog
import android.view.View

internal class DismissAndNotifyCancelOnClick(
    private val dialog: Dialog,
    private val buttonDialogCallback: ButtonDialogCallback
) :
    View.OnClickListener {

    override fun onClick(v: View) {
        // Dismisses first, then reports onFinished to buttonDialogCallback.
        dialog.dismiss()
        buttonDialogCallback.onFinished()
    }
}
