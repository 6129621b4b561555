/*
 * Shows the signed-in user's daily matches in a list and opens a private chat when a match is
 * tapped. initializeComponent builds the list over alDailyMatches, which it shares with the
 * adapter, and starts a background fetch if the network is up. The fetch runs
 * GetDailyMatchByFilterService off the UI thread, then refills that shared list in place and
 * toggles between the list and the empty-state layout. A chat opened from here gets this
 * container's fragment as its target with REQ_CODE_REFRESH_DAILY_MATCH_LIST, so an OK result in
 * onActivityResult repeats the same fetch.
 */
package app.com.dateforce.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.com.dateforce.R;
import app.com.dateforce.adapter.DailyMatchesAdapter;
import app.com.dateforce.model.DailyMatchesModel;
import app.com.dateforce.model.UserProfileModel;
import app.com.dateforce.utility.NetworkUtils;
import app.com.dateforce.utility.Preference;
import app.com.dateforce.utility.Utils;
import app.com.dateforce.utility.WriteLogs;
import app.com.dateforce.webservice.GetDailyMatchByFilterService;

import java.util.ArrayList;

public class DailyMatchesFragment extends BaseFragmentCommon implements DailyMatchesAdapter.OnItemClickListener, View.OnClickListener {

    private static final String TAG = DailyMatchesFragment.class.getSimpleName();
    /**
     * Time of the last accepted click, from SystemClock.elapsedRealtime(); onClick ignores clicks
     * within 1000 ms of it.
     */
    private long mLastClickTime = 0l;
    private RecyclerView recViewDailyMatches;
    private LinearLayout llNoMatchesFound;
    private DailyMatchesAdapter dailyMatchesAdapter;
    /**
     * The same list instance is handed to the adapter, so results must be copied into it with
     * clear/addAll rather than by assigning a new list.
     */
    private ArrayList<DailyMatchesModel> alDailyMatches = new ArrayList<>();

