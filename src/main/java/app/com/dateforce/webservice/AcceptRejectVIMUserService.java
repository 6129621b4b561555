/*
 * Posts a form-encoded request that accepts or rejects a VIM request and keeps the server's reply.
 * A caller builds the object with a Context and calls executeService. That method picks the
 * endpoint from isAccept, builds the form body, sends it through WSUtils with the token, and hands
 * the raw reply text to parseResponse. getResponseStatus and getResponseMessage then read what
 * parsing stored, so they only reflect the server once executeService has returned.
 */
package app.com.dateforce.webservice;

import android.content.Context;
import android.util.Log;

import app.com.dateforce.utility.WriteLogs;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AcceptRejectVIMUserService {

    private static final String TAG = AcceptRejectVIMUserService.class.getSimpleName();
    /**
     * Stays 0 on a fresh instance when the reply is null, blank, not valid JSON or has no status
     * key, because optInt falls back to 0.
     */
    private int responseStatus;
    private String responseMessage = "";
    private Context context;

    public AcceptRejectVIMUserService(Context context) {
        this.context = context;
    }

    public void executeService(String senderUserId, String chatDialogId, String notificationId, boolean isAccept,
                               String apiResponseToken) {
        String REQUEST = "";

        // Only the endpoint depends on isAccept; both branches send the same three form fields.
        if (isAccept) {
            REQUEST = "https://api.backend.example/api/vimRequest/Accept";
        } else {
            REQUEST = "https://api.backend.example/api/vimRequest/Reject";
        }

        Log.d(TAG, "REQUEST : " + REQUEST);
        WSUtils mWSUtils = new WSUtils();
        // The body is built before the call, so the dialog id is logged before the request leaves.
        String response = mWSUtils.callHttpPostService(context, REQUEST, createAcceptRejectUserAsVIMRequest(senderUserId,
                chatDialogId, notificationId), apiResponseToken);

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
        // A null or whitespace-only reply returns early and leaves status and message as they
        // were, which is 0 and "" for a new object.
        if (response == null || response.trim().length() <= 0) {
            return;
        }
        Log.d(TAG, "RESPONSE : " + response);

        try {
            JSONObject responseJsonObject = new JSONObject(response);
            responseStatus = responseJsonObject.optInt("status");
            // optString gives "" when the key is absent, so callers never get null from
            // getResponseMessage.
            responseMessage = responseJsonObject.optString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //=============( Create Request Body )==============
    private RequestBody createAcceptRejectUserAsVIMRequest(String senderUserId, String chatDialogId, String notificationId) {
        FormEncodingBuilder requestBodyBuilder = new FormEncodingBuilder();
        // senderUserId is sent under the field name userId.
        requestBodyBuilder.add("userId", senderUserId);
        WriteLogs.E(TAG,"Chat_Dialog_ID --- "+ chatDialogId);
        requestBodyBuilder.add("chatDialogId", chatDialogId);
        requestBodyBuilder.add("notificationId", notificationId);
        return requestBodyBuilder.build();
    }
}
