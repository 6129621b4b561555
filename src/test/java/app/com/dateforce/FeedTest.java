/*
 * Robolectric tests for the home screen of the app, driven through its real views against a server
 * reached with api calls. Each test sets up server data with user tokens, signs a user in through
 * openFeed, then taps, scrolls or pulls rows and checks both the views and the server's data.
 * openFeed fills the feed and rows fields that row, rowsOfType and pullToRefresh read, so it must
 * run first. One test points rows at the saved-posts list, after which row and savedMenu read that
 * list instead.
 */
package app.com.dateforce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.com.dateforce.activity.HomeActivity;
import app.com.dateforce.fragment.BookmarkedPostsFragment;
import app.com.dateforce.fragment.CreatePostFragment;
import app.com.dateforce.fragment.HomeContainerFragment;
import app.com.dateforce.fragment.HomeFeedFragment;
import app.com.dateforce.fragment.ImageViewerFragment;
import app.com.dateforce.fragment.PostDetailFragment;
import app.com.dateforce.fragment.UserProfileFragment;
import app.com.dateforce.fragment.VIMUsersFragment;
import app.com.dateforce.fragment.VideoPlayerFragment;
import app.com.dateforce.utility.Preference;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.File;
import java.io.InputStream;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home container, the feed and its posts, the image viewer, video and saved posts. */
public class FeedTest extends JobTest {

    /**
     * The feed fragment found by openFeed; pullToRefresh and several tests look up views inside
     * it.
     */
    private HomeFeedFragment feed;
    /**
     * The list that row and rowsOfType read: the feed list after openFeed, replaced by the
     * saved-posts list in the saved-posts test.
     */
    private RecyclerView rows;

    @Test
    public void homeContainerShowsProfileFeedAndVimPagesWithTheSharedHeader() {
        // Two VIMs, so the VIM page has someone to list.
        vims(newUser("hana", true), newUser("hugo", true));
        openFeed("hana");
        ViewPager pager = view(R.id.frag_home_cont_vwPagerHomeContainer);
        // The pager starts on index 1, the feed, with the own profile at 0 and the VIM page at 2.
        assertEquals(1, pager.getCurrentItem());
        assertHeader("Home", View.VISIBLE, View.GONE);

        // settle after each page change lets the page callbacks update the header before it is
        // checked.
        pager.setCurrentItem(0);
        settle();
        assertHeader("My Profile", View.GONE, View.VISIBLE);
        UserProfileFragment profile = added(UserProfileFragment.class);
        // The profile fills in its own user only after its request returns, so the test waits for
        // the name instead of asserting at once.
        waitFor("own profile", () -> "hana".equals(text(profile, R.id.frag_user_profile_tvUserName)));

        pager.setCurrentItem(2);
        settle();
        assertHeader("VIMs", View.GONE, View.GONE);
        // On the VIM page both header icons are hidden and the end text shows instead.
        assertEquals(View.VISIBLE, view(R.id.tl_bar_home_tvEndText).getVisibility());
        assertNotNull(added(VIMUsersFragment.class).getView());

        pager.setCurrentItem(1);
        settle();
        assertHeader("Home", View.VISIBLE, View.GONE);
        // Back on the feed, the add icon opens the post-creation screen.
        tap(R.id.tl_bar_home_ivAdd);
        waitForScreen(CreatePostFragment.class);
    }

    /**
     * Checks the header title and the visibility of the add and pencil icons; add and pencil take
     * View visibility constants such as View.VISIBLE or View.GONE.
     */
    private void assertHeader(String title, int add, int pencil) {
        assertEquals(title, text(R.id.tl_bar_home_tvTitle));
        assertEquals(add, view(R.id.tl_bar_home_ivAdd).getVisibility());
        assertEquals(pencil, view(R.id.tl_bar_home_ivPencil).getVisibility());
    }

