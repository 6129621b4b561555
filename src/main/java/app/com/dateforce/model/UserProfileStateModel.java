/*
 * A mutable holder of one state record, filled through setters; only the state name can be read
 * back, and the other five values are stored without a getter.
 */
package app.com.dateforce.model;

/**
 * One state of a country, as listed by gettingState. Strings start as "".
 */
public class UserProfileStateModel {

    private String id = "", updatedAt = "", createdAt = "", title = "", stateName = "", status = "";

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

    public String getStateName() {
        return stateName;
    }

    /**
     * A null passed here is stored as given, replacing the "" default, so getStateName then
     * returns null.
     */
    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
