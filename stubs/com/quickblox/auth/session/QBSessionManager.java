// QuickBlox replacement: holds the current session and tells its listeners (on the main thread).
package com.quickblox.auth.session;

import com.quickblox.core.Performer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QBSessionManager {

    public interface QBSessionListener {
        void onSessionCreated(QBSession session);

        void onSessionUpdated(QBSessionParameters parameters);

        void onSessionDeleted();

        void onSessionRestored(QBSession session);

        void onSessionExpired();

        void onProviderSessionExpired(String provider);
    }

    private static QBSessionManager instance;

    private final List<QBSessionListener> listeners = new CopyOnWriteArrayList<>();
    private volatile QBSession session;

    public static synchronized QBSessionManager getInstance() {
        if (instance == null) {
            instance = new QBSessionManager();
        }
        return instance;
    }

    public void addListener(QBSessionListener listener) {
        listeners.add(listener);
    }

    /** The token of the current session, or null. */
    public String getToken() {
        QBSession s = session;
        return s == null ? null : s.getToken();
    }

    /** Makes a session the current one (after a sign-in) and tells the listeners. */
    public void setActiveSession(final QBSession newSession) {
        session = newSession;
        for (final QBSessionListener l : listeners) {
            Performer.runOnMain(() -> l.onSessionCreated(newSession));
        }
    }

    /** Called when the server no longer knows the session token. */
    public void notifyExpired() {
        if (session == null) {
            return;
        }
        session = null;
        for (final QBSessionListener l : listeners) {
            Performer.runOnMain(l::onSessionExpired);
        }
    }
}
