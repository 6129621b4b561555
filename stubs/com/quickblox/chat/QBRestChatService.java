// QuickBlox replacement: the dialog and history requests of the chat REST API, on the backend replacement.
package com.quickblox.chat;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.Performer;
import com.quickblox.core.request.QBRequestGetBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class QBRestChatService {

    /** Creates the dialog, or answers the existing one-to-one dialog of the same two users. */
    public static Performer<QBChatDialog> createChatDialog(final QBChatDialog dialog) {
        return new Performer<>(params -> QBChatDialog.fromJson(Performer.request("POST", "dialogs", dialog.toJson())));
    }

    public static Performer<QBChatDialog> getChatDialogById(final String dialogId) {
        return new Performer<>(params -> QBChatDialog.fromJson(Performer.request("GET", "dialogs/" + dialogId, null)));
    }

    /** This user's dialogs; the Bundle gets "total_entries". */
    public static Performer<ArrayList<QBChatDialog>> getChatDialogs(final QBDialogType type, final QBRequestGetBuilder builder) {
        return new Performer<>(params -> {
            String query = (builder != null ? builder : new QBRequestGetBuilder()).toQuery()
                    + (type != null ? "&type=" + type.name().toLowerCase() : "");
            JSONObject reply = Performer.request("GET", "dialogs?" + query, null);
            JSONArray items = reply.getJSONArray("items");
            ArrayList<QBChatDialog> dialogs = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                dialogs.add(QBChatDialog.fromJson(items.getJSONObject(i)));
            }
            params.putInt("total_entries", reply.getInt("total_entries"));
            return dialogs;
        });
    }

    /** force: delete for everyone; otherwise only from this user's list. */
    public static Performer<Void> deleteDialog(final String dialogId, final boolean force) {
        return new Performer<>(params -> {
            Performer.request("DELETE", "dialogs/" + dialogId + "?force=" + (force ? 1 : 0), null);
            return null;
        });
    }

    /** One page of the dialog's history, as the builder asks (skip, limit, order). */
    public static Performer<ArrayList<QBChatMessage>> getDialogMessages(final QBChatDialog dialog, final QBRequestGetBuilder builder) {
        return new Performer<>(params -> {
            JSONArray items = Performer.request("GET", "dialogs/" + dialog.getDialogId() + "/messages?"
                    + builder.toQuery(), null).getJSONArray("items");
            ArrayList<QBChatMessage> messages = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                messages.add(QBChatMessage.fromJson(items.getJSONObject(i)));
            }
            return messages;
        });
    }

    public static Performer<Integer> getDialogMessagesCount(final String dialogId) {
        return new Performer<>(params -> Performer.request("GET", "dialogs/" + dialogId + "/messages/count", null).getInt("count"));
    }
}
