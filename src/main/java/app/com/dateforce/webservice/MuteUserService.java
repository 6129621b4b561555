/*
 * Asks the server to change the mute setting for one user and keeps the reply's status and
 * message. The caller passes the target user id, the mute value as a string and a token.
 * executeService builds the form body, posts it through WSUtils and parses the reply, after which
 * the getters hold the result.
 */
package app.com.dateforce.webservice;

import android.content.Context;
import android.util.Log;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MuteUserService {

    private int responseStatus;
    private String responseMessage = "";

    private static final String TAG = MuteUserService.class.getSimpleName();

    private Context context;

    public MuteUserService(Context context) {
        this.context = context;

    }

    /**
     * muteUser is sent as the caller gives it, so the caller decides its format. It uses the same
     * key that the profile reply reads into setMuteStatus.
     */
    public void executeService(String userId,String muteUser,String accessToken) {

        Log.d(TAG, "REQUEST : https://api.service.example/api/muteUser");
        parseResponse(new WSUtils().callHttpPostService(context, "https://api.service.example/api/muteUser", createUnMatchUserRequest(userId, muteUser), accessToken));
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    private void parseResponse(String response) {

        // A null or blank reply changes nothing, so a reused instance still reports the previous
        // call's status and message.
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

    /**
     * Builds a two-field form with userId first and then muteUser.
     */
    private RequestBody createUnMatchUserRequest(String userId, String muteUser) {
        WSConstants wsConstants = new WSConstants();

        RequestBody requestBody = new FormEncodingBuilder()
                .add("userId", userId)
                .add("muteUser", muteUser)
                .build();
        return requestBody;
    }
}
