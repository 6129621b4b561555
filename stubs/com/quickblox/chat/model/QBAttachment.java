// QuickBlox replacement: a file attached to a chat message ("image", "video" or "file"; data: e.g. a thumbnail URL).
package com.quickblox.chat.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps only type, id, url and data; the SDK's attachment also carries name, size and content
 * type.
 */
public class QBAttachment {

    private final String type;
    private String id, url, data;

    public QBAttachment(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject().put("type", type).putOpt("id", id).putOpt("url", url).putOpt("data", data);
    }

    static QBAttachment fromJson(JSONObject o) {
        QBAttachment a = new QBAttachment(o.optString("type", "file"));
        a.id = o.isNull("id") ? null : o.optString("id");
        a.url = o.isNull("url") ? null : o.optString("url");
        a.data = o.isNull("data") ? null : o.optString("data");
        return a;
    }
}
