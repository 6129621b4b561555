/*
 * Keeps the app's session, account, settings toggles, dialog tracking and chat-user values in one
 * private SharedPreferences file named after the app_name string resource, reached through a
 * single shared instance. Most members pair a getter with a setter: the getter falls back to "", 0
 * or false when its key is absent, and the setter writes one key and applies it asynchronously.
 * Two groups span several keys. The daily match search filter is written from a UserProfileModel
 * and rebuilt into one, and a QuickBlox QBUser is spread over several keys and later reassembled.
 * clearAllPreferenceData wipes the file but keeps the Firebase token.
 */
package app.com.dateforce.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.com.dateforce.DateForce;
import app.com.dateforce.R;
import app.com.dateforce.model.UserProfileModel;

import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.users.model.QBUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every getter returns a typed default instead of null for a missing key, so a fresh install or a
 * cleared store reads as empty strings, zeros and false.
 */
public class Preference {

    /**
     * Holds the one instance. It stays null until the first getInstance call creates it.
     */
    private static Preference preference = null;
    /**
     * Key strings stored on the device. Renaming one makes values saved under the old name
     * unreachable, because nothing here migrates them.
     */
    private final String PREFERENCE_DEVICE_ID = "ANDROID_DEVICE_ID";
    private final String PREFERENCE_USER_NAME = "USER_NAME";
    private final String PREFERENCE_USER_ID = "USER_ID";
    private final String PREFERENCE_FACEBOOK_ID = "FACEBOOK_ID";
    private final String PREFERENCE_USER_EMAIL_ID = "USER_EMAIL_ID";
    private final String PREFERENCE_IS_LOGGED_IN = "IS_LOGGED_IN";
    private final String PREFERENCE_IS_PROFILE_CREATED = "IS_PROFILE_CREATED";
    private final String PREFERENCE_IS_DEFAULT_FILTER_ON = "IS_DEFAULT_FILTER_ON";
    private final String PREFERENCE_IS_SOCIAL_MEDIA_SIGN_IN = "IS_SOCIAL_MEDIA_SIGN_IN";
    private final String PREFERENCE_API_RESPONSE_TOKEN = "API_RESPONSE_TOKEN";
    private final String PREFERENCE_USER_PROFILE_PIC = "USER_PROFILE_PIC";
    private final String PREFERENCE_APP_LOGIN_TYPE = "APPLICATION_LOGIN_TYPE";
    private final String PREFERENCE_QB_USER_ID = "QB_USER_ID";
    private final String PREFERENCE_QB_USER_NAME = "QB_USER_NAME";
    private final String PREFERENCE_QB_USER_LOGIN = "QB_USER_LOGIN";
    private final String PREFERENCE_QB_USER_PASSWORD = "QB_USER_PASSWORD";
    /**
     * Holds the tag list as the single string from getItemsAsString. getQbUser splits it back on
     * commas.
     */
    private final String PREFERENCE_QB_USER_TAGS = "qb_user_tags";
    private final String PREFERENCE_CURR_HOME_CONT_PAGE = "CurrnetHomeContainerPage";
    private final String PREFERENCE_IS_SETTINGS_NEW_MSG_TOGGLE_ON = "IS_SETTINGS_NEW_MSG_TOGGLE_ON";
    private final String PREFERENCE_IS_SETTINGS_DAILY_MATCH_TOGGLE_ON = "IS_SETTINGS_DAILY_MATCH_TOGGLE_ON";
    private final String PREFERENCE_IS_SETTINGS_NEW_VIM_TOGGLE_ON = "IS_SETTINGS_NEW_VIM_TOGGLE_ON";
    private final String PREFERENCE_IS_SUBSCRIBED = "IS_SUBSCRIBED";
    private final String PREFERENCE_DATE_PLUS_DIALOG_DISPLAY_DATE = "DATE_PLUS_DIALOG_DISPLAY_DATE";
    private final String PREFERENCE_DATE_PLUS_DIALOG_DISPLAY_TIME = "DATE_PLUS_DIALOG_DISPLAY_TIME";
    private final String PREFERENCE_DATE_PLUS_DIALOG_DISPLAY_COUNT = "DATE_PLUS_DIALOG_DISPLAY_COUNT";
    /**
     * Public so other classes can use the same keys. saveQbUser fills them from the USER_STATUS
     * and USER_PROFILE fields of the chat user's JSON custom data.
     */
    public static final String PREFERENCE_QBUSER_CUSTOMDATA = "PREFERENCE_QBUSER_CUSTOMDATA";
    public static final String PREFERENCE_QBUSER_IMAGE = "PREFERENCE_QBUSER_IMAGE";
    private final String PREFERENCE_FIREBASE_TOKEN = "PREFERENCE_FIREBASE_TOKEN";

