package com.elsadex.instaxminiplay.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import com.elsadex.instaxminiplay.gallery.PrintGalleryDataModel

internal class CloseAndCompleteOnClick(
    private val dialog: Dialog,
    private val progressCallback: ProgressCallback,
    model: PrintGalleryDataModel,
    context: Context
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Dismisses before onFinished, so onFinished runs with the dialog already asked to
        // close.
        dialog.dismiss()
        progressCallback.onFinished()
    }
}
