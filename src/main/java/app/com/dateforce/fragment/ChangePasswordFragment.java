/*
 * Lets the user change their password. onClick validates the three fields in a fixed order and,
 * when the network is available, starts a background task that calls the change-password service
 * with the stored API token. The task shows a shared progress dialog before the call and dismisses
 * it after. It then reports the server's message, either in a dialog that leaves the screen on OK
 * or in a plain alert. onDestroyView cancels the task and dismisses the dialog so neither outlives
 * the view.
 */
package app.com.dateforce.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.com.dateforce.R;
import app.com.dateforce.utility.NetworkUtils;
import app.com.dateforce.utility.Preference;
import app.com.dateforce.utility.Utils;
import app.com.dateforce.webservice.ChangePasswordService;

public class ChangePasswordFragment extends BaseFragmentCommon implements View.OnClickListener {
    private EditText etOldPassword, etNewPassword, etConfirmPassword;
    private LinearLayout llParentContainer;
    private TextView tvSave;

    //Progress dialog
    private ProgressDialog progressDialog;

    //AsyncTasks
    private AsyncTaskChangePassword asyncTaskChangePassword;
    /**
     * Time of the last accepted click, used by onClick to ignore repeats within one second.
     */
    private long mLastClickTime = 0;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Utils.manageDrawerIconVisibility(getActivity(), false);
    }

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_change_password;
    }

    @Override
    public void onDestroyView() {
        // cancel(false) lets a running request finish but marks the task cancelled, so AsyncTask
        // does not deliver its result through onPostExecute. Clearing the field makes the next
        // save build a fresh task.
        if (asyncTaskChangePassword != null) {
            asyncTaskChangePassword.cancel(false);
            asyncTaskChangePassword = null;
        }
        // The dialog is a field that the task's onPreExecute also sets, so it is dismissed here to
        // keep it from staying attached after the view is gone.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroyView();
    }

    @Override
    protected void initializeComponent(View view) {

        TextView tvTitle = (TextView) view.findViewById(R.id.tl_bar_common_tvTitle);
        tvTitle.setText(getResources().getString(R.string.change_password_title));
        ImageView ivBack = (ImageView) view.findViewById(R.id.tl_bar_common_ivBack);

        etOldPassword = (EditText) view.findViewById(R.id.frag_chng_pass_etOldPassword);
        etNewPassword = (EditText) view.findViewById(R.id.frag_chng_pass_etNewPassword);
        etConfirmPassword = (EditText) view.findViewById(R.id.frag_chng_pass_etConfirmPassword);
        llParentContainer = (LinearLayout) view.findViewById(R.id.frag_change_password_llParentContainer);
        tvSave = (TextView) view.findViewById(R.id.frag_chng_pass_tvSave);

        ivBack.setOnClickListener(this);
        tvSave.setOnClickListener(this);
    }

    /**
     * An AsyncTask can run only once. A pending instance is started, while a finished or absent
     * one is replaced by a new instance. A running one makes this call do nothing, so a second
     * save cannot start while a request is in flight.
     */
    private void callChangePasswordTask(String oldPassword, String newPassword) {
        if (asyncTaskChangePassword != null && asyncTaskChangePassword.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskChangePassword.execute(oldPassword, newPassword);
        } else {
            if (asyncTaskChangePassword == null || asyncTaskChangePassword.getStatus() == AsyncTask.Status.FINISHED) {
                asyncTaskChangePassword = new AsyncTaskChangePassword();
                asyncTaskChangePassword.execute(oldPassword, newPassword);
            }
        }
    }

    //Function to display change password response dialog
    public void showChangePasswordResponseDialog(final Context context, String responseMessage) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.StyleAlertDialog).create();
        alertDialog.setMessage(responseMessage);
        // OK dismisses the dialog and pops the back stack, so a successful change returns to the
        // previous screen.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getResources().getString(R.string.ok), (dialog, which) -> {
            alertDialog.dismiss();
            getFragmentManager().popBackStack();
        });
        // The context is cast to Activity, so callers must pass an Activity, and nothing is shown
        // while it is finishing.
        if (!((Activity) context).isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Checks run in order and stop at the first failure, whose text is passed as both the dialog
     * and the snackbar message. Example: old "a", new "ab c", confirm "ab c" fails at the space
     * check, so the regex and match tests are never reached. The old password is only checked for
     * being non-empty, and the confirm field is compared with equals, so case matters.
     */
    private boolean areCredentialsValid(String oldPassword, String newPassword, String confirmPassword) {
        if (TextUtils.isEmpty(oldPassword)) {
            String messageDialog = getResources().getString(R.string.alert_enter_old_password);
            String messageSnackBar = getResources().getString(R.string.alert_enter_old_password);
            Utils.showSnackBar(getActivity(), llParentContainer, messageDialog, messageSnackBar, getResources().getString(R.string.app_name), null);
            return false;
        } else if (TextUtils.isEmpty(newPassword)) {
            String messageDialog = getResources().getString(R.string.alert_enter_new_password);
            String messageSnackBar = getResources().getString(R.string.alert_enter_new_password);
            Utils.showSnackBar(getActivity(), llParentContainer, messageDialog, messageSnackBar, getResources().getString(R.string.app_name), null);
            return false;
        } else if (newPassword.contains(" ")) {
            String messageDialog = getResources().getString(R.string.alert_enter_space_not_allowed_in_password);
            String messageSnackBar = getResources().getString(R.string.alert_enter_space_not_allowed_in_password);
            Utils.showSnackBar(getActivity(), llParentContainer, messageDialog, messageSnackBar, getResources().getString(R.string.app_name), null);
            return false;
        } else if (!Utils.validatePasswordRegex(newPassword)) {
            String messageDialog = getResources().getString(R.string.alert_password_regex);
            String messageSnackBar = getResources().getString(R.string.alert_password_regex);
            Utils.showSnackBar(getActivity(), llParentContainer, messageDialog, messageSnackBar, getResources().getString(R.string.app_name), null);
            return false;
        } else if (TextUtils.isEmpty(confirmPassword)) {
            String messageDialog = getResources().getString(R.string.alert_enter_confirm_password);
            String messageSnackBar = getResources().getString(R.string.alert_enter_confirm_password);
            Utils.showSnackBar(getActivity(), llParentContainer, messageDialog, messageSnackBar, getResources().getString(R.string.app_name), null);
            return false;
        } else if (!newPassword.equals(confirmPassword)) {
            String messageDialog = getResources().getString(R.string.alert_new_n_curr_pass_should_match);
            String messageSnackBar = getResources().getString(R.string.alert_new_n_curr_pass_should_match);
            Utils.showSnackBar(getActivity(), llParentContainer, messageDialog, messageSnackBar, getResources().getString(R.string.app_name), null);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Preventing multiple clicks, using threshold of 1 second
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        // The keyboard is hidden before either button is handled, using the old password field as
        // the anchor view.
        Utils.hideSoftKeyBoard(getActivity(), etOldPassword);
        switch (v.getId()) {
            case R.id.tl_bar_common_ivBack:
                getFragmentManager().popBackStack();
                break;
            case R.id.frag_chng_pass_tvSave:
                String oldPassword = etOldPassword.getText().toString();
                String newPassword = etNewPassword.getText().toString();
                String confirmPassword = etConfirmPassword.getText().toString();
                // Validation runs before the network check, so field errors still show when
                // offline.
                if (areCredentialsValid(oldPassword, newPassword, confirmPassword)) {
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        callChangePasswordTask(oldPassword, newPassword);
                    } else {
                        Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
                    }
                }
                break;
        }
    }

    //AsyncTask to change password
    private class AsyncTaskChangePassword extends AsyncTask<String, Void, Void> {
        /**
         * Created in doInBackground and read in onPostExecute, both on the same task instance.
         */
        private ChangePasswordService changePasswordService;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog is made on each run and stored in the fragment field. It is shown only
            // while the activity is not finishing, with a transparent window so only the circular
            // progress layout is visible, and back cannot dismiss it.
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
        protected Void doInBackground(String... params) {
            // Any exception from building or calling the service is printed and swallowed, and the
            // outcome is read from the service object afterwards.
            try {
                String oldPassword = params[0];
                String newPassword = params[1];
                changePasswordService = new ChangePasswordService(getActivity());
                changePasswordService.executeService(oldPassword, newPassword, Preference.getInstance().getApiResponseToken());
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
            // Status 1 shows the success dialog and status 0 a plain alert. Any other status, or
            // an empty message, shows nothing. The progress dialog has already been dismissed in
            // every case.
            if (!isCancelled()) {
                String responseMessage = changePasswordService.getResponseMessage();
                if (changePasswordService.getResponseStatus() == 1) {
                    if (!TextUtils.isEmpty(responseMessage)) {
                        showChangePasswordResponseDialog(getActivity(), responseMessage);
                    }
                } else if (changePasswordService.getResponseStatus() == 0) {
                    if (!TextUtils.isEmpty(responseMessage)) {
                        Utils.displayCommonAlertDialog(getActivity(), responseMessage);
                    }
                }
            }
        }
    }
}
