/*
 * Holds one post of a profile's posts grid, filled through setters. Every field starts as "", so a
 * missing key reads back empty text. The grid uses mediaType to choose between postUrl and
 * videoThumbnail.
 */
package app.com.dateforce.model;

/**
 * One post of a profile's posts grid (getUserProfile, vimProfile). mediaType is "image" or
 * "video".
 */
public class UserPostsModel {

    /**
     * A video post keeps its preview image in videoThumbnail, separate from postUrl and videoUrl.
     */
    private String postId = "", userId = "", postType = "", postDescription = "", mediaType = "",
            postUrl = "", videoUrl = "", videoThumbnail = "";

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public void setPostDescription(String postDescription) {
        this.postDescription = postDescription;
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

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Meaningful for a video post; for an image it stays "" unless set.
     */
    public String getVideoThumbnail() {
        return videoThumbnail;
    }

    public void setVideoThumbnail(String videoThumbnail) {
        this.videoThumbnail = videoThumbnail;
    }
}
