/*
 * Tells the server that a chat has started between a user and a chat dialog. executeService posts
 * the two ids through WSUtils with the caller's token. It then parses the reply into the status
 * and message that the getters return. No data from the reply is stored.
 */
package app.com.dateforce.webservice;

import android.content.Context;
import android.util.Log;

import app.com.dateforce.utility.WriteLogs;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class StateChatInitiationService {

    private static final String TAG = StateChatInitiationService.class.getSimpleName();
    /**
     * Replaced only when a non-blank reply parses. A missing message key gives "".
     */
    private String responseMessage = "";
    /**
     * 0 until a reply parses; a missing status key also reads as 0.
     */
    private int responseStatus;
    private Context context;

    public StateChatInitiationService(Context context) {
        this.context = context;
    }

    public void executeService(String userId, String chatDialogId, String apiResponseToken) {
        WSUtils wsUtils = new WSUtils();
        String url = "https://api.service.example/api/chatInitiate";
        Log.d(TAG, "REQUEST : " + url);
        String response = wsUtils.callHttpPostService(context, url, createChatInitiationReq(userId, chatDialogId), apiResponseToken);
        parseResponse(response);
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    private void parseResponse(String response) {
        // Null or blank replies are skipped, keeping the earlier status and message.
        if (response != null && response.trim().length() > 0) {
            Log.d(TAG, "RESPONSE : " + response);
            try {
                JSONObject object = new JSONObject(response);
                responseStatus = object.optInt("status");
                responseMessage = object.optString("message");
            } catch (JSONException e) {
                // The constructor throws before either field is set, so malformed text leaves both
                // unchanged.
                e.printStackTrace();
            }
        }
    }

    /**
     * Each id is passed to WriteLogs.D before it is added as a form field. The server receives the
     * keys userId and chatDialogId.
     */
    private RequestBody createChatInitiationReq(String userId, String chatDialogId) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        WriteLogs.D(TAG, "userId__" + userId);
        WriteLogs.D(TAG, "chatDialogId__" + chatDialogId);
        builder.add("userId", userId);
        builder.add("chatDialogId", chatDialogId);
        return builder.build();
    }
}