    @Test
    public void feedShowsVimStripAdminPollAndPostAndVimPostsAndRefreshes() throws Exception {
        Map<String, Object> ivy = newUser("ivy", true), ian = newUser("ian", true);
        vims(ivy, ian);
        // The post is made by ian, who is ivy's VIM, so it shows in ivy's feed as a user post.
        api("addPosts", token(ian), "description", "First walk of spring");
        openFeed("ivy");

        // With a single VIM the strip shows that user and the link to all VIMs stays hidden.
        RecyclerView strip = feed.getView().findViewById(R.id.frag_home_feed_recViewVIMUsers);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals("ian", text(strip.getChildAt(0), R.id.row_home_vim_users_tvUserName));
        assertEquals(View.GONE, feed.getView().findViewById(R.id.frag_home_feed_tvViewAllVIMs).getVisibility());
        // Three rows: the admin poll at 0, the admin post at 1 and ian's post at 2.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertTrue(text(row(0), R.id.row_home_admin_poll_tvPollDescription).startsWith("Would you rather"));
        assertTrue(text(row(1), R.id.row_home_admin_post_tvPostDescription).startsWith("Welcome to DateForce"));
        assertEquals("ian", text(row(2), R.id.row_home_feed_tvUserName));
        assertEquals("First walk of spring", text(row(2), R.id.row_home_feed_ivPostDescription));

        // This post is added after the feed has loaded, so it appears only once the feed
        // refreshes.
        api("addPosts", token(ian), "description", "Coffee at noon?");
        pullToRefresh();
        // The refresh goes back to the server, so the test waits for the count to grow from 3 to
        // 4.
        waitFor("refreshed feed", () -> rows.getAdapter().getItemCount() == 4);
        assertFalse(((SwipeRefreshLayout) feed.getView().findViewById(R.id.frag_home_feed_swipeRefreshLayout)).isRefreshing());
        // Newest first: the new post takes row 2 and pushes the older one down to row 3.
        assertEquals("Coffee at noon?", text(row(2), R.id.row_home_feed_ivPostDescription));
        assertEquals("First walk of spring", text(row(3), R.id.row_home_feed_ivPostDescription));
    }

    @Test
    public void loadMoreAddsTheNextPageAndStopsAfterTheLast() {
        Map<String, Object> kim = newUser("kim", true), kit = newUser("kit", true);
        vims(kim, kit);
        // Eleven text posts plus one picture post make twelve; newest first, the first page of ten
        // shows Notes 12 down to 3.
        for (int i = 1; i <= 11; i++) {
            api("addPosts", token(kit), "description", "Note " + i);
        }
        apiWithFile("addPosts", token(kit), "file", "lake.png", "image/png", resource("backend/data/admin-post.png"),
                "description", "Note 12");
        openFeed("kim");
        assertEquals(10, rowsOfType(USER_POST));

        // Offline, the scroll asks for nothing; back online, the next scroll loads the next page.
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so the test can go back online afterwards.
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network makes getActiveNetworkInfo report no connection, so the app treats
        // the device as offline.
        shadowOf(network).setActiveNetworkInfo(null);
        // Scrolls far past the end to reach the bottom of the first page.
        rows.scrollBy(0, 100000);
        settle();
        shadowOf(network).setActiveNetworkInfo(online);
        // Scrolling up a little and then down again gives a real downward scroll; a second scroll
        // at the very bottom would not move the list.
        rows.scrollBy(0, -100);
        rows.scrollBy(0, 100000);
        // The second page adds Notes 2 and 1, so 10 + 2 = 12 user posts.
        waitFor("second page", () -> rowsOfType(USER_POST) == 12);
        settle();
        // Once the last page has loaded, no load-more row is left at the end.
        assertEquals(0, rowsOfType(LOAD_MORE));
        // An ad after every four rows (two admin rows and twelve posts), counted afresh over both pages.
        assertEquals(3, rowsOfType(NATIVE_AD));
        // The oldest post, Note 1, is the last row.
        assertEquals("Note 1", text(row(rows.getAdapter().getItemCount() - 1), R.id.row_home_feed_ivPostDescription));

        // The count is kept so that one more scroll to the end can be shown to add nothing after
        // the last page.
        int shown = rows.getAdapter().getItemCount();
        rows.scrollBy(0, -100);
        rows.scrollBy(0, 100000);
        settle();
        assertEquals(shown, rows.getAdapter().getItemCount());
        assertEquals(0, rowsOfType(LOAD_MORE));

        // Rows are reused while scrolling: only the picture post shows a picture.
        for (int i = 0; i < shown; i++) {
            // Each user-post row is scrolled into view with row, so the recycler reuses holders as
            // the loop goes. Only "Note 12" may show a drawable, which catches a recycled row
            // still holding the previous post's picture.
            if (rows.getAdapter().getItemViewType(i) == USER_POST) {
                View row = row(i);
                String description = text(row, R.id.row_home_feed_ivPostDescription);
                // The description doubles as the failure message, naming the post that failed.
                assertEquals(description, description.equals("Note 12"),
                        ((ImageView) row.findViewById(R.id.row_home_feed_ivPostMedia)).getDrawable() != null);
            }
        }
    }

