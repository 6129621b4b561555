/*
 * Asks the backend whether a chat dialog exists for a given user by posting that user id as a form
 * field. executeService builds the body, sends it with the token through WSUtils, and parses the
 * reply. The answer reaches callers only through getResponseStatus and getResponseMessage, because
 * parsing reads nothing else.
 */
package app.com.dateforce.webservice;

import android.content.Context;
import android.util.Log;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckChatDialogIdExistsService {

    private static final String TAG = CheckChatDialogIdExistsService.class.getSimpleName();
    /**
     * Stays 0 when the reply is null, blank, malformed or has no status key.
     */
    private int responseStatus;
    private String responseMessage = "";
    private Context context;

    public CheckChatDialogIdExistsService(Context context) {
        this.context = context;
    }

    public void executeService(String userId, String apiResponseToken) {
        String REQUEST = "https://api.backend.example/api/ChatDialogExists";
        Log.d(TAG, "REQUEST : " + REQUEST);
        WSUtils mWSUtils = new WSUtils();
        // The body is built from userId before the call is made.
        String response = mWSUtils.callHttpPostService(context, REQUEST, createChatInitiationReq(userId), apiResponseToken);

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
        // A null or whitespace-only reply returns early without changing status or message.
        if (response == null || response.trim().length() <= 0) {
            return;
        }

        Log.d(TAG, "RESPONSE : " + response);
        try {
            JSONObject responseJsonObject = new JSONObject(response);
            responseStatus = responseJsonObject.optInt("status");
            // Only status and message are taken from the reply; any other keys are ignored.
            responseMessage = responseJsonObject.optString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //=============( Create Request Body )==============
    private RequestBody createChatInitiationReq(String userId) {
        FormEncodingBuilder requestBodyBuilder = new FormEncodingBuilder();
        // The id is sent under the field name userId.
        requestBodyBuilder.add("userId", userId);
        return requestBodyBuilder.build();
    }
}
