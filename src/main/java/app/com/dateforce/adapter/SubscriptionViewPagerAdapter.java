/*
 * Supplies subscription plan fragments to a ViewPager, pairing fragment i with plan i. getItem
 * attaches plan i as the fragment's arguments under "BUNDLE_SUBSCRIPTION_PLAN_DATA" and then
 * returns the prebuilt fragment. The page count follows the fragment list, so the plan list needs
 * at least as many entries.
 */
package app.com.dateforce.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.com.dateforce.model.SubscriptionPlansModel;

import java.util.ArrayList;

public class SubscriptionViewPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> subPlanFragments;
    private ArrayList<SubscriptionPlansModel> alSubscriptionPlans;

    public SubscriptionViewPagerAdapter(@NonNull FragmentManager fragmentManager, ArrayList<Fragment> subPlanFragments, ArrayList<SubscriptionPlansModel> alSubscriptionPlans) {
        super(fragmentManager);
        this.subPlanFragments = subPlanFragments;
        this.alSubscriptionPlans = alSubscriptionPlans;
    }

    @Override
    public int getCount() {
        return subPlanFragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        // The plan is read by index from the parallel list, so the two lists have to stay in the
        // same order.
        bundle.putParcelable("BUNDLE_SUBSCRIPTION_PLAN_DATA", alSubscriptionPlans.get(position));
        Fragment fragment = subPlanFragments.get(position);
        fragment.setArguments(bundle);
        return fragment;
    }
}
