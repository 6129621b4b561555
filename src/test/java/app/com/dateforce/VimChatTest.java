/*
 * Drives the VIM screens through the UI under Robolectric, against the backend replacement, and
 * checks each result both on screen and through the backend's API. Each test makes users, links
 * them with vims, signs one in and reaches the list with vimPage. It then acts through click,
 * sheet and find, which look in the current screen or the latest dialog. The other user's chat
 * client is played through the QuickBlox replacement's HTTP API with qbSession, qb and messages,
 * and pushes and reports are read back from the backend. Every tap goes through later, which moves
 * the main looper past the screens' one-second tap guard.
 */
package app.com.dateforce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.com.dateforce.activity.HomeActivity;
import app.com.dateforce.fragment.HomeContainerFragment;
import app.com.dateforce.fragment.PrivateChatFragment;
import app.com.dateforce.fragment.VIMUserProfile;
import app.com.dateforce.utility.Preference;
import backend.Account;
import backend.Backend;
import backend.Push;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.model.QBChatMessage;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The VIM users page, the VIM user profile and the private (VIM) chat. */
public class VimChatTest extends JobTest {

    /**
     * The page is empty at first, then shows two rows after a refresh. Search narrows the rows and
     * clearing it restores them, and unmatching from a row's sheet removes that row on screen and
     * on the backend.
     */
    @Test
    public void vimUsersPageListsRefreshesSearchesAndUnmatches() throws Exception {
        for (String name : new String[]{"lann", "lbea", "lcid"}) {
            newUser(name, true);
        }
        // Moves the looper past the one-second tap guard so the sign-in taps are not dropped.
        later();
        signIn("lann");
        RecyclerView list = vimPage();
        // The page is loaded while lann has no VIMs, so the rows made below can only arrive
        // through the refresh.
        waitFor("no VIMs yet", () -> find(R.id.frag_vim_users_llNoDataCont).getVisibility() == View.VISIBLE);

        vims("lann", "lbea");
        vims("lann", "lcid");
        String cid = qbSession("lcid");
        // lcid opens a dialog with lann as occupant, and both messages go into it as markable and
        // saved to history.
        String dialogId = (String) qb("POST", "dialogs", cid, map("occupants", List.of(account("lann").qbId))).get("id");
        for (String body : new String[]{"Are you free Saturday?", "Bring the canoe"}) {
            qb("POST", "dialogs/" + dialogId + "/messages", cid, map("body", body, "markable", true, "save_to_history", true));
        }
        pullToRefresh();
        waitFor("two VIMs", () -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, find(R.id.frag_vim_users_llListCont).getVisibility());
        assertEquals("lbea", rowName(list, 0));
        assertEquals("lcid", rowName(list, 1));
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Bring the canoe", ((TextView) row.findViewById(R.id.row_vim_users_tvLastMessageReceived)).getText().toString());
        // Neither of lcid's two messages has been read by lann, so the row shows 2 unread and the
        // later message as the last one.
        assertEquals("2", ((TextView) row.findViewById(R.id.row_vim_users_tvUnreadChatCount)).getText().toString());

        // Typing CI in upper case must still match lcid, and settle lets the filter apply before
        // the count is read.
        type(R.id.frag_vim_users_etSearchVIMUser, "CI");
        settle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("lcid", rowName(list, 0));
        // Clearing the box brings both rows back at once, without another load.
        click(find(R.id.frag_vim_users_ivClearSearchBox));
        assertEquals(2, list.getAdapter().getItemCount());

        click(list.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("lbea", ((TextView) sheet(R.id.btm_sheet_home_vim_user_tvUserName)).getText().toString());
        // Unmatching from the sheet must drop the row. lbea's vimList then answers status 2, where
        // a pair still linked answers 1.
        click(sheet(R.id.btm_sheet_home_vim_user_tvUnMatchUser));
        waitFor("lbea gone", () -> list.getAdapter().getItemCount() == 1 && "lcid".equals(rowName(list, 0)));
        assertEquals(2, status(api("vimList", account("lbea").token)));
    }

    /**
     * pann has eleven VIMs, pv11 to pv21, listed in that order. Ten rows load first, and scrolling
     * to the tenth row loads the eleventh. After that, no further page is loaded, and an empty
     * page keeps the rows.
     */
    @Test
    public void vimUsersPageLoadsTheNextPageAndKeepsTheRowsOnAnEmptyLastPage() throws Exception {
        newUser("pann", true);
        for (int i = 1; i <= 11; i++) {
            // Two-digit suffixes 11 to 21 give eleven users, one more than the ten rows of the
            // first page.
            newUser("pv" + (10 + i), true);
            vims("pann", "pv" + (10 + i));
        }
        later();
        signIn("pann");
        RecyclerView list = vimPage();
        waitFor("first page", () -> list.getAdapter().getItemCount() == 10);

        list.scrollToPosition(9);
        // The view types are compared so that position 10 counts only once it holds the same kind
        // of item as a user row.
        waitFor("second page", () -> list.getAdapter().getItemCount() == 11
                && list.getAdapter().getItemViewType(10) == list.getAdapter().getItemViewType(0));
        assertEquals("pv21", rowName(list, 10));
        list.scrollToPosition(10);
        settle();
        // Eleven rows fill one page of ten plus one of a single row, so scrolling to the end must
        // not raise the count above 11.
        assertEquals("no page after the last", 11, list.getAdapter().getItemCount());

        // The page count was read before a VIM left: the next page comes back empty.
        pullToRefresh();
        // The refresh brings the list back to the first page of ten.
        waitFor("first page again", () -> list.getAdapter().getItemCount() == 10);
        // pv21 unmatches pann through the API, so only ten VIMs remain while the screen still
        // expects a second page.
        api("unmatchUser", account("pv21").token, "userId", String.valueOf(account("pann").id), "unmatchUser", "yes");
        list.scrollToPosition(9);
        settle();
        // The empty second page must leave the ten rows in place, with the list container shown
        // and the no-data view hidden.
        waitFor("empty page answered", () -> list.getAdapter().getItemCount() == 10);
        assertEquals(View.VISIBLE, find(R.id.frag_vim_users_llListCont).getVisibility());
        assertEquals(View.GONE, find(R.id.frag_vim_users_llNoDataCont).getVisibility());
        assertEquals("pv20", rowName(list, 9));
    }

    /**
     * sann is signed in to the app and to chat when a second login for sann is made through the
     * API. The unmatch then sent from the app signs it out, restarts HomeActivity, logs out of
     * chat and leaves the pair linked.
     */
    @Test
    public void unmatchAfterTheSessionEndedElsewhereSignsOut() {
        newUser("sann", true);
        newUser("sbob", true);
        vims("sann", "sbob");
        later();
        signIn("sann");
        // The chat login is awaited first, so the check at the end that chat logged out is
        // meaningful.
        waitFor("chat signed in", () -> QBChatService.getInstance().isLoggedIn());
        RecyclerView list = vimPage();
        waitFor("row", () -> list.getAdapter().getItemCount() == 1);
        // A fresh login for the same account, made outside the app and with no token, which the
        // method name takes as the session ending elsewhere.
        api("login", null, "emailId", "sann", "password", PASSWORD);
        click(list.findViewHolderForAdapterPosition(0).itemView);
        click(sheet(R.id.btm_sheet_home_vim_user_tvUnMatchUser));
        waitFor("signed out", () -> !Preference.getInstance().isLoggedIn());
        assertTrue(activity.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!QBChatService.getInstance().isLoggedIn());
        // sbob's vimList still answers status 1, so the unmatch never took effect on the backend.
        assertEquals("still VIMs", 1, status(api("vimList", account("sbob").token)));
    }

    /**
     * fann opens fbob's profile from the row's sheet. It must show fbob's fields and one post,
     * toggle mute both ways, open and leave the chat, and finally remove fbob as a VIM.
     */
    @Test
    public void vimUserProfileShowsTheUserAndMessagesMutesAndUnmatches() throws Exception {
        newUser("fann", true);
        newUser("fbob", true);
        vims("fann", "fbob");
        api("addPosts", account("fbob").token, "description", "A post of fbob");
        later();
        signIn("fann");
        RecyclerView list = vimPage();
        waitFor("row", () -> list.getAdapter().getItemCount() == 1);
        click(list.findViewHolderForAdapterPosition(0).itemView);
        click(sheet(R.id.btm_sheet_home_vim_user_ViewProfile));
        waitForScreen(VIMUserProfile.class);
        waitFor("profile", () -> "fbob".equals(text(R.id.frag_vim_user_profile_tvUserName)));
        assertEquals("India, Goa", text(R.id.frag_vim_user_profile_tvLocation));
        assertEquals("About fbob", text(R.id.frag_vim_user_profile_tvAbout));
        // The height is 5 and 9 written with the typographic right single and right double quote
        // marks.
        assertEquals("5\u20199\u201d", text(R.id.frag_vim_user_profile_tvHeight));
        assertEquals("Calm", text(R.id.frag_vim_user_profile_tvKink));
        assertEquals("Female", text(R.id.frag_vim_user_profile_tvLookingFor));
        assertEquals(1, ((android.widget.GridView) find(R.id.frag_vim_user_profile_gvUserPosts)).getAdapter().getCount());

        // The first pass mutes and the second unmutes. Each pass checks the sheet's second option
        // text, the toast, and the backend's muteUser value as the string true or false.
        for (boolean mute : new boolean[]{true, false}) {
            click(find(R.id.tl_bar_common_ivCommon));
            TextView option = (TextView) sheet(R.id.btm_sheet_common_tv2);
            assertEquals(activity.getString(mute ? R.string.btm_sheet_mute_user : R.string.btm_sheet_un_mute_user),
                    option.getText().toString());
            click(option);
            String said = mute ? "fbob is muted" : "fbob is unmuted";
            waitFor(said, () -> said.equals(ShadowToast.getTextOfLatestToast()));
            // The profile is read with the app's stored token, so the flag is the one fann's own
            // account sees.
            Map<String, Object> user = data(api("vimProfile", myToken(), "userId", String.valueOf(account("fbob").id)));
            assertEquals(String.valueOf(mute), ((Map<?, ?>) user.get("userData")).get("muteUser"));
        }

        // The message icon opens the private chat with fbob, and its back button must return to
        // the profile.
        click(find(R.id.frag_vim_user_profile_ivMessage));
        waitForScreen(PrivateChatFragment.class);
        assertEquals("fbob", text(R.id.tl_bar_private_chat_tvUserName));
        waitFor("chat ready", () -> chat().getAdapter() != null);
        click(find(R.id.tl_bar_private_chat_ivBack));
        waitForScreen(VIMUserProfile.class);

        click(find(R.id.tl_bar_common_ivCommon));
        // The common sheet's first option asks for removal, and the dialog's remove button
        // confirms it.
        click(sheet(R.id.btm_sheet_common_tv1));
        click(sheet(R.id.dlg_remove_as_vim_tvRemove));
        waitForScreen(HomeContainerFragment.class);
        waitFor("no VIMs left", () -> find(R.id.frag_vim_users_llNoDataCont).getVisibility() == View.VISIBLE);
        // After removal, fbob's vimList answers 2 as for an unmatched pair, and the home page
        // shows no VIMs.
        assertEquals(2, status(api("vimList", account("fbob").token)));
    }

    /**
     * cann sends a message that cbob sees and gets a push for. cbob's reply is shown and marked
     * read, and a long press reports it. Reopening reuses the one dialog and loads both messages
     * oldest first. Failing user lookups are retried once.
     */
    @Test
    public void vimChatCreatesTheDialogSendsReceivesReportsAndReloadsHistory() throws Exception {
        newUser("cann", true);
        newUser("cbob", true);
        vims("cann", "cbob");
        later();
        signIn("cann");
        String dialogId = openChat();
        // A dialog with no history shows the no-data text.
        assertEquals(View.VISIBLE, find(R.id.frag_private_chat_tvNoDataFound).getVisibility());
        String bob = qbSession("cbob");

        type(R.id.frag_private_chat_etMessage, "Hello cbob");
        click(find(R.id.frag_private_chat_ibSendMessage));
        // The message is checked from cbob's side, through cbob's own QuickBlox session.
        waitFor("sent", () -> messages(dialogId, bob).size() == 1);
        assertEquals("Hello cbob", messages(dialogId, bob).get(0).get("body"));
        assertEquals(1, chat().getAdapter().getCount());
        waitFor("push to cbob", () -> chatPush("cbob", "Hello cbob") != null);
        assertEquals(dialogId, chatPush("cbob", "Hello cbob").get("dialog_id"));

        // date_sent is one second after now, so ordering by send time puts the reply after cann's
        // message, as the history check below expects.
        Map<String, Object> reply = map("body", "How are you?", "markable", true, "save_to_history", true,
                "date_sent", System.currentTimeMillis() / 1000 + 1);
        String sentId = (String) qb("POST", "dialogs/" + dialogId + "/messages", bob, reply).get("id");
        waitFor("received", () -> incoming("How are you?") != null);
        // read_ids gains one entry once the open chat marks the reply read for cann.
        waitFor("read by cann", () -> ((List<?>) messages(dialogId, bob).get(1).get("read_ids")).size() == 1);
        assertEquals(sentId, messages(dialogId, bob).get(1).get("id"));

        later();
        // performLongClick answers true only when a listener takes the press, so the container
        // itself must hold the report handler.
        assertTrue(incoming("How are you?").performLongClick());
        click(sheet(R.id.btm_sheet_common_tv1));
        // The report goes out from the sheet's first option. Its answer is a dialog whose message
        // text starts with Thank you.
        waitFor("report answered", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()
                .startsWith("Thank you"));
        // The newest report must name cbob and carry the text, its type, the report type and the
        // dialog id.
        Map<String, String> report = backend.reports().get(backend.reports().size() - 1);
        assertEquals(String.valueOf(account("cbob").id), report.get("userId"));
        assertEquals("inappropriateContent", report.get("reportType"));
        assertEquals("How are you?", report.get("message"));
        assertEquals("text", report.get("messageType"));
        assertEquals(dialogId, report.get("chatDialogId"));
        later();
        // The positive button closes the answer, and the app returns home.
        assertTrue(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(Dialog.BUTTON_POSITIVE).performClick());
        waitForScreen(HomeContainerFragment.class);

        // Reopening must give the same dialog id, and total_entries of 1 on cbob's side confirms
        // that no second dialog was made.
        assertEquals(dialogId, openChat());
        waitFor("history", () -> chat().getAdapter().getCount() == 2);
        assertEquals("oldest first", "Hello cbob", ((QBChatMessage) chat().getAdapter().getItem(0)).getBody());
        assertTrue(incoming("How are you?") != null);
        assertEquals(1, ((Number) qb("GET", "dialogs", bob, null).get("total_entries")).intValue());

        // The chat's user lookup keeps failing: the load is tried once more, then left to the user.
        click(find(R.id.tl_bar_private_chat_ivBack));
        // From here on, every request to exactly /api/qb/users fails and is counted.
        AtomicInteger lookups = failUserLookups();
        try {
            RecyclerView list = vimPage();
            click(list.findViewHolderForAdapterPosition(0).itemView);
            click(sheet(R.id.btm_sheet_home_vim_user_tvMessages));
            waitForScreen(PrivateChatFragment.class);
            // One lookup plus one retry makes 2. After half a second more and a settle, the count
            // must still be 2, so no third try runs by itself.
            waitFor("lookup tried again", () -> lookups.get() >= 2);
            sleep(500);
            settle();
            assertEquals(2, lookups.get());
        } finally {
            // Setting -1 makes the handler pass every request to the saved one, even if an assert
            // above failed.
            lookups.set(-1);
        }
    }

    /**
     * aann sends a picked PNG and then a picked mp4. Each arrives on abob's side as an attachment
     * of the right type whose downloaded bytes equal the file's, and each sends abob a push. The
     * video also carries a downloadable thumbnail.
     */
    @Test
    public void vimChatSendsImageAndVideoAttachments() throws Exception {
        newUser("aann", true);
        newUser("abob", true);
        vims("aann", "abob");
        later();
        signIn("aann");
        String dialogId = openChat();
        String bob = qbSession("abob");

        File image = new File(activity.getCacheDir(), "photo.png");
        // A 40 by 30 RGB image, written as PNG into the app's cache directory.
        BufferedImage png = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        png.setRGB(3, 4, 0xff0000);
        ImageIO.write(png, "png", image);
        pick(image);
        waitFor("image sent", () -> messages(dialogId, bob).size() == 1);
        Map<?, ?> sent = (Map<?, ?>) ((List<?>) messages(dialogId, bob).get(0).get("attachments")).get(0);
        assertEquals("image", sent.get("type"));
        // The upload must keep the file intact, so the bytes downloaded from the attachment URL
        // are compared with the file.
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(image.toPath()), download((String) sent.get("url"))));
        waitFor("image push", () -> chatPush("abob", activity.getString(R.string.private_chat_received_an_image)) != null);

