/*
 * End-to-end Robolectric tests for a dating app's profile flows: creating a profile over two
 * pages, the field checks each page makes, the list pickers with search, the own profile page,
 * editing, the navigation drawer and logout. Each test creates users and data through the server
 * helpers it inherits, drives the real HomeActivity by tapping views and answering the intents it
 * starts, and then checks both the screen and what the server returns. The private helpers walk
 * the activity's view tree. They advance the main looper in fixed steps, so that snackbars, drawer
 * slides and the screens' double-tap guards have time to finish before the next check.
 */
package app.com.dateforce;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.com.dateforce.activity.HomeActivity;
import app.com.dateforce.fragment.AccountPrivacyFragment;
import app.com.dateforce.fragment.CountryListFragment;
import app.com.dateforce.fragment.EditProfileFragment;
import app.com.dateforce.fragment.FiltersFragment;
import app.com.dateforce.fragment.HomeContainerFragment;
import app.com.dateforce.fragment.NotificationFragment;
import app.com.dateforce.fragment.ProfilePageOneFragment;
import app.com.dateforce.fragment.ProfilePageTwoFragment;
import app.com.dateforce.fragment.ProfileSuccessFragment;
import app.com.dateforce.fragment.SettingsFragment;
import app.com.dateforce.fragment.SignInFragment;
import app.com.dateforce.fragment.StateListFragment;
import app.com.dateforce.fragment.SubscriptionFragment;
import app.com.dateforce.fragment.UserPersonalityListFragment;
import app.com.dateforce.fragment.UserRaceListFragment;
import app.com.dateforce.utility.Preference;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.quickblox.chat.QBChatService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Relies on the inherited activity and controller fields and on helpers such as newUser, signIn,
 * tap, type, text, view, waitFor, waitForScreen, settle, screen and api; the tests reassign
 * activity and controller only when a new activity is built.
 */
public class ProfileTest extends JobTest {

    /**
     * Fills both profile pages for a fresh user and ends on the filters screen, then compares
     * every stored field, and the picture's bytes, with what was entered.
     */
    @Test
    public void createProfileThroughBothPages() throws Exception {
        newUser("tp_create", false);
        signIn("tp_create");
        waitForScreen(ProfilePageOneFragment.class);
        assertEquals("tp_create", text(R.id.frag_profile_page_one_tvUserName));

        File picture = galleryImage();
        pickPicture(R.id.btm_sheet_set_profile_pic_tvPickFromGallery, picture);
        // The month is 0-based, so 4 is May: the field shows 05/12/1990, while the server stores
        // day first as 12/05/1990.
        pickBirthday(1990, 4, 12);
        assertEquals("05/12/1990", text(R.id.frag_profile_page_one_tvBirthday));
        tap(R.id.frag_profile_page_one_llGenderMale);
        tap(R.id.frag_profile_page_one_llLookingForFemale);
        tap(R.id.frag_profile_page_one_tvNext);
        waitForScreen(ProfilePageTwoFragment.class);

        waitFor("body types", () -> find("Athletic") != null);
        clickText("Athletic");
        type(R.id.frag_profile_page_two_etFeet, "5");
        type(R.id.frag_profile_page_two_etInches, "11");
        type(R.id.frag_profile_page_two_etProfileDescription, "Hiking and tea");
        pick(R.id.frag_profile_page_two_tvRace, "Asian");
        pick(R.id.frag_profile_page_two_tvCountry, "India");
        pick(R.id.frag_profile_page_two_tvState, "Karnataka");
        pick(R.id.frag_profile_page_two_tvPersonality, "Outgoing");
        assertEquals("India", text(R.id.frag_profile_page_two_tvCountry));
        tap(R.id.frag_profile_page_two_tvDone);

        // The dialog is found by its OK view, not only by being the latest dialog, so an earlier
        // dialog, such as the date picker, cannot satisfy the wait.
        waitFor("success dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dlg_user_profile_complete_tvOkay) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("Profile created successfully",
                ((TextView) done.findViewById(R.id.dlg_user_profile_complete_tvSuccessMessage)).getText().toString());
        done.findViewById(R.id.dlg_user_profile_complete_tvOkay).performClick();
        waitForScreen(ProfileSuccessFragment.class);
        tap(R.id.tl_bar_profile_success_ivDone);
        waitForScreen(FiltersFragment.class);

        Map<String, Object> profile = data(api("getUserProfile", Preference.getInstance().getApiResponseToken()));
        assertEquals("male", profile.get("gender"));
        assertEquals("female", profile.get("lookingFor"));
        assertEquals("12/05/1990", profile.get("dateOfBirth"));
        assertEquals("Athletic", profile.get("bodyType"));
        assertEquals("Asian", profile.get("race"));
        assertEquals("India", profile.get("locCountry"));
        assertEquals("Karnataka", profile.get("locState"));
        assertEquals("Outgoing", profile.get("personalityType"));
        assertEquals("Hiking and tea", profile.get("about"));
        assertEquals(11, ((Number) profile.get("hInches")).intValue());
        // The crop step in pickPicture writes the same PNG bytes, so the uploaded file must match
        // the original byte for byte.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), download((String) profile.get("profilePic")));
        assertTrue(Preference.getInstance().isProfileCreated());
    }

