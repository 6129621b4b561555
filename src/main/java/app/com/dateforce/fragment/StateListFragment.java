/*
 * Shows a searchable list of states for one country and returns the tapped state's name to the
 * fragment that opened it. initializeComponent hands filteredStateList to the adapter and, when
 * the network is up, starts AsyncTaskGetStateList. That task fills alStates, the master copy, and
 * filteredStateList, the shown subset. Each edit to the search box rebuilds filteredStateList from
 * alStates through filterData. A tap on a row sends the name back through the target fragment's
 * onActivityResult and pops this fragment off the back stack.
 */
package app.com.dateforce.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.com.dateforce.R;
import app.com.dateforce.adapter.StateListAdapter;
import app.com.dateforce.model.UserProfileStateModel;
import app.com.dateforce.utility.NetworkUtils;
import app.com.dateforce.utility.Preference;
import app.com.dateforce.utility.Utils;
import app.com.dateforce.webservice.GetStateListService;

import java.util.ArrayList;

public class StateListFragment extends BaseFragmentCommon implements StateListAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * Kept so callGetStateListTask can tell whether a fetch is pending, running or finished.
     */
    private AsyncTaskGetStateList asyncTaskGetStateList;
    private ProgressDialog progressDialog;
    /**
     * Time of the last accepted click in elapsedRealtime milliseconds, used by onClick to drop
     * repeated taps.
     */
    private long mLastClickTime = 0;

    private EditText etSearchState;
    private String selectedCountryId;
    private StateListAdapter stateListAdapter;
    /**
     * Full list from the last successful response; never shown directly, only copied into
     * filteredStateList.
     */
    private ArrayList<UserProfileStateModel> alStates = new ArrayList<>();
    /**
     * Rows on screen; this is the list object passed to the adapter, so it is cleared and refilled
     * in place rather than replaced.
     */
    private ArrayList<UserProfileStateModel> filteredStateList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Stays null when no arguments were supplied; the value goes unchanged to the service
            // call.
            selectedCountryId = getArguments().getString("CountryId");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Utils.manageDrawerIconVisibility(getActivity(), false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(defineLayoutResource(), container, false);
    }

    @Override
    protected void initializeComponent(View view) {

        TextView tvTitle = view.findViewById(R.id.tl_bar_common_tvTitle);
        etSearchState = view.findViewById(R.id.layout_search_item_etSearch);
        ImageView ivClearSearch = view.findViewById(R.id.layout_search_item_ivClearSearch);
        TextView tvNoDataFound = view.findViewById(R.id.frag_state_list_tvNoDataFound);
        RecyclerView rvStateList = view.findViewById(R.id.frag_state_list_rvStateList);
        ImageView ivBack = view.findViewById(R.id.tl_bar_common_ivBack);

        tvTitle.setText(getResources().getString(R.string.state_list_title));
        stateListAdapter = new StateListAdapter(getActivity(), filteredStateList, this);
        rvStateList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rvStateList.setAdapter(stateListAdapter);

        // Without a connection no request is made, so the list and every search stay empty.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            callGetStateListTask(selectedCountryId);
        } else {
            Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
        }

        etSearchState.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                filterData(editable.toString());
            }
        });

        ivBack.setOnClickListener(this);
        ivClearSearch.setOnClickListener(this);
    }

    /**
     * Matches by case-insensitive substring. With query "ne", both "Maine" ("maine") and "Nevada"
     * ("nevada") are kept. An empty query restores every state, and an empty alStates leaves the
     * shown list empty.
     */
    private void filterData(String query) {

        if (filteredStateList != null) {
            filteredStateList.clear();
        }

        if (alStates != null && alStates.size() > 0) {
            if (!TextUtils.isEmpty(query)) {
                for (int i = 0; i < alStates.size(); i++) {
                    if (alStates.get(i).getStateName().toLowerCase().contains(query.toLowerCase())) {
                        filteredStateList.add(alStates.get(i));
                    }
                }
            } else {
                filteredStateList.addAll(alStates);
            }
        }

        if (stateListAdapter != null) {
            stateListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * An AsyncTask instance can execute only once. A pending task is started as is, and a finished
     * or absent one is replaced by a new task. While a task is running the call does nothing, so
     * repeated calls never stack requests.
     */
    private void callGetStateListTask(String countryId) {

        if (asyncTaskGetStateList != null && asyncTaskGetStateList.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskGetStateList.execute(countryId);
        } else {
            if (asyncTaskGetStateList == null || asyncTaskGetStateList.getStatus() == AsyncTask.Status.FINISHED) {
                asyncTaskGetStateList = new AsyncTaskGetStateList();
                asyncTaskGetStateList.execute(countryId);
            }
        }
    }

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_state_list;
    }

    @Override
    public void onStateNameClick(int position) {

        // position indexes filteredStateList, the rows the adapter was given, not alStates, so the
        // right state is picked while a search is active.
        String selectedStateName = filteredStateList.get(position).getStateName();
        Intent intent = new Intent();
        intent.putExtra("StateName", selectedStateName);
        // Relies on the opener having set a target fragment and request code; the name travels
        // under the "StateName" extra with RESULT_OK.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        getFragmentManager().popBackStack();
    }

    @Override
    public void onClick(View view) {
        // Drops clicks within one second of the last accepted one. A tap at 5000 ms followed by
        // one at 5600 ms gives 600 < 1000, so the second tap is ignored.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        int viewId = view.getId();
        switch (viewId) {
            case R.id.layout_search_item_ivClearSearch:
                Utils.hideSoftKeyBoard(getActivity(), etSearchState);
                // Clearing the text fires afterTextChanged, which calls filterData with an empty
                // query and so brings back the full list.
                etSearchState.setText("");
                break;
            case R.id.tl_bar_common_ivBack:
                getFragmentManager().popBackStack();
                break;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class AsyncTaskGetStateList extends AsyncTask<String, Void, Void> {

        private GetStateListService getStateListService;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown only while the activity is not finishing; its window background
            // and content are set after show() to display the circular progress layout.
            progressDialog = new ProgressDialog(getActivity());
            if (!getActivity().isFinishing()) {
                progressDialog.show();
                progressDialog.getWindow().setBackgroundDrawableResource(R.color.colorTransparent);
                progressDialog.setContentView(R.layout.circular_progress_bar);
                progressDialog.setCancelable(false);
            }
        }

        @Override
        protected Void doInBackground(String... voids) {

            // Any exception is printed and swallowed, so onPostExecute still runs and decides from
            // the service's stored status.
            try {
                String countryId = voids[0];

                getStateListService = new GetStateListService(getActivity());
                getStateListService.executeService(countryId, Preference.getInstance().getApiResponseToken());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            super.onPostExecute(aVoid);

            // Dismissed before the status check so the spinner goes away whatever the response.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (!isCancelled()) {
                String responseMessage = getStateListService.getResponseMessage();
                // Status 1 is success and 0 a failure with a message; any other value changes
                // nothing on screen.
                if (getStateListService.getResponseStatus() == 1) {

                    ArrayList<UserProfileStateModel> alTempStates = getStateListService.getAlStates();

                    // An empty or absent list keeps the states shown before instead of blanking
                    // the screen.
                    if (alTempStates != null && alTempStates.size() > 0) {
                        // Both lists are cleared before refilling so no state from an earlier
                        // response appears twice.
                        alStates.clear();
                        filteredStateList.clear();
                        alStates.addAll(alTempStates);
                        filteredStateList.addAll(alStates);
                        stateListAdapter.notifyDataSetChanged();
                    }
                } else if (getStateListService.getResponseStatus() == 0) {

                    if (!TextUtils.isEmpty(responseMessage)) {
                        Utils.displayCommonAlertDialog(getActivity(), responseMessage);
                    }
                }
            }
        }
    }
}
