/*
 * Callback that receives a dialog and, in a separate call, a button.
 */
package com.elsadex.instaxminiplay.dialog

import android.app.Dialog
import android.widget.Button

interface ButtonDialogCallback:Callback{
  fun onDialog(alertDialog: Dialog)
  fun onButton(alertDialogButton:Button)
}
