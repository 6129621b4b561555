/*
 * Shows a dialog that asks for one sign-up field a social login did not supply: either a user name
 * or an email address. onCreate reads the field type and the provider code from the arguments.
 * initializeDialogComponents uses them to fill the title, message and hint. On submit, onClick
 * checks the typed text with isCredentialsValid and passes it, with both codes, to the registered
 * listener. Close and submit taps both go to that listener, so it must be set before the dialog is
 * shown, and the dialog never dismisses itself.
 */
package app.com.dateforce.dialog;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.com.dateforce.R;
import app.com.dateforce.interfaces.MissingSignUpInfoClickListener;
import app.com.dateforce.utility.Utils;

public class MissingSignUpInfoDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = MissingSignUpInfoDialog.class.getSimpleName();

    private static final String FACEBOOK_ACCOUNT = "facebook account", GOOGLE_ACCOUNT = "google account";
    /**
     * Both codes stay 0 when there are no arguments or a key is absent. With 0, no title, message
     * or hint is set, and isCredentialsValid accepts any text.
     */
    private int socialMediaCallType = 0, missingInfoType = 0;
    /**
     * Time of the last accepted tap, from elapsedRealtime. onClick uses it to drop taps that come
     * less than one second later.
     */
    private long mLastClickTime = 0;

    /**
     * Stays null when the provider code is anything other than 1 or 2.
     */
    private String account;

    private LinearLayout llParentCont;
    private EditText etMissingInfo;

    private MissingSignUpInfoClickListener missingSignUpInfoClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is applied here, before the dialog is created, because setStyle has no effect
        // on a dialog that already exists.
        setStyle(STYLE_NORMAL, R.style.StyleAlertDialogCommon);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            // Both values are read by key from the argument bundle that was set before the dialog
            // was shown.
            missingInfoType = bundle.getInt("MissingInfoType");
            socialMediaCallType = bundle.getInt("SocialMediaCallType");

            // 1 = Facebook, 2 = Google
            if (socialMediaCallType == 1)
                account = FACEBOOK_ACCOUNT;
            else if (socialMediaCallType == 2)
                account = GOOGLE_ACCOUNT;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_missing_signup_info, container, false);
        initializeDialogComponents(rootView);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));    // setting dialog background transparent.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);    // disable default dim effect.
        return rootView;
    }

    /**
     * Looks up the views and fills the texts for the current field type. The EditText and the
     * parent layout are kept as fields because onClick reads the text and the snackbars anchor to
     * the layout later.
     */
    private void initializeDialogComponents(View view) {
        /* Initialize dialog components. */
        TextView tvTitle = view.findViewById(R.id.dlg_missing_signup_info_tvTitle);
        TextView tvMessage = view.findViewById(R.id.dlg_missing_signup_info_tvMessage);
        TextView tvSubmit = view.findViewById(R.id.dlg_missing_signup_info_tvSubmit);
        ImageView ivClose = view.findViewById(R.id.dlg_missing_signup_info_ivClose);
        etMissingInfo = view.findViewById(R.id.dlg_missing_signup_info_etMissingInfo);
        llParentCont = view.findViewById(R.id.dlg_missing_signup_info_llParentCont);

        // 1 = user name missing, 2 = email address missing
        if (missingInfoType == 1) {
            tvTitle.setText(getResources().getString(R.string.dlg_provide_signup_info_title_username));
            // String.format puts the provider label held in account into the message string
            // resource.
            tvMessage.setText(String.format(getResources().getString(R.string.dlg_provide_signup_info_provide_username), account));
            etMissingInfo.setHint(getResources().getString(R.string.dlg_provide_signup_info_title_username));
        } else if (missingInfoType == 2) {
            tvTitle.setText(getResources().getString(R.string.dlg_provide_signup_info_title_email_address));
            tvMessage.setText(String.format(getResources().getString(R.string.dlg_provide_signup_info_email_address_missing), account));
            etMissingInfo.setHint(getResources().getString(R.string.dlg_provide_signup_info_title_email_address));
        }

        /* Adding click listeners to dialog components. */
        ivClose.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    /**
     * Runs the checks in order and stops at the first failure, which shows a snackbar anchored to
     * llParentCont and returns false. For example, "ab cd" fails on the space before length is
     * checked, and "abc" passes the first two checks but fails the range. Field types other than 1
     * or 2 return true without any check.
     */
    private boolean isCredentialsValid(String missingInfoText) {
        if (missingInfoType == 1) {
            // Length is taken before the emptiness check, so the argument must be non-null.
            // onClick passes the EditText text as a String.
            int userNameLength = missingInfoText.length();
            if (TextUtils.isEmpty(missingInfoText)) {
                Utils.showSnackBar(getActivity(), llParentCont,
                        getResources().getString(R.string.alert_enter_username),
                        getResources().getString(R.string.alert_enter_username),
                        getResources().getString(R.string.app_name), null);
                return false;
            } else if (missingInfoText.contains(" ")) {
                Utils.showSnackBar(getActivity(), llParentCont,
                        getResources().getString(R.string.alert_enter_space_not_allowed_in_username),
                        getResources().getString(R.string.alert_enter_space_not_allowed_in_username),
                        getResources().getString(R.string.app_name), null);
                return false;
            } else if (!(userNameLength >= 4
                    && userNameLength <= 15)) {
                Utils.showSnackBar(getActivity(), llParentCont,
                        getResources().getString(R.string.alert_user_name_should_be_in_range),
                        getResources().getString(R.string.alert_user_name_should_be_in_range),
                        getResources().getString(R.string.app_name), null);
                return false;
            }
            return true;
        } else if (missingInfoType == 2) {
            if (TextUtils.isEmpty(missingInfoText)) {
                Utils.showSnackBar(getActivity(), llParentCont,
                        getResources().getString(R.string.alert_enter_email_address),
                        getResources().getString(R.string.alert_enter_email_address),
                        getResources().getString(R.string.app_name), null);
                return false;
            } else if (!Utils.isValidEmailId(missingInfoText)) {
                Utils.showSnackBar(getActivity(), llParentCont,
                        getResources().getString(R.string.alert_enter_valid_email_address),
                        getResources().getString(R.string.alert_enter_valid_email_address),
                        getResources().getString(R.string.app_name), null);
                return false;
            }
            return true;
        }
        return true;
    }

    public void setMissingSignUpInfoClickListener(MissingSignUpInfoClickListener listener) {
        this.missingSignUpInfoClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Drops a tap that comes within 1000 ms of the last accepted one. With an accepted tap at
        // 5000 ms, a tap at 5600 is ignored and one at 6000 passes, since 1000 is not below 1000.
        // Only accepted taps move the timestamp.
        if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        String missingInfoText;

        switch (view.getId()) {
            case R.id.dlg_missing_signup_info_ivClose:
                missingSignUpInfoClickListener.onCloseClick();
                break;
            case R.id.dlg_missing_signup_info_tvSubmit:
                // The text is read untrimmed at submit time, so a leading or trailing space fails
                // the user name space check.
                missingInfoText = etMissingInfo.getText().toString();
                if (isCredentialsValid(missingInfoText)) {
                    // Both codes go with the text so the listener knows which provider and which
                    // field it belongs to.
                    missingSignUpInfoClickListener.onSubmitClick(socialMediaCallType, missingInfoType, missingInfoText);
                }
                break;
        }
    }
}
