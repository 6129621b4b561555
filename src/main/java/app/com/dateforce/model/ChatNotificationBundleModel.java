/*
 * Bundles six strings about a user and a chat dialog, plus one boolean flag, as a Parcelable so it
 * can be put into an Intent or Bundle. writeToParcel writes the strings in a fixed order followed
 * by the flag as a single byte. The Parcel constructor, reached through CREATOR, reads them back
 * in the same order, so both sides must change together.
 */
package app.com.dateforce.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatNotificationBundleModel implements Parcelable {
    /**
     * The strings default to empty rather than null for default-constructed instances, though
     * setters and parcel reads may still store null.
     */
    private String userId = "", userName = "",
            userProfilePicture = "", quickBloxUserId = "",
            chatDialogId = "", fromScreen = "";
    /**
     * Defaults to false. It is parcelled as a byte, 1 for true and 0 for false, through writeByte.
     */
    private boolean launchHomeFromNewIntent;

    public ChatNotificationBundleModel() {
    }

    protected ChatNotificationBundleModel(Parcel in) {
        userId = in.readString();
        userName = in.readString();
        userProfilePicture = in.readString();
        quickBloxUserId = in.readString();
        chatDialogId = in.readString();
        fromScreen = in.readString();
        // Any non-zero byte reads as true, which matches the 1 written for true.
        launchHomeFromNewIntent = in.readByte() != 0;
    }

    public static final Creator<ChatNotificationBundleModel> CREATOR = new Creator<ChatNotificationBundleModel>() {
        @Override
        public ChatNotificationBundleModel createFromParcel(Parcel in) {
            return new ChatNotificationBundleModel(in);
        }

        @Override
        public ChatNotificationBundleModel[] newArray(int size) {
            return new ChatNotificationBundleModel[size];
        }
    };

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserProfilePicture() {
        return userProfilePicture;
    }

    public void setUserProfilePicture(String userProfilePicture) {
        this.userProfilePicture = userProfilePicture;
    }

    public String getQuickBloxUserId() {
        return quickBloxUserId;
    }

    public void setQuickBloxUserId(String quickBloxUserId) {
        this.quickBloxUserId = quickBloxUserId;
    }

    public String getChatDialogId() {
        return chatDialogId;
    }

    public void setChatDialogId(String chatDialogId) {
        this.chatDialogId = chatDialogId;
    }

    public String getFromScreen() {
        return fromScreen;
    }

    public void setFromScreen(String fromScreen) {
        this.fromScreen = fromScreen;
    }

    public boolean isLaunchHomeFromNewIntent() {
        return launchHomeFromNewIntent;
    }

    public void setLaunchHomeFromNewIntent(boolean launchHomeFromNewIntent) {
        this.launchHomeFromNewIntent = launchHomeFromNewIntent;
    }

    /**
     * Returns 0 because the contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(userId);
        parcel.writeString(userName);
        parcel.writeString(userProfilePicture);
        parcel.writeString(quickBloxUserId);
        parcel.writeString(chatDialogId);
        parcel.writeString(fromScreen);
        // The flag is written last, so the Parcel constructor must also read it last.
        parcel.writeByte((byte) (launchHomeFromNewIntent ? 1 : 0));
    }
}
