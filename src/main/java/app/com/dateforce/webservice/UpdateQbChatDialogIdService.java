/*
 * Sends the server the chat dialog id to record for a user. executeService posts the user id and
 * dialog id through WSUtils with the caller's token. parseResponse then sets the status and
 * message that the getters return. The reply is not stored anywhere else.
 */
package app.com.dateforce.webservice;

import android.content.Context;
import android.util.Log;

import app.com.dateforce.utility.WriteLogs;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateQbChatDialogIdService {

    private static final String TAG = UpdateQbChatDialogIdService.class.getSimpleName();
    /**
     * Remains "" unless a non-blank reply parses; a missing message key also gives "".
     */
    private String responseMessage = "";
    /**
     * 0 until a reply parses, which is also the value for a missing status key.
     */
    private int responseStatus;
    private Context context;

    public UpdateQbChatDialogIdService(Context context) {
        this.context = context;
    }

    public void executeService(String userId, String chatDialogId, String apiResponseToken) {
        WSUtils wsUtils = new WSUtils();
        String url = "https://api.service.example/api/updateChatDialogId";
        Log.d(TAG, "REQUEST : " + url);
        String response = wsUtils.callHttpPostService(context, url, createRequest(userId, chatDialogId), apiResponseToken);
        parseResponse(response);
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    private void parseResponse(String response) {
        // A null or blank reply leaves the getters returning their previous values.
        if (response != null && response.trim().length() > 0) {
            Log.d(TAG, "RESPONSE : " + response);
            try {
                JSONObject object = new JSONObject(response);
                responseStatus = object.optInt("status");
                responseMessage = object.optString("message");
            } catch (JSONException e) {
                // Only the constructor throws here, so malformed text changes neither field.
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds userId and chatDialogId as form fields. The dialog id is passed to WriteLogs.E before
     * it is added.
     */
    private RequestBody createRequest(String userId, String chatDialogId) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("userId", userId);
        WriteLogs.E(TAG, "Chat_Dialog_ID --- " + chatDialogId);
        builder.add("chatDialogId", chatDialogId);
        return builder.build();
    }
}
