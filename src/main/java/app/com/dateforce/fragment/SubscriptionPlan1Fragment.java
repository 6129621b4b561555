package app.com.dateforce.fragment;

import android.view.View;
import android.widget.TextView;

import app.com.dateforce.R;
import app.com.dateforce.model.SubscriptionPlansModel;

/**
 * Shows one plan card from the plan passed in the arguments, using the plan1 view ids and layout.
 */
public class SubscriptionPlan1Fragment extends BaseFragmentCommon {

    private SubscriptionPlansModel subscriptionPlansModel;
    private TextView tvSubPlanName, tvExtraMatches, tvSubPlanPrice;


    @Override
    protected void initializeComponent(View view) {

        //To get the plan data from the arguments
        if (getArguments()!=null){
            // Callers must store the plan under this key, because setSubPlanUI reads it without a
            // null check.
            subscriptionPlansModel = getArguments().getParcelable("BUNDLE_SUBSCRIPTION_PLAN_DATA");
        }

        tvSubPlanName = view.findViewById(R.id.fragment_sub_plan1_tvPlanName);
        tvExtraMatches = view.findViewById(R.id.fragment_sub_plan1_tvExtraMatches);
        tvSubPlanPrice = view.findViewById(R.id.fragment_sub_plan1_tvPlanPrice);

        //to fill the plan data
        setSubPlanUI(subscriptionPlansModel);
    }

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_subscription_plan1;
    }

    /**
     *
     * @param subscriptionPlansModel - subscription plans model
     */
    private void setSubPlanUI(SubscriptionPlansModel subscriptionPlansModel) {

        // Any casing of "true" counts as unlimited. Every other value, including "1", shows the
        // daily limit, which must then parse as a decimal integer or Integer.valueOf throws.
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
