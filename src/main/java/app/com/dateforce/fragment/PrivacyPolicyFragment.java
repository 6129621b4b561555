/*
 * Shows the privacy policy screen. It sets the toolbar title and heading, loads a fixed web page
 * into a WebView with JavaScript enabled, and removes itself from the back stack when the close
 * icon is tapped, ignoring taps within one second of the last one.
 */
package app.com.dateforce.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import app.com.dateforce.R;

/**
 * <h1>PrivacyPolicyFragment</h1>
 * <p>
 * This frag to display the PrivacyPolicy content.
 */

public class PrivacyPolicyFragment extends BaseFragmentCommon implements View.OnClickListener {

    private TextView tvTitle, tvHeading;
    private ImageView ivClose;
    private WebView wvPrivacyPolicyContent;

    /**
     * Time of the last accepted click, compared with elapsedRealtime so that wall-clock changes
     * don't affect the one-second threshold.
     */
    private long mLastClickTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initializeComponent(View view) {

        tvTitle = view.findViewById(R.id.tl_bar_webview_content_common_tvTitle);
        tvHeading = view.findViewById(R.id.tl_bar_webview_content_common_tvHeading);
        ivClose = view.findViewById(R.id.tl_bar_webview_content_common_ivClose);
        wvPrivacyPolicyContent = view.findViewById(R.id.frag_privacy_policy_wvPrivacyPolicyContent);

        tvTitle.setText(getResources().getString(R.string.privacy_policy_title));
        tvHeading.setText(getResources().getString(R.string.privacy_policy_heading));

        WebSettings webSettings = wvPrivacyPolicyContent.getSettings();
        // JavaScript is enabled before loadUrl so the page's scripts run from the first load.
        webSettings.setJavaScriptEnabled(true);

        wvPrivacyPolicyContent.loadUrl("https://www.google.com/");

        // SET ON-CLICK LISTENER ON THIS COMPONENT TO RECEIVE CALLBACK
        ivClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // PREVENTING MULTIPLE CLICK, USING THRESHOLD OF 1000 MILI SECOND
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (v.getId()) {
            case R.id.tl_bar_webview_content_common_ivClose:
                // Closing pops this fragment off the back stack, returning to the screen beneath
                // it.
                getFragmentManager().popBackStack();
                break;
        }
    }

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_privacy_policy;
    }
}
