package app.com.dateforce.utility;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;

import app.com.dateforce.R;

/**
 * Connectivity checks made before a request is sent.
 */
public class NetworkUtils {

    /**
     * True while the device has a connected network.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Same check as isNetworkAvailable. When offline and showMessage is set the user is told so:
     * in an alert (cancelable or not) when asAlert is set, otherwise in a toast.
     */
    public static boolean isOnline(Context context, boolean showMessage, boolean asAlert, boolean cancelable) {
        boolean isOnline = isNetworkAvailable(context);
        if (!isOnline && showMessage && context != null) {
            String message = context.getString(R.string.alert_network_error);
            if (!asAlert) {
                Utils.showToast(context, message);
            } else if (context instanceof Activity && !((Activity) context).isFinishing()) {
                new AlertDialog.Builder(context, R.style.StyleAlertDialog)
                        .setMessage(message)
                        .setPositiveButton(R.string.ok, null)
                        .setCancelable(cancelable)
                        .show();
            }
        }
        return isOnline;
    }
}
