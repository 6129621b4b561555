/*
 * A plain mutable holder of five strings and an isCheck flag, filled either by the six-argument
 * constructor or by setters; none of the values are validated.
 */
package app.com.dateforce.model;

public class ContactModel {

    private String Userid;
    private String Login;
    private String Name;
    private String Status;
    private String Profile;

    /**
     * False when the no-argument constructor is used; the full constructor takes the value
     * explicitly.
     */
    private boolean isCheck = false;

    public ContactModel() {
    }

    /**
     * Stores each argument as given, nulls included.
     */
    public ContactModel(String userid, String login, String name, String Status, String Profile, boolean isCheck) {
        Userid = userid;
        Login = login;
        Name = name;
        this.Status = Status;
        this.Profile = Profile;
        this.isCheck = isCheck;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getProfile() {
        return Profile;
    }

    public void setProfile(String profile) {
        Profile = profile;
    }

    public String getUserid() {
        return Userid;
    }

    public void setUserid(String userid) {
        Userid = userid;
    }

    public String getLogin() {
        return Login;
    }

    public void setLogin(String login) {
        Login = login;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
