/*
 * Implements Smack's ConnectionListener. Three events (connected, authenticated, connectionClosed)
 * only log. The other four (connection lost, reconnecting, restored, reconnection failed) also
 * call showSnackbar, which dismisses the snackbar this listener showed last before it makes a new
 * one, so its messages replace one another.
 */
package app.com.dateforce.quickblox.callback;

import android.util.Log;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

/**
 * Logs every change of the chat connection and tells the user, in a snackbar on the given view,
 * when the connection is lost, being restored, restored, or could not be restored.
 */
public class VerboseQbChatConnectionListener implements ConnectionListener {

    private static final String TAG = VerboseQbChatConnectionListener.class.getSimpleName();
    private final View rootView;
    /**
     * The last snackbar shown. It is kept so the next event can dismiss it, because the lost and
     * reconnecting messages are indefinite and would otherwise stay on screen.
     */
    private Snackbar snackbar;

    /**
     * rootView may be null; then events are only logged.
     */
    public VerboseQbChatConnectionListener(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public void connected(XMPPConnection connection) {
        Log.i(TAG, "connected()");
    }

    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {
        Log.i(TAG, "authenticated()");
    }

    @Override
    public void connectionClosed() {
        Log.i(TAG, "connectionClosed()");
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        Log.i(TAG, "connectionClosedOnError(): " + e.getLocalizedMessage());
        showSnackbar("Chat connection lost", Snackbar.LENGTH_INDEFINITE);
    }

    @Override
    public void reconnectingIn(int seconds) {
        Log.i(TAG, "reconnectingIn(): " + seconds);
        // Each countdown call replaces the previous message with one that shows the new number of
        // seconds.
        showSnackbar("Reconnecting to chat in " + seconds + " s", Snackbar.LENGTH_INDEFINITE);
    }

    @Override
    public void reconnectionSuccessful() {
        Log.i(TAG, "reconnectionSuccessful()");
        // A short message is enough here; showing it also dismisses the indefinite reconnecting
        // message.
        showSnackbar("Chat connection restored", Snackbar.LENGTH_SHORT);
    }

    @Override
    public void reconnectionFailed(Exception e) {
        Log.i(TAG, "reconnectionFailed(): " + e.getLocalizedMessage());
        showSnackbar("Could not reconnect to chat", Snackbar.LENGTH_LONG);
    }

    private void showSnackbar(String message, int duration) {
        if (snackbar != null) {
            snackbar.dismiss();
        }
        // With no view nothing new is shown, although the earlier snackbar has already been
        // dismissed above.
        if (rootView != null) {
            snackbar = Snackbar.make(rootView, message, duration);
            snackbar.show();
        }
    }
}
