/*
 * Removes the held dialog from DialogFactory.openDialogs when it is dismissed. The DialogInterface
 * argument is ignored.
 */
package com.elsadex.instaxminiplay.dialog

import android.app.Dialog
import android.content.DialogInterface

internal class RemoveDialogOnDismiss(private val dialog: Dialog) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        DialogFactory.openDialogs.remove(this.dialog)
    }
}
