// Stand-in for Firebase Cloud Messaging's message: its notification payload is the "title" and
// "body" extras of the intent that delivered it.
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {
    private final Notification notification;

    public RemoteMessage(Bundle data) {
        boolean hasNotification = data != null && (data.containsKey("title") || data.containsKey("body"));
        notification = hasNotification ? new Notification(data.getString("title"), data.getString("body")) : null;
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
