package com.elsadex.instaxminiplay.dialog

import android.content.Context
import android.view.View
import com.elsadex.instaxminiplay.gallery.PrintGalleryDataModel

internal class CancelProgressOnClick(
    private val progressCallback: ProgressCallback,
    model: PrintGalleryDataModel,
    context: Context
) : View.OnClickListener {

    /**
     * Forwards the click to progressCallback.onReprint without dismissing any dialog here.
     */
    override fun onClick(v: View) {
        progressCallback.onReprint()
    }
}
