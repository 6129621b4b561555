/*
 * Holds the title and body text of three content pages (about us, privacy policy, and terms and
 * conditions) as a Parcelable, so it can travel between Android components. writeToParcel writes
 * the six strings in a fixed order, and the Parcel constructor, reached through CREATOR, reads
 * them back in that same order, so the two must change together. Plain getters and setters expose
 * each string without validation.
 */
package app.com.dateforce.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CMSPagesModel implements Parcelable {
    /**
     * Each string starts empty rather than null, so a default-constructed instance can be read
     * without null checks; a setter or a parcel read can still store null.
     */
    private String aboutUsTitle = "", aboutUsContent = "",
            privacyPolicyTitle = "", privacyPolicyContent = "",
            termsNConditionsTitle = "", termsNConditionsContent = "";

    public CMSPagesModel() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; parcels carry no field
     * names, so any mismatch would assign values to the wrong fields.
     */
    protected CMSPagesModel(Parcel in) {
        aboutUsTitle = in.readString();
        aboutUsContent = in.readString();
        privacyPolicyTitle = in.readString();
        privacyPolicyContent = in.readString();
        termsNConditionsTitle = in.readString();
        termsNConditionsContent = in.readString();
    }

    /**
     * The static CREATOR lets Android rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<CMSPagesModel> CREATOR = new Creator<CMSPagesModel>() {
        @Override
        public CMSPagesModel createFromParcel(Parcel in) {
            return new CMSPagesModel(in);
        }

        @Override
        public CMSPagesModel[] newArray(int size) {
            return new CMSPagesModel[size];
        }
    };

    public String getAboutUsTitle() {
        return aboutUsTitle;
    }

    public void setAboutUsTitle(String aboutUsTitle) {
        this.aboutUsTitle = aboutUsTitle;
    }

    public String getAboutUsContent() {
        return aboutUsContent;
    }

    public void setAboutUsContent(String aboutUsContent) {
        this.aboutUsContent = aboutUsContent;
    }

    public String getPrivacyPolicyTitle() {
        return privacyPolicyTitle;
    }

    public void setPrivacyPolicyTitle(String privacyPolicyTitle) {
        this.privacyPolicyTitle = privacyPolicyTitle;
    }

    public String getPrivacyPolicyContent() {
        return privacyPolicyContent;
    }

    public void setPrivacyPolicyContent(String privacyPolicyContent) {
        this.privacyPolicyContent = privacyPolicyContent;
    }

    public String getTermsNConditionsTitle() {
        return termsNConditionsTitle;
    }

    public void setTermsNConditionsTitle(String termsNConditionsTitle) {
        this.termsNConditionsTitle = termsNConditionsTitle;
    }

    public String getTermsNConditionsContent() {
        return termsNConditionsContent;
    }

    public void setTermsNConditionsContent(String termsNConditionsContent) {
        this.termsNConditionsContent = termsNConditionsContent;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(aboutUsTitle);
        parcel.writeString(aboutUsContent);
        parcel.writeString(privacyPolicyTitle);
        parcel.writeString(privacyPolicyContent);
        parcel.writeString(termsNConditionsTitle);
        parcel.writeString(termsNConditionsContent);
    }
}
