/*
 * Drives the sign-up screen: it validates a username, email and password form and registers the
 * user through a background service call, or registers through Facebook or Google once the host
 * activity reports the social profile back. Each request runs in its own AsyncTask inner class,
 * whose onPreExecute shows the shared progressDialog and whose onPostExecute dismisses it and
 * branches on the service's response status. When a social profile lacks an email or name, or the
 * server answers status 3, MissingSignUpInfoDialog opens; its submit callback fills the shared
 * socialMediaInfoModel and resends the matching request. CMS page data is fetched when the
 * components are set up and is passed to the terms and privacy screens. The host must be
 * HomeActivity, because the fragment casts to it to register for social callbacks and to reach the
 * Google sign-in client.
 */
package app.com.dateforce.fragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import androidx.appcompat.app.AlertDialog;

import app.com.dateforce.DateForce;
import app.com.dateforce.R;
import app.com.dateforce.activity.HomeActivity;
import app.com.dateforce.dialog.MissingSignUpInfoDialog;
import app.com.dateforce.interfaces.MissingSignUpInfoClickListener;
import app.com.dateforce.interfaces.SocialMediaCallbackListener;
import app.com.dateforce.model.CMSPagesModel;
import app.com.dateforce.model.SocialMediaInfoModel;
import app.com.dateforce.quickblox.chat.ChatHelper;
import app.com.dateforce.utility.NetworkUtils;
import app.com.dateforce.utility.Preference;
import app.com.dateforce.utility.Utils;
import app.com.dateforce.webservice.GetCMSPagesDataService;
import app.com.dateforce.webservice.SignInWithFacebookService;
import app.com.dateforce.webservice.SignInWithGoogleService;
import app.com.dateforce.webservice.SignUpService;

import com.facebook.login.LoginManager;

import java.util.Arrays;

