package com.elsadex.instaxminiplay.ui

import android.app.Dialog
import android.os.Looper
import android.widget.TextView
import com.elsadex.instaxminiLiPlay.R
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Idles the main looper until [done] holds, while the device and the service answer on their threads. */
fun idleUntil(what: String, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (!done()) {
        if (System.currentTimeMillis() > end) throw AssertionError("no $what")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(5)
    }
}

/** The text a dialog shows: an alert's message, or the content of the app's own dialogs. */
fun Dialog.text(): String? =
    (findViewById<TextView>(android.R.id.message) ?: findViewById<TextView>(R.id.txtContent))?.text?.toString()

/** The dialog shown last, if it is still showing. */
fun showing(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
