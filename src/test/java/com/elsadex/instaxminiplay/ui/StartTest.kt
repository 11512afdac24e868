/*
 * Runs SplashActivity from the launcher intent with no network. The first test walks a fresh
 * install through two notices and one request for three permissions to the terms screen. It then
 * checks the created folders, the extracted data and the removal of old log folders. The second
 * test accepts the terms after launchApp and checks that a second launch goes to MainActivity with
 * no new dialog and no permission request.
 */
package com.elsadex.instaxminiplay.ui

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.BLUETOOTH_ADMIN
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Context
import android.view.View
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.ui.Screens.allow
import com.elsadex.instaxminiplay.ui.Screens.app
import com.elsadex.instaxminiplay.ui.Screens.gps
import com.elsadex.instaxminiplay.ui.Screens.idle
import com.elsadex.instaxminiplay.ui.Screens.launchApp
import com.elsadex.instaxminiplay.ui.Screens.offline
import com.elsadex.instaxminiplay.ui.Screens.opened
import com.elsadex.instaxminiplay.ui.Screens.tapOk
import com.elsadex.instaxminiplay.ui.config.TermsAndConditionActivity
import com.elsadex.instaxminiplay.util.StorageHelper
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The launcher's splash sets up storage and permissions, then opens the terms or Main. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun theFirstRunMakesFoldersExtractsDataPrunesLogsAsksPermissionsAndReachesTheTerms() {
        offline()
        // GPS is off, so the location notice is the first thing shown.
        gps(false)
        val folders = listOf("Images", "Audios").map { File(app.getExternalFilesDir(null), it) }
        // Creates three dated log folders, each holding an html file, and the splash must remove
        // all of them.
        val oldLogs = (1..3).map { File(StorageHelper.getLogDir(app), "2020-01-0$it").apply { mkdirs(); File(this, "log.html").writeText("<p/>") } }
        val splash = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName))
            .setup().get()
        tapOk(R.string.location_permission)
        tapOk(R.string.guidance_permission)
        // All three permissions are asked for in one request, in this order.
        assertEquals(listOf(BLUETOOTH_ADMIN, WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION),
            shadowOf(splash).lastRequestedPermission.requestedPermissions.toList())
        allow(splash)
        idle(500)

        // opened passes over the permission screen's intent and returns the activity the splash
        // started after it.
        assertEquals(TermsAndConditionActivity::class.java.name, opened(splash)?.component?.className)
        assertTrue(folders.all { it.isDirectory })
        // The properties file is extracted under the app's private temp dir.
        assertTrue(File(app.getDir("temp", Context.MODE_PRIVATE), "data/enhance.properties").isFile)
        assertTrue(oldLogs.none { it.exists() })
    }

    @Test
    fun onceTheTermsAreAcceptedALaterRunGoesStraightToMain() {
        // The terms screen is built from the intent that launchApp's splash started.
        val terms = Robolectric.buildActivity(TermsAndConditionActivity::class.java, opened(launchApp())).setup().get()
        terms.findViewById<View>(R.id.agreeStatusToggle).performClick()
        terms.findViewById<View>(R.id.btnGetStart).performClick()
        // Reads the activity the terms screen started; the result is not checked.
        opened(terms)
        // Counts the dialogs shown so far, so that the second launch can be shown to add none.
        val notices = ShadowDialog.getShownDialogs().size

        val splash = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName))
            .setup().get()
        idle(500)
        assertEquals(MainActivity::class.java.name, opened(splash)?.component?.className)
        assertEquals(notices, ShadowDialog.getShownDialogs().size)
        // No request is made, because the first launch already granted every permission.
        assertNull(shadowOf(splash).lastRequestedPermission)
    }
}
