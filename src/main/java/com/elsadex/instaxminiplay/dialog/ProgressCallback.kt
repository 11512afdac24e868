package com.elsadex.instaxminiplay.dialog

import android.app.Dialog

/**
 * attachDialog hands over the dialog; onMessage and onCancel report text and cancellation.
 */
interface ProgressCallback:Callback {
  fun attachDialog(dialog: Dialog)
  fun onMessage(message:String)
  fun onCancel()
}
