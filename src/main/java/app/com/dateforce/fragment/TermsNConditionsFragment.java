/*
 * Shows a screen with a fixed title, a fixed heading and a web view with JavaScript turned on that
 * loads a page, and leaves when the close icon is tapped. initializeComponent finds the toolbar
 * views and the web view in the layout returned by defineLayoutResource, fills them, and registers
 * this fragment as the close icon's click listener. onClick then ignores rapid repeat taps and
 * pops the fragment back stack.
 */
package app.com.dateforce.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import app.com.dateforce.R;

public class TermsNConditionsFragment extends BaseFragmentCommon implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvHeading;
    private ImageView ivClose;
    private WebView wvTermsNConditionsContent;
    /**
     * Elapsed-realtime time of the last accepted click; starting at 0 lets the first tap through
     * once the device has been up for more than a second.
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
        wvTermsNConditionsContent = view.findViewById(R.id.frag_terms_n_conditions_wvTermsNConditionsContent);

        tvTitle.setText(getResources().getString(R.string.terms_n_conditions_title));

        tvHeading.setText(getResources().getString(R.string.terms_n_conditions_heading));

        wvTermsNConditionsContent.getSettings().setJavaScriptEnabled(true);
        // to set the web url
        wvTermsNConditionsContent.loadUrl("https://www.google.com/");

        ivClose.setOnClickListener(this);
    }

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_terms_n_conditions;
    }

    @Override
    public void onClick(View view) {
        // Taps within 1000 ms of the last accepted one are dropped, e.g. last at 5000 and tap at
        // 5600 gives 600 < 1000, so it returns; only accepted taps update the time.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (view.getId()) {

            case R.id.tl_bar_webview_content_common_ivClose:
                // Removes this screen and shows the previous back stack entry.
                getFragmentManager().popBackStack();
                break;
        }
    }
}