    /**
     * Opened once in the constructor. Every accessor reads and writes through it.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Private so that instances only come from getInstance. The application object must exist
     * already, because both the context and the file name come from DateForce.getInstance().
     * Changing the app_name resource changes the file name and so opens a different, empty store.
     */
    private Preference() {
        sharedPreferences = DateForce.getInstance().getSharedPreferences
                (DateForce.getInstance().getString(R.string.app_name), Context.MODE_PRIVATE);

    }

    /**
     * Creates the instance on the first call and returns that same object afterwards, so all
     * callers share one view of the store.
     */
    public static Preference getInstance() {
        if (preference == null) {
            preference = new Preference();
        }
        return preference;
    }

    /**
     * Returns "" until setDeviceID has run, and again after clearAllPreferenceData.
     */
    public String getDeviceId() {
        return sharedPreferences.getString(PREFERENCE_DEVICE_ID, "");
    }

    public void setDeviceID(String strDeviceID) {
        sharedPreferences.edit().putString(PREFERENCE_DEVICE_ID, strDeviceID).apply();
    }

    public String getUserId() {
        return sharedPreferences.getString(PREFERENCE_USER_ID, "");
    }

    public void setUserId(String strUserId) {
        sharedPreferences.edit().putString(PREFERENCE_USER_ID, strUserId).apply();
    }

    /**
     * Shares its key with saveQbUser and getQbUser, so a later saveQbUser overwrites a value set
     * here. Returns 0 when nothing is stored.
     */
    public int getQBUserId() {
        return sharedPreferences.getInt(PREFERENCE_QB_USER_ID, 0);
    }

    public void setQBUserId(int iQBUserID) {
        sharedPreferences.edit().putInt(PREFERENCE_QB_USER_ID, iQBUserID).apply();
    }

    public String getFacebookId() {
        return sharedPreferences.getString(PREFERENCE_FACEBOOK_ID, "");
    }

    public void setFacebookId(String strFacebookId) {
        sharedPreferences.edit().putString(PREFERENCE_FACEBOOK_ID, strFacebookId).apply();
    }

    public String getEmailId() {
        return sharedPreferences.getString(PREFERENCE_USER_EMAIL_ID, "");
    }

    public void setEmailId(String strEmailId) {
        sharedPreferences.edit().putString(PREFERENCE_USER_EMAIL_ID, strEmailId).apply();
    }

    /**
     * getQbUser tests for this key, so setting it here alone is enough to make getQbUser return a
     * user instead of null.
     */
    public String getQBUserLogin() {
        return sharedPreferences.getString(PREFERENCE_QB_USER_LOGIN, "");
    }

    public void setQBUserLogin(String strQBUserLogin) {
        sharedPreferences.edit().putString(PREFERENCE_QB_USER_LOGIN, strQBUserLogin).apply();
    }

    /**
     * saveQbUser does not write this key. The value set here is what getQbUser passes to the
     * QBUser constructor, and it is "" if never set.
     */
    public String getQBUserPassword() {
        return sharedPreferences.getString(PREFERENCE_QB_USER_PASSWORD, "");
    }

    public void setQBUserPassword(String strQBUserPassword) {
        sharedPreferences.edit().putString(PREFERENCE_QB_USER_PASSWORD, strQBUserPassword).apply();
    }

    /**
     * Defaults to false, so a new install, or a store after clearAllPreferenceData, reads as
     * logged out.
     */
    public boolean isLoggedIn() {
        return sharedPreferences.getBoolean(PREFERENCE_IS_LOGGED_IN, false);
    }

