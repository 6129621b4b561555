/*
 * Holds one matched user's profile and chat identifiers, filled through setters and read back
 * through getters. The Parcel constructor and writeToParcel must handle all seventeen fields in
 * the same order and with the same types, because a Parcel is read by position, not by name. The
 * framework uses CREATOR to rebuild the object from a Bundle. The strings have no default, so any
 * that are never set stay null.
 */
package app.com.dateforce.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One matched user, from getDailyMatchListByFilter, randomMatchSearch or a randomMatchSearch push.
 * Parcelable, because a push hands it to HomeActivity in a Bundle. loginUserSubscribedProductId
 * stays null when the source does not send it (the push does not).
 */
public class DailyMatchesModel implements Parcelable {
    /**
     * With no initializers, unset strings stay null; writeString and readString carry null through
     * the Parcel unchanged.
     */
    private String updatedAt, createdAt, emailId, username, status, userId, profilePicBlur,
            profilePic, locCountry, locState, quickBloxId, quickBloxChatDialogId, accessToken,
            loginUserSubscribedProductId;
    /**
     * Each boolean travels as a single byte: 1 for true, 0 for false.
     */
    private boolean deleteStatus, isPrivate;
    private int age;

    public DailyMatchesModel() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected DailyMatchesModel(Parcel in) {
        updatedAt = in.readString();
        createdAt = in.readString();
        emailId = in.readString();
        username = in.readString();
        status = in.readString();
        // Any nonzero byte reads as true. deleteStatus sits between status and userId here,
        // matching its place in writeToParcel.
        deleteStatus = in.readByte() != 0;
        userId = in.readString();
        profilePicBlur = in.readString();
        profilePic = in.readString();
        locCountry = in.readString();
        locState = in.readString();
        isPrivate = in.readByte() != 0;
        quickBloxId = in.readString();
        quickBloxChatDialogId = in.readString();
        accessToken = in.readString();
        // age is the only int and sits just before the last string; moving one line here without
        // the matching line in writeToParcel shifts every field after it.
        age = in.readInt();
        loginUserSubscribedProductId = in.readString();
    }

    /**
     * The framework looks up the static field named CREATOR when it unparcels this type from a
     * Bundle, so the name must stay as it is.
     */
    public static final Creator<DailyMatchesModel> CREATOR = new Creator<DailyMatchesModel>() {
        @Override
        public DailyMatchesModel createFromParcel(Parcel in) {
            return new DailyMatchesModel(in);
        }

        @Override
        public DailyMatchesModel[] newArray(int size) {
            // Returns an array of null slots of the given size for the framework to fill.
            return new DailyMatchesModel[size];
        }
    };

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDeleteStatus(boolean deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProfilePicBlur() {
        return profilePicBlur;
    }

    public void setProfilePicBlur(String profilePicBlur) {
        this.profilePicBlur = profilePicBlur;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getLocCountry() {
        return locCountry;
    }

    public void setLocCountry(String locCountry) {
        this.locCountry = locCountry;
    }

    public String getLocState() {
        return locState;
    }

    public void setLocState(String locState) {
        this.locState = locState;
    }

    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public String getQuickBloxId() {
        return quickBloxId;
    }

    public void setQuickBloxId(String quickBloxId) {
        this.quickBloxId = quickBloxId;
    }

    public String getQuickBloxChatDialogId() {
        return quickBloxChatDialogId;
    }

    public void setQuickBloxChatDialogId(String quickBloxChatDialogId) {
        this.quickBloxChatDialogId = quickBloxChatDialogId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getLoginUserSubscribedProductId() {
        return loginUserSubscribedProductId;
    }

    public void setLoginUserSubscribedProductId(String loginUserSubscribedProductId) {
        this.loginUserSubscribedProductId = loginUserSubscribedProductId;
    }

    @Override
    public int describeContents() {
        // 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(updatedAt);
        parcel.writeString(createdAt);
        parcel.writeString(emailId);
        parcel.writeString(username);
        parcel.writeString(status);
        // Writes booleans as 1 or 0, which the constructor reads back as "nonzero means true".
        parcel.writeByte((byte) (deleteStatus ? 1 : 0));
        parcel.writeString(userId);
        parcel.writeString(profilePicBlur);
        parcel.writeString(profilePic);
        parcel.writeString(locCountry);
        parcel.writeString(locState);
        parcel.writeByte((byte) (isPrivate ? 1 : 0));
        parcel.writeString(quickBloxId);
        parcel.writeString(quickBloxChatDialogId);
        parcel.writeString(accessToken);
        parcel.writeInt(age);
        // Written last, so a null product id arrives as null on the other side.
        parcel.writeString(loginUserSubscribedProductId);
    }
}