    /**
     * Taps Next or Done after each field is filled, to show the order of the checks: picture,
     * birthday, gender, age, looking-for on page one, then feet, inches, race, country, state and
     * personality on page two.
     */
    @Test
    public void profilePagesCheckTheirFieldsInOrder() throws Exception {
        newUser("tp_rules", false);
        signIn("tp_rules");
        waitForScreen(ProfilePageOneFragment.class);
        tap(R.id.frag_profile_page_one_tvNext);
        assertSnackbar(R.string.alert_set_ur_profile_picture);
        // Camera with no crop app: the crop can't start, yet the next tap passes the picture
        // check, so the captured photo alone counts as set.
        pickPicture(R.id.btm_sheet_set_profile_pic_tvCapturePhoto, galleryImage(), false);
        tap(R.id.frag_profile_page_one_tvNext);
        assertSnackbar(R.string.alert_set_ur_birthdate);
        Calendar tenYearsAgo = Calendar.getInstance();
        tenYearsAgo.add(Calendar.YEAR, -10);
        pickBirthday(tenYearsAgo.get(Calendar.YEAR), 0, 1);
        // A date ten years back is refused at once with a toast. The next tap still moves on to
        // the gender check, not the birthday one, so that date is kept and only fails the age
        // check later.
        assertEquals(activity.getString(R.string.alert_age_constraint), ShadowToast.getTextOfLatestToast());
        tap(R.id.frag_profile_page_one_tvNext);
        assertSnackbar(R.string.alert_select_ur_gender);
        tap(R.id.frag_profile_page_one_llGenderFemale);
        tap(R.id.frag_profile_page_one_tvNext);
        assertSnackbar(R.string.alert_age_constraint);
        pickBirthday(1995, 0, 1);
        tap(R.id.frag_profile_page_one_tvNext);
        assertSnackbar(R.string.alert_select_looking_for);
        tap(R.id.frag_profile_page_one_llLookingForMale);
        tap(R.id.frag_profile_page_one_tvNext);
        waitForScreen(ProfilePageTwoFragment.class);

        // page 2: height, race, country, state (only after a country), personality
        tap(R.id.frag_profile_page_two_tvDone);
        assertSnackbar(R.string.alert_enter_height_in_feet);
        type(R.id.frag_profile_page_two_etFeet, "5");
        tap(R.id.frag_profile_page_two_tvDone);
        assertSnackbar(R.string.alert_enter_height_in_inches);
        type(R.id.frag_profile_page_two_etInches, "4");
        tap(R.id.frag_profile_page_two_tvDone);
        assertSnackbar(R.string.alert_select_ur_race);
        pick(R.id.frag_profile_page_two_tvRace, "White");
        // Tapping state before any country opens no list; the alert shows and the screen stays on
        // page two.
        tap(R.id.frag_profile_page_two_tvState);
        assertSnackbar(R.string.alert_select_country);
        assertTrue(screen() instanceof ProfilePageTwoFragment);
        tap(R.id.frag_profile_page_two_tvDone);
        assertSnackbar(R.string.alert_select_country);
        pick(R.id.frag_profile_page_two_tvCountry, "Canada");
        tap(R.id.frag_profile_page_two_tvDone);
        assertSnackbar(R.string.alert_select_state);
        pick(R.id.frag_profile_page_two_tvState, "Ontario");
        tap(R.id.frag_profile_page_two_tvDone);
        assertSnackbar(R.string.alert_select_your_kink);
        assertTrue(screen() instanceof ProfilePageTwoFragment);
        assertFalse(Preference.getInstance().isProfileCreated());
    }

