/*
 * Shows the terms screen and enables the start button only while the agree toggle is checked.
 * Tapping the terms text flips the toggle too. Proceeding clears the show-terms flag. If the
 * launcher marked terms as accepted it goes to MainActivity, otherwise to connection guidance or
 * password setup depending on the region value.
 */
package com.elsadex.instaxminiplay.ui.config

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.ui.BaseWeldevikActivity
import com.elsadex.instaxminiplay.ui.MainActivity
import com.elsadex.instaxminiplay.util.Region
import kotlinx.android.synthetic.main.activity_terms_and_condition.*

class TermsAndConditionActivity : BaseWeldevikActivity() {

    // Checked gives alpha 1 with the normal font color, while unchecked disables the button with
    // alpha 0.3 and the dim color.
    private fun updateButtonState(isChecked: Boolean) {
        btnGetStart.isEnabled = isChecked
        if (!isChecked) {
            btnGetStart.alpha = 0.3f
            btnGetStart.setTextColor(ContextCompat.getColor(this, R.color.termsAndConditionFontDim))
        } else {
            btnGetStart.alpha = 1f
            btnGetStart.setTextColor(ContextCompat.getColor(this, R.color.termsAndConditionFont))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms_and_condition)

        btnGetStart.setOnClickListener {
            proceed()
        }

        text_termsof_service.setOnClickListener {
            // performClick toggles the switch and fires the checked-change listener, so taps on
            // the text update the button like taps on the toggle.
            agreeStatusToggle.performClick()
        }

        agreeStatusToggle.setOnCheckedChangeListener { _, isChecked ->
            updateButtonState(isChecked)
        }
    }

    private fun proceed() {
        preferences.setShowTermsOfUse(false)
        if (mTermsAccepted) {
            MainActivity.start(this, false)
            finish()
        } else {
            // When Region.GLOBAL.value is "global", the first-run flag is cleared here and the
            // password step is skipped. Otherwise SetPasswordActivity clears it after a password
            // is saved.
            if ("global" == Region.GLOBAL.value) {
                preferences.setFirstRun(false)
                ConnectionGuidanceActivity.launch(this)
            } else {
                SetPasswordActivity.launch(this)
            }

            // Finishing in both branches keeps back from returning to the terms screen.
            finish()
        }
    }

    companion object Launcher {

        /**
         * Shared by every instance in the process: the latest launch call sets it, and proceed
         * reads it when the button is tapped.
         */
        private var mTermsAccepted = false

        fun launch(context: Context, isTermAccepted: Boolean) {
            val intent = Intent(context, TermsAndConditionActivity::class.java)
            context.startActivity(intent)
            // startActivity returns before the new activity is created, so the value is already
            // set by the time proceed can read it.
            mTermsAccepted = isTermAccepted
        }
    }
}
