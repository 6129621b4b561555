/*
 * Sends a user's answer to a poll as a form-encoded POST and stores the server's status and
 * message. executeService builds a two-field body from the poll id and answer, posts it with the
 * token through WSUtils, and parses the reply. The getters then return the parsed values.
 */
package app.com.dateforce.webservice;

import android.content.Context;
import android.util.Log;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AdminPollResponseService {

    private static final String TAG = AdminPollResponseService.class.getSimpleName();
    /**
     * Stays 0 when the reply is null, blank, malformed or has no status key.
     */
    private int responseStatus;
    private String responseMessage = "";
    private Context context;

    public AdminPollResponseService(Context context) {
        this.context = context;
    }

    public void executeService(String pollID, String pollResponse, String apiResponseToken) {
        String REQUEST = "https://api.backend.example/api/userPollResponse";
        Log.d(TAG, "REQUEST : " + REQUEST);
        WSUtils mWSUtils = new WSUtils();
        String response =
                mWSUtils.callHttpPostService(context, REQUEST, createAdminPollResponseReq(pollID, pollResponse), apiResponseToken);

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
        // An empty or whitespace-only reply skips parsing and keeps the previous status and
        // message.
        if (response == null || response.trim().length() <= 0) {
            return;
        }
        Log.d(TAG, "RESPONSE : " + response);

        try {
            JSONObject responseJsonObject = new JSONObject(response);
            responseStatus = responseJsonObject.optInt("status");
            // Only status and message are read; nothing else in the reply is used.
            responseMessage = responseJsonObject.optString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //=============( Create Request Body )==============
    private RequestBody createAdminPollResponseReq(String pollID, String pollResponse) {
        FormEncodingBuilder requestBodyBuilder = new FormEncodingBuilder();
        requestBodyBuilder.add("pollId", pollID);
        // The answer text is sent under the field name request, not pollResponse.
        requestBodyBuilder.add("request", pollResponse);
        return requestBodyBuilder.build();
    }
}
