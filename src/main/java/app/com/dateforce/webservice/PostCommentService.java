/*
 * Posts a comment on a post and records the server's status and message. executeService sends
 * postId and comment in a form body and gives the token to WSUtils, then parses the reply. The
 * caller reads the getters afterwards.
 */
package app.com.dateforce.webservice;

import android.content.Context;
import android.util.Log;

import app.com.dateforce.model.CommentDataModel;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PostCommentService {

    private int responseStatus;
    private String responseMessage = "";

    private static final String TAG = PostCommentService.class.getSimpleName();
    private Context context;

    /**
     * Created in the constructor, so getCommentModel returns a non-null model even before
     * executeService runs.
     */
    private CommentDataModel model = null;

    public PostCommentService(Context context) {
        this.context = context;
        model = new CommentDataModel();
    }

    /**
     * accessToken comes first here, while the body builder takes only postId and comment. The
     * token is passed to WSUtils instead.
     */
    public void executeService(String accessToken, String postId, String comment) {
        Log.d(TAG, "REQUEST : https://api.service.example/api/addComments");
        parseResponse(new WSUtils().callHttpPostService(context, "https://api.service.example/api/addComments", createPostCommentRequest(postId, comment), accessToken));
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public CommentDataModel getCommentModel() {
        return model;
    }

    private void parseResponse(String response) {

        // Only status and message are taken from the reply. A blank reply or malformed JSON leaves
        // them unchanged.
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
     * The comment text is added as given. FormEncodingBuilder form-encodes it, so spaces and
     * symbols are sent encoded.
     */
    private RequestBody createPostCommentRequest(String postId, String comment) {
        WSConstants wsConstants = new WSConstants();

        RequestBody requestBody = new FormEncodingBuilder()
                .add("postId", postId)
                .add("comment", comment)
                .build();

        return requestBody;
    }
}
