/*
 * An immutable holder of the six chat service settings. Each value is copied once from the JSON
 * object in the constructor and is only read afterwards through the getters.
 */
package app.com.dateforce.quickblox.model;

import org.json.JSONObject;

/**
 * The chat service settings of assets/qb_config.json. A missing field reads as "".
 */
public class QbConfigs {

    private final String appId;
    private final String authKey;
    private final String authSecret;
    private final String accountKey;
    private final String apiDomain;
    private final String chatDomain;

    /**
     * Each key is read with optString, which does not throw: an absent key gives "", and a number
     * is turned into text, so an app_id of 123 is stored as "123".
     */
    public QbConfigs(JSONObject json) {
        appId = json.optString("app_id");
        authKey = json.optString("auth_key");
        authSecret = json.optString("auth_secret");
        accountKey = json.optString("account_key");
        apiDomain = json.optString("api_domain");
        chatDomain = json.optString("chat_domain");
    }

    public String getAppId() {
        return appId;
    }

    public String getAuthKey() {
        return authKey;
    }

    public String getAuthSecret() {
        return authSecret;
    }

    public String getAccountKey() {
        return accountKey;
    }

    public String getApiDomain() {
        return apiDomain;
    }

    public String getChatDomain() {
        return chatDomain;
    }
}
