// QuickBlox replacement: a chat message; a new one gets its id at once, as the app matches statuses by id.
package com.quickblox.chat.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class QBChatMessage {

    private String id = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    private String dialogId, body;
    private Integer senderId, recipientId;
    private long dateSent;
    private boolean saveToHistory, markable;
    private Collection<QBAttachment> attachments = new ArrayList<>();
    private final Map<String, String> properties = new LinkedHashMap<>();
    private Collection<Integer> deliveredIds = new ArrayList<>();
    private Collection<Integer> readIds = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Integer getSenderId() {
        return senderId;
    }

    public void setSenderId(Integer senderId) {
        this.senderId = senderId;
    }

    public void setRecipientId(Integer recipientId) {
        this.recipientId = recipientId;
    }

    /** Seconds since 1970. */
    public long getDateSent() {
        return dateSent;
    }

    public void setDateSent(long dateSent) {
        this.dateSent = dateSent;
    }

    public void setSaveToHistory(boolean saveToHistory) {
        this.saveToHistory = saveToHistory;
    }

    public boolean isMarkable() {
        return markable;
    }

    public void setMarkable(boolean markable) {
        this.markable = markable;
    }

    public void setProperty(String name, String value) {
        properties.put(name, value);
    }

    public void addAttachment(QBAttachment attachment) {
        attachments.add(attachment);
    }

    public Collection<QBAttachment> getAttachments() {
        return attachments;
    }

    public Collection<Integer> getDeliveredIds() {
        return deliveredIds;
    }

    public void setDeliveredIds(Collection<Integer> deliveredIds) {
        this.deliveredIds = deliveredIds;
    }

    public Collection<Integer> getReadIds() {
        return readIds;
    }

    public void setReadIds(Collection<Integer> readIds) {
        this.readIds = readIds;
    }

    /** The message as the server stores it. */
    public JSONObject toJson() throws JSONException {
        JSONArray a = new JSONArray();
        for (QBAttachment attachment : attachments) {
            a.put(attachment.toJson());
        }
        return new JSONObject().put("id", id).putOpt("body", body).putOpt("sender_id", senderId)
                .putOpt("recipient_id", recipientId).put("date_sent", dateSent).put("attachments", a)
                .put("properties", new JSONObject(properties)).put("markable", markable)
                .put("save_to_history", saveToHistory);
    }

    public static QBChatMessage fromJson(JSONObject o) throws JSONException {
        QBChatMessage m = new QBChatMessage();
        m.id = o.getString("id");
        m.dialogId = o.isNull("dialog_id") ? null : o.getString("dialog_id");
        m.body = o.isNull("body") ? null : o.optString("body");
        m.senderId = o.isNull("sender_id") ? null : o.getInt("sender_id");
        m.recipientId = o.isNull("recipient_id") ? null : o.getInt("recipient_id");
        m.dateSent = o.optLong("date_sent");
        m.markable = o.optBoolean("markable");
        m.saveToHistory = o.optBoolean("save_to_history", true);
        JSONArray a = o.optJSONArray("attachments");
        for (int i = 0; a != null && i < a.length(); i++) {
            m.attachments.add(QBAttachment.fromJson(a.getJSONObject(i)));
        }
        JSONObject p = o.optJSONObject("properties");
        for (Iterator<String> keys = p == null ? null : p.keys(); keys != null && keys.hasNext(); ) {
            String key = keys.next();
            m.properties.put(key, p.getString(key));
        }
        m.deliveredIds = ids(o.optJSONArray("delivered_ids"));
        m.readIds = ids(o.optJSONArray("read_ids"));
        return m;
    }

    private static Collection<Integer> ids(JSONArray a) throws JSONException {
        Collection<Integer> ids = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            ids.add(a.getInt(i));
        }
        return ids;
    }
}
