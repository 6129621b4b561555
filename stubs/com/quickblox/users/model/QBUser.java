// QuickBlox replacement: a chat user (id, login, password for sign-in, name, tags, custom data).
package com.quickblox.users.model;

import com.quickblox.core.helper.StringifyArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * fromJson builds a user from server JSON, turning null fields into null and always creating a
 * tags list; the password stays null, and email can be set but never read back.
 */
public class QBUser {

    private Integer id;
    private String login, password, fullName, email, customData;
    private StringifyArrayList<String> tags;

    public QBUser() {
    }

    public QBUser(String login, String password) {
        this.login = login;
        this.password = password;
    }

    public Integer getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public StringifyArrayList<String> getTags() {
        return tags;
    }

    public void setTags(StringifyArrayList<String> tags) {
        this.tags = tags;
    }

    public String getCustomData() {
        return customData;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    /** A user as the server sends it (tags always present, possibly empty). */
    public static QBUser fromJson(JSONObject o) throws JSONException {
        QBUser u = new QBUser(o.isNull("login") ? null : o.optString("login"), null);
        u.id = o.getInt("id");
        u.fullName = o.isNull("full_name") ? null : o.optString("full_name");
        u.email = o.isNull("email") ? null : o.optString("email");
        u.customData = o.isNull("custom_data") ? null : o.optString("custom_data");
        u.tags = new StringifyArrayList<>();
        JSONArray t = o.optJSONArray("tags");
        for (int i = 0; t != null && i < t.length(); i++) {
            u.tags.add(t.getString(i));
        }
        return u;
    }
}
