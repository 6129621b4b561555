/*
 * Sends the user's match filter as a form-encoded POST with the caller's access token and turns
 * the JSON reply into status fields plus a list of DailyMatchesModel. executeService builds the
 * body from a UserProfileModel, passes it to WSUtils.callHttpPostService, then parses the returned
 * text into the instance fields that the getters read back. The getters only reflect a call once
 * executeService has returned. Nothing resets the fields between calls, so a reused instance can
 * still report values from an earlier reply.
 */
package app.com.dateforce.webservice;

import android.content.Context;
import android.util.Log;

import app.com.dateforce.model.DailyMatchesModel;
import app.com.dateforce.model.UserProfileModel;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDailyMatchByFilterService {
    
    private static final String TAG = GetDailyMatchByFilterService.class.getSimpleName();
    
    private Context context = null;
    
    private int responseStatus;
    private String responseMessage = "";
    
    private int total;
    private int chatEligibility;
    private int messageExchangeLimit;
    
    /**
     * Null until a reply with status 1 has a non-empty data array; an empty or missing array
     * leaves whatever list an earlier call stored.
     */
    private ArrayList<DailyMatchesModel> alDailyMatches = null;
    
    public GetDailyMatchByFilterService(Context context) {
        this.context = context;
    }
    
    /**
     * The network call and the parse both run in this call before it returns, so results are read
     * through the getters afterwards.
     */
    public void executeService(UserProfileModel m, String accessToken) {
        String url = "https://api.matchapp.example/api/getDailyMatchListByFilter";
        Log.e(TAG, "REQUEST : " + url);
        String response = new WSUtils().callHttpPostService(context, url, createGetDailyMatchesFilterRequest(m), accessToken);
        parseResponse(response);
    }
    
    public int getResponseStatus() {
        return responseStatus;
    }
    
    public String getResponseMessage() {
        return responseMessage;
    }
    
    public int getTotal() {
        return total;
    }
    
    public int getChatEligibility() {
        return chatEligibility;
    }
    
    public int getMessageExchangeLimit() {
        return messageExchangeLimit;
    }
    
    public ArrayList<DailyMatchesModel> getAlDailyMatches() {
        return alDailyMatches;
    }
    
    private void parseResponse(String response) {
        // A null or blank body returns here with every field untouched, so a fresh instance
        // reports status 0, an empty message and a null list.
        if (response == null || response.trim().length() <= 0)
            return;
        
        // The body carries per-user access tokens, so only its size is logged
        Log.d(TAG, "RESPONSE : " + response.length() + " chars");
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optInt and optString give 0 and an empty string when a key is absent, so a reply
            // without status is handled as a non-success.
            responseStatus = jsonObject.optInt("status");
            responseMessage = jsonObject.optString("message");
            total = jsonObject.optInt("total");
            chatEligibility = jsonObject.optInt("chatEligibility");
            // The key is read as messageEchangeLimit; a reply that lacks that exact key gives a
            // limit of 0.
            messageExchangeLimit = jsonObject.optInt("messageEchangeLimit");

            if (responseStatus == 1) {
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                if (jsonArray != null) {
                    int arrSize = jsonArray.length();
                    if (arrSize > 0) {
                        alDailyMatches = new ArrayList<>();
                        for (int i = 0; i < arrSize; i++) {
                            // getJSONObject throws if an element is not an object, and the catch
                            // below ends parsing with the header fields and the matches read so
                            // far already stored. For example, a three-entry data array whose
                            // second entry is a string yields a list of one match.
                            JSONObject data = jsonArray.getJSONObject(i);
                            if (data != null) {
                                DailyMatchesModel m = new DailyMatchesModel();

                                m.setUpdatedAt(data.optString("updatedAt"));
                                m.setCreatedAt(data.optString("createdAt"));
                                m.setEmailId(data.optString("emailId"));
                                m.setUsername(data.optString("username"));
                                m.setStatus(data.optString("status"));
                                m.setDeleteStatus(data.optBoolean("deleteStatus"));
                                m.setUserId(data.optString("userId"));
                                m.setProfilePicBlur(data.optString("profilePicBlur"));
                                m.setLocCountry(data.optString("locCountry"));
                                m.setLocState(data.optString("locState"));
                                m.setPrivate(data.optBoolean("private"));
                                m.setQuickBloxId(data.optString("quickBloxId"));
                                m.setQuickBloxChatDialogId(data.optString("chatDialogId"));
                                m.setAccessToken(data.optString("accessToken"));

                                alDailyMatches.add(m);
                                alDailyMatches.trimToSize();
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    private RequestBody createGetDailyMatchesFilterRequest(UserProfileModel m) {
        WSConstants constants = new WSConstants();
        FormEncodingBuilder builder = new FormEncodingBuilder();

        // value must not be null, since equalsIgnoreCase is called on it. "true" in any letter
        // case sends only the flag, unchanged; "false" also sends the full filter; any other
        // value, such as "yes", sends an empty form.
        String value = m.getIsDefaultFilterOn();
        if (value.equalsIgnoreCase("true")) {
            builder.add("isDefaultFilterOn", value);
        } else if (value.equalsIgnoreCase("false")) {
            builder.add("isDefaultFilterOn", value);
            builder.add("race", m.getRace());
            builder.add("gender", m.getGender());
            builder.add("countryId", m.getCountryId());
            builder.add("locCountry", m.getLocationCountry());
            builder.add("locState", m.getLocationState());
            builder.add("personalityType", m.getPersonalityType());
            builder.add("ageLimitMin", String.valueOf(m.getAgeLimitMin()));
            builder.add("ageLimitMax", String.valueOf(m.getAgeLimitMax()));
        }

        return builder.build();
    }
}
