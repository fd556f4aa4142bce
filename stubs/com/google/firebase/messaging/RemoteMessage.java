package com.google.firebase.messaging;

/**
 * Stand-in for a push message (the push service can't be had here): who sent it and its
 * notification's title and body, as the host hands them in.
 */
public class RemoteMessage {
    private final String from;
    private final Notification notification;

    public RemoteMessage(String from, String title, String body) {
        this.from = from;
        // Always built, so getNotification never gives null, unlike Firebase's for data-only
        // messages.
        this.notification = new Notification(title, body);
    }

    public String getFrom() {
        return from;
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
