/*
 * Signs a user in through Google and saves the session it returns. It follows the same sequence as
 * the Facebook sign-in: executeService posts a form built from a SocialMediaInfoModel, and
 * parseResponse sets the status and message behind the getters. On status 1 it stores the token,
 * flags, user data and chat credentials in the Preference singleton. The request sends googleId
 * and no isLogin field. A null or blank reply changes nothing.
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

public class SignInWithGoogleService {

    private static final String TAG = SignInWithGoogleService.class.getSimpleName();
    /**
     * Keeps its previous value unless a non-blank reply parses. A missing message key becomes "".
     */
    private String responseMessage = "";
    /**
     * Reads 0 on a fresh instance until a reply parses, so failure is the default outcome.
     */
    private int responseStatus;
    private Context context;

    public SignInWithGoogleService(Context context) {
        this.context = context;
    }

    public void executeService(SocialMediaInfoModel socialMediaInfo, String apiResponseToken) {
        WSUtils wsUtils = new WSUtils();
        String url = "https://api.service.example/api/google";
        Log.d(TAG, "REQUEST : " + url);
        String response = wsUtils.callHttpPostService(context, url, createSignInWithGoogleRequest(socialMediaInfo), apiResponseToken);
        parseResponse(response);
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    private void parseResponse(String response) {
        // A blank or null reply skips parsing entirely, so earlier status and message values
        // remain visible through the getters.
        if (response != null && response.trim().length() > 0) {
            // The response carries the session token and chat credentials, so its body is not logged
            Log.d(TAG, "RESPONSE received");
            try {
                JSONObject object = new JSONObject(response);
                // optInt gives 0 for a missing or non-numeric status, so only an explicit 1 leads
                // to any preference writes below.
                responseStatus = object.optInt("status");
                responseMessage = object.optString("message");
                String apiResponseToken = object.optString("token");
                boolean isSocialMediaSignIn = object.optBoolean("isSocialMediaSignIn");
                boolean isSubscribed = object.optBoolean("isSubscribed");
                if (responseStatus == 1) {
                    // These are written only on success. Absent keys give empty or false values.
                    Preference.getInstance().setApiResponseToken(apiResponseToken);
                    Preference.getInstance().setSocialMediaSignIn(isSocialMediaSignIn);
                    Preference.getInstance().setSubscribed(isSubscribed);
                    // A null data object means only the token and the two flags are saved. The
                    // user id, profile and chat credentials keep their stored values.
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
                // Thrown only by the constructor on malformed text, before any field is assigned.
                // The exception is printed and the method returns normally.
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the Google id under googleId. isSocialMediaSignIn is always "true" here, which
     * separates this request from the password sign-up.
     */
    private RequestBody createSignInWithGoogleRequest(SocialMediaInfoModel socialMediaInfo) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("emailId", socialMediaInfo.getUserEmailId());
        builder.add("googleId", socialMediaInfo.getSocialMediaId());
        builder.add("username", socialMediaInfo.getUserName());
        builder.add("device", "android");
        builder.add("deviceToken", Utils.getFireBaseDeviceToken());
        builder.add("isSocialMediaSignIn", String.valueOf(true));
        return builder.build();
    }
}
