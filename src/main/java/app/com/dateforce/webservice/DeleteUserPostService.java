/*
 * Sends a form-encoded POST that carries one post id to the delete-posts endpoint and keeps the
 * status and message from the JSON reply. A caller builds it with a Context, calls executeService,
 * then reads getResponseStatus and getResponseMessage. executeService builds the body, hands it
 * with the token to WSUtils, and parses the string that comes back. Until a non-blank reply is
 * parsed, the getters return 0 and an empty string.
 */
package app.com.dateforce.webservice;

import android.content.Context;
import android.util.Log;

import app.com.dateforce.utility.WriteLogs;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to call delete user post web service.
 */
public class DeleteUserPostService {

    private static final String TAG = DeleteUserPostService.class.getSimpleName();
    private Context context;
    private int responseStatus;
    /**
     * Starts empty and is overwritten only by a parsed reply, so a reused instance keeps the last
     * parsed message if a later reply is blank.
     */
    private String responseMessage = "";

    public DeleteUserPostService(Context context) {
        this.context = context;
    }

    /**
     * Method to execute Service Calling
     */
    public void executeService(String postId, String apiResponseToken) {
        Log.d(TAG, "REQUEST : https://api.service.example/api/deletePosts");

        String response = new WSUtils().callHttpPostService(context, "https://api.service.example/api/deletePosts", createEditUserPostRequest(postId), apiResponseToken);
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

        // A null or whitespace-only reply skips parsing, so the status stays at its prior value (0
        // on a fresh instance), which is not the success value 1.
        if (response != null && response.trim().length() > 0) {
            Log.d(TAG, "RESPONSE : " + response);

            try {
                JSONObject platformLoginJObj = new JSONObject(response);
                // optInt gives 0 when "status" is missing or not numeric, and optString gives an
                // empty string when "message" is missing; a body that is not a JSON object throws
                // and lands in the catch, leaving both fields as they were.
                responseStatus = platformLoginJObj.optInt("status");
                responseMessage = platformLoginJObj.optString("message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Method to create delete user post service request.
     */
    private RequestBody createEditUserPostRequest(String postId) {

        WSConstants wsConstants = new WSConstants();
        RequestBody requestBody = null;
        FormEncodingBuilder formBuilder = new FormEncodingBuilder();

        WriteLogs.E(TAG,"PostIdToDelete_"+postId);
        // postId is the only form field; the token is not in the body and travels separately
        // through callHttpPostService.
        formBuilder.add("postId", postId);
        requestBody = formBuilder.build();

        return requestBody;
    }
}
