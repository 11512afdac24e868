package com.elsadex.instaxminiplay.dialog

import android.content.Context
import android.view.View
import com.elsadex.instaxminiplay.gallery.PrintGalleryDataModel

internal class SubmitTextOnClick(
    private val progressCallback: ProgressCallback,
    private val model: PrintGalleryDataModel,
    context: Context
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Reads imagePath at click time; when it is null, onSave is not called.
        val targetPath = model.imagePath
        targetPath?.let {
            progressCallback?.onSave(targetPath)
        }
    }
}
