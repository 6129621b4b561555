/*
 * Holds one home-feed row, filled through setters and read through getters, with no other logic.
 * postType decides how a row is read: a real post uses the user and media fields, a poll uses
 * pollId and the tallies, and a placeholder row uses only postType.
 */
package app.com.dateforce.model;

/**
 * One row of the home feed: a VIM user's post, the admin post or the admin poll (postType).
 * Placeholder rows ("progressView", "ADS_TYPE_GOOGLE") set only postType.
 */
public class HomeVIMPostListModel {

    /**
     * Every string starts as "", so placeholder rows and missing keys read back as empty text,
     * never null.
     */
    private String postId = "", userId = "", postType = "", pollId = "", postUrl = "",
            mediaType = "", videoThumbnail = "", createdAt = "", updatedAt = "",
            postDescription = "", userName = "", profilePic = "";
    /**
     * Poll tallies; they default to 0 when the row is not a poll or a count is missing.
     */
    private int totalAccepted, totalRejected, totalAttempts;
    /**
     * Both flags default to false until set.
     */
    private boolean attempted, bookmarkedPost;

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPostType() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    /**
     * Meaningful only on a poll row; on other rows it stays "".
     */
    public String getPollId() {
        return pollId;
    }

    public void setPollId(String pollId) {
        this.pollId = pollId;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getVideoThumbnail() {
        return videoThumbnail;
    }

    public void setVideoThumbnail(String videoThumbnail) {
        this.videoThumbnail = videoThumbnail;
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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public int getTotalAccepted() {
        return totalAccepted;
    }

    public void setTotalAccepted(int totalAccepted) {
        this.totalAccepted = totalAccepted;
    }

    public int getTotalRejected() {
        return totalRejected;
    }

    public void setTotalRejected(int totalRejected) {
        this.totalRejected = totalRejected;
    }

    public void setTotalAttempts(int totalAttempts) {
        this.totalAttempts = totalAttempts;
    }

    public boolean isAttempted() {
        return attempted;
    }

    /**
     * The flag is kept on the row itself, so changing it updates the same object the list holds.
     */
    public void setAttempted(boolean attempted) {
        this.attempted = attempted;
    }

    public boolean isBookmarkedPost() {
        return bookmarkedPost;
    }

    /**
     * Changing this on a row changes that list entry in place, since the row is the same object.
     */
    public void setBookmarkedPost(boolean bookmarkedPost) {
        this.bookmarkedPost = bookmarkedPost;
    }
}
