/*
 * Sends the user's alert preference to the server and keeps the reply's status and message.
 * executeService turns the boolean into a form field and posts it with the caller's token through
 * WSUtils. parseResponse then stores the two reply fields for the getters.
 */
package app.com.dateforce.webservice;

import android.content.Context;
import android.util.Log;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SetNotificationStatusService {

    private int responseStatus;
    private String responseMessage = "";

    private static final String TAG = SetNotificationStatusService.class.getSimpleName();

    private Context context;

    public SetNotificationStatusService(Context context) {
        this.context = context;
    }

    /**
     * The boolean arrives as a Java boolean, and the body builder converts it to text.
     */
    public void executeService(boolean isVimAlertsSet, String accessToken) {

        Log.d(TAG, "REQUEST : https://api.service.example/api/notificationSettings");
        parseResponse(new WSUtils().callHttpPostService(context, "https://api.service.example/api/notificationSettings", createSetNotificationStatusRequest(isVimAlertsSet), accessToken));
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    private void parseResponse(String response) {

        // A null or blank reply changes nothing, and malformed JSON is printed without touching
        // status or message.
        if (response != null && response.trim().length() > 0) {

            Log.d(TAG, "RESPONSE : " + response);
            try {
                JSONObject responseObject = new JSONObject(response);
                responseStatus = responseObject.optInt("status");
                responseMessage = responseObject.optString("message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private RequestBody createSetNotificationStatusRequest(boolean isVimAlertsSet) {
        WSConstants wsConstants = new WSConstants();

        // String.valueOf turns the flag into "true" or "false", which is sent under the key
        // allowVimAlerts.
        RequestBody requestBody = new FormEncodingBuilder()
                .add("allowVimAlerts", String.valueOf(isVimAlertsSet))
                .build();
        return requestBody;
    }
}