    @Test
    public void expiredSessionOnRefreshSignsOut() throws Exception {
        newUser("lou", true);
        openFeed("lou");
        // Signing in again as lou through the api ends the session the app holds, so the app's
        // next request meets an expired session.
        api("login", null, "emailId", "lou", "password", PASSWORD);

        pullToRefresh();
        // The app clears its signed-in flag, finishes the activity and starts HomeActivity afresh.
        waitFor("signed out", () -> !Preference.getInstance().isLoggedIn());
        assertTrue(activity.isFinishing());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void answerAdminPollThenCloseAdminPostLeavesNoPostsText() throws Exception {
        Map<String, Object> jade = newUser("jade", true);
        // The poll's accepted count is read before answering, to compare with afterwards.
        int accepted = poll(token(jade), "totalAccepted");
        openFeed("jade");
        // jade has no VIMs, so the strip is hidden and only the two admin rows show.
        assertEquals(View.GONE, feed.getView().findViewById(R.id.frag_home_feed_recViewVIMUsers).getVisibility());
        assertEquals(2, rows.getAdapter().getItemCount());

        // Answering Yes sends the answer and then takes the poll row out of the list.
        press(row(0).findViewById(R.id.row_home_admin_poll_tvYes));
        waitFor("poll row removed", () -> rows.getAdapter().getItemCount() == 1);
        // The server's count rises by one and the poll is marked as answered for jade's session.
        assertEquals(accepted + 1, poll(me(), "totalAccepted"));
        assertEquals(Boolean.TRUE, pollData(me()).get("isAttempted"));

        // Closing the admin post is checked right after the tap with no wait, since the row leaves
        // the list at once.
        press(row(0).findViewById(R.id.row_home_admin_post_ivClose));
        assertEquals(0, rows.getAdapter().getItemCount());
        // With no rows left, the list is hidden and the empty text shows instead.
        assertEquals(View.GONE, rows.getVisibility());
        assertEquals("No posts yet.", text(feed, R.id.frag_home_feed_tvDataFound));
        assertEquals(View.VISIBLE, feed.getView().findViewById(R.id.frag_home_feed_tvDataFound).getVisibility());

        // A refresh brings both admin rows back. The poll is already answered, so its buttons stay
        // hidden and the count reads accepted + 1, for example "5 Accepted" when it was 4.
        pullToRefresh();
        waitFor("admin items again", () -> rows.getAdapter().getItemCount() == 2);
        View poll = row(0);
        assertEquals(View.GONE, poll.findViewById(R.id.row_home_admin_poll_tvYes).getVisibility());
        assertEquals(View.GONE, poll.findViewById(R.id.row_home_admin_poll_tvNo).getVisibility());
        assertEquals((accepted + 1) + " Accepted", text(poll, R.id.row_home_admin_poll_tvTotalAccepted));
        // Closing the poll leaves one row, the one that followed it.
        press(poll.findViewById(R.id.row_home_admin_poll_ivClose));
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(2, rows.getAdapter().getItemViewType(0));
    }

    @Test
    public void pollAnsweredElsewhereShowsTheServerMessage() {
        newUser("jon", true);
        openFeed("jon");
        // The poll is answered through the api as jon, so the server already holds an answer when
        // the app sends its own.
        data(api("userPollResponse", me(), "pollId", (String) pollData(me()).get("_id"), "request", "no"));

        press(row(0).findViewById(R.id.row_home_admin_poll_tvYes));
        // The app shows the server's message in an alert and keeps the poll row, so the count
        // stays at 2.
        waitFor("alert", () -> alert() != null);
        assertEquals("You have already answered this poll", alert());
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    @Test
    public void postMenuBookmarksThePostAndMutesItsUser() {
        Map<String, Object> leo = newUser("leo", true), lia = newUser("lia", true);
        vims(leo, lia);
        api("addPosts", token(lia), "description", "Sunset from the pier");
        openFeed("leo");
        // Row 2 is lia's post; its bookmark icon is hidden until the post is saved.
        assertEquals(View.GONE, row(2).findViewById(R.id.row_home_feed_ivBookmarkedPost).getVisibility());

        // In the post's sheet, the first entry saves the post and the second mutes its user.
        Dialog sheet = postMenu(2);
        assertEquals("Save Post", label(sheet, R.id.btm_sheet_common_tv1));
        assertEquals("Mute", label(sheet, R.id.btm_sheet_common_tv2));
        press(sheet.findViewById(R.id.btm_sheet_common_tv1));
        waitFor("saved toast", () -> "Post saved".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.row_home_feed_ivBookmarkedPost).getVisibility());
        // The server's first page of bookmarks holds exactly this post.
        List<Object> saved = list(data(api("bookMarksList", me(), "page", "1")).get("PostsList"));
        assertEquals(1, saved.size());
        assertEquals("Sunset from the pier", map(saved.get(0)).get("description"));

        // Saving a second time is answered by a toast that is checked straight after the tap, with
        // no wait for the server.
        press(postMenu(2).findViewById(R.id.btm_sheet_common_tv1));
        assertEquals("This post is already saved.", ShadowToast.getTextOfLatestToast());

        // Muting names the user in a toast and removes lia's post, leaving only the two admin
        // rows.
        press(postMenu(2).findViewById(R.id.btm_sheet_common_tv2));
        waitFor("muted toast", () -> "lia is muted".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("muted user's posts gone", () -> rows.getAdapter().getItemCount() == 2);
        // The server's profile of lia reports muteUser as the string "true".
        assertEquals("true", map(data(api("vimProfile", me(), "userId", id(lia))).get("userData")).get("muteUser"));
    }

    @Test
    public void imageViewerShowsTheAdminPictureAndSavesIt() throws Exception {
        newUser("mia", true);
        openFeed("mia");
        // Tapping the admin post opens the image viewer with its single picture.
        press(row(1).findViewById(R.id.row_home_admin_post_llAdminPostContainer));
        waitForScreen(ImageViewerFragment.class);
        ViewPager pager = screen().getView().findViewById(R.id.fragment_image_viewer_vpImages);
        assertEquals(1, pager.getAdapter().getCount());
        View save = screen().getView().findViewById(R.id.row_fullscreen_image_ibSave);
        // The save button shows only once the picture has loaded.
        waitFor("picture loaded", () -> save.getVisibility() == View.VISIBLE);

        // The first save asks for write permission. The test grants it on the shadow application
        // and passes the result back to the activity, as the system would once the user allows it.
        press(save);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // The picture is then written as one file under the public Pictures directory, the same
        // size as the admin picture resource.
        waitFor("saved snackbar", () -> "Image saved.".equals(snackbar()));
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "DateForce").listFiles();
        assertEquals(1, files.length);
        assertEquals(resource("backend/data/admin-post.png").length, files[0].length());
    }

    @Test
    public void postVideoPlaysInThePlayerUntilClosed() {
        Map<String, Object> noa = newUser("noa", true), ned = newUser("ned", true);
        vims(noa, ned);
        // Uploads a short video as ned's post; the videoUrl in the server's response is later
        // compared with what the player was prepared with.
        Map<String, Object> post = data(apiWithFile("addPosts", token(ned), "file", "clip.mp4", "video/mp4",
                new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'}, "description", "My clip"));
        openFeed("noa");
        // A video post shows a thumbnail in its feed row.
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.row_home_feed_ivPostVideoThumbnail).getVisibility());

        // Row, then post detail, then a tap on the detail's picture leads to the video player.
        press(row(2).findViewById(R.id.row_home_feed_llPostContainer));
        waitForScreen(PostDetailFragment.class);
        View detail = screen().getView();
        // The detail's play icon shows only once the post has loaded, so the test waits for it
        // before tapping.
        waitFor("post loaded", () -> detail.findViewById(R.id.fragment_post_detail_ivVideoPlay).getVisibility() == View.VISIBLE);
        press(detail.findViewById(R.id.fragment_post_detail_ivFeedImage));
        waitForScreen(VideoPlayerFragment.class);
        View player = screen().getView();
        assertEquals("Video", text(player, R.id.tl_bar_common_tvTitle));
        SimpleExoPlayer exo = (SimpleExoPlayer) ((PlayerView) player.findViewById(R.id.fragment_video_player_pvExoPlayer)).getPlayer();
        // The player is ready, plays as soon as it can and repeats the one clip.
        assertEquals(Player.STATE_READY, exo.getPlaybackState());
        assertTrue(exo.getPlayWhenReady());
        assertEquals(Player.REPEAT_MODE_ONE, exo.getRepeatMode());
        assertEquals(post.get("videoUrl"), playing(exo));

        // Going back returns to the detail screen, and the player is left idle.
        press(player.findViewById(R.id.tl_bar_common_ivBack));
        waitForScreen(PostDetailFragment.class);
        assertEquals(Player.STATE_IDLE, exo.getPlaybackState());
    }

    @Test
    public void savedPostsListRemovesABookmarkAndReportsAStaleOne() {
        Map<String, Object> oli = newUser("oli", true), ora = newUser("ora", true);
        vims(oli, ora);
        // Two posts by ora, the second with a picture; oli bookmarks both through the api before
        // opening the app, so the profile shows a saved count of 2.
        String first = (String) data(api("addPosts", token(ora), "description", "Old news")).get("_id");
        String second = (String) data(apiWithFile("addPosts", token(ora), "file", "lake.png", "image/png",
                resource("backend/data/admin-post.png"), "description", "At the lake")).get("_id");
        api("bookMarkPosts", token(oli), "postId", first);
        api("bookMarkPosts", token(oli), "postId", second);
        openFeed("oli");
        ((ViewPager) view(R.id.frag_home_cont_vwPagerHomeContainer)).setCurrentItem(0);
        UserProfileFragment profile = added(UserProfileFragment.class);
        waitFor("saved count", () -> "2".equals(text(profile, R.id.frag_user_profile_tvSaved)));

        press(profile.getView().findViewById(R.id.frag_user_profile_llSavedPosts));
        waitForScreen(BookmarkedPostsFragment.class);
        assertEquals("Saved Posts", text(screen(), R.id.tl_bar_common_tvTitle));
        rows = screen().getView().findViewById(R.id.frag_bookmarked_posts_recViewBookmarkedPosts);
        waitFor("saved posts", () -> rows.getAdapter().getItemCount() == 2);
        // Newest bookmark first: "At the lake" is row 0 and "Old news" row 1.
        assertEquals("ora", text(row(0), R.id.row_boookmarked_posts_tvUserName));
        assertEquals("At the lake", text(row(0), R.id.row_boookmarked_posts_ivPostDescription));
        assertEquals("Old news", text(row(1), R.id.row_boookmarked_posts_ivPostDescription));

        // The first bookmark is removed through the api, so removing it in the app meets the
        // server's "Saved post not found" and the list keeps both rows.
        data(api("deleteBookMarks", me(), "bookMarkId", first));
        press(savedMenu(1).findViewById(R.id.btm_sheet_common_tv1));
        waitFor("alert", () -> alert() != null);
        assertEquals("Saved post not found", alert());
        assertEquals(2, rows.getAdapter().getItemCount());
        // The alert is dismissed, so the next wait for an alert cannot be satisfied by this one.
        ShadowDialog.getLatestDialog().dismiss();

        // A saved post's sheet has a single entry; the second stays hidden.
        Dialog sheet = savedMenu(0);
        assertEquals("Remove from Saved", label(sheet, R.id.btm_sheet_common_tv1));
        assertEquals(View.GONE, sheet.findViewById(R.id.btm_sheet_common_tv2).getVisibility());
        // Removing "At the lake" leaves "Old news", whose reused row must not keep the removed
        // post's picture.
        press(sheet.findViewById(R.id.btm_sheet_common_tv1));
        waitFor("alert", () -> alert() != null);
        assertEquals("Post removed from saved posts", alert());
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Old news", text(row(0), R.id.row_boookmarked_posts_ivPostDescription));
        assertNull(((ImageView) row(0).findViewById(R.id.row_boookmarked_posts_ivPostMedia)).getDrawable());
        // Both bookmarks are gone on the server, one removed in the app and one through the api.
        assertEquals(0, list(data(api("bookMarksList", me(), "page", "1")).get("PostsList")).size());
        // The profile's count drops to 0 while the profile is still open.
        waitFor("saved count", () -> "0".equals(text(profile, R.id.frag_user_profile_tvSaved)));

        // Leaving and reopening the saved list loads it afresh, and this time it shows the empty
        // text.
        press(screen().getView().findViewById(R.id.tl_bar_common_ivBack));
        waitForScreen(HomeContainerFragment.class);
        press(profile.getView().findViewById(R.id.frag_user_profile_llSavedPosts));
        waitForScreen(BookmarkedPostsFragment.class);
        View empty = screen().getView().findViewById(R.id.frag_bookmarked_posts_tvNoDataFound);
        waitFor("no saved posts", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals("No saved posts found.", ((TextView) empty).getText().toString());
    }

    // ------------------------------------------------------------------ helpers

    /** Signs the user in; the home container opens on the feed, which has loaded. */
    private void openFeed(String name) {
        // Waits for at least one row, so a feed that stays empty makes the test time out here;
        // settle then lets the list finish its layout.
        signIn(name);
        waitForScreen(HomeContainerFragment.class);
        feed = added(HomeFeedFragment.class);
        rows = feed.getView().findViewById(R.id.frag_home_feed_recViewHomeFeeds);
        waitFor("feed loaded", () -> rows.getAdapter().getItemCount() > 0);
        settle();
    }

    /**
     * The user pulls the feed down and lets go: the spinner shows, and its listener runs as at the end of
     * the spinner's move (a view animation, which Robolectric does not play).
     */
    private void pullToRefresh() throws Exception {
        // The list is scrolled to the top first, because the layout starts a pull only when the
        // list cannot scroll further up.
        rows.scrollToPosition(0);
        settle();
        SwipeRefreshLayout layout = feed.getView().findViewById(R.id.frag_home_feed_swipeRefreshLayout);
        long t = SystemClock.uptimeMillis();
        // A press at y 20, moves every 40 pixels down to 600, then a release at 600, each event
        // later than the one before. The pull goes far enough for the release to start refreshing,
        // which the assert below checks.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 600; y += 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        assertTrue("spinner shown", layout.isRefreshing());
        // The listener is read from the layout's private field by name; if the library renames it,
        // getDeclaredField throws NoSuchFieldException and the test fails here.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The feed row at that position, scrolled into view. */
    private View row(int position) {
        // Scrolling and settling let the list lay out and bind the holder. The returned view can
        // be reused for another position after the next scroll, so callers read it before
        // scrolling again.
        rows.scrollToPosition(position);
        settle();
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " shown", holder);
        return holder.itemView;
    }

    /** A tap a moment after the last one (the app ignores taps within a second). */
    private void press(View target) {
        // Advances the main looper's clock by a second before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // performClick returns true only when a click listener ran, so a view without one fails
        // the test here.
        assertTrue(target.performClick());
        settle();
    }

    /**
     * Casts to TextView, so the id must belong to a TextView inside root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Same as text, but looks the view up inside a dialog's window.
     */
    private static String label(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Reads the text from inside the fragment's view.
     */
    private static String text(Fragment fragment, int id) {
        return text(fragment.getView(), id);
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T added(Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not added");
    }

    /**
     * View type codes compared with the adapter's getItemViewType.
     */
    private static final int USER_POST = 0;
    private static final int LOAD_MORE = 4;
    private static final int NATIVE_AD = 5;

    /**
     * Counts adapter items, not laid-out views, so rows scrolled out of sight are counted too.
     */
    private int rowsOfType(int type) {
        int n = 0;
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            n += rows.getAdapter().getItemViewType(i) == type ? 1 : 0;
        }
        return n;
    }

    /** The overflow menu (bottom sheet) of the feed post at that position. */
    private Dialog postMenu(int position) {
        // Taps the row's overflow icon and returns the latest dialog, which is the sheet the tap
        // has just shown.
        press(row(position).findViewById(R.id.row_home_feed_ivOverflowMenu));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Same as postMenu for saved-post rows, so it reads rows only after rows points at the
     * saved-posts list.
     */
    private Dialog savedMenu(int position) {
        press(row(position).findViewById(R.id.row_boookmarked_posts_ivOverflowMenu));
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the alert shown, or null. */
    private static String alert() {
        // Gives the message only when the latest dialog is an AlertDialog that is still showing; a
        // dismissed alert yields null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing()
                ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    /** The text of the snackbar shown, or null. */
    private String snackbar() {
        // Searches the window's whole view tree, so it finds a snackbar wherever the app attached
        // it, and gives null when none is shown.
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /**
     * Loads the first feed page as the given session and takes its poll object.
     */
    private static Map<String, Object> pollData(String token) {
        return map(data(api("homeFeedList", token, "page", "1")).get("TodayAdminPoll"));
    }

    /**
     * Reads the field through Number, so it works whatever numeric type the parsed response uses.
     */
    private static int poll(String token, String key) {
        return ((Number) pollData(token).get(key)).intValue();
    }

    /** The signed-in user's session, to act as them from elsewhere (signing in again would end it). */
    private static String me() {
        return Preference.getInstance().getApiResponseToken();
    }

    /** The address the stand-in player was prepared with. */
    private static String playing(SimpleExoPlayer exo) {
        // Reads the player's private media source and that source's uri through reflection; any
        // reflection failure becomes an AssertionError that carries the cause.
        try {
            Field source = SimpleExoPlayer.class.getDeclaredField("mediaSource");
            source.setAccessible(true);
            Field uri = ExtractorMediaSource.class.getDeclaredField("uri");
            uri.setAccessible(true);
            return String.valueOf(uri.get(source.get(exo)));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static byte[] resource(String name) {
        // Loads a classpath resource; a missing one gives a null stream, and the exception that
        // follows is turned into an AssertionError.
        try (InputStream in = FeedTest.class.getClassLoader().getResourceAsStream(name)) {
            return in.readAllBytes();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        return (Map<String, Object>) value;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object value) {
        return (List<Object>) value;
    }

    /** Two users become VIMs: one asks, the other accepts. */
    private static void vims(Map<String, Object> a, Map<String, Object> b) {
        // The same endpoint serves both steps: the first call, as b, asks for a, and the second,
        // as a, accepts b.
        api("vimRequest/Accept", token(b), "userId", id(a));
        api("vimRequest/Accept", token(a), "userId", id(b));
    }
}
