package app.com.dateforce.model;

/**
 * One body type of the profile filters (profileFilters). selected marks the grid cell the user
 * picked.
 */
public class UserProfileBodyTypeModel {

    private String description = "";
    private boolean selected;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
