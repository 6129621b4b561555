/*
 * Downloads the option lists used by the profile filters with a GET carrying the caller's token,
 * and turns the reply into three lists: race, body type and personality type. executeService sends
 * the request and hands the text to parseResponse, which fills the fields the getters return. Each
 * list is read from its own array under "data" ("race", "bodyType", "aboutYourself") and keeps
 * only each entry's "description". A list stays null when its array is absent or empty, and values
 * from an earlier call on the same instance stay in place.
 */
package app.com.dateforce.webservice;

import android.content.Context;
import android.util.Log;

import app.com.dateforce.model.UserProfileBodyTypeModel;
import app.com.dateforce.model.UserProfileRaceModel;
import app.com.dateforce.model.UserProfileUserPersonalityModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This service class is used to fetch the user profile filter info from server
 */
public class GetUerProfileFilterInfoService
{
    private static final String TAG = GetUerProfileFilterInfoService.class.getSimpleName();

    private Context context;

    private int responseStatus;
    private String responseMessage = "";

    /**
     * Filled from the reply's "aboutYourself" array, not from a key of the same name.
     */
    private ArrayList<UserProfileUserPersonalityModel> alUserPersonalityType = null;
    private ArrayList<UserProfileRaceModel> alUserRace = null;
    private ArrayList<UserProfileBodyTypeModel> alUserBodyType = null;

    public GetUerProfileFilterInfoService(Context context)
    {
        this.context = context;
    }

    /**
     * Executes profile filters web service
     */
    public void executeService(String apiResponseToken)
    {
        String strURL = "https://api.dating-service.example/api/profileFilters";
        Log.d(TAG, "REQUEST : " + strURL);

        WSUtils objWSUtils = new WSUtils();
        String strWSResponse = objWSUtils.callHttpGetService(strURL, apiResponseToken);
        parseResponse(strWSResponse);
    }

    public int getResponseStatus()
    {
        return responseStatus;
    }

    public String getResponseMessage()
    {
        return responseMessage;
    }

    public ArrayList<UserProfileUserPersonalityModel> getAlUserPersonalityType()
    {
        return alUserPersonalityType;
    }

    public ArrayList<UserProfileRaceModel> getAlUserRace()
    {
        return alUserRace;
    }

    public ArrayList<UserProfileBodyTypeModel> getAlUserBodyType()
    {
        return alUserBodyType;
    }

    private void parseResponse(String strResponse)
    {
        if (null != strResponse && strResponse.trim().length() > 0)
        {
            Log.d(TAG, "RESPONSE : " + strResponse);

            try
            {
                JSONObject objJson = new JSONObject(strResponse);
                responseStatus = objJson.optInt("status");
                responseMessage = objJson.optString("message");
                // One length variable serves all three arrays. Each block reassigns it before its
                // loop, so no block depends on another's count.
                int length = 0;

                // Only status 1 is parsed further. A missing "data" object leaves all three lists
                // unchanged.
                if (responseStatus == 1)
                {
                    JSONObject jsonChildData = objJson.optJSONObject("data");

                    if (null != jsonChildData)
                    {
                        JSONArray raceTypeJsonArray = jsonChildData.optJSONArray("race");
                        JSONArray aboutYourselfTypeJsonArray = jsonChildData.optJSONArray("aboutYourself");
                        JSONArray bodyTypeJsonArray = jsonChildData.optJSONArray("bodyType");

                        // The null checks are independent: an absent race array does not stop body
                        // types or personality types from being read.
                        if (null != raceTypeJsonArray)
                        {
                            length = raceTypeJsonArray.length();
                            if (length > 0)
                            {
                                alUserRace = new ArrayList<UserProfileRaceModel>();

                                for (int index = 0; index < length; index++)
                                {
                                    // getJSONObject throws on a non-object element, and the catch
                                    // then ends the whole method. Arrays handled after this point
                                    // are skipped, while entries already added remain.
                                    JSONObject raceObj = raceTypeJsonArray.getJSONObject(index);

                                    if (null != raceObj)
                                    {
                                        UserProfileRaceModel raceModelObj = new UserProfileRaceModel();
                                        // Only the description is kept, and other keys in the
                                        // entry are ignored. A missing description becomes an
                                        // empty string.
                                        raceModelObj.setDescription(raceObj.optString("description"));
                                        alUserRace.add(raceModelObj);
                                        alUserRace.trimToSize();
                                    }
                                }
                            }
                        }

                        if (null != bodyTypeJsonArray)
                        {
                            length = bodyTypeJsonArray.length();
                            if (length > 0)
                            {
                                alUserBodyType = new ArrayList<UserProfileBodyTypeModel>();

                                for (int index = 0; index < length; index++)
                                {
                                    JSONObject bodyTypeObj = bodyTypeJsonArray.getJSONObject(index);

                                    if (null != bodyTypeObj)
                                    {
                                        UserProfileBodyTypeModel bodyTypeModelObj = new UserProfileBodyTypeModel();
                                        bodyTypeModelObj.setDescription(bodyTypeObj.optString("description"));
                                        alUserBodyType.add(bodyTypeModelObj);
                                        alUserBodyType.trimToSize();
                                    }
                                }
                            }
                        }

                        // Personality types are parsed last, after body types, although their
                        // array was looked up second. A throw in either earlier block leaves this
                        // list untouched.
                        if (null != aboutYourselfTypeJsonArray)
                        {
                            length = aboutYourselfTypeJsonArray.length();
                            if (length > 0)
                            {
                                alUserPersonalityType = new ArrayList<UserProfileUserPersonalityModel>();

                                for (int index = 0; index < length; index++)
                                {
                                    JSONObject userPersonalityObj = aboutYourselfTypeJsonArray.getJSONObject(index);

                                    if (null != userPersonalityObj)
                                    {
                                        UserProfileUserPersonalityModel userPersonalityModelObj = new UserProfileUserPersonalityModel();
                                        userPersonalityModelObj.setDescription(userPersonalityObj.optString("description"));
                                        alUserPersonalityType.add(userPersonalityModelObj);
                                        alUserPersonalityType.trimToSize();
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }
}
