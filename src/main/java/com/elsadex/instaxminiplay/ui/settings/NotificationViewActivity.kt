/*
 * Shows one notification from three intent extras. createIntent writes them, and getNextIntent
 * rebuilds the same intent from another intent's extras so the message can be shown once the main
 * screen has started.
 */
package com.elsadex.instaxminiplay.ui.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.elsadex.instaxminiLiPlay.R

/**
 * Shows a pushed message: its title and text, and a button that opens its link when it has one.
 */
class NotificationViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_view)

        // A missing title or text shows as empty rather than failing.
        findViewById<TextView>(R.id.txtNotificationTitle).text = intent.getStringExtra(EXTRA_TITLE) ?: ""
        findViewById<TextView>(R.id.txtNotificationDesc).text = intent.getStringExtra(EXTRA_DESC) ?: ""

        val url = intent.getStringExtra(EXTRA_URL)
        val linkButton = findViewById<Button>(R.id.btnNotificationLink)
        // A blank or missing URL hides the link button, so the button appears only when there is
        // link text.
        if (url.isNullOrBlank()) {
            linkButton.visibility = View.GONE
        } else {
            linkButton.setOnClickListener {
                // The link opens in whichever app handles ACTION_VIEW, and this screen closes.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                finish()
            }
        }
        findViewById<Button>(R.id.btnNotificationClose).setOnClickListener { finish() }
    }

    companion object {
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_DESC = "desc"
        private const val EXTRA_URL = "url"

        fun createIntent(activity: Context, title: String, desc: String, url: String?): Intent {
            val intent = Intent(activity, NotificationViewActivity::class.java)
            intent.putExtra(EXTRA_TITLE, title)
            intent.putExtra(EXTRA_DESC, desc)
            // A null url is stored as well and reads back as null.
            intent.putExtra(EXTRA_URL, url)
            return intent
        }

        /**
         * The main screen is started with the extras of the message's intent (see createIntent);
         * when they are there, this gives the intent that shows the message, else null.
         */
        fun getNextIntent(context: Context, intent: Intent?): Intent? {
            // A null intent, or one with no extras, gives null.
            val extras = intent?.extras ?: return null
            // The title key alone decides. Missing text becomes empty and a missing link becomes
            // null.
            if (!extras.containsKey(EXTRA_TITLE)) return null
            return createIntent(context, extras.getString(EXTRA_TITLE) ?: "", extras.getString(EXTRA_DESC) ?: "", extras.getString(EXTRA_URL))
        }
    }
}
