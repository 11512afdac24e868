package com.elsadex.instaxminiplay.dialog

import android.content.DialogInterface

internal class NotifyCancelOnCancel(private val dialogCallback: DialogCallback) : DialogInterface.OnCancelListener {

    /**
     * A dialog cancel, such as a back press, reaches dialogCallback.onFinished.
     */
    override fun onCancel(dialog: DialogInterface) {
        dialogCallback.onFinished()
    }
}
