// QuickBlox replacement: the kind of a chat dialog (this app uses one-to-one dialogs only).
package com.quickblox.chat.model;

public enum QBDialogType {
    PRIVATE
}
