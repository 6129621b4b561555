/*
 * Robolectric tests that drive HomeActivity through its drawer screens (notifications, settings,
 * change password, account deletion, account privacy and subscription) against the test backend.
 * Each test creates users and server state with api(...) calls, signs in, taps views, and checks
 * what is shown against what the server returns or records. The activity and controller fields are
 * shared by every helper, and relaunch() replaces both, so later lookups reach the new activity.
 * The helpers at the end find list rows, the latest alert, the visible snackbar and posted
 * notifications. The billing stub's paid flag is per test and is reset to unpaid after each one.
 */
package app.com.dateforce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.com.dateforce.activity.HomeActivity;
import app.com.dateforce.fragment.AccountPrivacyFragment;
import app.com.dateforce.fragment.CMSPagesContentFragment;
import app.com.dateforce.fragment.ChangePasswordFragment;
import app.com.dateforce.fragment.GetFAQListFragment;
import app.com.dateforce.fragment.HomeContainerFragment;
import app.com.dateforce.fragment.NotificationFragment;
import app.com.dateforce.fragment.PrivateChatFragment;
import app.com.dateforce.fragment.SettingsFragment;
import app.com.dateforce.fragment.SignInFragment;
import app.com.dateforce.fragment.SubscriptionFragment;
import app.com.dateforce.service.MyFirebaseMessagingService;
import app.com.dateforce.utility.Preference;
import backend.Account;
import backend.Json;
import backend.Push;

import com.android.billingclient.api.BillingForTests;
import com.google.firebase.messaging.RemoteMessage;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Notifications, push messages, settings, account privacy and subscription. */
public class SettingsTest extends JobTest {

    /**
     * Runs after every test so a test that switched billing to paid cannot leave later tests
     * seeing paid purchases.
     */
    @After
    public void unpaid() {
        BillingForTests.setPaid(false);
    }

    // ---- notifications

    @Test
    public void notificationsPageAndAnswerVimRequests() {
        newUser("nora", true);
        newUser("nbob", true);
        signIn("nora");
        openFromDrawer(R.id.layout_nav_drawer_tvNotifications);
        waitForScreen(NotificationFragment.class);
        // The empty label is checked before any request exists, so the screen is known to fetch
        // from the server when it is reopened below.
        waitFor("no notifications yet", () -> view(R.id.frag_notification_tvNoDataFound).isShown());

        // 11 answers to nora's requests, then three requests to her: 14, newest first, 10 a page.
        for (int i = 0; i < 11; i++) {
            // Each pass adds one row to nora's list by the count above, so 11 passes plus the
            // three requests make 14 rows, loaded as a page of 10 and then a page of 4.
            api("vimRequest/Accept", token("nora"), "userId", id("nbob"), "chatDialogId", "", "notificationId", "");
            api("vimRequest/Reject", token("nbob"), "userId", id("nora"), "chatDialogId", "", "notificationId", "");
        }
        for (String name : new String[]{"ncat", "ndan", "neve"}) {
            newUser(name, true);
            // These three are created last, so their requests are the newest rows and neve, the
            // last one, is row 0.
            api("vimRequest/Accept", token(name), "userId", id("nora"), "chatDialogId", "dlg-" + name, "notificationId", "");
        }
        // The screen is reopened so it fetches again; the earlier open had only the empty state.
        openFromDrawer(R.id.layout_nav_drawer_tvNotifications);
        waitForScreen(NotificationFragment.class);
        RecyclerView list = view(R.id.frag_notification_rvNotification);
        // Only one page is loaded until the list is scrolled to its end.
        waitFor("first page", () -> list.getAdapter().getItemCount() == 10);
        assertEquals("neve wants to add you as a VIM", rowText(list, 0, R.id.row_notification_vim_req_tvMessage));
        // Scrolling to index 9, the last loaded row, loads the second page: 10 + 4 = 14.
        list.scrollToPosition(9);
        waitFor("last page", () -> list.getAdapter().getItemCount() == 14);
        assertEquals("nbob rejected your VIM request", rowText(list, 13, R.id.row_notification_vim_msg_tvMessage));
        // After settling, a second page load must not fetch or append another page, so the count
        // has to stay at 14.
        settle();
        assertEquals("no page after the last", 14, list.getAdapter().getItemCount());

        // neve left meanwhile: the server's message shows and nothing changes.
        api("deleteMyAccount", token("neve"));
        tapRow(list, 0, R.id.row_notification_vim_req_tvAccept);
        // The server's error text is shown in an alert, and the list is left as it was.
        assertEquals("User not found", alertMessage());
        clickAlert(DialogInterface.BUTTON_POSITIVE);

        // The list reloads from its first page, without neve's request.
        tapRow(list, 1, R.id.row_notification_vim_req_tvReject);
        // Row 1 is ndan's request because neve's row still sits at 0. Rejecting it turns it into a
        // message row at 0. The count of 10 shows that only the first page was loaded again.
        waitFor("rejected", () -> "You rejected ndan's VIM request".equals(rowText(list, 0, R.id.row_notification_vim_msg_tvMessage)));
        assertEquals(10, list.getAdapter().getItemCount());
        tapRow(list, 1, R.id.row_notification_vim_req_tvAccept);
        waitFor("accepted", () -> "You accepted ncat's VIM request".equals(rowText(list, 1, R.id.row_notification_vim_msg_tvMessage)));
        // Uses the token the app stored, so it reads the signed-in user's VIMs. Exactly one VIM,
        // ncat, shows that the accept reached the server and the reject added none.
        List<?> vims = (List<?>) data(api("vimList", Preference.getInstance().getApiResponseToken())).get("records");
        assertEquals(1, vims.size());
        assertEquals("ncat", ((Map<?, ?>) vims.get(0)).get("username"));
    }

