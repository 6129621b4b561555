package app.com.dateforce.interfaces;

/**
 * A single no-argument callback, fired when an add action is clicked.
 */
public interface OnCreatePostListener {
    void onAddClick();
}
