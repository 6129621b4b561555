package app.com.dateforce.quickblox.chat;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import app.com.dateforce.utility.Preference;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.utils.DialogUtils;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import org.jivesoftware.smack.ConnectionListener;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's single way to the chat service: signs in the chat user kept in Preference, fetches
 * dialogs, their users and history pages, keeps the roster of chat partners and creates private
 * dialogs. Every callback runs on the main thread.
 */
public class ChatHelper {

    private static final String TAG = ChatHelper.class.getSimpleName();

    /**
     * Messages per history page. The chat screens advance their skip by this much per page.
     */
    public static final int CHAT_HISTORY_ITEMS_PER_PAGE = 100;
    private static final String CHAT_HISTORY_ITEMS_SORT_FIELD = "date_sent";

    private static ChatHelper instance;

    private final QBChatService qbChatService;
    private final Set<Integer> roster = new LinkedHashSet<>();

    public static synchronized ChatHelper getInstance() {
        if (instance == null) {
            instance = new ChatHelper();
        }
        return instance;
    }

    private ChatHelper() {
        qbChatService = QBChatService.getInstance();
    }

    /**
     * Signs the chat user stored in Preference in to the chat, in the background and without a
     * callback. A stored user replaces whoever was signed in before.
     */
    public void QBSignIn(Context context) {
        final QBUser qbUser = Preference.getInstance().getQbUser();
        if (qbUser == null) {
            Log.e(TAG, "QBSignIn: no chat user stored");
            return;
        }
        qbChatService.login(qbUser, new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void result, Bundle bundle) {
                Log.d(TAG, "QBSignIn: signed in " + qbUser.getLogin());
            }

            @Override
            public void onError(QBResponseException e) {
                Log.e(TAG, "QBSignIn: " + e.getMessage());
            }
        });
    }

    public void addConnectionListener(ConnectionListener listener) {
        qbChatService.addConnectionListener(listener);
    }

    public void removeConnectionListener(ConnectionListener listener) {
        qbChatService.removeConnectionListener(listener);
    }

    public void getDialogById(String dialogId, QBEntityCallback<QBChatDialog> callback) {
        QBRestChatService.getChatDialogById(dialogId).performAsync(callback);
    }

    public void getUsersFromDialog(QBChatDialog dialog, QBEntityCallback<ArrayList<QBUser>> callback) {
        QBUsers.getUsersByIDs(dialog.getOccupants()).performAsync(callback);
    }

    /**
     * One page of the dialog's history starting at skip, newest message first.
     */
    public void loadChatHistory(QBChatDialog dialog, int skip, QBEntityCallback<ArrayList<QBChatMessage>> callback) {
        QBRequestGetBuilder requestBuilder = new QBRequestGetBuilder();
        requestBuilder.setSkip(skip);
        requestBuilder.setLimit(CHAT_HISTORY_ITEMS_PER_PAGE);
        requestBuilder.sortDesc(CHAT_HISTORY_ITEMS_SORT_FIELD);
        QBRestChatService.getDialogMessages(dialog, requestBuilder).performAsync(callback);
    }

    /**
     * Adds a chat partner to the roster. A null or unknown id is ignored.
     */
    public void addtoRoaster(Integer userId) {
        if (userId == null || userId <= 0) {
            return;
        }
        synchronized (roster) {
            roster.add(userId);
        }
    }

    /**
     * Creates (or gets back) the private dialog with the one user of the list who is not the
     * signed-in user; null entries and the signed-in user are skipped.
     */
    public void createDialogWithSelectedUsers(List<QBUser> users, QBEntityCallback<QBChatDialog> callback) {
        int ownId = Preference.getInstance().getQBUserId();
        Integer opponentId = null;
        for (QBUser user : users) {
            if (user != null && user.getId() != null && user.getId() != ownId) {
                opponentId = user.getId();
                break;
            }
        }
        if (opponentId == null) {
            callback.onError(new QBResponseException(0, "No user to chat with"));
            return;
        }
        QBRestChatService.createChatDialog(DialogUtils.buildPrivateDialog(opponentId)).performAsync(callback);
    }
}
