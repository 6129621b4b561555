package app.com.dateforce.quickblox.callback;

import android.os.Bundle;
import android.util.Log;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;

/**
 * A callback that does nothing, so callers override only the outcome they need. Errors are only
 * logged.
 */
public class QbEntityCallbackImpl<T> implements QBEntityCallback<T> {

    public QbEntityCallbackImpl() {
    }

    @Override
    public void onSuccess(T result, Bundle bundle) {
    }

    @Override
    public void onError(QBResponseException e) {
        Log.e(QbEntityCallbackImpl.class.getSimpleName(), "onError: " + e.getMessage());
    }
}
