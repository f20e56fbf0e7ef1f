/*
 * Immutable value of one stored notification: all four fields are set in the constructor and only
 * read afterwards, and id and notificationId are kept as separate values.
 */
package com.sydelix.lcm.sdk.push;

/**
 * One stored push notification (a row of LCM_DB.db/TB_NOTIFICATION).
 */
public class NotificationBean {
    private int id;
    private int notificationId;
    private String message;
    private String extras;

    public NotificationBean(int id, int notificationId, String message, String extras) {
        this.id = id;
        this.notificationId = notificationId;
        this.message = message;
        this.extras = extras;
    }

    public int getId() {
        return id;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getMessage() {
        return message;
    }

    public String getExtras() {
        return extras;
    }
}
