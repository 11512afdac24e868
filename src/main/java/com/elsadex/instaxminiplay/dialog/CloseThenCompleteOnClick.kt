/*
 * Click listener that closes its dialog and then reports onFinished to a DialogCallback. It passes
 * neither the view nor the dialog on.
 */
package com.elsadex.instaxminiplay.dialog

import android.app.Dialog
import android.view.View

internal class CloseThenCompleteOnClick(
    private val dialog: Dialog,
    private val dialogCallback: DialogCallback
) :
    View.OnClickListener {

    override fun onClick(v: View) {
        // Dismisses first, then reports onFinished to dialogCallback.
        dialog.dismiss()
        dialogCallback.onFinished()
    }
}
