/*
 * Runs the home screen feed: a horizontal row of VIM users above a vertical, paged list of posts
 * that asks the server for ten entries per request, puts any admin poll and admin post at the top
 * of a fresh load, and mixes ad markers into the list. Each server call goes through a private
 * AsyncTask whose call method starts a new instance only when none is running. Most of these tasks
 * branch on the service status: 1 updates the lists, 0 shows the server message, and 4 signs out
 * of chat, clears stored preferences and restarts HomeActivity. Paging state lives in shared
 * fields (page, nextPage, isLoadMoreCall) that the scroll listener, the refresh paths and the feed
 * task all read and write, so the order of those writes matters. Bottom sheets and dialogs
 * remember the tapped row's position in a field, and onClick later acts on that row.
 */
package app.com.dateforce.fragment;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.com.dateforce.R;
import app.com.dateforce.activity.HomeActivity;
import app.com.dateforce.adapter.HomeFeedVIMPostsAdapter;
import app.com.dateforce.adapter.HomeFeedVIMUsersAdapter;
import app.com.dateforce.dialog.DatePlusSubscriptionDialog;
import app.com.dateforce.dialog.RemoveVIMUserDialog;
import app.com.dateforce.interfaces.DatePlusSubscriptionListener;
import app.com.dateforce.interfaces.HomeFeedPageListener;
import app.com.dateforce.interfaces.OnRefreshHomeFeedListener;
import app.com.dateforce.interfaces.RemoveAsVIMDialogListener;
import app.com.dateforce.model.ChatNotificationBundleModel;
import app.com.dateforce.model.HomeFeedListModel;
import app.com.dateforce.model.HomeVIMPostListModel;
import app.com.dateforce.model.VIMUsersModel;
import app.com.dateforce.utility.NetworkUtils;
import app.com.dateforce.utility.Preference;
import app.com.dateforce.utility.Utils;
import app.com.dateforce.utility.WriteLogs;
import app.com.dateforce.webservice.AdminPollResponseService;
import app.com.dateforce.webservice.BookmarkVIMUserPostService;
import app.com.dateforce.webservice.GetHomeFeedListService;
import app.com.dateforce.webservice.MuteUserService;
import app.com.dateforce.webservice.UnMatchUserService;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.quickblox.chat.QBChatService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import org.jivesoftware.smack.SmackException;

/**
 * The fragment is its own listener for view clicks, swipe refresh, both adapters, the remove and
 * subscription dialogs and the profile refresh callback, so every user action in this screen ends
 * up in a method of this class.
 */
