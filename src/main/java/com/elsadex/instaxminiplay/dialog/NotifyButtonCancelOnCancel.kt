package com.elsadex.instaxminiplay.dialog

import android.content.DialogInterface

internal class NotifyButtonCancelOnCancel(private val buttonDialogCallback: ButtonDialogCallback) : DialogInterface.OnCancelListener {

    /**
     * A dialog cancel, such as a back press, reaches buttonDialogCallback.onFinished.
     */
    override fun onCancel(dialog: DialogInterface) {
        buttonDialogCallback.onFinished()
    }
}
