/*
 * On click, passes the dialog's reproduce button to a ButtonDialogCallback.
 */
package com.elsadex.instaxminiplay.dialog

import android.app.Dialog
import android.view.View
import android.widget.Button
import com.elsadex.instaxminiLiPlay.R

internal class ReproduceButtonClick(private val buttonDialogCallback: ButtonDialogCallback, private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(view: View) {
        // Looked up on each click. The onButton call receives this button, not the clicked view.
        val btnReproduce = dialog.findViewById<Button>(R.id.btnReproduce)
        buttonDialogCallback.onButton(btnReproduce)
    }
}
