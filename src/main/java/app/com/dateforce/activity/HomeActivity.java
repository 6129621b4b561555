/*
 * Hosts the app's screens as fragments in one container and picks the first one from the stored
 * login and profile state. A locked drawer, opened only through openNavigationDrawer, swaps
 * fragments on click and refreshes the user's name, picture and notification badge whenever it
 * opens. Facebook and Google sign-in results arrive through onActivityResult, fill
 * socialMediaInfoModel and go to the sign-in or sign-up fragment. Purchases run from
 * initiateSubscription through Play Billing to onPurchasesUpdated, are consumed or acknowledged,
 * and are then recorded by AsyncTaskAddSubscription using the plan and product that
 * initiateSubscription last stored. The logout and subscription tasks share one progress dialog
 * field.
 */
package app.com.dateforce.activity;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.com.dateforce.DateForce;
import app.com.dateforce.R;
import app.com.dateforce.fragment.AccountPrivacyFragment;
import app.com.dateforce.fragment.CreatePostFragment;
import app.com.dateforce.fragment.FiltersFragment;
import app.com.dateforce.fragment.HomeContainerFragment;
import app.com.dateforce.fragment.HomeFeedFragment;
import app.com.dateforce.fragment.NotificationFragment;
import app.com.dateforce.fragment.PrivateChatFragment;
import app.com.dateforce.fragment.PrivateLiveChatFragment;
import app.com.dateforce.fragment.ProfilePageOneFragment;
import app.com.dateforce.fragment.SettingsFragment;
import app.com.dateforce.fragment.SignInFragment;
import app.com.dateforce.fragment.SignUpFragment;
import app.com.dateforce.fragment.SubscriptionFragment;
import app.com.dateforce.fragment.UserProfileFragment;
import app.com.dateforce.interfaces.SocialMediaCallbackListener;
import app.com.dateforce.model.ChatNotificationBundleModel;
import app.com.dateforce.model.DailyMatchesModel;
import app.com.dateforce.model.SocialMediaInfoModel;
import app.com.dateforce.utility.NetworkUtils;
import app.com.dateforce.utility.Preference;
import app.com.dateforce.utility.Utils;
import app.com.dateforce.utility.WriteLogs;
import app.com.dateforce.webservice.AddSubscriptionService;
import app.com.dateforce.webservice.GetNotificationCountService;
import app.com.dateforce.webservice.LogoutService;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.gowtham.library.utils.TrimVideo;
import com.quickblox.chat.QBChatService;
import com.quickblox.messages.services.SubscribeService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.jivesoftware.smack.SmackException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own purchase listener, because initBilling passes this to setListener, so
 * every Play Billing result lands in onPurchasesUpdated. It is also the single click listener for
 * the drawer views, and onClick tells them apart by view id.
 */
public class HomeActivity extends BaseActivity implements PurchasesUpdatedListener, View.OnClickListener {

    private static final String TAG = HomeActivity.class.getSimpleName();

    private DrawerLayout drawerLayout;
    /**
     * Shared by AsyncTaskLogout and AsyncTaskAddSubscription. Each task's onPreExecute stores a
     * new dialog here, and its onPostExecute dismisses whatever dialog the field holds at that
     * moment.
     */
    private ProgressDialog progressDialog;
    /**
     * Each task field keeps the most recent task of its kind. The matching call method reads its
     * status and starts a new task only when there is none or the last one has finished. An
     * AsyncTask instance can be executed only once.
     */
    private AsyncTaskLogout asyncTaskLogout;
    private AsyncTaskNotificationCount asyncTaskNotificationCount;
    private AsyncTaskAddSubscription asyncTaskAddSubscription;

    private ImageView ivCloseDrawer, ivProfilePicture;
    private ImageView ivDrawerMenu;

    /**
     * tvNotificationsCount is the badge next to the Notifications item. AsyncTaskNotificationCount
     * shows it with the count or hides it with GONE.
     */
    private TextView tvUserName, tvHomeFeeds, tvDailyMatches, tvSubscription, tvAccountPrivacy, tvNotifications;
    private TextView tvNotificationsCount, tvAboutUs, tvSettings, tvLogout;

    private long mLastClickTime = 0;

    private DateForce dateForce;
    /**
     * Created in initializeFacebookAPI. onActivityResult forwards every result whose request code
     * is not 9001 to it, so the Facebook login result can reach the callback registered with
     * LoginManager.
     */
    private CallbackManager callbackManager;
    private GoogleSignInClient googleSignInClient;

    /**
     * The Facebook path replaces this object with a freshly parsed model. The Google path sets
     * fields on the existing instance, and it sets the picture only when the account has a photo
     * URL, so a picture from an earlier sign-in can remain in the model.
     */
    private SocialMediaInfoModel socialMediaInfoModel = new SocialMediaInfoModel();
    /**
     * setSocialMediaCallBack overwrites this with the fragment in the container whenever that
     * fragment implements the interface. A listener set through setSocialMediaCallbackListener
     * therefore lasts only until the next sign-in result.
     */
    private SocialMediaCallbackListener socialMediaCallbackListener;

    // Facebook Constants
    private static final String FACEBOOK_ID = "id";
    /**
     * These keys are read from the Graph API JSON response. A missing "id" makes getString throw,
     * and that stops the result from being forwarded.
     */
    private static final String FACEBOOK_EMAIL = "email";

