/*
 * Passes the password field's text to onPasswordSet and closes the dialog, but only when the text
 * is at least four characters long.
 */
package com.elsadex.instaxminiplay.dialog

import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.elsadex.instaxminiLiPlay.R

internal class PasswordSubmitOnClick(
    private val dialog: Dialog,
    private val onPasswordSet: (String) -> Unit
) : View.OnClickListener {

    override fun onClick(v: View) {
        var text = dialog.findViewById<TextView>(R.id.textDialogpassword)
        // For example, three characters do nothing and the dialog stays open; four are reported
        // and the dialog closes.
        if (text.getText().toString().length >= 4) {
            onPasswordSet.invoke(text.getText().toString())
            dialog.dismiss()
        }
    }
}
