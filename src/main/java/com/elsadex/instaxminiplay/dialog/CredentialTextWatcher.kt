/*
 * Enables a button only while two text fields hold acceptable credentials, and re-checks them on
 * every edit.
 */
package com.elsadex.instaxminiplay.dialog

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText

class CredentialTextWatcher(private val button: Button, private val type: String, private val first: EditText, private val second: EditText):
        TextWatcher {

  override fun afterTextChanged(p0: Editable?) {

  }

  /**
   * Every edit first dims and disables the button, so an unknown type, or a failed check, leaves
   * it disabled.
   */
  override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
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
