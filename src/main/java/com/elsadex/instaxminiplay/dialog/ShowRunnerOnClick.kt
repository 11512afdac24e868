/*
 * Sends its fixed action code and dialog to DialogCallback.onDialogAction on click, and does
 * nothing else itself.
 */
package com.elsadex.instaxminiplay.dialog

import android.app.Dialog
import android.view.View

internal class ShowRunnerOnClick(private val dialogCallback: DialogCallback, private val action: Int, private val dialog: Dialog) :
    View.OnClickListener {
    override fun onClick(v: View) {
        dialogCallback.onDialogAction(action, dialog)
    }
}
