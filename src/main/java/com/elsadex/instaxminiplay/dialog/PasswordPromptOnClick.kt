/*
 * On click, opens a password dialog seeded with this dialog's password field. When that dialog
 * completes, the new password goes to onPasswordSet and back into the field.
 */
package com.elsadex.instaxminiplay.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.elsadex.instaxminiLiPlay.R

internal class PasswordPromptOnClick(
    private val dialog: Dialog,
    private val context: Context,
    private val onPasswordSet: (String) -> Unit
) :
    View.OnClickListener {

    override fun onClick(v: View) {
        val textDialogpassword = dialog.findViewById<TextView>(R.id.textDialogpassword)
        // Read at click time, so the second dialog starts from whatever the field shows now.
        val currentPass = textDialogpassword.getText()


        // The completion calls onPasswordSet before rewriting the field, so the callback runs
        // while the old text is still visible.
        val passwordDialog = DialogFactory.createPasswordDialog(
            context,
            currentPass.toString(),
            completion = { newPass ->
                onPasswordSet.invoke(newPass)
                var textDialogpassword = dialog.findViewById<TextView>(R.id.textDialogpassword)
                textDialogpassword.text=newPass
            }
        )
        passwordDialog.show()
    }
}
