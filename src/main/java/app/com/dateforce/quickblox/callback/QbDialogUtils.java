package app.com.dateforce.quickblox.callback;

import app.com.dateforce.utility.Preference;

import com.quickblox.chat.model.QBChatDialog;

/**
 * Helpers for reading chat dialogs.
 */
public class QbDialogUtils {

    /**
     * The first occupant who is not the signed-in chat user, or null when there is none.
     */
    public static Integer getOpponentIdForPrivateDialog(QBChatDialog dialog) {
        Integer ownId = Preference.getInstance().getQBUserId();
        for (Integer occupantId : dialog.getOccupants()) {
            if (occupantId != null && !occupantId.equals(ownId)) {
                return occupantId;
            }
        }
        return null;
    }
}
