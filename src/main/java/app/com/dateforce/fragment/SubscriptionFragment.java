/*
 * Loads the current user's subscription status and plans, shows them as three swipeable plan
 * pages, and keeps the single subscribe button matched to the page on view. initializeComponent
 * starts AsyncTaskGetSubscriptionStatus, whose onPostExecute stores subscribedPlanId,
 * specialMatchSearchAvailable and alSubscriptionPlans and then builds the pager. The page listener
 * and onClick both read that shared state. The listener sets the button's text, background and
 * clickability. onClick picks the plan by page index and either asks for confirmation in a dialog
 * or hands the plan to HomeActivity.initiateSubscription. Outside callers can rerun the fetch
 * through callGetSubscriptionStatusTask or set the button directly through
 * setSubscriptionStatusUI.
 */
package app.com.dateforce.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.com.dateforce.R;
import app.com.dateforce.activity.HomeActivity;
import app.com.dateforce.adapter.SubscriptionViewPagerAdapter;
import app.com.dateforce.model.SubscriptionPlansModel;
import app.com.dateforce.utility.NetworkUtils;
import app.com.dateforce.utility.Preference;
import app.com.dateforce.utility.Utils;
import app.com.dateforce.webservice.GetSubscriptionStatusService;

import com.android.billingclient.api.BillingClient;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class SubscriptionFragment extends BaseFragmentCommon implements View.OnClickListener {

    private TextView tvDailyMatchLimit, tvMsgExchangeLimit, tvPlanDescription;
    private LinearLayout llSubscriptionPlan, llSubscribedDetail;
    private TextView tvSubscribe;
    private LinearLayout llSubscribe;
    /**
     * Kept so a repeat fetch can reuse a pending task or replace a finished one.
     */
    private AsyncTaskGetSubscriptionStatus asyncTaskGetSubscriptionStatus;
    private ViewPager vpSubscriptionPlan;
    private TabLayout tlSubscriptionPlanIndicator;
    private ProgressDialog progressDialog;
    private BillingClient mBillingClient;

    /**
     * Filled only by a successful status response; onClick indexes entries 0 to 2, so at least
     * three plans are expected once loaded.
     */
    private ArrayList<SubscriptionPlansModel> alSubscriptionPlans;
    private boolean isBillingServiceConnected = false;
    /**
     * planName and productId hold the plan chosen in onClick; the confirmation dialog's "Yes"
     * button passes these on.
     */
    private String planName = "", productId;
    /**
     * Product ID of the active subscription from the last response. It is empty until then and is
     * compared against the plan IDs for pages 0 and 1.
     */
    private String subscribedPlanId = "";
    private boolean isSubscribed;
    /**
     * Last selected page, reapplied by setupViewPager so a rebuilt pager opens on the same plan.
     */
    private int currentViewPagerPos = 0;
    private Boolean isFromHomeActivity = false;
    /**
     * Count from the server for the page-2 purchase; a value of 1 or more marks it as already
     * bought.
     */
    private int specialMatchSearchAvailable = 0;

    /**
     * Product ID of the plan on page 0.
     */
    private static final String PRODUCT_ID = "app.com.dateforce.monthly";

    public SubscriptionFragment() {

    }

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_subscription;
    }

    @Override
    protected void initializeComponent(View view) {

        Utils.manageDrawerIconVisibility(getActivity(), true);

        TextView tvTitle = view.findViewById(R.id.tl_bar_home_tvTitle);
        tvTitle.setText(getResources().getString(R.string.subscription_title));

        ImageView ivAdd = view.findViewById(R.id.tl_bar_home_ivAdd);

        tvDailyMatchLimit = view.findViewById(R.id.frag_subscription_tvDailyMatchLimit);
        tvMsgExchangeLimit = view.findViewById(R.id.frag_subscription_tvMsgExchangeLimit);
        tvPlanDescription = view.findViewById(R.id.frag_subscription_tvPlanDescription);

        ivAdd.setVisibility(View.GONE);

        tvSubscribe = view.findViewById(R.id.frag_edit_post_tvSubscribe);
        llSubscriptionPlan = view.findViewById(R.id.frag_subscription_llSubscriptionPlan);
        llSubscribedDetail = view.findViewById(R.id.frag_subscription_llSubscribedDetail);
        llSubscribe = view.findViewById(R.id.frag_subscription_llSubscribe);

        vpSubscriptionPlan = view.findViewById(R.id.frag_subscription_vpSubscriptionPlan);
        tlSubscriptionPlanIndicator = view.findViewById(R.id.frag_subscription_tlSubscriptionPlanIndicator);

        tvSubscribe.setOnClickListener(this);

        // The user ID comes from stored preferences; false marks this call as not coming from
        // HomeActivity.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            callGetSubscriptionStatusTask(Preference.getInstance().getUserId(), false);
        } else {
            Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
        }

        vpSubscriptionPlan.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                Log.e(TAG, "onPageScrolled: " + i);
            }

            @Override
            public void onPageSelected(int i) {
                // Stored so setupViewPager can restore this page after a refresh.
                currentViewPagerPos = i;

                // Pages 0 and 1 show the disabled "subscribed" look only when the active product
                // ID matches that page's plan. Otherwise they fall through to the last branch and
                // offer a clickable "subscribe". Page 2 is a one-off purchase judged by
                // specialMatchSearchAvailable: 0 gives a clickable "purchase" button, and 2 gives
                // a disabled "purchased" one.
                if (i == 0 && subscribedPlanId.equals(PRODUCT_ID)) {
                    tvSubscribe.setText(getResources().getString(R.string.subscription_subscribed));
                    llSubscribe.setBackground(getResources().getDrawable(R.drawable.drawable_sub_active));
                    tvSubscribe.setClickable(false);
                } else if (i == 1 && subscribedPlanId.equals("app.com.dateforce.monthly.premium")) {
                    tvSubscribe.setText(getResources().getString(R.string.subscription_subscribed));
                    llSubscribe.setBackground(getResources().getDrawable(R.drawable.drawable_sub_active));
                    tvSubscribe.setClickable(false);
                }else if (i == 2) {
                    if (specialMatchSearchAvailable < 1) {
                        tvSubscribe.setText(getResources().getString(R.string.subscription_purchase));
                        llSubscribe.setBackground(getResources().getDrawable(R.drawable.drawable_sub_in_active));
                        tvSubscribe.setClickable(true);
                    } else {
                        tvSubscribe.setText(getResources().getString(R.string.subscription_purchased));
                        llSubscribe.setBackground(getResources().getDrawable(R.drawable.drawable_sub_active));
                        tvSubscribe.setClickable(false);
                    }
                } else {
                    tvSubscribe.setText(getResources().getString(R.string.subscription_subscribe));
                    llSubscribe.setBackground(getResources().getDrawable(R.drawable.drawable_sub_in_active));
                    tvSubscribe.setClickable(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void setupViewPager(ArrayList<SubscriptionPlansModel> alSubscriptionPlans) {

        // The three page fragments are fixed in this order, and the adapter gets the plan list
        // alongside them. These page positions are what onClick and the page listener use as plan
        // indexes.
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new SubscriptionPlan1Fragment());
        fragmentList.add(new SubscriptionPlan2Fragment());
        fragmentList.add(new SubscriptionPlan3Fragment());
        SubscriptionViewPagerAdapter subscriptionViewPagerAdapter =
                new SubscriptionViewPagerAdapter(getChildFragmentManager(), fragmentList, alSubscriptionPlans);
        vpSubscriptionPlan.setAdapter(subscriptionViewPagerAdapter);
        // Ties the indicator dots to the pager's pages.
        tlSubscriptionPlanIndicator.setupWithViewPager(vpSubscriptionPlan);
        vpSubscriptionPlan.setCurrentItem(currentViewPagerPos);
    }

    public void callGetSubscriptionStatusTask(String userId, Boolean fromHomeActivity) {

        // Stored before the task check, so it changes even when no new fetch starts.
        isFromHomeActivity = fromHomeActivity;

        // An AsyncTask instance runs once. A pending task is started as is, and a finished or
        // absent one is replaced by a new task for the given user. A running task is left alone.
        // In the pending case the task keeps the user ID it was built with.
        if (asyncTaskGetSubscriptionStatus != null && asyncTaskGetSubscriptionStatus.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskGetSubscriptionStatus.execute();
        } else {
            if (asyncTaskGetSubscriptionStatus == null || asyncTaskGetSubscriptionStatus.getStatus() == AsyncTask.Status.FINISHED) {
                asyncTaskGetSubscriptionStatus = new AsyncTaskGetSubscriptionStatus(userId);
                asyncTaskGetSubscriptionStatus.execute();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class AsyncTaskGetSubscriptionStatus extends AsyncTask<Void, Void, Void> {

        private GetSubscriptionStatusService getSubscriptionStatusService;
        private String userId;

        private AsyncTaskGetSubscriptionStatus(String userId) {
            this.userId = userId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shown only while the activity is not finishing; the transparent background and
            // circular layout are applied after show().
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

            // Exceptions are printed and swallowed, leaving the service's stored status for
            // onPostExecute to read.
            try {
                getSubscriptionStatusService = new GetSubscriptionStatusService(getActivity());
                getSubscriptionStatusService.executeService(userId, Preference.getInstance().getApiResponseToken());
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
                String responseMessage = getSubscriptionStatusService.getResponseMessage();
                // Status 1 is success and 0 a failure with a message; other values leave the
                // screen as it is.
                if (getSubscriptionStatusService.getResponseStatus() == 1) {
                    isSubscribed = getSubscriptionStatusService.isSubscribed();
                    specialMatchSearchAvailable = getSubscriptionStatusService.getSpecialMatchSearchAvailable();
                    Preference.getInstance().setSubscribed(isSubscribed);
                    alSubscriptionPlans = getSubscriptionStatusService.getAlSubscriptionPlans();
                    // Only a non-empty plan list updates subscribedPlanId and builds the pager; an
                    // empty one leaves the screen without plan pages.
                    if (alSubscriptionPlans != null && alSubscriptionPlans.size() > 0) {
                        SubscriptionPlansModel subscriptionPlansModel = alSubscriptionPlans.get(0);
                        planName = subscriptionPlansModel.getPlanName();
                        subscriptionPlansModel.getDailyMatchLimit();
                        subscriptionPlansModel.getMessageExchangeLimit();

                        subscribedPlanId = getSubscriptionStatusService.getProductId();
                        setupViewPager(alSubscriptionPlans);

                        // Sets the subscribed look for the page-0 plan directly, because the page
                        // listener does not fire for the first page when the pager already starts
                        // there.
                        if (isSubscribed && subscribedPlanId.equalsIgnoreCase(PRODUCT_ID)) {
                            tvSubscribe.setText(getResources().getString(R.string.subscription_subscribed));
                            llSubscribe.setBackground(getResources().getDrawable(R.drawable.drawable_sub_active));
                            tvSubscribe.setClickable(false);
                        }
                    }
                } else if (getSubscriptionStatusService.getResponseStatus() == 0) {
                    if (!TextUtils.isEmpty(responseMessage)) {
                        Utils.displayCommonAlertDialog(getActivity(), responseMessage);
                    }
                }
            }
        }
    }

    /**
     * Sets the button without looking at the page on view: true gives the disabled "subscribed"
     * look, false the clickable "subscribe" look.
     */
    public void setSubscriptionStatusUI(boolean isSubscribed) {
        if (isSubscribed) {
            tvSubscribe.setText(getResources().getString(R.string.subscription_subscribed));
            llSubscribe.setBackground(getResources().getDrawable(R.drawable.drawable_sub_active));
            tvSubscribe.setClickable(false);
        } else {
            tvSubscribe.setText(getResources().getString(R.string.subscription_subscribe));
            llSubscribe.setBackground(getResources().getDrawable(R.drawable.drawable_sub_in_active));
            tvSubscribe.setClickable(true);
        }
    }

    @Override
    public void onClick(View view) {

        int viewId = view.getId();

        switch (viewId) {
            case R.id.frag_edit_post_tvSubscribe:

                // The page index doubles as the index into alSubscriptionPlans; 0, 1 and 2 are the
                // only pages setupViewPager creates.
                int currentItemPos = vpSubscriptionPlan.getCurrentItem();

                switch (currentItemPos) {
                    case 0:
                        planName = alSubscriptionPlans.get(0).getPlanName();
                        productId = alSubscriptionPlans.get(0).getProductId();
                        break;
                    case 1:
                        planName = alSubscriptionPlans.get(1).getPlanName();
                        productId = alSubscriptionPlans.get(1).getProductId();
                        break;
                    case 2:
                        planName = alSubscriptionPlans.get(2).getPlanName();
                        productId = alSubscriptionPlans.get(2).getProductId();
                        break;
                }

                // With any active subscription, pages 0 and 1 ask for confirmation first, while
                // page 2, the one-off purchase, goes straight to HomeActivity. For example, a
                // subscriber to the page-1 plan who taps on page 0 sees the dialog, but on page 2
                // the purchase starts at once.
                if (!(subscribedPlanId == null || subscribedPlanId.isEmpty()) && currentItemPos != 2) {
                    showAlreadySubPlanActivatedDialog(subscribedPlanId);
                } else {
                    ((HomeActivity) getActivity()).initiateSubscription(planName, productId);
                }
                break;
        }
    }

    /**
     * Takes the active product ID only to name the current plan in the message; an unrecognised ID
     * leaves that name empty.
     */
    private void showAlreadySubPlanActivatedDialog(String subscribedPlanId) {

        String planName = "";

        if (subscribedPlanId.equalsIgnoreCase("app.com.dateforce.monthly")) {
            planName = getActivity().getString(R.string.subscription_dateforce_plus);
        } else if (subscribedPlanId.equalsIgnoreCase("app.com.dateforce.monthly.premium")) {
            planName = getActivity().getString(R.string.dateforce_premium);
        }

        // The null and destroyed checks keep the dialog from being built for an activity that is
        // gone.
        if (null != getActivity()) {

            if (!getActivity().isDestroyed()) {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), R.style.StyleAlertDialog);
                alertDialog.setTitle(getActivity().getResources().getString(R.string.app_name));
                alertDialog.setIcon(R.mipmap.ic_launcher_round);
                alertDialog.setCancelable(true);
                alertDialog.setMessage(String.format(getString(R.string.msg_plan_already_subscribed), planName));
                // "Yes" continues with the fields set by onClick, the plan being switched to, not
                // the local planName holding the current plan's display name.
                alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ((HomeActivity) getActivity()).initiateSubscription(SubscriptionFragment.this.planName, productId);
                    }
                });
                alertDialog.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        }
    }
}
