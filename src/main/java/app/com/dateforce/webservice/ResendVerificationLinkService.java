/*
 * Asks the server to send a verification link again to an email address and keeps the reply's
 * status and message. executeService builds a form body with the email and posts it with the
 * caller's token through WSUtils. parseResponse then fills the fields that the getters return.
 */
package app.com.dateforce.webservice;

import android.content.Context;
import android.util.Log;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ResendVerificationLinkService {

    private int responseStatus;
    private String responseMessage = "";

    private static final String TAG = ResendVerificationLinkService.class.getSimpleName();

    private Context context;

    public ResendVerificationLinkService(Context context) {
        this.context = context;
    }

    public void executeService(String userEmailId, String apiToken) {

        Log.d(TAG, "REQUEST : https://api.service.example/api/resendVerificationLink");
        // The body has the same shape as the logout request, a single emailId field. Only the
        // endpoint differs.
        parseResponse(new WSUtils().callHttpPostService(context, "https://api.service.example/api/resendVerificationLink", createForgotPasswordRequest(userEmailId), apiToken));
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    private void parseResponse(String response) {

        // A null or blank reply keeps status 0 and an empty message on a fresh instance. Callers
        // then see the same values as a reply whose status is 0.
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

    private RequestBody createForgotPasswordRequest(String emailId) {
        WSConstants wsConstants = new WSConstants();

        // emailId is the only field sent.
        RequestBody requestBody = new FormEncodingBuilder()
                .add("emailId", emailId)
                .build();
        return requestBody;
    }
}