    private ProgressDialog progressDialog;
    private AsyncTaskGetDefaultDailyMatches asyncTaskGetDefaultDailyMatches;
    private UserProfileModel userProfileModel;
    /**
     * Request code set on the chat fragment's target; only this code with RESULT_OK triggers a
     * refetch in onActivityResult.
     */
    private static final int REQ_CODE_REFRESH_DAILY_MATCH_LIST = 101;
    /**
     * Message exchange limit taken from the last successful fetch; it stays 0 until a non-empty
     * result arrives and is passed to each chat opened.
     */
    private int dailyMatchMsgExchangeLimit;

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_daily_matches;
    }

    @Override
    protected void initializeComponent(View view) {

        Utils.manageDrawerIconVisibility(getActivity(), false);
        // The profile passed in by the caller becomes the filter for every fetch, including the
        // refreshes that onActivityResult triggers.
        if (getArguments() != null) {
            userProfileModel = getArguments().getParcelable("UserProfileModel");
            WriteLogs.E(TAG, "isDefaultFilterOn_" + userProfileModel.getIsDefaultFilterOn());
        }

        TextView tvTitle = (TextView) view.findViewById(R.id.tl_bar_common_tvTitle);
        ImageView ivBack = (ImageView) view.findViewById(R.id.tl_bar_common_ivBack);
        tvTitle.setText(getResources().getString(R.string.daily_matches_title));

        llNoMatchesFound = (LinearLayout) view.findViewById(R.id.frag_daily_matches_NoMatchesFound);
        recViewDailyMatches = (RecyclerView) view.findViewById(R.id.frag_daily_matches_recViewDailyMatches);
        // Adapter and layout manager are attached before the fetch starts, so the list only has to
        // be notified when data arrives.
        dailyMatchesAdapter = new DailyMatchesAdapter(getActivity(), alDailyMatches, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recViewDailyMatches.setLayoutManager(linearLayoutManager);
        recViewDailyMatches.setItemAnimator(new DefaultItemAnimator());
        recViewDailyMatches.setAdapter(dailyMatchesAdapter);

        // Without a network only an alert is shown and no task starts; the list stays empty until
        // a later refresh.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            callGetDailyMatchByFilterTask(userProfileModel);
        } else {
            Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
        }

        ivBack.setOnClickListener(this);
    }

    /**
     * This method is used to fetch daily match users Async Task.
     */
    private void callGetDailyMatchByFilterTask(UserProfileModel userProfileModel) {
        // An AsyncTask can execute only once: a pending task is started, a finished or missing one
        // is replaced by a new instance, and a call made while a task is running starts nothing.
        if (asyncTaskGetDefaultDailyMatches != null && asyncTaskGetDefaultDailyMatches.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskGetDefaultDailyMatches.execute(userProfileModel);
        } else if (asyncTaskGetDefaultDailyMatches == null || asyncTaskGetDefaultDailyMatches.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskGetDefaultDailyMatches = new AsyncTaskGetDefaultDailyMatches();
            asyncTaskGetDefaultDailyMatches.execute(userProfileModel);
        }
    }


    /**
     * Inner class, so it reads and updates the fragment's dialog, list, views and limit field
     * directly.
     */
    private class AsyncTaskGetDefaultDailyMatches extends AsyncTask<UserProfileModel, Void, Void> {

        private GetDailyMatchByFilterService getDailyMatchByFilterService;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            // The dialog is shown only while the activity is not finishing; showing it on a
            // finishing activity would fail.
            if (!getActivity().isFinishing()) {
                progressDialog.show();
                progressDialog.getWindow().setBackgroundDrawableResource(R.color.colorTransparent);
                progressDialog.setContentView(R.layout.circular_progress_bar);
                progressDialog.setCancelable(false);
            }
        }

        @Override
        protected Void doInBackground(UserProfileModel... params) {
            // Any exception from the service call is printed and swallowed, so onPostExecute still
            // runs and reads whatever state the service holds.
            try {
                UserProfileModel userProfileModel = params[0];
                getDailyMatchByFilterService = new GetDailyMatchByFilterService(getActivity());
                getDailyMatchByFilterService.executeService(userProfileModel, Preference.getInstance().getApiResponseToken());
            } catch (Exception exe) {
                exe.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the result is checked, so it closes in every outcome,
            // cancelled or not.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (!isCancelled()) {
                String msg = getDailyMatchByFilterService.getResponseMessage();
                // Statuses 1 and 2 are both treated as success; any other status except 0 leaves
                // the screen unchanged.
                if (getDailyMatchByFilterService.getResponseStatus() == 1
                        || getDailyMatchByFilterService.getResponseStatus() == 2) {
                    ArrayList<DailyMatchesModel> alDailyMatches = getDailyMatchByFilterService.getAlDailyMatches();
                    if (alDailyMatches != null && alDailyMatches.size() > 0) {
                        // The list is replaced only when the response holds at least one match; a
                        // successful but empty response shows the empty-state layout and keeps the
                        // old entries in the shared list.
                        DailyMatchesFragment.this.alDailyMatches.clear();
                        DailyMatchesFragment.this.alDailyMatches.addAll(alDailyMatches);
                        llNoMatchesFound.setVisibility(View.GONE);
                        recViewDailyMatches.setVisibility(View.VISIBLE);
                        int total = getDailyMatchByFilterService.getTotal();
                        // The server's chat eligibility is shifted down by one before the adapter
                        // gets it, e.g. a value of 3 becomes 2.
                        int chatEligibility = getDailyMatchByFilterService.getChatEligibility() - 1;
                        dailyMatchMsgExchangeLimit = getDailyMatchByFilterService.getMessageExchangeLimit();
                        dailyMatchesAdapter.setChatEligibility(chatEligibility);
                        dailyMatchesAdapter.notifyDataSetChanged();

                        // The response message is shown as an alert only when the reported total
                        // is exactly 10.
                        if (total == 10) {
                            Utils.displayCommonAlertDialog(getActivity(), getDailyMatchByFilterService.getResponseMessage());
                        }
                    } else {
                        llNoMatchesFound.setVisibility(View.VISIBLE);
                        recViewDailyMatches.setVisibility(View.GONE);
                    }
                } else if (getDailyMatchByFilterService.getResponseStatus() == 0) {
                    // A failure status with an empty message closes the dialog and shows nothing.
                    if (!TextUtils.isEmpty(msg)) {
                        Utils.displayCommonAlertDialog(getActivity(), msg);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The outer switch passes only RESULT_OK on; every other result code is ignored.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case REQ_CODE_REFRESH_DAILY_MATCH_LIST:
                        WriteLogs.E(TAG, "Call Daily Match Users List...");
                        if (NetworkUtils.isNetworkAvailable(getActivity())) {
                            // Uses the profile stored at setup, so the refresh repeats the
                            // original filter.
                            callGetDailyMatchByFilterTask(userProfileModel);
                        } else {
                            Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClickDailyMatchCell(int pos) {
        // pos indexes the shared list the adapter displays, so it matches the row that was tapped.
        String userName = alDailyMatches.get(pos).getUsername();
        PrivateChatFragment privateChatFragment = new PrivateChatFragment();
        Bundle args = new Bundle();
        args.putString("DailyMatchUserName", userName);
        args.putString("QuickbloxUserId", alDailyMatches.get(pos).getQuickBloxId());
        args.putString("QuickBloxChatDialogId", alDailyMatches.get(pos).getQuickBloxChatDialogId());
        args.putString("UserId", alDailyMatches.get(pos).getUserId());
        args.putString("UserProfilePicturePath", alDailyMatches.get(pos).getProfilePicBlur());
        // The limit comes from the latest fetch, not from the tapped item.
        args.putInt("DailyMatchMsgExchangeLimit", dailyMatchMsgExchangeLimit);
        args.putString("FromScreen", DailyMatchesFragment.class.getSimpleName());

        privateChatFragment.setArguments(args);
        // The target is whatever fragment currently sits in the home container, with
        // REQ_CODE_REFRESH_DAILY_MATCH_LIST, so the chat screen can send a result back that makes
        // onActivityResult fetch again.
        privateChatFragment.setTargetFragment(getFragmentManager().findFragmentById(R.id.activity_home_rlContainer), REQ_CODE_REFRESH_DAILY_MATCH_LIST);
        addFragment(R.id.activity_home_rlContainer, DailyMatchesFragment.this, privateChatFragment, false, false);
    }

    @Override
    public void onClick(View v) {

        // Drops taps that come within one second of the last accepted one, so a double tap does
        // not pop the back stack twice.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        if (v.getId() == R.id.tl_bar_common_ivBack) {
            getFragmentManager().popBackStack();
        }
    }
}
