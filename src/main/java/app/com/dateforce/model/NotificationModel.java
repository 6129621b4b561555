/*
 * Holds one notification row, filled through setters and read through getters, with no other
 * logic. type tells a real notification from the load-more row, and status carries its outcome.
 */
package app.com.dateforce.model;

/**
 * One entry of the notifications page (notificationsPage). type "progressView" marks the
 * load-more row; status 1 is accepted, 0 rejected.
 */
public class NotificationModel {

    /**
     * Every string starts as "", so the load-more row, which sets only type, reads back empty
     * text.
     */
    private String type = "", message = "", createdAt = "", userId = "", notificationId = "",
            chatDialogId = "";
    /**
     * An int field defaults to 0, so a row whose status is never set reads the same as a rejected
     * one.
     */
    private int status;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getChatDialogId() {
        return chatDialogId;
    }

    /**
     * chatDialogId stays "" when a notification carries no chat id.
     */
    public void setChatDialogId(String chatDialogId) {
        this.chatDialogId = chatDialogId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