    /**
     * Opens each picker from the edit screen. The country and state lists come from the server,
     * the race and personality lists are checked at seven rows each, and the search filters rows
     * whatever their case.
     */
    @Test
    public void pickersListSearchAndReturnTheirPick() {
        newUser("tp_pick", true);
        openOwnProfile("tp_pick");
        tap(R.id.tl_bar_home_ivPencil);
        waitForScreen(EditProfileFragment.class);
        assertEquals("India", text(R.id.frag_edit_profile_tvCountry));

        // country list from gettingCountry; back leaves the field as it was
        tap(R.id.frag_edit_profile_tvCountry);
        waitForScreen(CountryListFragment.class);
        // The row count is read from the adapter, so it holds whether or not the rows have been
        // laid out yet.
        waitFor("countries", () -> rows(R.id.frag_country_list_rvCountryList) == 4);
        assertEquals(activity.getString(R.string.country_list_title), shown(R.id.tl_bar_common_tvTitle));
        // Back is tapped through tapOnTop because views with the same id can also exist on screens
        // below the list.
        tapOnTop(R.id.tl_bar_common_ivBack);
        waitForScreen(EditProfileFragment.class);
        assertEquals("India", text(R.id.frag_edit_profile_tvCountry));
        pick(R.id.frag_edit_profile_tvCountry, "Canada");
        assertTrue(screen() instanceof EditProfileFragment);
        assertEquals("Canada", text(R.id.frag_edit_profile_tvCountry));

        // state list of that country, searched (any case) and cleared
        tap(R.id.frag_edit_profile_tvState);
        waitForScreen(StateListFragment.class);
        waitFor("states", () -> rows(R.id.frag_state_list_rvStateList) == 3);
        ((EditText) in(R.id.layout_search_item_etSearch)).setText("on");
        settle();
        assertEquals(1, rows(R.id.frag_state_list_rvStateList));
        assertNotNull(find("Ontario"));
        tapOnTop(R.id.layout_search_item_ivClearSearch);
        assertEquals(3, rows(R.id.frag_state_list_rvStateList));
        ((EditText) in(R.id.layout_search_item_etSearch)).setText("QUE");
        settle();
        assertEquals(1, rows(R.id.frag_state_list_rvStateList));
        clickText("Quebec");
        waitForScreen(EditProfileFragment.class);
        assertEquals("Quebec", text(R.id.frag_edit_profile_tvState));

        // race list from profileFilters
        tap(R.id.frag_edit_profile_tvRace);
        waitForScreen(UserRaceListFragment.class);
        assertEquals(7, rows(R.id.frag_race_list_rvUserRace));
        clickText("Mixed");
        waitForScreen(EditProfileFragment.class);
        assertEquals("Mixed", text(R.id.frag_edit_profile_tvRace));

        // personality list with search
        tap(R.id.frag_edit_profile_tvPersonality);
        waitForScreen(UserPersonalityListFragment.class);
        assertEquals(7, rows(R.id.frag_personality_list_rvUserPersonality));
        ((EditText) in(R.id.layout_search_item_etSearch)).setText("rom");
        settle();
        assertEquals(1, rows(R.id.frag_personality_list_rvUserPersonality));
        clickText("Romantic");
        waitForScreen(EditProfileFragment.class);
        assertEquals("Romantic", text(R.id.frag_edit_profile_tvPersonality));
    }

