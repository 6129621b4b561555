/*
 * Holds one user's profile data (age, height, age-range limits, counters, descriptive text and
 * chat identifiers) with getters and setters, and makes it a Parcelable so a profile can be handed
 * between Android components. writeToParcel writes the eight ints and then the nineteen strings,
 * and the Parcel constructor reads them back in the same order through CREATOR. The posts list is
 * held only in memory: neither side of the parcel touches it, so a copy rebuilt from a Parcel has
 * a null list until setAlUserPosts is called again. Any field added to the parcel must be written
 * and read at the same position on both sides.
 */
package app.com.dateforce.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UserProfileModel implements Parcelable {

    /**
     * All of these are 0 until set, so an unset age, height or limit reads as 0. Their order here
     * matches the parcel order, from age through vimsCount.
     */
    private int  age, heightFeet, heightInches, ageLimitMin, ageLimitMax, postsCount, savedCount, vimsCount;
    /**
     * userId, isDefaultFilterOn, quickBloxId and quickBloxLogin have no initialiser, so
     * a default-constructed profile returns null for them. The other strings start as "".
     */
    private String userId, isDefaultFilterOn, countryId = "", profilePicturePath = "", userName = "", gender = "",dateOfBirth = "",
            lookingFor = "", race = "", bodyType = "", locationCountry = "",
            locationState = "", personalityType = "", profileDescription = "", quickBloxId, quickBloxLogin,
            quickBloxUsername = "",chatDialogId = "", muteStatus = "";
    /**
     * Null until setAlUserPosts is called; there is no default empty list, so callers reading it
     * must allow for null.
     */
    private ArrayList<UserPostsModel> alUserPosts;

    public UserProfileModel() {
    }

    /**
     * Mirrors writeToParcel exactly: eight readInt calls, then nineteen readString calls from
     * userId to muteStatus. Strings that default to "" are replaced by whatever was written, which
     * is null if null was parcelled. alUserPosts is not read here and stays null.
     */
    protected UserProfileModel(Parcel in) {
        age = in.readInt();
        heightFeet = in.readInt();
        heightInches = in.readInt();
        ageLimitMin = in.readInt();
        ageLimitMax = in.readInt();
        postsCount = in.readInt();
        savedCount = in.readInt();
        vimsCount = in.readInt();
        userId = in.readString();
        isDefaultFilterOn = in.readString();
        countryId = in.readString();
        profilePicturePath = in.readString();
        userName = in.readString();
        gender = in.readString();
        dateOfBirth = in.readString();
        lookingFor = in.readString();
        race = in.readString();
        bodyType = in.readString();
        locationCountry = in.readString();
        locationState = in.readString();
        personalityType = in.readString();
        profileDescription = in.readString();
        quickBloxId = in.readString();
        quickBloxLogin = in.readString();
        quickBloxUsername = in.readString();
        chatDialogId = in.readString();
        muteStatus = in.readString();
    }

    /**
     * Android uses createFromParcel to rebuild a profile from a Parcel, such as Intent extras or a
     * saved Bundle, and newArray when an array of profiles is recreated.
     */
    public static final Creator<UserProfileModel> CREATOR = new Creator<UserProfileModel>() {
        @Override
        public UserProfileModel createFromParcel(Parcel in) {
            return new UserProfileModel(in);
        }

        @Override
        public UserProfileModel[] newArray(int size) {
            return new UserProfileModel[size];
        }
    };

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * Height is kept as two independent ints with no range check and no carry between them, so
     * calling setHeightInches(14) stores 14 as given.
     */
    public int getHeightFeet() {
        return heightFeet;
    }

    public void setHeightFeet(int heightFeet) {
        this.heightFeet = heightFeet;
    }

    public int getHeightInches() {
        return heightInches;
    }

    public void setHeightInches(int heightInches) {
        this.heightInches = heightInches;
    }

    /**
     * ageLimitMin and ageLimitMax are set separately, and nothing here keeps the minimum at or
     * below the maximum.
     */
    public int getAgeLimitMin() {
        return ageLimitMin;
    }

    public void setAgeLimitMin(int ageLimitMin) {
        this.ageLimitMin = ageLimitMin;
    }

    public int getAgeLimitMax() {
        return ageLimitMax;
    }

    public void setAgeLimitMax(int ageLimitMax) {
        this.ageLimitMax = ageLimitMax;
    }

    public int getPostsCount() {
        return postsCount;
    }

    public void setPostsCount(int postsCount) {
        this.postsCount = postsCount;
    }

    public int getSavedCount() {
        return savedCount;
    }

    public void setSavedCount(int savedCount) {
        this.savedCount = savedCount;
    }

    public int getVimsCount() {
        return vimsCount;
    }

    public void setVimsCount(int vimsCount) {
        this.vimsCount = vimsCount;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Held as a String rather than a boolean, and null until it is set or read from a parcel.
     */
    public String getIsDefaultFilterOn() {
        return isDefaultFilterOn;
    }

    public void setIsDefaultFilterOn(String isDefaultFilterOn) {
        this.isDefaultFilterOn = isDefaultFilterOn;
    }

    public String getProfilePicturePath() {
        return profilePicturePath;
    }

    public void setProfilePicturePath(String profilePicturePath) {
        this.profilePicturePath = profilePicturePath;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getLookingFor() {
        return lookingFor;
    }

    public void setLookingFor(String lookingFor) {
        this.lookingFor = lookingFor;
    }

    public String getRace() {
        return race;
    }

    public void setRace(String race) {
        this.race = race;
    }

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public String getLocationCountry() {
        return locationCountry;
    }

    public void setLocationCountry(String locationCountry) {
        this.locationCountry = locationCountry;
    }

    public String getLocationState() {
        return locationState;
    }

    public void setLocationState(String locationState) {
        this.locationState = locationState;
    }

    public String getPersonalityType() {
        return personalityType;
    }

    public void setPersonalityType(String personalityType) {
        this.personalityType = personalityType;
    }

    public String getProfileDescription() {
        return profileDescription;
    }

    public void setProfileDescription(String profileDescription) {
        this.profileDescription = profileDescription;
    }

    /**
     * quickBloxId and quickBloxLogin have no initialiser, unlike quickBloxUsername, so these two
     * getters can return null on a default-constructed profile.
     */
    public String getQuickBloxId() {
        return quickBloxId;
    }

    public void setQuickBloxId(String quickBloxId) {
        this.quickBloxId = quickBloxId;
    }

    public String getQuickBloxLogin() {
        return quickBloxLogin;
    }

    public void setQuickBloxLogin(String quickBloxLogin) {
        this.quickBloxLogin = quickBloxLogin;
    }

    public String getQuickBloxUsername() {
        return quickBloxUsername;
    }

    public void setQuickBloxUsername(String quickBloxUsername) {
        this.quickBloxUsername = quickBloxUsername;
    }

    public String getChatDialogId() {
        return chatDialogId;
    }

    public void setChatDialogId(String chatDialogId) {
        this.chatDialogId = chatDialogId;
    }

    public String getMuteStatus() {
        return muteStatus;
    }

    public void setMuteStatus(String muteStatus) {
        this.muteStatus = muteStatus;
    }

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes to it show up in
     * this profile; setAlUserPosts likewise keeps a reference to the caller's list.
     */
    public ArrayList<UserPostsModel> getAlUserPosts() {
        return alUserPosts;
    }

    public void setAlUserPosts(ArrayList<UserPostsModel> alUserPosts) {
        this.alUserPosts = alUserPosts;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the contract for the Parcel constructor: the ints from age to vimsCount,
     * then the strings from userId to muteStatus. flags are ignored because every field written is
     * an int or a String.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(age);
        dest.writeInt(heightFeet);
        dest.writeInt(heightInches);
        dest.writeInt(ageLimitMin);
        dest.writeInt(ageLimitMax);
        dest.writeInt(postsCount);
        dest.writeInt(savedCount);
        dest.writeInt(vimsCount);
        dest.writeString(userId);
        dest.writeString(isDefaultFilterOn);
        dest.writeString(countryId);
        dest.writeString(profilePicturePath);
        dest.writeString(userName);
        dest.writeString(gender);
        dest.writeString(dateOfBirth);
        dest.writeString(lookingFor);
        dest.writeString(race);
        dest.writeString(bodyType);
        dest.writeString(locationCountry);
        dest.writeString(locationState);
        dest.writeString(personalityType);
        dest.writeString(profileDescription);
        dest.writeString(quickBloxId);
        dest.writeString(quickBloxLogin);
        dest.writeString(quickBloxUsername);
        dest.writeString(chatDialogId);
        dest.writeString(muteStatus);
    }
}
