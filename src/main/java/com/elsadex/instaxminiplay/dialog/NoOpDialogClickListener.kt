/*
 * DialogInterface click listener that ignores every click. NO_OP_CLICK is a single shared instance
 * for buttons that need no action.
 */
package com.elsadex.instaxminiplay.dialog

import android.content.DialogInterface

internal class NoOpDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = Unit

    companion object {
        val NO_OP_CLICK = NoOpDialogClickListener()
    }
}
