package com.elsadex.instaxminiplay.dialog

import android.content.DialogInterface

internal class CompleteOnCancel(private val retryListener: RetryListener) : DialogInterface.OnCancelListener {

    /**
     * A dialog cancel, such as a back press, reports onFinished rather than onPrint.
     */
    override fun onCancel(dialog: DialogInterface) {
        retryListener.onFinished()
    }
}
