package app.com.dateforce.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Comment holder kept in PostDetailDataModel's comment list, which travels through a Parcel. It
 * carries no fields of its own; the comment rows use PostDetailDataModel's comment fields.
 */
public class CommentDataModel implements Parcelable {

    public CommentDataModel() {
    }

    protected CommentDataModel(Parcel in) {
    }

    public static final Creator<CommentDataModel> CREATOR = new Creator<CommentDataModel>() {
        @Override
        public CommentDataModel createFromParcel(Parcel in) {
            return new CommentDataModel(in);
        }

        @Override
        public CommentDataModel[] newArray(int size) {
            return new CommentDataModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
    }
}
