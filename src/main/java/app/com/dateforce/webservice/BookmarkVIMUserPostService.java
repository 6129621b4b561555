/*
 * Bookmarks a post through a form-encoded POST that holds only the post id, then records the
 * server's status and message. executeService builds the body, posts it with the token through
 * WSUtils, and parses the reply. The getters return the parsed values once executeService returns.
 */
package app.com.dateforce.webservice;

import android.content.Context;
import android.util.Log;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class BookmarkVIMUserPostService {

    private static final String TAG = BookmarkVIMUserPostService.class.getSimpleName();
    /**
     * Stays 0 when the reply is null, blank, malformed or has no status key.
     */
    private int responseStatus;
    private String responseMessage = "";
    private Context context;

    public BookmarkVIMUserPostService(Context context) {
        this.context = context;
    }

    public void executeService(String postID, String apiResponseToken) {
        String REQUEST = "https://api.backend.example/api/bookMarkPosts";
        Log.d(TAG, "REQUEST : " + REQUEST);
        WSUtils mWSUtils = new WSUtils();
        // The request body is built inline from postID before the call is made.
        String response = mWSUtils.callHttpPostService(context, REQUEST, createBookmarkPostRequest(postID), apiResponseToken);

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
            // A missing message key gives "", so getResponseMessage never returns null after a
            // parse.
            responseMessage = responseJsonObject.optString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //=============( Create Request Body )==============
    private RequestBody createBookmarkPostRequest(String postID) {
        FormEncodingBuilder requestBodyBuilder = new FormEncodingBuilder();
        // The id is sent under the field name postId.
        requestBodyBuilder.add("postId", postID);
        return requestBodyBuilder.build();
    }
}
