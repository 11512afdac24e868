package com.elsadex.instaxminiplay.dialog

import android.content.DialogInterface

internal class NotifyCancelOnCancel(private val dialogCallback: DialogCallback) : DialogInterface.OnCancelListener {

    /**
     * A dialog cancel, such as a back press, reaches dialogCallback.onCancel.
     */
    override fun onCancel(dialog: DialogInterface) {
        dialogCallback.onCancel()
    }
}
