/*
 * Asks the server to send a password reset mail by POSTing one email id as a form field, then
 * keeps the status and message from the JSON reply. A caller constructs it with a Context, calls
 * executeService with the address and token, and reads the getters afterwards. Before a non-blank
 * reply is parsed, the status is 0 and the message empty.
 */
package app.com.dateforce.webservice;

import android.content.Context;
import android.util.Log;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to call forgot password web service.
 */
public class ForgotPasswordService {

    private static final String TAG = ForgotPasswordService.class.getSimpleName();
    private Context context;
    private int responseStatus;
    /**
     * Replaced only by a parsed "message"; a blank or invalid reply leaves it empty on a fresh
     * instance.
     */
    private String responseMessage = "";

    public ForgotPasswordService(Context context) {
        this.context = context;
    }

    /**
     * Method to execute Service Calling
     */
    public void executeService(String emailId, String apiResponseToken) {
        Log.d(TAG, "REQUEST : https://api.service.example/api/forgotPasswordMail");

        // The email is wrapped into the form body first, then sent with the token; the returned
        // string goes straight to parsing.
        String response = new WSUtils().callHttpPostService(context, "https://api.service.example/api/forgotPasswordMail", createForgotPasswordRequest(emailId), apiResponseToken);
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
     * Method to parse response.
     */
    private void parseResponse(String response) {

        // A null or whitespace-only reply is skipped, so the status keeps 0 on a fresh instance
        // and reads as not successful.
        if (response != null && response.trim().length() > 0) {
            Log.d(TAG, "RESPONSE : " + response);

            try {
                JSONObject platformLoginJObj = new JSONObject(response);
                // optInt returns 0 if "status" is missing or not a number, so such a reply also
                // counts as failure.
                responseStatus = platformLoginJObj.optInt("status");
                responseMessage = platformLoginJObj.optString("message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Method to create forgot password service request.
     */
    private RequestBody createForgotPasswordRequest(String emailId) {

        WSConstants wsConstants = new WSConstants();
        RequestBody requestBody = null;
        FormEncodingBuilder formBuilder = new FormEncodingBuilder();

        // emailId is sent exactly as given, with no trimming or checks here.
        formBuilder.add("emailId", emailId);
        requestBody = formBuilder.build();

        return requestBody;
    }

}
