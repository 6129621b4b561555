/*
 * Shows a server-paged, searchable list of VIM users, ten per request, with a bottom sheet per row
 * to view a profile, open a private chat or unmatch. alVIMUsersList collects every fetched page.
 * filteredVIMUsersList is the list instance the adapter draws; filterData rebuilds it from the
 * full list, and it alone holds the temporary load-more row. The first layout, swipe refresh, a
 * local broadcast, the profile screen's callback and a successful unmatch all load through
 * callGetVIMUsersListTask; all but the first reset pageNumber to 1. pageNumber, nextPage and
 * isLoadMoreCall are shared between the scroll listener and the list task's onPostExecute. They
 * decide which page is requested and whether a response replaces or extends the rows.
 */
package app.com.dateforce.fragment;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.com.dateforce.R;
import app.com.dateforce.activity.HomeActivity;
import app.com.dateforce.adapter.VIMUsersAdapter;
import app.com.dateforce.interfaces.OnRefreshVIMUserListListener;
import app.com.dateforce.model.UserProfileModel;
import app.com.dateforce.model.VIMUsersModel;
import app.com.dateforce.utility.NetworkUtils;
import app.com.dateforce.utility.Preference;
import app.com.dateforce.utility.Utils;
import app.com.dateforce.webservice.GetVIMUserListService;
import app.com.dateforce.webservice.UnMatchUserService;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBRequestGetBuilder;

import java.util.ArrayList;

import org.jivesoftware.smack.SmackException;

public class VIMUsersFragment extends BaseFragmentCommon implements SwipeRefreshLayout.OnRefreshListener, VIMUsersAdapter.OnItemClickListener, OnRefreshVIMUserListListener, View.OnClickListener {
    private RecyclerView recViewVIMUsersList;
    private CircularProgressView progressViewVIMUsers;
    private LinearLayout llListCont, llNoDataCont;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager mLayoutManager;
    private VIMUsersAdapter vimUsersAdapter;
    private EditText etSearchVIMUsers;
    private TextView tvTlBarTotalUnreadCount;
    /**
     * pageNumber is the page the next list request asks for, starting at 1. listIndex is the
     * filteredVIMUsersList position of the last tapped cell, which the bottom-sheet actions read.
     */
    private int pageNumber = 1, listIndex;
    /**
     * True from the moment scrolling asks for a further page until that response is handled. While
     * true, scrolling starts no new request, the central spinner stays hidden and a successful
     * page is appended rather than replacing the list.
     */
    private boolean isLoadMoreCall = false;
    /**
     * Next page reported by the server. It starts at 0, so scrolling loads nothing until a
     * successful response sets a value above zero.
     */
    private int nextPage;
    private ArrayList<VIMUsersModel> alVIMUsersList = new ArrayList<>();
    /**
     * The same instance is handed to the adapter, so it is always changed in place and followed by
     * notifyDataSetChanged rather than reassigned.
     */
    private ArrayList<VIMUsersModel> filteredVIMUsersList = new ArrayList<>();
    private AsyncTaskGetVIMUsersList asyncTaskGetVIMUsersList;
    private AsyncTaskUnMatchUser asyncTaskUnMatchUser;
    /**
     * The sheet for the most recently tapped row; the onClick branches dismiss it before acting.
     */
    private BottomSheetDialog btmSheetVIMProfilePicClick;

