/*
 * Writes the dialog's on/off radio choice into AppPreferences when clicked, then closes the
 * dialog.
 */
package com.elsadex.instaxminiplay.dialog

import android.app.Dialog
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import com.elsadex.instaxminiplay.ViewIdResources
import com.elsadex.instaxminiplay.util.AppPreferences

internal class ApplyRadioOnClick(private val prefs: AppPreferences, private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(v: View) {
        val radioGroup = dialog.findViewById<RadioGroup>(ViewIdResources.optionsRadioGroup)
        val onRadio = radioGroup.findViewById<RadioButton>(ViewIdResources.onRadio)
        // Only the on button's state is read, so any other choice in the group, or no choice at
        // all, stores false.
        prefs.setShouldGetCameraLogOnEveryTime(onRadio.isChecked)
        dialog.dismiss()
    }
}
