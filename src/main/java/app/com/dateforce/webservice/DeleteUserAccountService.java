package app.com.dateforce.webservice;

import android.content.Context;
import android.util.Log;

import app.com.dateforce.model.UserProfileCountryModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to call delete user account web service.
 */
public class DeleteUserAccountService {

    private static final String TAG = DeleteUserAccountService.class.getSimpleName();
    private Context context;
    private int responseStatus;
    private String responseMessage = "";
    private ArrayList<UserProfileCountryModel> alCountries = null;

    public DeleteUserAccountService(Context context) {
        this.context = context;
    }

    /**
     * Method to execute Service Calling
     */
    public void executeService(String apiResponseToken) {
        Log.d(TAG, "REQUEST : https://api.service.example/api/deleteMyAccount");

        // The response comes back as the return value, so this call waits for the request to
        // finish before parsing.
        String response = new WSUtils().callHttpGetService("https://api.service.example/api/deleteMyAccount", apiResponseToken);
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

        // A null or blank response leaves status at 0 and the message empty, which callers read as
        // failure.
        if (response != null && response.trim().length() > 0) {
            Log.d(TAG, "RESPONSE : " + response);

            try {
                JSONObject platformLoginJObj = new JSONObject(response);
                // optInt gives 0 when "status" is missing or not a number, so only an explicit 1
                // counts as success.
                responseStatus = platformLoginJObj.optInt("status");
                responseMessage = platformLoginJObj.optString("message");
            } catch (JSONException e) {
                // Malformed JSON is only logged, and status and message keep their initial values.
                e.printStackTrace();
            }
        }
    }
}
