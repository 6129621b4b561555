package app.com.dateforce.quickblox.callback;

import android.util.Log;

import com.quickblox.chat.exception.QBChatException;
import com.quickblox.chat.listeners.QBChatDialogMessageListener;
import com.quickblox.chat.model.QBChatMessage;

/**
 * A dialog message listener that does nothing with messages and only logs errors; the chat
 * screens extend it.
 */
public class QbChatDialogMessageListenerImp implements QBChatDialogMessageListener {

    public QbChatDialogMessageListenerImp() {
    }

    @Override
    public void processMessage(String dialogId, QBChatMessage message, Integer senderId) {
    }

    @Override
    public void processError(String dialogId, QBChatException e, QBChatMessage message, Integer senderId) {
        Log.e(QbChatDialogMessageListenerImp.class.getSimpleName(), "processError: " + e.getMessage());
    }
}
