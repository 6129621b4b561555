package app.com.dateforce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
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
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MatchTest extends JobTest {

    /** Tokens of the partners made by a test: they leave the live chat afterwards. */
    private final List<String> partners = new ArrayList<>();

    @org.junit.Before
    public void logs() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    @After
    public void partnersGoOffline() {
        for (String token : partners) {
            api("updateIsLiveInChat", token, "isLiveInChat", "false");
        }
    }

    @Test
    public void filtersArePickedAndSavedWithTheSearch() {
        newUser("fay", true);
        signIn("fay");
        waitForScreen(HomeContainerFragment.class);
        openFilters();
        tap(R.id.frag_filters_tvState);
        assertEquals(activity.getString(R.string.alert_select_country), snackbar());

        tap(R.id.frag_filters_tvGenderFemale);
        assertTrue(view(R.id.frag_filters_tvGenderFemale).isSelected());
        pick(R.id.frag_filters_tvRace, "Asian");
        pick(R.id.frag_filters_tvPersonality, "Romantic");
        pick(R.id.frag_filters_tvCountry, "India");
        pick(R.id.frag_filters_tvState, "Karnataka");
        assertEquals("Karnataka", text(R.id.frag_filters_tvState));
        tap(R.id.frag_filters_tvDone);
        waitForScreen(PrivateLiveChatFragment.class);
        String token = Preference.getInstance().getApiResponseToken();
        waitFor("filter saved", () -> api("getLastFilterData", token).get("data") != null);
        Map<String, Object> saved = data(api("getLastFilterData", token));
        assertEquals("female", saved.get("gender"));
        assertEquals("Asian", saved.get("race"));
        assertEquals("Romantic", saved.get("personalityType"));
        assertEquals("c4", saved.get("countryId"));
        assertEquals("Karnataka", saved.get("locState"));
        assertEquals(18L, ((Number) saved.get("ageLimitMin")).longValue());

        // Opened again, the screen shows the filter the server kept.
        tap(R.id.tl_bar_private_live_chat_search_ivBack);
        openFilters();
        waitFor("saved filter shown", () -> text(R.id.frag_filters_tvRace).equals("Asian"));
        assertEquals("Romantic", text(R.id.frag_filters_tvPersonality));
        assertEquals("India", text(R.id.frag_filters_tvCountry));
        assertTrue(view(R.id.frag_filters_tvGenderFemale).isSelected());
    }


    @Test
    public void liveMatchChatTimerAddVimAndLeave() {
        Map<String, Object> me = newUser("abe", true);
        Map<String, Object> bea = livePartner("bea");
        goLive("abe");
        waitFor("chat with bea", () -> view(R.id.fragment_private_live_chat_tbChat).getVisibility() == View.VISIBLE);
        assertEquals("bea", text(R.id.tl_bar_private_live_chat_tvUserName));
        assertTrue(text(R.id.tl_bar_private_live_chat_tvAgeLocation).endsWith(" - Karnataka, India"));

        String beaQb = qbSession(bea);
        String dialog = (String) ((Map<?, ?>) ((List<?>) qb("GET", "dialogs", beaQb, null).get("items")).get(0)).get("id");
        type(R.id.frag_private_chat_etMessage, "Hi bea");
        later(1);
        tap(R.id.frag_private_chat_ibSendMessage);
        waitFor("message at bea's", () -> qb("GET", "dialogs/" + dialog + "/messages", beaQb, null).toString().contains("Hi bea"));
        waitFor("chat initiated", () -> api("ChatDialogExists", token(bea), "userId", id(me)).toString().contains(dialog));

        qb("POST", "dialogs/" + dialog + "/messages", beaQb, Map.of("body", "Hello abe", "markable", true));
        waitFor("bea's answer shown", () -> chatList().getCount() == 2);
        later(30);
        assertTrue(view(R.id.tl_bar_private_live_chat_tvTimer).isShown());
        assertTrue(text(R.id.tl_bar_private_live_chat_tvTimer).startsWith("01 : 3"));
        assertFalse(view(R.id.tl_bar_private_live_chat_llVimLayout).isShown());
        later(91);
        assertEquals(activity.getString(R.string.msg_chat_button_info, "bea"), dialogMessage());
        assertTrue(view(R.id.tl_bar_private_live_chat_llVimLayout).isShown());

        tap(R.id.tl_bar_private_live_chat_ivAddVim);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_add_as_vim_tvConfirm).performClick());
        waitFor("request sent", () -> activity.getString(R.string.alert_msg_new_vim_request_send, "bea", "bea").equals(dialogMessage()));
        assertTrue(pushTo(bea, "vimRequest") != null);

        later(1);
        tap(R.id.tl_bar_private_live_chat_ivNextMatch);
        assertEquals(activity.getString(R.string.leave_live_chat_msg, "bea"), dialogMessage());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForScreen(FiltersFragment.class);
        waitFor("bea told", () -> pushTo(bea, "randomMatchSearchDisconnected") != null);
        waitFor("dialog deleted", () -> qb("GET", "dialogs", beaQb, null).get("total_entries").equals(0L));
    }

    @Test
    public void incomingVimRequestAcceptedFromTheLiveChat() {
        Map<String, Object> me = newUser("cal", true);
        Map<String, Object> dee = livePartner("dee");
        goLive("cal");
        waitFor("chat with dee", () -> view(R.id.fragment_private_live_chat_tbChat).getVisibility() == View.VISIBLE);

        api("vimRequest/Accept", token(dee), "userId", id(me));
        deliver(pushTo(me, "vimRequest"));
        assertEquals(activity.getString(R.string.alert_msg_new_vim_request, "dee"), dialogMessage());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForScreen(FiltersFragment.class);
        String token = Preference.getInstance().getApiResponseToken();
        assertTrue(api("vimList", token).toString().contains("username=dee"));
        assertTrue(pushTo(dee, "vimAccept") != null);
    }

    // ------------------------------------------------------------------ helpers

    /** A woman looking for men, with a profile, live on the chat screen (the other side, through the API). */
    private Map<String, Object> livePartner(String name) {
        api("register", null, "username", name, "emailId", name + "@mail.test", "password", PASSWORD);
        Map<String, Object> login = api("login", null, "emailId", name, "password", PASSWORD);
        api("addProfile", token(login), "gender", "Female", "lookingFor", "Male", "dateOfBirth", "03-10-1995",
                "about", "About " + name, "race", "Asian", "bodyType", "Slim", "personalityType", "Romantic",
                "locCountry", "India", "locState", "Karnataka", "countryId", "c4", "hFeets", "5", "hInches", "4");
        api("updateIsLiveInChat", token(login), "isLiveInChat", "true");
        partners.add(token(login));
        return login;
    }

    /** Signs in, turns the default filter on and taps Done: the live chat searches. */
    private void goLive(String name) {
        signIn(name);
        waitForScreen(HomeContainerFragment.class);
        openFilters();
        view(R.id.frag_filters_chkbxUseDefaultFilter).performClick();
        settle();
        assertTrue(view(R.id.frag_filters_ivFilterTransparentView).isShown());
        assertFalse(view(R.id.frag_filters_tvGenderMale).isEnabled());
        tap(R.id.frag_filters_tvDone);
        waitForScreen(PrivateLiveChatFragment.class);
    }

    /** Lets the main looper's clock run on (timers, delayed retries, the screens' double-tap guard). */
    private void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        settle();
    }

    private ListAdapter chatList() {
        StickyListHeadersListView list = view(R.id.fragment_quickblox_chat_slv_messages);
        return list.getAdapter() == null ? new android.widget.ArrayAdapter<>(activity, 0) : (ListAdapter) list.getAdapter();
    }

    private String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView tv = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
        return tv == null ? null : tv.getText().toString();
    }

    /** The last push of that type the backend sent the user (null if none). */
    private static Push pushTo(Map<String, Object> user, String type) {
        Push found = null;
        for (Push p : backend.pushes()) {
            if (String.valueOf(p.toUserId).equals(id(user)) && p.data.get("data") != null
                    && type.equals(((Map<?, ?>) Json.parse(p.data.get("data"))).get("type"))) {
                found = p;
            }
        }
        return found;
    }

    /** Hands the push to the app as FCM does. */
    private void deliver(Push push) {
        assertTrue("push sent", push != null);
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> e : push.data.entrySet()) {
            bundle.putString(e.getKey(), e.getValue());
        }
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
        settle();
    }

    private static String qbSession(Map<String, Object> login) {
        return (String) qb("POST", "session", null, Map.of("login", data(login).get("quickBloxLogin"),
                "password", data(login).get("quickBloxPassword"))).get("token");
    }

    /** Calls the QuickBlox replacement as the other user's chat client does. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> qb(String method, String path, String token, Object body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + "qb/" + path).openConnection();
            c.setRequestMethod(method);
            if (token != null) {
                c.setRequestProperty("QB-Token", token);
            }
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(Json.write(body).getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return (Map<String, Object>) Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String token(Map<String, Object> login) {
        return (String) login.get("token");
    }

    private static String id(Map<String, Object> login) {
        return (String) data(login).get("userId");
    }

    /** Opens the match filters from the drawer, as a user does, and waits for its lists. */
    private void openFilters() {
        tap(R.id.act_home_ivDrawerMenu);
        tap(R.id.layout_nav_drawer_tvDailyMatches);
        waitForScreen(FiltersFragment.class);
        waitFor("filter lists", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Opens a picker from the filters and taps the row with that text. */
    private void pick(int field, String row) {
        tap(field);
        waitFor("row " + row, () -> find(activity.getWindow().getDecorView(), row) != null);
        assertTrue(find(activity.getWindow().getDecorView(), row).performClick());
        waitForScreen(FiltersFragment.class);
    }

    private static TextView find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String snackbar() {
        TextView tv = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return tv == null ? null : tv.getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> data(Map<String, Object> reply) {
        return (Map<String, Object>) reply.get("data");
    }
}
