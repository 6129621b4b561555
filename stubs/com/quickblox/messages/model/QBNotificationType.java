// QuickBlox replacement: how an event reaches its users (as a push message).
package com.quickblox.messages.model;

public enum QBNotificationType {
    PUSH
}
