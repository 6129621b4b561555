/*
 * Registers an account with a username, email and password. executeService posts the form through
 * WSUtils and then parses the reply into the status and message the getters return. On status 1
 * with a data object, parseResponse saves the username, email and chat credentials to the
 * Preference singleton. Unlike the social sign-ins, it stores no session token, user id, profile
 * or subscription flag.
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

public class SignUpService {

    private static final String TAG = SignUpService.class.getSimpleName();
    /**
     * Empty until a reply parses; a missing message key also gives "".
     */
    private String responseMessage = "";
    private int responseStatus;
    private Context context;

    public SignUpService(Context context) {
        this.context = context;
    }

    public void executeService(String username, String emailID, String password, String apiResponseToken) {
        WSUtils wsUtils = new WSUtils();
        String url = "https://api.service.example/api/register";
        Log.d(TAG, "REQUEST : " + url);
        String response = wsUtils.callHttpPostService(context, url, createSignUpNormalRequest(username, emailID, password), apiResponseToken);
        parseResponse(response);
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    private void parseResponse(String response) {
        // A null or blank reply leaves status and message unchanged, so on a fresh instance the
        // status reads 0.
        if (response != null && response.trim().length() > 0) {
            // The response carries chat credentials, so its body is not logged
            Log.d(TAG, "RESPONSE received");
            try {
                JSONObject object = new JSONObject(response);
                responseStatus = object.optInt("status");
                responseMessage = object.optString("message");
                if (responseStatus == 1) {
                    // A missing or non-object data key gives null, so nothing is stored even on
                    // status 1.
                    JSONObject data = object.optJSONObject("data");
                    if (data != null) {
                        String username = data.optString("username");
                        String emailId = data.optString("emailId");
                        String quickBloxId = data.optString("quickBloxId");
                        String quickBloxUsername = data.optString("quickBloxUsername");
                        String quickBloxLogin = data.optString("quickBloxLogin");
                        String quickBloxPassword = data.optString("quickBloxPassword");
                        // An empty or non-numeric quickBloxId makes parseInt throw
                        // NumberFormatException, so it is parsed before anything is stored.
                        int qbUserId = Integer.parseInt(quickBloxId);
                        Preference.getInstance().setUsername(username);
                        Preference.getInstance().setEmailId(emailId);
                        Preference.getInstance().setQBUserId(qbUserId);
                        Preference.getInstance().setQBUsername(quickBloxUsername);
                        Preference.getInstance().setQBUserLogin(quickBloxLogin);
                        Preference.getInstance().setQBUserPassword(quickBloxPassword);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                // By the time this NumberFormatException is caught, status and message are already
                // set. getResponseStatus can therefore return 1 although no preference was
                // written.
                e.printStackTrace();
            }
        }
    }

    /**
     * isSocialMediaSignIn is always "false" on this route, which marks a password registration.
     * The password is sent as a form field alongside the device label "android".
     */
    private RequestBody createSignUpNormalRequest(String username, String emailId, String password) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("username", username);
        builder.add("emailId", emailId);
        builder.add("password", password);
        builder.add("device", "android");
        builder.add("deviceToken", Utils.getFireBaseDeviceToken());
        builder.add("isSocialMediaSignIn", String.valueOf(false));
        return builder.build();
    }
}
