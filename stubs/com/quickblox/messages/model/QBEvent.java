// QuickBlox replacement: a push event for some users; its message (a JSON object here) becomes the push data.
package com.quickblox.messages.model;

import com.quickblox.core.helper.StringifyArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QBEvent {

    private StringifyArrayList<Integer> userIds;
    private QBEventType type;
    private QBEnvironment environment;
    private QBNotificationType notificationType;
    private String message;

    public void setUserIds(StringifyArrayList<Integer> userIds) {
        this.userIds = userIds;
    }

    public void setType(QBEventType type) {
        this.type = type;
    }

    public void setEnvironment(QBEnvironment environment) {
        this.environment = environment;
    }

    public void setNotificationType(QBNotificationType notificationType) {
        this.notificationType = notificationType;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** The event as the server wants it. */
    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("user_ids", new JSONArray(userIds == null ? new StringifyArrayList<Integer>() : userIds))
                .putOpt("type", type == null ? null : type.name().toLowerCase())
                .putOpt("environment", environment == null ? null : environment.name().toLowerCase())
                .putOpt("notification_type", notificationType == null ? null : notificationType.name().toLowerCase())
                .putOpt("message", message);
    }
}
