/*
 * Callback that receives a dialog together with an associated image view.
 */
package com.elsadex.instaxminiplay.dialog

import android.app.Dialog
import android.widget.ImageView

interface ImageDialogCallback:Callback{
  fun onImageDialog(dialog: Dialog,imageView: ImageView)
}
