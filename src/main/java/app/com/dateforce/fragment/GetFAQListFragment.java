/*
 * Shows a list of FAQs loaded by one background request when the view is set up. The request asks
 * for page 1 with 100 entries and uses the stored API token. Its result fills a list shared with
 * the adapter, and the response status decides whether the list or a "no data" label is visible.
 * Network failures and exceptions end in an alert. The back icon pops the fragment, and repeat
 * taps within a second are dropped.
 */
package app.com.dateforce.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.com.dateforce.R;
import app.com.dateforce.adapter.FAQListAdapter;
import app.com.dateforce.model.FAQListModel;
import app.com.dateforce.utility.NetworkUtils;
import app.com.dateforce.utility.Preference;
import app.com.dateforce.utility.Utils;
import app.com.dateforce.webservice.GetFAQListService;

import java.util.ArrayList;

/**
 * GetFAQListFragment is a fragment used for showing list of FAQs
 * */
public class GetFAQListFragment extends  BaseFragmentCommon implements FAQListAdapter.OnItemClickListener,View.OnClickListener{
    /**
     * Only this single page is requested, so at most one page of 100 entries is loaded here.
     */
    private static final int PAGE = 1;
    private static final int PAGE_SIZE = 100;

    private AsyncTaskGetFAQList asyncTaskGetFAQList;
    private ProgressDialog progressDialog;
    private RecyclerView recVwFAQList;
    private FAQListAdapter faqListAdapter;
    /**
     * This same list object is handed to the adapter, so results are copied into it in place with
     * clear and addAll; assigning a new list would leave the adapter on the old one.
     */
    private ArrayList<FAQListModel> alFAQList = new ArrayList<FAQListModel>();
    private TextView tvNoDataFound;
    private long mLastClickTime = 0;

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_faq_list;
    }

    /**
     * Method used to initialise components
     * @param v
     * Initialised view
     * */
    @Override
    protected void initializeComponent(View v) {
        // Manage drawer item visibility
        Utils.manageDrawerIconVisibility(getActivity(), false);

        TextView tvTitle = v.findViewById(R.id.tl_bar_common_tvTitle);
        ImageView ivBack = v.findViewById(R.id.tl_bar_common_ivBack);
        tvTitle.setText(getResources().getString(R.string.faq_title));

        tvNoDataFound = v.findViewById(R.id.frag_faq_list_tvNoDataFound);
        recVwFAQList = v.findViewById(R.id.frag_faq_list_recVwFAQList);

        // create list of faqListAdapter with the help of adapter and bind it to the recycler view
        faqListAdapter = new FAQListAdapter(getActivity(), alFAQList, GetFAQListFragment.this);
        // The layout manager gets the application context rather than the activity.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recVwFAQList.setLayoutManager(mLayoutManager);
        recVwFAQList.setItemAnimator(new DefaultItemAnimator());
        recVwFAQList.setAdapter(faqListAdapter);

        // Connectivity is checked once at setup. When offline, an alert is shown, the list stays
        // empty and nothing here retries.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            callGetFAQListTask();
        } else {
            Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
        }

        ivBack.setOnClickListener(this);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Manage drawer item visibility
            Utils.manageDrawerIconVisibility(getActivity(), false);
        }
    }

    /**
     * Same rule as elsewhere: a finished AsyncTask cannot run again, so a new one is made, and a
     * call while one is RUNNING does nothing.
     */
    private void callGetFAQListTask(){
        if(asyncTaskGetFAQList != null && asyncTaskGetFAQList.getStatus() == AsyncTask.Status.PENDING){
            asyncTaskGetFAQList.execute();
        }else if(asyncTaskGetFAQList == null || asyncTaskGetFAQList.getStatus() == AsyncTask.Status.FINISHED){
            asyncTaskGetFAQList = new AsyncTaskGetFAQList();
            asyncTaskGetFAQList.execute();
        }
    }

    /**
     * Called when FAQ is clicked or item selected from faqListAdapter
     * @param position of current click item
     * */
    @Override
    public void onFAQClick(int position) {
    }

    /**
     * Called when a view has been clicked
     * @param view
     * Clicked view
     * */
    @Override
    public void onClick(View view) {
        // preventing double, using threshold of 1000 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (view.getId()) {
            case R.id.tl_bar_common_ivBack:
                // go back to previous screen
                getFragmentManager().popBackStack();
                break;
        }
    }

    /**
     * Manage the progressDialog.show and get the FAQ listing in below class
     * */
    private class AsyncTaskGetFAQList extends AsyncTask<Void, Void, Void>{
        private GetFAQListService getFAQListService;
        /**
         * Set on the background thread and read in onPostExecute, this marks an exception apart
         * from a server-side error status.
         */
        private boolean failed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            if(!getActivity().isFinishing()) {
                progressDialog.show();
                progressDialog.getWindow().setBackgroundDrawableResource(R.color.colorTransparent);
                progressDialog.setContentView(R.layout.circular_progress_bar);
                progressDialog.setCancelable(false);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // call get FAQ listing service from business layer
                getFAQListService = new GetFAQListService(getActivity());
                getFAQListService.executeService(PAGE, PAGE_SIZE, Preference.getInstance().getApiResponseToken());
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if(!isCancelled()) {
                // On an exception the network alert is shown and the method returns before the
                // service's response is read.
                if (failed) {
                    Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
                    return;
                }
                // get response message
                String responseMessage = getFAQListService.getResponseMessage();
                // According to response status manage result
                if (getFAQListService.getResponseStatus() == 1) {
                    ArrayList<FAQListModel> alFAQListing = getFAQListService.getAlFAQListing();
                    // A status-1 reply with a null or empty list leaves both views as they were.
                    if (alFAQListing != null && alFAQListing.size() > 0) {
                        recVwFAQList.setVisibility(View.VISIBLE);
                        tvNoDataFound.setVisibility(View.GONE);
                        alFAQList.clear();
                        alFAQList.addAll(alFAQListing);
                        // show FAQ list to the recycler view with help of faqListAdapter
                        faqListAdapter.notifyDataSetChanged();
                    }
                } else if (getFAQListService.getResponseStatus() == 2) {
                    // show no data label if not found
                    recVwFAQList.setVisibility(View.GONE);
                    // Status 2 swaps the list for the "no data" label.
                    tvNoDataFound.setVisibility(View.VISIBLE);
                } else if (getFAQListService.getResponseStatus() == 0) {
                    // Status 0 shows the server message only when it is non-empty; any other
                    // status changes nothing.
                    if (!TextUtils.isEmpty(responseMessage)) {
                        Utils.displayCommonAlertDialog(getActivity(), responseMessage);
                    }
                }
            }
        }
    }
}
