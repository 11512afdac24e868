/*
 * Dismisses its dialog when clicked and informs no callback.
 */
package com.elsadex.instaxminiplay.dialog

import android.app.Dialog
import android.view.View

internal class DismissFlatOnClick(private val dialog: Dialog) : View.OnClickListener {


    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
