/*
 * Closes its dialog, then hands that same dialog to ButtonDialogCallback.onDialog, so the callback
 * receives it after dismiss was requested.
 */
package com.elsadex.instaxminiplay.dialog

import android.app.Dialog
import android.view.View

internal class DismissThenHideOnClick(
    private val dialog: Dialog,
    private val buttonDialogCallback: ButtonDialogCallback
) :
    View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
        buttonDialogCallback.onDialog(dialog)
    }
}