//SignUp Fragment Class
public class SignUpFragment extends BaseFragmentCommon implements SocialMediaCallbackListener,
        MissingSignUpInfoClickListener, View.OnClickListener {

    private static final String TAG = SignUpFragment.class.getSimpleName();
    /**
     * Each request type keeps its last task so the call* methods can tell whether one is still
     * running and avoid starting a second. An AsyncTask instance can run only once, so a finished
     * one is replaced.
     */
    private AsyncTaskSignUp asyncTaskSignUp;
    private AsyncTaskSignUpWithFacebook asyncTaskSignUpWithFacebook;
    private AsyncTaskSignUpWithGoogle asyncTaskSignUpWithGoogle;
    /**
     * Shared by all three sign-up tasks. Each onPreExecute replaces it with a new dialog, and each
     * onPostExecute dismisses whichever dialog is current at that moment.
     */
    private ProgressDialog progressDialog;
    private DateForce dateForce;
    /**
     * Holds the social profile between onSocialMediaButtonClick and onSubmitClick. The missing
     * name or email typed into the dialog is written into this same object before the request is
     * resent.
     */
    private SocialMediaInfoModel socialMediaInfoModel;
    /**
     * Kept so dismissMissingSignUpInfoDialog can close the dialog after submit or close.
     */
    private MissingSignUpInfoDialog missingSignUpInfoDialog;
    private TextView tvSignUp, tvSignIn;
    private TextView tvTermsNConditions, tvPrivacyPolicy;
    private ImageView ivFacebook, ivGooglePlus;
    private EditText etUsername;
    private EditText etEmailId;
    private EditText etPassword;
    private LinearLayout llParentCont;
    private static final String TERMS_N_CONDITIONS = "<a href=\"" + "https://www.google.co.in/" + "\">";
    private static final String PRIVACY_POLICY = "<a href=\"" + "https://www.google.co.in/" + "\">" ;
    /**
     * Elapsed-realtime stamp of the last click that onClick accepted; starting at 0 lets the first
     * click through.
     */
    private long mLastClickTime = 0;
    private AsyncTaskGetCMSPagesData asyncTaskGetCMSPagesData;
    /**
     * Stays null until AsyncTaskGetCMSPagesData gets status 1. The terms and privacy clicks pass
     * it as it is, null included.
     */
    private CMSPagesModel cmsPagesModel = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object is cast, so the app's Application class must be DateForce.
        dateForce = (DateForce) getActivity().getApplicationContext();

        // Registers this fragment with HomeActivity so the social login result comes back through
        // onSocialMediaButtonClick. Because of the cast, the host activity must be HomeActivity.
        if (getActivity() != null) {
            ((HomeActivity) getActivity()).setSocialMediaCallbackListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View mainView = inflater.inflate(defineLayoutResource(), container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /*
    * Method to define layout resource file
    * */
    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_sign_up;
    }

    /*
     * Method to initialize Components
     * */
    @Override
    protected void initializeComponent(View parentView) {

        tvSignUp = (TextView) parentView.findViewById(R.id.frag_sign_up_tvSignUp);
        tvSignIn = (TextView) parentView.findViewById(R.id.frag_sign_up_tvSignIn);
        tvTermsNConditions = (TextView) parentView.findViewById(R.id.frag_sign_up_tvTermsNConditions);
        tvPrivacyPolicy = (TextView) parentView.findViewById(R.id.frag_sign_up_tvPrivacyPolicy);
        ivFacebook = (ImageView) parentView.findViewById(R.id.frag_sign_up_ivFacebook);
        ivGooglePlus = (ImageView) parentView.findViewById(R.id.frag_sign_up_ivGooglePlus);
        etUsername = (EditText) parentView.findViewById(R.id.frag_sign_up_etUsername);
        etEmailId = (EditText) parentView.findViewById(R.id.frag_sign_up_etEmailId);
        etPassword = (EditText) parentView.findViewById(R.id.frag_sign_up_etPassword);
        llParentCont = (LinearLayout) parentView.findViewById(R.id.frag_sign_up_llParentCont);

        // Every clickable view routes to onClick, which switches on the view id.
        tvSignUp.setOnClickListener(this);
        tvSignIn.setOnClickListener(this);
        tvTermsNConditions.setOnClickListener(this);
        tvPrivacyPolicy.setOnClickListener(this);
        ivFacebook.setOnClickListener(this);
        ivGooglePlus.setOnClickListener(this);

        // The CMS data is requested up front so it is ready when the terms or privacy link is
        // tapped. When offline, only the alert is shown and cmsPagesModel stays null.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            callGetCMSPagesDataTask();
        } else {
            Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
        }
    }

    /*
    * Method to validate credentials with proper message.
    * @param userName, email id, password, variables to hold String value of respective entity
    * @return It will return TRUE if username, email id and password matches with given conditions else, it returns FALSE.
    * */
    private boolean areCredentialsValid(String userName, String emailId, String password) {
        // One space character, used by both the username and the password space checks; contains
        // matches only this character, not tabs or other whitespace.
        String tempStr = " ";
        int userNameLength = userName.length();

        // Checks run in order and stop at the first failure, so the user sees one snackbar naming
        // one problem. For example, username "ab cd" fails the space check before the length check
        // is reached.
        if (TextUtils.isEmpty(userName)) {
            Utils.showSnackBar(getActivity(), llParentCont,
                    getResources().getString(R.string.alert_enter_username),
                    getResources().getString(R.string.alert_enter_username),
                    getResources().getString(R.string.app_name), null);
            return false;

        } else if (userName.contains(tempStr)) {
            Utils.showSnackBar(getActivity(), llParentCont,
                    getResources().getString(R.string.alert_enter_space_not_allowed_in_username),
                    getResources().getString(R.string.alert_enter_space_not_allowed_in_username),
                    getResources().getString(R.string.app_name), null);

            return false;

        } else if (userNameLength < 4 || userNameLength > 15) {
            Utils.showSnackBar(getActivity(), llParentCont,
                    getResources().getString(R.string.alert_user_name_should_be_in_range),
                    getResources().getString(R.string.alert_user_name_should_be_in_range),
                    getResources().getString(R.string.app_name), null);

            return false;

        } else if (TextUtils.isEmpty(emailId)) {
            Utils.showSnackBar(getActivity(), llParentCont,
                    getResources().getString(R.string.alert_enter_email_address),
                    getResources().getString(R.string.alert_enter_email_address),
                    getResources().getString(R.string.app_name), null);

            return false;

        } else if (!Utils.isValidEmailId(emailId)) {
            Utils.showSnackBar(getActivity(), llParentCont,
                    getResources().getString(R.string.alert_enter_valid_email_address),
                    getResources().getString(R.string.alert_enter_valid_email_address),
                    getResources().getString(R.string.app_name), null);

            return false;

        } else if (TextUtils.isEmpty(password)) {
            Utils.showSnackBar(getActivity(), llParentCont,
                    getResources().getString(R.string.alert_enter_password),
                    getResources().getString(R.string.alert_enter_password),
                    getResources().getString(R.string.app_name), null);

            return false;

        } else if (password.contains(tempStr)) {
            Utils.showSnackBar(getActivity(), llParentCont,
                    getResources().getString(R.string.alert_enter_space_not_allowed_in_password),
                    getResources().getString(R.string.alert_enter_space_not_allowed_in_password),
                    getResources().getString(R.string.app_name), null);

            return false;

        } else if (!Utils.validatePasswordRegex(password)) {
            Utils.showSnackBar(getActivity(), llParentCont,
                    getResources().getString(R.string.alert_password_regex),
                    getResources().getString(R.string.alert_password_regex),
                    getResources().getString(R.string.app_name), null);

            return false;

        } else {
            // True only when all eight checks above have passed.
            return true;
        }
    }

    /**
     * Facebook login handler
     */
    private void initiateFacebookSignIn() {

        // Asks the Facebook SDK's LoginManager for the public_profile and email read permissions,
        // and starts the login only while the fragment is attached to an activity.
        if (getActivity() != null && isAdded()){

            //Facebook call sdk login method
            LoginManager.getInstance().logInWithReadPermissions(getActivity(),
                    Arrays.asList("public_profile", "email"));
        }
    }

    /**
     * Initiate Google authentication process
     */
    private void initiateGooglePlusSignIn() {

        if (getActivity() != null) {

            //Google plus call sdk login method
            Intent signInIntent = ((HomeActivity) getActivity()).getGoogleSignInClient().getSignInIntent();
            // Started from the activity rather than the fragment, so the Google result is
            // delivered to HomeActivity's onActivityResult with request code 9001, not to this
            // fragment.
            getActivity().startActivityForResult(signInIntent, 9001);
        }
    }

    /*
   * Method to call Asynchronous Service
   * @param userName, email id and password as String value
   * */
    private void callSignUpServiceTask(String userName, String emailId, String password) {

        // A task that was created but not started is executed with the credentials it was built
        // with. A missing or finished task is replaced by a new one holding the current values.
        // While a task is RUNNING neither branch matches, so repeated taps are ignored until it
        // completes.
        if (asyncTaskSignUp != null && asyncTaskSignUp.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskSignUp.execute();

        } else if (asyncTaskSignUp == null || asyncTaskSignUp.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskSignUp = new AsyncTaskSignUp(userName, emailId, password);
            asyncTaskSignUp.execute();
        }
    }

    /*
    * Method to call Asynchronous Service with Facebook
    * */
    private void callSignUpFacebookServiceTask(SocialMediaInfoModel socialMediaInfoModel) {

        // Same guard as callSignUpServiceTask, except the model is passed at execute time. A
        // RUNNING task makes the call a no-op.
        if (asyncTaskSignUpWithFacebook != null && asyncTaskSignUpWithFacebook.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskSignUpWithFacebook.execute(socialMediaInfoModel);

        } else if (asyncTaskSignUpWithFacebook == null || asyncTaskSignUpWithFacebook.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskSignUpWithFacebook = new AsyncTaskSignUpWithFacebook();
            asyncTaskSignUpWithFacebook.execute(socialMediaInfoModel);
        }
    }

    /*
    * Method to call Asynchronous Service with Google
    * */
    private void callSignUpGoogleServiceTask(SocialMediaInfoModel socialMediaInfoModel) {

        // Same guard as the Facebook variant, applied to the Google task.
        if (asyncTaskSignUpWithGoogle != null && asyncTaskSignUpWithGoogle.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskSignUpWithGoogle.execute(socialMediaInfoModel);

        } else if (asyncTaskSignUpWithGoogle == null || asyncTaskSignUpWithGoogle.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskSignUpWithGoogle = new AsyncTaskSignUpWithGoogle();
            asyncTaskSignUpWithGoogle.execute(socialMediaInfoModel);
        }
    }

    /**
     * Method to call async task for getting the cms data from server
     */
    private void callGetCMSPagesDataTask() {

        if (asyncTaskGetCMSPagesData != null && asyncTaskGetCMSPagesData.getStatus() == AsyncTask.Status.PENDING) {
            // Uses THREAD_POOL_EXECUTOR, unlike the plain execute() of the sign-up tasks, so this
            // fetch runs in parallel instead of queuing behind another task on AsyncTask's serial
            // executor.
            asyncTaskGetCMSPagesData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else if (asyncTaskGetCMSPagesData == null || asyncTaskGetCMSPagesData.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskGetCMSPagesData = new AsyncTaskGetCMSPagesData();
            asyncTaskGetCMSPagesData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /*
    * Method to Show the Sign Up Response Dialog
    * */
    public void showSignUpResponseDialog(Context context, String signUpResponse, String emailId, String password) {

        // context must be an Activity, since it is cast below for the isFinishing check.
        final AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.StyleAlertDialog).create();
        alertDialog.setMessage(signUpResponse);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();

                //Returning the entered credentials to the target fragment
                Intent intent = new Intent();
                // The receiving fragment must read these exact extra keys to get the new
                // credentials.
                intent.putExtra("UsersEmailIdForNormalSignUp", emailId);
                intent.putExtra("UsersPasswordForNormalSignUp", password);

                //On OK Button Click pop back stack by one
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                getFragmentManager().popBackStack();
            }
        });

        // The dialog is not shown on a finishing activity. In that case the OK handler never runs
        // and no credentials are returned.
        if (!((Activity) context).isFinishing()) {
            alertDialog.show();
        }
    }

    /*
    *  Display missing signup info dialog
    */
    private void showMissingSignUpInfoDialog(int socialMediaCallType, int missingInfoType) {

        // Uses the activity's framework FragmentManager, matching the android.app dialog types
        // imported here.
        FragmentManager fragmentManager = getActivity().getFragmentManager();
        Bundle bundle = new Bundle();
        // The dialog receives which provider started the flow and which field is missing, and it
        // returns both through onSubmitClick so the request can be resent to the matching service.
        bundle.putInt("SocialMediaCallType", socialMediaCallType);
        bundle.putInt("MissingInfoType", missingInfoType);
        missingSignUpInfoDialog = new MissingSignUpInfoDialog();
        missingSignUpInfoDialog.setArguments(bundle);
        // Registering this fragment routes the dialog's submit and close buttons back to
        // onSubmitClick and onCloseClick.
        missingSignUpInfoDialog.setMissingSignUpInfoClickListener(this);
        missingSignUpInfoDialog.show(fragmentManager, MissingSignUpInfoDialog.class.getSimpleName());
    }

    /**
     * Method to dismiss Missing SignUp Info Dialog.
     */
    private void dismissMissingSignUpInfoDialog() {

        // The isVisible guard makes repeat calls harmless, for example when onCloseClick runs
        // after the dialog is already gone.
        if (missingSignUpInfoDialog != null && missingSignUpInfoDialog.isVisible()) {
            missingSignUpInfoDialog.dismiss();
        }
    }

    /**
     * SIGN UP CLASS
     */
    private class AsyncTaskSignUp extends AsyncTask<Void, Void, Void> {
        /**
         * Assigned in doInBackground and read in onPostExecute.
         */
        private SignUpService signUpService;
        private String username;
        private String emailId;
        private String password;

        /**
         * Captures the form values at construction, so editing the fields afterwards does not
         * change this request.
         */
        private AsyncTaskSignUp(String username, String emailId, String password) {
            this.username = username;
            this.emailId = emailId;
            this.password = password;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Replaces the shared progressDialog. It is shown with a transparent window and the
            // circular progress layout, and made non-cancelable so it cannot be dismissed by the
            // user while the request runs.
            progressDialog = new ProgressDialog(getActivity());
            if (!getActivity().isFinishing()) {
                progressDialog.show();

                progressDialog.getWindow().setBackgroundDrawableResource(R.color.colorTransparent);
                progressDialog.setContentView(R.layout.circular_progress_bar);
                progressDialog.setCancelable(false);
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Exceptions are printed and clear the service, so onPostExecute shows the network
            // error instead of reading the status and message.
            try {
                signUpService = new SignUpService(getActivity());
                signUpService.executeService(username, emailId, password, "");

            } catch (Exception e) {
                e.printStackTrace();
                signUpService = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Dismissed before any result handling, so it never stays over the alert or the next
            // screen.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // A null service means doInBackground threw. The network alert is shown only while the
            // fragment is attached, because getResources needs an attached fragment.
            if (!isCancelled() && signUpService == null) {
                if (isAdded()) {
                    Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
                }
            } else if (!isCancelled()) {

                String responseMessage = signUpService.getResponseMessage();

                // Status 1 signs in to chat through ChatHelper and, if the server sent a message,
                // shows it in the dialog whose OK returns the credentials and leaves this screen.
                // With an empty message nothing further happens and the user stays here.
                if (signUpService.getResponseStatus() == 1) {

                    ChatHelper.getInstance().QBSignIn(getActivity());

                    if (!TextUtils.isEmpty(responseMessage)) {
                        showSignUpResponseDialog(getActivity(), responseMessage, emailId, password);
                    }

                } else if (signUpService.getResponseStatus() == 0) {

                    // Status 0 clears the logged-in flag and shows the server's message when there
                    // is one. Any other status is ignored.
                    Preference.getInstance().setLoggedIn(false);

                    if (!TextUtils.isEmpty(responseMessage)) {
                        Utils.displayCommonAlertDialog(getActivity(), responseMessage);
                    }
                }
            }
        }
    }

    /*
     * SIGN Up WITH FACEBOOK CLASS
     * */
    private class AsyncTaskSignUpWithFacebook extends AsyncTask<SocialMediaInfoModel, Void, Void> {
        private SignInWithFacebookService signInWithFacebookService;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Same progress dialog setup as AsyncTaskSignUp, but the activity is null-checked
            // before showing.
            progressDialog = new ProgressDialog(getActivity());
            if (getActivity() != null && !(getActivity().isFinishing())) {
                progressDialog.show();

                progressDialog.getWindow().setBackgroundDrawableResource(R.color.colorTransparent);
                progressDialog.setContentView(R.layout.circular_progress_bar);
                progressDialog.setCancelable(false);
            }
        }

        @Override
        protected Void doInBackground(SocialMediaInfoModel... socialMediaInfoModel) {
            try {
                // Only the first model passed to execute is used; callSignUpFacebookServiceTask
                // passes exactly one.
                SocialMediaInfoModel infoModel = socialMediaInfoModel[0];
                signInWithFacebookService = new SignInWithFacebookService(getActivity());
                signInWithFacebookService.executeService(infoModel, "");

            } catch (Exception e) {
                e.printStackTrace();
                // Cleared on failure so that onPostExecute shows the network alert, as in
                // AsyncTaskSignUp.
                signInWithFacebookService = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (!isCancelled() && signInWithFacebookService == null) {
                if (isAdded()) {
                    Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
                }
            } else if (!isCancelled()) {
                String responseMessage = signInWithFacebookService.getResponseMessage();

                // Status 1 marks the user logged in, signs in to chat, then replaces the home
                // container: with FiltersFragment if a profile was already created, otherwise with
                // ProfilePageOneFragment.
                if (signInWithFacebookService.getResponseStatus() == 1) {

                    Preference.getInstance().setLoggedIn(true);

                    ChatHelper.getInstance().QBSignIn(getActivity());

                    if (Preference.getInstance().isProfileCreated()) {
                        replaceFragment(R.id.activity_home_rlContainer, getFragmentManager(), new FiltersFragment(), false, false);
                    } else {
                        replaceFragment(R.id.activity_home_rlContainer, getFragmentManager(), new ProfilePageOneFragment(), false, false);
                    }

                } else if (signInWithFacebookService.getResponseStatus() == 3) {

                    // Status 3 asks for the name. Call type 1 sends the answer back through the
                    // Facebook path, and missing type 1 makes onSubmitClick store it with
                    // setUserName.
                    showMissingSignUpInfoDialog(1, 1);

                } else if (signInWithFacebookService.getResponseStatus() == 0) {

                    // Status 0 clears the logged-in flag and shows the server's message if one was
                    // sent.
                    Preference.getInstance().setLoggedIn(false);

                    if (!TextUtils.isEmpty(responseMessage)) {
                        Utils.displayCommonAlertDialog(getActivity(), responseMessage);
                    }
                }
            }
        }
    }

    /*
     * SIGN Up WITH GOOGLE CLASS
     * */
    private class AsyncTaskSignUpWithGoogle extends AsyncTask<SocialMediaInfoModel, Void, Void> {
        private SignInWithGoogleService signInWithGoogleService;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Same progress dialog setup as the Facebook task.
            progressDialog = new ProgressDialog(getActivity());
            if (getActivity() != null && !(getActivity().isFinishing())) {
                progressDialog.show();

                progressDialog.getWindow().setBackgroundDrawableResource(R.color.colorTransparent);
                progressDialog.setContentView(R.layout.circular_progress_bar);
                progressDialog.setCancelable(false);
            }
        }

        @Override
        protected Void doInBackground(SocialMediaInfoModel... socialMediaInfoModel) {

            try {
                // Only the first model passed to execute is used.
                SocialMediaInfoModel infoModel = socialMediaInfoModel[0];
                signInWithGoogleService = new SignInWithGoogleService(getActivity());
                signInWithGoogleService.executeService(infoModel, "");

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

                String responseMessage = signInWithGoogleService.getResponseMessage();

                // Status 1 handling matches the Facebook task: logged-in flag set, chat sign-in,
                // then FiltersFragment or ProfilePageOneFragment depending on whether a profile
                // exists.
                if (signInWithGoogleService.getResponseStatus() == 1) {

                    Preference.getInstance().setLoggedIn(true);

                    ChatHelper.getInstance().QBSignIn(getActivity());

                    if (Preference.getInstance().isProfileCreated()) {
                        replaceFragment(R.id.activity_home_rlContainer, getFragmentManager(), new FiltersFragment(), false, false);
                    } else {
                        replaceFragment(R.id.activity_home_rlContainer, getFragmentManager(), new ProfilePageOneFragment(), false, false);
                    }

                } else if (signInWithGoogleService.getResponseStatus() == 3) {
                    // Status 3 asks for the name with call type 2, so onSubmitClick resends
                    // through the Google task.
                    showMissingSignUpInfoDialog(2, 1);

                } else if (signInWithGoogleService.getResponseStatus() == 0) {
                    // Status 0 clears the logged-in flag and shows the server's message if there
                    // is one.
                    Preference.getInstance().setLoggedIn(false);

                    if (!TextUtils.isEmpty(responseMessage)) {
                        Utils.displayCommonAlertDialog(getActivity(), responseMessage);
                    }
                }
            }
        }
    }

    /**
     * Async Class for getting the cms data from server
     */
    private class AsyncTaskGetCMSPagesData extends AsyncTask<Void, Void, Void> {

        /**
         * Holds the service between doInBackground and onPostExecute so its status and model can
         * be read on the main thread.
         */
        private GetCMSPagesDataService getCMSPagesDataService;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                getCMSPagesDataService = new GetCMSPagesDataService(getActivity());
                // Requests the CMS pages with an empty string argument; nothing from the form is
                // involved.
                getCMSPagesDataService.executeService("");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (!isCancelled()) {
                // Only status 1 stores the model, which the terms and privacy clicks later hand to
                // CMSPagesContentFragment.
                if (getCMSPagesDataService.getResponseStatus() == 1) {
                    cmsPagesModel = getCMSPagesDataService.getCmsPagesModel();

                } else {
                    // Failure is ignored; the CMS pages stay unloaded
                    getCMSPagesDataService.getResponseStatus();
                }
            }
        }
    }

    /**
     * Callback method to get social media login process callback
     *
     * @param socialMediaCallType      call type i.e. FACEBOOK or GOOGLE PLUS login process
     * @param socialMediaInfoResponse model value containing context data of respective social media login process
     */
    @Override
    public void onSocialMediaButtonClick(int socialMediaCallType, SocialMediaInfoModel socialMediaInfoResponse) {

        // Kept in the field because onSubmitClick later completes and resends this same model.
        socialMediaInfoModel = socialMediaInfoResponse;
        String usersEmailId = socialMediaInfoModel.getUserEmailId();
        String usersFullName = socialMediaInfoModel.getUserName();

        // Email is checked before the name, so a profile missing both asks for the email first
        // (missing type 2). A profile with an email but no name asks for the name (missing type
        // 1).
        if (TextUtils.isEmpty(usersEmailId)) {
            showMissingSignUpInfoDialog(socialMediaCallType, 2);

        } else if (TextUtils.isEmpty(usersFullName)) {
            showMissingSignUpInfoDialog(socialMediaCallType, 1);

        } else {

            // With both fields present, call type 1 clears the FBLogin flag and goes to the
            // Facebook task, and call type 2 goes to the Google task. Other types do nothing.
            if (NetworkUtils.isNetworkAvailable(getActivity())) {

                if (socialMediaCallType == 1) {
                    socialMediaInfoModel.setFBLogin(false);
                    callSignUpFacebookServiceTask(socialMediaInfoModel);

                } else if (socialMediaCallType == 2) {
                    callSignUpGoogleServiceTask(socialMediaInfoModel);
                }
            } else {
                Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
            }
        }
    }

    /**
     * Callback method to get submit button click from Missing Sign Up Info dialog
     * @param socialMediaCallType      call type i.e. FACEBOOK or GOOGLE PLUS login process
     * @param missingSignUpInfoType covering missing info request type
     * @param missingSignUpInfo     entered missing info
     */
    @Override
    public void onSubmitClick(int socialMediaCallType, int missingSignUpInfoType, String missingSignUpInfo) {

        // When offline, the missing-info dialog is left open so the user can submit again once
        // connected.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {

            dismissMissingSignUpInfoDialog();

            // Missing type 1 fills the name and type 2 fills the email, matching the types chosen
            // in onSocialMediaButtonClick and in the status-3 branches.
            if (missingSignUpInfoType == 1) {
                socialMediaInfoModel.setUserName(missingSignUpInfo);

            } else if (missingSignUpInfoType == 2) {
                socialMediaInfoModel.setUserEmailId(missingSignUpInfo);
            }

            // The request is sent without rechecking the other field. A profile that lacked both
            // email and name therefore goes out with the name still empty; if the server then
            // answers status 3, the dialog opens again asking for the name.
            if (socialMediaCallType == 1) {
                socialMediaInfoModel.setFBLogin(false);
                callSignUpFacebookServiceTask(socialMediaInfoModel);

            } else if (socialMediaCallType == 2) {
                callSignUpGoogleServiceTask(socialMediaInfoModel);
            }
        } else {
            Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
        }
    }

    /**
     * Callback method to get close button click from Missing Sign Up Info dialog
     */
    @Override
    public void onCloseClick() {
        // Closing only dismisses the dialog. No request is sent, and socialMediaInfoModel keeps
        // whatever was stored in it.
        dismissMissingSignUpInfoDialog();
    }

    /*
     * Implementation of OnClickListener interface, all click listeners will be routed from here
     * */
    @Override
    public void onClick(View view) {

        // Ignore clicks that follow the previous one within a second
        if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000L)
            return;
        // Stamped only when a click is accepted, so the one-second window runs from the last
        // handled click. For example, with a click accepted at 5000 ms, a click at 5600 ms (600 <
        // 1000) is ignored and one at 6100 ms (1100) is handled.
        mLastClickTime = SystemClock.elapsedRealtime();

        Bundle bundle;
        switch (view.getId()) {
            case R.id.frag_sign_up_ivFacebook:

                // The keyboard is hidden before the Facebook login takes over the screen.
                Utils.hideSoftKeyBoard(getActivity(), etEmailId);
                //Continue Facebook Login Process
                initiateFacebookSignIn();
                break;

            case R.id.frag_sign_up_ivGooglePlus:
                initiateGooglePlusSignIn();
                break;

            case R.id.frag_sign_up_tvSignUp:

                Utils.hideSoftKeyBoard(getActivity(), etEmailId);
                // Values are read as typed, with no trimming, so a leading or trailing space fails
                // the space checks in areCredentialsValid.
                String usernameNameTxt = etUsername.getText().toString();
                String emailIdTxt = etEmailId.getText().toString();
                String passwordTxt = etPassword.getText().toString();

                if (areCredentialsValid(usernameNameTxt, emailIdTxt, passwordTxt)) {

                    // The network is checked only after validation passes, so an offline user
                    // still sees field errors first.
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {

                        /*
                         * Webservice Class Calling for SignUp with Normal field
                         * */
                        callSignUpServiceTask(usernameNameTxt, emailIdTxt, passwordTxt);

                    } else {
                        Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
                    }
                }
                break;

            case R.id.frag_sign_up_tvSignIn:
                // Returns to the fragment below this one on the back stack without sending
                // anything.
                getFragmentManager().popBackStack();
                break;

            case R.id.frag_sign_up_tvTermsNConditions:
                bundle = new Bundle();
                // CMSPagesContentFragment receives the page key and the CMS model, which is still
                // null if the fetch has not succeeded.
                bundle.putString("CMSPageName", "TernsNConditions");
                bundle.putParcelable("CMSPageModel", cmsPagesModel);
                CMSPagesContentFragment cmsPagesContentFragment = new CMSPagesContentFragment();
                cmsPagesContentFragment.setArguments(bundle);
                //Fragment adding using addFragment() method
                addFragment(R.id.activity_home_rlContainer, SignUpFragment.this, cmsPagesContentFragment, false, false);
                break;

            case R.id.frag_sign_up_tvPrivacyPolicy:
                bundle = new Bundle();
                // Same as the terms case, but with the PrivacyPolicy page key.
                bundle.putString("CMSPageName", "PrivacyPolicy");
                bundle.putParcelable("CMSPageModel", cmsPagesModel);
                CMSPagesContentFragment cmsPagesContentFragment1 = new CMSPagesContentFragment();
                cmsPagesContentFragment1.setArguments(bundle);
                //Fragment adding using addFragment() method
                addFragment(R.id.activity_home_rlContainer, SignUpFragment.this, cmsPagesContentFragment1, false, false);
                break;
        }
    }
}
