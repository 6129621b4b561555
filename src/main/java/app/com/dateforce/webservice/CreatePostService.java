/*
 * Creates a post by sending a multipart form that holds an optional media file and a description,
 * then records the server's status and message. executeService builds the body with
 * createPostRequest, sends it with the token through WSUtils, and parses the reply. The file part
 * is attached only when a non-empty path names a file that exists; the description is always sent.
 */
package app.com.dateforce.webservice;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.com.dateforce.customComponent.GetImageFilePath;
import app.com.dateforce.utility.WriteLogs;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class CreatePostService {

    private static final String TAG = CreatePostService.class.getSimpleName();
    /**
     * Stays 0 when the reply is null, blank, malformed or has no status key.
     */
    private int responseStatus;
    private String responseMessage = "";
    private Context context;

    public CreatePostService(Context context) {
        this.context = context;
    }

    public void executeService(String mediaPath, String description, String apiResponseToken) {
        String REQUEST = "https://api.backend.example/api/addPosts";
        WSUtils mWSUtils = new WSUtils();
        // The multipart body is handed to callHttpPostService, the same call the form-encoded
        // services use.
        String response = mWSUtils.callHttpPostService(context, REQUEST, createPostRequest(mediaPath, description), apiResponseToken);

        //Parsing
        parseResponse(response);
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    private void parseResponse(String response) {
        // A null or whitespace-only reply skips parsing and keeps the previous status and message.
        if (response == null || response.trim().length() <= 0) {
            return;
        }

        Log.d(TAG, "RESPONSE : " + response);
        try {
            JSONObject responseJsonObject = new JSONObject(response);
            responseStatus = responseJsonObject.optInt("status");
            responseMessage = responseJsonObject.optString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //=============( Create Request Body )==============
    private RequestBody createPostRequest(String mediaPath, String description) {
        MultipartBuilder requestBodyBuilder = new MultipartBuilder();
        requestBodyBuilder = requestBodyBuilder.type(MultipartBuilder.FORM);
        // A null or empty path gives a null File, so the check below tests the path first and
        // exists() is never called on null.
        File postMedia = TextUtils.isEmpty(mediaPath) ? null : new File(mediaPath);
        WriteLogs.E(TAG,"postMedia "+mediaPath);
        WriteLogs.E(TAG,"Media File Path "+postMedia);
        WriteLogs.E(TAG,"Media Description "+description);
        // When the path is set but the file is missing, the request still goes out without a file
        // part.
        if (!TextUtils.isEmpty(mediaPath) && postMedia.exists()) {
            // The part's content type comes from GetImageFilePath.getMimeType, and the file's own
            // name is sent as its filename.
            requestBodyBuilder.addFormDataPart("file", postMedia.getName(),
                    RequestBody.create(MediaType.parse(GetImageFilePath.getMimeType(postMedia)), postMedia));
        }
        // The description is added even when no media is attached, so a post can be text only.
        requestBodyBuilder.addFormDataPart("description", description);
        return requestBodyBuilder.build();
    }
}
