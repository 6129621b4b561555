/*
 * Carries one user entry in a list, holding the other user's id, names, picture, country and
 * state, last message text and times, chat identifiers, a view type and an unread count, set and
 * read only through plain getters and setters. It is not Parcelable, so unlike the profile and
 * plan models there is no parcel field order to keep in step.
 */
package app.com.dateforce.model;

public class VIMUsersModel {

    /**
     * viewType, quickBloxId and quickBloxLogin have no initialiser, so they return null until set;
     * every other string starts as "".
     */
    private String userId = "", userName = "", lastMessageReceived = "", lastMessageDateTime = "",
            chatDateTime = "", userProfilePic = "", viewType, quickBloxUsername = "",
            userCountry = "", userState = "", quickBloxId, quickBloxLogin, chatDialogId = "";
    /**
     * 0 until set; the setter accepts any int, including negative values.
     */
    private int unreadMessageCount;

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

    public String getLastMessageReceived() {
        return lastMessageReceived;
    }

    public void setLastMessageReceived(String lastMessageReceived) {
        this.lastMessageReceived = lastMessageReceived;
    }

    public String getLastMessageDateTime() {
        return lastMessageDateTime;
    }

    public void setLastMessageDateTime(String lastMessageDateTime) {
        this.lastMessageDateTime = lastMessageDateTime;
    }

    public String getChatDateTime() {
        return chatDateTime;
    }

    public void setChatDateTime(String chatDateTime) {
        this.chatDateTime = chatDateTime;
    }

    public String getUserProfilePic() {
        return userProfilePic;
    }

    public void setUserProfilePic(String userProfilePic) {
        this.userProfilePic = userProfilePic;
    }

    public String getQuickBloxUsername() {
        return quickBloxUsername;
    }

    public void setQuickBloxUsername(String quickBloxUsername) {
        this.quickBloxUsername = quickBloxUsername;
    }

    public String getUserCountry() {
        return userCountry;
    }

    public void setUserCountry(String userCountry) {
        this.userCountry = userCountry;
    }

    public String getUserState() {
        return userState;
    }

    public void setUserState(String userState) {
        this.userState = userState;
    }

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

    public String getChatDialogId() {
        return chatDialogId;
    }

    public void setChatDialogId(String chatDialogId) {
        this.chatDialogId = chatDialogId;
    }

    /**
     * viewType is a free-form String, and nothing here limits which values it may hold.
     */
    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    /**
     * Returns exactly what was last stored; the count is not recomputed from any message data held
     * here.
     */
    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }
}
