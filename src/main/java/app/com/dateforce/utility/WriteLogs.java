/*
 * Passes error and debug messages to Android's Log only when BuildConfig.DEBUG is true;
 * String.valueOf turns a null message into the text "null".
 */
package app.com.dateforce.utility;

import android.util.Log;

import app.com.dateforce.BuildConfig;

/**
 * Log wrappers that write only in debug builds.
 */
public class WriteLogs {

    public static void E(String tag, String message) {
        if (BuildConfig.DEBUG) {
            Log.e(tag, String.valueOf(message));
        }
    }

    public static void D(String tag, String message) {
        if (BuildConfig.DEBUG) {
            Log.d(tag, String.valueOf(message));
        }
    }
}
