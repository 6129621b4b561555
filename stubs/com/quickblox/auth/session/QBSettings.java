// QuickBlox replacement: the chat settings, kept (the server address is the app's base URL setting).
package com.quickblox.auth.session;

import android.content.Context;

import com.quickblox.core.ServiceZone;

public class QBSettings {

    private static QBSettings instance;

    private Context context;
    private String applicationId, authorizationKey, authorizationSecret, accountKey;
    private String apiEndpoint, chatEndpoint;
    private ServiceZone zone;

    public static synchronized QBSettings getInstance() {
        if (instance == null) {
            instance = new QBSettings();
        }
        return instance;
    }

    public QBSettings init(Context context, String applicationId, String authorizationKey, String authorizationSecret) {
        this.context = context.getApplicationContext();
        this.applicationId = applicationId;
        this.authorizationKey = authorizationKey;
        this.authorizationSecret = authorizationSecret;
        return this;
    }

    public QBSettings setAccountKey(String accountKey) {
        this.accountKey = accountKey;
        return this;
    }

    /**
     * Only stores the endpoints and zone; requests here go to the app's base URL, whereas the
     * QuickBlox SDK sends its REST and chat traffic to the endpoints given.
     */
    public QBSettings setEndpoints(String apiEndpoint, String chatEndpoint, ServiceZone zone) {
        this.apiEndpoint = apiEndpoint;
        this.chatEndpoint = chatEndpoint;
        this.zone = zone;
        return this;
    }

    public QBSettings setZone(ServiceZone zone) {
        this.zone = zone;
        return this;
    }
}
