/*
 * Asks the server to remove a match between two users. executeService posts the user's id and the
 * other user's id through WSUtils with the caller's token. parseResponse then sets the status and
 * message that the getters return. Nothing from the reply is stored outside this object.
 */
package app.com.dateforce.webservice;

import android.content.Context;
import android.util.Log;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class UnMatchUserService
{
    private static final String TAG = UnMatchUserService.class.getSimpleName();
    /**
     * Starts as ""; a missing message key in a parsed reply also yields "".
     */
    private String responseMessage = "";
    /**
     * 0 until a reply parses, and 0 again if the status key is missing.
     */
    private int responseStatus;
    private Context context;

    public UnMatchUserService(Context context)
    {
        this.context = context;
    }

    public void executeService(String userId, String unMatchUserID, String apiResponseToken)
    {
        WSUtils wsUtils = new WSUtils();
        String url = "https://api.service.example/api/unmatchUser";
        Log.d(TAG, "REQUEST : " + url);
        String response = wsUtils.callHttpPostService(context, url, createUnMatchUserRequest(userId, unMatchUserID), apiResponseToken);
        parseResponse(response);
    }

    public int getResponseStatus()
    {
        return responseStatus;
    }

    public String getResponseMessage()
    {
        return responseMessage;
    }

    private void parseResponse(String response)
    {
        // A null or whitespace-only reply is ignored, so the getters keep returning their earlier
        // values.
        if (response != null && response.trim().length() > 0)
        {
            Log.d(TAG, "RESPONSE : " + response);
            try
            {
                JSONObject object = new JSONObject(response);
                responseStatus = object.optInt("status");
                responseMessage = object.optString("message");

                if (responseStatus == 1)
                {
                    object.optJSONObject("data");
                }
            }
            catch (JSONException e)
            {
                // Only the constructor throws here, and it does so before any field changes.
                e.printStackTrace();
            }
        }
    }

    /**
     * The other user's id goes under the form key unmatchUser, and the caller's id goes under
     * userId.
     */
    private RequestBody createUnMatchUserRequest(String userId, String unMatchUserID)
    {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("userId", userId);
        builder.add("unmatchUser", unMatchUserID);
        return builder.build();
    }
}
