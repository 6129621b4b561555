/*
 * Holds one race choice with a single description field. Its Parcel form is just that one string,
 * written by writeToParcel and read back by the protected constructor through CREATOR.
 */
package app.com.dateforce.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One race of the profile filters (profileFilters). Parcelable, because the list travels to its
 * picker in a Bundle.
 */
public class UserProfileRaceModel implements Parcelable {

    /**
     * Starts as ""; a null set through the setter still travels through the Parcel as null.
     */
    private String description = "";

    public UserProfileRaceModel() {
    }

    protected UserProfileRaceModel(Parcel in) {
        // Reads the single string that writeToParcel wrote; any field added later must be read
        // here in the same order it is written.
        description = in.readString();
    }

    public static final Creator<UserProfileRaceModel> CREATOR = new Creator<UserProfileRaceModel>() {
        @Override
        public UserProfileRaceModel createFromParcel(Parcel in) {
            return new UserProfileRaceModel(in);
        }

        @Override
        public UserProfileRaceModel[] newArray(int size) {
            return new UserProfileRaceModel[size];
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
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The only value written, so the Parcel holds exactly one string per race.
        parcel.writeString(description);
    }
}
