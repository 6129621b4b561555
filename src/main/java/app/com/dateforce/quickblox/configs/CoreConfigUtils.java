package app.com.dateforce.quickblox.configs;

import android.util.Log;

import app.com.dateforce.quickblox.model.QbConfigs;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Reads the chat service settings (application id, keys, domains) from a JSON asset.
 */
public class CoreConfigUtils {

    private static final String TAG = CoreConfigUtils.class.getSimpleName();

    /**
     * The settings in the asset, or null when it is missing or is not JSON.
     */
    public static QbConfigs getCoreConfigsOrNull(String fileName) {
        try {
            return new QbConfigs(new JSONObject(ConfigUtils.getJsonAsString(fileName)));
        } catch (IOException | JSONException e) {
            Log.e(TAG, "Cannot read " + fileName + ": " + e.getMessage());
            return null;
        }
    }
}
