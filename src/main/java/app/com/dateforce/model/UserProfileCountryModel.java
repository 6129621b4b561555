/*
 * Holds one country for the picker, filled through setters. Only id and countryName have getters,
 * so those are the two values that can be read back.
 */
package app.com.dateforce.model;

/**
 * One country of the country picker, as listed by gettingCountry. Strings start as "".
 */
public class UserProfileCountryModel {

    /**
     * Every field starts as "", so a country without a given key reads back empty text, not null.
     */
    private String id = "", updatedAt = "", createdAt = "", title = "", countryName = "";

    /**
     * The country's id as the service sent it.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }
}