    /**
     * Sets up one post, one accepted VIM in each direction and one bookmark of the other user's
     * post, so each counter shows 1. A local broadcast must then bring in a post added afterwards.
     */
    @Test
    public void ownProfileShowsDataAndReloadsOnBroadcast() {
        Map<String, Object> me = newUser("tp_own", true);
        Map<String, Object> other = newUser("tp_own_b", true);
        // Each user accepts the other's request through the server before the profile is opened.
        api("vimRequest/Accept", token(other), "userId", id(me));
        api("vimRequest/Accept", token(me), "userId", id(other));
        api("addPosts", token(me), "description", "First post");
        Map<String, Object> post = cast(api("addPosts", token(other), "description", "Other post").get("data"));
        api("bookMarkPosts", token(me), "postId", (String) post.get("_id"));

        openOwnProfile("tp_own");
        assertEquals("India, Goa", text(R.id.frag_user_profile_tvLocation));
        assertEquals("About tp_own", text(R.id.frag_user_profile_tvAbout));
        // Height is shown as feet, a right single quote (U+2019), inches and a right double quote
        // (U+201D), for example 5’9”.
        assertEquals("5\u20199\u201d", text(R.id.frag_user_profile_tvHeight));
        assertEquals("Calm", text(R.id.frag_user_profile_tvKink));
        assertEquals("Female", text(R.id.frag_user_profile_tvLookingFor));
        assertEquals("1", text(R.id.frag_user_profile_tvPosts));
        assertEquals("1", text(R.id.frag_user_profile_tvVIMs));
        assertEquals("1", text(R.id.frag_user_profile_tvSaved));
        GridView grid = view(R.id.frag_user_profile_gvUserPosts);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(View.GONE, view(R.id.frag_user_profile_tvNoPostsFound).getVisibility());

        api("addPosts", Preference.getInstance().getApiResponseToken(), "description", "Second post");
        // The broadcast carries no data: the profile must fetch again, which raises the post count
        // from 1 to 2 and the grid from one cell to two.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("BroadcastRefreshUserProfile"));
        waitFor("reloaded", () -> "2".equals(text(R.id.frag_user_profile_tvPosts)));
        assertEquals(2, grid.getAdapter().getCount());
    }

    /**
     * Edits the profile through the pencil: the feet check, a user name already taken by a second
     * user that the server rejects, then a save that returns home with the new values.
     */
    @Test
    public void editOwnProfileFromThePencil() throws Exception {
        newUser("tp_edit", true);
        newUser("tp_edit_b", false);
        openOwnProfile("tp_edit");
        assertEquals(View.VISIBLE, view(R.id.frag_user_profile_tvNoPostsFound).getVisibility());
        tap(R.id.tl_bar_home_ivPencil);
        waitForScreen(EditProfileFragment.class);
        assertEquals("tp_edit", text(R.id.frag_edit_profile_etUsername));
        assertEquals("15/01/1990", text(R.id.frag_edit_profile_tvBirthday));
        waitFor("body types", () -> find("Curvy") != null);

        // An empty feet field fails first on Done, before any other field is read.
        type(R.id.frag_edit_profile_etFeet, "");
        tap(R.id.frag_edit_profile_tvDone);
        assertSnackbar(R.string.alert_enter_height_in_feet);
        type(R.id.frag_edit_profile_etFeet, "6");
        type(R.id.frag_edit_profile_etInches, "1");
        tap(R.id.frag_edit_profile_etDescribeYourself);
        // The test expects the about field to be empty after it is tapped, before new text is
        // typed into it.
        assertEquals("", text(R.id.frag_edit_profile_etDescribeYourself));
        type(R.id.frag_edit_profile_etDescribeYourself, "New about");
        tap(R.id.frag_edit_profile_llGenderFemale);
        clickText("Curvy");
        pickPicture(R.id.btm_sheet_set_profile_pic_tvPickFromGallery, galleryImage());

        // a taken user name: the server's message, nothing saved
        type(R.id.frag_edit_profile_etUsername, "tp_edit_b");
        tap(R.id.frag_edit_profile_tvDone);
        answerAlert("This user name already exists");

        type(R.id.frag_edit_profile_etUsername, "tp_edit2");
        tap(R.id.frag_edit_profile_tvDone);
        answerAlert("Profile updated successfully");
        waitForScreen(HomeContainerFragment.class);
        waitFor("profile reloaded", () -> "tp_edit2".equals(text(R.id.frag_user_profile_tvUserName)));
        assertEquals("New about", text(R.id.frag_user_profile_tvAbout));
        assertEquals("6\u20191\u201d", text(R.id.frag_user_profile_tvHeight));

        Map<String, Object> profile = data(api("getUserProfile", Preference.getInstance().getApiResponseToken()));
        assertEquals("female", profile.get("gender"));
        assertEquals("Curvy", profile.get("bodyType"));
        assertEquals("15/01/1990", profile.get("dateOfBirth"));
        // The new picture's URL must contain /files/ and be the same value the app keeps in
        // Preference.
        assertTrue(String.valueOf(profile.get("profilePic")).contains("/files/"));
        assertEquals(profile.get("profilePic"), Preference.getInstance().getUserProfilePicture());
    }

