/*
 * Changes the user's password through a form-encoded POST holding the old and new password, then
 * records the server's status and message. executeService builds the body, posts it with the token
 * through WSUtils, and hands the reply to parseResponse. The getters report the outcome once
 * executeService returns.
 */
package app.com.dateforce.webservice;

import android.content.Context;
import android.util.Log;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordService {

    private static final String TAG = ChangePasswordService.class.getSimpleName();
    /**
     * 0 on a fresh object, and it stays 0 when the reply is null, blank, malformed or has no
     * status.
     */
    private int responseStatus;
    private String responseMessage = "";
    private Context context;

    public ChangePasswordService(Context context) {
        this.context = context;
    }

    public void executeService(String oldPassword, String newPassword, String apiResponseToken) {
        // The endpoint is fixed; the only inputs are the two passwords and the token.
        String REQUEST = "https://api.backend.example/api/changePassword";
        Log.d(TAG, "REQUEST : " + REQUEST);
        WSUtils mWSUtils = new WSUtils();
        String response =
                mWSUtils.callHttpPostService(context, REQUEST, createChangePasswordRequest(oldPassword, newPassword), apiResponseToken);

        //Parsing
        parseResponse(response);
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    private void parseResponse(String response) {
        // A null or blank reply skips parsing, so status and message keep their prior values.
        if (response == null || response.trim().length() <= 0) {
            return;
        }
        Log.d(TAG, "RESPONSE : " + response);

        try {
            JSONObject responseJsonObject = new JSONObject(response);
            // optInt falls back to 0 when status is absent, and optString falls back to "" when
            // message is absent.
            responseStatus = responseJsonObject.optInt("status");
            responseMessage = responseJsonObject.optString("message");

            if (responseStatus == 1) {
                responseJsonObject.optJSONObject("data");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //=============( Create Request Body )==============
    private RequestBody createChangePasswordRequest(String oldPassword, String newPassword) {
        FormEncodingBuilder requestBodyBuilder = new FormEncodingBuilder();
        // Both values are sent unchanged as form fields named oldPassword and newPassword.
        requestBodyBuilder.add("oldPassword", oldPassword);
        requestBodyBuilder.add("newPassword", newPassword);
        return requestBodyBuilder.build();
    }
}
