/*
 * Files a report with the server about a user, post or chat message and records the reply's status
 * and message. executeService takes eight report fields plus a token and builds the fields into
 * one form body. It then posts the body through WSUtils and parses the reply, and the getters give
 * the outcome afterwards.
 */
package app.com.dateforce.webservice;

import android.content.Context;
import android.util.Log;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportAbuseChatUserService {

    private int responseStatus;
    private String responseMessage = "";

    private static final String TAG = ReportAbuseChatUserService.class.getSimpleName();

    private Context context;

    public ReportAbuseChatUserService(Context context) {
        this.context = context;
    }

    /**
     * All eight report fields are strings passed through unchanged, and every one of them is added
     * to the body. Fields that do not apply to a given type or reportType therefore still travel
     * as whatever the caller passes.
     */
    public void executeService(String userId,
                               String type,
                               String reportType,
                               String postId,
                               String message,
                               String chatDialogId,
                               String messageType,
                               String thumbnail,
                               String accessToken) {

        Log.d(TAG, "REQUEST : https://api.service.example/api/report");
        // The token is the last parameter and goes to WSUtils, not into the form body.
        parseResponse(new WSUtils().callHttpPostService(context, "https://api.service.example/api/report", createReportAbuseMessageRequest(userId, type, reportType, postId, message, chatDialogId, messageType, thumbnail), accessToken));
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    private void parseResponse(String response) {

        // A blank reply or malformed JSON leaves status and message unchanged. A fresh instance
        // therefore reports status 0 and an empty message.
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

    private RequestBody createReportAbuseMessageRequest(String userId, String type, String reportType, String postId, String message, String chatDialogId, String messageType, String thumbnail) {
        WSConstants wsConstants = new WSConstants();

        // Fields are added in the same order as the method parameters, each under its own
        // parameter name.
        RequestBody requestBody = new FormEncodingBuilder()
                .add("userId", userId)
                .add("type", type)
                .add("reportType", reportType)
                .add("postId", postId)
                .add("message", message)
                .add("chatDialogId", chatDialogId)
                .add("messageType", messageType)
                .add("thumbnail", thumbnail)
                .build();
        return requestBody;
    }
}
