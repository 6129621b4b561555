/*
 * Supplies the three fragments of the home pager: profile at position 0, feed at 1 and the VIM
 * users list at 2. What appears at position 1 depends on the flag given to the constructor and on
 * the chat notification model. FragmentStatePagerAdapter asks getItem for a fragment only when it
 * has to create one, so setChatNotificationBundleModel must be called before the pager first
 * builds that page for the model to reach it.
 */
package app.com.dateforce.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.com.dateforce.fragment.HomeFeedFragment;
import app.com.dateforce.fragment.UserProfileFragment;
import app.com.dateforce.fragment.VIMUsersFragment;
import app.com.dateforce.interfaces.HomeFeedPageListener;
import app.com.dateforce.model.ChatNotificationBundleModel;
import app.com.dateforce.utility.WriteLogs;

public class HomeContainerAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = HomeContainerAdapter.class.getSimpleName();
    /**
     * Fixed page count; getItem has one case for each of positions 0 to 2.
     */
    private static final int NUM_OF_ITEMS = 3;
    private ChatNotificationBundleModel chatNotificationBundleModel;
    private boolean isFromChatNotification;
    private HomeFeedPageListener homeFeedPageListener;

    public HomeContainerAdapter(FragmentManager manager, boolean isFromChatNotification) {
        super(manager);
        this.isFromChatNotification = isFromChatNotification;
    }

    public void setHomeFeedPageListener(HomeFeedPageListener homeFeedPageListener) {
        this.homeFeedPageListener = homeFeedPageListener;
    }

    public void setChatNotificationBundleModel(ChatNotificationBundleModel chatNotificationBundleModel) {
        this.chatNotificationBundleModel = chatNotificationBundleModel;
    }

    @Override
    public Fragment getItem(int position) {
        // Stays null for any position outside 0 to 2, which getCount keeps the pager from
        // requesting.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new UserProfileFragment();
                break;
            case 1:
                // Three outcomes: flag false gives a plain HomeFeedFragment; flag true with a
                // model gives a HomeFeedFragment carrying the model; flag true with no model gives
                // a VIMUsersFragment, so the same fragment type then sits at positions 1 and 2.
                if (isFromChatNotification) {
                    if (chatNotificationBundleModel != null) {
                        WriteLogs.E(TAG, "ChatDialogIdReceived _ " + chatNotificationBundleModel.getChatDialogId());
                        fragment = new HomeFeedFragment();
                        Bundle bundle = new Bundle();
                        // Put in the fragment arguments as a Parcelable, so the data is kept when
                        // the framework recreates the fragment.
                        bundle.putParcelable("ChatNotificationBundleData", chatNotificationBundleModel);

                        fragment.setArguments(bundle);
                    } else {
                        fragment = new VIMUsersFragment();
                    }
                } else {
                    fragment = new HomeFeedFragment();
                }
                break;
            case 2:
                fragment = new VIMUsersFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return NUM_OF_ITEMS;
    }
}