    /**
     * The other user's accepted request gives one notification, shown as the badge. Then every
     * drawer entry is opened in turn, and the picture opens the own profile page.
     */
    @Test
    public void drawerShowsHeaderBadgeAndOpensEachScreen() {
        Map<String, Object> me = newUser("tp_drawer", true);
        Map<String, Object> other = newUser("tp_drawer_b", true);
        api("vimRequest/Accept", token(other), "userId", id(me));
        signIn("tp_drawer");
        waitForScreen(HomeContainerFragment.class);
        openDrawer();
        assertEquals("tp_drawer", text(R.id.layout_nav_drawer_tvUserName));
        assertNotNull(((ImageView) view(R.id.layout_nav_drawer_ivProfilePicture)).getDrawable());
        waitFor("badge", () -> view(R.id.layout_nav_drawer_tvNotificationsCount).getVisibility() == View.VISIBLE);
        assertEquals("1", text(R.id.layout_nav_drawer_tvNotificationsCount));
        tap(R.id.layout_nav_drawer_ivCloseDrawer);
        slide(false);

        // Pairs of drawer entry id and the screen class that entry must bring to the top; the home
        // feed comes last, so the page check after the loop sees HomeFeedPage.
        Object[][] items = {
                {R.id.layout_nav_drawer_tvDailyMatches, FiltersFragment.class},
                {R.id.layout_nav_drawer_tvSubscription, SubscriptionFragment.class},
                {R.id.layout_nav_drawer_tvAccountPrivacy, AccountPrivacyFragment.class},
                {R.id.layout_nav_drawer_tvNotifications, NotificationFragment.class},
                {R.id.layout_nav_drawer_tvSettings, SettingsFragment.class},
                {R.id.layout_nav_drawer_tvHomeFeeds, HomeContainerFragment.class},
        };
        for (Object[] item : items) {
            // The drawer is opened again on each pass, since the entry just tapped has led to
            // another screen.
            openDrawer();
            tap((Integer) item[0]);
            // The table holds plain Objects, so the class in item[1] must be cast back to a
            // Fragment type for waitForScreen.
            @SuppressWarnings("unchecked")
            Class<? extends Fragment> type = (Class<? extends Fragment>) item[1];
            waitForScreen(type);
        }
        assertEquals("HomeFeedPage", Preference.getInstance().getCurrentHomeContainerPage());
        openDrawer();
        tap(R.id.layout_nav_drawer_ivProfilePicture);
        waitForScreen(HomeContainerFragment.class);
        assertEquals("UserProfilePage", Preference.getInstance().getCurrentHomeContainerPage());
    }

    /**
     * Logout must clear the local login and token, sign out of chat, make the old token invalid on
     * the server and restart HomeActivity at sign-in.
     */
    @Test
    public void logoutClearsTheSessionAndShowsSignIn() {
        newUser("tp_out", true);
        signIn("tp_out");
        waitForScreen(HomeContainerFragment.class);
        // The token is saved before logout so it can be sent to the server afterwards.
        String token = Preference.getInstance().getApiResponseToken();
        // Chat must be logged in first; otherwise the later check that logout signed it out would
        // prove nothing.
        waitFor("chat signed in", () -> QBChatService.getInstance().isLoggedIn());

        openDrawer();
        tap(R.id.layout_nav_drawer_tvLogout);
        waitFor("finished", () -> activity.isFinishing());
        assertFalse(Preference.getInstance().isLoggedIn());
        assertEquals("", Preference.getInstance().getApiResponseToken());
        assertFalse(QBChatService.getInstance().isLoggedIn());
        // A request with the old token now gets status 4 back from the server.
        assertEquals(4, ((Number) api("getUserProfile", token).get("status")).intValue());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The finished activity is torn down before a new one is built from the intent it started,
        // so that only one HomeActivity is live.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(HomeActivity.class, next).setup();
        activity = controller.get();
        waitForScreen(SignInFragment.class);
    }