        File video = new File(activity.getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 1, 2, 3});
        // The host has no video decoder: the platform's retriever is given the clip's size, length and frame.
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // The frame sits at 1,000,000 microseconds, one second into the 2000 ms clip, and is a
        // blank 64 by 48 bitmap.
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 1000000L, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        pick(video);
        waitFor("video sent", () -> messages(dialogId, bob).size() == 2);
        Map<?, ?> clip = (Map<?, ?>) ((List<?>) messages(dialogId, bob).get(1).get("attachments")).get(0);
        assertEquals("video", clip.get("type"));
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(video.toPath()), download((String) clip.get("url"))));
        // The attachment's data field holds a second URL, and a non-empty download from it shows a
        // thumbnail was uploaded.
        assertTrue("thumbnail", download((String) clip.get("data")).length > 0);
        waitFor("video push", () -> chatPush("abob", activity.getString(R.string.private_chat_received_a_video)) != null);
        // Both sent attachments show in the chat list, one item each.
        assertEquals(2, chat().getAdapter().getCount());
    }

    // ------------------------------------------------------------------ helpers

    /** The user swipes the home pager to the VIMs page. */
    private RecyclerView vimPage() {
        waitForScreen(HomeContainerFragment.class);
        ViewPager pager = view(R.id.frag_home_cont_vwPagerHomeContainer);
        // Item 2 of the home pager is the VIMs page, and settle lets it attach before its list is
        // looked up.
        pager.setCurrentItem(2);
        settle();
        return view(R.id.frag_vim_users_rvVIMUsersList);
    }

    /** Opens the chat with the first VIM from the row's sheet; answers the dialog id the backend got. */
    private String openChat() {
        // Chat must be logged in before the chat screen opens.
        waitFor("chat signed in", () -> QBChatService.getInstance().isLoggedIn());
        RecyclerView list = vimPage();
        waitFor("row", () -> list.getAdapter().getItemCount() == 1);
        click(list.findViewHolderForAdapterPosition(0).itemView);
        // The other user's name is read from the sheet before the tap closes it, and is used below
        // to find that user's account.
        String other = ((TextView) sheet(R.id.btm_sheet_home_vim_user_tvUserName)).getText().toString();
        click(sheet(R.id.btm_sheet_home_vim_user_tvMessages));
        waitForScreen(PrivateChatFragment.class);
        waitFor("chat ready", () -> chat().getAdapter() != null);
        // A one-element array lets the lambda hand the id back out.
        String[] dialog = new String[1];
        // The other user's first vimList record carries chatDialogId once the app has stored it,
        // and the wait ends when it is non-empty. Callers have exactly one VIM, so record 0 is
        // theirs.
        waitFor("updateChatDialogId", () -> {
            Map<?, ?> record = (Map<?, ?>) ((List<?>) data(api("vimList", account(other).token)).get("records")).get(0);
            dialog[0] = (String) record.get("chatDialogId");
            return !dialog[0].isEmpty();
        });
        return dialog[0];
    }

    /** Attaches a file as a user does: the attachment button, the gallery, the file picked there. */
    private void pick(File file) {
        click(find(R.id.frag_private_chat_ibAttachment));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_image_picker_tvGallery));
        // The gallery tap must start an ACTION_GET_CONTENT activity for result. Answering it with
        // the file's URI is what a picker returns.
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // settle lets the screen handle the result and start the send.
        settle();
    }

    private StickyListHeadersListView chat() {
        return (StickyListHeadersListView) find(R.id.fragment_quickblox_chat_slv_messages);
    }

    /** The shown incoming message with that text (its container, which takes the long press). */
    private View incoming(String body) {
        // Walks the whole current screen for incoming-message containers. One counts only when it
        // is visible and its received-text view holds exactly the body, so containers hidden
        // inside other rows are skipped.
        for (View v : all(screen().requireView(), R.id.row_private_chat_llIncomingMsgContainer)) {
            TextView text = v.findViewById(R.id.row_private_chat_tvMessageReceived);
            if (v.getVisibility() == View.VISIBLE && text != null && body.equals(text.getText().toString())) {
                return v;
            }
        }
        // No match answers null, which waitFor callers poll until a message shows.
        return null;
    }

    private static List<View> all(View root, int id) {
        List<View> out = new ArrayList<>();
        // Depth-first, the parent before its children. A tree with no match gives an empty list.
        if (root.getId() == id) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }

    private View find(int id) {
        // Looks only inside the current screen's view. A missing view fails with its resource
        // name, which makes a failed lookup readable.
        View v = screen().requireView().findViewById(id);
        assertTrue("view " + activity.getResources().getResourceEntryName(id), v != null);
        return v;
    }

    private View sheet(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be a bottom sheet or an alert. The view returned is null when that
        // dialog has no such id.
        assertTrue("dialog shown", dialog != null && dialog.isShowing());
        return dialog.findViewById(id);
    }

    private String rowName(RecyclerView list, int position) {
        // Scrolling first gives the row a view holder. findViewHolderForAdapterPosition answers
        // null for rows not laid out.
        list.scrollToPosition(position);
        settle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.row_vim_users_tvUserName)).getText().toString();
    }

    /** What the list's pull gesture ends in: the refresh listener the screen set. */
    private void pullToRefresh() throws Exception {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) find(R.id.frag_vim_users_swipeRefreshLayout);
        // SwipeRefreshLayout has no getter for its listener, so the private field is read by
        // reflection.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // setRefreshing(true) shows the spinner as a pull would, but does not call the listener,
        // so the listener is called below.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        settle();
    }

    /** Taps as a user does, a moment after the last tap (the screens drop taps within a second). */
    private void click(View v) {
        later();
        // performClick answers true only if the view has a click listener, so a tap on a dead view
        // fails here.
        assertTrue(v.performClick());
        settle();
    }

    private void later() {
        // 1100 ms is just over the one-second guard. Idling advances the main looper's clock and
        // runs whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private static String myToken() {
        return Preference.getInstance().getApiResponseToken();
    }

    /** Two users become VIMs: the second asks, the first accepts. */
    private static void vims(String a, String b) {
        // Each call must answer status 1: b's request is made first, then a's call accepts it.
        assertEquals(1, status(api("vimRequest/Accept", account(b).token, "userId", String.valueOf(account(a).id))));
        assertEquals(1, status(api("vimRequest/Accept", account(a).token, "userId", String.valueOf(account(b).id))));
    }

    /** Each user lookup by ids answers a server error and is counted, until the count is set to -1. */
    private static AtomicInteger failUserLookups() throws Exception {
        // The backend's current QuickBlox handler is read from its private field, so requests not
        // failed here still reach it.
        Field field = Backend.class.getDeclaredField("qb");
        field.setAccessible(true);
        HttpHandler qb = (HttpHandler) field.get(backend);
        AtomicInteger lookups = new AtomicInteger();
        backend.addHandler("/api/qb/users", exchange -> {
            // The path check keeps other paths under the same prefix working, and a negative count
            // turns the failing off.
            if (lookups.get() >= 0 && exchange.getRequestURI().getPath().equals("/api/qb/users")) {
                lookups.incrementAndGet();
                // 500 with length -1 sends no body, and the exchange is closed at once.
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            } else {
                qb.handle(exchange);
            }
        });
        return lookups;
    }

    private static int status(Map<String, Object> reply) {
        return ((Number) reply.get("status")).intValue();
    }


    /** The chat push the user got with that message text, or null. */
    private static Map<String, String> chatPush(String name, String message) {
        for (Push p : backend.pushes()) {
            // Matches on the recipient's id, the chat notification type and the exact message
            // text. The first match in the backend's push list wins.
            if (p.toUserId == account(name).id && "chat".equals(p.data.get("notification_type"))
                    && message.equals(p.data.get("message"))) {
                return p.data;
            }
        }
        return null;
    }

    // ---- the other user's own chat client: the QuickBlox replacement's HTTP API

    private static String qbSession(String name) {
        Account a = account(name);
        // Signs in with the account's QuickBlox login and password. The token answered is what qb
        // takes to act as that user.
        return (String) qb("POST", "session", null, map("login", a.qbLogin, "password", a.qbPassword)).get("token");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> messages(String dialogId, String token) {
        // The items list of the dialog's messages, as seen with the given user's token.
        return (List<Map<String, Object>>) qb("GET", "dialogs/" + dialogId + "/messages", token, null).get("items");
    }

    private static byte[] download(String url) throws java.io.IOException {
        // Opens the URL directly, with no token, and reads every byte.
        return readAll(new URL(url).openStream());
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // The loop ends when read answers -1 at the end of the stream, and also on 0.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        // Arguments alternate key then value, keys being strings. LinkedHashMap keeps the given
        // order, so map("a", 1, "b", 2) gives {a=1, b=2}. An odd count fails on the missing value.
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
