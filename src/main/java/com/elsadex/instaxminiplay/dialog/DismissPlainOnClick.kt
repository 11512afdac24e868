/*
 * Click listener that dismisses its dialog and performs no other work.
 */
package com.elsadex.instaxminiplay.dialog

import android.app.Dialog
import android.view.View

internal class DismissPlainOnClick(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
