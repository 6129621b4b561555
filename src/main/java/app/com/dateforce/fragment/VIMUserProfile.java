/*
 * Shows another user's profile in a fragment and offers messaging, unmatching and muting or
 * unmuting that user. When the view is built, it fetches the profile by the "UserId" argument in a
 * background task; on success it fills the header views and the posts grid and stores the result
 * in userProfileModel. The overflow menu and the message icon do nothing until that model is set.
 * The three task classes share the single progressDialog field. Each task's result is read on the
 * main thread in onPostExecute, where it updates the screen, pops back, or signs the user out.
 */
package app.com.dateforce.fragment;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.com.dateforce.R;
import app.com.dateforce.activity.HomeActivity;
import app.com.dateforce.adapter.UserProfilePostsAdapter;
import app.com.dateforce.customComponent.ScrollableGridView;
import app.com.dateforce.interfaces.OnRefreshHomeFeedListener;
import app.com.dateforce.interfaces.OnRefreshVIMUserListListener;
import app.com.dateforce.model.UserPostsModel;
import app.com.dateforce.model.UserProfileModel;
import app.com.dateforce.utility.ImageLoader;
import app.com.dateforce.utility.NetworkUtils;
import app.com.dateforce.utility.Preference;
import app.com.dateforce.utility.Utils;
import app.com.dateforce.webservice.GetVIMUserProfileInfoService;
import app.com.dateforce.webservice.MuteUserService;
import app.com.dateforce.webservice.UnMatchUserService;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.quickblox.chat.QBChatService;

import java.util.ArrayList;

import org.jivesoftware.smack.SmackException;

public class VIMUserProfile extends BaseFragmentCommon implements UserProfilePostsAdapter.OnItemClickListener, View.OnClickListener{

