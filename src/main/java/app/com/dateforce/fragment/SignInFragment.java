package app.com.dateforce.fragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Intent;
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

import app.com.dateforce.DateForce;
import app.com.dateforce.R;
import app.com.dateforce.activity.HomeActivity;
import app.com.dateforce.dialog.MissingSignUpInfoDialog;
import app.com.dateforce.interfaces.MissingSignUpInfoClickListener;
import app.com.dateforce.interfaces.SocialMediaCallbackListener;
import app.com.dateforce.model.SocialMediaInfoModel;
import app.com.dateforce.quickblox.chat.ChatHelper;
import app.com.dateforce.utility.NetworkUtils;
import app.com.dateforce.utility.Preference;
import app.com.dateforce.utility.Utils;
import app.com.dateforce.utility.WriteLogs;
import app.com.dateforce.webservice.SignInService;
import app.com.dateforce.webservice.SignInWithFacebookService;
import app.com.dateforce.webservice.SignInWithGoogleService;

import com.facebook.login.LoginManager;

import java.util.Arrays;

/**
 * Sign-in screen offering email/password, Facebook and Google sign-in. Each path runs at most one
 * request at a time. Success routes to the home screen or to the first profile page, and failure
 * shows the service message.
 */
public class SignInFragment extends BaseFragmentCommon implements SocialMediaCallbackListener, MissingSignUpInfoClickListener, View.OnClickListener {

    private static final String TAG = SignInFragment.class.getSimpleName();

