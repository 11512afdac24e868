package com.elsadex.instaxminiplay.dialog

import android.app.Dialog

/**
 * onDelete hands over the preview dialog; onSave passes the picture's path; onReprint prints it again.
 */
interface ProgressCallback:Callback {
  fun onDelete(dialog: Dialog)
  fun onSave(imagePath:String)
  fun onReprint()
}