    public void setLoggedIn(boolean isLoggedIn) {
        sharedPreferences.edit().putBoolean(PREFERENCE_IS_LOGGED_IN, isLoggedIn).apply();
    }

    /**
     * Each settings toggle defaults to off when its key has never been written.
     */
    public boolean isSettingsNewMsgToggleOn() {
        return sharedPreferences.getBoolean(PREFERENCE_IS_SETTINGS_NEW_MSG_TOGGLE_ON, false);
    }

    public void setSettingsNewMsgToggle(boolean isPrefTgOn) {
        sharedPreferences.edit().putBoolean(PREFERENCE_IS_SETTINGS_NEW_MSG_TOGGLE_ON, isPrefTgOn).apply();
    }

    public boolean isSettingsDailyMatchToggleOn() {
        return sharedPreferences.getBoolean(PREFERENCE_IS_SETTINGS_DAILY_MATCH_TOGGLE_ON, false);
    }

    public void setSettingsDailyMatchToggle(boolean isPrefTgOn) {
        sharedPreferences.edit().putBoolean(PREFERENCE_IS_SETTINGS_DAILY_MATCH_TOGGLE_ON, isPrefTgOn).apply();
    }

    public boolean isSettingsNewVIMToggleOn() {
        return sharedPreferences.getBoolean(PREFERENCE_IS_SETTINGS_NEW_VIM_TOGGLE_ON, false);
    }

    public void setSettingsNewVIMToggle(boolean isPrefTgOn) {
        sharedPreferences.edit().putBoolean(PREFERENCE_IS_SETTINGS_NEW_VIM_TOGGLE_ON, isPrefTgOn).apply();
    }

    public boolean isSubscribed() {
        return sharedPreferences.getBoolean(PREFERENCE_IS_SUBSCRIBED, false);
    }

    public void setSubscribed(boolean isSubscribed) {
        sharedPreferences.edit().putBoolean(PREFERENCE_IS_SUBSCRIBED, isSubscribed).apply();
    }

    public boolean isProfileCreated() {
        return sharedPreferences.getBoolean(PREFERENCE_IS_PROFILE_CREATED, false);
    }

    public void setProfileCreated(boolean isProfileCreated) {
        sharedPreferences.edit().putBoolean(PREFERENCE_IS_PROFILE_CREATED, isProfileCreated).apply();
    }

    public boolean isDefaultFilterOn() {
        return sharedPreferences.getBoolean(PREFERENCE_IS_DEFAULT_FILTER_ON, false);
    }

    public void setDefaultFilterOn(boolean isDefaultFilterOn) {
        sharedPreferences.edit().putBoolean(PREFERENCE_IS_DEFAULT_FILTER_ON, isDefaultFilterOn).apply();
    }

    public boolean isSocialMediaSignIn() {
        return sharedPreferences.getBoolean(PREFERENCE_IS_SOCIAL_MEDIA_SIGN_IN, false);
    }

    public void setSocialMediaSignIn(boolean isSocialMediaSignIn) {
        sharedPreferences.edit().putBoolean(PREFERENCE_IS_SOCIAL_MEDIA_SIGN_IN, isSocialMediaSignIn).apply();
    }

    /**
     * Returns "" when no token has been stored. clearAllPreferenceData removes it.
     */
    public String getApiResponseToken() {
        return sharedPreferences.getString(PREFERENCE_API_RESPONSE_TOKEN, "");
    }

    public void setApiResponseToken(String strToken) {
        sharedPreferences.edit().putString(PREFERENCE_API_RESPONSE_TOKEN, strToken).apply();
    }

    public String getUserProfilePicture() {
        return sharedPreferences.getString(PREFERENCE_USER_PROFILE_PIC, "");
    }

    public void setUserProfilePicture(String strUserProfilePicture) {
        sharedPreferences.edit().putString(PREFERENCE_USER_PROFILE_PIC, strUserProfilePicture).apply();
    }

    public String getUserName() {
        return sharedPreferences.getString(PREFERENCE_USER_NAME, "");
    }

    public void setUsername(String strUserName) {
        sharedPreferences.edit().putString(PREFERENCE_USER_NAME, strUserName).apply();
    }

