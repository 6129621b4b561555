// QuickBlox replacement: builds a one-to-one dialog with a user, to be created on the server.
package com.quickblox.chat.utils;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBDialogType;

import java.util.ArrayList;
import java.util.List;

public class DialogUtils {

    public static QBChatDialog buildPrivateDialog(Integer recipientId) {
        QBChatDialog dialog = new QBChatDialog();
        dialog.setType(QBDialogType.PRIVATE);
        List<Integer> occupants = new ArrayList<>();
        occupants.add(recipientId);
        dialog.setOccupantsIds(occupants);
        dialog.setRecipientId(recipientId);
        return dialog;
    }
}
