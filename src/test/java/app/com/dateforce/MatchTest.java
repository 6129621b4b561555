/*
 * Tests the match filters and the live random match. The app user is driven through the filters
 * screen and the live chat screen, while each partner is made and played only through api() and
 * qb() calls. Pushes the backend recorded are found with pushTo and handed to the app's messaging
 * service by deliver. The overridden waitFor and settle move the main looper's clock on in 50 ms
 * steps instead of only idling, because frames are paused and run only as time passes; longer
 * timers, such as the two-minute chat timer, are driven with later(). Partners made by livePartner
 * are set offline after each test.
 */
package app.com.dateforce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import app.com.dateforce.fragment.FiltersFragment;
import app.com.dateforce.fragment.HomeContainerFragment;
import app.com.dateforce.fragment.PrivateLiveChatFragment;
import app.com.dateforce.service.MyFirebaseMessagingService;
import app.com.dateforce.utility.Preference;
import backend.Json;
import backend.Push;

import com.google.firebase.messaging.RemoteMessage;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Match filters and the live random match; the partner plays through the backend and chat APIs. */
public class MatchTest extends JobTest {

    /** Tokens of the partners made by a test: they leave the live chat afterwards. */
    private final List<String> partners = new ArrayList<>();

    /**
     * The live chat's search spinner animates for ever, and a host that draws each frame as soon as
     * it is asked for is then never idle: frames here wait for the clock, which the waits move on.
     */
    @Before
    public void framesFollowTheClock() {
        // A paused Choreographer runs a frame only once the looper clock reaches it, so the
        // endless animation no longer keeps the looper busy.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void partnersGoOffline() {
        // The backend lives for the whole class, so a partner left live here would be matched by a
        // later test's search.
        for (String token : partners) {
            api("updateIsLiveInChat", token, "isLiveInChat", "false");
        }
    }

