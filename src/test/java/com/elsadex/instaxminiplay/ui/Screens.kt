/*
 * Helpers that let screen tests act as a user under Robolectric. They pump the main looper, cut
 * the network, toggle GPS, confirm notices, grant permission requests and read which activity was
 * started next. launchApp chains these to get a fresh start past SplashActivity. The top-level
 * idleUntil, text and showing are shared by tests in this package that do not go through Screens.
 */
package com.elsadex.instaxminiplay.ui

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.TextView
import com.elsadex.instaxminiLiPlay.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** What a person does at the screens, for the screen tests. */
object Screens {

    /**
     * Declared as a getter, so each use reads the application of the test that is running.
     */
    val app: Application get() = RuntimeEnvironment.getApplication()

    /** Lets [millis] pass on the main thread, running what falls due. */
    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** No network: the start's consent check, a call to the web service, then stays on the device. */
    fun offline() = shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

    /**
     * Sets whether the GPS provider reports as enabled. StartTest turns it off before it expects
     * the location notice.
     */
    fun gps(on: Boolean) = shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, on)

    /** Taps OK on the shown notice, which must say [message]. */
    fun tapOk(message: Int) {
        // Fails as soon as the latest alert's message differs from message, so an unexpected
        // notice stops the test here.
        val notice = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(message), shadowOf(notice).message)
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** Allows, on the host's permission screen, what [activity] asked for last. */
    fun allow(activity: Activity) {
        // Grants on the shadow application first so that later permission checks pass. It then
        // hands the activity an all-granted result for the same request code, as the system would.
        val request = shadowOf(activity).lastRequestedPermission
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
    }

    /** The screen [activity] opened last (past the host's permission screen), or null. */
    fun opened(activity: Activity): Intent? = generateSequence { shadowOf(activity).nextStartedActivity }
        .firstOrNull { it.action != PackageManager.ACTION_REQUEST_PERMISSIONS }

    /** Starts the app from the launcher, offline, and answers its splash: OK on its notices, allow on its permissions. */
    fun launchApp(): SplashActivity {
        // Going offline first makes the splash take its no-network path.
        offline()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName))
            .setup().get()
        // Keeps confirming notices until none is showing, because each OK may bring up the next
        // notice.
        while (ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
        }
        // A request exists only if the splash asked for one, so a later launch with the
        // permissions already held skips this step.
        if (shadowOf(splash).lastRequestedPermission != null) allow(splash)
        // Lets timed work that falls due within 500 ms run before the splash is returned.
        idle(500)
        return splash
    }
}

/** Idles the main looper until [done] holds, while the device and the service answer on their threads. */
fun idleUntil(what: String, done: () -> Boolean) {
    // Gives up after 20 s of wall time, and the AssertionError names what was awaited.
    val end = System.currentTimeMillis() + 20_000
    while (!done()) {
        if (System.currentTimeMillis() > end) throw AssertionError("no $what")
        // Each round advances the looper by 50 ms, then sleeps 5 ms of real time so that the
        // device and service threads can answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(5)
    }
}

/** The text a dialog shows: an alert's message, or the content of the app's own dialogs. */
fun Dialog.text(): String? =
    (findViewById<TextView>(android.R.id.message) ?: findViewById<TextView>(R.id.txtContent))?.text?.toString()

/** The dialog shown last, if it is still showing. */
fun showing(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
