/*
 * Uploads the user's edited profile as a multipart form to the edit-profile endpoint and, on
 * success, stores the returned user id, picture and profile flag in the shared Preference
 * singleton. executeService first builds the body from a UserProfileModel, converting the birth
 * date and optionally attaching the picture file, then sends it with the token through WSUtils and
 * parses the reply. Callers read status and message afterwards; other code that reads Preference
 * sees the new values only after a reply with status 1 and a "data" object.
 */
package app.com.dateforce.webservice;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.com.dateforce.model.UserProfileModel;
import app.com.dateforce.utility.Preference;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to call update user profile web service.
 */
public class EditUserProfileService {

    private static final String TAG = EditUserProfileService.class.getSimpleName();
    private Context context;
    private int responseStatus;
    /**
     * Stays empty unless a reply is parsed, so callers reading it after a blank reply get an empty
     * string or the previous message.
     */
    private String responseMessage = "";

    public EditUserProfileService(Context context) {
        this.context = context;
    }

    /**
     * Method to execute Service Calling
     */
    public void executeService(UserProfileModel userProfileModel, String apiResponseToken) {
        Log.e(TAG, "REQUEST : https://api.service.example/api/editUserProfile");

        // The multipart body is built before the call, so any date or file handling in
        // editUserProfileRequest runs before anything is sent.
        String response = new WSUtils().callHttpMultipartPostService(context, "https://api.service.example/api/editUserProfile", editUserProfileRequest(userProfileModel), apiResponseToken);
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
     * Method to parse response.
     */
    private void parseResponse(String response) {

        // A null or blank reply skips parsing and Preference is not touched, leaving the stored
        // user id and picture as they were.
        if (response != null && response.trim().length() > 0) {
            Log.d(TAG, "RESPONSE : " + response);

            try {
                JSONObject platformLoginJObj = new JSONObject(response);
                responseStatus = platformLoginJObj.optInt("status");
                responseMessage = platformLoginJObj.optString("message");
                // Only a status of exactly 1 updates Preference; any other value, including 0 from
                // a missing field, leaves local state unchanged.
                if (responseStatus == 1) {
                    JSONObject dataJObj = platformLoginJObj.optJSONObject("data");
                    if (dataJObj != null) {
                        String userId = dataJObj.optString("userId");
                        String userProfilePic = dataJObj.optString("profilePic");
                        // optBoolean returns false when "profileStatus" is missing, and optString
                        // returns an empty string for a missing "userId" or "profilePic", so a
                        // partial "data" object still overwrites all three stored values.
                        boolean profileStatus = dataJObj.optBoolean("profileStatus");

                        Preference.getInstance().setUserId(userId);
                        Preference.getInstance().setUserProfilePicture(userProfilePic);
                        Preference.getInstance().setProfileCreated(profileStatus);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Method to create update user profile service request.
     */
    private RequestBody editUserProfileRequest(UserProfileModel userProfileModel) {

        // Conversion to yyyy/MM/dd format, before passing to URL.
        String dateOfBirth = userProfileModel.getDateOfBirth();
        // SimpleDateFormat is lenient by default, so "31/02/1990" parses as 3 March and is sent as
        // "1990/03/03" instead of being rejected.
        SimpleDateFormat oldFormat = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat newFormat = new SimpleDateFormat("yyyy/MM/dd");
        Date dateObj = null;
        try {
            dateObj = oldFormat.parse(dateOfBirth);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Example: "25/12/1990" parses and is sent as "1990/12/25"; text that fails to parse
        // leaves dateObj null and is sent unchanged.
        String finalDateString = dateObj != null ? newFormat.format(dateObj) : dateOfBirth;

        WSConstants wsConstants = new WSConstants();
        RequestBody requestBody = null;

        MultipartBuilder multiPartBuilder = new MultipartBuilder();
        // FORM makes the body multipart/form-data, so text fields and the optional file go as
        // separate parts.
        multiPartBuilder.type(MultipartBuilder.FORM);

        multiPartBuilder.addFormDataPart("username", userProfileModel.getUserName());
        multiPartBuilder.addFormDataPart("about", userProfileModel.getProfileDescription());
        multiPartBuilder.addFormDataPart("bodyType", userProfileModel.getBodyType());
        // Numeric fields are turned into strings because addFormDataPart takes only string values
        // for plain parts.
        multiPartBuilder.addFormDataPart("age", String.valueOf(userProfileModel.getAge()));
        multiPartBuilder.addFormDataPart("dateOfBirth", finalDateString);
        multiPartBuilder.addFormDataPart("gender", userProfileModel.getGender());
        multiPartBuilder.addFormDataPart("hFeets", String.valueOf(userProfileModel.getHeightFeet()));
        multiPartBuilder.addFormDataPart("hInches", String.valueOf(userProfileModel.getHeightInches()));
        multiPartBuilder.addFormDataPart("personalityType", userProfileModel.getPersonalityType());
        multiPartBuilder.addFormDataPart("locCountry", userProfileModel.getLocationCountry());
        multiPartBuilder.addFormDataPart("locState", userProfileModel.getLocationState());
        multiPartBuilder.addFormDataPart("lookingFor", userProfileModel.getLookingFor());
        multiPartBuilder.addFormDataPart("race", userProfileModel.getRace());
        multiPartBuilder.addFormDataPart("countryId", userProfileModel.getCountryId());

        File file = new File(userProfileModel.getProfilePicturePath());
        // The picture part is added only when a path is given and the file exists on disk;
        // otherwise the profile is sent without a picture part.
        if (!TextUtils.isEmpty(userProfileModel.getProfilePicturePath()) && file.exists()) {
            Log.e(TAG, "profilePic02_" + userProfileModel.getProfilePicturePath());
            // The part is labelled image/png whatever the file's real format, and the server sees
            // the local file name from getName.
            multiPartBuilder.addFormDataPart("profilePic", file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
        }

        requestBody = multiPartBuilder.build();

        return requestBody;
    }
}
