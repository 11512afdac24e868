/*
 * Closes the dialog, then asks the hosting MainActivity to show its update dialog with false. The
 * context must be a MainActivity, or the cast fails.
 */
package com.elsadex.instaxminiplay.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import com.elsadex.instaxminiplay.ui.MainActivity

internal class CloseAndShowMainOnClick(private val dialog: Dialog, private val context: Context?) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
        dialog.dismiss()
        (context as MainActivity).showUpdateDialog(false)
    }
}
