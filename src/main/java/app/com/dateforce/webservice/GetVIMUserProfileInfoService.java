/*
 * Fetches one member's profile and one page of their posts, and turns the JSON reply into a
 * UserProfileModel. A caller creates the service with a Context and calls executeService, which
 * waits for WSUtils to return the reply string and then parses it. The caller reads the getters
 * after that call returns, because the fields are set only as a side effect of parsing. The form
 * body carries page, pageSize and userId, while the token is handed to WSUtils separately.
 */
package app.com.dateforce.webservice;

import android.content.Context;
import android.util.Log;

import app.com.dateforce.model.UserPostsModel;
import app.com.dateforce.model.UserProfileModel;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVIMUserProfileInfoService {

    /**
     * Holds the reply's status value. It stays 0 on a fresh instance when the reply is blank or
     * cannot be parsed, and optInt also gives 0 when the key is missing. Only the value 1 leads to
     * a profile being built.
     */
    private int responseStatus;
    private String responseMessage = "";

    private static final String TAG = GetVIMUserProfileInfoService.class.getSimpleName();

    private Context context;
    /**
     * Stays null until a reply with status 1 and a userData object arrives. Nothing clears it at
     * the start of a call, so a reused instance keeps the profile from an earlier call when a
     * later reply fails.
     */
    private UserProfileModel userProfileModel = null;

    public GetVIMUserProfileInfoService(Context context) {
        this.context = context;
    }

    /**
     * page and pageSize are sent as decimal strings. For example, page 2 and pageSize 20 go into
     * the body as "2" and "20".
     */
    public void executeService(int page, int pageSize, String userId, String apiToken) {

        Log.d(TAG, "REQUEST : https://api.service.example/api/vimProfile");
        // The body is built before the POST. Whatever string WSUtils returns, including null, goes
        // straight to parseResponse, which ignores null or blank input.
        parseResponse(new WSUtils().callHttpPostService(context, "https://api.service.example/api/vimProfile", createGetVIMUserProfileInfoRequest(page, pageSize, userId), apiToken));
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public UserProfileModel getUserProfileModel() {
        return userProfileModel;
    }

    private void parseResponse(String response) {

        // A null or blank reply changes no field, so the getters then report the values from the
        // previous call, or 0, "" and null on a fresh instance.
        if (response != null && response.trim().length() > 0) {

            Log.d(TAG, "RESPONSE : " + response);
            try {
                JSONObject responseObject = new JSONObject(response);
                responseStatus = responseObject.optInt("status");
                responseMessage = responseObject.optString("message");

                // Only status 1 counts as success. Any other value, including the 0 from a missing
                // key, leaves the profile untouched and updates only status and message.
                if (responseStatus == 1) {

                    JSONObject dataObject = responseObject.optJSONObject("data");
                    // userData and posts are read independently of each other. The opt lookups
                    // give null for a missing key, and the checks below test each one.
                    JSONObject userDataObject = dataObject.optJSONObject("userData");
                    JSONArray postsArray = dataObject.optJSONArray("posts");

                    if (userDataObject != null) {
                        userProfileModel = new UserProfileModel();
                        userProfileModel.setUserId(userDataObject.optString("userId"));
                        userProfileModel.setUserName(userDataObject.optString("username"));
                        userProfileModel.setProfilePicturePath(userDataObject.optString("profilePic"));
                        userProfileModel.setLocationCountry(userDataObject.optString("locCountry"));
                        userProfileModel.setLocationState(userDataObject.optString("locState"));
                        userProfileModel.setProfileDescription(userDataObject.optString("about"));
                        // Height arrives as two separate integers. For example, hFeets 5 and
                        // hInches 10 mean 5 ft 10 in, and a missing value becomes 0.
                        userProfileModel.setHeightFeet(userDataObject.optInt("hFeets"));
                        userProfileModel.setHeightInches(userDataObject.optInt("hInches"));
                        userProfileModel.setPersonalityType(userDataObject.optString("personalityType"));
                        userProfileModel.setRace(userDataObject.optString("race"));
                        userProfileModel.setGender(userDataObject.optString("gender"));
                        userProfileModel.setAge(userDataObject.optInt("age"));
                        userProfileModel.setLookingFor(userDataObject.optString("lookingFor"));
                        userProfileModel.setQuickBloxId(userDataObject.optString("quickBloxId"));
                        userProfileModel.setQuickBloxLogin(userDataObject.optString("quickBloxLogin"));
                        userProfileModel.setQuickBloxUsername(userDataObject.optString("quickBloxUsername"));
                        userProfileModel.setChatDialogId(userDataObject.optString("chatDialogId"));
                        userProfileModel.setMuteStatus(userDataObject.optString("muteUser"));
                    }

                    if (postsArray != null) {

                        int length = postsArray.length();

                        // An empty posts array skips the list entirely, so no posts list is set on
                        // the profile rather than an empty one.
                        if (length > 0) {
                            ArrayList<UserPostsModel> alPosts = new ArrayList<UserPostsModel>();
                            for (int index = 0; index < length; index++) {
                                // getJSONObject throws JSONException when an entry is not an
                                // object. The catch below then ends parsing, and the profile
                                // already assigned above keeps no posts.
                                JSONObject postsObject = postsArray.getJSONObject(index);
                                if (postsObject != null) {
                                    UserPostsModel userPostsModel = new UserPostsModel();
                                    // The post's own id comes from _id, and its owner comes from
                                    // loginId, which is stored as the post's user id.
                                    userPostsModel.setPostId(postsObject.optString("_id"));
                                    userPostsModel.setUserId(postsObject.optString("loginId"));
                                    userPostsModel.setPostDescription(postsObject.optString("description"));
                                    userPostsModel.setMediaType(postsObject.optString("type"));
                                    userPostsModel.setPostUrl(postsObject.optString("postUrl"));
                                    userPostsModel.setVideoUrl(postsObject.optString("videoUrl"));
                                    userPostsModel.setVideoThumbnail(postsObject.optString("thumbnail"));
                                    alPosts.add(userPostsModel);
                                    alPosts.trimToSize();
                                }
                            }
                            // Posts are attached only when userData was present. For example, a
                            // reply with three posts and no userData builds three post objects and
                            // then drops them.
                            if (userProfileModel != null) {
                                userProfileModel.setAlUserPosts(alPosts);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // A malformed reply is only printed. Status and message keep whatever was assigned
                // before the failure, so both are already set when only the posts array is bad.
                e.printStackTrace();
            }
        }
    }

    /**
     * userIdMember is the member whose profile is fetched. The body holds exactly the paging
     * fields and this id.
     */
    private RequestBody createGetVIMUserProfileInfoRequest(int pageCount, int pageSize, String userIdMember) {
        WSConstants wsConstants = new WSConstants();

        RequestBody requestBody = new FormEncodingBuilder()
                .add("page", String.valueOf(pageCount))
                .add("pageSize", String.valueOf(pageSize))
                .add("userId", userIdMember)
                .build();
        return requestBody;
    }
}
