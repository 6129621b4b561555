/*
 * Reports to the server whether the user is currently live in a chat, optionally naming the other
 * participant. executeService posts the flag and id through WSUtils. It then parses the reply into
 * the status and message that the getters return. Nothing from the reply is stored elsewhere.
 */
package app.com.dateforce.webservice;

import android.content.Context;
import android.util.Log;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateIsLiveInChatService
{
    private static final String TAG = UpdateIsLiveInChatService.class.getSimpleName();
    /**
     * Starts as "" and is replaced only when a non-blank reply parses.
     */
    private String responseMessage = "";
    /**
     * 0 until a reply parses; a missing status also reads as 0.
     */
    private int responseStatus;
    private Context context;

    public UpdateIsLiveInChatService(Context context)
    {
        this.context = context;
    }

    public void executeService(boolean isLiveInChat,String oppositeUserId, String apiResponseToken)
    {
        WSUtils wsUtils = new WSUtils();
        String url = "https://api.service.example/api/updateIsLiveInChat";
        Log.d(TAG, "REQUEST : " + url);
        String response = wsUtils.callHttpPostService(context, url, UpdateIsLiveInChatRequest(isLiveInChat,oppositeUserId), apiResponseToken);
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
        // Null or blank replies skip parsing and keep the earlier status and message.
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
                // Malformed text fails in the constructor, before status or message are assigned.
                e.printStackTrace();
            }
        }
    }

    /**
     * The primitive boolean is autoboxed to Boolean, so toString sends "true" or "false".
     * oppositeUserId is added only when non-empty; an empty string omits the field. A null id
     * throws NullPointerException at isEmpty.
     */
    private RequestBody UpdateIsLiveInChatRequest(Boolean isLiveInChat,String oppositeUserId)
    {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("isLiveInChat",isLiveInChat.toString());
        if (!oppositeUserId.isEmpty()){
            builder.add("oppositeUserId",oppositeUserId);
        }
        return builder.build();
    }
}
