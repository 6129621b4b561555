/*
 * Hosts a three-page ViewPager (profile at 0, feed at 1, VIM user list at 2) and keeps one shared
 * header in step with the current page: title, end text, add icon and pencil icon. onCreate reads
 * the arguments that pick the start page and any chat-notification data, and initializeComponent
 * then builds the adapter, applies the start page and styles the header. Every page change
 * restyles the header and stores the page name through Preference. A local broadcast receiver,
 * registered only between onResume and onPause, updates the VIM count used in the header. Header
 * taps open create-post, edit-profile or filter screens over this fragment.
 */
package app.com.dateforce.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import app.com.dateforce.R;
import app.com.dateforce.adapter.HomeContainerAdapter;
import app.com.dateforce.customComponent.RoundCornerIndicator;
import app.com.dateforce.interfaces.HomeFeedPageListener;
import app.com.dateforce.model.ChatNotificationBundleModel;
import app.com.dateforce.model.UserProfileModel;
import app.com.dateforce.utility.Preference;
import app.com.dateforce.utility.Utils;

public class HomeContainerFragment extends BaseFragmentCommon implements HomeFeedPageListener,
        View.OnClickListener {

    private static final String TAG = HomeContainerFragment.class.getSimpleName();
    /**
     * Pager positions that the header logic relies on; onClick checks the adapter's pages at these
     * same indexes, so they must match the adapter's page order.
     */
    private static final int USER_PROFILE = 0;
    private static final int HOME_FEED = 1;
    private static final int VIM_USERS_LIST = 2;
    /**
     * Time of the last accepted header tap, on the elapsedRealtime clock; taps less than 1000 ms
     * later are ignored.
     */
    private long mLastClickTime = 0;

    private ViewPager vwPagerHomeContainer;
    private TextView tvTitle, tvEndText;
    private ImageView ivHeaderAdd, ivHeaderPencil;

    private HomeContainerAdapter homeContainerAdapter;
    /**
     * Set only by the broadcast receiver, so it stays 0 until a broadcast arrives; the receiver
     * does not redraw the header, and the new value shows on the next VIM page selection.
     */
    private int totalVIMCount;
    /**
     * Start page name from the arguments, matched case-insensitively against "HomeFeedPage",
     * "UserProfilePage" and "VIMUsersPage"; null selects the feed.
     */
    private String loadHomeContainerPage = null;
    /**
     * Starts as an empty model, so a pencil tap has a model to pass even if setUserProfileModel
     * was never called.
     */
    private UserProfileModel userProfileModel = new UserProfileModel();
    private ChatNotificationBundleModel chatNotificationBundleModel = null;
    /**
     * True only when the notification bundle is present and its launch flag is set; it decides
     * what the adapter is built with.
     */
    private boolean isFromChatNotification;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These fields are read in onCreate because initializeComponent builds the adapter and
        // picks the start page from them.
        if (getArguments() != null) {
            loadHomeContainerPage = getArguments().getString("LoadHomeContainerPage");

            chatNotificationBundleModel = getArguments().getParcelable("ChatNotificationBundleData");

            if (chatNotificationBundleModel != null) {
                isFromChatNotification = chatNotificationBundleModel.isLaunchHomeFromNewIntent();
            }
        }
    }

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_home_container;
    }

    @Override
    protected void initializeComponent(View view) {
        Utils.manageDrawerIconVisibility(getActivity(), true);
        tvTitle = view.findViewById(R.id.tl_bar_home_tvTitle);
        ivHeaderAdd = view.findViewById(R.id.tl_bar_home_ivAdd);
        ivHeaderPencil = view.findViewById(R.id.tl_bar_home_ivPencil);
        tvEndText = view.findViewById(R.id.tl_bar_home_tvEndText);

        RoundCornerIndicator roundCornerIndicator = view.findViewById(R.id
                .frag_home_cont_roundCornerIndicator);

        vwPagerHomeContainer = view.findViewById(R.id.frag_home_cont_vwPagerHomeContainer);

        vwPagerHomeContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int
                    positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Utils.hideSoftInputKeyBoard(getActivity());

                // Each branch sets the whole header for its page, so the icons stay right
                // whichever page was shown before.
                if (position == USER_PROFILE) {
                    tvTitle.setText(getResources().getString(R.string.user_profile_title));
                    tvEndText.setVisibility(View.GONE);
                    ivHeaderAdd.setVisibility(View.GONE);
                    ivHeaderPencil.setVisibility(View.VISIBLE);
                    ivHeaderPencil.setImageResource(R.drawable.ic_user_profile_pencil);
                    Preference.getInstance().setCurrentHomeContainerPage("UserProfilePage");
                } else if (position == HOME_FEED) {
                    tvTitle.setText(getResources().getString(R.string.home_title));
                    tvEndText.setVisibility(View.GONE);
                    ivHeaderAdd.setVisibility(View.VISIBLE);
                    ivHeaderPencil.setVisibility(View.GONE);
                    Preference.getInstance().setCurrentHomeContainerPage("HomeFeedPage");
                } else if (position == VIM_USERS_LIST) {
                    tvTitle.setText(getResources().getString(R.string.vims_title));
                    tvEndText.setVisibility(View.VISIBLE);
                    // A count of 1 shows "1 VIM" and 3 shows "3 VIMs"; a count of 0 or less leaves
                    // the end text as it was.
                    if (totalVIMCount > 0) {
                        if (totalVIMCount <= 1) {
                            tvEndText.setText(String.valueOf(totalVIMCount + " VIM"));
                        } else {
                            tvEndText.setText(String.valueOf(totalVIMCount + " VIMs"));
                        }
                    }
                    ivHeaderAdd.setVisibility(View.GONE);
                    ivHeaderPencil.setVisibility(View.GONE);
                    Preference.getInstance().setCurrentHomeContainerPage("VIMUsersPage");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The notification flag is given to the adapter when it is built; the notification data
        // itself is handed over separately below.
        homeContainerAdapter = new HomeContainerAdapter(getFragmentManager()
                , isFromChatNotification);

        homeContainerAdapter.setHomeFeedPageListener(this);
        vwPagerHomeContainer.setAdapter(homeContainerAdapter);
        roundCornerIndicator.setViewPager(vwPagerHomeContainer);

        if (isFromChatNotification) {
            homeContainerAdapter.setChatNotificationBundleModel(chatNotificationBundleModel);
        }

        // In the notification case the feed header is applied and loadHomeContainerPage, which may
        // be null, is stored. The block below still runs afterwards: a known page name overrides
        // this choice, and a null name applies the feed again.
        if (chatNotificationBundleModel != null && isFromChatNotification) {
            tvTitle.setText(getResources().getString(R.string.home_title));
            tvEndText.setVisibility(View.GONE);
            ivHeaderAdd.setVisibility(View.VISIBLE);
            ivHeaderPencil.setVisibility(View.GONE);
            vwPagerHomeContainer.setCurrentItem(HOME_FEED);
            Preference.getInstance().setCurrentHomeContainerPage(loadHomeContainerPage);

        }


        if (loadHomeContainerPage != null) {
            if (loadHomeContainerPage.equalsIgnoreCase("HomeFeedPage")) {
                tvTitle.setText(getResources().getString(R.string.home_title));
                tvEndText.setVisibility(View.GONE);
                ivHeaderAdd.setVisibility(View.VISIBLE);
                ivHeaderPencil.setVisibility(View.GONE);
                vwPagerHomeContainer.setCurrentItem(HOME_FEED);
                Preference.getInstance().setCurrentHomeContainerPage(loadHomeContainerPage);
            } else if (loadHomeContainerPage.equalsIgnoreCase("UserProfilePage")) {
                tvTitle.setText(getResources().getString(R.string.user_profile_title));
                tvEndText.setVisibility(View.GONE);
                ivHeaderAdd.setVisibility(View.GONE);
                ivHeaderPencil.setVisibility(View.VISIBLE);
                ivHeaderPencil.setImageResource(R.drawable.ic_user_profile_pencil);
                vwPagerHomeContainer.setCurrentItem(USER_PROFILE);
                Preference.getInstance().setCurrentHomeContainerPage(loadHomeContainerPage);
            } else if (loadHomeContainerPage.equalsIgnoreCase("VIMUsersPage")) {
                tvTitle.setText(getResources().getString(R.string.vims_title));
                tvEndText.setVisibility(View.VISIBLE);
                // Shows the bare number here, for example "0" when no broadcast has arrived yet in
                // this instance, not the "N VIMs" form used when the page is selected.
                tvEndText.setText(String.valueOf(totalVIMCount));
                ivHeaderAdd.setVisibility(View.GONE);
                ivHeaderPencil.setVisibility(View.GONE);
                vwPagerHomeContainer.setCurrentItem(VIM_USERS_LIST);
                Preference.getInstance().setCurrentHomeContainerPage(loadHomeContainerPage);
            }
        } else {
            tvTitle.setText(getResources().getString(R.string.home_title));
            ivHeaderAdd.setVisibility(View.VISIBLE);
            ivHeaderPencil.setVisibility(View.GONE);
            vwPagerHomeContainer.setCurrentItem(HOME_FEED);
            Preference.getInstance().setCurrentHomeContainerPage("HomeFeedPage");
        }

        ivHeaderAdd.setOnClickListener(this);
        ivHeaderPencil.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and removed in onPause, so the VIM count only changes while this
        // fragment is resumed.
        IntentFilter setHeaderVIMFilter = new IntentFilter();
        setHeaderVIMFilter.addAction("BroadcastSetHeaderVIMCount");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiverHomeContainer,
                setHeaderVIMFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiverHomeContainer);
    }

    /**
     * When the page actually changes, the page listener restyles the header for the VIM list.
     */
    public void moveToVIMUsersList() {
        vwPagerHomeContainer.setCurrentItem(VIM_USERS_LIST);
    }

    /**
     * Receives the total VIM count shown in the header of the VIMs page
     */
    private BroadcastReceiver receiverHomeContainer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equalsIgnoreCase("BroadcastSetHeaderVIMCount")) {

                // Broadcasts that arrive while the fragment is detached are dropped.
                if (getActivity() != null && isAdded()) {

                    if (intent.getExtras() != null) {
                        // The count is read under the key "IsLoadHomeContainerToChat"; when that
                        // key is missing, getInt returns 0.
                        totalVIMCount = intent.getExtras().getInt("IsLoadHomeContainerToChat");
                    }
                }
            }
        }
    };

    /**
     * The model set here is the one put into the bundle for EditProfileFragment on a pencil tap.
     */
    public void setUserProfileModel(UserProfileModel userProfileModel) {
        this.userProfileModel = userProfileModel;
    }

    @Override
    public void onHomeFeedClick(String value) {

    }

    /**
     * Replaces the contents of activity_home_rlContainer with a new SubscriptionFragment, using
     * this fragment's own fragment manager.
     */
    public void launchSubscribeFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        replaceFragment(R.id.activity_home_rlContainer, fragmentManager, new SubscriptionFragment(), false, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // When this fragment is shown again, the drawer icon comes back; screens added over it,
        // such as the image viewer, hide that icon.
        if (!hidden) {
            Utils.manageDrawerIconVisibility(getActivity(), true);
        }
    }


    @Override
    public void onClick(View view) {

        // For example, taps at 5000 ms and 5600 ms: the second is ignored because 600 is less than
        // 1000. A ignored tap does not reset the timer.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (view.getId()) {
            case R.id.tl_bar_home_ivAdd:

                // The create-post screen is added over this fragment only when the adapter's feed
                // position yields a HomeFeedFragment.
                if (homeContainerAdapter.getItem(HOME_FEED) instanceof HomeFeedFragment) {
                    addFragment(R.id.activity_home_rlContainer, HomeContainerFragment.this,
                            new CreatePostFragment(), false, false);
                }
                break;
            case R.id.tl_bar_home_ivPencil:
                // The branch is chosen from the adapter's page types, not from the current page.
                // Whenever position 0 yields a UserProfileFragment, the edit screen opens; the
                // filters screen opens only otherwise.
                if (homeContainerAdapter.getItem(USER_PROFILE) instanceof UserProfileFragment) {

                    Bundle bundle = new Bundle();
                    bundle.putParcelable("UserProfileModel", userProfileModel);
                    EditProfileFragment editProfileFragment = new EditProfileFragment();
                    editProfileFragment.setArguments(bundle);
                    addFragment(R.id.activity_home_rlContainer, HomeContainerFragment.this,
                            editProfileFragment, false, false);

                } else if (homeContainerAdapter.getItem(VIM_USERS_LIST) instanceof
                        VIMUsersFragment) {
                    addFragment(R.id.activity_home_rlContainer, HomeContainerFragment.this,
                            new FiltersFragment(), false, false);
                }
                break;
        }
    }

}
