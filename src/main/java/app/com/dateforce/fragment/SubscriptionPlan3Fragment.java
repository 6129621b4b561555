package app.com.dateforce.fragment;

import android.view.View;
import android.widget.TextView;

import app.com.dateforce.R;
import app.com.dateforce.model.SubscriptionPlansModel;

/**
 * Unlike the other two plan cards, the price here is plain "amount currency" with no per-month
 * text. For example, 9.99 and USD give "9.99 USD".
 */
public class SubscriptionPlan3Fragment extends BaseFragmentCommon {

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

        tvSubPlanName = view.findViewById(R.id.fragment_sub_plan3_tvPlanName);
        tvExtraMatches = view.findViewById(R.id.fragment_sub_plan3_tvExtraMatches);
        tvSubPlanPrice = view.findViewById(R.id.fragment_sub_plan3_tvPlanPrice);

        //to fill the plan data
        setSubPlanUI(subscriptionPlansModel);
    }

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_subscription_plan3;
    }

    /**
     * @param subscriptionPlansModel - subscription plans model
     */
    private void setSubPlanUI(SubscriptionPlansModel subscriptionPlansModel) {

        // Only a case-insensitive "true" shows the unlimited text. Otherwise the daily limit must
        // be a decimal integer string.
        if (subscriptionPlansModel.getUnlimitedMatches().equalsIgnoreCase("true")) {
            //if unlimited matches is true
            tvExtraMatches.setText(getString(R.string.receive_unlimited_matches_a_day));
        } else
            //to show match limit
            tvExtraMatches.setText(String.format(getString(R.string.desc_extra_match), Integer.valueOf(subscriptionPlansModel.getDailyMatchLimit())));

        //set the subscription plan name
        tvSubPlanName.setText(subscriptionPlansModel.getPlanName());

        //set the amount and currency in texview
        tvSubPlanPrice.setText(String.format("%s %s", subscriptionPlansModel.getPlanAmount(), subscriptionPlansModel.getPlanCurrency()));
    }
}
