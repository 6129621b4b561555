/*
 * Fetches one page of the home feed with a form-encoded POST of page and pageSize and splits the
 * JSON reply into paging counts, an optional admin post, an optional admin poll, a list of VIM
 * user profiles and a list of VIM posts. executeService sends the request through
 * WSUtils.callHttpPostService and hands the text to parseResponse, which writes into the fields
 * read by the getters. The feed model is one object created with the instance and updated in place
 * by each successful parse. The admin post and poll models are replaced only when a reply carries
 * them, so a reused instance can keep earlier values.
 */
package app.com.dateforce.webservice;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.com.dateforce.model.HomeFeedListModel;
import app.com.dateforce.model.HomeVIMPostListModel;
import app.com.dateforce.model.VIMUsersModel;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHomeFeedListService {

    private static final String TAG = GetHomeFeedListService.class.getSimpleName();

    private Context context = null;

    private int responseStatus;
    private String responseMessage = "";

    /**
     * Created once and never replaced, so getHomeFeedListModel never returns null; paging fields
     * are overwritten on each status-1 reply with a data object, and its lists only when the
     * reply's arrays are non-empty.
     */
    private HomeFeedListModel homeFeedListModel = new HomeFeedListModel();
    /**
     * Null until a reply includes TodayAdminPost with a non-empty postType.
     */
    private HomeVIMPostListModel adminPostModel = null;
    /**
     * Null until a reply includes TodayAdminPoll with a non-empty postType.
     */
    private HomeVIMPostListModel adminPollModel = null;

    public GetHomeFeedListService(Context context) {
        this.context = context;
    }

    public void executeService(int page, int pageSize, String accessToken) {
        String url = "https://api.matchapp.example/api/homeFeedList";
        Log.d(TAG, "REQUEST : " + url);
        String response = new WSUtils().callHttpPostService(context, url, createGetHomeFeedListRequest(page, pageSize), accessToken);
        parseResponse(response);
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public HomeFeedListModel getHomeFeedListModel() {
        return homeFeedListModel;
    }

    public HomeVIMPostListModel getAdminPostModel() {
        return adminPostModel;
    }

    public HomeVIMPostListModel getAdminPollModel() {
        return adminPollModel;
    }

    private void parseResponse(String response) {
        // A null or blank body leaves every field as it was.
        if (response == null || response.trim().length() <= 0)
            return;

        Log.d(TAG, "RESPONSE : " + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            responseStatus = jsonObject.optInt("status");
            responseMessage = jsonObject.optString("message");

            // Only status 1 counts as success; a missing status reads as 0 and all of data is
            // skipped.
            if (responseStatus == 1) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    // optInt fills absent counts with 0, so a reply lacking nextPage reports
                    // nextPage 0.
                    homeFeedListModel.setPage(data.optInt("page"));
                    homeFeedListModel.setLimit(data.optInt("limit"));
                    homeFeedListModel.setTotal(data.optInt("total"));
                    homeFeedListModel.setNextPage(data.optInt("nextPage"));
                    homeFeedListModel.setTotalVIMs(data.optInt("totalVims"));

                    JSONObject adminPostObj = data.optJSONObject("TodayAdminPost");
                    JSONObject adminPollObj = data.optJSONObject("TodayAdminPoll");
                    JSONArray vimProfileListArray = data.optJSONArray("vimUserProfiles");
                    JSONArray vimListArray = data.optJSONArray("allVimsPostsList");

                    // The admin post is kept only when postType is non-empty; an object without
                    // postType reads it as an empty string and is ignored.
                    if (adminPostObj != null) {
                        String postType = adminPostObj.optString("postType");
                        if (!TextUtils.isEmpty(postType) && postType != null) {
                            adminPostModel = new HomeVIMPostListModel();
                            adminPostModel.setPostDescription(adminPostObj.optString("description"));
                            adminPostModel.setPostUrl(adminPostObj.optString("postUrl"));
                            // The reply's type key carries the media type, stored apart from
                            // postType.
                            adminPostModel.setMediaType(adminPostObj.optString("type"));
                            adminPostModel.setPostType(adminPostObj.optString("postType"));
                            adminPostModel.setVideoThumbnail(adminPostObj.optString("thumbnail"));
                            adminPostModel.setUpdatedAt(adminPostObj.optString("updatedAt"));
                        }
                    }

                    if (adminPollObj != null) {
                        String postType = adminPollObj.optString("postType");
                        if (!TextUtils.isEmpty(postType) && postType != null) {
                            // The poll reuses the post model but is filled with the poll id, vote
                            // counts and attempted flag; its URL, media type and thumbnail are not
                            // set here.
                            adminPollModel = new HomeVIMPostListModel();
                            adminPollModel.setPollId(adminPollObj.optString("_id"));
                            adminPollModel.setPostDescription(adminPollObj.optString("description"));
                            adminPollModel.setPostType(adminPollObj.optString("postType"));

                            adminPollModel.setTotalAccepted(adminPollObj.optInt("totalAccepted"));
                            adminPollModel.setTotalAttempts(adminPollObj.optInt("totalAttempts"));
                            adminPollModel.setTotalRejected(adminPollObj.optInt("totalRejected"));
                            // isAttempted reads as false when absent.
                            adminPollModel.setAttempted(adminPollObj.optBoolean("isAttempted"));
                        }
                    }

                    if (vimProfileListArray != null) {
                        int arrVimProfileLength = vimProfileListArray.length();
                        if (arrVimProfileLength > 0) {
                            ArrayList<VIMUsersModel> alVimUsers = new ArrayList<>();
                            for (int i = 0; i < arrVimProfileLength; i++) {
                                // A non-object element throws JSONException; the catch ends
                                // parsing, keeping the users read so far and skipping the posts
                                // array entirely.
                                JSONObject vimUserObj = vimProfileListArray.getJSONObject(i);
                                if (vimUserObj != null) {
                                    VIMUsersModel m = new VIMUsersModel();
                                    m.setUserId(vimUserObj.optString("userId"));
                                    m.setUserName(vimUserObj.optString("username"));
                                    m.setUserProfilePic(vimUserObj.optString("profilePic"));
                                    m.setQuickBloxId(vimUserObj.optString("quickBloxId"));
                                    m.setQuickBloxLogin(vimUserObj.optString("quickBloxLogin"));
                                    m.setQuickBloxUsername(vimUserObj.optString("quickBloxUsername"));
                                    m.setChatDialogId(vimUserObj.optString("chatDialogId"));

                                    alVimUsers.add(m);
                                    alVimUsers.trimToSize();
                                    // The list is handed to the feed model after each added user,
                                    // so users parsed before a failing element are already in the
                                    // model.
                                    homeFeedListModel.setAlVIMUsers(alVimUsers);
                                }
                            }
                        }
                    }

                    if (vimListArray != null) {
                        int arrVimLength = vimListArray.length();
                        if (arrVimLength > 0) {
                            ArrayList<HomeVIMPostListModel> alVimPosts = new ArrayList<>();
                            for (int i = 0; i < arrVimLength; i++) {
                                JSONObject vimPostObj = vimListArray.getJSONObject(i);
                                if (vimPostObj != null) {
                                    HomeVIMPostListModel m = new HomeVIMPostListModel();
                                    m.setPostId(vimPostObj.optString("_id"));
                                    // The post's loginId is stored as its user id.
                                    m.setUserId(vimPostObj.optString("loginId"));
                                    m.setUpdatedAt(vimPostObj.optString("updatedAt"));
                                    m.setCreatedAt(vimPostObj.optString("createdAt"));
                                    m.setPostUrl(vimPostObj.optString("postUrl"));
                                    m.setVideoThumbnail(vimPostObj.optString("thumbnail"));
                                    m.setMediaType(vimPostObj.optString("type"));
                                    m.setPostDescription(vimPostObj.optString("description"));
                                    m.setUserName(vimPostObj.optString("username"));
                                    m.setProfilePic(vimPostObj.optString("profilePic"));
                                    m.setPostType(vimPostObj.optString("postType"));
                                    // isBookmarkedPost reads as false when absent.
                                    m.setBookmarkedPost(vimPostObj.optBoolean("isBookmarkedPost"));

                                    alVimPosts.add(m);
                                    alVimPosts.trimToSize();
                                    // Set after each added post, so posts parsed before a failing
                                    // element stay in the model.
                                    homeFeedListModel.setAlVIMPosts(alVimPosts);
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

    private RequestBody createGetHomeFeedListRequest(int page, int pageSize) {
        WSConstants constants = new WSConstants();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // Sent as decimal text, e.g. page 2 with pageSize 10 gives page=2 and pageSize=10.
        builder.add("page", String.valueOf(page));
        builder.add("pageSize", String.valueOf(pageSize));
        return builder.build();
    }

}