    public String getQBUserName() {
        return sharedPreferences.getString(PREFERENCE_QB_USER_NAME, "");
    }

    public void setQBUsername(String strQBUserName) {
        sharedPreferences.edit().putString(PREFERENCE_QB_USER_NAME, strQBUserName).apply();
    }

    /**
     * Stores a bare int whose meaning is set by callers. Reads as 0 when unset, so 0 should not
     * stand for a real login type.
     */
    public int getApplicationLoginType() {
        return sharedPreferences.getInt(PREFERENCE_APP_LOGIN_TYPE, 0);
    }

    public void setApplicationLoginType(int iAppLoginType) {
        sharedPreferences.edit().putInt(PREFERENCE_APP_LOGIN_TYPE, iAppLoginType).apply();
    }

    /**
     * Date and time are stored as the strings callers pass in; nothing here parses or checks their
     * format.
     */
    public String getDatePlusDialogDisplayDate() {
        return sharedPreferences.getString(PREFERENCE_DATE_PLUS_DIALOG_DISPLAY_DATE, "");
    }

    public void setDatePlusDialogDisplayDate(String strDate) {
        sharedPreferences.edit().putString(PREFERENCE_DATE_PLUS_DIALOG_DISPLAY_DATE, strDate).apply();
    }

    public String getDatePlusDialogDisplayTime() {
        return sharedPreferences.getString(PREFERENCE_DATE_PLUS_DIALOG_DISPLAY_TIME, "");
    }

    public void setDatePlusDialogDisplayTime(String strTime) {
        sharedPreferences.edit().putString(PREFERENCE_DATE_PLUS_DIALOG_DISPLAY_TIME, strTime).apply();
    }

    /**
     * Reads as 0 before the first write and after clearAllPreferenceData.
     */
    public int getDatePlusDialogDisplayCount() {
        return sharedPreferences.getInt(PREFERENCE_DATE_PLUS_DIALOG_DISPLAY_COUNT, 0);
    }

    public void setDatePlusDialogDisplayCount(int iCounter) {
        sharedPreferences.edit().putInt(PREFERENCE_DATE_PLUS_DIALOG_DISPLAY_COUNT, iCounter).apply();
    }

    /**
     * This is the one value clearAllPreferenceData puts back after wiping the store.
     */
    public String getFirebaseToken() {
        return sharedPreferences.getString(PREFERENCE_FIREBASE_TOKEN, "");
    }

    public void setFirebaseToken(String strFirebaseToken) {
        sharedPreferences.edit().putString(PREFERENCE_FIREBASE_TOKEN, strFirebaseToken).apply();
    }

    /****************** Daily Match Search Filter Data ***********************/
    public static final String PREFERENCE_SEARCH_FILTER_GENDER = "PREFERENCE_DMSF_GENDER";
    /**
     * Public keys for the daily match search filter, all sharing the DMSF prefix.
     * setDailyMatchSearchFilter writes them and getDailyMatchSearchFilter reads them.
     */
    public static final String PREFERENCE_SEARCH_FILTER_RACE = "PREFERENCE_DMSF_RACE";
    public static final String PREFERENCE_SEARCH_FILTER_KINK = "PREFERENCE_DMSF_KINK";
    public static final String PREFERENCE_SEARCH_FILTER_COUNTRY = "PREFERENCE_DMSF_COUNTRY";
    public static final String PREFERENCE_SEARCH_FILTER_COUNTRY_ID = "PREFERENCE_DMSF_COUNTRY_ID";
    public static final String PREFERENCE_SEARCH_FILTER_STATE = "PREFERENCE_DMSF_STATE";
    public static final String PREFERENCE_SEARCH_FILTER_MIN_AGE = "PREFERENCE_DMSF_MIN_AGE";
    public static final String PREFERENCE_SEARCH_FILTER_MAX_AGE = "PREFERENCE_DMSF_MAX_AGE";

