/*
 * Click listener whose only action is dismissing the dialog it was given.
 */
package com.elsadex.instaxminiplay.dialog

import android.app.Dialog
import android.view.View

internal class CloseDialogOnClick(private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
