/*
 * Click listener that dismisses its dialog first and then runs the supplied action.
 */
package com.elsadex.instaxminiplay.dialog

import android.app.Dialog
import android.view.View

class DialogDismissClickListener(private val dialog: Dialog, private val action:()->Unit):View.OnClickListener{

  override fun onClick(p0: View?) {
    dialog.dismiss()
    action.invoke()
  }
}
