/*
 * Lets a user request a password reset by email: a tap on send checks the typed address and the
 * network, then runs the request on a background task behind a modal progress spinner. When the
 * request finishes, the server's reply is shown, and for a status-1 reply the screen pops back
 * once the user taps OK. The fragment and its inner task share the progressDialog field. The task
 * reference is kept so that only one request runs at a time.
 */
package app.com.dateforce.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.com.dateforce.R;
import app.com.dateforce.utility.NetworkUtils;
import app.com.dateforce.utility.Utils;
import app.com.dateforce.webservice.ForgotPasswordService;

/**
 * ForgotPasswordFragment is a fragment used for resetting a password.
 * */
public class ForgotPasswordFragment extends BaseFragmentCommon implements View.OnClickListener{
    private TextView tvSend;
    private EditText etEmailId;
    private ImageView ivBack;
    private LinearLayout llParentCont;
    private ProgressDialog progressDialog;
    private AsyncTaskForgotPassword asyncTaskForgotPassword;
    /**
     * Time in elapsedRealtime milliseconds of the last accepted click, used by onClick to drop
     * repeat taps; starting at 0 lets the first tap through.
     */
    private long mLastClickTime = 0;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout named by defineLayoutResource without attaching it, leaving the attach
     * to the fragment framework.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(defineLayoutResource(), container, false);
        return view;
    }

    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Hides the drawer icon while this screen is shown.
        Utils.manageDrawerIconVisibility(getActivity(), false);
    }

    /**
     * Method used to initialise components
     * @param v
     * Initialised view
     * */
    @Override
    protected void initializeComponent(View v) {
        tvSend = v.findViewById(R.id.frag_forgot_password_tvSend);
        etEmailId = v.findViewById(R.id.frag_forgot_password_etEmailId);
        ivBack = v.findViewById(R.id.frag_forgot_password_ivBack);
        llParentCont = v.findViewById(R.id.frag_forgot_password_llParentCont);

        // Send and back both route to this fragment's onClick, which tells them apart by view id.
        tvSend.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    /**
     * Shows a snackbar and returns false on the first failed check. Emptiness is tested first, so
     * a blank or null field gets the "enter" message rather than the "valid" one.
     */
    private boolean isCredentialValid(String userId){
        // check email address is empty
        if(TextUtils.isEmpty(userId)){
            Utils.showSnackBar(getActivity(), llParentCont, getResources().getString(R.string.alert_enter_email_address),
                    getResources().getString(R.string.alert_enter_email_address), getResources().getString(R.string.app_name), null);
            return false;
        } else if(!Utils.isValidEmailId(userId)){
            Utils.showSnackBar(getActivity(), llParentCont, getResources().getString(R.string.alert_enter_valid_email_address),
                    getResources().getString(R.string.alert_enter_valid_email_address), getResources().getString(R.string.app_name), null);
            return false;
        }

        return true;
    }

    /**
     * The context must be an Activity because of the cast below. OK dismisses the dialog and then
     * pops the back stack, returning to the previous screen.
     */
    public void showForgotPasswordResponseDialog(Context context, String message) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context,R.style.StyleAlertDialog).create();
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                // Go back to previous screen
                getFragmentManager().popBackStack();
            }
        });
        // Skips showing when the activity is finishing, so no dialog is attached to a closing
        // window.
        if(!((Activity) context).isFinishing()){
            alertDialog.show();
        }
    }

    /**
     * An AsyncTask can execute only once, so a new instance is made once the old one has FINISHED.
     * While a task is RUNNING neither branch matches, and a second send is ignored.
     */
    private void callForgotPasswordTask(String userId){
        if(asyncTaskForgotPassword != null && asyncTaskForgotPassword.getStatus() == AsyncTask.Status.PENDING){
            asyncTaskForgotPassword.execute(userId);
        }else if(asyncTaskForgotPassword == null || asyncTaskForgotPassword.getStatus() == AsyncTask.Status.FINISHED){
            asyncTaskForgotPassword = new AsyncTaskForgotPassword();
            asyncTaskForgotPassword.execute(userId);
        }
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

        // Closes the keyboard before any snackbar or dialog appears.
        Utils.hideSoftKeyBoard(getActivity(), view);

        switch (view.getId()) {
            case R.id.frag_forgot_password_tvSend:
                // The raw text is validated and sent as typed, with no trimming.
                String userName = etEmailId.getText().toString();
                if (isCredentialValid(userName)) {  // check email address is valid
                    // check network connectivity
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        callForgotPasswordTask(userName);
                    }else{
                        Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
                    }
                }
                break;
            case R.id.frag_forgot_password_ivBack:
                getFragmentManager().popBackStack();
                break;
        }
    }

    /**
     * Method used to define layout id for current activity
     * @return int
     * return current activity layout resource id
     * */
    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_forgot_password;
    }

    /**
     * Manage the progressDialog.show during the call forgot password service in background
     * */
    private class AsyncTaskForgotPassword extends AsyncTask<String, Void, Void> {
        /**
         * Created in doInBackground and read later in onPostExecute on the main thread.
         */
        private ForgotPasswordService forgotPasswordService;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A fresh dialog replaces the shared field on each run. It is shown and styled with a
            // transparent background and a circular layout only if the activity is not finishing,
            // and it is made non-cancelable so it stays up until onPostExecute.
            progressDialog = new ProgressDialog(getActivity());
            if(!getActivity().isFinishing()) {
                progressDialog.show();
                progressDialog.getWindow().setBackgroundDrawableResource(R.color.colorTransparent);
                progressDialog.setContentView(R.layout.circular_progress_bar);
                progressDialog.setCancelable(false);
            }
        }

        @Override
        protected Void doInBackground(String... str) {
            try {
                // get email address from passed parameter
                String strUserId = str[0];
                // call forgot password service from business layer
                forgotPasswordService = new ForgotPasswordService(getActivity());
                // The address is passed with an empty second argument; any exception is printed
                // and swallowed, so onPostExecute still runs.
                forgotPasswordService.executeService(strUserId, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The isShowing check covers runs where the dialog was never shown because the
            // activity was finishing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Status 1 opens the dialog that leads back; status 0 shows its message only if the
            // message is non-empty; any other status shows nothing.
            if(!isCancelled()) {
                // get response message
                String responseMessage = forgotPasswordService.getResponseMessage();
                // According to response status manage result
                if (forgotPasswordService.getResponseStatus() == 1) {
                    // If service called successfully display response dialog, then go back on "ok" button click of dialog
                    showForgotPasswordResponseDialog(getActivity(), responseMessage);
                } else if (forgotPasswordService.getResponseStatus() == 0) {
                    if (!TextUtils.isEmpty(responseMessage)) {
                        Utils.displayCommonAlertDialog(getActivity(), responseMessage);
                    }
                }
            }
        }
    }
}
