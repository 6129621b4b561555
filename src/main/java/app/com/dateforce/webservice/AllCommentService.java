/*
 * Fetches one page of comments for a post and turns the JSON reply into model objects.
 * executeService sends the post id, page, page size and order as a form, then parseResponse reads
 * status and message. Only when status is 1 does it also read paging counters, the post header and
 * the comment list into fields that the getters expose. Fields are only overwritten, never
 * cleared, so a reused instance can still hold values from an earlier call when a later reply
 * lacks them.
 */
package app.com.dateforce.webservice;

import android.content.Context;
import android.util.Log;

import app.com.dateforce.model.CommentDataModel;
import app.com.dateforce.model.PostDetailDataModel;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllCommentService {

    private static final String TAG = AllCommentService.class.getSimpleName();
    private int responseStatus;
    private String responseMessage = "";
    /**
     * Page number echoed by the server under "page", not the page that was requested.
     */
    private int pageNumber;
    /**
     * Value of nextPage from the reply; 0 when the key is missing.
     */
    private int nextPage;
    /**
     * Total comment count reported by the server under "total", which can differ from the size of
     * alPostComments for one page.
     */
    private int totalComments;
    private PostDetailDataModel postDetailDataModel;
    /**
     * Stays null until a successful reply holds a non-empty AllComments array, so callers must
     * check for null rather than for an empty list.
     */
    private ArrayList<PostDetailDataModel> alPostComments = null;
    private Context context;
    private CommentDataModel model;

    public AllCommentService(Context context) {
        this.context = context;
        model = new CommentDataModel();
    }

    /**
     * The arguments become form fields; pageNumber, pageSize and order are sent as decimal text.
     */
    public void executeService(String postId, int pageNumber, int pageSize, int order, String apiResponseToken) {
        String REQUEST = "https://api.backend.example/api/listComments";
        Log.d(TAG, "REQUEST : " + REQUEST);
        WSUtils mWSUtils = new WSUtils();
        String response = mWSUtils.callHttpPostService(context, REQUEST, createPostDetailRequest(postId, pageNumber, pageSize, order),
                apiResponseToken);

        //Parsing
        parseResponse(response);
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getNextPage() {
        return nextPage;
    }

    public int getTotalComments() {
        return totalComments;
    }

    public PostDetailDataModel getPostDetailDataModel() {
        return postDetailDataModel;
    }

    public ArrayList<PostDetailDataModel> getAlPostComments() {
        return alPostComments;
    }

    private void parseResponse(String response) {
        // A null or blank reply returns early and leaves every field as it was.
        if (response == null || response.trim().length() <= 0) {
            return;
        }
        Log.d(TAG, "RESPONSE : " + response);

        try {
            JSONObject responseJsonObject = new JSONObject(response);
            responseStatus = responseJsonObject.optInt("status");
            responseMessage = responseJsonObject.optString("message");

            // The paging values, post header and comments are parsed only for status 1; any other
            // status keeps just status and message.
            if (responseStatus == 1) {

                JSONObject dataObject = responseJsonObject.optJSONObject("data");

                pageNumber = dataObject.optInt("page");
                nextPage = dataObject.optInt("nextPage");
                totalComments = dataObject.optInt("total");
                // The post header comes from userAndPostdata; it is optional and is skipped when
                // absent.
                JSONObject jPostDetail = dataObject.optJSONObject("userAndPostdata");
                JSONArray jArrComments = dataObject.optJSONArray("AllComments");

                if (jPostDetail != null) {
                    postDetailDataModel = new PostDetailDataModel();
                    // The post's _id is stored as the post id and its loginId as the user id.
                    postDetailDataModel.setPostId(jPostDetail.optString("_id"));
                    postDetailDataModel.setUserId(jPostDetail.optString("loginId"));
                    postDetailDataModel.setProfilePic(jPostDetail.optString("profilePic"));
                    postDetailDataModel.setUsername(jPostDetail.optString("username"));
                    postDetailDataModel.setDescription(jPostDetail.optString("description"));
                    postDetailDataModel.setPostUrl(jPostDetail.optString("postUrl"));
                    postDetailDataModel.setVideoThumbnail(jPostDetail.optString("thumbnail"));
                    postDetailDataModel.setVideoUrl(jPostDetail.optString("videoUrl"));
                    postDetailDataModel.setDate(jPostDetail.optString("date"));
                    postDetailDataModel.setType(jPostDetail.optString("type"));
                    postDetailDataModel.setCreatedAt(jPostDetail.optString("createdAt"));
                    postDetailDataModel.setUpdatedAt(jPostDetail.optString("updatedAt"));
                }

                // A missing AllComments array leaves alPostComments unchanged.
                if (jArrComments != null) {
                    int totalRecord = jArrComments.length();
                    // An empty array creates no list, so alPostComments keeps its earlier value,
                    // which is null on a fresh instance.
                    if (totalRecord > 0) {
                        alPostComments = new ArrayList<>();
                        for (int i = 0; i < totalRecord; i++) {
                            // getJSONObject throws JSONException when an element is not an object;
                            // the catch below ends parsing, and comments added before that element
                            // stay in the list.
                            JSONObject jCommentDetail = jArrComments.getJSONObject(i);
                            if (jCommentDetail != null) {
                                // Each comment reuses PostDetailDataModel but fills only the
                                // comment setters, so post fields such as postUrl stay unset on
                                // these entries.
                                PostDetailDataModel postDetailDataModelObj = new PostDetailDataModel();
                                postDetailDataModelObj.setComment(jCommentDetail.optString("comment"));
                                postDetailDataModelObj.setCommentCreatedAt(jCommentDetail.optString("createdAt"));
                                postDetailDataModelObj.setCommentId(jCommentDetail.optString("_id"));
                                postDetailDataModelObj.setCommentUserName(jCommentDetail.optString("username"));
                                postDetailDataModelObj.setCommentProfilePic(jCommentDetail.optString("profilePic"));
                                // The "PostComment" data type marks these entries as comments and
                                // not as the post header.
                                postDetailDataModelObj.setDataType("PostComment");
                                alPostComments.add(postDetailDataModelObj);
                                alPostComments.trimToSize();
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //=============( Create Request Body )==============
    private RequestBody createPostDetailRequest(String postId, int pageNumber, int pageSize, int order) {
        FormEncodingBuilder requestBodyBuilder = new FormEncodingBuilder();
        requestBodyBuilder.add("postId", postId);
        // The page is sent as text, so page 2 with pageSize 20 sends "2" and "20".
        requestBodyBuilder.add("page", String.valueOf(pageNumber));
        requestBodyBuilder.add("pageSize", String.valueOf(pageSize));
        requestBodyBuilder.add("order", String.valueOf(order));
        return requestBodyBuilder.build();
    }
}
