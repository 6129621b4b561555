/*
 * Shows the user's notifications in a paged list and lets the user accept or reject a VIM request
 * from a row. initializeComponent wires the RecyclerView and starts the first fetch. While
 * nextPage is positive, the scroll listener asks for the next page, appending a "progressView"
 * placeholder row and setting isLoadMoreCall until that page is merged or rolled back. pageNumber,
 * nextPage and isLoadMoreCall are shared between the listener and AsyncTaskGetNotificationList,
 * which reads the flag to choose between a full-screen dialog and the in-list placeholder. A
 * successful accept or reject reloads from page one, and onDestroyView cancels both tasks and
 * resets the load-more flag.
 */
package app.com.dateforce.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.com.dateforce.R;
import app.com.dateforce.adapter.NotificationAdapter;
import app.com.dateforce.model.BookmarkedPostsListModel;
import app.com.dateforce.model.NotificationModel;
import app.com.dateforce.utility.NetworkUtils;
import app.com.dateforce.utility.Preference;
import app.com.dateforce.utility.Utils;
import app.com.dateforce.utility.WriteLogs;
import app.com.dateforce.webservice.AcceptRejectVIMUserService;
import app.com.dateforce.webservice.GetNotificationService;

import java.util.ArrayList;

/**
 * <h1>NotificationFragment</h1>
 * <p>
 * This Fragment used for display all notifications
 */

public class NotificationFragment extends BaseFragmentCommon implements NotificationAdapter.OnItemClickListener {

    private final static String TAG = NotificationFragment.class.getSimpleName();

    private RecyclerView rvNotification;
    private TextView tvNoDataFound;

    /**
     * Backing list for the adapter, which receives this same instance at creation, so every change
     * is made in place and followed by notifyDataSetChanged.
     */
    private ArrayList<NotificationModel> alNotification = new ArrayList<>();
    private NotificationAdapter notificationAdapter;
    private LinearLayoutManager mLayoutManager;
    private ProgressDialog progressDialog;
    private AsyncTaskGetNotificationList asyncTaskGetNotificationList;
    private AsyncTaskAcceptRejectVIMUser asyncTaskAcceptRejectVIMUser;

    /**
     * pageNumber is the page requested or last loaded, starting at 1. nextPage comes from the
     * server, and a value of 0 or less stops load-more. index records the row of the last accept
     * or reject tap.
     */
    private int pageNumber = 1, nextPage, index;
    /**
     * True from the moment a load-more starts until its page is merged or rolled back; while true,
     * further scroll triggers are ignored and the list task shows no progress dialog.
     */
    private boolean isLoadMoreCall = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(defineLayoutResource(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Utils.manageDrawerIconVisibility(getActivity(), true);
    }

    @Override
    protected void initializeComponent(View view) {

        TextView tvTitle = view.findViewById(R.id.tl_bar_home_tvTitle);
        tvTitle.setText(getResources().getString(R.string.notifications_title));

        ImageView ivAdd = view.findViewById(R.id.tl_bar_home_ivAdd);
        ivAdd.setVisibility(View.GONE);

        tvNoDataFound = view.findViewById(R.id.frag_notification_tvNoDataFound);
        tvNoDataFound.setText(String.format(getResources().getString(R.string.data_unavailable), getResources().getString(R.string.notifications_tag)));

        rvNotification = view.findViewById(R.id.frag_notification_rvNotification);

        // The adapter gets this fragment as its click listener, so row buttons call onAcceptClick
        // and onRejectClick.
        notificationAdapter = new NotificationAdapter(getActivity(), alNotification, this);
        mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvNotification.setLayoutManager(mLayoutManager);
        rvNotification.setItemAnimator(new DefaultItemAnimator());
        rvNotification.setAdapter(notificationAdapter);
        rvNotification.addOnScrollListener(mOnScrollListener);

        // The first page is requested only when a network is available; otherwise the list stays
        // empty and an alert is shown, with no retry.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            callGetNotificationListTask();
        } else {
            Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
        }
    }

    /**
     * Used to implement Load More Functionality
     */
    final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int visibleItemCount = mLayoutManager.getChildCount();
            int totalItemCount = mLayoutManager.getItemCount();
            int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();

