package com.elsadex.instaxminiplay.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import com.elsadex.instaxminiplay.gallery.PrintGalleryDataModel

internal class OpenDialogOnClick(
    private val dialog: Dialog,
    private val progressCallback: ProgressCallback,
    model: PrintGalleryDataModel,
    context: Context
) :
    View.OnClickListener {

    /**
     * Passes the held dialog to progressCallback.onDelete; it is not shown or dismissed here.
     */
    override fun onClick(v: View) {
        progressCallback?.onDelete(dialog)
    }
}
