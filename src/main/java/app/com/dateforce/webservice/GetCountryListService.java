/*
 * Fetches the country list with a GET call and turns each entry of the reply's "data" array into a
 * UserProfileCountryModel. A caller constructs it, calls executeService with the token, then reads
 * the status, message and list. Unlike the object-shaped replies of the other services, "data"
 * here is read as an array. The list is built only for a reply with status 1 and a non-empty
 * array, and stays null otherwise.
 */
package app.com.dateforce.webservice;

import android.content.Context;
import android.util.Log;

import app.com.dateforce.model.UserProfileCountryModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to call get country list web service.
 */
public class GetCountryListService {

    private static final String TAG = GetCountryListService.class.getSimpleName();
    private Context context;
    private int responseStatus;
    private String responseMessage = "";
    /**
     * Null means no countries were parsed; callers must check before iterating.
     */
    private ArrayList<UserProfileCountryModel> alCountries = null;

    public GetCountryListService(Context context) {
        this.context = context;
    }

    /**
     * Method to execute Service Calling
     */
    public void executeService(String apiResponseToken) {
        Log.d(TAG, "REQUEST : https://api.service.example/api/gettingCountry");

        // Plain GET with only the token; no request body is built.
        String response = new WSUtils().callHttpGetService("https://api.service.example/api/gettingCountry", apiResponseToken);
        parseResponse(response);
    }

    /**
     * Method to get Response Status. It will be 1 for success.
     */
    public int getResponseStatus() {
        return responseStatus;
    }

    /**
     * Method to get Response Message.
     */
    public String getResponseMessage() {
        return responseMessage;
    }

    /**
     * Method to get ArrayList of Countries.
     */
    public ArrayList<UserProfileCountryModel> getAlCountries() {
        return alCountries;
    }

    /**
     * Method to parse response.
     */
    private void parseResponse(String response) {

        // A null or blank reply skips parsing, so the status remains 0 on a fresh instance and the
        // list stays null.
        if (response != null && response.trim().length() > 0) {
            Log.d(TAG, "RESPONSE : " + response);

            try {
                JSONObject platformLoginJObj = new JSONObject(response);
                responseStatus = platformLoginJObj.optInt("status");
                responseMessage = platformLoginJObj.optString("message");

                if (responseStatus == 1) {
                    // optJSONArray returns null when "data" is missing or is an object rather than
                    // an array, and then no list is built.
                    JSONArray dataJArr = platformLoginJObj.optJSONArray("data");
                    if (dataJArr != null) {
                        int jArrLength = dataJArr.length();

                        // An empty array leaves alCountries null rather than empty, so null covers
                        // both no reply and no countries.
                        if (jArrLength > 0) {
                            alCountries = new ArrayList<UserProfileCountryModel>();
                            for (int i = 0; i < jArrLength; i++) {

                                // A non-object element makes getJSONObject throw, which jumps to
                                // the catch and leaves the countries added so far in the list.
                                JSONObject countryJObj = dataJArr.getJSONObject(i);
                                if (countryJObj != null) {
                                    UserProfileCountryModel countryModel = new UserProfileCountryModel();
                                    // The server's "_id" is kept as the model id; "title" and
                                    // "countryName" are stored as separate fields.
                                    countryModel.setId(countryJObj.optString("_id"));
                                    countryModel.setUpdatedAt(countryJObj.optString("updatedAt"));
                                    countryModel.setCreatedAt(countryJObj.optString("createdAt"));
                                    countryModel.setTitle(countryJObj.optString("title"));
                                    countryModel.setCountryName(countryJObj.optString("countryName"));

                                    alCountries.add(countryModel);
                                    // Trimming after each add keeps the list's capacity equal to
                                    // the number of countries parsed so far.
                                    alCountries.trimToSize();
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
