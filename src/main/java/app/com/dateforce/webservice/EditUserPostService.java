/*
 * Sends a form-encoded POST with a post id and a new description to the edit-posts endpoint, then
 * keeps the reply's status and message. A caller constructs it with a Context, calls
 * executeService, and only then reads the two getters, which hold 0 and an empty string until a
 * non-blank JSON reply is parsed. The request body is built first, passed with the token to
 * WSUtils, and whatever string returns goes straight to parseResponse.
 */
package app.com.dateforce.webservice;

import android.content.Context;
import android.util.Log;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to call edit user post web service.
 */
public class EditUserPostService {

    private static final String TAG = EditUserPostService.class.getSimpleName();
    private Context context;
    private int responseStatus;
    /**
     * Only replaced by a parsed "message", so it keeps its previous value when a reply is blank or
     * not valid JSON.
     */
    private String responseMessage = "";

    public EditUserPostService(Context context) {
        this.context = context;
    }

    /**
     * Method to execute Service Calling
     */
    public void executeService(String postId,String editDescription, String apiResponseToken) {
        Log.d(TAG, "REQUEST : https://api.service.example/api/editPosts");

        String response = new WSUtils().callHttpPostService(context, "https://api.service.example/api/editPosts", createEditUserPostRequest(postId,editDescription), apiResponseToken);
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

        // A null or blank reply leaves status and message untouched, so a fresh instance reports
        // 0, which is not the success value 1.
        if (response != null && response.trim().length() > 0) {
            Log.d(TAG, "RESPONSE : " + response);

            try {
                JSONObject platformLoginJObj = new JSONObject(response);
                // optInt yields 0 for a missing or non-numeric "status", so a reply without the
                // field reads as failure.
                responseStatus = platformLoginJObj.optInt("status");
                responseMessage = platformLoginJObj.optString("message");
                if (responseStatus == 1) {
                    JSONObject dataJObj = platformLoginJObj.optJSONObject("data");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Method to create edit user post service request.
     */
    private RequestBody createEditUserPostRequest(String postId,String editDescription) {

        WSConstants wsConstants = new WSConstants();
        RequestBody requestBody = null;
        FormEncodingBuilder formBuilder = new FormEncodingBuilder();

        // Both fields are sent as plain form values; the post id picks the post and the
        // description replaces its text.
        formBuilder.add("postId", postId);
        formBuilder.add("description", editDescription);

        requestBody = formBuilder.build();

        return requestBody;
    }

}