    // ---- push messages

    @Test
    public void pushesShowNotificationsThatOpenTheirScreens() {
        // Four users, so pia can receive pushes of every kind checked below.
        for (String name : new String[]{"pia", "pete", "pam", "pol"}) {
            newUser(name, true);
        }
        // Together these calls queue pia's pushes for an accepted request, a rejected one, pol's
        // request, pete's post and pam's random match. The chat push is added separately.
        api("vimRequest/Accept", token("pia"), "userId", id("pete"), "chatDialogId", "", "notificationId", "");
        api("vimRequest/Accept", token("pete"), "userId", id("pia"), "chatDialogId", "", "notificationId", "");
        api("vimRequest/Accept", token("pia"), "userId", id("pam"), "chatDialogId", "", "notificationId", "");
        api("vimRequest/Reject", token("pam"), "userId", id("pia"), "chatDialogId", "", "notificationId", "");
        api("vimRequest/Accept", token("pol"), "userId", id("pia"), "chatDialogId", "", "notificationId", "");
        api("addPosts", token("pete"), "description", "Sunny day");
        api("updateIsLiveInChat", token("pia"), "isLiveInChat", "true");
        api("randomMatchSearch", token("pam"), "isDefaultFilterOn", "false");
        sendChatPush("pete", "pia", "Hi Pia"); // right after the random match: one service gets both
        signIn("pia");
        waitForScreen(HomeContainerFragment.class);

        // A bare service instance. Notifications it posts reach the shadow NotificationManager
        // that notifications() reads.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        for (Push push : backend.pushes()) {
            // Only pushes addressed to pia are delivered, as if her device had received them.
            if (push.toUserId == account("pia").id) {
                service.onMessageReceived(remoteMessage(push.data));
                sleep(5); // the notification's intent is told apart by the time it was made
            }
        }
        Map<String, Notification> shown = notifications();
        // The keys are printed on failure. Notifications with the same text share one key, so six
        // means six distinct texts.
        assertEquals(shown.keySet().toString(), 6, shown.size());
        assertEquals("pete", title(shown.get("pete accepted your VIM request")));
        assertEquals("pam", title(shown.get("pam rejected your VIM request")));
        assertEquals("pol", title(shown.get("pol wants to add you as a VIM")));
        assertEquals("pete", title(shown.get("pete added a new post")));
        assertEquals("pete", title(shown.get("Hi Pia")));
        // A random-match push gets a fixed title, not the sender's name.
        assertEquals("Congratulations", title(shown.get("You have a new match: pam")));
        assertNull("a random match opens nothing", shown.get("You have a new match: pam").contentIntent);

