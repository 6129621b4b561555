/*
 * Shows one switch that reads and changes whether the account is private. When the view is set up,
 * AsyncTaskGetAccountPrivacyStatus fetches the current state. It sets the switch without firing
 * the listener and enables the switch only when the server allows toggling. A user toggle runs
 * AsyncTaskSetAccountToPrivate with "true" or "false", and any failure puts the switch back. Both
 * tasks share the progressDialog field, and onDestroyView cancels them so their results are not
 * applied to a view that is gone.
 */
package app.com.dateforce.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.com.dateforce.R;
import app.com.dateforce.utility.NetworkUtils;
import app.com.dateforce.utility.Preference;
import app.com.dateforce.utility.Utils;
import app.com.dateforce.webservice.GetAccountPrivacyStatusService;
import app.com.dateforce.webservice.SetAccountToPrivateService;

public class AccountPrivacyFragment extends BaseFragmentCommon {

    /**
     * These strings are sent as the requested privacy action and compared with the status fields
     * returned by the server.
     */
    private static final String TRUE = "true", FALSE = "false";
    private AsyncTaskGetAccountPrivacyStatus asyncTaskGetAccountPrivacyStatus;
    private AsyncTaskSetAccountToPrivate asyncTaskSetAccountToPrivate;
    /**
     * Shared by both tasks. Each onPreExecute replaces it, so onDestroyView can only dismiss the
     * most recently created one.
     */
    private ProgressDialog progressDialog;
    private SwitchCompat switchMakeAccountPrivate;

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_account_privacy;
    }

    @Override
    public void onDestroyView() {
        if (asyncTaskGetAccountPrivacyStatus != null) {
            // cancel(false) lets a running request finish but keeps AsyncTask from delivering
            // onPostExecute. The field is cleared so a later call creates a new task.
            asyncTaskGetAccountPrivacyStatus.cancel(false);
            asyncTaskGetAccountPrivacyStatus = null;
        }
        if (asyncTaskSetAccountToPrivate != null) {
            asyncTaskSetAccountToPrivate.cancel(false);
            asyncTaskSetAccountToPrivate = null;
        }
        // Dismissed here so the spinner does not outlive the fragment's view.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroyView();
    }

    @Override
    protected void initializeComponent(View rootView) {
        Utils.manageDrawerIconVisibility(getActivity(), true);

        TextView tvTitle = rootView.findViewById(R.id.tl_bar_home_tvTitle);
        ImageView ivAdd = (ImageView) rootView.findViewById(R.id.tl_bar_home_ivAdd);
        ivAdd.setVisibility(View.GONE);

        tvTitle.setText(getResources().getString(R.string.acc_privacy_title));
        switchMakeAccountPrivate = rootView.findViewById(R.id.frag_acc_privacy_switchMakeAccPrivate);
        // The listener is attached before the fetch, so the fetch task detaches it while it
        // applies the server state.
        switchMakeAccountPrivate.setOnCheckedChangeListener(onCheckedChangeListener);

        // Without a network, an alert is shown and no fetch runs, so the switch keeps whatever
        // state the layout gives it.
        if (NetworkUtils.isNetworkAvailable(getActivity()))
            callGetAccountPrivacyStatusTask();
        else
            Utils.displayCommonAlertDialog(getActivity(),
                    getResources().getString(R.string.alert_network_error));
    }

    /**
     * An AsyncTask instance can run only once. A pending task is started, and a null or finished
     * one is replaced with a new instance. A task that is still running matches neither branch, so
     * a call made during a fetch starts nothing.
     */
    private void callGetAccountPrivacyStatusTask() {
        if (asyncTaskGetAccountPrivacyStatus != null
                && asyncTaskGetAccountPrivacyStatus.getStatus() == AsyncTask.Status.PENDING)
            asyncTaskGetAccountPrivacyStatus.execute();
        else if (asyncTaskGetAccountPrivacyStatus == null
                || asyncTaskGetAccountPrivacyStatus.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskGetAccountPrivacyStatus = new AsyncTaskGetAccountPrivacyStatus();
            asyncTaskGetAccountPrivacyStatus.execute();
        }
    }

    /**
     * Uses the same reuse rules as the fetch. A toggle made while a set request is running starts
     * no new request.
     */
    private void callSetAccountToPrivateTask(String privacyAction) {
        if (asyncTaskSetAccountToPrivate != null
                && asyncTaskSetAccountToPrivate.getStatus() == AsyncTask.Status.PENDING)
            asyncTaskSetAccountToPrivate.execute(privacyAction);
        else if (asyncTaskSetAccountToPrivate == null
                || asyncTaskSetAccountToPrivate.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskSetAccountToPrivate = new AsyncTaskSetAccountToPrivate();
            asyncTaskSetAccountToPrivate.execute(privacyAction);
        }
    }

    /**
     * Maps the new checked state to TRUE or FALSE and sends it. When there is no network, only the
     * alert appears and the switch stays where the user moved it.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            int compoundButtonId = compoundButton.getId();
            switch (compoundButtonId) {
                case R.id.frag_acc_privacy_switchMakeAccPrivate:
                    if (isChecked) {
                        if (NetworkUtils.isNetworkAvailable(getActivity()))
                            callSetAccountToPrivateTask(TRUE);
                        else
                            Utils.displayCommonAlertDialog(getActivity(),
                                    getResources().getString(R.string.alert_network_error));
                    } else {
                        if (NetworkUtils.isNetworkAvailable(getActivity()))
                            callSetAccountToPrivateTask(FALSE);
                        else
                            Utils.displayCommonAlertDialog(getActivity(),
                                    getResources().getString(R.string.alert_network_error));
                    }
                    break;
            }
        }
    };

    /**
     * Async task class to set account as private service call.
     */
    private class AsyncTaskSetAccountToPrivate extends AsyncTask<String, Void, Void> {

        /**
         * Created in doInBackground. onPostExecute reads its status and message on the UI thread.
         */
        private SetAccountToPrivateService setAccountToPrivateService;
        /**
         * Kept so revertSwitch knows which state was requested. For example, a failed "true" puts
         * the switch back to unchecked.
         */
        private String privacyAction;
        /**
         * Set when the request throws. onPostExecute then shows the network error instead of
         * reading the response.
         */
        private boolean failed;

        /**
         * Puts the switch back to the state before the requested change, without firing the listener.
         */
        private void revertSwitch() {
            // Detaching first stops setChecked from calling onCheckedChanged, which would
            // otherwise send the opposite request.
            switchMakeAccountPrivate.setOnCheckedChangeListener(null);
            switchMakeAccountPrivate.setChecked(!TRUE.equals(privacyAction));
            switchMakeAccountPrivate.setOnCheckedChangeListener(onCheckedChangeListener);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner is shown only while the activity is not finishing, so getActivity() must
            // be non-null when the task starts.
            progressDialog = new ProgressDialog(getActivity());
            if (!(getActivity().isFinishing())) {
                progressDialog.show();
                progressDialog.getWindow().setBackgroundDrawableResource(R.color.colorTransparent);
                progressDialog.setContentView(R.layout.circular_progress_bar);
                progressDialog.setCancelable(false);
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            // Any exception is printed and recorded, and onPostExecute then reports it.
            try {
                // Stored here on the background thread. AsyncTask makes it visible to
                // onPostExecute on the UI thread.
                privacyAction = params[0];
                setAccountToPrivateService = new SetAccountToPrivateService(getActivity());
                // The request is authenticated with the token held by the Preference singleton.
                setAccountToPrivateService.executeService(privacyAction, Preference.getInstance().getApiResponseToken());
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            // Any result other than success reverts the switch. A request exception shows the
            // network error; otherwise a message appears only for status 0 with a non-empty message.
            if (!isCancelled()) {
                if (failed) {
                    revertSwitch();
                    Utils.displayCommonAlertDialog(getActivity(),
                            getResources().getString(R.string.alert_network_error));
                    return;
                }
                // With status 1, the switch is left in the position the user chose.
                String responseMessage = setAccountToPrivateService.getResponseMessage();
                // 1 = success, 0 = failure
                if (setAccountToPrivateService.getResponseStatus() == 1) {

                } else {
                    revertSwitch();
                    if (setAccountToPrivateService.getResponseStatus() == 0 && !TextUtils.isEmpty(responseMessage))
                        Utils.displayCommonAlertDialog(getActivity(), responseMessage);
                }
            }
        }
    }

    /**
     * Async task class to get account privacy status service call.
     */
    private class AsyncTaskGetAccountPrivacyStatus extends AsyncTask<Void, Void, Void> {

        /**
         * Created in doInBackground and read on the UI thread in onPostExecute.
         */
        private GetAccountPrivacyStatusService getAccountPrivacyStatusService;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            if (!(getActivity().isFinishing())) {
                progressDialog.show();
                progressDialog.getWindow().setBackgroundDrawableResource(R.color.colorTransparent);
                progressDialog.setContentView(R.layout.circular_progress_bar);
                progressDialog.setCancelable(false);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Exceptions are printed only. Unlike the set task, no failure flag is kept here.
            try {
                getAccountPrivacyStatusService = new GetAccountPrivacyStatusService(getActivity());
                getAccountPrivacyStatusService.executeService(Preference.getInstance().getApiResponseToken());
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
                String responseMessage = getAccountPrivacyStatusService.getResponseMessage();
                // The switch state and enabled flag change only for status 1. A status of 0 with a
                // message shows that message, and any other outcome leaves the switch untouched.
                if (getAccountPrivacyStatusService.getResponseStatus() == 1) {
                    String privacyStatus = getAccountPrivacyStatusService.getPrivacyStatus();
                    String canToggle = getAccountPrivacyStatusService.getCanToggle();
                    // The listener is detached while applying the server state, so setChecked does
                    // not send a set request back.
                    switchMakeAccountPrivate.setOnCheckedChangeListener(null);
                    // Compared ignoring case, so "TRUE" checks the switch. A value that is neither
                    // true nor false leaves the current state.
                    if (privacyStatus.equalsIgnoreCase(TRUE)) {
                        switchMakeAccountPrivate.setChecked(true);
                    } else if (privacyStatus.equalsIgnoreCase(FALSE)) {
                        switchMakeAccountPrivate.setChecked(false);
                    }
                    switchMakeAccountPrivate.setOnCheckedChangeListener(onCheckedChangeListener);
                    // Only a canToggle of "true", in any case, enables the switch. Every other
                    // value disables it.
                    if (canToggle.equalsIgnoreCase(TRUE)) {
                        switchMakeAccountPrivate.setEnabled(true);
                    } else {
                        switchMakeAccountPrivate.setEnabled(false);
                    }
                } else if (getAccountPrivacyStatusService.getResponseStatus() == 0 && !TextUtils.isEmpty(responseMessage))
                    Utils.displayCommonAlertDialog(getActivity(), responseMessage);
            }
        }
    }
}
