/*
 * Asks the server for the number of notifications with an access-token GET and stores the count
 * taken from data.totalNotificationsCount. executeService performs the call through
 * WSUtils.callHttpGetService, and parseResponse sets the status, message and count read by the
 * getters.
 */
package app.com.dateforce.webservice;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNotificationCountService {
    
    private static final String TAG = GetNotificationCountService.class.getSimpleName();
    
    private Context context = null;
    
    private int responseStatus;
    private String responseMessage = "";
    /**
     * Starts at 0 and keeps its last value whenever a reply does not supply a new one.
     */
    private int totalNotificationCount = 0;
    
    public GetNotificationCountService(Context context) {
        this.context = context;
    }
    
    public void executeService(String accessToken) {
        String requestUrl = "https://api.matchapp.example/api/notificationsCount";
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
    
    public int totalNotificationCount() {
        return totalNotificationCount;
    }
    
    private void parseResponse(String response) {
        if (response == null || response.trim().length() <= 0)
            return;
        
        Log.d(TAG, "RESPONSE : " + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            responseStatus = jsonObject.optInt("status");
            responseMessage = jsonObject.optString("message");
            // Only status 1 with a data object updates the count.
            if (responseStatus == 1) {
                JSONObject jObjMain = jsonObject.optJSONObject("data");
                if (jObjMain != null) {
                    // getInt, unlike the opt readers, throws when the key is missing or not a
                    // number; the catch then leaves the count unchanged even though status has
                    // already been set to 1.
                    totalNotificationCount = jObjMain.getInt("totalNotificationsCount");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
