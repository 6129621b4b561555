/*
 * Removes a bookmark through a form-encoded POST holding the bookmark id, then records the
 * server's status and message. executeService builds the body, posts it with the token through
 * WSUtils, and parses the reply. The getters give the outcome once executeService has returned.
 */
package app.com.dateforce.webservice;

import android.content.Context;
import android.util.Log;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteBookmarkPostService {

    private static final String TAG = DeleteBookmarkPostService.class.getSimpleName();
    /**
     * Stays 0 when the reply is null, blank, malformed or has no status key.
     */
    private int responseStatus;
    private String responseMessage = "";
    private Context context;

    public DeleteBookmarkPostService(Context context) {
        this.context = context;
    }

    public void executeService(String bookmarkId, String apiResponseToken) {
        String REQUEST = "https://api.backend.example/api/deleteBookMarks";
        Log.d(TAG, "REQUEST : " + REQUEST);
        WSUtils mWSUtils = new WSUtils();
        // The id passed in is a bookmark id and not a post id, and the body is built from it
        // before the call.
        String response = mWSUtils.callHttpPostService(context, REQUEST, createRemoveBookmarkPostRequest(bookmarkId), apiResponseToken);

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
        // A null or whitespace-only reply returns early and keeps the previous status and message.
        if (response == null || response.trim().length() <= 0) {
            return;
        }
        Log.d(TAG, "RESPONSE : " + response);

        try {
            JSONObject responseJsonObject = new JSONObject(response);
            responseStatus = responseJsonObject.optInt("status");
            // Only status and message are read; optString gives "" when message is missing.
            responseMessage = responseJsonObject.optString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //=============( Create Request Body )==============
    private RequestBody createRemoveBookmarkPostRequest(String bookmarkId) {
        FormEncodingBuilder requestBodyBuilder = new FormEncodingBuilder();
        // The id is sent under the field name bookMarkId.
        requestBodyBuilder.add("bookMarkId", bookmarkId);
        return requestBodyBuilder.build();
    }
}
