/*
 * Holds one subscription plan's settings as plain fields with getters and setters, and lets
 * Android pass a plan between components as a Parcelable. writeToParcel flattens the four int
 * fields first and then the nine string fields in a fixed order. The Parcel constructor, reached
 * through CREATOR, reads them back in that same order to rebuild an equal copy. The two sequences
 * must be kept in step: adding, removing or reordering a field on only one side shifts every later
 * value into the wrong field, or reads past the data.
 */
package app.com.dateforce.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SubscriptionPlansModel implements Parcelable {

    /**
     * Each string starts as "" so a freshly constructed plan returns empty text rather than null;
     * a setter, or a null that was parcelled and read back, can still leave null here.
     */
    private String subscriptionId = "", planName = "", planAmount = "", planCurrency = "", planDescription = "", settingsType = "", status = "", unlimitedMatches = "";
    private String productId = "";
    /**
     * These ints are 0 until set, and they travel through the parcel ahead of all the strings.
     */
    private int dailyMatchLimit, messageExchangeLimit, validity, chatEligibility;


    public SubscriptionPlansModel() {
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them: the four ints, then the strings
     * from subscriptionId to productId. Parcel entries carry no names, so a mismatch swaps values
     * between fields without any error.
     */
    protected SubscriptionPlansModel(Parcel in) {
        dailyMatchLimit = in.readInt();
        messageExchangeLimit = in.readInt();
        validity = in.readInt();
        chatEligibility = in.readInt();
        subscriptionId = in.readString();
        planName = in.readString();
        planAmount = in.readString();
        planCurrency = in.readString();
        planDescription = in.readString();
        settingsType = in.readString();
        status = in.readString();
        unlimitedMatches = in.readString();
        productId = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild a plan, for example from Intent extras or a
     * Bundle, and calls newArray when a parcelled array of plans has to be recreated.
     */
    public static final Creator<SubscriptionPlansModel> CREATOR = new Creator<SubscriptionPlansModel>() {
        @Override
        public SubscriptionPlansModel createFromParcel(Parcel in) {
            return new SubscriptionPlansModel(in);
        }

        @Override
        public SubscriptionPlansModel[] newArray(int size) {
            return new SubscriptionPlansModel[size];
        }
    };

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getUnlimitedMatches() {
        return unlimitedMatches;
    }

    public void setUnlimitedMatches(String unlimitedMatches) {
        this.unlimitedMatches = unlimitedMatches;
    }

    public int getDailyMatchLimit() {
        return dailyMatchLimit;
    }

    public void setDailyMatchLimit(int dailyMatchLimit) {
        this.dailyMatchLimit = dailyMatchLimit;
    }

    public int getMessageExchangeLimit() {
        return messageExchangeLimit;
    }

    public void setMessageExchangeLimit(int messageExchangeLimit) {
        this.messageExchangeLimit = messageExchangeLimit;
    }

    public int getValidity() {
        return validity;
    }

    public void setValidity(int validity) {
        this.validity = validity;
    }

    public int getChatEligibility() {
        return chatEligibility;
    }

    public void setChatEligibility(int chatEligibility) {
        this.chatEligibility = chatEligibility;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getPlanAmount() {
        return planAmount;
    }

    public void setPlanAmount(String planAmount) {
        this.planAmount = planAmount;
    }

    public String getPlanCurrency() {
        return planCurrency;
    }

    public void setPlanCurrency(String planCurrency) {
        this.planCurrency = planCurrency;
    }

    public String getPlanDescription() {
        return planDescription;
    }

    public void setPlanDescription(String planDescription) {
        this.planDescription = planDescription;
    }

    public String getSettingsType() {
        return settingsType;
    }

    public void setSettingsType(String settingsType) {
        this.settingsType = settingsType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    /**
     * Returns 0 because no field is a file descriptor, so there are no special contents to flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the contract the Parcel constructor reads against; flags are ignored
     * because every field is an int or a String.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(dailyMatchLimit);
        dest.writeInt(messageExchangeLimit);
        dest.writeInt(validity);
        dest.writeInt(chatEligibility);
        dest.writeString(subscriptionId);
        dest.writeString(planName);
        dest.writeString(planAmount);
        dest.writeString(planCurrency);
        dest.writeString(planDescription);
        dest.writeString(settingsType);
        dest.writeString(status);
        dest.writeString(unlimitedMatches);
        dest.writeString(productId);
    }
}
