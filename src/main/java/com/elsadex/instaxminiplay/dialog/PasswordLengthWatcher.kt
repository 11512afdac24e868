/*
 * Fades the dialog's OK button while the password is short and makes it fully opaque once the text
 * reaches four characters.
 */
package com.elsadex.instaxminiplay.dialog

import android.app.Dialog
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import com.elsadex.instaxminiLiPlay.R

class PasswordLengthWatcher(private val dialog: Dialog) : TextWatcher {
    /**
     * Runs before every edit and dims OK to 0.3 each time. onTextChanged restores it only if the
     * new text is long enough.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        val btnOK = dialog.findViewById<TextView>(R.id.btnOk)
        btnOK.alpha = 0.3f
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // For example, typing a third character leaves OK at 0.3, and the fourth character sets it
        // to 1.
        if (s!!.length >= 4) {
            val btnOK = dialog.findViewById<TextView>(R.id.btnOk)
            btnOK.alpha = 1f
        }
    }

    override fun afterTextChanged(s: Editable?) {

    }
}
