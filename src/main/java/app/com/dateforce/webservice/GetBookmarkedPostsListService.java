/*
 * Fetches one page of the user's bookmarked posts by POSTing a page number and page size, then
 * turns the reply's "PostsList" array into BookmarkedPostsListModel objects. A caller constructs
 * it, calls executeService, then reads the status, message, page, next page and list. Paging
 * values and the list are set only for a reply with status 1 and a "data" object. The list stays
 * null when the array is missing or empty, so callers must check for null before using it.
 */
package app.com.dateforce.webservice;

import android.content.Context;
import android.util.Log;

import app.com.dateforce.model.BookmarkedPostsListModel;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to call get bookmarked posts list web service.
 */
public class GetBookmarkedPostsListService {

    private static final String TAG = GetBookmarkedPostsListService.class.getSimpleName();
    private Context context;
    private int responseStatus;
    private String responseMessage = "";
    /**
     * Both come from the reply, not the request; they stay 0 until a successful reply is parsed,
     * and also when the keys are missing, since optInt gives 0.
     */
    private int pageNumber, nextPage;
    /**
     * Null means no posts were parsed; a new list replaces it only when the reply holds at least
     * one entry.
     */
    private ArrayList<BookmarkedPostsListModel> alBookmarkedPosts = null;

    public GetBookmarkedPostsListService(Context context) {
        this.context = context;
    }

    /**
     * Method to execute Service Calling
     */
    public void executeService(int pageNumber, int pageSize, String apiResponseToken) {
        Log.d(TAG, "REQUEST : https://api.service.example/api/bookMarksList");

        // The page and size are encoded into the form body before the call, and the reply is
        // parsed right after.
        String response = new WSUtils().callHttpPostService(context, "https://api.service.example/api/bookMarksList", createGetBookmarkedPostsListRequest(pageNumber, pageSize), apiResponseToken);
        parseResponse(response);
    }

    /**
     * Method to get Response Status. It will be 1 for success.
     */
    public int getResponseStatus() {
        return responseStatus;
    }

    /**
     * Method to get Response Message.
     */
    public String getResponseMessage() {
        return responseMessage;
    }

    /**
     * Method to get Page Number
     */
    public int getPageNumber() {
        return pageNumber;
    }

    /**
     * Method to get Next Page
     */
    public int getNextPage() {
        return nextPage;
    }

    /**
     * Method to get Bookmarked posts list.
     */
    public ArrayList<BookmarkedPostsListModel> getAlBookmarkedPosts() {
        return alBookmarkedPosts;
    }

    /**
     * Method to parse response.
     */
    private void parseResponse(String response) {

        // A null or blank reply skips parsing, so a reused instance still exposes the previous
        // page's list and paging values.
        if (response != null && response.trim().length() > 0) {
            Log.d(TAG, "RESPONSE : " + response);

            try {
                JSONObject platformLoginJObj = new JSONObject(response);
                responseStatus = platformLoginJObj.optInt("status");
                responseMessage = platformLoginJObj.optString("message");
                // Status 1 is the only value that leads to reading "data"; other statuses update
                // just the status and message.
                if (responseStatus == 1) {
                    JSONObject dataJObj = platformLoginJObj.optJSONObject("data");
                    if (dataJObj != null) {
                        pageNumber = dataJObj.optInt("page");
                        nextPage = dataJObj.optInt("nextPage");

                        // The key is case-sensitive, so a reply using a different spelling leaves
                        // the list untouched.
                        JSONArray postsJArr = dataJObj.optJSONArray("PostsList");
                        if (postsJArr != null) {
                            int jArrLength = postsJArr.length();
                            // An empty array does not create a list, so the getter returns null
                            // rather than an empty list, or keeps an older list on a reused
                            // instance.
                            if (jArrLength > 0) {
                                // A fresh list is assigned before the loop, so a later
                                // JSONException keeps the entries added so far and drops the rest.
                                alBookmarkedPosts = new ArrayList<>();

                                for (int i = 0; i < jArrLength; i++) {

                                    // getJSONObject throws JSONException if an element is not an
                                    // object, which ends the loop through the outer catch.
                                    JSONObject resultDataJObj = postsJArr.getJSONObject(i);
                                    if (dataJObj != null) {

                                        BookmarkedPostsListModel bookmarkedPostModel = new BookmarkedPostsListModel();
                                        // The server's "loginId" fills the model's user id, and
                                        // "_id" below fills the post id.
                                        bookmarkedPostModel.setUserId(resultDataJObj.optString("loginId"));
                                        bookmarkedPostModel.setUpdatedAt(resultDataJObj.optString("updatedAt"));
                                        bookmarkedPostModel.setCreatedAt(resultDataJObj.optString("createdAt"));
                                        bookmarkedPostModel.setPostId(resultDataJObj.optString("_id"));
                                        bookmarkedPostModel.setPostUrl(resultDataJObj.optString("postUrl"));
                                        bookmarkedPostModel.setVideoThumbnail(resultDataJObj.optString("thumbnail"));
                                        bookmarkedPostModel.setMediaType(resultDataJObj.optString("type"));
                                        bookmarkedPostModel.setPostDescription(resultDataJObj.optString("description"));
                                        bookmarkedPostModel.setUserName(resultDataJObj.optString("username"));
                                        bookmarkedPostModel.setProfilePic(resultDataJObj.optString("profilePic"));
                                        // The "bookmarkedPost" value is stored as the post type.
                                        bookmarkedPostModel.setPostType(resultDataJObj.optString("bookmarkedPost"));

                                        alBookmarkedPosts.add(bookmarkedPostModel);
                                        // Trimming after every add keeps the list's capacity equal
                                        // to its size at each step.
                                        alBookmarkedPosts.trimToSize();
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Method to create get bookmarked posts list service request.
     */
    private RequestBody createGetBookmarkedPostsListRequest(int pageNumber, int pageSize) {

        WSConstants wsConstants = new WSConstants();
        RequestBody requestBody = null;
        FormEncodingBuilder formBuilder = new FormEncodingBuilder();

        // Both ints are sent as decimal text; for example page 2 with size 10 sends "2" and "10".
        formBuilder.add("page", String.valueOf(pageNumber));
        formBuilder.add("pageSize", String.valueOf(pageSize));
        requestBody = formBuilder.build();

        return requestBody;
    }
}
