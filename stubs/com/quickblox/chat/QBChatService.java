// QuickBlox replacement: the chat connection; while logged in it polls the backend replacement for chat events.
package com.quickblox.chat;

import com.quickblox.auth.session.QBSession;
import com.quickblox.auth.session.QBSessionManager;
import com.quickblox.chat.listeners.QBChatDialogMessageListener;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.Performer;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QBChatService {

    /** Pause between two polls of the server, in ms. */
    private static final long POLL_INTERVAL_MS = 300;

    private static QBChatService instance;

    private final List<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final List<QBChatDialog> dialogs = new CopyOnWriteArrayList<>();
    private final QBMessageStatusesManager messageStatusesManager = new QBMessageStatusesManager();
    private volatile QBUser user;
    private volatile boolean loggedIn;
    private volatile Thread poller;

    public static synchronized QBChatService getInstance() {
        if (instance == null) {
            instance = new QBChatService();
        }
        return instance;
    }

    /** Opens a session for the user (login and password) and starts receiving chat events. */
    public void login(final QBUser qbUser, QBEntityCallback<Void> callback) {
        // Unlike QuickBlox, which connects to its XMPP chat server, this login makes one POST to
        // the session endpoint, then polls for events; the connection listeners hear connected and
        // authenticated only after that reply.
        new Performer<Void>(params -> {
            JSONObject reply = Performer.request("POST", "session",
                    new JSONObject().put("login", qbUser.getLogin()).put("password", qbUser.getPassword()));
            QBUser signedIn = QBUser.fromJson(reply.getJSONObject("user"));
            QBSessionManager.getInstance().setActiveSession(new QBSession(reply.getString("token"), signedIn.getId()));
            user = signedIn;
            loggedIn = true;
            startPolling(reply.getLong("last_event_id"));
            for (final ConnectionListener l : connectionListeners) {
                Performer.runOnMain(() -> {
                    l.connected(null);
                    l.authenticated(null, false);
                });
            }
            return null;
        }).performAsync(callback);
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /** The logged-in user, or null. */
    public QBUser getUser() {
        return user;
    }

    /** Copies of this user's messages go to this user's other sessions: nothing to do with one session. */
    public void enableCarbons() throws XMPPException, SmackException {
    }

    public QBMessageStatusesManager getMessageStatusesManager() {
        return messageStatusesManager;
    }

    public void addConnectionListener(ConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(ConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /** Stops receiving chat events; the REST session stays for the calls that follow a logout. */
    public void logout() throws SmackException.NotConnectedException {
        boolean wasLoggedIn = loggedIn;
        loggedIn = false;
        poller = null;
        if (wasLoggedIn) {
            for (final ConnectionListener l : connectionListeners) {
                Performer.runOnMain(l::connectionClosed);
            }
        }
    }

    /** Logs out and forgets the dialogs and listeners set up so far. */
    public void destroy() {
        loggedIn = false;
        poller = null;
        user = null;
        dialogs.clear();
        connectionListeners.clear();
        messageStatusesManager.clear();
    }

    /** Called by QBChatDialog.initForChat. */
    public void register(QBChatDialog dialog) {
        dialogs.add(dialog);
    }

    private void startPolling(final long since) {
        Thread t = new Thread(() -> {
            long last = since;
            boolean failing = false;
            // Events arrive by polling every POLL_INTERVAL_MS rather than over a live XMPP stream,
            // so they can lag by that pause; the loop ends once logout or destroy clears poller,
            // and a reply that comes back after that is dropped.
            while (poller == Thread.currentThread()) {
                try {
                    JSONObject reply = Performer.request("GET", "chat/events?since=" + last, null);
                    if (poller != Thread.currentThread()) {
                        return;
                    }
                    last = reply.getLong("last");
                    JSONArray items = reply.getJSONArray("items");
                    for (int i = 0; i < items.length(); i++) {
                        dispatch(items.getJSONObject(i));
                    }
                    if (failing) {
                        failing = false;
                        for (final ConnectionListener l : connectionListeners) {
                            Performer.runOnMain(l::reconnectionSuccessful);
                        }
                    }
                } catch (final QBResponseException | JSONException e) {
                    // Only the first failure of a run is reported as connectionClosedOnError, and
                    // the next good poll reports reconnectionSuccessful.
                    if (!failing) {
                        failing = true;
                        for (final ConnectionListener l : connectionListeners) {
                            Performer.runOnMain(() -> l.connectionClosedOnError(e));
                        }
                    }
                }
                try {
                    Thread.sleep(POLL_INTERVAL_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "qb-chat-poll");
        t.setDaemon(true);
        poller = t;
        t.start();
    }

    private void dispatch(JSONObject event) throws JSONException {
        String type = event.getString("type");
        if ("message".equals(type)) {
            final QBChatMessage message = QBChatMessage.fromJson(event.getJSONObject("message"));
            Performer.runOnMain(() -> {
                for (QBChatDialog dialog : dialogs) {
                    if (dialog.getDialogId() != null && dialog.getDialogId().equals(message.getDialogId())) {
                        for (QBChatDialogMessageListener l : dialog.getMessageListeners()) {
                            l.processMessage(message.getDialogId(), message, message.getSenderId());
                        }
                    }
                }
            });
        } else {
            final String messageId = event.getString("message_id");
            final String dialogId = event.getString("dialog_id");
            final Integer userId = event.getInt("user_id");
            final boolean read = "read".equals(type);
            Performer.runOnMain(() -> {
                if (read) {
                    messageStatusesManager.read(messageId, dialogId, userId);
                } else {
                    messageStatusesManager.delivered(messageId, dialogId, userId);
                }
            });
        }
    }
}
