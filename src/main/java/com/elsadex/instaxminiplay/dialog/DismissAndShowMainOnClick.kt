/*
 * Closes the dialog, then casts context to MainActivity and has it show its update dialog with
 * false. Any other context fails the cast.
 */
package com.elsadex.instaxminiplay.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import com.elsadex.instaxminiplay.ui.MainActivity

internal class DismissAndShowMainOnClick(private val dialog: Dialog, private val context: Context?) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
        (context as MainActivity).showUpdateDialog(false)
    }
}
