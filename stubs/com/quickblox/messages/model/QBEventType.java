// QuickBlox replacement: when a push event is sent (once, now).
package com.quickblox.messages.model;

public enum QBEventType {
    ONE_SHOT
}
