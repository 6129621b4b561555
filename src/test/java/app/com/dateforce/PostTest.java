/*
 * Tests posts end to end through the app's screens: creating image and video posts from faked
 * camera, gallery, crop and trimmer results, picture filters, the detail screen with paged
 * comments, editing, deleting, reporting, and actions on a post that was deleted on the server.
 * Users, VIM links, posts and comments are set up through api(). The upload service the app starts
 * is run by runUpload, and results are checked by reading profiles and downloading stored files
 * from the backend. Native graphics mode makes bitmap pixels and JPEG coding real, so colours can
 * be asserted. Views are looked up in the top screen only, and tapOn gives 1.1 s of looper time
 * before each click.
 */
package app.com.dateforce;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.com.dateforce.adapter.PostFilterAdapter;
import app.com.dateforce.fragment.CreatePostFragment;
import app.com.dateforce.fragment.EditPostFragment;
import app.com.dateforce.fragment.HomeContainerFragment;
import app.com.dateforce.fragment.HomeFeedFragment;
import app.com.dateforce.fragment.PostDetailFragment;
import app.com.dateforce.fragment.PostFilterFragment;
import app.com.dateforce.fragment.UserProfileFragment;
import app.com.dateforce.service.UploadUserPostIntentService;


import com.gowtham.library.ui.ActVideoTrimmer;
import com.gowtham.library.utils.TrimVideo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** Posts: create with an image (and its filters) or a video, the detail with comments, edit, delete, report. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostTest extends JobTest {

    @Test
    public void createImagePost() throws Exception {
        openCreatePost("pia");
        // Tapping the media area opens a bottom sheet; sheet() then finds rows in the latest
        // dialog.
        tapOn(find(R.id.frag_create_post_ivPostMedia));
        tapOn(sheet(R.id.btm_sheet_create_post_tvCapturePhoto));
        // The camera app writes its picture into EXTRA_OUTPUT, then the crop app writes its square.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // The app asks for a camera capture.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // An 80×60 JPEG is written into the Uri the app passed.
        writePicture(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 80, 60);
        // The result carries no data; the picture is already in the file.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The app then starts a crop on the captured picture.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop comes back as a 60×60 square.
        writePicture(crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 60, 60);
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // After the crop the filter screen opens.
        waitForScreen(PostFilterFragment.class);

        tapOn(filterRow(2));  // GrayScale
        // The toolbar's action finishes the filter choice.
        tapOn(find(R.id.tl_bar_common_tvCommon));
        waitForScreen(CreatePostFragment.class);
        type(R.id.frag_create_post_etPostMessage, "Sunset at the lake");
        tapOn(find(R.id.frag_create_post_tvShare));
        // Sharing only queues the upload and says so in a toast.
        assertEquals(activity.getString(R.string.alert_upload_user_post_in_background), ShadowToast.getTextOfLatestToast());
        waitForScreen(HomeContainerFragment.class);

        // The service the app started is not run until runUpload runs it.
        runUpload();
        Map<String, Object> post = onlyPost("pia");
        assertEquals("image", post.get("type"));
        assertEquals("Sunset at the lake", post.get("description"));
        // The stored picture, downloaded from the URL the backend gives.
        byte[] image = bytes((String) post.get("postUrl"));
        Bitmap uploaded = BitmapFactory.decodeByteArray(image, 0, image.length);
        // Before filtering, the crop's pixel at (10, 10) is rgb(70, 200, 180), far from grey;
        // after grey scaling its channels lie within 8 of each other.
        int pixel = uploaded.getPixel(10, 10);
        assertTrue("the grey filter went into the upload",
                Math.abs(Color.red(pixel) - Color.blue(pixel)) < 8 && Math.abs(Color.red(pixel) - Color.green(pixel)) < 8);
        TextView postsCount = page(UserProfileFragment.class).getView().findViewById(R.id.frag_user_profile_tvPosts);
        // Finishing the upload makes the profile reload its post count.
        waitFor("profile reloaded", () -> postsCount.getText().toString().equals("1"));
    }

    @Test
    public void filtersChangeThePicture() throws Exception {
        openCreatePost("fay");
        tapOn(find(R.id.frag_create_post_ivPostMedia));
        tapOn(sheet(R.id.btm_sheet_create_post_tvPickFromGallery));
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        // The gallery is opened with ACTION_OPEN_DOCUMENT.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, gallery.intent.getAction());
        // The shared Pictures folder on external storage (Robolectric puts its public folders elsewhere).
        File picked = new File(Environment.getExternalStorageDirectory(), "Pictures/lake.jpg");
        // Makes sure the folder exists before the picture is written.
        picked.getParentFile().mkdirs();
        writePicture(Uri.fromFile(picked), 90, 90);
        // The picked file comes back as the result's data Uri.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The crop's bytes are kept to compare with the preview and with the upload.
        byte[] cropped = writePicture(crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 64, 64);
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
        waitForScreen(PostFilterFragment.class);

        // Decoded once; every filter's preview is compared with it.
        Bitmap original = BitmapFactory.decodeByteArray(cropped, 0, cropped.length);
        ImageView preview = find(R.id.frag_post_filter_ivPostFilter);
        // Rows follow the enum's order: the row at an ordinal shows that enum's name.
        for (PostFilterAdapter.Type type : PostFilterAdapter.Type.values()) {
            View row = filterRow(type.ordinal());
            assertEquals(type.name(), ((TextView) row.findViewById(R.id.row_post_filter_tvFilterName)).getText().toString());
            tapOn(row);
            Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
            // Only Default leaves the preview equal to the original; sameAs compares size, config
            // and every pixel.
            assertEquals(type.name(), type == PostFilterAdapter.Type.Default, shown.sameAs(original));
        }
        // Done with Default keeps the cropped picture as it is: that file is uploaded.
        tapOn(filterRow(0));
        tapOn(find(R.id.tl_bar_common_tvCommon));
        waitForScreen(CreatePostFragment.class);
        tapOn(find(R.id.frag_create_post_tvShare));
        runUpload();
        // The upload matches the crop byte for byte.
        assertArrayEquals(cropped, bytes((String) onlyPost("fay").get("postUrl")));
    }

    @Test
    public void createVideoPost() throws Exception {
        openCreatePost("vic");
        // Sharing with no media chosen is refused with a snackbar.
        tapOn(find(R.id.frag_create_post_tvShare));
        assertEquals(activity.getString(R.string.alert_create_post_select_media), snackbar());

        tapOn(find(R.id.frag_create_post_ivPostMedia));
        tapOn(sheet(R.id.btm_sheet_create_post_tvPickVideo));
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The video picker uses ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        File clip = new File(Environment.getExternalStorageDirectory(), "Movies/walk.mp4");
        clip.getParentFile().mkdirs();
        // The file holds plain text; what the app learns about the clip comes from the metadata
        // registered below.
        Files.write(clip.toPath(), "not really a movie".getBytes("UTF-8"));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        // The trimmer (stand-in) runs as its own screen and answers the home screen.
        ShadowActivity.IntentForResult trim = shadowOf(activity).getNextStartedActivityForResult();
        // The request code comes from the trimmer library.
        assertEquals(TrimVideo.VIDEO_TRIMMER_REQ_CODE, trim.requestCode);
        // Built from the app's own intent; the trimmer sets its result during setup.
        ActVideoTrimmer trimmer = Robolectric.buildActivity(ActVideoTrimmer.class, trim.intent).setup().get();
        Intent trimmed = shadowOf(trimmer).getResultIntent();
        // The trimmed file's path is read from that result, and the metadata below is keyed by it.
        String trimmedPath = TrimVideo.getTrimmedVideoPath(trimmed);
        // The media framework's view of the clip: its size, length and middle frame.
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // A solid green frame, rgb(20, 160, 60).
        frame.eraseColor(Color.rgb(20, 160, 60));
        ShadowMediaMetadataRetriever.addMetadata(trimmedPath, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(trimmedPath, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        // A 12,000 ms clip.
        ShadowMediaMetadataRetriever.addMetadata(trimmedPath, MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
        // The frame time is in microseconds: 6,000,000 µs is 6 s, the middle of the 12 s clip.
        ShadowMediaMetadataRetriever.addFrame(trimmedPath, 6000000, frame);
        // The trimmer's own code and intent are handed back to the home activity.
        shadowOf(activity).receiveResult(trim.intent, shadowOf(trimmer).getResultCode(), trimmed);
        settle();
        // The title switches to the video post title.
        assertEquals(activity.getString(R.string.create_post_video_post), text(R.id.tl_bar_common_tvTitle));
        ImageView media = find(R.id.frag_create_post_ivPostMedia);
        // Waits until the thumbnail is a bitmap with a non-transparent pixel at (5, 5).
        waitFor("thumbnail shown", () -> media.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) media.getDrawable()).getBitmap().getPixel(5, 5) != 0);
        int thumb = ((BitmapDrawable) media.getDrawable()).getBitmap().getPixel(5, 5);
        // Green above 120 and red below 60 match the 20/160/60 frame.
        assertTrue("the clip's frame", Color.green(thumb) > 120 && Color.red(thumb) < 60);

        type(R.id.frag_create_post_etPostMessage, "Morning walk");
        tapOn(find(R.id.frag_create_post_tvShare));
        runUpload();
        Map<String, Object> post = onlyPost("vic");
        assertEquals("video", post.get("type"));
        assertEquals("Morning walk", post.get("description"));
        // The stored video equals the picked clip's bytes.
        assertArrayEquals(Files.readAllBytes(clip.toPath()), bytes((String) post.get("videoUrl")));
    }

    @Test
    public void postDetailWithPagedComments() {
        // Kim views, ola owns, and kim has written twelve comments.
        String postId = vimPost("kim", "ola", "Picnic today", 12);
        openFromFeed("kim", "Picnic today");
        assertEquals("ola", text(R.id.fragment_post_detail_tvUserName));
        assertEquals("12 Comments", text(R.id.fragment_post_detail_tvTotalCommentCount));
        RecyclerView comments = find(R.id.fragment_post_detail_rvAllComment);
        tapOn(find(R.id.fragment_post_detail_tvViewAllComment));
        // Both pages of ten, newest first; the last page asks for no more.
        waitFor("second page", () -> comments.getAdapter().getItemCount() == 12);
        // Settles again, then checks that no further rows arrived.
        settle();
        assertEquals(12, comments.getAdapter().getItemCount());
        // Newest first: comment 12 is at the top and comment 1 at the bottom.
        assertEquals("Comment 12", commentAt(comments, 0));
        assertEquals("Comment 1", commentAt(comments, 11));

        type(R.id.fragment_post_detail_edtComment, "Looks lovely");
        tapOn(find(R.id.fragment_post_detail_ivCommentSent));
        waitFor("comment sent", () -> text(R.id.fragment_post_detail_tvTotalCommentCount).equals("13 Comments"));
        assertEquals("Comment added", snackbar());
        assertEquals("Looks lovely", commentAt(comments, 0));
        // The backend's total confirms the new comment was stored.
        assertEquals(13, ((Number) data(api("listComments", token("kim"), "postId", postId)).get("total")).intValue());
    }

    @Test
    public void editOwnPost() {
        // Kai views and lou owns; lou opens the post.
        String postId = vimPost("kai", "lou", "First draft", 12);
        openFromProfile("lou");
        RecyclerView comments = find(R.id.fragment_post_detail_rvAllComment);
        tapOn(find(R.id.fragment_post_detail_tvViewAllComment));
        waitFor("all comments", () -> comments.getAdapter().getItemCount() == 12);
        // The toolbar icon opens the post's bottom sheet.
        tapOn(find(R.id.tl_bar_common_ivCommon));
        // On the owner's sheet the view-profile row is hidden.
        assertEquals(View.GONE, sheet(R.id.btm_sheet_home_vim_user_ViewProfile).getVisibility());
        // On the owner's sheet this row opens the editor.
        tapOn(sheet(R.id.btm_sheet_home_vim_user_tvMessages));
        waitForScreen(EditPostFragment.class);
        assertEquals("First draft", text(R.id.frag_edit_post_etDescription));
        // An empty description is refused with a toast, and the editor stays open.
        type(R.id.frag_edit_post_etDescription, "");
        tapOn(find(R.id.frag_edit_post_tvDone));
        assertEquals(activity.getString(R.string.alert_add_post_description), ShadowToast.getTextOfLatestToast());

        type(R.id.frag_edit_post_etDescription, "Final words");
        tapOn(find(R.id.frag_edit_post_tvDone));
        waitForScreen(PostDetailFragment.class);
        waitFor("reloaded", () -> text(R.id.fragment_post_detail_tvDesc).equals("Final words"));
        // Comments are reloaded after the edit.
        waitFor("all comments again", () -> comments.getAdapter().getItemCount() == 12);
        settle();
        assertEquals("Comment 12", commentAt(comments, 0));
        assertEquals("Final words", onlyPost("lou").get("description"));
        // Same id: the post was edited in place, not replaced.
        assertEquals(postId, onlyPost("lou").get("_id"));
    }

    @Test
    public void deleteOwnPost() {
        vimPost("kit", "liv", "Old news", 0);
        openFromProfile("liv");
        tapOn(find(R.id.tl_bar_common_ivCommon));
        // On the owner's sheet this row deletes the post.
        tapOn(sheet(R.id.btm_sheet_home_vim_user_tvUnMatchUser));
        waitForScreen(HomeContainerFragment.class);
        // The backend profile no longer lists any post.
        assertEquals(0, ((List<?>) profile("liv").get("posts")).size());
        TextView postsCount = page(UserProfileFragment.class).getView().findViewById(R.id.frag_user_profile_tvPosts);
        waitFor("profile reloaded", () -> postsCount.getText().toString().equals("0"));
    }

    @Test
    public void reportSomeoneElsesPost() throws Exception {
        String postId = vimPost("rex", "ria", "Buy cheap pills", 0);
        openFromFeed("rex", "Buy cheap pills");
        tapOn(find(R.id.tl_bar_common_ivCommon));
        // On someone else's post the edit and delete rows are hidden, and the view-profile row is
        // relabelled as a report.
        assertEquals(View.GONE, sheet(R.id.btm_sheet_home_vim_user_tvMessages).getVisibility());
        assertEquals(View.GONE, sheet(R.id.btm_sheet_home_vim_user_tvUnMatchUser).getVisibility());
        TextView report = (TextView) sheet(R.id.btm_sheet_home_vim_user_ViewProfile);
        assertEquals(activity.getString(R.string.btm_sheet_inappropriate_content), report.getText().toString());
        tapOn(report);
        waitFor("answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Thank you. Your report has been sent to our team", alertMessage());
        // The backend's private reports list, read by reflection; its first entry is checked.
        Field field = backend.getClass().getDeclaredField("reports");
        field.setAccessible(true);
        Map<?, ?> stored = (Map<?, ?>) ((List<?>) field.get(backend)).get(0);
        assertEquals(postId, stored.get("postId"));
        assertEquals("inappropriateContent", stored.get("reportType"));
    }

    /** Each action on a post that was deleted meanwhile (on another device) shows the server's message. */
    @Test
    public void actionsOnAPostGoneMeanwhile() {
        String postId = vimPost("gus", "gia", "Here today", 0);
        openFromProfile("gia");
        // Deleted through the API after the detail screen has loaded.
        api("deletePosts", token("gia"), "postId", postId);

        type(R.id.fragment_post_detail_edtComment, "Anyone?");
        tapOn(find(R.id.fragment_post_detail_ivCommentSent));
        waitFor("comment refused", () -> "Post not found".equals(alertMessage()));
        // Clears the shadow's record of dialogs, so the next alertMessage sees only dialogs shown
        // after this point.
        ShadowAlertDialog.reset();
        tapOn(find(R.id.tl_bar_common_ivCommon));
        tapOn(sheet(R.id.btm_sheet_home_vim_user_tvMessages));
        waitForScreen(EditPostFragment.class);
        type(R.id.frag_edit_post_etDescription, "Still here?");
        tapOn(find(R.id.frag_edit_post_tvDone));
        waitFor("edit refused", () -> "Post not found".equals(alertMessage()));
        // The editor stays open after the refusal.
        assertTrue(screen() instanceof EditPostFragment);
        ShadowAlertDialog.reset();
        // Goes back to the detail screen to try deleting.
        tapOn(find(R.id.tl_bar_common_ivBack));
        waitForScreen(PostDetailFragment.class);
        tapOn(find(R.id.tl_bar_common_ivCommon));
        tapOn(sheet(R.id.btm_sheet_home_vim_user_tvUnMatchUser));
        waitFor("delete refused", () -> "Post not found".equals(alertMessage()));
        // The detail screen stays after the refused delete.
        assertTrue(screen() instanceof PostDetailFragment);
    }

    // ------------------------------------------------------------------ helpers

    /** owner and viewer are VIMs; owner has a text post with the given number of comments (by viewer). */
    private static String vimPost(String viewer, String owner, String description, int comments) {
        // Both users get profiles.
        Map<String, Object> v = newUser(viewer, true), o = newUser(owner, true);
        String vToken = (String) v.get("token"), oToken = (String) o.get("token");
        // Each side accepts the other; these two calls together make them VIMs.
        api("vimRequest/Accept", vToken, "userId", (String) data(o).get("userId"));
        api("vimRequest/Accept", oToken, "userId", (String) data(v).get("userId"));
        // A text-only post, with no file part.
        String postId = (String) data(api("addPosts", oToken, "description", description)).get("_id");
        // Numbered from 1, so "Comment n" is the n-th oldest.
        for (int i = 1; i <= comments; i++) {
            api("addComments", vToken, "postId", postId, "comment", "Comment " + i);
        }
        return postId;
    }

    /** The viewer opens the post from the home feed. */
    private void openFromFeed(String viewer, String description) {
        signIn(viewer);
        waitForScreen(HomeContainerFragment.class);
        // page() finds the feed fragment even when it is not the top screen.
        RecyclerView feed = page(HomeFeedFragment.class).getView().findViewById(R.id.frag_home_feed_recViewHomeFeeds);
        waitFor("feed", () -> feed.getAdapter().getItemCount() > 2);
        // Scrolls to the end so the target row is laid out; only laid-out children are searched.
        feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
        settle();
        View row = null;
        // If several rows match, the last laid-out one wins.
        for (int i = 0; i < feed.getChildCount(); i++) {
            TextView text = feed.getChildAt(i).findViewById(R.id.row_home_feed_ivPostDescription);
            if (text != null && text.getText().toString().equals(description)) {
                // The tap goes to the row's container, not to the text.
                row = feed.getChildAt(i).findViewById(R.id.row_home_feed_llPostContainer);
            }
        }
        assertTrue("feed row " + description, row != null);
        tapOn(row);
        waitForScreen(PostDetailFragment.class);
        waitFor("post loaded", () -> text(R.id.fragment_post_detail_tvDesc).equals(description));
    }

    /** The owner opens the post from the grid of the own profile page. */
    private void openFromProfile(String owner) {
        signIn(owner);
        waitForScreen(HomeContainerFragment.class);
        GridView grid = page(UserProfileFragment.class).getView().findViewById(R.id.frag_user_profile_gvUserPosts);
        // Waits until the grid has laid out cells; the first cell is tapped.
        waitFor("own posts", () -> grid.getChildCount() > 0);
        tapOn(grid.getChildAt(0).findViewById(R.id.row_user_profile_flUserPost));
        waitForScreen(PostDetailFragment.class);
        waitFor("post loaded", () -> !text(R.id.fragment_post_detail_tvDesc).isEmpty());
    }

    private static String commentAt(RecyclerView list, int position) {
        // Null when that position is not laid out, which fails the assertion.
        View row = list.getLayoutManager().findViewByPosition(position);
        assertTrue("comment row " + position, row != null);
        return ((TextView) row.findViewById(R.id.row_view_all_comment_tvComment)).getText().toString();
    }

    private static String alertMessage() {
        // The latest dialog is cast to the appcompat AlertDialog; null or hidden gives null.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** A new user with a profile signs in; "+" in the home header opens the post composer (media allowed). */
    private void openCreatePost(String name) {
        newUser(name, true);
        signIn(name);
        waitForScreen(HomeContainerFragment.class);
        // Granted after sign-in and before the composer opens, so the camera and gallery paths
        // pass their permission checks.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tapOn(find(R.id.tl_bar_home_ivAdd));
        waitForScreen(CreatePostFragment.class);
    }

    /** A view of the screen on top (hidden screens below hold the same ids). */
    private <T extends View> T find(int id) {
        // screen() is the top fragment; only its own view tree is searched.
        T view = screen().getView().findViewById(id);
        assertTrue("view " + activity.getResources().getResourceEntryName(id) + " shown", view != null);
        return view;
    }

    @Override
    protected String text(int id) {
        // Overrides the base helpers so text() and type() also read the top screen only.
        return ((TextView) find(id)).getText().toString();
    }

    @Override
    protected void type(int id, String text) {
        ((android.widget.EditText) find(id)).setText(text);
    }

    private View sheet(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("sheet shown", dialog != null && dialog.isShowing());
        // Returns null if the sheet has no view with that id.
        return dialog.findViewById(id);
    }

    /** Taps as a user does, a moment after the last tap (the screens drop taps within a second). */
    private void tapOn(View view) {
        // 1.1 s of looper time, just past the one-second window in which taps are dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(view.performClick());
        settle();
    }

    private View filterRow(int position) {
        RecyclerView list = find(R.id.frag_post_filter_recViewPostFilters);
        // Scrolling binds the row; without it findViewHolderForAdapterPosition can return null.
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A colourful JPEG, as a camera, gallery or crop app writes it to the Uri; returns its bytes. */
    private byte[] writePicture(Uri uri, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // A gradient in which red rises with x, blue falls with y and green varies with
                // both; at (0, 0) the pixel is rgb(40, 0, 200).
                bitmap.setPixel(x, y, Color.rgb(40 + x * 3, (x * 7 + y * 13) % 256, 200 - y * 2));
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A quality-95 JPEG; the bytes returned are exactly the bytes written.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        // Written through the content resolver, the way another app writes to a Uri it was handed.
        try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
            out.write(jpeg.toByteArray());
        }
        return jpeg.toByteArray();
    }

    /** Runs the upload service the app started, as the system would, until the backend answered. */
    private void runUpload() {
        // The next service the app started must be the upload service.
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(UploadUserPostIntentService.class.getName(), started.getComponent().getClassName());
        // Created, then started with flags 0 and start id 1, the way the system starts it.
        Robolectric.buildIntentService(UploadUserPostIntentService.class, started).create().startCommand(0, 1);
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T page(Class<T> type) {
        // Searches every added fragment, not only the top one.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not added");
    }

    private static Map<String, Object> profile(String name) {
        return data(api("getUserProfile", token(name)));
    }

    /** The user's one post, once the backend has it. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> onlyPost(String name) {
        // Polls the backend profile until it holds exactly one post.
        waitFor("post stored", () -> ((List<Object>) profile(name).get("posts")).size() == 1);
        // Fetched again after the wait and returns that single post.
        return (Map<String, Object>) ((List<Object>) profile(name).get("posts")).get(0);
    }

    /** A stored file as the backend serves it. */
    private static byte[] bytes(String url) throws Exception {
        // Downloaded straight from the URL the backend stored.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            return body.toByteArray();
        }
    }

    /** The text of the snackbar shown on the top screen. */
    private String snackbar() {
        // Unlike the null-returning version in the match tests, a missing snackbar fails here.
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertTrue("snackbar shown", text != null);
        return text.getText().toString();
    }
}