    /**
     * Copies each filter field of the model to its own key. The personality type goes under the
     * KINK key, and the age limits are stored as ints. Each put is a separate edit applied on its
     * own. A null model throws before anything is written.
     */
    public void setDailyMatchSearchFilter(UserProfileModel userProfileModel) {
        sharedPreferences.edit().putString(PREFERENCE_SEARCH_FILTER_GENDER, userProfileModel.getGender()).apply();
        sharedPreferences.edit().putString(PREFERENCE_SEARCH_FILTER_RACE, userProfileModel.getRace()).apply();
        sharedPreferences.edit().putString(PREFERENCE_SEARCH_FILTER_KINK, userProfileModel.getPersonalityType()).apply();
        sharedPreferences.edit().putString(PREFERENCE_SEARCH_FILTER_COUNTRY_ID, userProfileModel.getCountryId()).apply();
        sharedPreferences.edit().putString(PREFERENCE_SEARCH_FILTER_COUNTRY, userProfileModel.getLocationCountry()).apply();
        sharedPreferences.edit().putString(PREFERENCE_SEARCH_FILTER_STATE, userProfileModel.getLocationState()).apply();
        sharedPreferences.edit().putInt(PREFERENCE_SEARCH_FILTER_MIN_AGE, userProfileModel.getAgeLimitMin()).apply();
        sharedPreferences.edit().putInt(PREFERENCE_SEARCH_FILTER_MAX_AGE, userProfileModel.getAgeLimitMax()).apply();
        sharedPreferences.edit().apply();
    }

    /**
     * Rebuilds a model from the stored filter keys, using "" for missing strings and 0 for missing
     * ages. Gender is the only field that decides the result: if gender is empty the method
     * returns null, even when the other fields are stored. For example, after
     * clearAllPreferenceData, gender reads as "", so the method returns null.
     */
    public UserProfileModel getDailyMatchSearchFilter() {
        UserProfileModel userProfileModel = new UserProfileModel();
        String strGender = sharedPreferences.getString(PREFERENCE_SEARCH_FILTER_GENDER, "");
        String strRace = sharedPreferences.getString(PREFERENCE_SEARCH_FILTER_RACE, "");
        String strKink = sharedPreferences.getString(PREFERENCE_SEARCH_FILTER_KINK, "");
        String strCountryId = sharedPreferences.getString(PREFERENCE_SEARCH_FILTER_COUNTRY_ID, "");
        String strCountry = sharedPreferences.getString(PREFERENCE_SEARCH_FILTER_COUNTRY, "");
        String strState = sharedPreferences.getString(PREFERENCE_SEARCH_FILTER_STATE, "");
        int iMinAge = sharedPreferences.getInt(PREFERENCE_SEARCH_FILTER_MIN_AGE, 0);
        int iMaxAge = sharedPreferences.getInt(PREFERENCE_SEARCH_FILTER_MAX_AGE, 0);

        userProfileModel.setGender(strGender);
        userProfileModel.setRace(strRace);
        userProfileModel.setPersonalityType(strKink);
        userProfileModel.setCountryId(strCountryId);
        userProfileModel.setLocationCountry(strCountry);
        userProfileModel.setLocationState(strState);
        userProfileModel.setAgeLimitMin(iMinAge);
        userProfileModel.setAgeLimitMax(iMaxAge);
        if (!TextUtils.isEmpty(strGender)) {
            return userProfileModel;
        } else {
            return null;
        }
    }
    /****************** End Daily Match Search Filter Data ***********************/

    public String getCurrentHomeContainerPage() {
        return sharedPreferences.getString(PREFERENCE_CURR_HOME_CONT_PAGE, "");
    }

    /**
     * Stores the home container page name as given. getCurrentHomeContainerPage returns "" before
     * the first call.
     */
    public void setCurrentHomeContainerPage(String strCurrentPage) {
        sharedPreferences.edit().putString(PREFERENCE_CURR_HOME_CONT_PAGE, strCurrentPage).apply();
    }

