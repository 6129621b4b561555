/*
 * Loads one page of notifications with a GET whose page and limit travel in the query string, then
 * parses the JSON reply into paging numbers and a list of NotificationModel. executeService builds
 * the URL with generateGetNotificationListReq, sends it with the access token through
 * WSUtils.callHttpGetService and hands the text to parseResponse, which fills the fields the
 * getters return. Fields persist between calls, so the list from an earlier page stays visible
 * when a later reply has no notifications.
 */
package app.com.dateforce.webservice;

import android.content.Context;
import android.util.Log;

import app.com.dateforce.model.NotificationModel;
import app.com.dateforce.utility.WriteLogs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNotificationService {
    
    private static final String TAG = GetNotificationService.class.getSimpleName();
    
    private Context context = null;
    
    private int responseStatus;
    private String responseMessage = "";
    
    private int currentPage;
    private int nextPage;
    /**
     * Null until a status-1 reply holds a non-empty data.notifications array; each such reply
     * replaces it.
     */
    private ArrayList<NotificationModel> alNotification = null;
    
    public GetNotificationService(Context context) {
        this.context = context;
    }
    
    public void executeService(int page, int limit, String accessToken) {
        String requestUrl = "https://api.matchapp.example/api/notificationsPage";
        Log.d(TAG, "REQUEST : " + requestUrl);
        // The full URL with its query string is requested, e.g. page 3 and limit 15 give
        // notificationsPage?page=3&limit=15.
        String response = new WSUtils().callHttpGetService(generateGetNotificationListReq(requestUrl, page, limit), accessToken);
        parseResponse(response);
    }
    
    public int getResponseStatus() {
        return responseStatus;
    }
    
    public String getResponseMessage() {
        return responseMessage;
    }
    
    public int getCurrentPage() {
        return currentPage;
    }
    
    public int getNextPage() {
        return nextPage;
    }
    
    public ArrayList<NotificationModel> getAlNotifications() {
        return alNotification;
    }
    
    private void parseResponse(String response) {
        if (response == null || response.trim().length() <= 0)
            return;
        
        Log.d(TAG, "RESPONSE : " + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            responseStatus = jsonObject.optInt("status");
            responseMessage = jsonObject.optString("message");
            if (responseStatus == 1) {
                JSONObject jObjMain = jsonObject.optJSONObject("data");
                if (jObjMain != null) {
                    currentPage = jObjMain.optInt("currentPage");
                    // currentPage and nextPage read as 0 when absent.
                    nextPage = jObjMain.optInt("nextPage");

                    JSONArray jsonArray = jObjMain.optJSONArray("notifications");
                    // A missing notifications array counts as zero entries, so no list is built
                    // and any earlier list stays.
                    int arrSize = jsonArray != null ? jsonArray.length() : 0;
                    if (arrSize > 0) {
                        alNotification = new ArrayList<>();
                        for (int i = 0; i < arrSize; i++) {
                            // A non-object element throws JSONException, ending the loop with the
                            // entries read so far kept in the list.
                            JSONObject data = jsonArray.getJSONObject(i);
                            if (jObjMain != null) {
                                NotificationModel m = new NotificationModel();
                                m.setMessage(data.optString("message"));
                                m.setType(data.optString("type"));
                                m.setCreatedAt(data.optString("createdAt"));
                                m.setUserId(data.optString("userId"));
                                m.setNotificationId(data.optString("notificationId"));
                                // The notification's status is numeric, read with optInt, unlike
                                // the string fields around it.
                                m.setStatus(data.optInt("status"));
                                m.setChatDialogId(data.optString("chatDialogId"));

                                alNotification.add(m);
                                alNotification.trimToSize();
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    private String generateGetNotificationListReq(String url, int page, int limit) {
        WSConstants constants = new WSConstants();
        StringBuilder builder = new StringBuilder(url);
        // A question mark is always appended, so the url passed in has to be one without a query
        // string of its own.
        builder.append("?").append("page").append("=").append(page);
        builder.append("&").append("limit").append("=").append(limit);
        WriteLogs.D(TAG, "REQUEST_PARAMS : " + builder.toString());
        return builder.toString();
    }
}
