package app.com.dateforce.dialog;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import app.com.dateforce.R;
import app.com.dateforce.interfaces.DatePlusSubscriptionListener;

/**
 * Offers the Date+ subscription to a user who has none. Yes and No thanks are forwarded to the
 * listener (onYes / onDismiss); the dialog does not dismiss itself.
 */
public class DatePlusSubscriptionDialog extends DialogFragment implements View.OnClickListener {

    private long mLastClickTime = 0;

    private DatePlusSubscriptionListener datePlusSubscriptionListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.StyleAlertDialogCommon);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_date_plus_subscription, container, false);
        initializeDialogComponents(rootView);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));    // setting dialog background transparent.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);    // disable default dim effect.
        return rootView;
    }

    private void initializeDialogComponents(View view) {
        /* Initialize dialog components. */
        TextView tvNoThanks = view.findViewById(R.id.dlg_date_plus_subscription_tvNoThanks);
        TextView tvYes = view.findViewById(R.id.dlg_date_plus_subscription_tvYes);

        /* Adding click listeners to dialog components. */
        tvNoThanks.setOnClickListener(this);
        tvYes.setOnClickListener(this);
    }

    /**
     * Must be set before the dialog takes clicks.
     */
    public void setDatePlusSubscriptionListener(DatePlusSubscriptionListener listener) {
        this.datePlusSubscriptionListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Taps within 1000 ms of the last accepted tap are ignored.
        if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (view.getId()) {
            case R.id.dlg_date_plus_subscription_tvNoThanks:
                datePlusSubscriptionListener.onDismiss();
                break;
            case R.id.dlg_date_plus_subscription_tvYes:
                datePlusSubscriptionListener.onYes();
                break;
        }
    }
}
