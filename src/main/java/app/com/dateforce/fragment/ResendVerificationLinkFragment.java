/*
 * Lets the user ask for a new verification link by entering an email address. A tap on the send
 * view goes through a one-second click guard, keyboard hiding, email validation and a network
 * check before callResendVerificationLinkTask starts the inner AsyncTask. A tap on the back view
 * pops the fragment off the back stack. The task shows a progress dialog, calls
 * ResendVerificationLinkService off the main thread, then reads its status back on the main thread
 * to pick a dialog. The progressDialog field is shared between the fragment and the task.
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
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.com.dateforce.R;
import app.com.dateforce.utility.NetworkUtils;
import app.com.dateforce.utility.Utils;
import app.com.dateforce.webservice.ResendVerificationLinkService;

public class ResendVerificationLinkFragment extends BaseFragmentCommon implements View.OnClickListener
{
    private EditText etEmailId;
    private TextView tvSend;
    private LinearLayout llParentCont;
    /**
     * Holds at most one task; onClick reuses it only while PENDING and replaces it once FINISHED.
     */
    private AsyncTaskResendVerificationLink asyncTaskResendVerificationLink;
    /**
     * Kept as a field so the task can create it in onPreExecute and dismiss it in onPostExecute.
     */
    private ProgressDialog progressDialog;

    /**
     * Timestamp of the last accepted click, used to ignore rapid repeated clicks.
     */
    private long mLastClickTime = 0;
    private ImageView ivBack;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        Utils.manageDrawerIconVisibility(getActivity(), false);
    }

    @Override
    protected void initializeComponent(View view)
    {
        tvSend = (TextView) view.findViewById(R.id.frag_resend_verification_link_tvSend);
        etEmailId = (EditText) view.findViewById(R.id.frag_resend_verification_link_etEmailId);
        ivBack = (ImageView) view.findViewById(R.id.frag_resend_verification_link_ivBack);
        llParentCont = (LinearLayout) view.findViewById(R.id.frag_resend_verification_link_llParentCont);

        tvSend.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    /**
     * Shows a snackbar for the first failed check and returns false. Emptiness is checked before
     * format, so an empty field gets only the enter-email message and never both.
     */
    private boolean isCredentialValid(String emailId)
    {
        boolean valid = true;
        if (TextUtils.isEmpty(emailId))
        {
            Utils.showSnackBar(getActivity(),
                    llParentCont,
                    getResources().getString(R.string.alert_enter_email_address),
                    getResources().getString(R.string.alert_enter_email_address),
                    getResources().getString(R.string.app_name),
                    null);
            valid = false;
        }
        else if (!Utils.isValidEmailId(emailId))
        {
            Utils.showSnackBar(getActivity(),
                    llParentCont,
                    getResources().getString(R.string.alert_enter_valid_email_address),
                    getResources().getString(R.string.alert_enter_valid_email_address),
                    getResources().getString(R.string.app_name),
                    null);
            valid = false;
        }

        return valid;
    }

    /**
     * Pressing OK dismisses the dialog and pops this fragment, returning to the previous screen.
     * The context is cast to Activity, so callers must pass an Activity. The dialog is skipped
     * when that activity is finishing, so no window is attached to a screen that is going away.
     */
    public void showResendVerificationLinkResponseDialog(Context context, String message)
    {
        final AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.StyleAlertDialog).create();
        alertDialog.setMessage(message);
        alertDialog.setButton(android.app.AlertDialog.BUTTON_POSITIVE, context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                alertDialog.dismiss();
                getFragmentManager().popBackStack();
            }
        });
        if (!((Activity) context).isFinishing())
        {
            alertDialog.show();
        }
    }

    /**
     * Works from the task status. A PENDING instance is executed as is. A null or FINISHED one is
     * replaced, because an AsyncTask runs only once. A RUNNING task matches neither branch, so a
     * send made while a request is in flight is dropped.
     */
    private void callResendVerificationLinkTask(String emailId)
    {
        if (asyncTaskResendVerificationLink != null && asyncTaskResendVerificationLink.getStatus() == AsyncTask.Status.PENDING)
        {
            asyncTaskResendVerificationLink.execute(emailId);
        }
        else if (asyncTaskResendVerificationLink == null || asyncTaskResendVerificationLink.getStatus() == AsyncTask.Status.FINISHED)
        {
            asyncTaskResendVerificationLink = new AsyncTaskResendVerificationLink();
            asyncTaskResendVerificationLink.execute(emailId);
        }
    }

    @Override
    public void onClick(View view)
    {
        // mis-clicking prevention, using threshold of 1000 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
        {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        Utils.hideSoftKeyBoard(getActivity(), view);
        switch (view.getId())
        {
            case R.id.frag_resend_verification_link_ivBack:
                getFragmentManager().popBackStack();
                break;
            case R.id.frag_resend_verification_link_tvSend:
                // Validation runs before the network check, so bad input never reaches the
                // request.
                String emailId = etEmailId.getText().toString();
                if (isCredentialValid(emailId))
                {
                    if (NetworkUtils.isNetworkAvailable(getActivity()))
                    {
                        callResendVerificationLinkTask(emailId);
                    }
                    else
                    {
                        Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
                    }
                }
                break;
        }
    }

    @Override
    protected int defineLayoutResource()
    {
        return R.layout.fragment_resend_verification_link;
    }

    /**
     * Runs one resend request. onPreExecute and onPostExecute run on the main thread around
     * doInBackground, which runs the blocking service call.
     */
    private class AsyncTaskResendVerificationLink extends AsyncTask<String, Void, Void>
    {
        ResendVerificationLinkService resendVerificationLinkService;
        /**
         * Set only when the service call throws. onPostExecute checks it before reading the
         * service's response fields.
         */
        private boolean requestFailed;

        protected void onPreExecute()
        {
            super.onPreExecute();
            // The dialog is created even when the activity is finishing, but it is only shown and
            // styled otherwise. The cancelable flag is false, so the user cannot dismiss it while
            // the request runs.
            progressDialog = new ProgressDialog(getActivity());
            if (!getActivity().isFinishing())
            {
                progressDialog.show();
                progressDialog.getWindow().setBackgroundDrawableResource(R.color.colorTransparent);
                progressDialog.setContentView(R.layout.circular_progress_bar);
                progressDialog.setCancelable(false);
            }
        }

        protected Void doInBackground(String... params)
        {
            try
            {
                String emailId = params[0];
                // The service gets a fresh instance for each run, and onPostExecute reads its
                // response after this returns.
                resendVerificationLinkService = new ResendVerificationLinkService(getActivity());
                resendVerificationLinkService.executeService(emailId, "");
            } catch (Exception e)
            {
                // Any exception, including a network failure or a bad response, leads to the same
                // generic network-error alert.
                e.printStackTrace();
                requestFailed = true;
            }
            return null;
        }

        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // The dialog may never have been shown if the activity was finishing, so it is checked
            // before dismissal.
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
            if (!isCancelled())
            {
                if (requestFailed)
                {
                    Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
                    return;
                }
                String responseMessage = resendVerificationLinkService.getResponseMessage();
                // Status 1 leads to the dialog that closes this screen. Status 0 shows the server
                // message only if one came back. Any other status shows nothing.
                if (resendVerificationLinkService.getResponseStatus() == 1)
                {
                    showResendVerificationLinkResponseDialog(getActivity(), responseMessage);
                }
                else if (resendVerificationLinkService.getResponseStatus() == 0)
                {
                    if (!TextUtils.isEmpty(responseMessage))
                    {
                        Utils.displayCommonAlertDialog(getActivity(), responseMessage);
                    }
                }
            }
        }
    }
}
