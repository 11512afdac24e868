/*
 * Gates a button on the contents of two text fields and re-checks them after each edit, using the
 * same rules as CredentialTextWatcher.
 */
package com.elsadex.instaxminiplay.dialog

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText

class PasswordTextWatcher (private val button: Button, private val type: String, private val first: EditText, private val second: EditText): TextWatcher {
    override fun afterTextChanged(p0: Editable?) {

    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        // Dimming the button here means a failed check in onTextChanged leaves it disabled until a
        // later edit passes.
        button.alpha = 0.3f
        button.isEnabled = false
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        when (type) {
            "backup" -> if (DialogFactory.isValidEmail(first.text.toString()) && first.text.toString() == second.text.toString()) {
                button.alpha = 1.0f
                button.isEnabled = true
            }
            "restore" -> if (DialogFactory.isValidEmail(first.text.toString()) && second.text.toString().length > 3) {
                button.alpha = 1.0f
                button.isEnabled = true
            }
        }
    }

}
