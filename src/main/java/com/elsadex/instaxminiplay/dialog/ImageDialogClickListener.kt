/*
 * On click, dismisses the dialog and then passes that dialog and the stored image view to the
 * callback.
 */
package com.elsadex.instaxminiplay.dialog

import android.app.Dialog
import android.view.View
import android.widget.ImageView

class ImageDialogClickListener(private val dialog:Dialog,private val callback:ImageDialogCallback,private val imageView: ImageView) : View.OnClickListener {

  override fun onClick(v: View?) {
    dialog.dismiss()
    callback.onImageDialog(dialog,imageView)
  }
}
