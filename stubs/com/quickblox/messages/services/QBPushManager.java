// QuickBlox replacement: tells its listeners (main thread) how push subscriptions went.
package com.quickblox.messages.services;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QBPushManager {

    public interface QBSubscribeListener {
        void onSubscriptionCreated();

        /** resultCode: a Play services error code, or -1 for any other error. */
        void onSubscriptionError(Exception e, int resultCode);

        void onSubscriptionDeleted(boolean success);
    }

    private static QBPushManager instance;

    private final List<QBSubscribeListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized QBPushManager getInstance() {
        if (instance == null) {
            instance = new QBPushManager();
        }
        return instance;
    }

    public void addListener(QBSubscribeListener listener) {
        listeners.add(listener);
    }

    List<QBSubscribeListener> getListeners() {
        return listeners;
    }
}
