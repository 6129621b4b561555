/*
 * Signs a user in with email and password. On success, it stores the session token, profile flags
 * and chat account details in the Preference singleton. executeService posts the credentials, the
 * device type and a device token through WSUtils, and parseResponse reads status, message and the
 * returned token. Preference is written only for a reply with status 1 and a data object. Callers
 * check getResponseStatus and then read the signed-in user from Preference rather than from this
 * object.
 */
package app.com.dateforce.webservice;

import android.content.Context;
import android.util.Log;

import app.com.dateforce.utility.Preference;
import app.com.dateforce.utility.Utils;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInService {

    private int responseStatus;
    private String responseMessage = "";

    private static final String TAG = SignInService.class.getSimpleName();

    private Context context;

    public SignInService(Context context) {
        this.context = context;
    }

    /**
     * apiResponseToken is the token the caller already holds, and it goes to WSUtils with the
     * request. On success, the token returned by the server is stored in its place.
     */
    public void executeService(String userName, String password, String apiResponseToken) {

        Log.d(TAG, "REQUEST : https://api.service.example/api/login");
        parseResponse(new WSUtils().callHttpPostService(context, "https://api.service.example/api/login", createSignInNormalRequest(userName, password), apiResponseToken));
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    private void parseResponse(String response) {

        // Status and message are set even when the login fails, so callers can read the server's
        // message for a rejected sign-in.
        if (response != null && response.trim().length() > 0) {

            // The body carries the session token and chat password, so it is not logged
            Log.d(TAG, "RESPONSE received");
            try {
                JSONObject responseObject = new JSONObject(response);
                responseStatus = responseObject.optInt("status");
                responseMessage = responseObject.optString("message");
                // The new token sits at the top level of the reply, beside status, not inside
                // data. It is read before the status check but saved only on success.
                String apiResponsetoken = responseObject.optString("token");

                if (responseStatus == 1) {

                    JSONObject dataObject = responseObject.optJSONObject("data");

                    if (dataObject != null) {

                        String userId = dataObject.optString("userId");
                        String username = dataObject.optString("username");
                        String emailId = dataObject.optString("emailId");
                        String profilePic = dataObject.optString("profilePic");
                        // Flags missing from the reply are stored as false, because optBoolean
                        // defaults to false.
                        boolean isProfileCreated = dataObject.optBoolean("profileStatus");
                        boolean isSocialMediaSignIn = dataObject.optBoolean("isSocialMediaSignIn");
                        boolean isSubscribed = dataObject.optBoolean("isSubscribed");

                        String quickBloxId = dataObject.optString("quickBloxId");
                        String quickBloxUsername = dataObject.optString("quickBloxUsername");
                        String quickBloxLogin = dataObject.optString("quickBloxLogin");
                        String quickBloxPassword = dataObject.optString("quickBloxPassword");
                        // parseInt throws NumberFormatException when quickBloxId is missing
                        // (optString gives "") or not numeric. It runs before anything is saved,
                        // so such a reply stores nothing, as with a missing data object.
                        int qbUserId = Integer.parseInt(quickBloxId);

                        // The token is written first, and all writes go to the same Preference
                        // instance. None of them happen for a reply whose status is not 1 or that
                        // has no data.
                        Preference.getInstance().setApiResponseToken(apiResponsetoken);
                        Preference.getInstance().setUserId(userId);
                        Preference.getInstance().setUsername(username);
                        Preference.getInstance().setEmailId(emailId);
                        Preference.getInstance().setUserProfilePicture(profilePic);
                        Preference.getInstance().setProfileCreated(isProfileCreated);
                        Preference.getInstance().setSocialMediaSignIn(isSocialMediaSignIn);
                        Preference.getInstance().setSubscribed(isSubscribed);
                        Preference.getInstance().setQBUserId(qbUserId);
                        Preference.getInstance().setQBUsername(quickBloxUsername);
                        Preference.getInstance().setQBUserLogin(quickBloxLogin);
                        Preference.getInstance().setQBUserPassword(quickBloxPassword);
                    }
                }

            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * userName is sent as emailId. The device field is always "android", and deviceToken is
     * fetched from Utils when the body is built.
     */
    private RequestBody createSignInNormalRequest(String userName, String password) {
        WSConstants wsConstants = new WSConstants();

        RequestBody requestBody = new FormEncodingBuilder()
                .add("emailId", userName)
                .add("password", password)
                .add("device", "android")
                .add("deviceToken", Utils.getFireBaseDeviceToken())
                .build();
        return requestBody;
    }
}
