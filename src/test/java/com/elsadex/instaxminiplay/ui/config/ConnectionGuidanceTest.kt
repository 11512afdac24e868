/*
 * Drives the connection guidance screen under Robolectric and follows where its two buttons lead.
 * guidance() starts the screen, and each test taps a button and sets up the Screens state first,
 * such as granted permissions and whether GPS is on. main() then checks that the intent the screen
 * opened targets MainActivity and starts Main with it, so that intent's extras decide which
 * fragment Main shows. The permission test goes further: it answers the app-settings round trip
 * with receiveResult before Main is reached.
 */
package com.elsadex.instaxminiplay.ui.config

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.BLUETOOTH_ADMIN
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.DialogInterface
import android.provider.Settings
import android.view.View
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.ui.MainActivity
import com.elsadex.instaxminiplay.ui.Screens.app
import com.elsadex.instaxminiplay.ui.Screens.gps
import com.elsadex.instaxminiplay.ui.Screens.idle
import com.elsadex.instaxminiplay.ui.Screens.opened
import com.elsadex.instaxminiplay.ui.Screens.tapOk
import com.elsadex.instaxminiplay.ui.settings.DeviceSettingsActivity
import com.elsadex.instaxminiplay.ui.settings.SettingsFragment
import com.elsadex.instaxminiplay.ui.soundcheki.SoundChekiFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** After the terms, Connect opens Main on the device settings, Not connect opens Main. */
@RunWith(RobolectricTestRunner::class)
class ConnectionGuidanceTest {

    /**
     * setup() takes the activity through create, start and resume, so its buttons are laid out and
     * clickable.
     */
    private fun guidance() = Robolectric.buildActivity(ConnectionGuidanceActivity::class.java).setup().get()

    /**
     * Fails the test unless the intent opened from the given activity names MainActivity. It then
     * starts Main with that same intent and idles, so Main's first fragment and anything it starts
     * are settled before the test checks them.
     */
    private fun main(from: Activity): MainActivity {
        val intent = opened(from)
        assertEquals(MainActivity::class.java.name, intent?.component?.className)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { idle() }
    }

    @Test
    fun connectOpensMainWithTheDeviceSettings() {
        // All three permissions are granted and GPS is on, so Connect goes straight on to Main
        // with no notice in between.
        shadowOf(app).grantPermissions(BLUETOOTH_ADMIN, WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION)
        gps(true)
        val guidance = guidance()
        guidance.findViewById<View>(R.id.btnConnect).performClick()

        val main = main(guidance)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.contentContainer) is SettingsFragment)
        // Opened from Connect, Main also starts DeviceSettingsActivity for a result; the test
        // expects request code 1002 on it.
        val settings = shadowOf(main).nextStartedActivityForResult
        assertEquals(DeviceSettingsActivity::class.java.name, settings.intent.component?.className)
        assertEquals(1002, settings.requestCode)
    }

    @Test
    fun notConnectOpensMain() {
        val guidance = guidance()
        guidance.findViewById<View>(R.id.btnNotConnect).performClick()

        val main = main(guidance)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.contentContainer) is SoundChekiFragment)
        // Not connect leads to Main on SoundChekiFragment, and Main starts nothing further.
        assertNull(opened(main))
    }

    @Test
    fun connectSendsToTheAppSettingsForMissingPermissionsThenAsksForLocation() {
        // No permissions are granted and GPS is off, so Connect first shows the permission notice
        // and later the location request.
        gps(false)
        val guidance = guidance()
        guidance.findViewById<View>(R.id.btnConnect).performClick()
        val notice = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.guidance_permission), shadowOf(notice).message)
        // The notice's positive button sends the user to this app's details page in the system
        // settings, started for a result.
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val appSettings = shadowOf(guidance).nextStartedActivityForResult
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, appSettings.intent.action)

        // Back from the app settings with the permissions given, but location off.
        shadowOf(app).grantPermissions(BLUETOOTH_ADMIN, WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION)
        // Granting the permissions before delivering the cancelled result is what lets the screen
        // go on to the location step, because GPS is still off.
        shadowOf(guidance).receiveResult(appSettings.intent, Activity.RESULT_CANCELED, null)
        tapOk(R.string.location_permission)
        // Once the location request is confirmed, Connect's path ends on Main with the settings
        // fragment, as in the first test.
        assertTrue(main(guidance).supportFragmentManager.findFragmentById(R.id.contentContainer) is SettingsFragment)
    }
}
