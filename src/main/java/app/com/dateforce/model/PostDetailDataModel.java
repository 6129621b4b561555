/*
 * Describes one post, the details of a single comment, and a list of CommentDataModel entries, as
 * a Parcelable that can move between components. The Parcel constructor, reached through CREATOR,
 * reads values in exactly the order writeToParcel writes them: five strings, the delete flag as a
 * byte, thirteen more strings, and then the comment list through CommentDataModel.CREATOR. Any
 * value added to that exchange has to be inserted at the same position on both sides. The other
 * members are plain getters and setters with no validation.
 */
package app.com.dateforce.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PostDetailDataModel implements Parcelable {

    /**
     * Dates and timestamps are kept as the strings supplied; nothing here parses them.
     */
    private String date, createdAt, commentCreatedAt, postUrl, videoUrl;
    private boolean deleteStatus;
    private String profilePic, description, userId, postId, _id, updatedAt, username;
    private String type, comment, commentUserName, commentProfilePic, videoThumbnail;
    private String commentId;
    /**
     * Starts as an empty list for default-constructed instances, so callers can add comments
     * directly; setCommentModels may still replace it with null.
     */
    private ArrayList<CommentDataModel> commentModels=new ArrayList<>();
    private String dataType;
    /**
     * Stored separately from commentModels; nothing here keeps it equal to the list's size.
     */
    private int commentCount;

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCommentUserName() {
        return commentUserName;
    }

    public void setCommentUserName(String commentUserName) {
        this.commentUserName = commentUserName;
    }

    public String getCommentProfilePic() {
        return commentProfilePic;
    }

    public void setCommentProfilePic(String commentProfilePic) {
        this.commentProfilePic = commentProfilePic;
    }

    public String getVideoThumbnail() {
        return videoThumbnail;
    }

    public void setVideoThumbnail(String videoThumbnail) {
        this.videoThumbnail = videoThumbnail;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public PostDetailDataModel() {
    }

    /**
     * The read order must mirror writeToParcel field for field, because a Parcel is read by
     * position.
     */
    protected PostDetailDataModel(Parcel in) {
        date = in.readString();
        createdAt = in.readString();
        commentCreatedAt = in.readString();
        postUrl = in.readString();
        videoUrl = in.readString();
        // Any non-zero byte is true, which matches the 1 written for true.
        deleteStatus = in.readByte() != 0;
        profilePic = in.readString();
        description = in.readString();
        userId = in.readString();
        postId = in.readString();
        _id = in.readString();
        updatedAt = in.readString();
        username = in.readString();
        type = in.readString();
        comment = in.readString();
        commentUserName = in.readString();
        commentProfilePic = in.readString();
        videoThumbnail = in.readString();
        commentId = in.readString();
        // Rebuilds each element with CommentDataModel.CREATOR; if a null list was written, the
        // field comes back null.
        commentModels = in.createTypedArrayList(CommentDataModel.CREATOR);
    }
    /**
     * Returns the same field as getDeleteStatus.
     */
    public boolean isDeleteStatus() {
        return deleteStatus;
    }

    /**
     * The static CREATOR lets Android rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<PostDetailDataModel> CREATOR = new Creator<PostDetailDataModel>() {
        @Override
        public PostDetailDataModel createFromParcel(Parcel in) {
            return new PostDetailDataModel(in);
        }

        @Override
        public PostDetailDataModel[] newArray(int size) {
            return new PostDetailDataModel[size];
        }
    };

    /**
     * Returns the list itself rather than a copy, so changes the caller makes alter this model.
     */
    public ArrayList<CommentDataModel> getCommentModels() {
        return commentModels;
    }

    /**
     * Keeps the given list reference as it is; null is accepted.
     */
    public void setCommentModels(ArrayList<CommentDataModel> commentModels) {
        this.commentModels = commentModels;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getCommentCreatedAt() {
        return commentCreatedAt;
    }

    public void setCommentCreatedAt(String commentCreatedAt) {
        this.commentCreatedAt = commentCreatedAt;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setDeleteStatus(boolean deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public boolean getDeleteStatus() {
        return deleteStatus;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getPostId() {
        return postId;
    }

    /**
     * Sets the _id field, which is separate from postId and userId.
     */
    public void set_id(String _id) {
        this._id = _id;
    }

    public String get_id() {
        return _id;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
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
        // The flags argument is ignored.
        parcel.writeString(date);
        parcel.writeString(createdAt);
        parcel.writeString(commentCreatedAt);
        parcel.writeString(postUrl);
        parcel.writeString(videoUrl);
        parcel.writeByte((byte) (deleteStatus ? 1 : 0));
        parcel.writeString(profilePic);
        parcel.writeString(description);
        parcel.writeString(userId);
        parcel.writeString(postId);
        parcel.writeString(_id);
        parcel.writeString(updatedAt);
        parcel.writeString(username);
        parcel.writeString(type);
        parcel.writeString(comment);
        parcel.writeString(commentUserName);
        parcel.writeString(commentProfilePic);
        parcel.writeString(videoThumbnail);
        parcel.writeString(commentId);
        // The list is written last and read last, and each element is written through its own
        // writeToParcel.
        parcel.writeTypedList(commentModels);
    }
}
