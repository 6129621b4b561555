/*
 * Sends a logout request for an email address and records the server's status and message.
 * executeService builds the form body and posts it through WSUtils with the caller's token.
 * parseResponse then stores the two reply fields for the getters to read afterwards.
 */
package app.com.dateforce.webservice;

import android.content.Context;
import android.util.Log;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutService {

    private int responseStatus;
    private String responseMessage = "";

    private static final String TAG = LogoutService.class.getSimpleName();

    private Context context;

    public LogoutService(Context context) {
        this.context = context;
    }

    public void executeService(String userEmailId, String apiToken) {

        Log.d(TAG, "REQUEST : https://api.service.example/api/logout");
        parseResponse(new WSUtils().callHttpPostService(context, "https://api.service.example/api/logout", createLogoutRequest(userEmailId), apiToken));
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    /**
     * Only status and message are read from the reply. A null or blank reply leaves both as they
     * were, which is 0 and empty on a fresh instance, and unparsable JSON is printed and
     * swallowed.
     */
    private void parseResponse(String response) {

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

    private RequestBody createLogoutRequest(String emailId) {
        WSConstants wsConstants = new WSConstants();

        // The body carries only emailId. The token travels separately through WSUtils.
        RequestBody requestBody = new FormEncodingBuilder()
                .add("emailId", emailId)
                .build();

        return requestBody;
    }
}
