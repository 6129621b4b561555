/*
 * Signs a user in through Facebook and saves the session it returns. executeService builds a form
 * body from a SocialMediaInfoModel and posts it through WSUtils.callHttpPostService with the
 * caller's token. It then passes the returned string to parseResponse. parseResponse fills the
 * status and message fields read later through the getters. On status 1 it also writes the new
 * token, the sign-in flags, the user data and the chat credentials into the Preference singleton.
 * A null or blank reply leaves every field and preference as it was.
 */
package app.com.dateforce.webservice;

import android.content.Context;
import android.util.Log;

import app.com.dateforce.model.SocialMediaInfoModel;
import app.com.dateforce.utility.Preference;
import app.com.dateforce.utility.Utils;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInWithFacebookService {

    private static final String TAG = SignInWithFacebookService.class.getSimpleName();
    /**
     * Replaced only when a non-blank reply parses as JSON. optString turns a missing message key
     * into an empty string.
     */
    private String responseMessage = "";
    /**
     * Stays 0 on a fresh instance until a reply parses, so a null, blank or malformed reply never
     * reads as success (1).
     */
    private int responseStatus;
    private Context context;

    public SignInWithFacebookService(Context context) {
        this.context = context;
    }

    /**
     * apiResponseToken authorises this request only. The new token from the reply is not returned:
     * parseResponse stores it in Preference.
     */
    public void executeService(SocialMediaInfoModel socialMediaInfo, String apiResponseToken) {
        WSUtils wsUtils = new WSUtils();
        String url = "https://api.service.example/api/facebook";
        Log.d(TAG, "REQUEST : " + url);
        String response = wsUtils.callHttpPostService(context, url, createSignInWithFacebookRequest(socialMediaInfo), apiResponseToken);
        parseResponse(response);
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    private void parseResponse(String response) {
        // A whitespace-only body such as "  " trims to length 0 and is skipped like null.
        if (response != null && response.trim().length() > 0) {
            // The response carries the session token and chat credentials, so its body is not logged
            Log.d(TAG, "RESPONSE received");
            try {
                JSONObject object = new JSONObject(response);
                responseStatus = object.optInt("status");
                responseMessage = object.optString("message");
                String apiResponseToken = object.optString("token");
                boolean isSocialMediaSignIn = object.optBoolean("isSocialMediaSignIn");
                boolean isSubscribed = object.optBoolean("isSubscribed");
                // Only status 1 stores the token, the flags and the user data. A missing status
                // reads as 0.
                if (responseStatus == 1) {
                    // Absent keys give an empty token or false.
                    Preference.getInstance().setApiResponseToken(apiResponseToken);
                    Preference.getInstance().setSocialMediaSignIn(isSocialMediaSignIn);
                    Preference.getInstance().setSubscribed(isSubscribed);
                    // optJSONObject gives null when data is absent or is not an object. In that
                    // case only the token and the two flags are stored.
                    JSONObject data = object.optJSONObject("data");
                    if (data != null) {
                        String username = data.optString("username");
                        String emailId = data.optString("emailId");
                        String userId = data.optString("userId");
                        boolean profileStatus = data.optBoolean("profileStatus");
                        String quickBloxId = data.optString("quickBloxId");
                        String quickBloxUsername = data.optString("quickBloxUsername");
                        String quickBloxLogin = data.optString("quickBloxLogin");
                        String quickBloxPassword = data.optString("quickBloxPassword");
                        Preference.getInstance().setUserId(userId);
                        Preference.getInstance().setUsername(username);
                        Preference.getInstance().setEmailId(emailId);
                        Preference.getInstance().setProfileCreated(profileStatus);
                        // An empty or non-numeric quickBloxId leaves the stored chat user id as it was.
                        try {
                            Preference.getInstance().setQBUserId(Integer.parseInt(quickBloxId));
                        } catch (NumberFormatException e) {
                            Log.w(TAG, "quickBloxId is not numeric");
                        }
                        Preference.getInstance().setQBUsername(quickBloxUsername);
                        Preference.getInstance().setQBUserLogin(quickBloxLogin);
                        Preference.getInstance().setQBUserPassword(quickBloxPassword);
                    }
                }
            } catch (JSONException e) {
                // Only the JSONObject constructor can throw here, and it runs before any field is
                // set. Malformed text therefore leaves status, message and preferences untouched.
                e.printStackTrace();
            }
        }
    }

    /**
     * String.valueOf turns the booleans into "true" or "false". isSocialMediaSignIn is always
     * "true" for this sign-in, and device is always "android". FormEncodingBuilder URL-encodes
     * each name and value.
     */
    private RequestBody createSignInWithFacebookRequest(SocialMediaInfoModel socialMediaInfo) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("emailId", socialMediaInfo.getUserEmailId());
        builder.add("fbId", socialMediaInfo.getSocialMediaId());
        builder.add("isLogin", String.valueOf(socialMediaInfo.isFBLogin()));
        builder.add("username", socialMediaInfo.getUserName());
        builder.add("device", "android");
        builder.add("deviceToken", Utils.getFireBaseDeviceToken());
        builder.add("isSocialMediaSignIn", String.valueOf(true));
        return builder.build();
    }
}
