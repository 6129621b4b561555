package app.com.dateforce.quickblox.configs;

import app.com.dateforce.DateForce;
import app.com.dateforce.quickblox.model.SampleConfigs;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the app's JSON settings files from the assets.
 */
public class ConfigUtils {

    /**
     * The chat sample settings; an IOException when the asset is missing or is not JSON.
     */
    public static SampleConfigs getSampleConfigs(String fileName) throws IOException {
        try {
            new JSONObject(getJsonAsString(fileName));
        } catch (JSONException e) {
            throw new IOException(fileName + " is not a JSON object", e);
        }
        return new SampleConfigs();
    }

    /**
     * The whole text of an asset file (read with the application's assets).
     */
    public static String getJsonAsString(String fileName) throws IOException {
        try (InputStream inputStream = DateForce.getInstance().getAssets().open(fileName)) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, count);
            }
            return new String(outputStream.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
