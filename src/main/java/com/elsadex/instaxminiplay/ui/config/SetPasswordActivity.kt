/*
 * Lets the user choose a password during setup, enabling the save button once at least 4
 * characters are typed. Saving stores the password, clears the first-run flag and replaces this
 * screen with connection guidance.
 */
package com.elsadex.instaxminiplay.ui.config

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.ui.BaseWeldevikActivity
import kotlinx.android.synthetic.main.activity_set_password.*

class SetPasswordActivity : BaseWeldevikActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_password)

        etxtPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A null or shorter text disables the button. For example, "abc" has length 3 and
                // shows the button at 0.3 alpha, while "abcd" enables it at full alpha.
                btnSetPassword.isEnabled = s != null && s.length >= 4
                btnSetPassword.alpha = if (btnSetPassword.isEnabled) 1f else 0.3f
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        btnSetPassword.setOnClickListener {
            // Length is checked again here, so a click with fewer than 4 characters does nothing
            // even if the button is enabled.
            if (etxtPassword.text.length >= 4) {
                preferences.setPassword(etxtPassword.text.toString())
                preferences.setFirstRun(false)
                ConnectionGuidanceActivity.launch(this)
                // Finishing removes this screen, so back does not return to it.
                finish()
            }
        }
    }

    companion object Launcher {

        fun launch(context: Context) {
            val intent = Intent(context, SetPasswordActivity::class.java)
            context.startActivity(intent)
        }
    }
}
