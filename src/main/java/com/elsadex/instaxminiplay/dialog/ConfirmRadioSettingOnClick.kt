/*
 * Stores a settings dialog's on/off radio choice as 1 or 0 in AppPreferences, logs it to
 * analytics, then closes the dialog.
 */
package com.elsadex.instaxminiplay.dialog

import android.app.Dialog
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import com.elsadex.instaxminiplay.ViewIdResources
import com.elsadex.instaxminiplay.analytics4.AnalyticsEvents
import com.elsadex.instaxminiplay.util.AppPreferences

internal class ConfirmRadioSettingOnClick(
    private val dialog: Dialog,
    private val prefs: AppPreferences
) : View.OnClickListener {

    override fun onClick(v: View) {
        val radioGroup = dialog.findViewById<RadioGroup>(ViewIdResources.optionsRadioGroup)
        val onRadio = radioGroup.findViewById<RadioButton>(ViewIdResources.onRadio)

        // If the on button is checked, 1 is stored; anything else, including no selection, stores
        // 0.
        if (onRadio.isChecked) {
            prefs.setSoundChekiDownloadStatus(1)
        } else {
            prefs.setSoundChekiDownloadStatus(0)
        }

        // Logs the value read back from prefs, so analytics gets what was stored, for example 1
        // after choosing on.
        AnalyticsEvents.trackSoundchekiDownloadOption(prefs.getSoundChekiDownloadStatus())
        dialog.dismiss()
    }
}