    /**
     * Set by initiateSubscription and read later, inside the consume and acknowledge callbacks, as
     * the product id and plan name sent to the server. They always reflect the latest
     * initiateSubscription call, not a value carried by the Purchase itself.
     */
    private String mPlanName, mProductId;
    private BillingClient mBillingClient;
    /**
     * Becomes true only when onBillingSetupFinished reports OK, and false again on disconnect.
     * While it is false, initiateSubscription stores the plan and product but starts no query or
     * billing flow, and the user sees nothing.
     */
    private boolean isBillingServiceConnected = false;

    /* BroadcastReceiver for Getting Actions Broadcasted from the Application. */
    private BroadcastReceiver receiverHomeScreen = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver gets broadcasts only between onResume and onPause, because it is
            // registered and unregistered there. The action compared here must match the one added
            // to the filter in onResume.
            if (intent.getAction().equalsIgnoreCase("BroadcastNotificationReceived")) {
                // Looks up the fragment currently shown in the main container, the same lookup
                // used across this activity to decide what is on screen.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.activity_home_rlContainer);
                if (fragment != null) {
                    if (fragment.isAdded() || fragment.isVisible()) {
                        if (fragment instanceof PrivateChatFragment) {

                        }
                    }
                }
            }
        }
    };

    @Override
    protected int defineLayoutResource() {
        return R.layout.activity_home;
    }

    @Override
    protected void initializeComponents() {
        // The application object must be a DateForce instance, or this cast throws
        // ClassCastException. The activity then registers itself with the application as the home
        // context.
        dateForce = (DateForce) getApplicationContext();
        dateForce.setHomeActivityContext(this);

        // Billing is set up first because the connection completes asynchronously. Until
        // onBillingSetupFinished reports OK, initiateSubscription has no effect.
        initBilling();

        ivDrawerMenu = (ImageView) findViewById(R.id.act_home_ivDrawerMenu);
        ivCloseDrawer = findViewById(R.id.layout_nav_drawer_ivCloseDrawer);

        ivProfilePicture = (ImageView) findViewById(R.id.layout_nav_drawer_ivProfilePicture);

        tvUserName = (TextView) findViewById(R.id.layout_nav_drawer_tvUserName);
        tvHomeFeeds = (TextView) findViewById(R.id.layout_nav_drawer_tvHomeFeeds);
        tvDailyMatches = (TextView) findViewById(R.id.layout_nav_drawer_tvDailyMatches);
        tvSubscription = (TextView) findViewById(R.id.layout_nav_drawer_tvSubscription);
        tvAccountPrivacy = (TextView) findViewById(R.id.layout_nav_drawer_tvAccountPrivacy);
        tvNotifications = (TextView) findViewById(R.id.layout_nav_drawer_tvNotifications);
        tvNotificationsCount = (TextView) findViewById(R.id.layout_nav_drawer_tvNotificationsCount);
        tvAboutUs = (TextView) findViewById(R.id.layout_nav_drawer_tvAboutUs);
        tvSettings = (TextView) findViewById(R.id.layout_nav_drawer_tvSettings);
        tvLogout = (TextView) findViewById(R.id.layout_nav_drawer_tvLogout);

        drawerLayout = (DrawerLayout) findViewById(R.id.activity_home_drawerLayout);
        // Each time the drawer opens, this listener re-reads the name and picture from Preference
        // and requests a new notification count. Changes made elsewhere therefore show on the next
        // open without any other refresh call.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                /* Set Slide Menu Parameters. */
                tvUserName.setText(Preference.getInstance().getUserName());
                Log.e(TAG, "PROFILE_PIC_PATH : - " + Preference.getInstance().getUserProfilePicture());
                Utils.displayUserProfileImage(HomeActivity.this, ivProfilePicture, Preference.getInstance().getUserProfilePicture());
                /* Call New Notification Count. */
                callNotificationCountTask();
            }

            @Override
            public void onDrawerClosed(View drawerView) { /* Do nothing. */ }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        // The toggle is built with no toolbar. syncState after adding it as a listener makes its
        // indicator match the drawer's current state.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, null, R.string.close_drawer, R.string.open_drawer);
        // LOCKED_CLOSED stops the user from swiping the drawer open. Programmatic openDrawer still
        // works, so the menu button through openNavigationDrawer is the only way in.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        // The first screen is chosen in three cases. Logged in with a profile shows
        // HomeContainerFragment, logged in without a profile shows ProfilePageOneFragment, and not
        // logged in shows SignInFragment. A logout clears Preference and relaunches this activity,
        // which lands in the last case.
        if (Preference.getInstance().isLoggedIn()) {
            /* Redirect User to the Profile Page. */
            if (Preference.getInstance().isProfileCreated()) {
                replaceFragment(R.id.activity_home_rlContainer, getSupportFragmentManager(), new HomeContainerFragment(), false, false);
            } else {
                replaceFragment(R.id.activity_home_rlContainer, getSupportFragmentManager(), new ProfilePageOneFragment(), false, false);
            }
        } else {
            replaceFragment(R.id.activity_home_rlContainer, getSupportFragmentManager(), new SignInFragment(), false, false);
        }

        /* Set Click Listeners. */
        ivDrawerMenu.setOnClickListener(this);
        ivProfilePicture.setOnClickListener(this);
        ivCloseDrawer.setOnClickListener(this);
        tvHomeFeeds.setOnClickListener(this);
        tvDailyMatches.setOnClickListener(this);
        tvSubscription.setOnClickListener(this);
        tvAccountPrivacy.setOnClickListener(this);
        tvNotifications.setOnClickListener(this);
        tvAboutUs.setOnClickListener(this);
        tvSettings.setOnClickListener(this);
        tvLogout.setOnClickListener(this);

        initializeFacebookAPI();
        // After Google setup, the launch intent is passed to onNewIntent so push-notification
        // extras are handled on a cold start. That handling posts with a 100 ms delay, so it
        // replaces the first fragment chosen above. The notification count is then fetched once
        // and the Mobile Ads SDK is initialized.
        initializeGoogle();

        /* Handle Operation for Push Notifications. */
        onNewIntent(getIntent());

        /* Call New Notification Count. */
        callNotificationCountTask();

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this);
    }

    @Override
    protected void onResume() {
        // Registers the local receiver on every resume. onPause unregisters the same instance, so
        // registrations never pile up.
        super.onResume();
        /* Register Broadcast Receivers. */
        IntentFilter intentFilterNotificationReceived = new IntentFilter();
        intentFilterNotificationReceived.addAction("BroadcastNotificationReceived");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiverHomeScreen, intentFilterNotificationReceived);
    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause, matching the registration in onResume, so no
        // broadcast reaches a paused activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverHomeScreen);
        super.onPause();
    }

    /**
     * Set Social Media Listener.
     */
    public void setSocialMediaCallbackListener(SocialMediaCallbackListener socialMediaCallbackListener) {
        this.socialMediaCallbackListener = socialMediaCallbackListener;
    }

    /**
     * Get the GoogleSignInClient.
     */
    public GoogleSignInClient getGoogleSignInClient() {
        // Null until initializeGoogle has run inside initializeComponents. onActivityResult treats
        // request code 9001 as the Google sign-in result.
        return googleSignInClient;
    }

    /**
     * Assumes the container holds a PrivateChatFragment. Any other fragment throws
     * ClassCastException, and an empty container throws NullPointerException, so callers must
     * check first.
     */
    private void openVIMRequestDialog() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.activity_home_rlContainer);
        PrivateChatFragment privateChatFragmentCompat = (PrivateChatFragment) fragment;
        privateChatFragmentCompat.openVIMRequestDialog();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        // Intents are acted on only for a logged-in user with a created profile. Otherwise the
        // intent is ignored and the screen chosen in initializeComponents stays.
        if (Preference.getInstance().isLoggedIn() && Preference.getInstance().isProfileCreated()) {
            if (intent != null && intent.getExtras() != null) {
                // A Handler built with no Looper binds to the calling thread, which is the main
                // thread here. Its posted runnables can therefore replace fragments directly.
                Handler handler = new Handler();
                // Two kinds of intent are handled. If the push flag is present and true,
                // redirectTo picks the screen. Any other intent that has extras is treated as a
                // chat notification and opens HomeContainerFragment with those extras. For
                // example, is_from_push_notification=true with redirectTo="notificationList" opens
                // NotificationFragment after 100 ms.
                if (Objects.requireNonNull(intent.getExtras()).containsKey("is_from_push_notification")
                        && Objects.requireNonNull(intent.getExtras()).getBoolean("is_from_push_notification", false)) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // redirectTo is read when the runnable runs. Push intents must carry
                            // it, since a missing key gives null and equalsIgnoreCase then throws.
                            // Values other than the three names leave the screen unchanged.
                            String redirectTo = intent.getExtras().getString("redirectTo");
                            if (redirectTo.equalsIgnoreCase("userPost")) {
                                replaceFragment(R.id.activity_home_rlContainer, getSupportFragmentManager(), new HomeContainerFragment(), false, false);
                            } else if (redirectTo.equalsIgnoreCase("randomMatchSearch")) {
                                DailyMatchesModel userInfoModel = intent.getExtras().getParcelable("BUNDLE_RANDOM_USER_DATA");
                                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.activity_home_rlContainer);
                                if (fragment instanceof PrivateLiveChatFragment) {
                                    PrivateLiveChatFragment privateLiveChatFragment = (PrivateLiveChatFragment) fragment;
                                }

                            } else if (redirectTo.equalsIgnoreCase("notificationList")) {
                                replaceFragment(R.id.activity_home_rlContainer, getSupportFragmentManager(), new NotificationFragment(), false, false);
                            }
                        }
                    }, 100L);
                } else {
                    // Any intent with extras that is not flagged as a push takes this path. If the
                    // ChatNotificationBundleData key is absent, the parcelable is null and is
                    // still put into the fragment's arguments.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (intent.getExtras() != null) {
                                HomeContainerFragment homeContainerFragment = new HomeContainerFragment();
                                ChatNotificationBundleModel chatNotificationBundleModel = intent.getExtras().getParcelable("ChatNotificationBundleData");
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("ChatNotificationBundleData", chatNotificationBundleModel);
                                homeContainerFragment.setArguments(bundle);
                                replaceFragment(R.id.activity_home_rlContainer, getSupportFragmentManager(), homeContainerFragment, false, false);
                            }
                        }
                    }, 100L);
                }
            }
        }
    }

    /**
     * Initialize Facebook API.
     */
    private void initializeFacebookAPI() {
        // The SDK is initialized before the CallbackManager is created and the login callback
        // registered. Login results reach the callback only when onActivityResult forwards them to
        // callbackManager.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.e(TAG, "Facebook Login Successfully");
                // Setting the token before getFacebookUserInfo makes that method take its Graph
                // request branch instead of starting another login.
                AccessToken.setCurrentAccessToken(loginResult.getAccessToken());
                getFacebookUserInfo();
            }

            @Override
            public void onCancel() {
                Log.e(TAG, "Facebook Operation Cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                Log.e(TAG, "Facebook Error Occurred");
                error.printStackTrace();
            }
        });
    }

    /**
     * Collect Facebook User Information.
     */
    private void getFacebookUserInfo() {
        // There are two entry paths. With a current token, a Graph "me" request fetches the
        // profile. Without one, a login starts, and its onSuccess sets the token and calls this
        // method again, so the first call with no token takes two passes before any data arrives.
        if (AccessToken.getCurrentAccessToken() != null) {
            GraphRequest request = GraphRequest.newMeRequest(
                    AccessToken.getCurrentAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            if (object != null) {
                                // The whole JSON object is parsed into the model first.
                                // getString(FACEBOOK_ID) throws JSONException when the id is
                                // missing, and that skips setSocialMediaCallBack, so a result is
                                // forwarded only when the response carries an id.
                                socialMediaInfoModel = Utils.parseFacebookUserResponse(object.toString());
                                try {
                                    String facebookUserId = response.getJSONObject().getString(FACEBOOK_ID);
                                    String facebookEmailId = response.getJSONObject().optString(FACEBOOK_EMAIL);
                                    setSocialMediaCallBack(1, socialMediaInfoModel);
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    });
            Bundle parameters = new Bundle();
            // Lists the profile fields requested from the Graph API. picture.type(large) asks for
            // the large picture variant.
            parameters.putString("fields", "id,name,email,first_name,last_name,picture.type(large),gender");
            request.setParameters(parameters);
            request.executeAsync();
        } else {
            // Asks only for public_profile and email. The outcome returns through onActivityResult
            // to callbackManager and then to the callback registered in initializeFacebookAPI.
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
        }
    }

    /**
     * Initialize Google API.
     */
    private void initializeGoogle() {
        // Default sign-in with email and profile scopes only. No ID token or server auth code is
        // requested, so only the account id, email, names and photo URL are available.
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestProfile().build();
        googleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions);
    }

    /**
     * Collect Google Plus User Information.
     */
    private void getGoogleProfileData(Task<GoogleSignInAccount> task) {
        try {
            Log.e(TAG, "Google Login success");
            // getResult throws ApiException when sign-in failed or was cancelled. The catch below
            // only logs it, so no callback reaches the fragment in that case.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            if (account != null) {
                socialMediaInfoModel.setSocialMediaId(account.getId());
                // The picture is stored in both the model and Preference only when a photo URL
                // exists. Otherwise both keep their earlier values.
                if (account.getPhotoUrl() != null) {
                    socialMediaInfoModel.setUserProfilePicture(account.getPhotoUrl().toString());
                    Preference.getInstance().setUserProfilePicture(account.getPhotoUrl().toString());
                }
                // TextUtils.isEmpty is true for null as well as "". An absent email sets "" in the
                // model and leaves the stored email in Preference unchanged.
                if (!TextUtils.isEmpty(account.getEmail()) && account.getEmail() != null) {
                    Preference.getInstance().setEmailId(account.getEmail());
                    socialMediaInfoModel.setUserEmailId(account.getEmail());
                } else {
                    socialMediaInfoModel.setUserEmailId("");
                }
                // Only the given name is used. It becomes both the stored username and the model's
                // user name, and the family name is not read.
                if (!TextUtils.isEmpty(account.getGivenName()) && account.getGivenName() != null) {
                    Preference.getInstance().setUsername(account.getGivenName());
                    socialMediaInfoModel.setUserName(account.getGivenName());
                } else {
                    socialMediaInfoModel.setUserName("");
                }

                // Type 2 marks a Google login for setSocialMediaCallBack, which stores it before
                // forwarding.
                setSocialMediaCallBack(2, socialMediaInfoModel);
            }

        } catch (ApiException ex) {
            Log.e(TAG, "Google Plus Login Failed.");
        }
    }

    private void setUserData(String googlePlusId, String emailId, String givenName, String familyName, Uri photoUrl) {
        Log.e(TAG, "GooglePlusId : " + googlePlusId);
        Log.e(TAG, "EmailId : " + emailId);
        Log.e(TAG, "GivenName : " + givenName);
        Log.e(TAG, "FamilyName : " + familyName);
        Log.e(TAG, "ProfilePhotoUrl : " + photoUrl);
    }

    /* Login type 1 is Facebook, 2 is Google. */
    private void setSocialMediaCallBack(int socialMediaLoginType, SocialMediaInfoModel socialMediaInfoModel) {
        // The result is forwarded only while SignInFragment or SignUpFragment holds the container,
        // to that fragment. On any other screen it is dropped and the login type is not stored.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.activity_home_rlContainer);
        // The current container fragment becomes the listener, replacing any listener set earlier.
        if (fragment instanceof SocialMediaCallbackListener) {
            socialMediaCallbackListener = (SocialMediaCallbackListener) fragment;
            if (fragment instanceof SignInFragment) {
                if (socialMediaLoginType == 1) {
                    // The login type is stored before forwarding. AsyncTaskLogout later reads it
                    // to decide whether to sign out of Facebook (1) or Google (2). Types other
                    // than 1 or 2 are neither stored nor forwarded.
                    Preference.getInstance().setApplicationLoginType(1);
                    socialMediaCallbackListener.onSocialMediaButtonClick(1, socialMediaInfoModel);
                } else if (socialMediaLoginType == 2) {
                    Preference.getInstance().setApplicationLoginType(2);
                    socialMediaCallbackListener.onSocialMediaButtonClick(2, socialMediaInfoModel);
                }
            } else if (fragment instanceof SignUpFragment) {
                if (socialMediaLoginType == 1) {
                    Preference.getInstance().setApplicationLoginType(1);
                    socialMediaCallbackListener.onSocialMediaButtonClick(1, socialMediaInfoModel);
                } else if (socialMediaLoginType == 2) {
                    Preference.getInstance().setApplicationLoginType(2);
                    socialMediaCallbackListener.onSocialMediaButtonClick(2, socialMediaInfoModel);
                }
            }
        }
    }

    /**
     * Opens the Navigation Drawer.
     */
    public void openNavigationDrawer() {
        // Opens the left drawer even though it is locked closed, because the lock blocks only user
        // gestures.
        drawerLayout.openDrawer(Gravity.LEFT);
    }

    /**
     * Returns the Navigation Drawer Button.
     */
    public ImageView getIvDrawerMenu() {
        return ivDrawerMenu;
    }

    /**
     * Call Logout Service.
     */
    private void callLogoutServiceTask(String emailId) {
        // Runs at most one logout at a time. A task still pending is executed, no task or a
        // finished one is replaced by a new instance, and a running task makes the call do
        // nothing, so repeated taps during a logout are ignored.
        if (asyncTaskLogout != null && asyncTaskLogout.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskLogout.execute(emailId);
        } else if (asyncTaskLogout == null || asyncTaskLogout.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskLogout = new AsyncTaskLogout();
            asyncTaskLogout.execute(emailId);
        }
    }

    /**
     * Launch User Profile.
     */
    private void launchUserProfile() {
        // The LoadHomeContainerPage argument tells HomeContainerFragment which inner page to load.
        // launchHomeFeed differs only in its value, HomeFeedPage.
        HomeContainerFragment homeContainerFragment = new HomeContainerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("LoadHomeContainerPage", "UserProfilePage");
        homeContainerFragment.setArguments(bundle);
        replaceFragment(R.id.activity_home_rlContainer, getSupportFragmentManager(), homeContainerFragment, false, false);
    }

    /**
     * Launch Home Feed.
     */
    private void launchHomeFeed() {
        HomeContainerFragment homeContainerFragment = new HomeContainerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("LoadHomeContainerPage", "HomeFeedPage");
        homeContainerFragment.setArguments(bundle);
        replaceFragment(R.id.activity_home_rlContainer, getSupportFragmentManager(), homeContainerFragment, false, false);
    }

    /**
     * Initiate Subscription.
     */
    public void initiateSubscription(String planName, String productId) {
        // Plan and product are saved before the connection check, so they change even when no
        // billing flow starts. The purchase callbacks read them later.
        this.mPlanName = planName;
        this.mProductId = productId;
        if (isBillingServiceConnected) {
            List<String> skuList = new ArrayList<>();
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            skuList.add(mProductId);
            // This single product id is queried as an in-app item and all others as subscriptions.
            // The same id is also consumed in onPurchasesUpdated, priced at 1.99 in
            // AsyncTaskAddSubscription and given its own toast, so these places must stay in step.
            if (mProductId.equals("app.com.dateforce.one.time.1.99")) {
                params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
            } else {
                params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
            }
            mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                    // An empty or null result returns silently, and the user gets no message.
                    if (list == null || list.isEmpty()) {
                        return;
                    }
                    // Only the first SkuDetails is used, since exactly one id was queried. The
                    // purchase outcome does not come back here but through onPurchasesUpdated.
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(list.get(0)).build();
                    int responseCode = mBillingClient.launchBillingFlow(HomeActivity.this, flowParams).getResponseCode();
                }
            });
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // Only an OK result with a non-null list is processed. Cancellations and errors fall into
        // the else branch and show nothing to the user.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                WriteLogs.E(TAG, "OrderId_____" + purchase.getOrderId());
                WriteLogs.E(TAG, "PackageName_____" + purchase.getPackageName());
                WriteLogs.E(TAG, "PurchaseTime_____" + purchase.getPurchaseTime());
                WriteLogs.E(TAG, "Signature_____" + purchase.getSignature());
                WriteLogs.E(TAG, "SKU_____" + purchase.getSku());
                WriteLogs.E(TAG, "IsAutoRenewing_____" + purchase.isAutoRenewing());
                // The one-time product is consumed so it can be bought again, while every other
                // product is acknowledged as a subscription.
                if (purchase.getSku().equalsIgnoreCase("app.com.dateforce.one.time.1.99")) {
                    handleConsumableProduct(purchase);
                } else {
                    handleSubscriptionPurchase(purchase);
                }
            }
        } else {
            int responseCode = billingResult.getResponseCode();
        }
    }

    private void handleConsumableProduct(Purchase purchase) {
        // Consumes by purchase token. The server call happens only after the consume succeeds, and
        // it needs network; without network an alert is shown and the purchase is not recorded.
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // Handle the success of the consume operation.
                if (NetworkUtils.isNetworkAvailable(DateForce.getInstance().getApplicationContext())) {
                    callAddSubscriptionTask(purchase.getPurchaseToken(),
                            purchase.getOrderId(),
                            purchase.getPackageName(),
                            mProductId,
                            purchase.getPurchaseTime(),
                            mPlanName,
                            purchase.isAutoRenewing());
                } else {
                    Utils.displayCommonAlertDialog(HomeActivity.this, getResources().getString(R.string.alert_network_error));
                }
            }
        };
        mBillingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * The acknowledge and server call happen only for a purchase in the PURCHASED state that is
     * not yet acknowledged. Pending purchases, allowed by enablePendingPurchases, and already
     * acknowledged ones are not sent to the server here.
     */
    void handleSubscriptionPurchase(Purchase purchase) {
        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = billingResult -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                //Handle the success of the subscription purchase.
                if (NetworkUtils.isNetworkAvailable(DateForce.getInstance().getApplicationContext())) {
                    callAddSubscriptionTask(purchase.getPurchaseToken(),
                            purchase.getOrderId(),
                            purchase.getPackageName(),
                            mProductId,
                            purchase.getPurchaseTime(),
                            mPlanName,
                            purchase.isAutoRenewing());
                } else {
                    Utils.displayCommonAlertDialog(HomeActivity.this, getResources().getString(R.string.alert_network_error));
                }
            }
        };
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                mBillingClient.acknowledgePurchase(params, acknowledgePurchaseResponseListener);
            }
        }
    }

    private void initBilling() {
        // setListener(this) sends purchase updates to onPurchasesUpdated. The connection is
        // asynchronous, and its result arrives in the state listener below.
        mBillingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only an OK setup marks the service as connected, which is the flag
                // initiateSubscription checks before starting any flow.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    isBillingServiceConnected = true;
                    Purchase.PurchasesResult queryPurchase = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    List<Purchase> queryPurchases = queryPurchase.getPurchasesList();
                    if (queryPurchases != null) {
                        for (Purchase purchase : queryPurchases) {
                        }
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // After a disconnect, initiateSubscription does nothing until the flag is set true
                // again.
                isBillingServiceConnected = false;
            }
        });
    }

    /**
     * Call Add Subscription Service.
     */
    private void callAddSubscriptionTask(String purchaseId,
                                         String orderId,
                                         String packageName,
                                         String productId,
                                         long purchaseTime,
                                         String planName,
                                         boolean isAutoRenewing) {
        // Uses the same one-at-a-time rule as the other tasks. If a subscription task is still
        // running, this call is ignored and the purchase details passed in are not sent.
        if (asyncTaskAddSubscription != null && asyncTaskAddSubscription.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskAddSubscription.execute();
        } else if (asyncTaskAddSubscription == null || asyncTaskAddSubscription.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskAddSubscription = new AsyncTaskAddSubscription(purchaseId, orderId, packageName, productId, purchaseTime, planName, isAutoRenewing);
            asyncTaskAddSubscription.execute();
        }
    }

    /**
     * Sends the status as a local broadcast within the app under the action
     * BroadcastSubscriptionStatus, with the boolean extra subscriptionStatus.
     */
    private void broadcastSubscriptionStatus(boolean subscriptionStatus) {
        Intent intent = new Intent();
        intent.setAction("BroadcastSubscriptionStatus");
        intent.putExtra("subscriptionStatus", subscriptionStatus);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /* 9001 is the Google sign-in request code. */
        if (requestCode == 9001) {
            Task<GoogleSignInAccount> accountTask = GoogleSignIn.getSignedInAccountFromIntent(data);
            getGoogleProfileData(accountTask);
        } else if (callbackManager != null) {
            // Every result whose request code is not 9001 goes to the Facebook callbackManager,
            // when it exists.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        // This check is separate from the chain above, so a trimmer result is also handed to
        // callbackManager first. It then reaches CreatePostFragment only if that fragment is the
        // one in the container.
        if (requestCode == TrimVideo.VIDEO_TRIMMER_REQ_CODE) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.activity_home_rlContainer);
            if (fragment instanceof CreatePostFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Hide SoftKeyboard.
        Utils.hideSoftKeyBoard(this, view);
        // Close user info drawer.
        drawerLayout.closeDrawers();
        // Every click first hides the keyboard and closes the drawer; the menu button then reopens
        // it. The fragment is read after closeDrawers, which does not change the container.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.activity_home_rlContainer);
        switch (view.getId()) {
            case R.id.act_home_ivDrawerMenu:
                openNavigationDrawer();
                break;
            // The profile page is opened only when the container holds some fragment other than
            // UserProfileFragment. With an empty container nothing is launched.
            case R.id.layout_nav_drawer_ivProfilePicture:
                if (fragment != null) {
                    if (!(fragment instanceof UserProfileFragment)) {
                        launchUserProfile();
                    }
                }
                break;
            case R.id.layout_nav_drawer_tvHomeFeeds:
                if (fragment != null) {
                    if (!(fragment instanceof HomeFeedFragment)) {
                        launchHomeFeed();
                    }
                }
                break;
            case R.id.layout_nav_drawer_tvDailyMatches:
                // Daily Matches always replaces the container with a new FiltersFragment, even
                // when a FiltersFragment is already showing.
                replaceFragment(R.id.activity_home_rlContainer, getSupportFragmentManager(), new FiltersFragment(), false, false);
                break;
            case R.id.layout_nav_drawer_tvSubscription:
                // A new SubscriptionFragment is created only when a different fragment is showing.
                // If it is already shown, or the container is empty, the click only closes the
                // drawer.
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.activity_home_rlContainer);
                if (currentFragment != null && !(currentFragment instanceof SubscriptionFragment)) {
                    replaceFragment(R.id.activity_home_rlContainer, getSupportFragmentManager(), new SubscriptionFragment(), false, false);
                } else {
                    WriteLogs.E(TAG, "Close the Drawer.");
                }
                break;
            case R.id.layout_nav_drawer_tvAccountPrivacy:
                replaceFragment(R.id.activity_home_rlContainer, getSupportFragmentManager(), new AccountPrivacyFragment(), false, false);
                break;
            case R.id.layout_nav_drawer_tvNotifications:
                replaceFragment(R.id.activity_home_rlContainer, getSupportFragmentManager(), new NotificationFragment(), false, false);
                break;
            case R.id.layout_nav_drawer_tvAboutUs:

                break;
            case R.id.layout_nav_drawer_tvSettings:
                replaceFragment(R.id.activity_home_rlContainer, getSupportFragmentManager(), new SettingsFragment(), false, false);
                break;
            case R.id.layout_nav_drawer_tvLogout:
                // Logout needs network. The stored email is passed as the task's single parameter.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    callLogoutServiceTask(Preference.getInstance().getEmailId());
                } else {
                    Utils.displayCommonAlertDialog(this, getResources().getString(R.string.alert_network_error));
                }
                break;
        }
    }

    /**
     * New Notification Count Service TASK.
     */
    private void callNotificationCountTask() {
        // Runs at startup and on each drawer open. A request still running makes a new call do
        // nothing, so opening the drawer quickly several times sends one request.
        if (asyncTaskNotificationCount != null && asyncTaskNotificationCount.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskNotificationCount.execute();
        } else if (asyncTaskNotificationCount == null || asyncTaskNotificationCount.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskNotificationCount = new AsyncTaskNotificationCount();
            asyncTaskNotificationCount.execute();
        }
    }

    /**
     * Async Task for Initiating Notification Count.
     */
    private class AsyncTaskNotificationCount extends AsyncTask<Void, Void, Void> {
        /**
         * Fetches the unread notification count in the background and updates the drawer badge on
         * the main thread. The service object is created in doInBackground and read in
         * onPostExecute.
         */
        private GetNotificationCountService getNotificationCountService;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                getNotificationCountService = new GetNotificationCountService(HomeActivity.this);
                getNotificationCountService.executeService(Preference.getInstance().getApiResponseToken());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (!this.isCancelled()) {
                String responseMessage = getNotificationCountService.getResponseMessage();
                // Status 1 with a non-empty message updates the badge. For example, a count of 3
                // shows "3", and 0 or less hides the badge. Status 1 with an empty message leaves
                // the badge as it was.
                if (getNotificationCountService.getResponseStatus() == 1) {
                    if (!TextUtils.isEmpty(responseMessage)) {
                        int totalNotificationCount = getNotificationCountService.totalNotificationCount();
                        if (totalNotificationCount > 0) {
                            tvNotificationsCount.setVisibility(View.VISIBLE);
                            tvNotificationsCount.setText(String.valueOf(totalNotificationCount));
                        } else {
                            tvNotificationsCount.setVisibility(View.GONE);
                        }
                    }
                } else if (getNotificationCountService.getResponseStatus() == 0) {
                    if (!TextUtils.isEmpty(responseMessage)) {
                    }
                }
            }
        }
    }

    /**
     * Async Logout Task.
     */
    private class AsyncTaskLogout extends AsyncTask<String, Void, Void> {
        /**
         * Logs out on the server, then leaves chat and push services, and on success clears local
         * state and restarts this activity. The service object created in the background is read
         * in onPostExecute.
         */
        private LogoutService logoutService;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog goes into the shared field and is shown only when the activity is not
            // finishing. Its window background is made transparent to show the circular progress
            // layout, and it is not cancelable, so the user cannot dismiss it while the request
            // runs.
            progressDialog = new ProgressDialog(HomeActivity.this);
            if (!isFinishing()) {
                progressDialog.show();
                progressDialog.getWindow().setBackgroundDrawableResource(R.color.colorTransparent);
                progressDialog.setContentView(R.layout.circular_progress_bar);
                progressDialog.setCancelable(false);
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                logoutService = new LogoutService(HomeActivity.this);
                // params[0] is the email from onClick, sent together with the stored API token.
                // The chat and push steps that follow run in the same try, so any exception other
                // than NotConnectedException skips the rest of them.
                logoutService.executeService(params[0], Preference.getInstance().getApiResponseToken());

                /* UnSubscribe from the Push Notifications. */
                try {
                    // If the chat logout throws NotConnectedException, the destroy and the push
                    // unsubscribe after it still run. These steps run whatever status the
                    // logout service returned.
                    QBChatService.getInstance().logout();
                } catch (SmackException.NotConnectedException ex) {
                    ex.printStackTrace();
                }
                QBChatService.getInstance().destroy();
                SubscribeService.unSubscribeFromPushes(HomeActivity.this);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the status is checked, so it closes on both success
            // and failure.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            if (!this.isCancelled()) {
                String responseMessage = logoutService.getResponseMessage();
                // On status 1, the login type is read before Preference is cleared. Clearing first
                // would lose the type, and neither the Facebook nor the Google sign-out would run.
                if (logoutService.getResponseStatus() == 1) {
                    if (Preference.getInstance().getApplicationLoginType() == 1) {
                        LoginManager.getInstance().logOut();
                    } else if (Preference.getInstance().getApplicationLoginType() == 2) {
                        googleSignInClient.signOut();
                    }
                    try {
                        /* Clear out all the Notifications. */
                        NotificationManager notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
                        if (notificationManager != null) {
                            notificationManager.cancelAll();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Preference is cleared before the new HomeActivity starts, so its
                    // initializeComponents sees the logged-out state when choosing the first
                    // screen.
                    Preference.getInstance().clearAllPreferenceData();
                    finish();
                    Intent homeActivity = new Intent(HomeActivity.this, HomeActivity.class);
                    startActivity(homeActivity);
                } else if (logoutService.getResponseStatus() == 0) {
                    // On status 0, the server's message is shown if it is not empty. Other status
                    // values show nothing.
                    if (!TextUtils.isEmpty(responseMessage)) {
                        Utils.displayCommonAlertDialog(HomeActivity.this, responseMessage);
                    }
                }
            }
        }
    }

    /**
     * Async Task for adding the subscription details.
     */
    private class AsyncTaskAddSubscription extends AsyncTask<Void, Void, Void> {
        /**
         * Each task keeps a copy of its purchase details from the constructor, so it posts the
         * purchase it was created for even if mPlanName or mProductId change while it runs.
         */
        private AddSubscriptionService addSubscriptionService;
        private String purchaseTokenID;
        private String orderId;
        private String packageName;
        private String productId;
        private long purchaseTime;
        private String planName;
        private boolean autoRenewing;
        private String amount;

        private AsyncTaskAddSubscription(String purchaseTokenID, String orderId, String packageName, String productId, long purchaseTime, String planName, boolean autoRenewing) {
            this.purchaseTokenID = purchaseTokenID;
            this.orderId = orderId;
            this.packageName = packageName;
            this.productId = productId;
            this.purchaseTime = purchaseTime;
            this.planName = planName;
            this.autoRenewing = autoRenewing;
            // The amount follows the product id. monthly gives 5.99, monthly.premium gives 7.99
            // and the one-time id gives 1.99. Any other id leaves amount null, and null is what
            // gets sent.
            if (productId.equalsIgnoreCase("app.com.dateforce.monthly")) {
                amount = "5.99";
            } else if (productId.equalsIgnoreCase("app.com.dateforce.monthly.premium")) {
                amount = "7.99";
            } else if (productId.equalsIgnoreCase("app.com.dateforce.one.time.1.99")) {
                amount = "1.99";
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(HomeActivity.this);
            if (!isFinishing()) {
                progressDialog.show();
                progressDialog.getWindow().setBackgroundDrawableResource(R.color.colorTransparent);
                progressDialog.setContentView(R.layout.circular_progress_bar);
                progressDialog.setCancelable(false);
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                addSubscriptionService = new AddSubscriptionService(HomeActivity.this);
                // "USD" and 30 are fixed literals sent with every product, and the token comes
                // from Preference at the moment the request runs.
                addSubscriptionService.executeService(purchaseTokenID,
                        orderId,
                        packageName,
                        productId,
                        purchaseTime,
                        planName,
                        autoRenewing,
                        "USD",
                        amount,
                        30,
                        Preference.getInstance().getApiResponseToken());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (!this.isCancelled()) {
                String responseMessage = addSubscriptionService.getResponseMessage();
                // On status 1, a SubscriptionFragment on screen is asked to reload the status for
                // the stored user id, and the toast depends on whether the product was the
                // one-time item. Status 0 shows a failure toast, and any other status shows
                // nothing.
                if (addSubscriptionService.getResponseStatus() == 1) {
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.activity_home_rlContainer);
                    if (fragment != null) {
                        if (fragment instanceof SubscriptionFragment) {
                            SubscriptionFragment subscriptionFragment = (SubscriptionFragment) fragment;
                            subscriptionFragment.callGetSubscriptionStatusTask(Preference.getInstance().getUserId(), true);
                        }
                    }
                    if (productId.equalsIgnoreCase("app.com.dateforce.one.time.1.99")) {
                        Toast.makeText(HomeActivity.this, "You can now chat with 5 more matches!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(HomeActivity.this, "Hey!, You are now subscribed to our DatePlus Plan.", Toast.LENGTH_SHORT).show();
                    }
                } else if (addSubscriptionService.getResponseStatus() == 0) {
                    Toast.makeText(HomeActivity.this, "Sorry!, Subscription to our DatePlus Plan failed.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
