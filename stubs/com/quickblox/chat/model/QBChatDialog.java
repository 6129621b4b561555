// QuickBlox replacement: a chat dialog; set up for chat, it sends messages and hears those of its dialog.
package com.quickblox.chat.model;

import android.os.Bundle;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.listeners.QBChatDialogMessageListener;
import com.quickblox.chat.listeners.QBChatDialogMessageSentListener;
import com.quickblox.core.Performer;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QBChatDialog {

    private String dialogId;
    private QBDialogType type = QBDialogType.PRIVATE;
    private List<Integer> occupants = new ArrayList<>();
    private Integer recipientId;
    private QBChatService chatService;
    private final List<QBChatDialogMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private final List<QBChatDialogMessageSentListener> sentListeners = new CopyOnWriteArrayList<>();

    public String getDialogId() {
        return dialogId;
    }

    public void setType(QBDialogType type) {
        this.type = type;
    }

    public List<Integer> getOccupants() {
        return occupants;
    }

    public void setOccupantsIds(List<Integer> occupants) {
        this.occupants = occupants;
    }

    /** The other user of a one-to-one dialog. */
    public Integer getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(Integer recipientId) {
        this.recipientId = recipientId;
    }

    /** Binds the dialog to the chat service, which then hands it the messages of this dialog. */
    public void initForChat(QBChatService chatService) {
        this.chatService = chatService;
        chatService.register(this);
    }

    public void addMessageListener(QBChatDialogMessageListener listener) {
        messageListeners.add(listener);
    }

    public void removeMessageListrener(QBChatDialogMessageListener listener) {
        messageListeners.remove(listener);
    }

    public List<QBChatDialogMessageListener> getMessageListeners() {
        return messageListeners;
    }

    public void addMessageSentListener(QBChatDialogMessageSentListener listener) {
        sentListeners.add(listener);
    }

    public void removeMessageSentListener(QBChatDialogMessageSentListener listener) {
        sentListeners.remove(listener);
    }

    /** Sends in the background; the sent listeners hear the outcome on the main thread. */
    public void sendMessage(final QBChatMessage message) throws SmackException.NotConnectedException {
        checkConnected();
        message.setDialogId(dialogId);
        if (message.getSenderId() == null && chatService.getUser() != null) {
            message.setSenderId(chatService.getUser().getId());
        }
        final JSONObject body;
        try {
            body = message.toJson();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // Unlike the SDK, which sends the message as an XMPP stanza over the chat connection, this
        // posts its JSON over HTTP on the request thread, and the sent listeners hear only whether
        // that POST succeeded.
        new Performer<Void>(params -> {
            Performer.request("POST", "dialogs/" + dialogId + "/messages", body);
            return null;
        }).performAsync(new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void result, Bundle params) {
                for (QBChatDialogMessageSentListener l : sentListeners) {
                    l.processMessageSent(dialogId, message);
                }
            }

            @Override
            public void onError(QBResponseException e) {
                for (QBChatDialogMessageSentListener l : sentListeners) {
                    l.processMessageFailed(dialogId, message);
                }
            }
        });
    }

    /** Tells the sender (through the server) that this user has read the message. */
    public void readMessage(QBChatMessage message) throws XMPPException, SmackException.NotConnectedException {
        checkConnected();
        final String id = message.getId();
        // The SDK sends a read receipt over the chat connection; this posts to the server and
        // passes no callback, so a failure goes unreported.
        new Performer<Void>(params -> {
            Performer.request("POST", "messages/" + id + "/read", null);
            return null;
        }).performAsync(null);
    }

    private void checkConnected() throws SmackException.NotConnectedException {
        if (chatService == null || !chatService.isLoggedIn()) {
            throw new SmackException.NotConnectedException("Chat is not logged in");
        }
    }

    /** The dialog as the server wants it for creation. */
    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("type", type.name().toLowerCase()).put("occupants", new JSONArray(occupants));
    }

    public static QBChatDialog fromJson(JSONObject o) throws JSONException {
        QBChatDialog d = new QBChatDialog();
        d.dialogId = o.getString("id");
        JSONArray a = o.getJSONArray("occupants");
        for (int i = 0; i < a.length(); i++) {
            d.occupants.add(a.getInt(i));
        }
        d.recipientId = o.isNull("recipient_id") ? null : o.getInt("recipient_id");
        return d;
    }
}