    /**
     * The profile is fetched once, as page 1 with up to PAGE_SIZE posts; no later page is
     * requested in this fragment.
     */
    private static final int PAGE = 1;
    private static final int PAGE_SIZE = 100;
    private TextView tvUserName, tvLocation, tvAbout, tvHeight, tvKink, tvLookingFor, tvNoPostsFound, tvUnMatchUser;
    private TextView tvCancelUnMatchUser;
    private ImageView ivProfilePicture, ivMessage;
    private ScrollableGridView gvUserPosts;
    private UserProfilePostsAdapter userProfilePostsAdapter;
    /**
     * Stays null until a fetch returns status 1 with a model; onClick checks it before opening the
     * menu or the chat.
     */
    private UserProfileModel userProfileModel;
    /**
     * Replaced each time the menu opens; the bottom sheet cases in onClick dismiss whichever
     * instance was opened last.
     */
    private BottomSheetDialog btmSheetOverFlowMenuClick;
    /**
     * Task fields are kept so a call can tell whether a task is already running; an AsyncTask
     * instance can execute only once, so a finished one is replaced.
     */
    private AsyncTaskGetVIMUserProfileInfo asyncTaskGetVIMUserProfileInfo;
    private AsyncTaskUnMatchUser asyncTaskUnMatchUser;
    private AsyncTaskMuteUnMuteUser asyncTaskMuteUnMuteUser;
    /**
     * Holds the latest remove dialog, so its Cancel and Remove cases in onClick can dismiss it.
     */
    private Dialog dialog;
    /**
     * Shared by all three tasks: each onPreExecute overwrites it and each onPostExecute dismisses
     * whatever it holds at that moment.
     */
    private ProgressDialog progressDialog;
    /**
     * Both come from the fragment arguments; fromScreen is compared in the mute task, and
     * vimUserId is the id sent to every service call.
     */
    private String vimUserId, fromScreen;
    /**
     * Time in elapsedRealtime milliseconds of the last click that onClick accepted; starts at 0,
     * so the first click always passes.
     */
    private long mLastClickTime = 0;
    private OnRefreshVIMUserListListener onRefreshVIMUserListListener;
    private OnRefreshHomeFeedListener onRefreshHomeFeedListener;
    /**
     * The same list instance is handed to the adapter, so appending to it and calling
     * notifyDataSetChanged refreshes the grid, and onPostClick positions index into it.
     */
    private ArrayList<UserPostsModel> alUserPosts = new ArrayList<>();

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_vim_user_profile;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both ids stay null, and the fetch is then sent with a null user id.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            vimUserId = bundle.getString("UserId");
            fromScreen = bundle.getString("FromScreen");
        }
    }

    @Override
    protected void initializeComponent(View view) {
        Utils.manageDrawerIconVisibility(getActivity(), false);
        TextView tvTitle = view.findViewById(R.id.tl_bar_common_tvTitle);
        ImageView ivCommon = view.findViewById(R.id.tl_bar_common_ivCommon);
        ImageView ivBack = view.findViewById(R.id.tl_bar_common_ivBack);
        ivProfilePicture = view.findViewById(R.id.frag_vim_user_profile_ivProfilePicture);
        ivMessage = view.findViewById(R.id.frag_vim_user_profile_ivMessage);
        tvUserName = view.findViewById(R.id.frag_vim_user_profile_tvUserName);
        tvLocation = view.findViewById(R.id.frag_vim_user_profile_tvLocation);
        tvAbout = view.findViewById(R.id.frag_vim_user_profile_tvAbout);
        tvHeight = view.findViewById(R.id.frag_vim_user_profile_tvHeight);
        tvKink = view.findViewById(R.id.frag_vim_user_profile_tvKink);
        tvLookingFor = view.findViewById(R.id.frag_vim_user_profile_tvLookingFor);
        tvNoPostsFound = view.findViewById(R.id.frag_vim_user_profile_tvNoPostsFound);
        gvUserPosts = view.findViewById(R.id.frag_vim_user_profile_gvUserPosts);

        ivCommon.setVisibility(View.VISIBLE);

        tvTitle.setText(getResources().getString(R.string.vim_user_profile_title));

        // The fetch starts before the adapter exists; this works because onPostExecute runs later
        // on the main thread, after initializeComponent has returned and the adapter is set.
        if (NetworkUtils.isNetworkAvailable(getActivity()))
            callGetVIMUserProfileInfoTask(PAGE, PAGE_SIZE, vimUserId);
        else
            Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));

        userProfilePostsAdapter = new UserProfilePostsAdapter(getActivity(), alUserPosts, this);
        gvUserPosts.setAdapter(userProfilePostsAdapter);

        ivBack.setOnClickListener(this);
        ivCommon.setOnClickListener(this);
        ivMessage.setOnClickListener(this);
    }

    /**
     * If FromScreen names HomeFeedFragment, this must be set before a mute succeeds, since the
     * mute task calls the listener without a null check.
     */
    public void setOnRefreshHomeFeedListener(OnRefreshHomeFeedListener onRefreshHomeFeedListener) {
        this.onRefreshHomeFeedListener = onRefreshHomeFeedListener;
    }

    public void setOnRefreshVIMUserListListener(OnRefreshVIMUserListListener onRefreshVIMUserListListener) {
        this.onRefreshVIMUserListListener = onRefreshVIMUserListListener;
    }

    /**
     * Call Get VIM User Profile Info web service
     */
    private void callGetVIMUserProfileInfoTask(int page, int pageSize, String userId) {
        // A pending task is executed as is, a missing or finished one is replaced and executed,
        // and a running one is left alone, so a repeated call during a fetch does nothing.
        if (asyncTaskGetVIMUserProfileInfo != null && asyncTaskGetVIMUserProfileInfo.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskGetVIMUserProfileInfo.execute();
        } else if (asyncTaskGetVIMUserProfileInfo == null || asyncTaskGetVIMUserProfileInfo.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskGetVIMUserProfileInfo = new AsyncTaskGetVIMUserProfileInfo(page, pageSize, userId);
            asyncTaskGetVIMUserProfileInfo.execute();
        }
    }

    /**
     * Call Un-Match User web service
     */
    private void callUnMatchUserTask(String userId, String isLoaderShow) {
        // Same three-way rule as the profile fetch; the id and flag string are passed to execute,
        // not stored in the task.
        if (asyncTaskUnMatchUser != null && asyncTaskUnMatchUser.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskUnMatchUser.execute(userId, isLoaderShow);
        } else if (asyncTaskUnMatchUser == null || asyncTaskUnMatchUser.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskUnMatchUser = new AsyncTaskUnMatchUser();
            asyncTaskUnMatchUser.execute(userId, isLoaderShow);
        }
    }

    /**
     * Call Mute/Un-Mute User web service
     */
    private void callMuteUnMuteUserTask(String userId, String isLoaderShow, boolean isMute) {
        // isMute is fixed when the task is constructed, so only the pending branch reuses an
        // earlier flag; a new task takes the flag passed here.
        if (asyncTaskMuteUnMuteUser != null && asyncTaskMuteUnMuteUser.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskMuteUnMuteUser.execute(userId, isLoaderShow);
        } else if (asyncTaskMuteUnMuteUser == null || asyncTaskMuteUnMuteUser.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskMuteUnMuteUser = new AsyncTaskMuteUnMuteUser(isMute);
            asyncTaskMuteUnMuteUser.execute(userId, isLoaderShow);
        }
    }

    /**
     * Sends the "BroadcastRefreshVIMUsersList" action through LocalBroadcastManager, reaching only
     * receivers in this app process that registered for that action.
     */
    private void broadcastRefreshVIMUsersList() {
        Intent intent = new Intent();
        intent.setAction("BroadcastRefreshVIMUsersList");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Show Remove As VIM dialog
     */
    public void showRemoveUserAlertDialog(Context context) {
        // Both buttons of the dialog use this fragment as their listener, so their ids are handled
        // in onClick.
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_remove_as_vim_new);
        tvCancelUnMatchUser = dialog.findViewById(R.id.dlg_remove_as_vim_tvCancel);
        tvUnMatchUser = dialog.findViewById(R.id.dlg_remove_as_vim_tvRemove);
        tvUnMatchUser.setOnClickListener(this);
        tvCancelUnMatchUser.setOnClickListener(this);
        dialog.show();
    }

    /**
     * Open Overflow Menu BottomSheet Dialog
     */
    private void openOverFlowMenuBottomSheet() {
        // The sheet is shown before its views are looked up; the listeners are attached
        // immediately afterwards on the main thread, so they are in place before any tap is
        // handled.
        btmSheetOverFlowMenuClick = new BottomSheetDialog(getActivity());
        View sheetView = getActivity().getLayoutInflater().inflate(R.layout.bottom_sheet_home_common, null);
        btmSheetOverFlowMenuClick.setContentView(sheetView);
        btmSheetOverFlowMenuClick.show();

        TextView tvFirstOption = sheetView.findViewById(R.id.btm_sheet_common_tv1);
        TextView tvSecondOption = sheetView.findViewById(R.id.btm_sheet_common_tv2);
        TextView tvCancelOption = sheetView.findViewById(R.id.btm_sheet_common_tvCancel);

        tvFirstOption.setText(getResources().getString(R.string.btm_sheet_un_match_user));

        // The label follows the cached mute status, compared ignoring case; a status that is
        // neither "true" nor "false" keeps the layout's own text.
        if (userProfileModel.getMuteStatus().equalsIgnoreCase("true")) {
            tvSecondOption.setText(getResources().getString(R.string.btm_sheet_un_mute_user));
        } else if (userProfileModel.getMuteStatus().equalsIgnoreCase("false")) {
            tvSecondOption.setText(getResources().getString(R.string.btm_sheet_mute_user));
        }

        tvFirstOption.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_home_btm_sheet_unmatch_user), null, null, null);
        tvSecondOption.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_home_btm_sheet_mute_user), null, null, null);

        tvFirstOption.setOnClickListener(this);
        tvSecondOption.setOnClickListener(this);
        tvCancelOption.setOnClickListener(this);
    }


    /**
     * GridViewPosts Adapter item click method
     */
    @Override
    public void onPostClick(int position) {
        // Position comes from the adapter, which is backed by this same list, so it is a valid
        // index into alUserPosts.
        String postId = alUserPosts.get(position).getPostId();
        PostDetailFragment postDetailFragment = new PostDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_POST_DETAIL_ID", postId);
        bundle.putString("FromScreen", VIMUserProfile.class.getSimpleName());
        postDetailFragment.setArguments(bundle);
        // FromScreen tells the post detail screen that this profile opened it.
        addFragment(R.id.activity_home_rlContainer, VIMUserProfile.this, postDetailFragment, false, false);
    }

    @Override
    public void onClick(View v) {

        // Debounce shared by every view that uses this listener: after a click accepted at 5000
        // ms, one at 5600 ms is ignored (600 < 1000), and one at 6100 ms is accepted. Ignored
        // clicks do not move mLastClickTime.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        // The ids come from three sources: the toolbar and the profile layout, the overflow bottom
        // sheet, and the remove dialog. All of them register this fragment as their listener.
        switch (v.getId()) {

            case R.id.tl_bar_common_ivBack:
                getFragmentManager().popBackStack();
                break;

            case R.id.tl_bar_common_ivCommon:
                // The menu labels depend on the mute status, so the menu opens only after the
                // profile has loaded.
                if (userProfileModel != null)
                    openOverFlowMenuBottomSheet();
                break;

            case R.id.frag_vim_user_profile_ivMessage:
                if (userProfileModel == null)
                    break;
                PrivateChatFragment privateChatFragment = new PrivateChatFragment();
                Bundle bundle = new Bundle();
                // The chat screen gets the name, chat id, user id and picture path from the loaded
                // model, not from the fragment arguments.
                bundle.putString("DailyMatchUserName", userProfileModel.getUserName());
                bundle.putString("QuickbloxUserId", userProfileModel.getQuickBloxId());
                bundle.putString("UserId", userProfileModel.getUserId());
                bundle.putString("UserProfilePicturePath", userProfileModel.getProfilePicturePath());
                bundle.putString("FromScreen", VIMUserProfile.class.getSimpleName());
                privateChatFragment.setArguments(bundle);
                addFragment(R.id.activity_home_rlContainer, VIMUserProfile.this, privateChatFragment, false, false);
                break;

            case R.id.btm_sheet_common_tv1: // UnMatch User BottomSheet Menu item click
                // Unmatching is not sent directly; it first asks for confirmation through the
                // remove dialog.
                btmSheetOverFlowMenuClick.dismiss();
                showRemoveUserAlertDialog(getActivity());
                break;

            case R.id.btm_sheet_common_tv2: // Mute/UnMute User BottomSheet Menu item click
                btmSheetOverFlowMenuClick.dismiss();
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    // Toggles the current state: "true" sends "no" with isMute false, and "false"
                    // sends "yes" with isMute true. The local status is updated only after the
                    // server reports success.
                    if (userProfileModel.getMuteStatus().equalsIgnoreCase("true")) {
                        callMuteUnMuteUserTask(vimUserId, "no", false);
                    } else if (userProfileModel.getMuteStatus().equalsIgnoreCase("false")) {
                        callMuteUnMuteUserTask(vimUserId, "yes", true);
                    }
                } else {
                    Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
                }

                break;

            case R.id.btm_sheet_common_tvCancel: // Menu dialog cancel option click
                btmSheetOverFlowMenuClick.dismiss();
                break;

            case R.id.dlg_remove_as_vim_tvCancel:
                // Cancel only closes the dialog; no request is made.
                dialog.dismiss();
                break;

            case R.id.dlg_remove_as_vim_tvRemove:
                dialog.dismiss();
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    // Unmatch is sent for the id from the arguments, not from the loaded model.
                    callUnMatchUserTask(vimUserId, "yes");
                } else {
                    Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
                }
                break;
        }
    }

    /**
     * Get VIM User Profile Info web service task
     */
    private class AsyncTaskGetVIMUserProfileInfo extends AsyncTask<Void, Void, Void> {

        /**
         * Created in doInBackground and read in onPostExecute; the response status and message are
         * taken from it.
         */
        private GetVIMUserProfileInfoService getVIMUserProfileInfoService;
        private int page, pageSize;
        private String userId;

        public AsyncTaskGetVIMUserProfileInfo(int page, int pageSize, String userId) {
            this.page = page;
            this.pageSize = pageSize;
            this.userId = userId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog object is always created, but it is shown and styled only while the
            // activity is not finishing.
            progressDialog = new ProgressDialog(getActivity());
            if (!getActivity().isFinishing()) {
                progressDialog.show();
                progressDialog.getWindow().setBackgroundDrawableResource(R.color.colorTransparent);
                progressDialog.setContentView(R.layout.circular_progress_bar);
                progressDialog.setCancelable(false);
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Any exception from the service is printed and swallowed, so onPostExecute still runs
            // and reads whatever status the service object holds.
            try {
                getVIMUserProfileInfoService = new GetVIMUserProfileInfoService(getActivity());
                getVIMUserProfileInfoService.executeService(page, pageSize, userId, Preference.getInstance().getApiResponseToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismisses whichever progress dialog the shared field holds at this point, which may
            // belong to a later task.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            if (!isCancelled()) {
                String responseMessage = getVIMUserProfileInfoService.getResponseMessage();
                // Status 1 fills the screen from the model; status 0 shows the server message if
                // there is one; any other status leaves the screen unchanged.
                if (getVIMUserProfileInfoService.getResponseStatus() == 1) {
                    userProfileModel = getVIMUserProfileInfoService.getUserProfileModel();
                    if (userProfileModel != null) {
                        ArrayList<UserPostsModel> alUserPosts = userProfileModel.getAlUserPosts();
                        // An empty or missing post list hides the grid and shows the no-posts text
                        // instead.
                        if (alUserPosts != null && alUserPosts.size() > 0) {
                            gvUserPosts.setVisibility(View.VISIBLE);
                            tvNoPostsFound.setVisibility(View.GONE);
                            // Appends to the list the adapter holds; the local variable shadows
                            // the field, hence the qualified name.
                            VIMUserProfile.this.alUserPosts.addAll(alUserPosts);
                            userProfilePostsAdapter.notifyDataSetChanged();
                        } else {
                            gvUserPosts.setVisibility(View.GONE);
                            tvNoPostsFound.setVisibility(View.VISIBLE);
                        }

                        tvUserName.setText(userProfileModel.getUserName());
                        String country = userProfileModel.getLocationCountry();
                        String state = userProfileModel.getLocationState();
                        // Builds "country, state"; for example "Canada" and "Ontario" give
                        // "Canada, Ontario". A null part is printed as the text null.
                        tvLocation.setText(String.format("%s%s%s%s", country, ",", " ", state));

                        // The placeholder text is used whenever Utils.checkString returns null for
                        // the description.
                        String userDescription = Utils.checkString(userProfileModel.getProfileDescription());
                        if (userDescription != null) {
                            tvAbout.setText(userDescription);
                        } else {
                            tvAbout.setText(getResources().getString(R.string.user_profile_no_description_found));
                        }

                        // Shows feet and inches with typographic marks; for example 5 and 11 give
                        // 5’11”.
                        tvHeight.setText(String.format("%s%s%s%s", String.valueOf(userProfileModel.getHeightFeet()), "\u2019", String.valueOf(userProfileModel.getHeightInches()), "\u201d"));

                        tvKink.setText(userProfileModel.getPersonalityType());

                        tvLookingFor.setText(userProfileModel.getLookingFor());

                        // Load Profile Picture
                        ImageLoader.loadImage(getActivity(), ivProfilePicture, userProfileModel.getProfilePicturePath(), R.drawable.ic_user_placeholder);
                    }
                } else if (getVIMUserProfileInfoService.getResponseStatus() == 0) {
                    if (!TextUtils.isEmpty(responseMessage)) {
                        Utils.displayCommonAlertDialog(getActivity(), responseMessage);
                    }
                }
            }
        }
    }

    /**
     * Un-Match User web service task
     */
    private class AsyncTaskUnMatchUser extends AsyncTask<String, Void, Void> {

        /**
         * Set in doInBackground and read in onPostExecute, like the fetch task's service.
         */
        private UnMatchUserService unMatchUserService;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            if (!getActivity().isFinishing()) {
                progressDialog.show();
                progressDialog.getWindow().setBackgroundDrawableResource(R.color.colorTransparent);
                progressDialog.setContentView(R.layout.circular_progress_bar);
                progressDialog.setCancelable(false);
            }
        }

        @Override
        protected Void doInBackground(String... strings) {
            try {
                // Arguments are positional: index 0 is the user id and index 1 the flag string
                // passed by callUnMatchUserTask.
                String userId = strings[0];
                String isLoaderShow = strings[1];

                unMatchUserService = new UnMatchUserService(getActivity());
                unMatchUserService.executeService(userId, isLoaderShow, Preference.getInstance().getApiResponseToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            if (!isCancelled()) {
                String responseMessage = unMatchUserService.getResponseMessage();
                if (unMatchUserService.getResponseStatus() == 1) {
                    // On success, the users list is refreshed through the broadcast before this
                    // profile is popped, since the unmatched user should no longer be listed.
                    broadcastRefreshVIMUsersList();
                    getFragmentManager().popBackStack();
                } else if (unMatchUserService.getResponseStatus() == 0) {
                    if (!TextUtils.isEmpty(responseMessage)) {
                        Utils.displayCommonAlertDialog(getActivity(), responseMessage);
                    }
                } else if (unMatchUserService.getResponseStatus() == 4) {
                    // Clear the all preference data
                    try {
                        // Status 4 signs the user out locally. It closes the chat session, cancels
                        // all notifications, clears stored preferences, and restarts HomeActivity
                        // after finishing the current activity.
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
                    // finish() only schedules the activity to close, so getActivity() is still
                    // usable for building the restart Intent on the next lines.
                    getActivity().finish();
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Mute/Un-Mute User web service task
     */
    private class AsyncTaskMuteUnMuteUser extends AsyncTask<String, Void, Void> {

        private MuteUserService muteUserService;
        /**
         * Records which way the request went, so that on success the cached status can be set to
         * "true" or "false" without fetching the profile again.
         */
        private boolean isMute;

        private AsyncTaskMuteUnMuteUser(boolean isMute) {
            this.isMute = isMute;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            if (!getActivity().isFinishing()) {
                progressDialog.show();
                progressDialog.getWindow().setBackgroundDrawableResource(R.color.colorTransparent);
                progressDialog.setContentView(R.layout.circular_progress_bar);
                progressDialog.setCancelable(false);
            }
        }

        @Override
        protected Void doInBackground(String... strings) {
            try {
                // Index 0 is the user id and index 1 the "yes" or "no" flag chosen in onClick.
                String userId = strings[0];
                String isLoaderShow = strings[1];

                muteUserService = new MuteUserService(getActivity());
                muteUserService.executeService(userId, isLoaderShow, Preference.getInstance().getApiResponseToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            if (!isCancelled()) {
                String responseMessage = muteUserService.getResponseMessage();
                if (muteUserService.getResponseStatus() == 1) {
                    // Only when this screen was opened from HomeFeedFragment is the home feed
                    // asked to refresh; the listener must have been set through its setter.
                    if (fromScreen.equalsIgnoreCase(HomeFeedFragment.class.getSimpleName())) {
                        onRefreshHomeFeedListener.onRefreshHome();
                    }

                    // Updating the cached model flips the menu label the next time the bottom
                    // sheet opens, for example from mute to unmute after a successful mute.
                    if (isMute) {
                        userProfileModel.setMuteStatus("true");
                    } else {
                        userProfileModel.setMuteStatus("false");
                    }

                    // A success shows a short toast, while a failure (status 0) uses the blocking
                    // alert dialog.
                    if (!TextUtils.isEmpty(responseMessage)) {
                        Toast.makeText(getActivity(), responseMessage, Toast.LENGTH_SHORT).show();
                    }
                } else if (muteUserService.getResponseStatus() == 0) {
                    if (!TextUtils.isEmpty(responseMessage)) {
                        Utils.displayCommonAlertDialog(getActivity(), responseMessage);
                    }
                } else if (muteUserService.getResponseStatus() == 4) {
                    // Clear the all preference data
                    try {
                        // Same sign-out sequence as in the unmatch task: chat logout,
                        // notifications cancelled, preferences cleared, and HomeActivity
                        // restarted.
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
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    startActivity(intent);
                }
            }
        }
    }
}
