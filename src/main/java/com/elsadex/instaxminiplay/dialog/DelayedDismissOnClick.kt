/*
 * On click, closes dialog1 at once. Half a second later it closes the optional dialog and reports
 * onFinished.
 */
package com.elsadex.instaxminiplay.dialog

import android.app.Dialog
import android.os.Handler
import android.view.View

internal class DelayedDismissOnClick(
    private val dialog: Dialog?,
    private val callback: Callback?,
    private val dialog1: Dialog
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Handler() binds to the clicking thread's looper, so the delayed block runs on that
        // thread.
        val handler = Handler()
        // Runs after 500 ms. A null dialog or callback is skipped.
        handler.postDelayed({
            if (dialog != null) {
                dialog.dismiss()
            }
            callback?.onFinished()
        }, 500)
        dialog1.dismiss()
    }
}