        // Each open() rebuilds HomeActivity from the notification's intent. A chat push leads to
        // the chat with its sender, a VIM request to the notification list, and a post to the home
        // screen.
        open(shown.get("Hi Pia"));
        waitForScreen(PrivateChatFragment.class);
        assertEquals("pete", text(R.id.tl_bar_private_chat_tvUserName));
        open(shown.get("pol wants to add you as a VIM"));
        waitForScreen(NotificationFragment.class);
        open(shown.get("pete added a new post"));
        waitForScreen(HomeContainerFragment.class);
    }

    // ---- settings

    @Test
    public void settingsSwitchesFaqAndPages() {
        newUser("sam", true);
        signIn("sam");
        openFromDrawer(R.id.layout_nav_drawer_tvSettings);
        waitForScreen(SettingsFragment.class);
        SwitchCompat vimAlerts = view(R.id.fragment_settings_switchNewVIM);
        // The switch starts from the server's setting. Clicking it must turn the setting off on
        // the server, read back with the app's token.
        waitFor("VIM alerts on, as on the server", vimAlerts::isChecked);
        vimAlerts.performClick();
        waitFor("VIM alerts off on the server", () -> !(Boolean) settingsData().get("allowVimAlerts"));
        ((SwitchCompat) view(R.id.fragment_settings_switchDailyMatches)).performClick();

        // The FAQ list is compared with the server's list, fetched in one page of up to 100 so it
        // holds every FAQ the screen may show.
        tap(R.id.frag_settings_tvFAQs);
        waitForScreen(GetFAQListFragment.class);
        RecyclerView faqs = view(R.id.frag_faq_list_recVwFAQList);
        List<?> expected = (List<?>) data(api("gettingfaqs", token("sam"), "page", "1", "pageSize", "100")).get("faqlisting");
        waitFor("FAQs", () -> faqs.getAdapter().getItemCount() == expected.size());
        assertEquals(((Map<?, ?>) expected.get(0)).get("question"), rowText(faqs, 0, R.id.row_faq_list_tvFaqQuestion));
        assertEquals(((Map<?, ?>) expected.get(0)).get("answer"), rowText(faqs, 0, R.id.row_faq_list_tvFaqAnswer));
        tap(R.id.tl_bar_common_ivBack);
        waitForScreen(SettingsFragment.class);

        // Fetched without a token; one call returns all three pages under the keys below.
        Map<?, ?> cms = data(api("getCmsPages", null));
        // rows and keys are parallel arrays: index i pairs a settings row with its page entry.
        int[] rows = {R.id.frag_settings_tvTermsNConditions, R.id.frag_settings_tvPrivacyPolicy, R.id.frag_settings_tvAboutUs};
        String[] keys = {"tac", "policy", "aboutUs"};
        for (int i = 0; i < rows.length; i++) {
            Map<?, ?> page = (Map<?, ?>) cms.get(keys[i]);
            tap(rows[i]);
            waitForScreen(CMSPagesContentFragment.class);
            assertEquals(page.get("title"), text(R.id.tl_bar_webview_content_common_tvTitle));
            WebView content = view(R.id.frag_cms_pages_content_wvPageContent);
            String html = shadowOf(content).getLastLoadData().data;
            // Tags are stripped from the server content before the check. For example
            // "<p>Hello</p>" only requires "Hello" to appear somewhere in the data the WebView
            // loaded.
            assertTrue(html, html.contains(((String) page.get("content")).replaceAll("<[^>]+>", "")));
            tap(R.id.tl_bar_webview_content_common_ivClose);
            waitForScreen(SettingsFragment.class);
        }

        // The switch as this device last left it is on, the server's setting is off.
        Preference.getInstance().setSettingsNewVIMToggle(true);
        // The local toggle was just set on while the server has it off. Reopening must show the
        // server's value once its request is answered.
        openFromDrawer(R.id.layout_nav_drawer_tvSettings);
        waitForScreen(SettingsFragment.class);
        waitForProgress();
        assertFalse("reopened with the server's setting", ((SwitchCompat) view(R.id.fragment_settings_switchNewVIM)).isChecked());
        // These two reflect what is stored for this device, not the toggle set above.
        assertTrue("Daily matches stored on", ((SwitchCompat) view(R.id.fragment_settings_switchDailyMatches)).isChecked());
        assertFalse("New messages stored off", ((SwitchCompat) view(R.id.fragment_settings_switchNewMessage)).isChecked());
    }

    @Test
    public void changePasswordChecksFieldsThenTheServer() {
        newUser("cara", true);
        signIn("cara");
        openFromDrawer(R.id.layout_nav_drawer_tvSettings);
        waitForScreen(SettingsFragment.class);
        tap(R.id.frag_settings_tvChangePassword);
        waitForScreen(ChangePasswordFragment.class);
        // Each case is old, new, confirm, expected snackbar. Each case fills one more field than
        // the case before it, so each check fires in turn. "New Pass#1" holds a space, and
        // "newpass#1" differs from "NewPass#1" only by its lowercase letters.
        String[][] cases = {
                {"", "", "", activity.getString(R.string.alert_enter_old_password)},
                {PASSWORD, "", "", activity.getString(R.string.alert_enter_new_password)},
                {PASSWORD, "New Pass#1", "", activity.getString(R.string.alert_enter_space_not_allowed_in_password)},
                {PASSWORD, "newpass#1", "", activity.getString(R.string.alert_password_regex)},
                {PASSWORD, "NewPass#1", "", activity.getString(R.string.alert_enter_confirm_password)},
                {PASSWORD, "NewPass#1", "newpass#1", activity.getString(R.string.alert_new_n_curr_pass_should_match)},
        };
        // Every case retypes all three fields, so text left over from the case before cannot mask
        // a check.
        for (String[] c : cases) {
            savePasswords(c[0], c[1], c[2]);
            assertEquals(c[1] + "/" + c[2], c[3], snackbar());
        }
        // All fields pass the local checks, so the wrong old password is only found by the server,
        // whose message appears in an alert.
        savePasswords("Wrong#123", "NewPass#1", "NewPass#1");
        assertEquals("Your old password is incorrect", alertMessage());
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        waitForScreen(ChangePasswordFragment.class);

        // On success, OK on the alert returns to settings.
        savePasswords(PASSWORD, "NewPass#1", "NewPass#1");
        assertEquals("Password changed successfully", alertMessage());
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        waitForScreen(SettingsFragment.class);

        // Leaving the screen before its reply is shown: the reply finds the screen gone.
        tap(R.id.frag_settings_tvChangePassword);
        waitForScreen(ChangePasswordFragment.class);
        // The password now is NewPass#1 from the change above; this one changes it to NewPass#2.
        type(R.id.frag_chng_pass_etOldPassword, "NewPass#1");
        type(R.id.frag_chng_pass_etNewPassword, "NewPass#2");
        type(R.id.frag_chng_pass_etConfirmPassword, "NewPass#2");
        // One second of looper time passes before the click, as tapRow also does before its click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(view(R.id.frag_chng_pass_tvSave).performClick());
        // The main looper stays still, so the reply waits while the server takes both changes.
        int status = 0;
        // Polls up to 600 times at 25 ms each, about 15 s, logging in with the new password.
        // Status 1 means the server has taken the change, while the app's reply still waits on the
        // paused main looper.
        for (int i = 0; i < 600 && status != 1; i++) {
            sleep(25);
            status = ((Number) api("login", null, "emailId", "cara", "password", "NewPass#2").get("status")).intValue();
        }
        assertEquals(1, status);
        // Back is pressed before the reply is delivered. settle() then runs the reply with the
        // change-password screen gone, and the settings screen must still be current.
        activity.onBackPressed();
        settle();
        assertTrue(screen() instanceof SettingsFragment);
    }

    @Test
    public void deleteAccountAsksThenSignsOut() {
        newUser("dave", true);
        signIn("dave");
        openFromDrawer(R.id.layout_nav_drawer_tvSettings);
        waitForScreen(SettingsFragment.class);
        tap(R.id.frag_settings_tvDeleteAccount);
        // The first tap only asks; Cancel must leave the server account in place.
        assertEquals(activity.getString(R.string.alert_sure_to_delete_account), alertMessage());
        clickAlert(DialogInterface.BUTTON_NEGATIVE);
        assertNotNull("kept after Cancel", account("dave"));

        tap(R.id.frag_settings_tvDeleteAccount);
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        // Confirming signs out locally, finishes the activity and removes the account on the
        // server.
        waitFor("signed out", () -> !Preference.getInstance().isLoggedIn());
        assertTrue(activity.isFinishing());
        assertTrue(backend.accounts().stream().noneMatch(a -> a.userName.equals("dave")));
        // The activity the app started on its way out is launched and must show sign-in.
        relaunch(shadowOf(activity).getNextStartedActivity());
        waitForScreen(SignInFragment.class);
    }

    // ---- account privacy

    @Test
    public void accountPrivacySwitchReadsAndSetsTheServer() {
        newUser("ivy", true);
        signIn("ivy");
        openFromDrawer(R.id.layout_nav_drawer_tvAccountPrivacy);
        waitForScreen(AccountPrivacyFragment.class);
        // Waits for the status request so the switch shows the server's value, not its default.
        waitForProgress();
        SwitchCompat privacy = view(R.id.frag_acc_privacy_switchMakeAccPrivate);
        assertTrue(privacy.isEnabled());
        assertFalse(privacy.isChecked());
        privacy.performClick();
        // The server reports privacy as the string "true" or "false", not as a boolean.
        waitFor("private on the server", () -> "true".equals(privacyData().get("private")));

        // Reopening reads the state again from the server, so the switch must show private before
        // it is turned back to public.
        openFromDrawer(R.id.layout_nav_drawer_tvAccountPrivacy);
        waitForScreen(AccountPrivacyFragment.class);
        SwitchCompat reopened = view(R.id.frag_acc_privacy_switchMakeAccPrivate);
        waitFor("shown private", reopened::isChecked);
        reopened.performClick();
        waitFor("public on the server", () -> "false".equals(privacyData().get("private")));
    }

    // ---- subscription

    @Test
    public void subscriptionShowsPlansAndAPaidPurchaseReachesTheServer() {
        newUser("sue", true);
        signIn("sue");
        openFromDrawer(R.id.layout_nav_drawer_tvSubscription);
        waitForScreen(SubscriptionFragment.class);
        ViewPager pager = view(R.id.frag_subscription_vpSubscriptionPlan);
        waitFor("plans", () -> pager.getAdapter() != null);
        settle();
        // Three plans are shown; the first page's name, monthly price and extra matches come from
        // its product details.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("DatePlus", text(R.id.fragment_sub_plan1_tvPlanName));
        assertEquals(String.format(activity.getString(R.string.sub_per_month), "5.99", "USD"), text(R.id.fragment_sub_plan1_tvPlanPrice));
        assertEquals(String.format(activity.getString(R.string.desc_extra_match), 25), text(R.id.fragment_sub_plan1_tvExtraMatches));
        assertEquals(activity.getString(R.string.subscription_subscribe), text(R.id.frag_edit_post_tvSubscribe));

        // With billing unpaid the tap records no purchase and the button keeps its subscribe
        // label.
        int before = backend.purchases().size();
        tap(R.id.frag_edit_post_tvSubscribe);
        settle();
        assertEquals("unpaid: nothing sent", before, backend.purchases().size());
        assertEquals(activity.getString(R.string.subscription_subscribe), text(R.id.frag_edit_post_tvSubscribe));

        BillingForTests.setPaid(true);
        // from and to bracket the tap, so the recorded purchase time must be epoch milliseconds
        // between them. A value in seconds would be about 1000 times smaller and fail.
        long from = System.currentTimeMillis();
        tap(R.id.frag_edit_post_tvSubscribe);
        waitFor("subscribed", () -> activity.getString(R.string.subscription_subscribed).equals(text(R.id.frag_edit_post_tvSubscribe)));
        long to = System.currentTimeMillis();
        // Index before is the first purchase recorded after the tap.
        Map<String, String> sent = backend.purchases().get(before);
        assertEquals("app.com.dateforce.monthly", sent.get("productId"));
        long purchaseTime = Long.parseLong(sent.get("purchaseTime"));
        assertTrue("purchase time " + purchaseTime + " in epoch ms", from <= purchaseTime && purchaseTime <= to);
        assertEquals("Hey!, You are now subscribed to our DatePlus Plan.", ShadowToast.getTextOfLatestToast());
        assertTrue(Preference.getInstance().isSubscribed());
        // Once subscribed, the button can no longer be tapped.
        assertFalse(view(R.id.frag_edit_post_tvSubscribe).isClickable());
    }

    @Test
    public void subscribedUserIsAskedBeforeAnotherPlanAndBuysExtraMatches() {
        newUser("sid", true);
        signIn("sid");
        // Billing is paid before the first tap, so the monthly plan is bought at once.
        BillingForTests.setPaid(true);
        openFromDrawer(R.id.layout_nav_drawer_tvSubscription);
        waitForScreen(SubscriptionFragment.class);
        ViewPager pager = view(R.id.frag_subscription_vpSubscriptionPlan);
        waitFor("plans", () -> pager.getAdapter() != null);
        tap(R.id.frag_edit_post_tvSubscribe);
        waitFor("subscribed", () -> activity.getString(R.string.subscription_subscribed).equals(text(R.id.frag_edit_post_tvSubscribe)));

        // The second plan still offers subscribe. Tapping it while subscribed opens an alert
        // naming the current plan, and dismissing it must buy nothing.
        pager.setCurrentItem(1);
        settle();
        assertEquals(activity.getString(R.string.subscription_subscribe), text(R.id.frag_edit_post_tvSubscribe));
        int before = backend.purchases().size();
        tap(R.id.frag_edit_post_tvSubscribe);
        assertEquals(String.format(activity.getString(R.string.msg_plan_already_subscribed),
                activity.getString(R.string.subscription_dateforce_plus)), alertMessage());
        clickAlert(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("dismissed: nothing bought", before, backend.purchases().size());

        // The third page is a one-time purchase, so its button reads purchase and needs no
        // confirmation.
        pager.setCurrentItem(2);
        settle();
        assertEquals(activity.getString(R.string.subscription_purchase), text(R.id.frag_edit_post_tvSubscribe));
        tap(R.id.frag_edit_post_tvSubscribe);
        waitFor("extra matches bought", () -> backend.purchases().size() == before + 1);
        waitFor("toast", () -> "You can now chat with 5 more matches!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("app.com.dateforce.one.time.1.99", backend.purchases().get(before).get("productId"));
        // After both purchases the server reports five extra matches while the monthly
        // subscription stays recorded.
        Map<String, Object> status = api("subscriptionStatus", token("sid"), "userId", id("sid"));
        assertEquals(5, ((Number) status.get("specialMatchSearchAvailable")).intValue());
        assertEquals("app.com.dateforce.monthly", ((Map<?, ?>) status.get("findSubscribe")).get("productId"));
    }

    // ---- helpers

    private void openFromDrawer(int item) {
        // Opens the drawer first, so item must be a view inside the drawer.
        tap(R.id.act_home_ivDrawerMenu);
        tap(item);
    }

    /**
     * Uses the token the app stored, so it reads the settings of whoever the app has signed in.
     */
    private Map<?, ?> settingsData() {
        return data(api("getNotificationSettings", Preference.getInstance().getApiResponseToken()));
    }

    private Map<?, ?> privacyData() {
        return data(api("accountPrivacyStatus", Preference.getInstance().getApiResponseToken()));
    }

    /** The row at that position, scrolled into view. */
    private View row(RecyclerView list, int position) {
        // Scrolls first and lets 50 ms of looper time pass so the row is laid out. If it is not,
        // the holder is null and the assertion fails with the position.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " shown", holder);
        return holder.itemView;
    }

    private String rowText(RecyclerView list, int position, int id) {
        TextView view = row(list, position).findViewById(id);
        // Returns null when the row lacks that view, for example a message row asked for a request
        // row's text.
        return view == null ? null : view.getText().toString();
    }

    private void tapRow(RecyclerView list, int position, int id) {
        View target = row(list, position).findViewById(id);
        // One second of looper time passes between finding the view and clicking it. settle() then
        // runs whatever the click started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(target.performClick());
        settle();
    }

    /**
     * Types all three fields and then taps save; the screen's checks or request run from that tap.
     */
    private void savePasswords(String old, String fresh, String confirm) {
        type(R.id.frag_chng_pass_etOldPassword, old);
        type(R.id.frag_chng_pass_etNewPassword, fresh);
        type(R.id.frag_chng_pass_etConfirmPassword, confirm);
        tap(R.id.frag_chng_pass_tvSave);
    }

    /** Waits until the screen's progress dialog is gone (its request answered). */
    private void waitForProgress() {
        // Passes when no dialog has been shown at all, or when the latest one is closed.
        waitFor("request answered", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        settle();
    }

    private String alertMessage() {
        // Waits until the latest dialog is a showing AlertDialog, then reads its message view.
        waitFor("alert", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private void clickAlert(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        settle();
    }

    /** The text of the snackbar now shown. */
    private String snackbar() {
        // Lets 500 ms of looper time pass so the snackbar is shown, then takes the last visible
        // one found in the window's view tree.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        List<TextView> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text, found);
        assertFalse("snackbar shown", found.isEmpty());
        return found.get(found.size() - 1).getText().toString();
    }

    /**
     * Depth-first search of the view tree. Only views that are shown and carry the id are added,
     * in tree order.
     */
    private static void collect(View view, int id, List<TextView> found) {
        if (view.getId() == id && view.isShown()) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** What FCM hands the service for a data message: the sender and the data keys in the intent's extras. */
    private static RemoteMessage remoteMessage(Map<String, String> data) {
        // Puts the sender and a message id in the bundle. nanoTime keeps ids distinct between
        // messages, and the data entries become the message's data keys.
        Bundle extras = new Bundle();
        extras.putString("from", "108");
        extras.putString("google.message_id", "0:" + System.nanoTime());
        for (Map.Entry<String, String> e : data.entrySet()) {
            extras.putString(e.getKey(), e.getValue());
        }
        return new RemoteMessage(extras);
    }

    /** The notifications shown, by their text. */
    private static Map<String, Notification> notifications() {
        // Keyed by each notification's text in the order posted. A later notification with the
        // same text replaces the earlier one, and a missing text becomes the key "null".
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Map<String, Notification> shown = new LinkedHashMap<>();
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            shown.put(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)), n);
        }
        return shown;
    }

    private static String title(Notification n) {
        // Fails with a clear message when no notification had that text.
        assertNotNull("notification shown", n);
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    /** The user taps the notification: its intent starts HomeActivity afresh (it clears the task). */
    private void open(Notification n) {
        // The notification must carry a PendingIntent, and the intent it holds must target
        // HomeActivity.
        assertNotNull(n.contentIntent);
        Intent intent = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        relaunch(intent);
    }

    /** Starts HomeActivity with the intent, as the system does for an opened notification. */
    private void relaunch(Intent intent) {
        // The old activity is torn down first. The new controller and activity replace the shared
        // fields, so every later helper works on the relaunched screen.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        settle();
    }

    /** The sender's own chat client pushes a chat message to the other user, as the chat screen does. */
    private static void sendChatPush(String from, String to, String message) {
        // The first qb call sends the sender's login and password to "session", and the token it
        // returns authorizes the "events" call.
        Account sender = account(from);
        Map<String, Object> session = qb("POST", "session", null, Map.of("login", sender.qbLogin, "password", sender.qbPassword));
        // The chat fields the push carries, in insertion order; dialog_id follows the same "dlg-"
        // + name form as the requests above.
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("username", from);
        payload.put("profile_pic", "");
        payload.put("message", message);
        payload.put("user_id", id(from));
        payload.put("thread_id", "1");
        payload.put("notification_type", "chat");
        payload.put("dialog_id", "dlg-" + from);
        payload.put("quick_blox_id", String.valueOf(sender.qbId));
        payload.put("fromScreen", "");
        Map<String, Object> event = new LinkedHashMap<>();
        // Addressed by the recipient's qbId; the payload travels as a JSON string in the event's
        // message.
        event.put("user_ids", String.valueOf(account(to).qbId));
        event.put("message", Json.write(payload));
        qb("POST", "events", (String) session.get("token"), event);
    }
}
