/*
 * Callback that reports an integer action code together with its dialog.
 */
package com.elsadex.instaxminiplay.dialog

import android.app.Dialog

interface DialogCallback:Callback{
  fun onDialogAction(action:Int, dialog:Dialog)
}
