/*
 * Holds one bookmarked post for a list row. Setters fill it field by field and getters read the
 * fields back, with no other logic.
 */
package app.com.dateforce.model;

/**
 * One saved post (bookMarksList). postType "progressView" marks the load-more footer row.
 */
public class BookmarkedPostsListModel {

    /**
     * Every field starts as "", so the footer row, which sets only postType, and a response with
     * missing keys both read back empty text instead of null.
     */
    private String postType = "", postId = "", userId = "", userName = "", createdAt = "",
            updatedAt = "", postDescription = "", profilePic = "", mediaType = "", postUrl = "",
            videoThumbnail = "";

    public String getPostType() {
        return postType;
    }

    /**
     * postType is what tells the footer apart from a post, so a real post must not carry
     * "progressView".
     */
    public void setPostType(String postType) {
        this.postType = postType;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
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

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getPostDescription() {
        return postDescription;
    }

    public void setPostDescription(String postDescription) {
        this.postDescription = postDescription;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getPostUrl() {
        return postUrl;
    }

    /**
     * postUrl holds the media itself, and videoThumbnail is a separate field for the preview image
     * a video row can show.
     */
    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    public String getVideoThumbnail() {
        return videoThumbnail;
    }

    public void setVideoThumbnail(String videoThumbnail) {
        this.videoThumbnail = videoThumbnail;
    }
}
