/*
 * Loads the details of a single post and maps the reply's responseData object onto a
 * PostDetailDataModel. executeService posts the postId with the caller's token through WSUtils and
 * hands the reply to parseResponse. parseResponse sets status and message and builds the model
 * only on status 1. The model getter returns null until a reply with status 1 and responseData has
 * been parsed.
 */
package app.com.dateforce.webservice;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.com.dateforce.model.PostDetailDataModel;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PostDetailsDataService {
    private int responseStatus;
    private String responseMessage = "";

    private static final String TAG = PostDetailsDataService.class.getSimpleName();
    private Context context;

    /**
     * A new model replaces this one for each successful reply, and nothing ever resets it. After a
     * failed call on a reused instance, it still holds the previous post.
     */
    private PostDetailDataModel model = null;

    public PostDetailsDataService(Context context) {
        this.context = context;
    }

    public void executeService(String accessToken, String postId) {

        Log.d(TAG, "REQUEST : https://api.service.example/api/postDetails");
        parseResponse(new WSUtils().callHttpPostService(context, "https://api.service.example/api/postDetails", createPostDetailRequest(postId), accessToken));
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public PostDetailDataModel getPostDetailsDataModel() {
        return model;
    }

    private void parseResponse(String response) {

        if (response != null && response.trim().length() > 0) {

            Log.d(TAG, "RESPONSE : " + response);
            try {
                JSONObject responseObject = new JSONObject(response);
                responseStatus = responseObject.optInt("status");
                responseMessage = responseObject.optString("message");

                // Any status other than 1 skips the model, including the 0 that a missing status
                // key gives.
                if (responseStatus == 1) {

                    JSONObject dataObject = responseObject.optJSONObject("data");
                    // A missing data object is handled like a missing responseData. Either case
                    // leaves the model untouched without an exception.
                    JSONObject responseDataObject = dataObject != null ? dataObject.optJSONObject("responseData") : null;

                    if (responseDataObject != null) {

                        model = new PostDetailDataModel();
                        // The poster's id comes from loginId. The post has both postId and _id,
                        // which are stored separately through setPostId and set_id.
                        model.setUserId(responseDataObject.optString("loginId"));
                        model.setUpdatedAt(responseDataObject.optString("updatedAt"));
                        model.setCreatedAt(responseDataObject.optString("createdAt"));
                        model.setUsername(responseDataObject.optString("username"));
                        model.setProfilePic(responseDataObject.optString("profilePic"));
                        model.setDescription(responseDataObject.optString("description"));
                        model.setPostId(responseDataObject.optString("postId"));
                        model.setPostUrl(responseDataObject.optString("postUrl"));
                        model.setVideoUrl(responseDataObject.optString("videoUrl"));
                        // Fall back to the thumbnail when there is no post URL
                        if (TextUtils.isEmpty(model.getPostUrl())) {
                            // The check reads the value just stored. For example, postUrl "" with
                            // thumbnail "t.jpg" becomes "t.jpg". If the thumbnail is also absent,
                            // the URL stays empty, and videoUrl is never changed.
                            model.setPostUrl(responseDataObject.optString("thumbnail"));
                        }
                        model.setDate(responseDataObject.optString("date"));
                        model.setType(responseDataObject.optString("type"));
                        // optBoolean gives false when the key is missing and also accepts the
                        // strings "true" and "false".
                        model.setDeleteStatus(responseDataObject.optBoolean("deleteStatus"));
                        model.set_id(responseDataObject.optString("_id"));
                        // commentCount becomes 0 when the key is absent or not numeric.
                        model.setCommentCount(responseDataObject.optInt("commentCount"));
                    }
                }
            } catch (JSONException e) {
                // Among the calls in the try block, only the JSONObject constructor can throw. In
                // that case status and message keep their earlier values and the model is not
                // touched.
                e.printStackTrace();
            }
        }
    }

    /**
     * The body carries only postId.
     */
    private RequestBody createPostDetailRequest(String postId) {
        WSConstants wsConstants = new WSConstants();

        RequestBody requestBody = new FormEncodingBuilder()
                .add("postId", postId)
                .build();

        return requestBody;
    }
}