    @Override
    protected void waitFor(String what, BooleanSupplier condition) {
        // Each poll first moves the clock on 50 ms, so paused frames and delayed posts fire while
        // the test waits.
        super.waitFor(what, () -> {
            later(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    @Override
    protected void settle() {
        // Replaces the base settle: eight steps of 50 ms of looper time with 25 ms of real sleep
        // each, 400 ms of looper time in all.
        for (int i = 0; i < 8; i++) {
            later(Duration.ofMillis(50));
            sleep(25);
        }
    }

    @Test
    public void filtersArePickedAndSavedWithTheSearch() {
        newUser("fay", true);
        signIn("fay");
        waitForScreen(HomeContainerFragment.class);
        openFilters();
        // Tapping State before any country is picked is refused with a snackbar.
        tap(R.id.frag_filters_tvState);
        assertEquals(activity.getString(R.string.alert_select_country), snackbar());

        tap(R.id.frag_filters_tvGenderFemale);
        assertTrue(view(R.id.frag_filters_tvGenderFemale).isSelected());
        // The bar is dragged to tick 10; the asserted label shows the minimum age then reads 18.
        drag(10);
        assertEquals("18", text(R.id.frag_filters_tvMinAge));
        // The second drag, to tick 40, must move the other thumb, since the maximum label is
        // asserted to read 40.
        drag(40);
        assertEquals("40", text(R.id.frag_filters_tvMaxAge));
        pick(R.id.frag_filters_tvRace, "Asian");
        pick(R.id.frag_filters_tvPersonality, "Romantic");
        pick(R.id.frag_filters_tvCountry, "Canada");
        pick(R.id.frag_filters_tvState, "Quebec");
        // Another country takes back the state picked for the first one.
        pick(R.id.frag_filters_tvCountry, "India");
        // The state label falls back to its title text after the country changes.
        assertEquals(activity.getString(R.string.state_list_title), text(R.id.frag_filters_tvState));
        pick(R.id.frag_filters_tvState, "Karnataka");
        tap(R.id.frag_filters_tvDone);
        waitForScreen(PrivateLiveChatFragment.class);

        // The token the app stored at sign-in, so the filter is read back as this user.
        String token = Preference.getInstance().getApiResponseToken();
        // The filter is sent with the search in the background, so the test polls until the server
        // has data.
        waitFor("filter sent with the search", () -> api("getLastFilterData", token).get("data") != null);
        Map<String, Object> saved = data(api("getLastFilterData", token));
        // All eight fields are joined into one string so a failure shows every value at once:
        // gender, race, personality, countryId, country, state, minimum and maximum age.
        assertEquals("female/Asian/Romantic/c4/India/Karnataka/18/40", saved.get("gender") + "/" + saved.get("race")
                + "/" + saved.get("personalityType") + "/" + saved.get("countryId") + "/" + saved.get("locCountry")
                + "/" + saved.get("locState") + "/" + saved.get("ageLimitMin") + "/" + saved.get("ageLimitMax"));

        // Opened again, the screen shows the filter the server kept.
        tap(R.id.tl_bar_private_live_chat_search_ivBack);
        openFilters();
        // The saved filter comes from the server, so the first field is awaited before the others
        // are read.
        waitFor("saved filter shown", () -> text(R.id.frag_filters_tvRace).equals("Asian"));
        assertEquals("Romantic", text(R.id.frag_filters_tvPersonality));
        assertEquals("Karnataka", text(R.id.frag_filters_tvState));
        assertEquals("40", text(R.id.frag_filters_tvMaxAge));
        assertTrue(view(R.id.frag_filters_tvGenderFemale).isSelected());
    }

    @Test
    public void liveMatchChatTimerAddVimAndLeave() {
        Map<String, Object> me = newUser("abe", true);
        // The partner goes live before abe signs in, so abe's search can find her.
        Map<String, Object> bea = livePartner("bea");
        // The one-argument goLive waits until the chat toolbar shows, which means a match was
        // made.
        goLive("abe");
        assertEquals("bea", text(R.id.tl_bar_private_live_chat_tvUserName));
        // Only the location suffix is checked; the age part depends on the current date.
        assertTrue(text(R.id.tl_bar_private_live_chat_tvAgeLocation).endsWith(" - Karnataka, India"));

        // Bea's own chat session, opened with the chat credentials in her login reply.
        String beaChat = qbSession(bea);
        // The app created the dialog when it matched; it is the first one in bea's list.
        String dialog = dialogOf(beaChat);
        type(R.id.frag_private_chat_etMessage, "Hi bea");
        later(Duration.ofSeconds(1));
        tap(R.id.frag_private_chat_ibSendMessage);
        // Polls bea's message list through the chat API until abe's text shows up there.
        waitFor("message at bea's", () -> qb("GET", "dialogs/" + dialog + "/messages", beaChat, null).toString().contains("Hi bea"));
        // ChatDialogExists, asked by bea about abe, names the dialog once the app has reported the
        // chat to the backend.
        waitFor("chat initiated", () -> api("ChatDialogExists", token(bea), "userId", id(me)).toString().contains(dialog));

        // Both have written: the two-minute timer runs, then the VIM controls show.
        qb("POST", "dialogs/" + dialog + "/messages", beaChat, Map.of("body", "Hello abe", "markable", true));
        // Two rows: abe's message and bea's answer.
        waitFor("bea's answer shown", () -> chatList().getCount() == 2);
        // Thirty seconds into the two-minute timer it should read about one and a half minutes
        // left.
        later(Duration.ofSeconds(30));
        assertTrue(view(R.id.tl_bar_private_live_chat_tvTimer).isShown());
        // The pattern accepts 01 : 20 to 01 : 39, which leaves room for time that passed before
        // the timer started.
        assertTrue(text(R.id.tl_bar_private_live_chat_tvTimer).matches("01 : [2-3]\\d min"));
        assertFalse(view(R.id.tl_bar_private_live_chat_llVimLayout).isShown());
        // 30 + 90 seconds makes the full two minutes, after which the info dialog naming bea and
        // the VIM controls appear.
        later(Duration.ofSeconds(90));
        assertEquals(activity.getString(R.string.msg_chat_button_info, "bea"), dialogMessage());
        assertTrue(view(R.id.tl_bar_private_live_chat_llVimLayout).isShown());

        tap(R.id.tl_bar_private_live_chat_ivAddVim);
        // The confirm button of the add-as-VIM dialog is clicked directly.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_add_as_vim_tvConfirm).performClick());
        waitFor("request sent", () -> activity.getString(R.string.alert_msg_new_vim_request_send, "bea", "bea")
                .equals(dialogMessage()));
        // The backend recorded a vimRequest push to bea.
        assertTrue(pushTo(bea, "vimRequest") != null);

        later(Duration.ofSeconds(1));
        tap(R.id.tl_bar_private_live_chat_ivNextMatch);
        assertEquals(activity.getString(R.string.leave_live_chat_msg, "bea"), dialogMessage());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Leaving the live chat returns the app to the filters.
        waitForScreen(FiltersFragment.class);
        // The backend pushes bea a notice that the match was disconnected.
        waitFor("bea told", () -> pushTo(bea, "randomMatchSearchDisconnected") != null);
        // The count is compared with 0L because the parser gives a Long here; zero means the
        // dialog was deleted.
        waitFor("dialog deleted", () -> qb("GET", "dialogs", beaChat, null).get("total_entries").equals(0L));
    }

    @Test
    public void incomingVimRequestIsAccepted() {
        Map<String, Object> me = newUser("cal", true);
        Map<String, Object> dee = livePartner("dee");
        goLive("cal");

        // The backend records a vimRequest push to cal; nothing reaches the app until deliver()
        // hands it over.
        api("vimRequest/Accept", token(dee), "userId", id(me));
        deliver(pushTo(me, "vimRequest"));
        assertEquals(activity.getString(R.string.alert_msg_new_vim_request, "dee"), dialogMessage());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting leaves the live chat for the filters screen.
        waitForScreen(FiltersFragment.class);
        // The app user's VIM list now holds dee; the check is made on the reply's string form.
        assertTrue(api("vimList", Preference.getInstance().getApiResponseToken()).toString().contains("username=dee"));
        // Accepting pushes vimAccept to dee.
        assertTrue(pushTo(dee, "vimAccept") != null);
    }

    @Test
    public void reportAMessageThenThePartnerLeaves() {
        Map<String, Object> me = newUser("eli", true);
        Map<String, Object> fio = livePartner("fio");
        goLive("eli");
        String fioChat = qbSession(fio);
        String dialog = dialogOf(fioChat);
        // Fio writes first, so the app shows one incoming message.
        qb("POST", "dialogs/" + dialog + "/messages", fioChat, Map.of("body", "Buy my stuff", "markable", true));
        waitFor("fio's message shown", () -> chatList().getCount() == 1);

        StickyListHeadersListView list = view(R.id.fragment_quickblox_chat_slv_messages);
        // getView builds a new row from the adapter rather than taking the one on screen, so its
        // long-click listener comes straight from the adapter.
        View row = chatList().getView(0, null, list);
        // A long press on the incoming bubble opens a bottom sheet.
        assertTrue(row.findViewById(R.id.row_private_chat_llIncomingMsgContainer).performLongClick());
        later(Duration.ofSeconds(1));
        // The second row of that sheet files the report; the test then waits for the confirmation
        // dialog.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btm_sheet_common_tv2).performClick());
        waitFor("report answered", () -> "Thank you. Your report has been sent to our team".equals(dialogMessage()));

        // Fio goes offline first and the push follows, in the order the backend would send them.
        api("updateIsLiveInChat", token(fio), "isLiveInChat", "false");
        deliver(pushTo(me, "randomMatchSearchDisconnected"));
        // The expected text is the partner's name, a space, then the resource text.
        String gone = "fio " + activity.getString(R.string.alert_msg_no_longer_connected);
        assertEquals(gone, dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        // After the notice, another send shows the same notice again, and the message never
        // reaches the chat server.
        type(R.id.frag_private_chat_etMessage, "Are you there?");
        later(Duration.ofSeconds(1));
        tap(R.id.frag_private_chat_ibSendMessage);
        assertEquals(gone, dialogMessage());
        // Read through fio's session, so this shows the message was never sent.
        assertFalse(qb("GET", "dialogs/" + dialog + "/messages", fioChat, null).toString().contains("Are you there?"));
    }

    /** A first visit has no saved filter and no country: the search must still reach the server. */
    @Test
    public void firstSearchByGenderAloneEndsInNoUserFound() {
        newUser("gus", true);
        signIn("gus");
        waitForScreen(HomeContainerFragment.class);
        openFilters();
        tap(R.id.frag_filters_tvGenderFemale);
        tap(R.id.frag_filters_tvDone);
        waitForScreen(PrivateLiveChatFragment.class);
        waitFor("no user found", () -> view(R.id.fragment_live_chat_tvSearch).isShown());
        assertEquals(activity.getString(R.string.no_random_user_found), text(R.id.fragment_private_live_chat_tvMessage));
        assertEquals(activity.getString(R.string.no_random_user_found_msg), dialogMessage());
        // Only gender was picked, and the server stored it as "female".
        assertEquals("female", data(api("getLastFilterData", Preference.getInstance().getApiResponseToken())).get("gender"));
    }

    @Test
    public void privateAccountCannotGoLive() {
        Map<String, Object> me = newUser("hal", true);
        // The account is made private through the API before the app signs in.
        api("makeAccountPrivate", token(me), "isAccountPrivate", "true");
        // Here any showing dialog ends the wait, instead of the chat toolbar.
        goLive("hal", () -> dialogMessage() != null);
        assertEquals("Your account is private. Make it public to go live", dialogMessage());
        // The chat toolbar never appears for a private account.
        assertFalse(view(R.id.fragment_private_live_chat_tbChat).isShown());
    }

    // ------------------------------------------------------------------ helpers

    /** A woman looking for men, with a profile, live on the chat screen (the other side, through the API). */
    private Map<String, Object> livePartner(String name) {
        // Like newUser, but a woman looking for men in Karnataka, India, which the location
        // assertion of the live match test expects.
        api("register", null, "username", name, "emailId", name + "@mail.test", "password", PASSWORD);
        Map<String, Object> login = api("login", null, "emailId", name, "password", PASSWORD);
        api("addProfile", token(login), "gender", "Female", "lookingFor", "Male", "dateOfBirth", "03-10-1995",
                "about", "About " + name, "race", "Asian", "bodyType", "Slim", "personalityType", "Romantic",
                "locCountry", "India", "locState", "Karnataka", "countryId", "c4", "hFeets", "5", "hInches", "4");
        // She is live only in the backend; no app runs for the partner.
        api("updateIsLiveInChat", token(login), "isLiveInChat", "true");
        // Recorded so the @After method sets her offline.
        partners.add(token(login));
        return login;
    }

    private void goLive(String name) {
        // The chat toolbar showing is the sign of a successful match.
        goLive(name, () -> view(R.id.fragment_private_live_chat_tbChat).isShown());
    }

    /** Signs in, opens the filters, turns the default filter on and taps Done; waits for the outcome. */
    private void goLive(String name, BooleanSupplier outcome) {
        signIn(name);
        waitForScreen(HomeContainerFragment.class);
        openFilters();
        // Clicked directly, without tap()'s one-second wait, then settled.
        view(R.id.frag_filters_chkbxUseDefaultFilter).performClick();
        settle();
        // The default filter is stored as on, the overlay shows and the gender buttons are
        // disabled.
        assertTrue(Preference.getInstance().isDefaultFilterOn());
        assertTrue(view(R.id.frag_filters_ivFilterTransparentView).isShown());
        assertFalse(view(R.id.frag_filters_tvGenderMale).isEnabled());
        tap(R.id.frag_filters_tvDone);
        waitForScreen(PrivateLiveChatFragment.class);
        waitFor("live chat", outcome);
    }

    /** Opens the match filters from the drawer, as a user does, and waits for its lists. */
    private void openFilters() {
        // Opens the drawer, then its Daily Matches entry.
        tap(R.id.act_home_ivDrawerMenu);
        tap(R.id.layout_nav_drawer_tvDailyMatches);
        waitForScreen(FiltersFragment.class);
        // Waits until the latest dialog, if there is one, is no longer showing, by which time the
        // filter lists have loaded.
        waitFor("filter lists", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Opens a picker from the filters and taps the row with that text. */
    private void pick(int field, String row) {
        // Opens the picker; the row is searched by its exact text from the activity's root view
        // down.
        tap(field);
        waitFor("row " + row, () -> find(activity.getWindow().getDecorView(), row) != null);
        assertTrue(find(activity.getWindow().getDecorView(), row).performClick());
        // Picking a row returns to the filters screen.
        waitForScreen(FiltersFragment.class);
    }

    /** Drags the nearer thumb of the age bar to that age (ticks 0 to 100, thumbs 10 dp wide). */
    private void drag(int age) {
        View bar = view(R.id.frag_filters_rangeSeekBarAge);
        // The 10 dp thumb width in pixels, using the screen density.
        float thumb = 10 * bar.getResources().getDisplayMetrics().density;
        // The track starts after the left padding and one thumb width.
        float left = bar.getPaddingLeft() + thumb;
        // Linear position along the track; with width 1000, no padding and a 10 px thumb, left is
        // 10 and age 40 gives x = 10 + 980 × 40 / 100 = 402.
        float x = left + (bar.getWidth() - bar.getPaddingRight() - thumb - left) * age / 100f;
        // The vertical centre of the bar.
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // DOWN then UP at the same point and time, with no MOVE in between: a single tap at that
        // position.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
            bar.dispatchTouchEvent(e);
            // Each event goes back to the pool once dispatched.
            e.recycle();
        }
        settle();
    }

    private void later(Duration time) {
        // Moves the looper clock on by that much and runs everything that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    private ListAdapter chatList() {
        StickyListHeadersListView list = view(R.id.fragment_quickblox_chat_slv_messages);
        // Before the first message the list may have no adapter; an empty one makes getCount()
        // read 0 instead of throwing.
        return list.getAdapter() == null ? new android.widget.ArrayAdapter<>(activity, 0) : (ListAdapter) list.getAdapter();
    }

    private String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a showing dialog counts; a dialog without the standard message view also gives
        // null.
        TextView tv = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
        return tv == null ? null : tv.getText().toString();
    }

    private String snackbar() {
        // Returns null when no snackbar is shown.
        TextView tv = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return tv == null ? null : tv.getText().toString();
    }

    private static TextView find(View v, String text) {
        // Subtrees that are not visible are skipped, so a hidden view with the same text is never
        // returned.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // An exact match on the whole text; the search is depth-first, and the first hit in child
        // order wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        // The loop condition tests for ViewGroup, so a plain view has no children to visit.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The last push of that type the backend sent the user (null if none). */
    private static Push pushTo(Map<String, Object> user, String type) {
        // Every match overwrites the last one, so the latest push of that type wins.
        Push found = null;
        for (Push p : backend.pushes()) {
            // Each push keeps a JSON string under "data", parsed here to read its "type"; user ids
            // are compared as strings.
            if (String.valueOf(p.toUserId).equals(id(user)) && p.data.get("data") != null
                    && type.equals(((Map<?, ?>) Json.parse(p.data.get("data"))).get("type"))) {
                found = p;
            }
        }
        return found;
    }

    /** Hands the push to the app as FCM does. */
    private void deliver(Push push) {
        // Fails with a clear message when pushTo found nothing.
        assertTrue("push sent", push != null);
        Bundle bundle = new Bundle();
        // Every data entry is copied into the bundle as a string extra, the form a RemoteMessage
        // reads its data from.
        for (Map.Entry<String, String> e : push.data.entrySet()) {
            bundle.putString(e.getKey(), e.getValue());
        }
        // A new service instance is built and created for each delivery, and onMessageReceived is
        // called on it directly.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
        settle();
    }

    /** The chat dialog the app made with this chat user. */
    private static String dialogOf(String chatToken) {
        // The first item in the user's dialog list; an empty list throws here.
        return (String) ((Map<?, ?>) ((List<?>) qb("GET", "dialogs", chatToken, null).get("items")).get(0)).get("id");
    }

    private static String qbSession(Map<String, Object> login) {
        // The chat login and password come from the data of the backend's login reply.
        return (String) qb("POST", "session", null, Map.of("login", data(login).get("quickBloxLogin"),
                "password", data(login).get("quickBloxPassword"))).get("token");
    }
}