    private TextView tvSignIn;
    private TextView tvSignUp;
    private TextView tvForgotPassword;
    private TextView tvClickHere;
    private EditText etEmailId;
    private EditText etPassword;
    private ImageView ivFacebook;
    private ImageView ivGooglePlus;
    private LinearLayout llParentCont;
    private AsyncTaskSignIn asyncTaskSignIn;
    private ProgressDialog progressDialog;
    private AsyncTaskSignInWithFacebook asyncTaskSignInWithFacebook;
    private AsyncTaskSignInWithGoogle asyncTaskSignInWithGoogle;
    private MissingSignUpInfoDialog missingSignUpInfoDialog;
    private SocialMediaInfoModel socialMediaInfoModel;
    private static final int REQ_CODE_SIGN_IN = 101;
    private DateForce dateForce;
    private long mLastClickTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The cast to HomeActivity means this fragment must be hosted by HomeActivity. It also
        // registers as that activity's social media callback listener.
        super.onCreate(savedInstanceState);
        // initializing the dateforce object for the application wise common entities.
        dateForce = (DateForce) getActivity().getApplicationContext();
        ((HomeActivity) getActivity()).setSocialMediaCallbackListener(SignInFragment.this);
    }

    public void forceCrash(View view) {
        throw new RuntimeException("This is a crash");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(defineLayoutResource(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Manage visibility of the drawer navigation menu icon.
        Utils.manageDrawerIconVisibility(getActivity(), false);
    }

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_sign_in;
    }

    @Override
    protected void initializeComponent(View view) {
        tvSignIn = (TextView) view.findViewById(R.id.frag_sign_in_tvSignIn);
        tvSignUp = (TextView) view.findViewById(R.id.frag_sign_in_tvSignUp);
        tvClickHere = (TextView) view.findViewById(R.id.frag_sign_in_tvClickHere);
        tvForgotPassword = (TextView) view.findViewById(R.id.frag_sign_in_tvForgotPassword);
        ivFacebook = (ImageView) view.findViewById(R.id.frag_sign_in_ivFacebook);
        ivGooglePlus = (ImageView) view.findViewById(R.id.frag_sign_in_ivGooglePlus);
        etEmailId = (EditText) view.findViewById(R.id.frag_sign_in_etEmailId);
        etPassword = (EditText) view.findViewById(R.id.frag_sign_in_etPassword);
        llParentCont = (LinearLayout) view.findViewById(R.id.frag_sign_in_llParentCont);

        // Setting the listener
        tvSignIn.setOnClickListener(this);
        tvSignUp.setOnClickListener(this);
        tvClickHere.setOnClickListener(this);
        tvForgotPassword.setOnClickListener(this);
        ivFacebook.setOnClickListener(this);
        ivGooglePlus.setOnClickListener(this);
    }

    /**
     * This function checks whether the entered credentials are valid or not.
     *
     * @return true for valid credentials, false for invalid.
     */
    private boolean areCredentialsValid(String emailId, String password) {
        // Checking for empty email id or username.
        if ((TextUtils.isEmpty(emailId))) {
            Utils.showSnackBar(getActivity(), llParentCont, getResources().getString(R.string.alert_enter_email_address_or_username),
                    getResources().getString(R.string.alert_enter_email_address_or_username), getResources().getString(R.string.app_name), null);
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            Utils.showSnackBar(getActivity(), llParentCont, getResources().getString(R.string.alert_enter_password),
                    getResources().getString(R.string.alert_enter_password), getResources().getString(R.string.app_name), null);
            return false;
        }
        // A space anywhere in the password, including at either end, rejects it. The email is not
        // trimmed or checked for spaces. Checks run in order, so only the first failure's snackbar
        // is shown.
        if ((password.contains(" "))) {
            Utils.showSnackBar(getActivity(), llParentCont, getResources().getString(R.string.alert_enter_space_not_allowed_in_password),
                    getResources().getString(R.string.alert_enter_space_not_allowed_in_password), getResources().getString(R.string.app_name), null);
            return false;
        }
        return true;
    }

    /**
     * This method initiates facebook sign-in flow.
     */
    private void initiateFacebookSignIn() {
        if (getActivity() != null && isAdded()) {
            // Only the public profile and email read permissions are requested. The isAdded check
            // keeps a detached fragment from starting the login.
            LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("public_profile", "email"));
        }
    }

    /**
     * This method initiates google plus signin flow.
     */
    private void initiateGooglePlusSignIn() {
        if (getActivity() != null) {
            Intent signInIntent = ((HomeActivity) getActivity()).getGoogleSignInClient().getSignInIntent();
            // This is started from the activity, not the fragment, so the result is delivered to
            // the activity's onActivityResult rather than this fragment's.
            getActivity().startActivityForResult(signInIntent, 9001);
        }
    }

    /**
     * This method execute the sign in service
     *
     * @param emailId  will be emailId of the user.
     * @param password will be password of the user.
     */
    private void callSignInServiceTask(String emailId, String password) {
        // A task that is still RUNNING makes this call a no-op, so repeated taps never start a
        // second request. A PENDING task is reused, and a FINISHED one is replaced because an
        // AsyncTask instance can be executed only once.
        if (asyncTaskSignIn != null && asyncTaskSignIn.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskSignIn.execute(emailId, password);
        } else if (asyncTaskSignIn == null || asyncTaskSignIn.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskSignIn = new AsyncTaskSignIn();
            asyncTaskSignIn.execute(emailId, password);
        }
    }

    /**
     * This method will execute the service to call the end point for sign in with facebook for the existing user.
     *
     * @param socialMediaInfoModel will be the social media info of the user.
     */
    private void callSignInFacebookServiceTask(SocialMediaInfoModel socialMediaInfoModel) {
        if (asyncTaskSignInWithFacebook != null && asyncTaskSignInWithFacebook.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskSignInWithFacebook.execute(socialMediaInfoModel);
        } else if (asyncTaskSignInWithFacebook == null || asyncTaskSignInWithFacebook.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskSignInWithFacebook = new AsyncTaskSignInWithFacebook();
            asyncTaskSignInWithFacebook.execute(socialMediaInfoModel);
        }
    }

    /**
     * This method will execute the service to call the end point for sign in with google plus for the existing user.
     *
     * @param socialMediaInfoModel will be the social media info of the user.
     */
    private void callSignInGoogleServiceTask(SocialMediaInfoModel socialMediaInfoModel) {
        if (asyncTaskSignInWithGoogle != null && asyncTaskSignInWithGoogle.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskSignInWithGoogle.execute(socialMediaInfoModel);
        } else if (asyncTaskSignInWithGoogle == null || asyncTaskSignInWithGoogle.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskSignInWithGoogle = new AsyncTaskSignInWithGoogle();
            asyncTaskSignInWithGoogle.execute(socialMediaInfoModel);
        }
    }

    /**
     * Runs the email/password sign in service while showing a circular progress view.
     */
    private class AsyncTaskSignIn extends AsyncTask<String, Void, Void> {
        private SignInService signInService;
        private boolean failed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // All three tasks write this one field, so the dialog of the most recently started
            // task is the one any onPostExecute dismisses.
            progressDialog = new ProgressDialog(getActivity());
            // When the activity is finishing, the dialog is created but never shown, and the
            // isShowing check in onPostExecute then skips the dismiss.
            if (!getActivity().isFinishing()) {
                progressDialog.show();
                // This is done after show() because the dialog builds its own content when first
                // shown. Setting the layout afterwards replaces that content with the circular
                // progress bar.
                progressDialog.getWindow().setBackgroundDrawableResource(R.color.colorTransparent);
                progressDialog.setContentView(R.layout.circular_progress_bar);
                // Back press cannot close the dialog; only onPostExecute dismisses it.
                progressDialog.setCancelable(false);
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            // Any exception is caught and recorded here, so onPostExecute still runs and reports
            // the failure instead of reading the service status.
            try {
                signInService = new SignInService(getActivity());
                signInService.executeService(params[0], params[1], "");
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
            // Results of a cancelled task are ignored; the dialog is still dismissed above.
            if (!isCancelled()) {
                if (failed) {
                    if (isAdded())
                        Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
                    return;
                }
                final String baseResponseMsg = signInService.getResponseMessage();
                // Status 1 is success and 0 is failure with an optional message. Any other value
                // only dismisses the dialog. Unlike the social tasks, there is no status 3 branch
                // here.
                if (signInService.getResponseStatus() == 1) {
                    // On successful sign in set the loggedIn variable to true in the preference.
                    Preference.getInstance().setLoggedIn(true);
                    // Signing in to the chat service.
                    ChatHelper.getInstance().QBSignIn(getActivity());
                    // Check whether profile is created or not.
                    if (Preference.getInstance().isProfileCreated()) {
                        // Replacing login screen with home screen.
                        SignInFragment.this.replaceFragment(R.id.activity_home_rlContainer, getFragmentManager(), new HomeContainerFragment(), false, false);
                    } else {
                        // Replacing login screen with profile page one.
                        SignInFragment.this.replaceFragment(R.id.activity_home_rlContainer, getFragmentManager(), new ProfilePageOneFragment(), false, false);
                    }
                } else if (signInService.getResponseStatus() == 0) {
                    // If flow lands here, then sign in is not successful.
                    Preference.getInstance().setLoggedIn(false);
                    if (!TextUtils.isEmpty(baseResponseMsg))
                        Utils.displayCommonAlertDialog(getActivity(), baseResponseMsg);
                }
            }
        }
    }

    /**
     * Runs the facebook sign in service while showing a circular progress view.
     */
    private class AsyncTaskSignInWithFacebook extends AsyncTask<SocialMediaInfoModel, Void, Void> {
        private SignInWithFacebookService signInWithFacebookService;
        private boolean failed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            if (getActivity() != null && !getActivity().isFinishing()) {
                progressDialog.show();
                progressDialog.getWindow().setBackgroundDrawableResource(R.color.colorTransparent);
                progressDialog.setContentView(R.layout.circular_progress_bar);
                progressDialog.setCancelable(false);
            }
        }

        @Override
        protected Void doInBackground(SocialMediaInfoModel... params) {
            try {
                SocialMediaInfoModel socialMediaInfoModel = params[0];
                signInWithFacebookService = new SignInWithFacebookService(getActivity());
                signInWithFacebookService.executeService(socialMediaInfoModel, "");
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog after sending the data.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (!isCancelled()) {
                if (failed) {
                    if (isAdded())
                        Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
                    return;
                }
                final String baseResponseMsg = signInWithFacebookService.getResponseMessage();
                // Status 1 is success, 3 means sign-up info is missing, and 0 is failure. Any
                // other status does nothing beyond dismissing the dialog.
                if (signInWithFacebookService.getResponseStatus() == 1) {
                    // On successful sign in set the loggedIn variable to true in the preference.
                    Preference.getInstance().setLoggedIn(true);
                    // Signing in to the chat service.
                    ChatHelper.getInstance().QBSignIn(getActivity());
                    // Check whether profile is created or not.
                    if (Preference.getInstance().isProfileCreated()) {
                        // Replacing login screen with home screen.
                        replaceFragment(R.id.activity_home_rlContainer, getFragmentManager(), new HomeContainerFragment(), false, false);
                    } else {
                        // Replacing login screen with profile page one.
                        replaceFragment(R.id.activity_home_rlContainer, getFragmentManager(), new ProfilePageOneFragment(), false, false);
                    }
                } else if (signInWithFacebookService.getResponseStatus() == 3) {
                    // The first argument is the call type (1 Facebook, 2 Google, the same codes
                    // onSubmitClick uses). The second is the indicator that onSubmitClick maps to
                    // the user name, so status 3 always asks for a user name.
                    SignInFragment.this.showMissingSignUpInfoDialog(1, 1);
                } else if (signInWithFacebookService.getResponseStatus() == 0) {
                    // If flow lands here, then sign in is not successful.
                    Preference.getInstance().setLoggedIn(false);
                    if (!TextUtils.isEmpty(baseResponseMsg))
                        Utils.displayCommonAlertDialog(getActivity(), baseResponseMsg);
                }
            }
        }
    }

    /**
     * Runs the google sign in service while showing a circular progress view.
     */
    private class AsyncTaskSignInWithGoogle extends AsyncTask<SocialMediaInfoModel, Void, Void> {
        private SignInWithGoogleService signInWithGoogleService;
        private boolean failed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            if (getActivity() != null && !getActivity().isFinishing()) {
                progressDialog.show();
                progressDialog.getWindow().setBackgroundDrawableResource(R.color.colorTransparent);
                progressDialog.setContentView(R.layout.circular_progress_bar);
                progressDialog.setCancelable(false);
            }
        }

        @Override
        protected Void doInBackground(SocialMediaInfoModel... params) {
            try {
                SocialMediaInfoModel socialMediaInfoModel = params[0];
                signInWithGoogleService = new SignInWithGoogleService(getActivity());
                signInWithGoogleService.executeService(socialMediaInfoModel, "");
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog after sending the data.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (!isCancelled()) {
                if (failed) {
                    if (isAdded())
                        Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
                    return;
                }
                final String baseResponseMsg = signInWithGoogleService.getResponseMessage();
                if (signInWithGoogleService.getResponseStatus() == 1) {
                    // On successful sign in set the loggedIn variable to true in the preference.
                    Preference.getInstance().setLoggedIn(true);
                    // Signing in to the chat service.
                    ChatHelper.getInstance().QBSignIn(getActivity());
                    // Check whether profile is created or not.
                    if (Preference.getInstance().isProfileCreated()) {
                        // Replacing login screen with home screen.
                        replaceFragment(R.id.activity_home_rlContainer, getFragmentManager(), new HomeContainerFragment(), false, false);
                    } else {
                        // Replacing login screen with profile page one.
                        replaceFragment(R.id.activity_home_rlContainer, getFragmentManager(), new ProfilePageOneFragment(), false, false);
                    }
                } else if (signInWithGoogleService.getResponseStatus() == 3) {
                    // Same as the Facebook path but with call type 2, so the resubmission goes
                    // back through the Google service.
                    SignInFragment.this.showMissingSignUpInfoDialog(2, 1);
                } else if (signInWithGoogleService.getResponseStatus() == 0) {
                    // If flow lands here, then sign in is not successful.
                    Preference.getInstance().setLoggedIn(false);
                    if (!TextUtils.isEmpty(baseResponseMsg))
                        Utils.displayCommonAlertDialog(getActivity(), baseResponseMsg);
                }
            }
        }
    }

    /**
     * This method shows the missing signup info dialog.
     *
     * @param socialMediaCallType   will be the type of call.
     * @param selectedViewIndicator will be the type of selected view.
     */
    private void showMissingSignUpInfoDialog(int socialMediaCallType, int selectedViewIndicator) {
        FragmentManager fm = getActivity().getFragmentManager();
        // Sending social media call type as an argument to the missing signup info dialog.
        Bundle argsBundle = new Bundle();
        // These key strings are what the dialog receives its mode through; changing them on one
        // side only breaks that link.
        argsBundle.putInt("SocialMediaCallType", socialMediaCallType);
        argsBundle.putInt("MissingInfoType", selectedViewIndicator);
        missingSignUpInfoDialog = new MissingSignUpInfoDialog();
        missingSignUpInfoDialog.setArguments(argsBundle);
        // This routes the dialog's submit and close clicks back to onSubmitClick and onCloseClick
        // here.
        missingSignUpInfoDialog.setMissingSignUpInfoClickListener(SignInFragment.this);
        missingSignUpInfoDialog.show(fm, MissingSignUpInfoDialog.class.getSimpleName());
    }

    /**
     * This method dismisses the missing signup info dialog.
     */
    private void dismissMissingSignUpInfoDialog() {
        // Dismissing only a visible dialog makes repeated calls, or calls before any dialog
        // exists, harmless.
        if (missingSignUpInfoDialog != null && missingSignUpInfoDialog.isVisible())
            missingSignUpInfoDialog.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This only handles the sign-up result keyed by REQ_CODE_SIGN_IN. The extras carry the new
        // account's email and password, which are put into the fields and not submitted.
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_CODE_SIGN_IN && data != null) {
            String emailId = data.getExtras().getString("UsersEmailIdForNormalSignUp");
            String password = data.getExtras().getString("UsersPasswordForNormalSignUp");
            etEmailId.setText(emailId);
            etPassword.setText(password);
        }
    }

    @Override
    public void onSocialMediaButtonClick(int clickEventType, SocialMediaInfoModel socialMediaInfoModel) {
        // The model is kept so that onSubmitClick can add the missing user name or email and
        // resend the same data.
        this.socialMediaInfoModel = socialMediaInfoModel;
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // Signin with facebook is initiated.
            if (clickEventType == 1) {
                // The Facebook flag is set before the request; the Google path never sets it.
                socialMediaInfoModel.setFBLogin(true);
                callSignInFacebookServiceTask(socialMediaInfoModel);
            }
            // Google+ sign in is initiated.
            else if (clickEventType == 2) {
                callSignInGoogleServiceTask(socialMediaInfoModel);
            }
        } else {
            Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
        }
    }

    /**
     * This method is the callback fired after submitting the missing signup info.
     *
     * @param socialMediaCallType   will be the type of social media call.
     * @param selectedViewIndicator will be the selected view indicator.
     * @param inputData             will be the input data.
     */
    @Override
    public void onSubmitClick(int socialMediaCallType, int selectedViewIndicator, String inputData) {
        // The network is checked before dismissing, so when offline the dialog stays open with the
        // typed input.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // Dismiss the missing signup dialog.
            dismissMissingSignUpInfoDialog();
            // Indicator 1 fills the user name and 2 the email. Any other value leaves the model
            // unchanged but still resubmits it.
            if (selectedViewIndicator == 1) {
                socialMediaInfoModel.setUserName(inputData);
            } else if (selectedViewIndicator == 2) {
                socialMediaInfoModel.setUserEmailId(inputData);
            }
            // Signin with facebook is initiated.
            if (socialMediaCallType == 1) {
                socialMediaInfoModel.setFBLogin(true);
                callSignInFacebookServiceTask(socialMediaInfoModel);
            }
            // Google+ sign in is initiated.
            else if (socialMediaCallType == 2) {
                callSignInGoogleServiceTask(socialMediaInfoModel);
            }
        } else {
            Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
        }
    }

    @Override
    public void onCloseClick() {
        WriteLogs.E(TAG, "onCloseClick...");
        dismissMissingSignUpInfoDialog();
    }

    @Override
    public void onClick(View view) {
        // Ignore clicks that come within a second of the previous one.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        // The time is stamped only for accepted clicks, so in the example above a click at 6100 ms
        // still passes. elapsedRealtime is used because it does not move when the wall clock is
        // changed.
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (view.getId()) {
            case R.id.frag_sign_in_tvSignIn:
                // Hiding keyboard.
                Utils.hideSoftKeyBoard(getActivity(), etEmailId);
                // The text is read untrimmed, so surrounding spaces in the email reach the service
                // as typed.
                String emailId = etEmailId.getText().toString();
                String password = etPassword.getText().toString();
                if (areCredentialsValid(emailId, password)) {
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        // Calling the sign in service.
                        callSignInServiceTask(emailId, password);
                    } else {
                        Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
                    }
                }
                break;
            case R.id.frag_sign_in_tvSignUp:
                // Adding the sign up fragment.
                SignUpFragment signUpFragment = new SignUpFragment();
                // The fragment currently in the container becomes the target with
                // REQ_CODE_SIGN_IN. That pairing is what onActivityResult below matches on to
                // prefill the credentials.
                signUpFragment.setTargetFragment(getActivity().getSupportFragmentManager().findFragmentById(R.id.activity_home_rlContainer), REQ_CODE_SIGN_IN);
                addFragment(R.id.activity_home_rlContainer, this, signUpFragment, false, false);
                break;
            case R.id.frag_sign_in_tvClickHere:
                addFragment(R.id.activity_home_rlContainer, SignInFragment.this, new ResendVerificationLinkFragment(), false, false);
                break;
            case R.id.frag_sign_in_tvForgotPassword:
                // Adding the forgot password fragment.
                addFragment(R.id.activity_home_rlContainer, SignInFragment.this, new ForgotPasswordFragment(), false, false);
                break;
            case R.id.frag_sign_in_ivFacebook:
                // Hiding keyboard.
                Utils.hideSoftKeyBoard(getActivity(), etEmailId);
                initiateFacebookSignIn();
                break;
            case R.id.frag_sign_in_ivGooglePlus:
                initiateGooglePlusSignIn();
                break;
        }
    }
}
