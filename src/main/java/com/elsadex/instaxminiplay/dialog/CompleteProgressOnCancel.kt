package com.elsadex.instaxminiplay.dialog

import android.content.Context
import android.content.DialogInterface
import com.elsadex.instaxminiplay.gallery.PrintGalleryDataModel

internal class CompleteProgressOnCancel(
    private val progressCallback: ProgressCallback,
    model: PrintGalleryDataModel,
    context: Context
) : DialogInterface.OnCancelListener {

    /**
     * A dialog cancel, such as a back press, is reported as onFinished, not onReprint.
     */
    override fun onCancel(dialog: DialogInterface) {
        progressCallback?.onFinished()
    }
}
