/*
 * Reads the user's notification settings with an access-token GET and keeps whether VIM alerts are
 * allowed. executeService calls WSUtils.callHttpGetService, and parseResponse sets the status,
 * message and flag returned by the getters.
 */
package app.com.dateforce.webservice;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNotificationSettingsService {
    
    private static final String TAG = GetNotificationSettingsService.class.getSimpleName();
    
    private Context context = null;
    
    private int responseStatus;
    private String responseMessage = "";
    
    /**
     * Starts false; a status-1 reply whose data lacks allowVimAlerts also sets it false, since
     * optBoolean defaults to false, while other replies leave it unchanged.
     */
    private boolean allowVIMAlerts;
    
    public GetNotificationSettingsService(Context context) {
        this.context = context;
    }
    
    public void executeService(String accessToken) {
        String requestUrl = "https://api.matchapp.example/api/getNotificationSettings";
        Log.d(TAG, "REQUEST : " + requestUrl);
        String response = new WSUtils().callHttpGetService(requestUrl, accessToken);
        parseResponse(response);
    }
    
    public int getResponseStatus() {
        return responseStatus;
    }
    
    public String getResponseMessage() {
        return responseMessage;
    }
    
    public boolean isAllowVIMAlerts() {
        return allowVIMAlerts;
    }
    
    private void parseResponse(String response) {
        // Blank or null replies return before anything is set, so status stays 0 on a fresh
        // instance.
        if (response == null || response.trim().length() <= 0)
            return;
        
        Log.d(TAG, "RESPONSE : " + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            responseStatus = jsonObject.optInt("status");
            responseMessage = jsonObject.optString("message");
            if (responseStatus == 1) {
                JSONObject jsonObjectMain = jsonObject.optJSONObject("data");
                if (jsonObjectMain != null) {
                    allowVIMAlerts = jsonObjectMain.optBoolean("allowVimAlerts");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
