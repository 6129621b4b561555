/*
 * Shows a list of countries fetched from the server and returns the chosen one to the fragment
 * that opened it. initializeComponent binds an adapter to the fragment's country list and, when
 * online, starts a background task that calls the country-list service with the stored API token.
 * onPostExecute refills that same list and switches between the list and an empty-state text.
 * Tapping a row sends the country id and name to the target fragment through onActivityResult and
 * pops the back stack.
 */
package app.com.dateforce.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.com.dateforce.R;
import app.com.dateforce.adapter.CountryListAdapter;
import app.com.dateforce.model.UserProfileCountryModel;
import app.com.dateforce.utility.NetworkUtils;
import app.com.dateforce.utility.Preference;
import app.com.dateforce.utility.Utils;
import app.com.dateforce.webservice.GetCountryListService;

import java.util.ArrayList;

public class CountryListFragment extends BaseFragmentCommon implements
        CountryListAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * The list handed to the adapter. It is only cleared and refilled, never reassigned, so the
     * field keeps the instance the adapter received.
     */
    private ArrayList<UserProfileCountryModel> alCountries = new ArrayList<>();
    private CountryListAdapter countryListAdapter;
    private RecyclerView rvCountryList;
    private TextView tvNoDataFound;
    private long mLastClickTime = 0;

    //Progress dialog
    private ProgressDialog progressDialog;

    //AsyncTasks
    private AsyncTaskGetCountryList asyncTaskGetCountryList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(defineLayoutResource(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Utils.manageDrawerIconVisibility(getActivity(), false);
    }

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_country_list;
    }

    @Override
    protected void initializeComponent(View view) {

        //Toolbar
        TextView tvTitle = (TextView) view.findViewById(R.id.tl_bar_common_tvTitle);
        tvTitle.setText(getResources().getString(R.string.country_list_title));
        tvNoDataFound = (TextView) view.findViewById(R.id.frag_country_list_tvNoDataFound);
        // The empty-state text fills a format string with the country tag. onPostExecute decides
        // whether it is visible.
        tvNoDataFound.setText(String.format(getResources().getString(R.string.data_unavailable),
                getResources().getString(R.string.country_tag)));
        rvCountryList = (RecyclerView) view.findViewById(R.id.frag_country_list_rvCountryList);
        ImageView ivBack = (ImageView) view.findViewById(R.id.tl_bar_common_ivBack);

        countryListAdapter = new CountryListAdapter(getActivity(), alCountries, this);
        rvCountryList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rvCountryList.setAdapter(countryListAdapter);

        // When offline, only an alert is shown and the list stays empty. The fetch is not retried
        // from here.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            callGetCountryListTask();
        } else {
            Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
        }
        ivBack.setOnClickListener(this);
    }

    //Starts the AsyncTask to get country list
    private void callGetCountryListTask() {
        // cant execute same task again and again
        if (asyncTaskGetCountryList != null && asyncTaskGetCountryList.getStatus() == AsyncTask.Status.PENDING) {
            // A pending task is started as it is, a finished or absent one is replaced, and a
            // running one is left alone, so only one fetch runs at a time. THREAD_POOL_EXECUTOR
            // lets it run beside other AsyncTasks instead of queueing behind them on the serial
            // executor.
            asyncTaskGetCountryList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            if (asyncTaskGetCountryList == null ||
                    asyncTaskGetCountryList.getStatus() == AsyncTask.Status.FINISHED) {
                asyncTaskGetCountryList = new AsyncTaskGetCountryList();
                asyncTaskGetCountryList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    @Override
    public void onCountyNameClick(int position) {
        // position indexes the same list the adapter was given.
        String countryId = alCountries.get(position).getId();
        String countryName = alCountries.get(position).getCountryName();
        Intent intent = new Intent();
        intent.putExtra("CountryId", countryId);
        intent.putExtra("CountryName", countryName);
        // The caller must have set a target fragment. The result reaches it directly, with its
        // request code, RESULT_OK and the "CountryId" and "CountryName" extras, before this
        // fragment is popped.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        getFragmentManager().popBackStack();
    }

    @Override
    public void onClick(View v) {
        // Preventing multiple clicks, using threshold of 1 second
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            case R.id.tl_bar_common_ivBack:
                getFragmentManager().popBackStack();
                break;
        }
    }

    //AsyncTask to get country list
    private class AsyncTaskGetCountryList extends AsyncTask<Void, Void, Void> {
        private GetCountryListService getCountryListService;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog is made on each run and stored in the shared field. It is shown with a
            // transparent window and cannot be cancelled, unless the activity is finishing, in
            // which case it is never shown.
            progressDialog = new ProgressDialog(getActivity());
            if (!getActivity().isFinishing()) {
                progressDialog.show();
                progressDialog.getWindow().setBackgroundDrawableResource(
                        R.color.colorTransparent);
                progressDialog.setContentView(R.layout.circular_progress_bar);
                progressDialog.setCancelable(false);
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Exceptions are printed and swallowed, and the result is read from the service in
            // onPostExecute.
            try {
                getCountryListService = new GetCountryListService(getActivity());
                getCountryListService.executeService(Preference.getInstance().getApiResponseToken());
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
            if (!isCancelled()) {
                String responseMessage = getCountryListService.getResponseMessage();
                if (getCountryListService.getResponseStatus() == 1) {
                    // This local list shadows the field, which is why the field is reached through
                    // CountryListFragment.this.
                    ArrayList<UserProfileCountryModel> alCountries =
                            getCountryListService.getAlCountries();
                    // A null or empty result hides the RecyclerView and shows the empty-state
                    // text, leaving any earlier entries in the field list as they were. A
                    // non-empty result replaces them all.
                    if (alCountries != null && alCountries.size() > 0) {
                        rvCountryList.setVisibility(View.VISIBLE);
                        tvNoDataFound.setVisibility(View.GONE);
                        CountryListFragment.this.alCountries.clear();
                        CountryListFragment.this.alCountries.addAll(alCountries);
                    } else {
                        rvCountryList.setVisibility(View.GONE);
                        tvNoDataFound.setVisibility(View.VISIBLE);
                    }
                    // Called in both outcomes so the adapter redraws from the field list.
                    countryListAdapter.notifyDataSetChanged();
                } else if (getCountryListService.getResponseStatus() == 0) {
                    if (!TextUtils.isEmpty(responseMessage)) {
                        Utils.displayCommonAlertDialog(getActivity(), responseMessage);
                    }
                }
            }
        }
    }
}
