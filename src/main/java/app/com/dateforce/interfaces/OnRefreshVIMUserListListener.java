package app.com.dateforce.interfaces;

/**
 * A single no-argument callback that asks the implementer to refresh the VIM user list.
 */
public interface OnRefreshVIMUserListListener {
    void onRefreshVIMUsersList();
}
