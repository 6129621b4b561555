package app.com.dateforce.model;

/**
 * What a Facebook or Google sign-in returned about the user, sent on to the facebook / google
 * services. Strings start as "" because the services put them in form fields as they are.
 */
public class SocialMediaInfoModel {

    private String socialMediaId = "", userEmailId = "", userName = "", userProfilePicture = "";
    private boolean isFBLogin;

    public String getSocialMediaId() {
        return socialMediaId;
    }

    public void setSocialMediaId(String socialMediaId) {
        this.socialMediaId = socialMediaId;
    }

    public String getUserEmailId() {
        return userEmailId;
    }

    public void setUserEmailId(String userEmailId) {
        this.userEmailId = userEmailId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserProfilePicture(String userProfilePicture) {
        this.userProfilePicture = userProfilePicture;
    }

    public boolean isFBLogin() {
        return isFBLogin;
    }

    public void setFBLogin(boolean isFBLogin) {
        this.isFBLogin = isFBLogin;
    }
}
