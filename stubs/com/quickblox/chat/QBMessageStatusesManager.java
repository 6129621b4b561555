// QuickBlox replacement: the listeners for delivered/read statuses of this user's messages.
package com.quickblox.chat;

import com.quickblox.chat.listeners.QBMessageStatusListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QBMessageStatusesManager {

    private final List<QBMessageStatusListener> listeners = new CopyOnWriteArrayList<>();

    public void addMessageStatusListener(QBMessageStatusListener listener) {
        listeners.add(listener);
    }

    public void removeMessageStatusListener(QBMessageStatusListener listener) {
        listeners.remove(listener);
    }

    void delivered(String messageId, String dialogId, Integer userId) {
        for (QBMessageStatusListener l : listeners) {
            l.processMessageDelivered(messageId, dialogId, userId);
        }
    }

    void read(String messageId, String dialogId, Integer userId) {
        for (QBMessageStatusListener l : listeners) {
            l.processMessageRead(messageId, dialogId, userId);
        }
    }

    void clear() {
        listeners.clear();
    }
}
