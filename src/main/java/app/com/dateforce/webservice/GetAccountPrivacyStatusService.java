/*
 * Fetches the account's privacy settings with a GET call and exposes the status, message and two
 * string flags from the reply's "data" object. A caller constructs it, calls executeService with
 * the token, then reads the getters. The flags change only when the reply has status 1 and a
 * "data" object; otherwise privacyStatus stays null and canToggle keeps "false".
 */
package app.com.dateforce.webservice;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to call get account privacy status web service.
 */
public class GetAccountPrivacyStatusService {

    private static final String TAG = GetAccountPrivacyStatusService.class.getSimpleName();
    private Context context;
    private int responseStatus;
    private String responseMessage = "";
    /**
     * Only canToggle has a starting value; privacyStatus is null until a successful reply is
     * parsed.
     */
    private String privacyStatus, canToggle = "false";

    public GetAccountPrivacyStatusService(Context context) {
        this.context = context;
    }

    /**
     * Method to execute Service Calling
     */
    public void executeService(String apiResponseToken) {
        Log.d(TAG, "REQUEST : https://api.service.example/api/accountPrivacyStatus");

        // A GET request with no body; the token is the only input besides the fixed endpoint.
        String response = new WSUtils().callHttpGetService("https://api.service.example/api/accountPrivacyStatus", apiResponseToken);
        parseResponse(response);
    }

    /**
     * Method to get Response Status. It will be 1 for success.
     */
    public int getResponseStatus() {
        return responseStatus;
    }

    /**
     * Method to get Response Message.
     */
    public String getResponseMessage() {
        return responseMessage;
    }

    /**
     * Method to get Privacy Status.
     */
    public String getPrivacyStatus() {
        return privacyStatus;
    }

    /**
     * Method to get Can Toggle status.
     */
    public String getCanToggle() {
        return canToggle;
    }

    /**
     * Method to parse response.
     */
    private void parseResponse(String response) {

        // A null or blank reply leaves every field at its starting value, so callers must handle a
        // null privacy status.
        if (response != null && response.trim().length() > 0) {
            Log.d(TAG, "RESPONSE : " + response);

            try {
                JSONObject platformLoginJObj = new JSONObject(response);
                responseStatus = platformLoginJObj.optInt("status");
                responseMessage = platformLoginJObj.optString("message");
                if (responseStatus == 1) {
                    JSONObject dataJObj = platformLoginJObj.optJSONObject("data");
                    if (dataJObj != null) {
                        // optString turns a JSON boolean into the text "true" or "false", and a
                        // missing key into an empty string, so once "data" is present canToggle
                        // can become "" rather than keep its "false" default.
                        privacyStatus = dataJObj.optString("private");
                        canToggle = dataJObj.optString("canToggl");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
