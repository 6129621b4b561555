// QuickBlox replacement: the push environment of an event.
package com.quickblox.messages.model;

public enum QBEnvironment {
    DEVELOPMENT
}
