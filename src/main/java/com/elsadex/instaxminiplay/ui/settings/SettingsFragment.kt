/*
 * Builds the settings list in onCreateView and wires each row to its action. A row logs an
 * analytics event, goes through the host's permission check, or opens a dialog from DialogFactory.
 * Every dialog passes through showDialog, which keeps only the latest one so releaseViews can
 * close it.
 */
package com.elsadex.instaxminiplay.ui.settings

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioGroup
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.ViewIdResources
import com.elsadex.instaxminiplay.analytics.WeldevikAnalytics
import com.elsadex.instaxminiplay.analytics4.AnalyticsEvents
import com.elsadex.instaxminiplay.analytics4.SettingsEvent
import com.elsadex.instaxminiplay.dialog.DialogFactory
import com.elsadex.instaxminiplay.ui.BaseDialogFragment
import com.elsadex.instaxminiplay.util.AppPreferences

/**
 * The settings tab: device settings, analytics opt-in, camera log setting, sound cheki download
 * option, licences and terms of use. Each row opens its screen or dialog; the host opens the
 * device settings screen.
 */
class SettingsFragment : BaseDialogFragment() {

    /**
     * The host's side for rows that need the activity: refreshing settings and checking location
     * permissions.
     */
    interface SettingsFragmentListener : BaseFragmentListener {
        fun refreshSettings()

        // Runs runIfAuthorized once the permissions and location are in place.
        fun checkLocationPermissions(isRetry: Boolean = false, runIfAuthorized: () -> Unit)
    }

    /**
     * The last dialog shown, which releaseViews closes.
     */
    private var dialog: Dialog? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The tab's title and subtitle go to the host on attach, before any view exists.
        listener?.showAlert(getString(R.string.menu_settings), getString(R.string.settings_subTitle))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_settings, container, false)

        // Settings refresh only after the host confirms permissions and location. A host without
        // this interface handles the tap with only the event logged.
        view.findViewById<View>(R.id.rowDeviceSettings).setOnClickListener {
            AnalyticsEvents.trackSettings(SettingsEvent.BTC_CONNECTION)
            (listener as? SettingsFragmentListener)?.let { host ->
                host.checkLocationPermissions { host.refreshSettings() }
            }
        }
        view.findViewById<View>(R.id.rowAnalytics).setOnClickListener { showAnalyticsSettings() }
        view.findViewById<View>(R.id.rowCameraLog).setOnClickListener {
            // Each dialog gets its own AppPreferences for the current context.
            showDialog(DialogFactory.createCameraLogSettingsDialog(requireContext(), AppPreferences(requireContext())))
        }
        view.findViewById<View>(R.id.rowSoundChekiDownload).setOnClickListener {
            showDialog(DialogFactory.createOptionsDialog(requireContext(), AppPreferences(requireContext())))
        }
        view.findViewById<View>(R.id.rowLicence).setOnClickListener {
            AnalyticsEvents.trackSettings(SettingsEvent.VIEW_OSS)
            showDialog(DialogFactory.createLicenceDialog(requireContext()))
        }
        view.findViewById<View>(R.id.rowTermsOfUse).setOnClickListener {
            showDialog(DialogFactory.createTermsOfUseDialog(requireContext()))
        }
        return view
    }

    // The dialog shows the stored choice; OK stores the checked one and applies it to the trackers.
    private fun showAnalyticsSettings() {
        val context = requireContext()
        val preferences = AppPreferences(context)
        val analyticsDialog = DialogFactory.createAnalyticsSettingsDialog(context, preferences.isAnalyticsEnabled())
        analyticsDialog.findViewById<Button>(R.id.btnOk).setOnClickListener {
            val radioGroup = analyticsDialog.findViewById<RadioGroup>(ViewIdResources.optionsRadioGroup)
            // The choice means on only when the on button is checked. Any other button, or none
            // (-1), means off.
            val enabled = radioGroup.checkedRadioButtonId == ViewIdResources.onRadio
            preferences.setAnalyticsEnabled(enabled)
            // Tracking is switched before the choice itself is logged as an event.
            WeldevikAnalytics.shared.setTracking(enabled, context.applicationContext)
            AnalyticsEvents.trackAnalyticsCollection(enabled)
            analyticsDialog.dismiss()
        }
        showDialog(analyticsDialog)
    }

    private fun showDialog(newDialog: Dialog) {
        // The remembered dialog is replaced before it is shown, so releaseViews always targets the
        // latest one.
        dialog = newDialog
        newDialog.show()
    }

    // An open dialog is closed so it does not outlive the tab.
    override fun releaseViews() {
        dialog?.let {
            // Dismissed only when it is showing, but the reference is cleared either way.
            if (it.isShowing) {
                it.dismiss()
            }
        }
        dialog = null
    }

    companion object {
        fun newInstance() = SettingsFragment()
    }
}
