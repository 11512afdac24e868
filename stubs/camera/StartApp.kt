package stubs.camera

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * Host stand-in, not part of the app: the start command (see the README). It runs the launcher
 * activity that the manifest names under Robolectric, as the Android host runs an app, with the
 * stand-in camera attached. It answers the splash as a person would (OK on its dialogs, allow on
 * its permission request), follows it to the screen it opens, prints that screen's visible texts
 * and writes a PNG of it to target/start-screen.png. It asserts nothing.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The stand-ins the app talks to. The camera-printer:
        val camera = StandInCamera().apply { attach() }
        // The web service, on this machine (loopback only); the client's base URL points at it.
        stubs.server.StandInService.start()

        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<out Activity>
        val splash = Robolectric.buildActivity(launcher, launch).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        var next: Intent? = null
        var answered: Any? = null
        val end = System.currentTimeMillis() + 30_000
        while (next == null && System.currentTimeMillis() < end) {
            looper.idleFor(Duration.ofMillis(100))
            // The splash's notices can only be closed with OK.
            val dialog = ShadowDialog.getLatestDialog()
            if (dialog is android.app.AlertDialog && dialog.isShowing) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            }
            val request = shadowOf(splash).lastRequestedPermission
            if (request != null && request !== answered) {
                answered = request
                shadowOf(app).grantPermissions(*request.requestedPermissions)
                splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
            }
            // The host's permission screen opens in front of the splash; the grant above answers it.
            next = shadowOf(splash).nextStartedActivity?.takeIf { it.action != PackageManager.ACTION_REQUEST_PERMISSIONS }
        }
        checkNotNull(next) { "the splash opened no screen" }

        @Suppress("UNCHECKED_CAST")
        val screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<out Activity>, next)
            .setup().get()
        looper.idle()
        val decor = screen.window.decorView
        println("Screen: ${screen.javaClass.name}")
        texts(decor).forEach { println("  $it") }
        val png = File("target/start-screen.png")
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: ${png.absolutePath} (${decor.width}x${decor.height})")
        camera.detach()
    }

    private fun texts(view: View): List<String> = when {
        view is TextView && view.isShown && view.text.isNotBlank() -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
