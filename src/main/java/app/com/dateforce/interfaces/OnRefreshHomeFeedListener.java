package app.com.dateforce.interfaces;

/**
 * A single no-argument callback that asks the implementer to refresh the home feed.
 */
public interface OnRefreshHomeFeedListener {
    void onRefreshHome();
}
