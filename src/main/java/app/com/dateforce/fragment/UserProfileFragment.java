/*
 * Shows the signed-in user's own profile: it fetches the profile from the server on a background
 * task and fills the header texts, counters, profile picture and a grid of the user's posts. The
 * fetch starts when the components are set up and again whenever a local
 * "BroadcastRefreshUserProfile" broadcast arrives while the fragment is attached.
 * callGetUserProfileInfoTask keeps a single task instance, so a running fetch is never doubled. A
 * successful result is also handed to the HomeContainerFragment that occupies the home container.
 * Tapping a post or the saved-posts row adds a detail or bookmarks fragment into that same
 * container.
 */
package app.com.dateforce.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.com.dateforce.R;
import app.com.dateforce.adapter.UserProfilePostsAdapter;
import app.com.dateforce.customComponent.ScrollableGridView;
import app.com.dateforce.model.UserPostsModel;
import app.com.dateforce.model.UserProfileModel;
import app.com.dateforce.utility.ImageLoader;
import app.com.dateforce.utility.NetworkUtils;
import app.com.dateforce.utility.Preference;
import app.com.dateforce.utility.Utils;
import app.com.dateforce.webservice.GetUserProfileInfoService;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class UserProfileFragment extends BaseFragmentCommon implements UserProfilePostsAdapter.OnItemClickListener, View.OnClickListener {

    private static final String TAG = UserProfileFragment.class.getSimpleName();

    /**
     * Elapsed-realtime timestamp of the last accepted click in onClick, used to drop clicks that
     * come less than a second later.
     */
    private long mLastClickTime = 0;

    private ImageView ivProfilePicture, ivEditHomeContainer;

    private TextView tvUserName, tvLocation, tvVIMs, tvPosts, tvSaved, tvAbout,
            tvKink, tvHeight, tvLookingFor, tvNoPostsFound;

    private UserProfilePostsAdapter userProfilePostsAdapter;

    private ScrollableGridView gvUserPosts;

    /**
     * Backing list shared with userProfilePostsAdapter. It is refilled in place and never
     * reassigned, because the adapter was built with this exact instance and would stop seeing
     * updates if the field pointed to a new list.
     */
    private ArrayList<UserPostsModel> alUserPosts = new ArrayList<>();

    /**
     * The one fetch task this fragment owns; it is reused or replaced by
     * callGetUserProfileInfoTask and cancelled in onDestroy.
     */
    private AsyncTaskGetUserProfileInfo asyncTaskGetUserProfileInfo;

    private CircularProgressView progressViewUserPosts;

    private LinearLayout llSavedPosts;

    /**
     * Last profile returned by the server. It is kept so that the same object can be passed on to
     * HomeContainerFragment.
     */
    private UserProfileModel userProfileModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_user_profile;
    }

    @Override
    protected void initializeComponent(View rootView) {
        ivProfilePicture = (ImageView) rootView.findViewById(R.id.frag_user_profile_ivProfilePicture);
        tvUserName = (TextView) rootView.findViewById(R.id.frag_user_profile_tvUserName);
        tvLocation = (TextView) rootView.findViewById(R.id.frag_user_profile_tvLocation);
        tvVIMs = (TextView) rootView.findViewById(R.id.frag_user_profile_tvVIMs);
        tvPosts = (TextView) rootView.findViewById(R.id.frag_user_profile_tvPosts);
        tvSaved = (TextView) rootView.findViewById(R.id.frag_user_profile_tvSaved);
        tvAbout = (TextView) rootView.findViewById(R.id.frag_user_profile_tvAbout);
        tvHeight = (TextView) rootView.findViewById(R.id.frag_user_profile_tvHeight);
        tvKink = (TextView) rootView.findViewById(R.id.frag_user_profile_tvKink);
        tvLookingFor = (TextView) rootView.findViewById(R.id.frag_user_profile_tvLookingFor);
        gvUserPosts = (ScrollableGridView) rootView.findViewById(R.id.frag_user_profile_gvUserPosts);
        tvNoPostsFound = (TextView) rootView.findViewById(R.id.frag_user_profile_tvNoPostsFound);
        llSavedPosts = (LinearLayout) rootView.findViewById(R.id.frag_user_profile_llSavedPosts);
        progressViewUserPosts = (CircularProgressView) rootView.findViewById(R.id.frag_user_profile_progressViewUserPosts);

        // The adapter must be created before the first fetch is started below, because
        // onPostExecute notifies it.
        userProfilePostsAdapter = new UserProfilePostsAdapter(getActivity(), alUserPosts, this);
        gvUserPosts.setAdapter(userProfilePostsAdapter);

        ivProfilePicture.setOnClickListener(this);

        // Without a connection no task is created and only an alert is shown; the screen stays
        // empty until a refresh broadcast arrives.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            callGetUserProfileInfoTask();
        } else {
            Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
        }

        llSavedPosts.setOnClickListener(this);

        AdView adView = (AdView) rootView.findViewById(R.id.frag_user_profile_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        /*Register receiver*/
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BroadcastRefreshUserProfile");
        // Unregistering first means repeated onResume calls leave exactly one registration, so one
        // broadcast triggers only one reload.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiverUserProfile);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiverUserProfile, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiverUserProfile);
        if (asyncTaskGetUserProfileInfo != null)
            asyncTaskGetUserProfileInfo.cancel(true);
    }

    /**
     * Reloads the profile when another screen signals a change. The isAdded check stops it from
     * touching resources or views once the fragment is detached.
     */
    private BroadcastReceiver receiverUserProfile = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("BroadcastRefreshUserProfile")) {
                if (getActivity() != null && isAdded()) {
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        callGetUserProfileInfoTask();
                    } else {
                        Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
                    }
                }
            }
        }
    };

    private void manageProgressVisibility(boolean isProgressVisible) {
        if (isProgressVisible) {
            progressViewUserPosts.setVisibility(View.VISIBLE);
        } else {
            progressViewUserPosts.setVisibility(View.GONE);
        }
    }

    /**
     * A task that was created but never run is executed. A new task is created only when none
     * exists or the last one has finished. While a task is RUNNING neither branch applies, so the
     * call does nothing and no second request is sent.
     */
    private void callGetUserProfileInfoTask() {
        if (asyncTaskGetUserProfileInfo != null && asyncTaskGetUserProfileInfo.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskGetUserProfileInfo.execute();
        } else if (asyncTaskGetUserProfileInfo == null || asyncTaskGetUserProfileInfo.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskGetUserProfileInfo = new AsyncTaskGetUserProfileInfo();
            asyncTaskGetUserProfileInfo.execute();
        }
    }

    /**
     * Runs the profile web service off the main thread and applies its result to the views on the
     * main thread. Any exception in the service call is only printed, and the views are left as
     * they were.
     */
    private class AsyncTaskGetUserProfileInfo extends AsyncTask<Void, Void, Void> {

        private GetUserProfileInfoService getUserProfileInfoService;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            manageProgressVisibility(true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                getUserProfileInfoService = new GetUserProfileInfoService(getActivity());
                getUserProfileInfoService.executeService(Preference.getInstance().getApiResponseToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The spinner is hidden before the cancel check, so it also goes away for a cancelled
            // task.
            manageProgressVisibility(false);
            if (!isCancelled()) {
                String responseMessage = getUserProfileInfoService.getResponseMessage();
                int responseStatus = getUserProfileInfoService.getResponseStatus();
                // Status 1 means success and status 0 means failure with an optional message. Any
                // other status changes nothing apart from hiding the spinner.
                if (responseStatus == 1) {
                    userProfileModel = getUserProfileInfoService.getUserProfileModel();
                    if (userProfileModel != null) {
                        FragmentManager fragmentManager = getFragmentManager();
                        Fragment fragment = fragmentManager.findFragmentById(R.id.activity_home_rlContainer);
                        // The model is forwarded only when the container currently holds a
                        // HomeContainerFragment that is added.
                        if (fragment != null && fragment.isAdded() && fragment instanceof HomeContainerFragment) {
                            HomeContainerFragment homeContainerFragment = (HomeContainerFragment) fragment;
                            homeContainerFragment.setUserProfileModel(userProfileModel);
                        }
                        ArrayList<UserPostsModel> alUserProfileResponse = userProfileModel.getAlUserPosts();
                        // A null or empty post list switches the grid to the no-posts text instead
                        // of updating the adapter.
                        if (alUserProfileResponse != null && alUserProfileResponse.size() > 0) {
                            gvUserPosts.setVisibility(View.VISIBLE);
                            tvNoPostsFound.setVisibility(View.GONE);
                            alUserPosts.clear();
                            alUserPosts.addAll(alUserProfileResponse);
                            userProfilePostsAdapter.notifyDataSetChanged();
                        } else {
                            gvUserPosts.setVisibility(View.GONE);
                            tvNoPostsFound.setVisibility(View.VISIBLE);
                        }

                        String username = userProfileModel.getUserName();
                        // The username is stored in Preference as well as shown in the header.
                        Preference.getInstance().setUsername(username);
                        tvUserName.setText(username);

                        String country = userProfileModel.getLocationCountry();
                        String state = userProfileModel.getLocationState();
                        // The parts are joined as country, a comma, a space, then state; for
                        // example, country "X" and state "Y" give "X, Y".
                        tvLocation.setText(String.format("%s%s%s%s", country, ",", " ", state));

                        tvVIMs.setText(String.valueOf(userProfileModel.getVimsCount()));
                        tvPosts.setText(String.valueOf(userProfileModel.getPostsCount()));
                        tvSaved.setText(String.valueOf(userProfileModel.getSavedCount()));
                        // When Utils.checkString yields null, a fixed "no description" string is
                        // shown instead.
                        String profileDescription = Utils.checkString(userProfileModel.getProfileDescription());
                        if (profileDescription != null) {
                            tvAbout.setText(profileDescription);
                        } else {
                            tvAbout.setText(getResources().getString(R.string.user_profile_no_description_found));
                        }

                        // Builds feet, a right single quote, inches, then a right double quote;
                        // for example, 5 and 10 give 5’10”.
                        tvHeight.setText(String.format("%s%s%s%s", String.valueOf(userProfileModel.getHeightFeet()), "\u2019", String.valueOf(userProfileModel.getHeightInches()), "\u201d"));
                        tvKink.setText(userProfileModel.getPersonalityType());

                        String lookingFor = Utils.checkString(userProfileModel.getLookingFor());
                        if (lookingFor != null) {
                            // The known values male, female and both are capitalised whatever
                            // their case; for example, "FEMALE" becomes "Female". Any other text
                            // is shown unchanged, and a null result leaves the view untouched.
                            if (lookingFor.equalsIgnoreCase("male")) {
                                lookingFor = "Male";
                            } else if (lookingFor.equalsIgnoreCase("female")) {
                                lookingFor = "Female";
                            } else if (lookingFor.equalsIgnoreCase("both")) {
                                lookingFor = "Both";
                            }
                            tvLookingFor.setText(lookingFor);
                        }

                        /*Load profile pic*/
                        ImageLoader.loadImage(getActivity(), ivProfilePicture, userProfileModel.getProfilePicturePath(), R.drawable.ic_user_placeholder);
                    }
                } else if (responseStatus == 0) {
                    // A failure with an empty message shows no dialog.
                    if (!TextUtils.isEmpty(responseMessage)) {
                        Utils.displayCommonAlertDialog(getActivity(), responseMessage);
                    }
                }
            }
        }
    }

    @Override
    public void onPostClick(int position) {
        FragmentManager fragmentManager = getFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.activity_home_rlContainer);
        UserPostsModel userPostsModel = alUserPosts.get(position);
        String postID = userPostsModel.getPostId();
        if (fragment != null && fragment.isAdded() && fragment instanceof HomeContainerFragment) {
            PostDetailFragment postDetailFragment = new PostDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_POST_DETAIL_ID", postID);
            bundle.putString("FromScreen", UserProfileFragment.class.getSimpleName());
            postDetailFragment.setArguments(bundle);
            addFragment(R.id.activity_home_rlContainer, fragment, postDetailFragment, false, false);
        }
    }

    @Override
    public void onClick(View view) {
        /*Prevent multiple click*/
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        // Only the saved-posts row has a case here, and it opens BookmarkedPostsFragment in the
        // home container.
        switch (view.getId()) {
            case R.id.frag_user_profile_llSavedPosts:
                FragmentManager fragmentManager = getFragmentManager();
                Fragment fragment = fragmentManager.findFragmentById(R.id.activity_home_rlContainer);
                if (fragment != null && fragment.isAdded() && fragment instanceof HomeContainerFragment) {
                    BookmarkedPostsFragment savedPostsFragment = new BookmarkedPostsFragment();
                    addFragment(R.id.activity_home_rlContainer, fragment, savedPostsFragment, false, false);
                }
                break;
        }
    }
}
