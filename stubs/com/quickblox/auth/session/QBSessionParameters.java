// QuickBlox replacement: the type QBSessionListener.onSessionUpdated names (never sent by this replacement).
package com.quickblox.auth.session;

public class QBSessionParameters {
}