    // ------------------------------------------------------------------ helpers

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object o) {
        // An unchecked cast that lets the nested maps from api results be assigned without a
        // warning at each use; a wrong type fails only where the value is used.
        return (T) o;
    }

    /** Signs in and opens the own profile page from the drawer's picture; waits until it is loaded. */
    private void openOwnProfile(String name) {
        signIn(name);
        waitForScreen(HomeContainerFragment.class);
        openDrawer();
        tap(R.id.layout_nav_drawer_ivProfilePicture);
        waitForScreen(HomeContainerFragment.class);
        // The top screen is already HomeContainerFragment before the tap, so the wait on the
        // screen alone would pass at once; the user name is what shows the profile has loaded.
        waitFor("profile loaded", () -> name.equals(text(R.id.frag_user_profile_tvUserName)));
    }

    private DrawerLayout drawer() {
        // The drawer is looked up again on every call, because the activity can be replaced.
        return view(R.id.activity_home_drawerLayout);
    }

    /** Taps the menu icon and lets the drawer slide open. */
    private void openDrawer() {
        // The menu icon must be visible, so the drawer can only be opened from a screen that shows
        // it.
        assertEquals(View.VISIBLE, view(R.id.act_home_ivDrawerMenu).getVisibility());
        tap(R.id.act_home_ivDrawerMenu);
        slide(true);
    }

    /** Runs the frames of the drawer's slide (each frame's draw pass moves it) until it is open or closed. */
    private void slide(boolean open) {
        // At most 40 frames of 50 ms, which is two seconds of looper time; if the drawer has not
        // reached the wanted state by then, the assertion below fails instead of looping forever.
        for (int i = 0; i < 40 && drawer().isDrawerOpen(GravityCompat.START) != open; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer().computeScroll();
        }
        assertEquals("drawer open", open, drawer().isDrawerOpen(GravityCompat.START));
        settle();
    }

    /** A view of the screen on top (screens below it keep their views, hidden). */
    private View in(int id) {
        // requireView throws if the top screen has no view; the assertion below catches an id that
        // is absent from that view.
        View v = screen().requireView().findViewById(id);
        assertNotNull(v);
        return v;
    }

    private void tapOnTop(int id) {
        later();
        // performClick returns true only when a click listener ran, so a view that is not wired up
        // fails here.
        assertTrue(in(id).performClick());
        settle();
    }

    private String shown(int id) {
        return ((TextView) in(id)).getText().toString();
    }

    private int rows(int listId) {
        RecyclerView list = (RecyclerView) in(listId);
        // Counts the adapter's items, not the visible children, so a filtered list is counted by
        // what it holds.
        return list.getAdapter().getItemCount();
    }

    /** Waits for the app's alert with this message and taps its OK. */
    private void answerAlert(String message) {
        // Waits until the latest dialog is a showing AlertDialog, because a dialog that has been
        // dismissed stays the latest one until another is created.
        waitFor("alert " + message, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // android.R.id.message is the platform's message view inside an AlertDialog.
        assertEquals(message, ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // The positive button is the alert's only dismiss path used here; settle lets any
        // navigation it triggers run.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private void assertSnackbar(int message) {
        String expected = activity.getString(message);
        List<String> texts = new ArrayList<>();
        // Only the last snackbar found counts, so an older one still on screen with other text
        // cannot satisfy the wait.
        waitFor("snackbar " + expected, () -> {
            texts.clear();
            collectSnackbars(activity.getWindow().getDecorView(), texts);
            return !texts.isEmpty() && texts.get(texts.size() - 1).equals(expected);
        });
        // let it time out, so that the next check sees a new one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        texts.clear();
        collectSnackbars(activity.getWindow().getDecorView(), texts);
        // An empty list proves the snackbar has gone, so two checks in a row for the same message
        // each need a new snackbar.
        assertEquals(new ArrayList<String>(), texts);
    }

    private static void collectSnackbars(View view, List<String> texts) {
        // Finds snackbars by the Material library's text id anywhere in the decor view. Unlike
        // collect, it does not skip hidden views, so one that is fading out still counts.
        if (view.getId() == com.google.android.material.R.id.snackbar_text) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectSnackbars(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Lets the 1 s double-tap guards of the screens pass. */
    private void later() {
        // 1100 ms is 100 ms beyond the one-second guard, so a tap right after this is not
        // swallowed as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** A small real PNG in the app's cache dir, as a gallery would hand it over. */
    private File galleryImage() throws Exception {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                // Builds a gradient in which red is x*4 (at most 252) and green is y*5 (at most
                // 235), so neither spills into the next channel; for example x=10, y=2 gives red
                // 40, green 10 and blue 0x40 (64).
                image.setRGB(x, y, (x * 4) << 16 | (y * 5) << 8 | 0x40);
            }
        }
        // nanoTime makes each file name distinct, so two pictures in one test do not overwrite
        // each other.
        File file = new File(activity.getCacheDir(), "gallery_" + System.nanoTime() + ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /**
     * Profile picture sheet -> camera or gallery (answered with the given image) -> the crop step,
     * answered as a crop app does: it writes the picture to the output it was given.
     */
    private void pickPicture(int sheetItem, File image) throws Exception {
        pickPicture(sheetItem, image, true);
    }

    /** Without a crop app on the device, the crop can't start. */
    private void pickPicture(int sheetItem, File image, boolean cropApp) throws Exception {
        // Both permissions are granted first, so the sheet goes straight on to start the camera or
        // the gallery.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Works on both profile page one and the edit screen by taking whichever picture view the
        // window holds.
        View pictureArea = activity.findViewById(R.id.frag_profile_page_one_llProfilePic) != null
                ? activity.findViewById(R.id.frag_profile_page_one_llProfilePic)
                : activity.findViewById(R.id.frag_edit_profile_ivProfilePicture);
        assertTrue(pictureArea.performClick());
        settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.findViewById(sheetItem).performClick());
        settle();
        ShadowActivity shadow = shadowOf(activity);
        // The sheet item starts either camera capture or a document picker for a result; the
        // branch below answers each one the way that app would.
        Intent source = shadow.getNextStartedActivityForResult().intent;
        byte[] bytes = Files.readAllBytes(image.toPath());
        // With checks on, Robolectric fails to start any activity it can't resolve, so the crop
        // intent fails as it would on a device with no crop app.
        shadowOf(activity.getApplication()).checkActivities(!cropApp);
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(source.getAction())) {
            Uri output = source.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // A camera returns no data, only the file it was told to fill, so the bytes go to
            // EXTRA_OUTPUT and the result intent is empty.
            write(output, bytes);
            shadow.receiveResult(source, Activity.RESULT_OK, new Intent());
        } else {
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, source.getAction());
            // A gallery answer carries the chosen file's Uri as its data.
            shadow.receiveResult(source, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        }
        settle();
        if (!cropApp) {
            // Checks are turned off again so later starts in the test are not refused.
            shadowOf(activity.getApplication()).checkActivities(false);
            return;
        }
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertNotNull("crop started", crop);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop output gets the original bytes unchanged, which is what lets a test compare the
        // uploaded picture with the source file.
        write(crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), bytes);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        settle();
    }

    private static byte[] download(String url) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream; with a 4096-byte buffer it never returns 0
            // here, so the loop stops only at the end.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    /** Writes through the app's file provider, as the camera or crop app does. */
    private void write(Uri uri, byte[] bytes) throws Exception {
        // The Uri comes from the app's own intent, so it resolves through the app's content
        // resolver, just as an outside camera or crop app would write to it.
        OutputStream out = activity.getContentResolver().openOutputStream(uri);
        out.write(bytes);
        try {
            out.close();
        } catch (RuntimeException e) {
            // Robolectric cannot release the descriptor on Java 17 without --add-opens; the bytes are written
        }
    }

    /** Birthday field -> date picker -> OK (month 0-based). */
    private void pickBirthday(int year, int month, int day) {
        // The birthday field must be on screen, so this works only on profile page one.
        tap(R.id.frag_profile_page_one_tvBirthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Moves the picker to the date, and the OK button then hands that date to the app's
        // date-set listener.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Opens a picker from its field, waits for the row and taps it. */
    private void pick(int field, String row) {
        tap(field);
        // The rows may arrive from the server, so the pick waits until a shown text matches before
        // tapping.
        waitFor("row " + row, () -> find(row) != null);
        clickText(row);
    }

    private void clickText(String text) {
        // Waits out the double-tap guard first, since these taps often follow another tap closely.
        later();
        // Fails with a NullPointerException if no shown TextView has this text.
        assertTrue(find(text).performClick());
        settle();
    }

    /** The shown TextView with exactly this text, in the activity's window. */
    private TextView find(String text) {
        List<TextView> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), text, found);
        // Returns null when nothing matches, which the waitFor conditions rely on. Otherwise it
        // returns the last match in depth-first order, which is the one added latest in the view
        // tree.
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    private static void collect(View view, String text, List<TextView> found) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so text on hidden
        // screens never matches.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The whole text must be equal, case included; a partial match is not found.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }
}