public class HomeFeedFragment extends BaseFragmentCommon implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, HomeFeedVIMUsersAdapter.OnItemClickListener,
        HomeFeedVIMPostsAdapter.OnItemClickListener, RemoveAsVIMDialogListener, OnRefreshHomeFeedListener, DatePlusSubscriptionListener {

    //region ================== Variables ==================

    private static final String TAG = HomeFeedFragment.class.getSimpleName();

    private static final int BTM_SHEET_VIM_USER = 1;
    private static final int BTM_SHEET_OVER_FLOW_MENU = 2;

    private RecyclerView recViewVIMUsersList;
    private RecyclerView recViewHomeFeedList;
    private TextView tvViewAllVIMs;
    private TextView tvDataFound;
    private CircularProgressView progressViewLoadHomeFeed;
    private SwipeRefreshLayout swipeRefreshLayout;
    private BottomSheetDialog btmSheetVIMUserClick;
    private BottomSheetDialog btmSheetOverFlowMenuClick;
    private TextView tvCancelUnMatchUser, tvUnMatchUser;

    private Dialog dialog;

    private HomeFeedVIMUsersAdapter homeFeedVIMUsersAdapter;
    private HomeFeedVIMPostsAdapter homeFeedVIMPostsAdapter;
    private HomeFeedPageListener homeFeedPageListener;

    /**
     * Time of the last accepted tap, taken from SystemClock.elapsedRealtime; onClick compares
     * against it to drop taps that arrive within one second.
     */
    private long mLastClickTime = 0;

    private AsyncTaskGetHomeFeedList asyncTaskGetHomeFeedList;
    private ProgressDialog progressDialog;

    /**
     * Index into alVIMUsers of the user whose bottom sheet was opened last; onClick reads it for
     * view profile, messages and unmatch, so it must be set before any of those buttons can fire.
     */
    private int vimUserPosition;
    /**
     * Index into alVIMUserPosts of the post whose overflow menu was opened last; the bookmark and
     * mute buttons read it on tap, and the bookmark task reads it again when its result arrives.
     */
    private int vimFeedPosition;
    /**
     * These two lists are handed to the adapters in initializeComponent and are never reassigned
     * here; every change is made in place with clear, add, addAll or remove and followed by
     * notifyDataSetChanged.
     */
    private ArrayList<VIMUsersModel> alVIMUsers = new ArrayList<>();
    private ArrayList<HomeVIMPostListModel> alVIMUserPosts = new ArrayList<>();
    private AlertDialog alertDialog;
    /**
     * 1-based page number sent to the feed service; the scroll listener raises it before a
     * load-more, each successful response overwrites it with the page the server reports, and a
     * failed load-more lowers it again.
     */
    private int page = 1;
    /**
     * Next page number from the last successful response; the scroll listener only loads more
     * while it is above zero.
     */
    private int nextPage;
    private LinearLayoutManager mLayoutManagerHomeFeeds;
    private boolean isPullToRefreshCall = false;
    /**
     * True from the moment a load-more starts until its response is handled; it blocks further
     * scroll-triggered loads and tells the feed task to append the page rather than replace the
     * list.
     */
    private boolean isLoadMoreCall = false;
    /**
     * Notification data from the fragment arguments; when its launch flag is set,
     * initializeComponent opens the chat screen on top of the home container.
     */
    private ChatNotificationBundleModel chatNotificationBundleModel;
    private AsyncTaskUnMatchUser asyncTaskUnMatchUser;
    private AsyncTaskMuteUser asyncTaskMuteUser;
    private AsyncTaskResponseAdminPoll asyncTaskResponseAdminPoll;
    private AsyncTaskBookmarkVIMUserPost asyncTaskBookmarkVIMUserPost;
    private RemoveVIMUserDialog removeVIMUserDialog;
    private DatePlusSubscriptionDialog datePlusSubscriptionDialog;

    //endregion

    //region ================== LifeCycle Methods ==================

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_home_feed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // getParcelable returns null for a missing key, which leaves this field null and skips
            // the chat jump in initializeComponent.
            chatNotificationBundleModel = getArguments().getParcelable("ChatNotificationBundleData");
        }
    }

    @Override
    protected void initializeComponent(View view) {
        tvViewAllVIMs = view.findViewById(R.id.frag_home_feed_tvViewAllVIMs);
        tvDataFound = view.findViewById(R.id.frag_home_feed_tvDataFound);
        recViewVIMUsersList = view.findViewById(R.id.frag_home_feed_recViewVIMUsers);
        recViewHomeFeedList = view.findViewById(R.id.frag_home_feed_recViewHomeFeeds);
        progressViewLoadHomeFeed = view.findViewById(R.id.frag_home_feed_progressViewLoadHomeFeed);

        // This fragment implements both adapters' OnItemClickListener interfaces, so it is passed
        // as the listener and row taps arrive in onVIMUserClick, onPostClick, onOverFlowMenuClick
        // and the admin poll and post callbacks.
        homeFeedVIMUsersAdapter = new HomeFeedVIMUsersAdapter(getActivity(), alVIMUsers, this);
        homeFeedVIMPostsAdapter = new HomeFeedVIMPostsAdapter(getActivity(), alVIMUserPosts, this);

        LinearLayoutManager mLayoutManagerVIMUsers = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        recViewVIMUsersList.setLayoutManager(mLayoutManagerVIMUsers);
        recViewVIMUsersList.setItemAnimator(new DefaultItemAnimator());
        recViewVIMUsersList.setAdapter(homeFeedVIMUsersAdapter);

        // Kept in a field because the scroll listener reads its child count, item count and first
        // visible position to detect the end of the list.
        mLayoutManagerHomeFeeds = new LinearLayoutManager(getActivity().getApplicationContext());
        recViewHomeFeedList.setLayoutManager(mLayoutManagerHomeFeeds);
        recViewHomeFeedList.setItemAnimator(new DefaultItemAnimator());
        recViewHomeFeedList.setAdapter(homeFeedVIMPostsAdapter);
        recViewHomeFeedList.addOnScrollListener(mOnScrollListener);

        // Swipe View
        swipeRefreshLayout = view.findViewById(R.id.frag_home_feed_swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), android.R.color.holo_green_dark),
                ContextCompat.getColor(getActivity(), android.R.color.holo_orange_dark),
                ContextCompat.getColor(getActivity(), android.R.color.holo_blue_dark),
                ContextCompat.getColor(getActivity(), android.R.color.holo_red_dark));

        // Call Async Task for Get Home Feed List
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // The first page loads as soon as the views exist; without a network only an alert
            // appears and the list stays empty until a refresh or broadcast reloads it.
            callGetHomeFeedListTask(false);
        } else {
            Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
        }

        // When opened from a chat notification, the private chat screen is added over the home
        // container with the user name, ids, picture and source screen taken from the bundle, so
        // the user lands in that conversation.
        if (chatNotificationBundleModel != null && chatNotificationBundleModel.isLaunchHomeFromNewIntent()) {
            Fragment homeContainerFragment = getFragmentManager().findFragmentById(R.id.activity_home_rlContainer);
            if (homeContainerFragment != null && homeContainerFragment.isAdded() && (homeContainerFragment instanceof HomeContainerFragment)) {
                PrivateChatFragment privateChatFragment = new PrivateChatFragment();
                Bundle bundle = new Bundle();
                bundle.putString("DailyMatchUserName", chatNotificationBundleModel.getUserName());
                bundle.putString("QuickbloxUserId", chatNotificationBundleModel.getQuickBloxUserId());
                bundle.putString("UserId", chatNotificationBundleModel.getUserId());
                bundle.putString("UserProfilePicturePath", chatNotificationBundleModel.getUserProfilePicture());
                bundle.putString("FromScreen", chatNotificationBundleModel.getFromScreen());
                privateChatFragment.setArguments(bundle);
                addFragment(R.id.activity_home_rlContainer, homeContainerFragment, privateChatFragment, false, false);
            }
        }

        // Subscription prompt for non-subscribers, tracked through a stored date, time and display
        // count in Preference. An empty stored date means it was never shown: today's date and the
        // current time are saved, the count becomes 1 and the dialog shows.
        if (!Preference.getInstance().isSubscribed()) {
            if (Preference.getInstance().getDatePlusDialogDisplayDate().equalsIgnoreCase("")) {
                SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");//dd/MM/yyyy
                String formattedTime = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());
                Date date = new Date();
                String strDate = sdfDate.format(date);

                Preference.getInstance().setDatePlusDialogDisplayDate(strDate);
                Preference.getInstance().setDatePlusDialogDisplayTime(formattedTime);
                Preference.getInstance().setDatePlusDialogDisplayCount(1);
                showDatePlusSubscriptionMDialog();
            } else {
                // A stored date earlier than today starts a new day: the date is updated, the
                // count resets to 1 and the dialog shows again. Otherwise a second showing is
                // allowed once, when the count is still 1 and at least six hours have passed since
                // the stored time.
                String saveDate = Preference.getInstance().getDatePlusDialogDisplayDate();
                String saveTime = Preference.getInstance().getDatePlusDialogDisplayTime();

                Date saveDateObj = Utils.getDateFromString(saveDate, "dd/MM/yyyy");
                Date saveTimeObj = Utils.getDateFromString(saveTime, "HH:mm:ss");
                SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");//dd/MM/yyyy
                String currentTime = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());
                Date currentTimeObj = Utils.getDateFromString(currentTime, "HH:mm:ss");

                Date date = new Date();
                String strDate = sdfDate.format(date);

                Date currentDateObj = Utils.getDateFromString(strDate, "dd/MM/yyyy");
                // Both dates are built from strings holding only day, month and year, so compareTo
                // compares calendar days; a stored date later than today, for example after a
                // clock change, falls into the same-day branch.
                if (saveDateObj.compareTo(currentDateObj) < 0) {
                    Preference.getInstance().setDatePlusDialogDisplayDate(strDate);
                    WriteLogs.E(TAG, "date2 is Greater than my date1");
                    Preference.getInstance().setDatePlusDialogDisplayCount(1);
                    showDatePlusSubscriptionMDialog();
                } else {
                    WriteLogs.E(TAG, "date2 is same as date1");
                    if (Preference.getInstance().getDatePlusDialogDisplayCount() == 1) {
                        // Both values come from time-only strings. Example: stored 09:00:00 and
                        // now 15:30:00 give 23,400,000 ms, which divided by 3,600,000 is 6 whole
                        // hours, so the dialog shows and the count becomes 2; a current time
                        // before the stored time gives a negative value and no dialog.
                        long diff = currentTimeObj.getTime() - saveTimeObj.getTime();
                        int diffHours = (int) (diff / (60 * 60 * 1000) % 24);
                        if (diffHours >= 6) {
                            showDatePlusSubscriptionMDialog();
                            // A count of 2 blocks any further showing until the stored date falls
                            // behind today.
                            Preference.getInstance().setDatePlusDialogDisplayCount(2);
                        }
                    }
                }
            }
        }

        tvViewAllVIMs.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered here and removed in onPause, so refresh broadcasts are acted
        // on only while this fragment is resumed; one sent while it is paused is not received.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BroadcastRefreshVIMUsersList");

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiverHomeFeed, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiverHomeFeed);
    }


    /**
     * Load-more trigger. Example: with 10 items, first visible position 6 and 4 children on
     * screen, 6 + 4 >= 10, so the end is visible and the next page is requested, unless a
     * load-more is already in flight or nextPage is not positive.
     */
    final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            final int visibleItemCount = mLayoutManagerHomeFeeds.getChildCount();
            final int totalItemCount = mLayoutManagerHomeFeeds.getItemCount();
            final int firstVisibleItemPosition = mLayoutManagerHomeFeeds.findFirstVisibleItemPosition();

            if (!isLoadMoreCall && (firstVisibleItemPosition + visibleItemCount >= totalItemCount)) {
                if (alVIMUserPosts != null && nextPage > 0) {
                    // page is moved forward before the request so the task fetches the next page.
                    // The response then sets page to what the server returns.
                    // Call Async Task for Get Home Feed List
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        page++;
                        // The flag is set before the task starts so further onScrolled calls
                        // during the same scroll do not queue more loads, and the placeholder goes
                        // in before the request so removeLoadMoreData finds it last.
                        isLoadMoreCall = true;
                        addLoadMoreData();
                        callGetHomeFeedListTask(false);
                    } else {
                        Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
                    }
                }
            }
        }
    };

    /**
     * Rebuilds the feed from page 1 when "BroadcastRefreshVIMUsersList" arrives; the isAdded check
     * keeps a late delivery from touching a detached fragment. The list is cleared before the
     * restart so stale posts do not show during the reload, and the restart cancels any running
     * load so the new one is not dropped.
     */
    private BroadcastReceiver receiverHomeFeed = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("BroadcastRefreshVIMUsersList")) {
                if (getActivity() != null && isAdded()) {
                    // Call Async Task for Get Home Feed LIst
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        isPullToRefreshCall = false;
                        alVIMUserPosts.clear();
                        homeFeedVIMPostsAdapter.notifyDataSetChanged();
                        page = 1;
                        restartGetHomeFeedListTask(false);
                    } else {
                        Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
                    }
                }
            }
        }
    };

    /**
     * Appends a placeholder entry of post type "progressView" to the end of the posts list while a
     * load-more runs; on an empty list nothing is added.
     */
    private void addLoadMoreData() {
        if (alVIMUserPosts != null && alVIMUserPosts.size() > 0) {
            HomeVIMPostListModel postListModel = new HomeVIMPostListModel();
            postListModel.setPostType("progressView");
            alVIMUserPosts.add(postListModel);
            homeFeedVIMPostsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the last entry without checking its type, so it relies on the placeholder from
     * addLoadMoreData still being last; the feed task calls it before appending a new page and
     * after a failed one.
     */
    private void removeLoadMoreData() {
        if (alVIMUserPosts != null && alVIMUserPosts.size() > 0) {
            alVIMUserPosts.remove(alVIMUserPosts.size() - 1);
            homeFeedVIMPostsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The tasks are cancelled and the progress dialog is closed when the fragment is destroyed.
        if (asyncTaskGetHomeFeedList != null) {
            // cancel(true) may interrupt the feed thread, while the other tasks get cancel(false)
            // and finish their request. In both cases AsyncTask calls onCancelled instead of
            // onPostExecute, so no result reaches the destroyed views.
            asyncTaskGetHomeFeedList.cancel(true);
        }
        if (asyncTaskUnMatchUser != null) {
            asyncTaskUnMatchUser.cancel(false);
        }
        if (asyncTaskMuteUser != null) {
            asyncTaskMuteUser.cancel(false);
        }
        if (asyncTaskResponseAdminPoll != null) {
            asyncTaskResponseAdminPoll.cancel(false);
        }
        if (asyncTaskBookmarkVIMUserPost != null) {
            asyncTaskBookmarkVIMUserPost.cancel(false);
        }
        // progressDialog is shared by the unmatch, mute and bookmark tasks, so only the dialog
        // created most recently can be dismissed here.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Helper method used to show and hide progress.
     *
     * @param visibility Visibility of Progress View.
     */
    private void manageProgressVisibility(boolean visibility) {
        if (visibility) {
            progressViewLoadHomeFeed.setVisibility(View.VISIBLE);
        } else {
            progressViewLoadHomeFeed.setVisibility(View.GONE);
        }
    }


    /**
     * Helper method used to send refresh user profile broadcast.
     */
    private void broadcastRefreshUserProfile() {
        // Sent after a successful bookmark through LocalBroadcastManager, so only receivers
        // registered in this app process get it.
        Intent homeIntent = new Intent();
        homeIntent.setAction("BroadcastRefreshUserProfile");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(homeIntent);
    }

    /**
     * Helper method used to call Async Task for get home feed list.
     */
    private void callGetHomeFeedListTask(boolean isSwipeRefresh) {
        // A never-run instance is executed, and a missing or finished one is replaced by a new
        // instance built with isSwipeRefresh. While a task is RUNNING the call does nothing, which
        // is why restartGetHomeFeedListTask cancels first.
        if (asyncTaskGetHomeFeedList != null && asyncTaskGetHomeFeedList.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskGetHomeFeedList.execute();
        } else if (asyncTaskGetHomeFeedList == null || asyncTaskGetHomeFeedList.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskGetHomeFeedList = new AsyncTaskGetHomeFeedList(isSwipeRefresh);
            asyncTaskGetHomeFeedList.execute();
        }
    }

    /**
     * Cancels a running feed request, then starts a new one.
     */
    private void restartGetHomeFeedListTask(boolean isSwipeRefresh) {
        // isLoadMoreCall is cleared here because the cancelled task never reaches onPostExecute,
        // where the flag is normally reset.
        if (asyncTaskGetHomeFeedList != null && asyncTaskGetHomeFeedList.getStatus() == AsyncTask.Status.RUNNING) {
            asyncTaskGetHomeFeedList.cancel(true);
            asyncTaskGetHomeFeedList = null;
            isLoadMoreCall = false;
        }
        callGetHomeFeedListTask(isSwipeRefresh);
    }

    /**
     * Rebuilds the list with an "ADS_TYPE_GOOGLE" marker after every fourth entry. The marker is
     * added only when a further entry follows it, so a list never ends on an ad. For example, 10
     * posts become posts 0 to 3, an ad, posts 4 to 7, an ad, then posts 8 and 9: 12 rows in all.
     * It drops ad markers from earlier passes, counts every other entry, and notifies the adapter itself.
     */
    private void mixFeedsWithNativeAds() {
        int i = 0;
        int n = 0;
        ArrayList<HomeVIMPostListModel> alNativeNativeAdsList = new ArrayList<>();
        while (i < alVIMUserPosts.size()) {
            if ("ADS_TYPE_GOOGLE".equalsIgnoreCase(alVIMUserPosts.get(i).getPostType())) {
                i++;
                continue;
            }
            if (n == 4) {
                HomeVIMPostListModel postListModel = new HomeVIMPostListModel();
                postListModel.setPostType("ADS_TYPE_GOOGLE");
                alNativeNativeAdsList.add(postListModel);
                n = 0;
            }
            n++;

            alNativeNativeAdsList.add(alVIMUserPosts.get(i));
            i++;
        }
        // Replacing the contents rather than the list object keeps alVIMUserPosts the same
        // instance that was given to the posts adapter.
        alVIMUserPosts.clear();
        alVIMUserPosts.addAll(alNativeNativeAdsList);
        homeFeedVIMPostsAdapter.notifyDataSetChanged();
    }

    /**
     * Same pending, finished and running rule as callGetHomeFeedListTask; the user id and action
     * travel as execute arguments and arrive as params[0] and params[1] in doInBackground.
     */
    private void callUnMatchUserTask(String unMatchToUserId, String action) {
        if (asyncTaskUnMatchUser != null && asyncTaskUnMatchUser.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskUnMatchUser.execute(unMatchToUserId, action);
        } else if (asyncTaskUnMatchUser == null || asyncTaskUnMatchUser.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskUnMatchUser = new AsyncTaskUnMatchUser();
            asyncTaskUnMatchUser.execute(unMatchToUserId, action);
        }
    }

    /**
     * Same start rule; the muted user id and action become params[0] and params[1].
     */
    private void callMuteUserTask(String muteUserId, String action) {
        if (asyncTaskMuteUser != null && asyncTaskMuteUser.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskMuteUser.execute(muteUserId, action);
        } else if (asyncTaskMuteUser == null || asyncTaskMuteUser.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskMuteUser = new AsyncTaskMuteUser();
            asyncTaskMuteUser.execute(muteUserId, action);
        }
    }

    /**
     * Poll id, answer and row position go through the constructor rather than execute arguments,
     * so onPostExecute still has the position to remove the answered row.
     */
    private void callResponseAdminPollTask(String pollId, String response, int position) {
        if (asyncTaskResponseAdminPoll != null && asyncTaskResponseAdminPoll.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskResponseAdminPoll.execute();
        } else if (asyncTaskResponseAdminPoll == null || asyncTaskResponseAdminPoll.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskResponseAdminPoll = new AsyncTaskResponseAdminPoll(pollId, response, position);
            asyncTaskResponseAdminPoll.execute();
        }
    }

    /**
     * Only the post id is passed; the bookmarked row is found again through vimFeedPosition when
     * the result arrives.
     */
    private void callBookmarkVIMUserPostTask(String postId) {
        if (asyncTaskBookmarkVIMUserPost != null && asyncTaskBookmarkVIMUserPost.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskBookmarkVIMUserPost.execute(postId);
        } else if (asyncTaskBookmarkVIMUserPost == null || asyncTaskBookmarkVIMUserPost.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskBookmarkVIMUserPost = new AsyncTaskBookmarkVIMUserPost();
            asyncTaskBookmarkVIMUserPost.execute(postId);
        }
    }

    @Override
    public void onVIMUserClick(int position) {
        // The position is stored first because the sheet's buttons reach onClick with only a view
        // id and need this field to find the user. A new BottomSheetDialog is built on every tap
        // and replaces the field, so onClick dismisses only the latest sheet.
        vimUserPosition = position;
        btmSheetVIMUserClick = new BottomSheetDialog(getActivity());
        View sheetView = getActivity().getLayoutInflater().inflate(R.layout.bottom_sheet_home_vim_user, null);
        btmSheetVIMUserClick.setContentView(sheetView);
        btmSheetVIMUserClick.show();

        TextView tvUserName = sheetView.findViewById(R.id.btm_sheet_home_vim_user_tvUserName);
        TextView tvViewProfile = sheetView.findViewById(R.id.btm_sheet_home_vim_user_ViewProfile);
        TextView tvMessages = sheetView.findViewById(R.id.btm_sheet_home_vim_user_tvMessages);
        TextView tvUnMatchUser = sheetView.findViewById(R.id.btm_sheet_home_vim_user_tvUnMatchUser);
        TextView tvCancel = sheetView.findViewById(R.id.btm_sheet_home_vim_user_tvCancel);
        ImageView ivProfilePic = sheetView.findViewById(R.id.btm_sheet_home_vim_user_ivProfilePic);

        tvViewProfile.setText(getResources().getString(R.string.btm_sheet_view_profile));
        tvMessages.setText(getResources().getString(R.string.btm_sheet_messages));
        tvUnMatchUser.setText(getResources().getString(R.string.btm_sheet_un_match_user));

        // Name and picture come from the tapped entry; position must be a valid index into
        // alVIMUsers or get throws.
        tvUserName.setText(alVIMUsers.get(position).getUserName());
        tvViewProfile.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_home_btm_sheet_view_profile), null, null, null);
        tvMessages.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_home_btm_sheet_message), null, null, null);
        tvUnMatchUser.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_home_btm_sheet_unmatch_user), null, null, null);

        Utils.displayUserProfileImage(getActivity(), ivProfilePic, alVIMUsers.get(position).getUserProfilePic());

        // All four buttons route to this fragment's onClick, which tells them apart by view id.
        tvViewProfile.setOnClickListener(this);
        tvMessages.setOnClickListener(this);
        tvUnMatchUser.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    /**
     * Builds a plain Dialog whose Remove button leads, through onClick, to the unmatch request for
     * the user at vimUserPosition, while Cancel only closes it. Each call replaces the dialog
     * field and both text view fields.
     */
    public void showRemoveUserAlertDialog(Context context) {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_remove_as_vim_new);
        tvCancelUnMatchUser = dialog.findViewById(R.id.dlg_remove_as_vim_tvCancel);
        tvUnMatchUser = dialog.findViewById(R.id.dlg_remove_as_vim_tvRemove);

        tvUnMatchUser.setOnClickListener(this);
        tvCancelUnMatchUser.setOnClickListener(this);

        dialog.show();
    }

    private void showDatePlusSubscriptionMDialog() {
        // Uses the activity's platform FragmentManager from android.app, not the support one, and
        // registers this fragment as listener so onDismiss and onYes come back here.
        FragmentManager fragmentManager = getActivity().getFragmentManager();
        datePlusSubscriptionDialog = new DatePlusSubscriptionDialog();
        datePlusSubscriptionDialog.setDatePlusSubscriptionListener(this);
        datePlusSubscriptionDialog.show(fragmentManager, DatePlusSubscriptionDialog.class.getSimpleName());
    }

    private void dismissRemoveUserAsVIMDialog() {
        // Both dismiss helpers check for null and isVisible, so a dialog that was never created or
        // is already closed is left alone.
        if (removeVIMUserDialog != null && removeVIMUserDialog.isVisible()) {
            removeVIMUserDialog.dismiss();
        }
    }

    private void dismissDatePlusSubscriptionDialog() {
        if (datePlusSubscriptionDialog != null && datePlusSubscriptionDialog.isVisible()) {
            datePlusSubscriptionDialog.dismiss();
        }
    }

    //endregion

    //region ================== RemoveAsVIMDialogListener Methods ==========

    @Override
    public void onCancelClick() {
        // Both buttons only close the dialog; no request is sent from these callbacks.
        dismissRemoveUserAsVIMDialog();
    }

    @Override
    public void onRemoveClick() {
        dismissRemoveUserAsVIMDialog();
    }

    //endregion

    //region ================== HomeFeedVIMPostsAdapter.OnItemClickListener Methods ==========

    @Override
    public void onPostClick(int position) {
        // Only entries of type "userPost" open the post detail screen, and only when the container
        // is an attached HomeContainerFragment; admin entries are handled by onAdminPostClick and
        // other types do nothing here.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.activity_home_rlContainer);
        String postId = alVIMUserPosts.get(position).getPostId();
        if (alVIMUserPosts.get(position).getPostType().equalsIgnoreCase("userPost")) {
            if (fragment != null && fragment.isAdded() && (fragment instanceof HomeContainerFragment)) {
                PostDetailFragment postDetailFragment = new PostDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_POST_DETAIL_ID", postId);
                bundle.putString("FromScreen", HomeFeedFragment.class.getSimpleName());
                postDetailFragment.setArguments(bundle);
                addFragment(R.id.activity_home_rlContainer, fragment, postDetailFragment, false, false);
            }
        }
    }

    @Override
    public void onOverFlowMenuClick(int position) {
        // Stores the row for the bookmark and mute buttons, which reach onClick without a
        // position.
        vimFeedPosition = position;
        btmSheetOverFlowMenuClick = new BottomSheetDialog(getActivity());
        View sheetView = getActivity().getLayoutInflater().inflate(R.layout.bottom_sheet_home_common, null);
        btmSheetOverFlowMenuClick.setContentView(sheetView);
        btmSheetOverFlowMenuClick.show();

        TextView tvBookmarkPost = sheetView.findViewById(R.id.btm_sheet_common_tv1);
        TextView tvMuteUser = sheetView.findViewById(R.id.btm_sheet_common_tv2);
        TextView tvCancel = sheetView.findViewById(R.id.btm_sheet_common_tvCancel);

        tvBookmarkPost.setText(getResources().getString(R.string.btm_sheet_bookmark_post));
        tvMuteUser.setText(getResources().getString(R.string.btm_sheet_mute_user));

        tvBookmarkPost.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_home_btm_sheet_bookmark_post), null, null, null);
        tvMuteUser.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_home_btm_sheet_mute_user), null, null, null);

        tvBookmarkPost.setOnClickListener(this);
        tvMuteUser.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    //endregion

    //region ================== HomeFeedVIMPostsAdapter.OnItemClickListener Methods ==========

    @Override
    public void onAdminPollYesClick(int position) {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // Sends "yes" for this row's poll; the row is removed only after the server accepts
            // the answer.
            callResponseAdminPollTask(alVIMUserPosts.get(position).getPollId(), "yes", position);
        } else {
            Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
        }
    }

    @Override
    public void onAdminPollNoClick(int position) {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // Same as the yes path, with "no" as the answer.
            callResponseAdminPollTask(alVIMUserPosts.get(position).getPollId(), "no", position);
        } else {
            Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
        }
    }

    @Override
    public void onAdminPollCloseClick(int position) {
        // Closing a poll removes it locally with no request; once the list is empty the
        // empty-state text replaces the list.
        if (alVIMUserPosts != null && alVIMUserPosts.size() > 0) {
            alVIMUserPosts.remove(position);
            homeFeedVIMPostsAdapter.notifyDataSetChanged();
        }

        if (alVIMUserPosts.size() == 0) {
            recViewHomeFeedList.setVisibility(View.GONE);
            tvDataFound.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAdminPostCloseClick(int position) {
        // Same local removal for an admin post, with the same switch to the empty-state text.
        if (alVIMUserPosts != null && alVIMUserPosts.size() > 0) {
            alVIMUserPosts.remove(position);
            homeFeedVIMPostsAdapter.notifyDataSetChanged();
        }

        if (alVIMUserPosts.size() == 0) {
            recViewHomeFeedList.setVisibility(View.GONE);
            tvDataFound.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAdminPostClick(int position) {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.activity_home_rlContainer);
        String postType = alVIMUserPosts.get(position).getPostType();
        String postUrl = alVIMUserPosts.get(position).getPostUrl();

        // Only "adminPost" entries react: images open in the image viewer with a one-item list
        // holding the post URL, videos go to an external player when the URL is not empty, and
        // other media types do nothing.
        if (postType.equalsIgnoreCase("adminPost")) {
            String postKindType = alVIMUserPosts.get(position).getMediaType();
            if (postKindType.equalsIgnoreCase("image")) {
                if (fragment != null && fragment.isAdded() && (fragment instanceof HomeContainerFragment)) {
                    ArrayList<String> alImages = new ArrayList<>(10);
                    alImages.add(postUrl);

                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("BUNDLE_IMAGE_LIST", alImages);
                    ImageViewerFragment imageViewerFragment = new ImageViewerFragment();
                    imageViewerFragment.setArguments(bundle);
                    addFragment(R.id.activity_home_rlContainer, fragment, imageViewerFragment, false, false);
                }
            } else if (postKindType.equalsIgnoreCase("video")) {
                if (!TextUtils.isEmpty(postUrl)) {
                    Utils.openVideoPlayerApp(Objects.requireNonNull(getActivity()), postUrl);
                }
            }
        }
    }


    //endregion

    //region ================== SwipeRefreshLayout.OnRefreshListener Methods ==================

    @Override
    public void onRefresh() {
        // Uses callGetHomeFeedListTask rather than the restart, so a swipe during a running load
        // starts nothing new and that load's onPostExecute stops the spinner. The list is not
        // cleared first; a successful swipe load clears the load-more flag and then replaces the
        // posts.
        isPullToRefreshCall = true;
        page = 1;
        // Call Async Task for Get Home Feed LIst
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            callGetHomeFeedListTask(true);
        } else {
            // The spinner is stopped by hand here because no task will run to stop it.
            swipeRefreshLayout.setRefreshing(false);
            Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
        }
    }

    //endregion

    //region ================== OnRefreshHomeFeedListener Methods ==================

    @Override
    public void onRefreshHome() {
        // Called back from the VIM user profile screen, which receives this fragment through
        // setOnRefreshHomeFeedListener in onClick. It clears and restarts the feed from page 1,
        // passing true so the centre progress view stays hidden during the reload.
        alVIMUserPosts.clear();
        homeFeedVIMPostsAdapter.notifyDataSetChanged();
        page = 1;
        // Call Async Task for Get Home Feed LIst
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            restartGetHomeFeedListTask(true);
        } else {
            Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
        }
    }


    //endregion

    //region ================== DatePlusSubscriptionListener Methods ==================

    @Override
    public void onDismiss() {
        // onDismiss only closes the dialog, while onYes also asks an attached
        // HomeContainerFragment to open the subscribe screen.
        dismissDatePlusSubscriptionDialog();
    }

    @Override
    public void onYes() {
        dismissDatePlusSubscriptionDialog();
        Fragment fragment = getFragmentManager().findFragmentById(R.id.activity_home_rlContainer);
        if (fragment != null && fragment.isAdded() && (fragment instanceof HomeContainerFragment)) {
            HomeContainerFragment homeContainerFragment = (HomeContainerFragment) fragment;
            homeContainerFragment.launchSubscribeFragment();
        }
    }

    //endregion


    @Override
    public void onClick(View view) {
        // Debounce example: with taps at 5000 ms and 5600 ms of elapsed time the second is
        // ignored, while one at 6100 ms is accepted and becomes the new reference time.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        // Looked up once per accepted tap; the navigation cases act only when it is an attached
        // HomeContainerFragment.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.activity_home_rlContainer);

        switch (view.getId()) {
            case R.id.frag_home_feed_tvViewAllVIMs:
                if (fragment != null && fragment.isAdded() && (fragment instanceof HomeContainerFragment)) {
                    HomeContainerFragment homeContainerFragment = (HomeContainerFragment) fragment;
                    homeContainerFragment.moveToVIMUsersList();
                }
                break;

            case R.id.btm_sheet_home_vim_user_ViewProfile:
                // Each sheet button dismisses its sheet first, so the sheet closes even when the
                // follow-up screen cannot be added.
                btmSheetVIMUserClick.dismiss();
                if (fragment != null && fragment.isAdded() && (fragment instanceof HomeContainerFragment)) {
                    VIMUserProfile vimUserProfile = new VIMUserProfile();
                    Bundle bundle = new Bundle();
                    bundle.putString("UserId", alVIMUsers.get(vimUserPosition).getUserId());
                    bundle.putString("FromScreen", HomeFeedFragment.class.getSimpleName());
                    vimUserProfile.setArguments(bundle);
                    // The profile screen gets this fragment as its refresh listener, so it can
                    // call onRefreshHome to reload the feed.
                    vimUserProfile.setOnRefreshHomeFeedListener(this);
                    addFragment(R.id.activity_home_rlContainer, fragment, vimUserProfile, false, false);
                }
                break;

            case R.id.btm_sheet_home_vim_user_tvMessages:
                btmSheetVIMUserClick.dismiss();
                if (fragment != null && fragment.isAdded() && (fragment instanceof HomeContainerFragment)) {
                    PrivateChatFragment privateChatFragment = new PrivateChatFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("DailyMatchUserName", alVIMUsers.get(vimUserPosition).getUserName());
                    bundle.putString("QuickbloxUserId", alVIMUsers.get(vimUserPosition).getQuickBloxId());
                    bundle.putString("UserId", alVIMUsers.get(vimUserPosition).getUserId());
                    bundle.putString("UserProfilePicturePath", alVIMUsers.get(vimUserPosition).getUserProfilePic());
                    bundle.putString("FromScreen", HomeFeedFragment.class.getSimpleName());
                    privateChatFragment.setArguments(bundle);
                    addFragment(R.id.activity_home_rlContainer, fragment, privateChatFragment, false, false);
                }
                break;

            case R.id.btm_sheet_home_vim_user_tvUnMatchUser:
                // Unmatch asks for confirmation first; the request itself is sent from the
                // dlg_remove_as_vim_tvRemove case.
                btmSheetVIMUserClick.dismiss();
                showRemoveUserAlertDialog(getActivity());
                break;

            case R.id.btm_sheet_home_vim_user_tvCancel:
                btmSheetVIMUserClick.dismiss();
                break;

            case R.id.btm_sheet_common_tv1:
                btmSheetOverFlowMenuClick.dismiss();
                // A post already flagged as bookmarked is not sent again; the user only gets a
                // toast.
                if (!alVIMUserPosts.get(vimFeedPosition).isBookmarkedPost()) {
                    // Update bookmark post status
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        callBookmarkVIMUserPostTask(alVIMUserPosts.get(vimFeedPosition).getPostId());
                    } else {
                        Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
                    }
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.alert_post_already_bookmarked), Toast.LENGTH_SHORT).show();
                }
                break;


            case R.id.btm_sheet_common_tv2:
                btmSheetOverFlowMenuClick.dismiss();
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    // Mutes the author of the selected post with action "yes"; on success the mute
                    // task reloads the feed from page 1.
                    callMuteUserTask(alVIMUserPosts.get(vimFeedPosition).getUserId(), "yes");
                } else {
                    Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
                }
                break;

            case R.id.btm_sheet_common_tvCancel:
                btmSheetOverFlowMenuClick.dismiss();
                break;

            case R.id.dlg_remove_as_vim_tvCancel:
                dialog.dismiss();
                break;

            case R.id.dlg_remove_as_vim_tvRemove:
                dialog.dismiss();
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    // Unmatches the user at vimUserPosition with action "yes"; on success the
                    // unmatch task reloads the feed.
                    callUnMatchUserTask(alVIMUsers.get(vimUserPosition).getUserId(), "yes");
                } else {
                    Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
                }
                break;

            default:
                break;
        }
    }

    //region ================== AsyncTasks ==================

    private class AsyncTaskUnMatchUser extends AsyncTask<String, Void, Void> {

        /**
         * Created in doInBackground and read in onPostExecute, so the result passes from the
         * worker thread to the main thread through this field.
         */
        private UnMatchUserService unMatchUserService;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is created even when the activity is finishing but shown only otherwise;
            // setContentView comes after show because the dialog installs its own layout when
            // first shown and would replace a view set earlier.
            progressDialog = new ProgressDialog(getActivity());
            if (!getActivity().isFinishing()) {
                progressDialog.show();
                progressDialog.getWindow().setBackgroundDrawableResource(R.color.colorTransparent);
                progressDialog.setContentView(R.layout.circular_progress_bar);
                progressDialog.setCancelable(false);
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // params[0] is the target user id and params[1] the action, matching the order in
                // callUnMatchUserTask. An exception is printed and swallowed, so onPostExecute
                // still runs and reads whatever the service holds.
                String unMatchToUserId = params[0];
                String response = params[1];

                unMatchUserService = new UnMatchUserService(getActivity());
                unMatchUserService.executeService(unMatchToUserId, response, Preference.getInstance().getApiResponseToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (!isCancelled()) {
                String responseMessage = unMatchUserService.getResponseMessage();
                // Status 1 reloads page 1 as a fresh load with isLoadMoreCall cleared, so the
                // response replaces both lists; status 0 shows the server message when there is
                // one.
                if (unMatchUserService.getResponseStatus() == 1) {
                    page = 1;
                    isLoadMoreCall = false;
                    // Call Async Task for Get Home Feed LIst
                    callGetHomeFeedListTask(false);
                } else if (unMatchUserService.getResponseStatus() == 0) {
                    if (!TextUtils.isEmpty(responseMessage)) {
                        Utils.displayCommonAlertDialog(getActivity(), responseMessage);
                    }
                } else if (unMatchUserService.getResponseStatus() == 4) {
                    try {
                        // Chat is logged out and destroyed and all notifications are cancelled
                        // inside the try; a NotConnectedException is printed, and the preference
                        // clearing, finish and restart after the catch still run.
                        QBChatService.getInstance().logout();
                        QBChatService.getInstance().destroy();
                        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                        if (notificationManager != null) {
                            notificationManager.cancelAll();
                        }
                    } catch (SmackException.NotConnectedException e) {
                        e.printStackTrace();
                    }
                    Preference.getInstance().clearAllPreferenceData();
                    getActivity().finish();
                    Intent loginIntent = new Intent(getActivity(), HomeActivity.class);
                    startActivity(loginIntent);
                }
            }
        }
    }

    private class AsyncTaskMuteUser extends AsyncTask<String, Void, Void> {

        /**
         * Same worker-to-main-thread handoff as the unmatch task's service field.
         */
        private MuteUserService muteUserService;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Replaces the shared progressDialog field, with the same show-then-style order as the
            // unmatch task.
            progressDialog = new ProgressDialog(getActivity());
            if (!getActivity().isFinishing()) {
                progressDialog.show();
                progressDialog.getWindow().setBackgroundDrawableResource(R.color.colorTransparent);
                progressDialog.setContentView(R.layout.circular_progress_bar);
                progressDialog.setCancelable(false);
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                String muteUserId = params[0];
                String response = params[1];

                muteUserService = new MuteUserService(getActivity());
                muteUserService.executeService(muteUserId, response, Preference.getInstance().getApiResponseToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (!isCancelled()) {
                String responseMessage = muteUserService.getResponseMessage();
                // On status 1 the toast, page reset and reload all sit inside the non-empty
                // message check, so an empty success message leaves the feed unchanged; the reload
                // is a fresh load that replaces the posts.
                if (muteUserService.getResponseStatus() == 1) {
                    if (!TextUtils.isEmpty(responseMessage)) {
                        Toast.makeText(getActivity(), responseMessage, Toast.LENGTH_SHORT).show();
                        isPullToRefreshCall = false;
                        homeFeedVIMPostsAdapter.notifyDataSetChanged();
                        page = 1;
                        // Call Async Task for Get Home Feed LIst
                        callGetHomeFeedListTask(false);
                    }
                } else if (muteUserService.getResponseStatus() == 0) {
                    if (!TextUtils.isEmpty(responseMessage)) {
                        Utils.displayCommonAlertDialog(getActivity(), responseMessage);
                    }
                } else if (muteUserService.getResponseStatus() == 4) {
                    try {
                        // Same sign-out sequence as in AsyncTaskUnMatchUser.
                        QBChatService.getInstance().logout();
                        QBChatService.getInstance().destroy();
                        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                        if (notificationManager != null) {
                            notificationManager.cancelAll();
                        }
                    } catch (SmackException.NotConnectedException e) {
                        e.printStackTrace();
                    }
                    Preference.getInstance().clearAllPreferenceData();
                    getActivity().finish();
                    Intent loginIntent = new Intent(getActivity(), HomeActivity.class);
                    startActivity(loginIntent);
                }
            }
        }
    }

    private class AsyncTaskResponseAdminPoll extends AsyncTask<String, Void, Void> {

        private AdminPollResponseService adminPollResponseService;
        /**
         * Kept from the constructor because execute passes no arguments to this task.
         */
        private String pollId;
        private String userResponse;
        private int position;

        public AsyncTaskResponseAdminPoll(String pollId, String userResponse, int position) {
            this.pollId = pollId;
            this.userResponse = userResponse;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the inline progress view instead of a modal dialog, so the feed stays usable
            // during the request.
            manageProgressVisibility(true);
        }

        @Override
        protected Void doInBackground(String... strings) {
            try {
                adminPollResponseService = new AdminPollResponseService(getActivity());
                adminPollResponseService.executeService(pollId, userResponse, Preference.getInstance().getApiResponseToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            manageProgressVisibility(false);

            if (!isCancelled()) {
                String responseMessage = adminPollResponseService.getResponseMessage();
                if (adminPollResponseService.getResponseStatus() == 1) {
                    if (alVIMUserPosts != null && alVIMUserPosts.size() > 0) {
                        // The answered row is removed by the position captured when the button was
                        // tapped; an emptied list switches to the empty-state text.
                        alVIMUserPosts.remove(position);
                        homeFeedVIMPostsAdapter.notifyDataSetChanged();
                    }

                    if (alVIMUserPosts.size() == 0) {
                        recViewHomeFeedList.setVisibility(View.GONE);
                        tvDataFound.setVisibility(View.VISIBLE);
                    }
                } else if (adminPollResponseService.getResponseStatus() == 0) {
                    if (!TextUtils.isEmpty(responseMessage)) {
                        Utils.displayCommonAlertDialog(getActivity(), responseMessage);
                    }
                } else if (adminPollResponseService.getResponseStatus() == 4) {
                    try {
                        // Same sign-out sequence as in AsyncTaskUnMatchUser.
                        QBChatService.getInstance().logout();
                        QBChatService.getInstance().destroy();
                        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                        if (notificationManager != null) {
                            notificationManager.cancelAll();
                        }
                    } catch (SmackException.NotConnectedException e) {
                        e.printStackTrace();
                    }
                    Preference.getInstance().clearAllPreferenceData();
                    getActivity().finish();
                    Intent loginIntent = new Intent(getActivity(), HomeActivity.class);
                    startActivity(loginIntent);
                }
            }
        }
    }

    /**
     * Bookmarks one post; its onPostExecute handles only statuses 1 and 0.
     */
    private class AsyncTaskBookmarkVIMUserPost extends AsyncTask<String, Void, Void> {

        private BookmarkVIMUserPostService bookmarkVIMUserPostService;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Replaces the shared progressDialog field, shown the same way as in the other modal
            // tasks.
            progressDialog = new ProgressDialog(getActivity());
            if (!getActivity().isFinishing()) {
                progressDialog.show();
                progressDialog.getWindow().setBackgroundDrawableResource(R.color.colorTransparent);
                progressDialog.setContentView(R.layout.circular_progress_bar);
                progressDialog.setCancelable(false);
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // Only params[0], the post id, is read; the request also sends the stored API
                // token.
                String postId = params[0];

                bookmarkVIMUserPostService = new BookmarkVIMUserPostService(getActivity());
                bookmarkVIMUserPostService.executeService(postId, Preference.getInstance().getApiResponseToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (!isCancelled()) {
                String responseMessage = bookmarkVIMUserPostService.getResponseMessage();
                // On status 1 with a non-empty message, a toast shows, the profile refresh
                // broadcast goes out and the row at vimFeedPosition is flagged bookmarked, so a
                // later overflow tap on it shows the already-bookmarked toast instead of sending
                // again.
                if (bookmarkVIMUserPostService.getResponseStatus() == 1) {
                    if (!TextUtils.isEmpty(responseMessage)) {
                        Toast.makeText(getActivity(), responseMessage, Toast.LENGTH_SHORT).show();
                        // Send refresh user profile broadcast
                        broadcastRefreshUserProfile();
                        // Update post bookmark status
                        alVIMUserPosts.get(vimFeedPosition).setBookmarkedPost(true);
                        homeFeedVIMPostsAdapter.notifyDataSetChanged();
                    }
                } else if (bookmarkVIMUserPostService.getResponseStatus() == 0) {
                    if (!TextUtils.isEmpty(responseMessage)) {
                        Utils.displayCommonAlertDialog(getActivity(), responseMessage);
                    }

                }
            }
        }
    }


    /**
     * Loads one page of the feed for the current page field and merges it into the VIM user strip
     * and the post list. isSwipeRefresh is fixed at construction and decides the progress display
     * and whether success resets the refresh flags.
     */
    private class AsyncTaskGetHomeFeedList extends AsyncTask<Void, Void, Void> {

        private GetHomeFeedListService getHomeFeedListService;
        private boolean isSwipeRefresh;

        private AsyncTaskGetHomeFeedList(boolean isSwipeRefresh) {
            this.isSwipeRefresh = isSwipeRefresh;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The centre progress view shows only for a non-swipe first page; a swipe has its own
            // spinner, and later pages show the placeholder row instead.
            if (page == 1) {
                if (!isSwipeRefresh) {
                    manageProgressVisibility(true);
                } else {
                    manageProgressVisibility(false);
                }
            } else {
                manageProgressVisibility(false);
            }

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                getHomeFeedListService = new GetHomeFeedListService(getActivity());
                // Reads the shared page field on the worker thread when the request is built, with
                // a page size of 10.
                getHomeFeedListService.executeService(page, 10, Preference.getInstance().getApiResponseToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Both indicators are stopped before the status is checked, so they clear on every
            // outcome of a task that was not cancelled.
            manageProgressVisibility(false);
            swipeRefreshLayout.setRefreshing(false);

            if (!isCancelled()) {
                String responseMessage = getHomeFeedListService.getResponseMessage();
                if (getHomeFeedListService.getResponseStatus() == 1) {
                    // Only a swipe-started load resets the refresh and load-more flags here.
                    if (isSwipeRefresh) {
                        swipeRefreshLayout.setRefreshing(false);
                        isPullToRefreshCall = false;
                        isLoadMoreCall = false;
                    }

                    // A null model leaves both lists and the paging fields as they were.
                    HomeFeedListModel homeFeedListModel = getHomeFeedListService.getHomeFeedListModel();
                    if (homeFeedListModel != null) {
                        // The view-all link appears only when the server reports more than three
                        // VIMs in total: 3 hides it, 4 shows it.
                        if (homeFeedListModel.getTotalVIMs() > 3) {
                            tvViewAllVIMs.setVisibility(View.VISIBLE);
                        } else {
                            tvViewAllVIMs.setVisibility(View.GONE);
                        }
                        // Server values overwrite page and nextPage here; a nextPage of 0 or less
                        // stops the scroll listener from loading more.
                        page = homeFeedListModel.getPage();
                        nextPage = homeFeedListModel.getNextPage();

                        ArrayList<VIMUsersModel> alVIMUsersModel = homeFeedListModel.getAlVIMUsers();
                        ArrayList<HomeVIMPostListModel> alVIMUserPostsModel = homeFeedListModel.getAlVIMPosts();

                        // The user strip is replaced only when users come back; an empty or
                        // missing list hides the strip but keeps the old entries in alVIMUsers.
                        if (alVIMUsersModel != null && alVIMUsersModel.size() > 0) {
                            alVIMUsers.clear();
                            alVIMUsers.addAll(alVIMUsersModel);
                            recViewVIMUsersList.setVisibility(View.VISIBLE);
                            homeFeedVIMUsersAdapter.notifyDataSetChanged();
                        } else {
                            recViewVIMUsersList.setVisibility(View.GONE);
                        }

                        if (alVIMUserPostsModel != null && alVIMUserPostsModel.size() > 0) {
                            // On a fresh load the admin poll goes to index 0 and the admin post to
                            // index 1, or to 0 when there is no poll, and the old posts are
                            // cleared; on a load-more the placeholder is removed and the page is
                            // appended with no admin items.
                            if (!isLoadMoreCall) {
                                HomeVIMPostListModel adminPollListModel = getHomeFeedListService.getAdminPollModel();
                                HomeVIMPostListModel adminPostListModel = getHomeFeedListService.getAdminPostModel();
                                if (adminPollListModel != null) {
                                    alVIMUserPostsModel.add(0, adminPollListModel);
                                    if (adminPostListModel != null) {
                                        alVIMUserPostsModel.add(1, adminPostListModel);
                                    }
                                } else if (adminPostListModel != null) {
                                    alVIMUserPostsModel.add(0, adminPostListModel);
                                }
                                alVIMUserPosts.clear();
                            } else {
                                removeLoadMoreData();
                            }
                            tvDataFound.setVisibility(View.GONE);
                            recViewHomeFeedList.setVisibility(View.VISIBLE);
                            // mixFeedsWithNativeAds runs over the whole list, so markers are
                            // spaced across pages. Example: a first page of 10 posts plus a poll
                            // and a post gives 12 entries and 14 rows; appending 10 more gives 22
                            // entries, 5 markers and 27 rows.
                            alVIMUserPosts.addAll(alVIMUserPostsModel);
                            isLoadMoreCall = false;
                            mixFeedsWithNativeAds();

                        } else {
                            // When a page has no posts, only the admin poll and post are shown; on
                            // a fresh load they replace the old list, and with neither of them the
                            // empty-state text replaces the list.
                            if (isLoadMoreCall) {
                                removeLoadMoreData();
                            }
                            ArrayList<HomeVIMPostListModel> alAdminPostAndPollList = new ArrayList<>();
                            HomeVIMPostListModel adminPollListModel = getHomeFeedListService.getAdminPollModel();
                            HomeVIMPostListModel adminPostListModel = getHomeFeedListService.getAdminPostModel();
                            if (adminPollListModel != null) {
                                alAdminPostAndPollList.add(0, adminPollListModel);
                                if (adminPostListModel != null) {
                                    alAdminPostAndPollList.add(1, adminPostListModel);
                                }
                            } else if (adminPostListModel != null) {
                                alAdminPostAndPollList.add(0, adminPostListModel);
                            }

                            if (alAdminPostAndPollList.size() > 0) {
                                if (!isLoadMoreCall) {
                                    alVIMUserPosts.clear();
                                }
                                tvDataFound.setVisibility(View.GONE);
                                recViewHomeFeedList.setVisibility(View.VISIBLE);
                                alVIMUserPosts.addAll(alAdminPostAndPollList);
                                homeFeedVIMPostsAdapter.notifyDataSetChanged();
                            } else {
                                tvDataFound.setVisibility(View.VISIBLE);
                                recViewHomeFeedList.setVisibility(View.GONE);
                            }
                            // The flag is reset only after the branch above has read it, so the
                            // clear-or-append choice uses the value from when the request started.
                            isLoadMoreCall = false;
                        }
                    }
                } else if (getHomeFeedListService.getResponseStatus() == 0) {
                    // A failed load-more undoes its setup: the placeholder is removed, the flag
                    // cleared, and page lowered so the next scroll asks for the same page.
                    // Example: page 2 was raised to 3 before the request; after the failure it is
                    // 2 again.
                    if (isLoadMoreCall) {
                        removeLoadMoreData();
                        isLoadMoreCall = false;
                        page--;
                    }
                    if (!TextUtils.isEmpty(responseMessage)) {
                        Utils.displayCommonAlertDialog(getActivity(), responseMessage);
                    }
                } else if (getHomeFeedListService.getResponseStatus() == 4) {
                    try {
                        // Same sign-out sequence as in AsyncTaskUnMatchUser.
                        QBChatService.getInstance().logout();
                        QBChatService.getInstance().destroy();
                        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                        if (notificationManager != null) {
                            notificationManager.cancelAll();
                        }
                    } catch (SmackException.NotConnectedException e) {
                        e.printStackTrace();
                    }
                    Preference.getInstance().clearAllPreferenceData();
                    getActivity().finish();
                    Intent loginIntent = new Intent(getActivity(), HomeActivity.class);
                    startActivity(loginIntent);
                }
            }
        }
    }

    //endregion
}
