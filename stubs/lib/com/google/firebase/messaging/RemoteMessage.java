// Stand-in for Firebase Cloud Messaging's RemoteMessage (see FirebaseMessagingService.java),
// built from the extras of the intent that delivers it: "gcm.notification.title" and
// "gcm.notification.body" make up the notification, every other string extra is data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private static final String NOTIFICATION_PREFIX = "gcm.notification.";

    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        Map<String, String> values = new HashMap<>();
        String title = null;
        String body = null;
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (!(value instanceof String)) {
                continue;
            }
            if (key.equals(NOTIFICATION_PREFIX + "title")) {
                title = (String) value;
            } else if (key.equals(NOTIFICATION_PREFIX + "body")) {
                body = (String) value;
            } else if (!key.startsWith(NOTIFICATION_PREFIX)) {
                // Unlike Firebase, whose getData leaves out reserved keys such as from,
                // collapse_key and any google. or gcm. key, this stub keeps every string extra
                // outside gcm.notification. as data.
                values.put(key, (String) value);
            }
        }
        data = Collections.unmodifiableMap(values);
        notification = title != null || body != null ? new Notification(title, body) : null;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
