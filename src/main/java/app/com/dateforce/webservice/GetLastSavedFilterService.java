/*
 * Fetches the user's last saved match filter with a GET that carries only the access token and
 * rebuilds it as a UserProfileModel holding country, gender, race, location, age range and
 * personality type. executeService calls WSUtils.callHttpGetService and passes the text to
 * parseResponse, which fills the fields returned by the getters.
 */
package app.com.dateforce.webservice;

import android.content.Context;
import android.util.Log;

import app.com.dateforce.model.UserProfileModel;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLastSavedFilterService {
    
    private static final String TAG = GetLastSavedFilterService.class.getSimpleName();
    
    private Context context = null;
    
    private int responseStatus;
    private String responseMessage = "";
    
    /**
     * Null until a status-1 reply with a data object; each such reply replaces it with a new
     * model.
     */
    private UserProfileModel userProfileModel;
    
    public GetLastSavedFilterService(Context context) {
        this.context = context;
    }
    
    public void executeService(String accessToken) {
        String url = "https://api.matchapp.example/api/getLastFilterData";
        Log.d(TAG, "REQUEST : " + url);
        String response = new WSUtils().callHttpGetService(url, accessToken);
        parseResponse(response);
    }
    
    public int getResponseStatus() {
        return responseStatus;
    }
    
    public String getResponseMessage() {
        return responseMessage;
    }
    
    public UserProfileModel getUserProfileModel() {
        return userProfileModel;
    }
    
    private void parseResponse(String response) {
        // Blank or null replies leave status, message and the stored model unchanged.
        if (response == null || response.trim().length() <= 0)
            return;
        
        Log.d(TAG, "RESPONSE : " + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            responseStatus = jsonObject.optInt("status");
            responseMessage = jsonObject.optString("message");

            // Any status other than 1 leaves the stored model unchanged.
            if (responseStatus == 1) {
                JSONObject jsonObjMain = jsonObject.optJSONObject("data");
                if (jsonObjMain != null) {
                    userProfileModel = new UserProfileModel();
                    userProfileModel.setUserId(jsonObjMain.optString("userId"));
                    userProfileModel.setCountryId(jsonObjMain.optString("countryId"));
                    userProfileModel.setGender(jsonObjMain.optString("gender"));
                    userProfileModel.setRace(jsonObjMain.optString("race"));
                    userProfileModel.setLocationCountry(jsonObjMain.optString("locCountry"));
                    userProfileModel.setLocationState(jsonObjMain.optString("locState"));
                    // Absent or non-numeric age bounds read as 0, so a reply with only ageLimitMax
                    // 40 yields the range 0 to 40.
                    userProfileModel.setAgeLimitMin(jsonObjMain.optInt("ageLimitMin"));
                    userProfileModel.setAgeLimitMax(jsonObjMain.optInt("ageLimitMax"));
                    userProfileModel.setPersonalityType(jsonObjMain.optString("personalityType"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
