/*
 * Stand-in for Firebase Cloud Messaging's push message: an id, an optional notification part and
 * the data fields.
 */
package com.google.firebase.messaging;

import java.util.Map;

public final class RemoteMessage {
    public static final class Notification {
        private final String title;
        private final String body;
        private final String tag;

        public Notification(String title, String body, String tag) {
            this.title = title;
            this.body = body;
            this.tag = tag;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getTag() {
            return tag;
        }
    }

    private final String messageId;
    private final Notification notification;
    private final Map<String, String> data;

    /**
     * This stub builds a message from an id, a notification and a data map, unlike Firebase's
     * RemoteMessage, whose public constructor takes a Bundle.
     */
    public RemoteMessage(String messageId, Notification notification, Map<String, String> data) {
        this.messageId = messageId;
        this.notification = notification;
        this.data = data;
    }

    public String getMessageId() {
        return messageId;
    }

    public Notification getNotification() {
        return notification;
    }

    public Map<String, String> getData() {
        return data;
    }
}
