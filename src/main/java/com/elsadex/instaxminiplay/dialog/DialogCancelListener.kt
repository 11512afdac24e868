/*
 * Passes a dialog's cancel event on to an image callback's onFinished method.
 */
package com.elsadex.instaxminiplay.dialog

import android.content.DialogInterface

class DialogCancelListener(private val callback:ImageDialogCallback):DialogInterface.OnCancelListener{


  override fun onCancel(dialog: DialogInterface) {
    callback.onFinished()
  }


}
