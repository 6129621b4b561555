// QuickBlox replacement: sends a push event through the backend replacement, which records the pushes.
package com.quickblox.messages;

import com.quickblox.core.Performer;
import com.quickblox.messages.model.QBEvent;

public class QBPushNotifications {

    public static Performer<QBEvent> createEvent(final QBEvent event) {
        return new Performer<>(params -> {
            Performer.request("POST", "events", event.toJson());
            return event;
        });
    }
}
