/*
 * Creates the user's profile by sending the profile fields and an optional picture as a multipart
 * form. On success it saves the returned user id, picture and profile flag to the Preference
 * singleton. executeService builds the body from a UserProfileModel, sends it through WSUtils'
 * multipart call with the token, and parses the reply. Because the results go to Preference and
 * not only to this object's fields, other parts of the app see the new user id, picture and
 * profile status once a reply with status 1 has been parsed.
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

import org.json.JSONException;
import org.json.JSONObject;

public class CreateUserProfileService {

    private static final String TAG = CreateUserProfileService.class.getSimpleName();
    /**
     * Stays 0 when the reply is null, blank, malformed or has no status key.
     */
    private int responseStatus;
    private String responseMessage = "";
    private Context mContext;

    public CreateUserProfileService(Context context) {
        this.mContext = context;
    }

    public void executeService(UserProfileModel userProfileModel, String apiResponseToken) {
        String REQUEST = "https://api.backend.example/api/addProfile";
        Log.e(TAG, "REQUEST : " + REQUEST);
        WSUtils mWSUtils = new WSUtils();
        // The multipart variant of the WSUtils call is used here because the body can carry a
        // picture file.
        String response = mWSUtils.callHttpMultipartPostService(mContext, REQUEST, createUserProfileRequest(userProfileModel),
                apiResponseToken);

        //Parsing
        parseResponse(response);
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public String getResponseMessage() {
        return responseMessage;
    }


    private void parseResponse(String response) {
        // A null or whitespace-only reply returns early, so Preference is left untouched.
        if (response == null || response.trim().length() <= 0) {
            return;
        }
        Log.d(TAG, "RESPONSE : " + response);

        try {
            JSONObject responseJsonObject = new JSONObject(response);
            responseStatus = responseJsonObject.optInt("status");
            responseMessage = responseJsonObject.optString("message");

            // Preference is written only for status 1; any other status stores just status and
            // message.
            if (responseStatus == 1) {
                JSONObject dataObject = responseJsonObject.optJSONObject("data");

                // A status 1 reply with no data object updates nothing in Preference.
                if (dataObject != null) {
                    String userId = dataObject.optString("userId");
                    String profilePic = dataObject.optString("profilePic");
                    // optBoolean gives false when profileStatus is absent, so a reply missing that
                    // key marks the profile as not created.
                    boolean profileStatus = dataObject.optBoolean("profileStatus");
                    // Missing keys give "", so a partial data object can overwrite a stored user
                    // id or picture with empty text.
                    Preference.getInstance().setUserId(userId);
                    Preference.getInstance().setUserProfilePicture(profilePic);
                    Preference.getInstance().setProfileCreated(profileStatus);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //=============( Create Request Body )==============
    private RequestBody createUserProfileRequest(UserProfileModel userProfileModel) {
        MultipartBuilder requestBodyBuilder = new MultipartBuilder();
        requestBodyBuilder = requestBodyBuilder.type(MultipartBuilder.FORM);
        requestBodyBuilder.addFormDataPart("about", userProfileModel.getProfileDescription());
        requestBodyBuilder.addFormDataPart("bodyType", userProfileModel.getBodyType());
        // Age is sent as decimal text, so 27 becomes "27".
        requestBodyBuilder.addFormDataPart("age", String.valueOf(userProfileModel.getAge()));
        requestBodyBuilder.addFormDataPart("dateOfBirth", userProfileModel.getDateOfBirth());
        requestBodyBuilder.addFormDataPart("gender", userProfileModel.getGender());
        // Height travels as two separate numbers, so 5 ft 9 in sends hFeets "5" and hInches "9".
        requestBodyBuilder.addFormDataPart("hFeets", String.valueOf(userProfileModel.getHeightFeet()));
        requestBodyBuilder.addFormDataPart("hInches", String.valueOf(userProfileModel.getHeightInches()));
        requestBodyBuilder.addFormDataPart("personalityType", userProfileModel.getPersonalityType());
        requestBodyBuilder.addFormDataPart("locCountry", userProfileModel.getLocationCountry());
        requestBodyBuilder.addFormDataPart("locState", userProfileModel.getLocationState());
        requestBodyBuilder.addFormDataPart("lookingFor", userProfileModel.getLookingFor());
        requestBodyBuilder.addFormDataPart("race", userProfileModel.getRace());
        requestBodyBuilder.addFormDataPart("countryId", userProfileModel.getCountryId());
        // An empty picture path gives a null File, and the check below tests the path first so
        // exists() is never called on null.
        File profilePic = TextUtils.isEmpty(userProfileModel.getProfilePicturePath())
                ? null : new File(userProfileModel.getProfilePicturePath());
        if (!TextUtils.isEmpty(userProfileModel.getProfilePicturePath()) && profilePic.exists()) {
            // The picture is always labelled image/png, whatever the file holds, and goes under
            // the field name profilePic.
            requestBodyBuilder.addFormDataPart("profilePic", profilePic.getName(),
                    RequestBody.create(MediaType.parse("image/png"), profilePic));
        }
        return requestBodyBuilder.build();
    }
}