            // Fires when the last row is on screen: 4 first visible plus 6 on screen is at least
            // 10 total, so a load starts; 3 plus 6 is 9, below 10, so none does.
            if (!isLoadMoreCall && (pastVisibleItems + visibleItemCount >= totalItemCount)) {
                // nextPage stays 0 until the first successful response, so scrolling before then
                // never loads more.
                if (alNotification != null && nextPage > 0) {
                    // The page and flag are advanced before the request so further scroll events
                    // don't start a second load; with no network both are rolled back.
                    pageNumber++;
                    isLoadMoreCall = true;

                    // CALL WEBSERVICE TO FETCH NEXT PAGE OF NOTIFICATIONS
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        addLoadMoreData();
                        callGetNotificationListTask();
                    } else {
                        pageNumber--;
                        isLoadMoreCall = false;
                        Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
                    }
                }
            }
        }
    };

    /**
     * Used to add fake data in List to implement Load More.
     */
    private void addLoadMoreData() {
        // The placeholder is appended only when rows exist, so an empty list never shows a lone
        // spinner row.
        if (alNotification != null && alNotification.size() > 0) {
            new BookmarkedPostsListModel();
            // ADD ADDITIONAL MODEL FOR PROGRESSBAR TIL DATA LOAD
            NotificationModel model = new NotificationModel();
            model.setType("progressView");
            alNotification.add(model);
            notificationAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Used to remove add fake data in List to implement Load More.
     */
    private void removeLoadMoreData() {
        if (alNotification != null && alNotification.size() > 0) {
            // Drops whatever row is last; during a load-more that row is the placeholder added by
            // addLoadMoreData.
            alNotification.remove(alNotification.size() - 1);
            notificationAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Method used to call WebService in background thread to fetch all Notifications.
     */
    private void callGetNotificationListTask() {
        // An AsyncTask can run only once, so a finished task is replaced by a new instance; a
        // pending one is run as is, and while one is running the call does nothing.
        if (asyncTaskGetNotificationList != null && asyncTaskGetNotificationList.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskGetNotificationList.execute();
        } else if (asyncTaskGetNotificationList == null || asyncTaskGetNotificationList.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskGetNotificationList = new AsyncTaskGetNotificationList();
            asyncTaskGetNotificationList.execute();
        }
    }

    private void callAcceptRejectVIMUserTask(String matchUserId, String quickBloxChatDialogId, String notificationId, boolean isAcceptedAsVIM) {
        // Same single-run rule as the list task: while a request is running, a second accept or
        // reject tap is ignored.
        if (asyncTaskAcceptRejectVIMUser != null && asyncTaskAcceptRejectVIMUser.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskAcceptRejectVIMUser.execute();
        } else if (asyncTaskAcceptRejectVIMUser == null || asyncTaskAcceptRejectVIMUser.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskAcceptRejectVIMUser = new AsyncTaskAcceptRejectVIMUser(matchUserId, quickBloxChatDialogId, notificationId, isAcceptedAsVIM);
            asyncTaskAcceptRejectVIMUser.execute();
        }
    }

    // Implement OnItem Click Listener Methods
    @Override
    public void onAcceptClick(int position) {
        // Reads the ids of the tapped row and sends them with isAcceptedAsVIM true; the list
        // itself changes only through the reload that follows a success.
        index = position;
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            String matchUserId = alNotification.get(position).getUserId();
            String quickBloxChatDialogId = alNotification.get(position).getChatDialogId();
            String notificationId = alNotification.get(position).getNotificationId();

            WriteLogs.E(TAG, "matchUserId_ " + matchUserId);
            WriteLogs.E(TAG, "quickBloxChatDialogId_ " + quickBloxChatDialogId);

            callAcceptRejectVIMUserTask(matchUserId, quickBloxChatDialogId, notificationId, true);
        } else {
            Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
        }
    }

    @Override
    public void onRejectClick(int position) {
        // Same as onAcceptClick but with isAcceptedAsVIM false.
        index = position;
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            String matchUserId = alNotification.get(position).getUserId();
            String quickBloxChatDialogId = alNotification.get(position).getChatDialogId();
            String notificationId = alNotification.get(position).getNotificationId();
            callAcceptRejectVIMUserTask(matchUserId, quickBloxChatDialogId, notificationId, false);
        } else {
            Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
        }
    }

    /**
     * From this AsyncTask, we call the GetNotification API in Background.
     */
    private class AsyncTaskGetNotificationList extends AsyncTask<Void, Void, Void> {

        private GetNotificationService getNotificationService;
        /**
         * Set when the request throws, so onPostExecute rolls back instead of reading the
         * service's result.
         */
        private boolean isServiceFailed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Load-more requests show the in-list placeholder instead, so the blocking dialog
            // appears only for a first load or reload, and only while the activity is not
            // finishing.
            if (!isLoadMoreCall) {
                progressDialog = new ProgressDialog(getActivity());
                if (!getActivity().isFinishing()) {
                    progressDialog.show();
                    progressDialog.getWindow().setBackgroundDrawableResource(R.color.colorTransparent);
                    progressDialog.setContentView(R.layout.circular_progress_bar);
                    progressDialog.setCancelable(false);
                }
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                getNotificationService = new GetNotificationService(getActivity());
                // Requests pageNumber with a page size of 10 using the stored API token;
                // pageNumber must already be advanced before execute for a load-more.
                getNotificationService.executeService(pageNumber, 10, Preference.getInstance().getApiResponseToken());
            } catch (Exception e) {
                e.printStackTrace();
                isServiceFailed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // CALL ON-POSTEXECUTE METHOD IF TASK IS NOT CANCELED FROM CALLING ACTIVITY
            if (!isCancelled()) {

                if (isServiceFailed) {
                    // An exception during a load-more undoes the placeholder and the page
                    // increment, so the next scroll retries the same page.
                    if (isLoadMoreCall) {
                        removeLoadMoreData();
                        pageNumber--;
                        isLoadMoreCall = false;
                    }
                    Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
                    return;
                }

                String responseMessage = getNotificationService.getResponseMessage();

                // Status 1 is success, and the server's current and next page then replace the
                // local counters.
                if (getNotificationService.getResponseStatus() == 1) {
                    // During a load-more this drops the placeholder before the new rows are
                    // appended, so it is not left in the middle of the list.
                    removeLoadMoreData();

                    pageNumber = getNotificationService.getCurrentPage();
                    nextPage = getNotificationService.getNextPage();

                    ArrayList<NotificationModel> alList = getNotificationService.getAlNotifications();
                    if (alList != null && alList.size() > 0) {
                        rvNotification.setVisibility(View.VISIBLE);
                        tvNoDataFound.setVisibility(View.GONE);

                        // A first load or reload replaces the rows; a load-more appends to them.
                        if (!isLoadMoreCall) {
                            alNotification.clear();
                        }

                        alNotification.addAll(alList);
                        notificationAdapter.notifyDataSetChanged();
                        // Cleared once the page has been merged.
                        isLoadMoreCall = false;
                    } else if (isLoadMoreCall) {
                        // An empty load-more page keeps the rows already shown.
                        isLoadMoreCall = false;
                    } else {
                        // An empty result of a first load or reload hides the list.
                        rvNotification.setVisibility(View.GONE);
                        tvNoDataFound.setVisibility(View.VISIBLE);
                    }
                }
                // Status 2 or 0 during a load-more is a failed page, so the placeholder and page
                // increment are undone. After status 1 every branch has already cleared the flag,
                // so this is false then.
                boolean isLoadMoreFailed = isLoadMoreCall && (getNotificationService.getResponseStatus() == 2 || getNotificationService.getResponseStatus() == 0);
                if (isLoadMoreFailed) {
                    removeLoadMoreData();
                    pageNumber--;
                    isLoadMoreCall = false;
                }
                // On a load-more, status 2 ends paging by zeroing nextPage; on a first load or
                // reload it shows the empty state instead.
                if (getNotificationService.getResponseStatus() == 2) {
                    if (isLoadMoreFailed) {
                        nextPage = 0;
                    } else {
                        rvNotification.setVisibility(View.GONE);
                        tvNoDataFound.setVisibility(View.VISIBLE);
                    }
                } else if (getNotificationService.getResponseStatus() == 0 && !TextUtils.isEmpty(responseMessage)) {
                    Utils.displayCommonAlertDialog(getActivity(), responseMessage);
                }
            }
        }
    }

    /**
     * Sends an accept or reject for one notification and, on success, reloads the list from page
     * one.
     */
    private class AsyncTaskAcceptRejectVIMUser extends AsyncTask<Void, Void, Void> {

        private AcceptRejectVIMUserService acceptRejectVIMUserService;
        private String matchUserId;
        private String quickBloxChatDialogId;
        private String notificationId;
        private boolean isAcceptedAsVIM;

        private AsyncTaskAcceptRejectVIMUser(String matchUserId, String quickBloxChatDialogId, String notificationId, boolean isAcceptedAsVIM) {
            this.matchUserId = matchUserId;
            this.quickBloxChatDialogId = quickBloxChatDialogId;
            this.notificationId = notificationId;
            this.isAcceptedAsVIM = isAcceptedAsVIM;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Unlike the list task, this dialog is always shown and blocks the screen until the
            // request finishes.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.show();
            progressDialog.getWindow().setBackgroundDrawableResource(R.color.colorTransparent);
            progressDialog.setContentView(R.layout.circular_progress_bar);
            progressDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                acceptRejectVIMUserService = new AcceptRejectVIMUserService(getActivity());
                // Exceptions are only printed; onPostExecute then decides by the service's status
                // alone.
                acceptRejectVIMUserService.executeService(matchUserId, quickBloxChatDialogId, notificationId, isAcceptedAsVIM, Preference.getInstance().getApiResponseToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // CALL ON-POSTEXECUTE METHOD IF TASK IS NOT CANCELED FROM CALLING ACTIVITY
            if (!isCancelled()) {
                String responseMessage = acceptRejectVIMUserService.getResponseMessage();
                if (acceptRejectVIMUserService.getResponseStatus() == 1) {
                    // Reloads the notifications from the first page after the server accepts the
                    // change. If a fetch is already running, this reload is dropped.
                    pageNumber = 1;
                    callGetNotificationListTask();
                } else if (acceptRejectVIMUserService.getResponseStatus() == 0 && !TextUtils.isEmpty(responseMessage)) {
                    Utils.displayCommonAlertDialog(getActivity(), responseMessage);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Tasks are cancelled with interruption and cleared, so the next view creates fresh
        // instances.
        if (asyncTaskGetNotificationList != null) {
            asyncTaskGetNotificationList.cancel(true);
            asyncTaskGetNotificationList = null;
        }
        if (asyncTaskAcceptRejectVIMUser != null) {
            asyncTaskAcceptRejectVIMUser.cancel(true);
            asyncTaskAcceptRejectVIMUser = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Reset so that the next fetch after the view is recreated shows the dialog and is not
        // treated as a load-more.
        isLoadMoreCall = false;
        super.onDestroyView();
    }

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_notification;
    }
}
