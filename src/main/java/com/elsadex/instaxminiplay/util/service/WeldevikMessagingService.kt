package com.elsadex.instaxminiplay.util.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.ui.settings.NotificationViewActivity
import com.elsadex.instaxminiplay.util.AppUtils
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlin.random.Random

/**
 * Title and body come from the data payload first and fall back to the notification payload.
 */
class WeldevikMessagingService : FirebaseMessagingService() {

    /**
     * onNewToken
     * Overrides a method of the superclass. Called when a new token for the default Firebase project is generated.
     * @param token {String}    new token
     * @result void
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }

    /**
     * onMessageReceived
     * Overrides a method of the superclass.
     * @param message {RemoteMessage}
     * @result void
     */
    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        val params = message.data
        if (params != null) {
            // A missing title or desc in both payloads becomes an empty string rather than null.
            val title = message.data["title"] ?: message.notification?.title ?: ""
            val desc = message.data["desc"] ?: message.notification?.body ?: ""
            showNotification(title, desc, params)
        } else {
            if (message.notification != null) {
                val title = message.notification!!.title ?: ""
                val body = message.notification!!.body ?: ""
                showNotification(title, body)
            }
        }
    }

    /**
     * showNotification
     * Show notification.
     * @param title {String}        notification title
     * @param body {String}         notification body
     * @param params {Map<String, String>?}     optional parameters
     * @result void
     */
    private fun showNotification(title: String, body: String, params: Map<String, String>? = null) {
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelId: String = "weldevikMini"
        // Notification channels exist only from Android O. Creating a channel that already exists
        // with the same id does not reset the importance the user chose.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId, "weldevikMini", NotificationManager.IMPORTANCE_DEFAULT
            )
            nm.createNotificationChannel(channel)
        }
        val builder = NotificationCompat.Builder(applicationContext, channelId)
        builder.setContentTitle(title)
        builder.setContentText(body)
        builder.setSmallIcon(R.mipmap.ic_launcher)
        builder.setStyle(null)
        builder.setAutoCancel(true)
        builder.setColor(ContextCompat.getColor(this, R.color.primaryText))
        // LED blinks red, 3000 ms on and 3000 ms off.
        builder.setLights(Color.RED, 3000, 3000)
        if (params != null) {
            // The notification id decides replacement: a new notification with an id already shown
            // replaces the old one. "version_up" and any unknown type both use 0, so they replace
            // each other.
            val id = if (params["type"] == "version_up") {
                // Tapping opens the store through AppUtils.createStoreIntent(). FLAG_ONE_SHOT lets
                // the intent be sent only once; FLAG_IMMUTABLE (required from Android 12) keeps it
                // as built.
                builder.setContentIntent(
                    PendingIntent.getActivity(
                        this,
                        0,
                        AppUtils.createStoreIntent(),
                        PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
                    )
                )
                0
            } else if (params["type"] == "dialog_view") {
                // FLAG_UPDATE_CURRENT puts this message in the intent that an earlier, untapped one
                // left, so a tap shows the message the notification shows.
                builder.setContentIntent(
                    PendingIntent.getActivity(
                        this,
                        0,
                        NotificationViewActivity.createIntent(this, title, body, params["url"]),
                        PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    )
                )
                // A new Random seeded with 10 yields the same first value on every call, so every
                // "dialog_view" notification gets the same id.
                Random(10).nextInt()
            } else {
                // Unknown types get no content intent, so a tap only dismisses the notification
                // (auto-cancel).
                0
            }
            nm.notify(id, builder.build())
        } else {
            // Uses the same fixed-seed id as "dialog_view", so the two replace each other.
            nm.notify(Random(10).nextInt(), builder.build())
        }
    }

}
