// QuickBlox replacement: subscribes this device to the chat user's pushes (now, or once a session exists).
package com.quickblox.messages.services;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import com.quickblox.auth.session.QBSession;
import com.quickblox.auth.session.QBSessionManager;
import com.quickblox.auth.session.QBSessionParameters;
import com.quickblox.core.Performer;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;

import org.json.JSONObject;

public class SubscribeService {

    private static boolean wanted, waitingForSession;
    private static String deviceId;

    public static synchronized void subscribeToPushes(Context context, boolean force) {
        if (wanted && !force) {
            return;
        }
        wanted = true;
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (QBSessionManager.getInstance().getToken() != null) {
            subscribe();
        } else if (!waitingForSession) {
            waitingForSession = true;
            QBSessionManager.getInstance().addListener(new QBSessionManager.QBSessionListener() {
                @Override
                public void onSessionCreated(QBSession session) {
                    if (wanted) {
                        subscribe();
                    }
                }

                @Override
                public void onSessionUpdated(QBSessionParameters parameters) {
                }

                @Override
                public void onSessionDeleted() {
                }

                @Override
                public void onSessionRestored(QBSession session) {
                }

                @Override
                public void onSessionExpired() {
                }

                @Override
                public void onProviderSessionExpired(String provider) {
                }
            });
        }
    }

    public static synchronized void unSubscribeFromPushes(Context context) {
        wanted = false;
        if (QBSessionManager.getInstance().getToken() == null) {
            return;
        }
        new Performer<Void>(params -> {
            Performer.request("DELETE", "subscriptions", null);
            return null;
        }).performAsync(new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void result, Bundle params) {
                for (QBPushManager.QBSubscribeListener l : QBPushManager.getInstance().getListeners()) {
                    l.onSubscriptionDeleted(true);
                }
            }

            @Override
            public void onError(QBResponseException e) {
                for (QBPushManager.QBSubscribeListener l : QBPushManager.getInstance().getListeners()) {
                    l.onSubscriptionDeleted(false);
                }
            }
        });
    }

    private static void subscribe() {
        final String udid = deviceId;
        new Performer<Void>(params -> {
            // Unlike the SDK, which first obtains the device's push registration token and sends
            // it, this sends no token at all, only the device's Android ID as udid, with the
            // environment fixed to development.
            Performer.request("POST", "subscriptions", new JSONObject().put("environment", "development")
                    .put("channel", "gcm").putOpt("udid", udid));
            return null;
        }).performAsync(new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void result, Bundle params) {
                for (QBPushManager.QBSubscribeListener l : QBPushManager.getInstance().getListeners()) {
                    l.onSubscriptionCreated();
                }
            }

            @Override
            public void onError(QBResponseException e) {
                for (QBPushManager.QBSubscribeListener l : QBPushManager.getInstance().getListeners()) {
                    // The SDK reports a Play services error code where there is one; this stub
                    // always passes -1.
                    l.onSubscriptionError(e, -1);
                }
            }
        });
    }
}