    private ProgressDialog progressDialog;
    /**
     * elapsedRealtime of the last click that onClick accepted, used for its one-second guard.
     */
    private long mLastClickTime = 0;

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_vim_users;
    }

    /**
     * Wires the views, search box, scroll paging and swipe refresh, then starts the first load if
     * a network is available. Offline, only an alert appears, and the list stays empty until a
     * later refresh or broadcast.
     */
    @Override
    protected void initializeComponent(View view) {
        ImageView ivClearSearchBox = (ImageView) view.findViewById(R.id.frag_vim_users_ivClearSearchBox);
        etSearchVIMUsers = (EditText) view.findViewById(R.id.frag_vim_users_etSearchVIMUser);
        tvTlBarTotalUnreadCount = (TextView) view.findViewById(R.id.tl_bar_home_tvEndText);
        recViewVIMUsersList = (RecyclerView) view.findViewById(R.id.frag_vim_users_rvVIMUsersList);
        progressViewVIMUsers = (CircularProgressView) view.findViewById(R.id.frag_vim_users_progressViewVIMUsers);
        llListCont = (LinearLayout) view.findViewById(R.id.frag_vim_users_llListCont);
        llNoDataCont = (LinearLayout) view.findViewById(R.id.frag_vim_users_llNoDataCont);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.frag_vim_users_swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), android.R.color.holo_green_dark), ContextCompat.getColor(getActivity(), android.R.color.holo_orange_dark), ContextCompat.getColor(getActivity(), android.R.color.holo_blue_dark), ContextCompat.getColor(getActivity(), android.R.color.holo_red_dark));
        // The adapter renders filteredVIMUsersList directly, so filterData and onPostExecute
        // update the screen by editing this list.
        vimUsersAdapter = new VIMUsersAdapter(getContext(), filteredVIMUsersList, this);
        mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recViewVIMUsersList.setLayoutManager(mLayoutManager);
        recViewVIMUsersList.setItemAnimator(new DefaultItemAnimator());
        recViewVIMUsersList.setAdapter(vimUsersAdapter);
        // This listener is what requests every page after the first.
        recViewVIMUsersList.addOnScrollListener(mOnScrollListener);

        etSearchVIMUsers.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every edit, including the empty text set by the clear button, which
                // brings back the full list.
                filterData(editable.toString());
            }
        });
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            callGetVIMUsersListTask(false);
        } else {
            Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
        }
        ivClearSearchBox.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * The refresh receiver is registered only while resumed, so a "BroadcastRefreshVIMUsersList"
     * sent while paused is not seen.
     */
    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("BroadcastRefreshVIMUsersList");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiverVIMUsersList, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiverVIMUsersList);
    }

    /**
     * cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, so the list task
     * touches no views after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        if (asyncTaskGetVIMUsersList != null) {
            asyncTaskGetVIMUsersList.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Broadcast receiver
     **/
    private BroadcastReceiver receiverVIMUsersList = new BroadcastReceiver() {
        // The isAdded and getActivity checks keep a late broadcast from touching a detached
        // fragment.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("BroadcastRefreshVIMUsersList") && getActivity() != null && isAdded()) {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    // Only the visible list is emptied here. alVIMUsersList is replaced when the
                    // page-one response arrives with rows.
                    pageNumber = 1;
                    filteredVIMUsersList.clear();
                    vimUsersAdapter.notifyDataSetChanged();
                    callGetVIMUsersListTask(false);
                } else {
                    Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
                }
            }
        }
    };

    /**
     * OnScrollListener
     **/
    final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        // Treats the end as reached when first visible position plus visible child count covers
        // the item count. For example, 10 items, first visible at 6 and 4 children on screen gives
        // 10 >= 10, so the next page is requested.
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = mLayoutManager.getChildCount();
            int totalItemCount = mLayoutManager.getItemCount();
            int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
            if (!isLoadMoreCall && pastVisibleItems + visibleItemCount >= totalItemCount) {
                if (alVIMUsersList != null && nextPage > 0) {
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        // The page is advanced only when a request is made.
                        pageNumber++;
                        // isLoadMoreCall is set before the task starts, so onPreExecute keeps the
                        // central spinner hidden while the placeholder row shows progress.
                        isLoadMoreCall = true;
                        addLoadMoreData();
                        callGetVIMUsersListTask(false);
                    } else {
                        Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
                    }
                }
            }
        }
    };

    /**
     * Add load more data
     **/
    private void addLoadMoreData() {
        // Appends a row whose view type is "progressView" as the bottom progress indicator.
        // Nothing is added to an empty list.
        if (filteredVIMUsersList != null && filteredVIMUsersList.size() > 0) {
            VIMUsersModel vimUsersModel = new VIMUsersModel();
            vimUsersModel.setViewType("progressView");
            filteredVIMUsersList.add(vimUsersModel);
            vimUsersAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the last row without checking its view type. It undoes addLoadMoreData only while
     * the placeholder is still the last element, and does nothing on an empty list.
     */
    private void removeLoadMoreData() {
        if (filteredVIMUsersList != null && filteredVIMUsersList.size() > 0) {
            filteredVIMUsersList.remove(filteredVIMUsersList.size() - 1);
            vimUsersAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the visible rows from alVIMUsersList. A non-empty query keeps rows whose user name
     * contains it, ignoring case; for example, "an" keeps "Ana" and "Ryan". An empty query copies
     * every row. The placeholder row never survives, because it exists only in
     * filteredVIMUsersList.
     */
    private void filterData(String searchStr) {
        if (filteredVIMUsersList != null) {
            filteredVIMUsersList.clear();
        }
        if (alVIMUsersList != null && alVIMUsersList.size() > 0) {
            if (!TextUtils.isEmpty(searchStr)) {
                for (int i = 0; i < alVIMUsersList.size(); i++) {
                    if (alVIMUsersList.get(i).getUserName().toLowerCase().contains(searchStr.toLowerCase())) {
                        filteredVIMUsersList.add(alVIMUsersList.get(i));
                    }
                }
            } else {
                filteredVIMUsersList.addAll(alVIMUsersList);
            }
        }
        if (vimUsersAdapter != null) {
            vimUsersAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each time the fragment becomes visible again, it asks Utils to show the drawer icon.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            Utils.manageDrawerIconVisibility(getActivity(), true);
        }
    }

    /**
     * Toggles the central spinner, used only for plain loads that are neither swipe refresh nor
     * load more.
     */
    private void manageProgressVisibility(boolean isVisible) {
        if (isVisible) {
            progressViewVIMUsers.setVisibility(View.VISIBLE);
        } else {
            progressViewVIMUsers.setVisibility(View.GONE);
        }
    }

    private void getVIMChatInfo() {
        QBRequestGetBuilder requestBuilder = new QBRequestGetBuilder();
        requestBuilder.setLimit(100);
        QBRestChatService.getChatDialogs(null, requestBuilder).performAsync(new QBEntityCallback<ArrayList<QBChatDialog>>() {
            @Override
            public void onSuccess(ArrayList<QBChatDialog> dialogs, Bundle args) {
                int totalEntries = args.getInt("total_entries");
            }

            @Override
            public void onError(QBResponseException e) {
            }
        });
    }

    /**
     * Async task to get vim user list from server
     **/
    private void callGetVIMUsersListTask(boolean isSwipeRefresh) {
        // An AsyncTask runs only once. A created but unstarted task is started, a finished one is
        // replaced, and a request made while one is RUNNING is dropped, unless it is a swipe
        // refresh, which cancels the running task and starts a new one.
        if (asyncTaskGetVIMUsersList != null && asyncTaskGetVIMUsersList.getStatus() == AsyncTask.Status.PENDING) {
            // A pending task keeps the isSwipeRefresh it was built with; the argument of this call
            // is ignored in this branch.
            asyncTaskGetVIMUsersList.execute();
        } else if (asyncTaskGetVIMUsersList == null || asyncTaskGetVIMUsersList.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskGetVIMUsersList = new AsyncTaskGetVIMUsersList(isSwipeRefresh);
            asyncTaskGetVIMUsersList.execute();
        } else if (isSwipeRefresh) {
            // cancel(false) does not interrupt the running request. The old task's result is
            // discarded because onCancelled runs in place of its onPostExecute.
            asyncTaskGetVIMUsersList.cancel(false);
            asyncTaskGetVIMUsersList = new AsyncTaskGetVIMUsersList(true);
            asyncTaskGetVIMUsersList.execute();
        }
    }

    /**
     * Loads one page of the list off the main thread and applies it on the main thread. It reads
     * the fragment's pageNumber when it runs rather than when it is created, and onPostExecute
     * reads the result from the service object.
     */
    private class AsyncTaskGetVIMUsersList extends AsyncTask<UserProfileModel, Void, Void> {
        private GetVIMUserListService getVIMUserListService;
        private boolean isSwipeRefresh;

        private AsyncTaskGetVIMUsersList(boolean isSwipeRefresh) {
            this.isSwipeRefresh = isSwipeRefresh;
        }

        /**
         * A swipe refresh shows its own indicator and load more shows the placeholder row, so only
         * a plain load shows the central spinner.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (isSwipeRefresh) {
                manageProgressVisibility(false);
            } else {
                if (isLoadMoreCall) {
                    manageProgressVisibility(false);
                } else {
                    manageProgressVisibility(true);
                }
            }
        }

        /**
         * Requests page pageNumber with a page size of 10, using the stored API token.
         */
        @Override
        protected Void doInBackground(UserProfileModel... userProfileModels) {
            try {
                getVIMUserListService = new GetVIMUserListService(getActivity());
                getVIMUserListService.executeService(pageNumber, 10, Preference.getInstance().getApiResponseToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * The response status decides the outcome. Status 1 applies the page, 2 shows the no-data
         * view, 0 shows the server message if there is one, and any other status changes only the
         * spinners.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            manageProgressVisibility(false);
            if (!isCancelled()) {
                if (isSwipeRefresh) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                String responseMessage = getVIMUserListService.getResponseMessage();
                // When a further page fails, the placeholder is removed and pageNumber is stepped
                // back, so the next scroll asks for the same page again. For example, page 2
                // fails, pageNumber returns to 1, and the next scroll increments it to 2.
                if (isLoadMoreCall && getVIMUserListService.getResponseStatus() != 1) {
                    removeLoadMoreData();
                    pageNumber--;
                    isLoadMoreCall = false;
                }
                // On success the server's current and next page replace the local counters. A
                // nextPage of zero or less stops scroll loading.
                if (getVIMUserListService.getResponseStatus() == 1) {
                    removeLoadMoreData();
                    pageNumber = getVIMUserListService.getCurrentPage();
                    nextPage = getVIMUserListService.getNextPage();
                    int totalUnreadCount = getVIMUserListService.getTotalUnreadCount();
                    // Each successful page reports the server's total unread count through a local
                    // broadcast.
                    broadcastSetHeaderVIMCount(totalUnreadCount);
                    ArrayList<VIMUsersModel> alTempVIMUsersList = getVIMUserListService.getAlVIMUsersList();
                    if (alTempVIMUsersList != null && alTempVIMUsersList.size() > 0) {
                        // A first page replaces the collected rows and a further page extends
                        // them. For example, 10 rows then 7 rows gives 17. The visible list is
                        // then rebuilt as a full copy of alVIMUsersList.
                        if (!isLoadMoreCall) {
                            alVIMUsersList.clear();
                        }
                        filteredVIMUsersList.clear();
                        alVIMUsersList.addAll(alTempVIMUsersList);
                        filteredVIMUsersList.addAll(alVIMUsersList);
                        vimUsersAdapter.notifyDataSetChanged();
                        llNoDataCont.setVisibility(View.GONE);
                        llListCont.setVisibility(View.VISIBLE);
                        // Cleared here, after a page that had rows arrived, and below after an
                        // empty further page, which keeps the rows loaded so far.
                        isLoadMoreCall = false;
                    } else if (isLoadMoreCall) {
                        isLoadMoreCall = false;
                    } else {
                        llNoDataCont.setVisibility(View.VISIBLE);
                        llListCont.setVisibility(View.GONE);
                    }
                } else if (getVIMUserListService.getResponseStatus() == 2) {
                    llNoDataCont.setVisibility(View.VISIBLE);
                    llListCont.setVisibility(View.GONE);
                } else if (getVIMUserListService.getResponseStatus() == 0) {
                    if (!TextUtils.isEmpty(responseMessage)) {
                        Utils.displayCommonAlertDialog(getActivity(), responseMessage);
                    }
                }
            }
        }
    }

    /**
     * Async task to unMatch user
     **/
    private void callUnMatchUserTask(String userId, String isConfirmMatch) {
        // Same start pattern as the list task, but with no replacing branch: a request made while
        // an unmatch is running is dropped.
        if (asyncTaskUnMatchUser != null && asyncTaskUnMatchUser.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskUnMatchUser.execute(userId, isConfirmMatch);
        } else if (asyncTaskUnMatchUser == null || asyncTaskUnMatchUser.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskUnMatchUser = new AsyncTaskUnMatchUser();
            asyncTaskUnMatchUser.execute(userId, isConfirmMatch);
        }
    }

    /**
     * Sends the unmatch request for one user behind a blocking progress dialog, then reloads the
     * list or, on status 4, signs the user out.
     */
    private class AsyncTaskUnMatchUser extends AsyncTask<String, Void, Void> {
        private UnMatchUserService unMatchUserService;

        /**
         * The dialog is shown only while the activity is not finishing. Its content view is set
         * after show(), so it replaces the layout the dialog builds when first shown.
         */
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
                // Argument order comes from callUnMatchUserTask: the user id first, then the
                // confirm flag.
                String userId = strings[0];
                String isConfirmMatch = strings[1];
                unMatchUserService = new UnMatchUserService(getActivity());
                unMatchUserService.executeService(userId, isConfirmMatch, Preference.getInstance().getApiResponseToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The dialog is dismissed before the status is examined, whatever the outcome.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (!isCancelled()) {
                String responseMessage = unMatchUserService.getResponseMessage();
                // On success the visible list is cleared and page one is reloaded. That reload
                // goes through callGetVIMUsersListTask, which drops it if a list task is still
                // running.
                if (unMatchUserService.getResponseStatus() == 1) {/*For success response*/
                    filteredVIMUsersList.clear();
                    vimUsersAdapter.notifyDataSetChanged();
                    pageNumber = 1;
                    callGetVIMUsersListTask(false);
                } else if (unMatchUserService.getResponseStatus() == 0) {/*For failure response*/
                    if (!TextUtils.isEmpty(responseMessage)) {
                        Utils.displayCommonAlertDialog(getActivity(), responseMessage);
                    }
                } else if (unMatchUserService.getResponseStatus() == 4) {/*for code 4*/
                    try {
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

    /**
     * Sends the unread total under the extra "IsLoadHomeContainerToChat" with the action
     * "BroadcastSetHeaderVIMCount".
     */
    private void broadcastSetHeaderVIMCount(int vimUnreadCount) {
        Intent intent = new Intent();
        intent.putExtra("IsLoadHomeContainerToChat", vimUnreadCount);
        intent.setAction("BroadcastSetHeaderVIMCount");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Stores the position in listIndex and opens a sheet showing that row's name and picture. Its
     * four buttons route to onClick, which acts on filteredVIMUsersList at listIndex.
     */
    @Override
    public void onClickVIMUserCell(int position) {
        listIndex = position;
        btmSheetVIMProfilePicClick = new BottomSheetDialog(getActivity());
        View view1 = getActivity().getLayoutInflater().inflate(R.layout.bottom_sheet_home_vim_user, null);
        btmSheetVIMProfilePicClick.setContentView(view1);
        btmSheetVIMProfilePicClick.show();
        TextView tvUserName = (TextView) view1.findViewById(R.id.btm_sheet_home_vim_user_tvUserName);
        TextView tvViewProfile = (TextView) view1.findViewById(R.id.btm_sheet_home_vim_user_ViewProfile);
        TextView tvMessages = (TextView) view1.findViewById(R.id.btm_sheet_home_vim_user_tvMessages);
        TextView tvUnMatchUser = (TextView) view1.findViewById(R.id.btm_sheet_home_vim_user_tvUnMatchUser);
        TextView tvCancel = (TextView) view1.findViewById(R.id.btm_sheet_home_vim_user_tvCancel);
        ImageView ivProfilePic = (ImageView) view1.findViewById(R.id.btm_sheet_home_vim_user_ivProfilePic);
        tvViewProfile.setText(getResources().getString(R.string.btm_sheet_view_profile));
        tvMessages.setText(getResources().getString(R.string.btm_sheet_messages));
        tvUnMatchUser.setText(getResources().getString(R.string.btm_sheet_un_match_user));
        tvUserName.setText(filteredVIMUsersList.get(position).getUserName());
        tvViewProfile.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_home_btm_sheet_view_profile), null, null, null);
        tvMessages.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_home_btm_sheet_message), null, null, null);
        tvUnMatchUser.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_home_btm_sheet_unmatch_user), null, null, null);
        Utils.displayUserProfileImage(getActivity(), ivProfilePic, filteredVIMUsersList.get(position).getUserProfilePic());
        tvViewProfile.setOnClickListener(this);
        tvMessages.setOnClickListener(this);
        tvUnMatchUser.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    /**
     * Swipe refresh clears isLoadMoreCall as well and passes true, so a running list task is
     * replaced. Offline, it stops the refresh indicator itself, because no task will do so.
     */
    @Override
    public void onRefresh() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            pageNumber = 1;
            isLoadMoreCall = false;
            filteredVIMUsersList.clear();
            vimUsersAdapter.notifyDataSetChanged();
            callGetVIMUsersListTask(true);
        } else {
            swipeRefreshLayout.setRefreshing(false);
            Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
        }
    }

    /**
     * Launch user profile
     **/
    private void launchUserProfile() {
        // Registers this fragment as the profile screen's refresh listener, so the profile screen
        // can call onRefreshVIMUsersList.
        btmSheetVIMProfilePicClick.dismiss();
        VIMUserProfile vimUserProfile = new VIMUserProfile();
        Bundle bundle = new Bundle();
        bundle.putString("UserId", filteredVIMUsersList.get(listIndex).getUserId());
        bundle.putString("FromScreen", VIMUsersFragment.class.getSimpleName());
        vimUserProfile.setArguments(bundle);
        vimUserProfile.setOnRefreshVIMUserListListener(this);
        addFragment(R.id.activity_home_rlContainer, this, vimUserProfile, false, false);
    }

    /**
     * Launch private chat screen
     **/
    private void launchPrivateChat() {
        // The row's unread count is zeroed locally before the chat opens, so it shows no unread
        // messages without a reload.
        btmSheetVIMProfilePicClick.dismiss();
        filteredVIMUsersList.get(listIndex).setUnreadMessageCount(0);
        vimUsersAdapter.notifyDataSetChanged();
        String dailyMatchUserName = filteredVIMUsersList.get(listIndex).getUserName();
        PrivateChatFragment privateChatFragment = new PrivateChatFragment();
        Bundle bundle = new Bundle();
        bundle.putString("DailyMatchUserName", dailyMatchUserName);
        bundle.putString("QuickbloxUserId", filteredVIMUsersList.get(listIndex).getQuickBloxId());
        bundle.putString("UserId", filteredVIMUsersList.get(listIndex).getUserId());
        bundle.putString("UserProfilePicturePath", filteredVIMUsersList.get(listIndex).getUserProfilePic());
        bundle.putString("FromScreen", VIMUsersFragment.class.getSimpleName());
        privateChatFragment.setArguments(bundle);
        addFragment(R.id.activity_home_rlContainer, this, privateChatFragment, false, false);
    }

    /**
     * Unlike onRefresh, this clears the visible list even when offline, and leaves isLoadMoreCall
     * as it is.
     */
    @Override
    public void onRefreshVIMUsersList() {
        pageNumber = 1;
        filteredVIMUsersList.clear();
        vimUsersAdapter.notifyDataSetChanged();
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            callGetVIMUsersListTask(false);
        } else {
            Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
        }
    }

    /**
     * Clicks within 1000 ms of the last accepted one are ignored. For example, taps 400 ms apart
     * open only one screen. The guard is shared by the sheet buttons and the clear-search button.
     */
    @Override
    public void onClick(View view) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (view.getId()) {
            case R.id.btm_sheet_home_vim_user_ViewProfile:
                launchUserProfile();
                break;
            case R.id.btm_sheet_home_vim_user_tvMessages:
                launchPrivateChat();
                break;
            case R.id.btm_sheet_home_vim_user_tvUnMatchUser:
                btmSheetVIMProfilePicClick.dismiss();
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    // "yes" is sent as the confirm flag for every unmatch started from this sheet.
                    callUnMatchUserTask(filteredVIMUsersList.get(listIndex).getUserId(), "yes");
                } else {
                    Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
                }
                break;
            case R.id.btm_sheet_home_vim_user_tvCancel:
                btmSheetVIMProfilePicClick.dismiss();
                break;
            case R.id.frag_vim_users_ivClearSearchBox:
                // Clearing the text triggers afterTextChanged, which calls filterData with an
                // empty query and restores the full list.
                Utils.hideSoftKeyBoard(getActivity(), etSearchVIMUsers);
                etSearchVIMUsers.setText("");
                break;
        }
    }
}
