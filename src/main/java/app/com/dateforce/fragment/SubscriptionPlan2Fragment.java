package app.com.dateforce.fragment;

import android.view.View;
import android.widget.TextView;

import app.com.dateforce.R;
import app.com.dateforce.model.SubscriptionPlansModel;

/**
 * Same plan card as the first plan, but bound to the plan2 view ids and layout.
 */
public class SubscriptionPlan2Fragment extends BaseFragmentCommon {

    private SubscriptionPlansModel subscriptionPlansModel;
    private TextView tvSubPlanName, tvExtraMatches, tvSubPlanPrice;


    @Override
    protected void initializeComponent(View view) {

        //To get the plan data from the arguments
        if (getArguments()!=null){
            // The plan must be stored under this key, because setSubPlanUI reads it without a null
            // check.
            subscriptionPlansModel = getArguments().getParcelable("BUNDLE_SUBSCRIPTION_PLAN_DATA");
        }

        tvSubPlanName = view.findViewById(R.id.fragment_sub_plan2_tvPlanName);
        tvExtraMatches = view.findViewById(R.id.fragment_sub_plan2_tvExtraMatches);
        tvSubPlanPrice = view.findViewById(R.id.fragment_sub_plan2_tvPlanPrice);

        //to fill the plan data
        setSubPlanUI(subscriptionPlansModel);
    }

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_subscription_plan2;
    }

    /**
     * @param subscriptionPlansModel - subscription plans model
     */
    private void setSubPlanUI(SubscriptionPlansModel subscriptionPlansModel) {

        // Only a case-insensitive "true" means unlimited. Any other value falls through to the
        // daily limit, which Integer.valueOf rejects unless it is a decimal integer.
        if (subscriptionPlansModel.getUnlimitedMatches().equalsIgnoreCase("true")) {
            //if unlimited matches is true
            tvExtraMatches.setText(getString(R.string.receive_unlimited_matches_a_day));
        } else
            //to show match limit
            tvExtraMatches.setText(String.format(getString(R.string.desc_extra_match), Integer.valueOf(subscriptionPlansModel.getDailyMatchLimit())));

        //set the subscription plan name
        tvSubPlanName.setText(subscriptionPlansModel.getPlanName());

        //set the amount and currency in texview
        tvSubPlanPrice.setText(String.format(getString(R.string.sub_per_month), subscriptionPlansModel.getPlanAmount(), subscriptionPlansModel.getPlanCurrency()));
    }
}
