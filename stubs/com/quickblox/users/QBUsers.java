// QuickBlox replacement: looks chat users up on the backend replacement, by login or by ids.
package com.quickblox.users;

import com.quickblox.core.Performer;
import com.quickblox.users.model.QBUser;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Each method wraps a GET via Performer.request in a Performer and parses the reply; getUsersByIDs
 * skips null ids when joining them.
 */
public class QBUsers {

    public static Performer<QBUser> getUserByLogin(final String login) {
        return new Performer<>(params ->
                QBUser.fromJson(Performer.request("GET", "users/by_login?login=" + Performer.encode(login), null)));
    }

    public static Performer<ArrayList<QBUser>> getUsersByIDs(final Collection<Integer> ids) {
        final StringBuilder list = new StringBuilder();
        for (Integer id : ids) {
            if (id != null) {
                list.append(list.length() > 0 ? "," : "").append(id);
            }
        }
        return new Performer<>(params -> {
            JSONArray items = Performer.request("GET", "users?ids=" + list, null).getJSONArray("items");
            ArrayList<QBUser> users = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                users.add(QBUser.fromJson(items.getJSONObject(i)));
            }
            return users;
        });
    }
}
