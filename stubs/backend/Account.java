// Backend replacement: one user account with its profile, settings and chat user (in memory).
package backend;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class Account {
    public int id;
    public String userName, email, password, token;
    public int qbId;
    public String qbLogin, qbPassword;

    String fbId = "", googleId = "";
    boolean social;
    String createdAt, updatedAt;

    // profile
    boolean profileCreated;
    String about = "", bodyType = "", gender = "", personalityType = "", locCountry = "", locState = "",
            lookingFor = "", race = "", countryId = "", profilePic = "", profilePicBlur = "";
    int age, hFeets, hInches;
    LocalDate dateOfBirth;

    // settings
    boolean isPrivate, allowVimAlerts = true;

    // live random chat: live while on the live chat screen, partner once a search paired them
    boolean live;
    Account liveWith;
    Map<String, String> lastFilter;

    // relations: VIM user id -> since (ISO time); chat dialog id per other user; muted users
    final Map<Integer, String> vims = new LinkedHashMap<>();
    final Map<Integer, String> dialogs = new HashMap<>();
    final Set<Integer> muted = new HashSet<>();
    final LinkedHashSet<Integer> bookmarks = new LinkedHashSet<>();
    final Set<String> pollAnswers = new HashSet<>();

    // purchases
    String productId = "";
    long subscribedUntil;
    int specialMatches;
}
