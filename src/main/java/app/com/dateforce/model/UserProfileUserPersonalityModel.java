/*
 * A Parcelable holder of one personality description. writeToParcel writes the description as its
 * only value, and CREATOR rebuilds an object through the protected constructor, which reads that
 * same single string back.
 */
package app.com.dateforce.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One personality type of the profile filters (profileFilters). Parcelable, because the list travels to its
 * picker in a Bundle.
 */
public class UserProfileUserPersonalityModel implements Parcelable {

    private String description = "";

    public UserProfileUserPersonalityModel() {
    }

    /**
     * Must read values in the order writeToParcel writes them; any added field has to be written
     * and read at the same position, or the values come back shifted.
     */
    protected UserProfileUserPersonalityModel(Parcel in) {
        description = in.readString();
    }

    /**
     * Android finds this field by its name when it unparcels, so it has to stay public, static and
     * called CREATOR.
     */
    public static final Creator<UserProfileUserPersonalityModel> CREATOR = new Creator<UserProfileUserPersonalityModel>() {
        @Override
        public UserProfileUserPersonalityModel createFromParcel(Parcel in) {
            return new UserProfileUserPersonalityModel(in);
        }

        @Override
        public UserProfileUserPersonalityModel[] newArray(int size) {
            return new UserProfileUserPersonalityModel[size];
        }
    };

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(description);
    }
}
