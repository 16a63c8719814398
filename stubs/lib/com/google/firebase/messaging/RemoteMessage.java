package com.google.firebase.messaging;

import java.util.Map;

/**
 * Stand-in for a push message: its data, and its notification when it carries one.
 */
public class RemoteMessage {

    private final Map<String, String> data;
    private final Notification notification;

    /** A message with this data and, when the body is not null, a notification with that body. */
    public RemoteMessage(Map<String, String> data, String notificationBody) {
        // Kept as given, even null; Firebase's getData gives an empty map instead.
        this.data = data;
        this.notification = notificationBody == null ? null : new Notification(notificationBody);
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
