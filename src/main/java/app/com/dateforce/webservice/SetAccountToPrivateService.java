/*
 * Sends the account's private setting to the server and keeps the reply's status and message.
 * executeService builds a one-field form body and posts it with the caller's token through
 * WSUtils. parseResponse then stores the two reply fields for the getters.
 */
package app.com.dateforce.webservice;

import android.content.Context;
import android.util.Log;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SetAccountToPrivateService {

    private int responseStatus;
    private String responseMessage = "";

    private static final String TAG = SetAccountToPrivateService.class.getSimpleName();

    private Context context;

    public SetAccountToPrivateService(Context context) {
        this.context = context;
    }

    /**
     * isAccountPrivate is a String sent as given, so the caller chooses its representation. This
     * differs from the notification service, which converts a boolean.
     */
    public void executeService(String isAccountPrivate, String accessToken) {

        Log.d(TAG, "REQUEST : https://api.service.example/api/makeAccountPrivate");
        parseResponse(new WSUtils().callHttpPostService(context, "https://api.service.example/api/makeAccountPrivate", createSetAccountToPrivateRequest(isAccountPrivate), accessToken));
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

    private RequestBody createSetAccountToPrivateRequest(String isAccountPrivate) {
        WSConstants wsConstants = new WSConstants();

        // The body carries only isAccountPrivate, under that same key.
        RequestBody requestBody = new FormEncodingBuilder()
                .add("isAccountPrivate", isAccountPrivate)
                .build();
        return requestBody;
    }
}