    /**
     * Writes the user's id, login, full name and comma-joined tags under the same keys the
     * single-value QB accessors use. The custom data is parsed as JSON, and its USER_STATUS and
     * USER_PROFILE strings are stored under separate keys. When custom data is null, the earlier
     * status and image stay in place.
     */
    public void saveQbUser(QBUser qbUser) {
        sharedPreferences.edit().putInt(PREFERENCE_QB_USER_ID, qbUser.getId()).apply();
        sharedPreferences.edit().putString(PREFERENCE_QB_USER_LOGIN, qbUser.getLogin()).apply();
        sharedPreferences.edit().putString(PREFERENCE_QB_USER_NAME, qbUser.getFullName()).apply();
        sharedPreferences.edit().putString(PREFERENCE_QB_USER_TAGS, qbUser.getTags().getItemsAsString()).apply();

        if (qbUser.getCustomData() != null) {
            // A JSONException from text that is not JSON, or from a missing field, is caught and
            // only printed. Status is written before profile is read, so data holding USER_STATUS
            // but no USER_PROFILE updates the status and leaves the old image.
            try {
                JSONObject jsonObject = new JSONObject(qbUser.getCustomData());
                sharedPreferences.edit().putString(PREFERENCE_QBUSER_CUSTOMDATA, jsonObject.getString("USER_STATUS")).apply();
                sharedPreferences.edit().putString(PREFERENCE_QBUSER_IMAGE, jsonObject.getString("USER_PROFILE")).apply();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        sharedPreferences.edit().commit();
    }

    /**
     * Returns null unless the QB login key exists. Otherwise it builds a new QBUser from the
     * stored id, login, password, full name and tags, and uses the login as the email too. Custom
     * data is rebuilt as JSON with the same two fields that saveQbUser extracts, so it
     * round-trips.
     */
    public QBUser getQbUser() {
        QBUser qbUser = null;
        StringifyArrayList<String> userTags = null;
        Integer userId;
        String login, password, fullName, userTagsString = "", customData = "", image = "";
        if (sharedPreferences.contains(PREFERENCE_QB_USER_LOGIN)) {
            userId = sharedPreferences.getInt(PREFERENCE_QB_USER_ID, 0);
            login = sharedPreferences.getString(PREFERENCE_QB_USER_LOGIN, "");
            password = sharedPreferences.getString(PREFERENCE_QB_USER_PASSWORD, "");
            fullName = sharedPreferences.getString(PREFERENCE_QB_USER_NAME, "");
            userTagsString = sharedPreferences.getString(PREFERENCE_QB_USER_TAGS, "");

            customData = sharedPreferences.getString(PREFERENCE_QBUSER_CUSTOMDATA, "");
            image = sharedPreferences.getString(PREFERENCE_QBUSER_IMAGE, "");

            // A missing or empty stored status is replaced by a fixed greeting, so the rebuilt
            // custom data always has a non-empty USER_STATUS.
            if (TextUtils.isEmpty(customData)) {
                customData = "Hey! Let's Chat on DateForce";
            }

            // With no stored picture, a fixed image URL fills USER_PROFILE.
            if (TextUtils.isEmpty(image)) {
                image = "https://lh3.googleusercontent.com/-sl8fpGPS-RE/URqu_BOkfgI/AAAAAAAAAbs/Dg2Fv-JxOeg/s1024/Russian%252520Ridge%252520Sunset.jpg";
            }

            // Splitting on commas turns "a,b" into the tags a and b. An empty stored string gives
            // one empty tag, because "".split(",") yields [""].
            if (userTagsString != null) {
                userTags = new StringifyArrayList<>();
                userTags.add((userTagsString.split(",")));
            }

            qbUser = new QBUser(login, password);
            qbUser.setId(userId);
            qbUser.setFullName(fullName);
            qbUser.setTags(userTags);
            qbUser.setEmail(login);

            // The JSON carries only USER_STATUS and USER_PROFILE. Any other fields that were in
            // the original custom data are not kept.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("USER_STATUS", customData);
                jsonObject.put("USER_PROFILE", image);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            qbUser.setCustomData(jsonObject.toString());
        }
        return qbUser;
    }

    /**
     * Keeps the Firebase token across a full wipe. The token has to be read before the clear:
     * reading it afterwards would return "" and write back an empty token. For example, a stored
     * token "t1" is read, everything is cleared, and then "t1" is put back.
     */
    public void clearAllPreferenceData() {
        String strFireBaseToken = getFirebaseToken();
        sharedPreferences.edit().clear().apply();
        setFirebaseToken(strFireBaseToken);
    }
}
