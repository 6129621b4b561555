/*
 * Shows one content page chosen by name from a page model passed in the arguments. onCreate
 * unpacks the model and the page name, initializeComponent fills the toolbar title, a formatted
 * heading and a WebView body for the matching page, and the close icon pops the back stack. Both
 * fields must be set before initializeComponent runs, since it reads them.
 */
package app.com.dateforce.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import app.com.dateforce.R;
import app.com.dateforce.model.CMSPagesModel;
import app.com.dateforce.utility.Utils;

public class CMSPagesContentFragment extends BaseFragmentCommon implements View.OnClickListener{
    private TextView tvTitle, tvHeading;
    private ImageView ivClose;
    private WebView wvPageContent;

    /**
     * Time of the last click that was let through, in SystemClock.elapsedRealtime milliseconds,
     * used by onClick to drop quick repeats.
     */
    private long mLastClickTime = 0;

    //CMS page content model
    private CMSPagesModel cmsPagesModel = null;
    private String cmsPageName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unwrap the page model and page name from the arguments, if there are any
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            // Each key is read on its own, so a missing key leaves only that field null.
            cmsPagesModel = bundle.getParcelable("CMSPageModel");
            cmsPageName = bundle.getString("CMSPageName");
        }
    }

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_cms_pages_content;
    }

    @Override
    protected void initializeComponent(View view) {

        Utils.manageDrawerIconVisibility(getActivity(), false);
        //Toolbar
        tvTitle = view.findViewById(R.id.tl_bar_webview_content_common_tvTitle);
        tvHeading = view.findViewById(R.id.tl_bar_webview_content_common_tvHeading);
        ivClose = view.findViewById(R.id.tl_bar_webview_content_common_ivClose);

        //WebView
        wvPageContent = view.findViewById(R.id.frag_cms_pages_content_wvPageContent);

        // Without a model nothing is loaded and JavaScript is left at its default, but the close
        // icon is still wired below.
        if (cmsPagesModel != null) {
            //Load data for selected CMS page
            if (cmsPageName.equalsIgnoreCase("TernsNConditions")) {
                tvTitle.setText(cmsPagesModel.getTermsNConditionsTitle());
                tvHeading.setText(String.format(getResources().getString(R.string.cms_page_heading),
                        getResources().getString(R.string.terms_n_conditions_terms)));
                // The page body is wrapped in a CDATA marker, passed through Html.fromHtml and
                // turned into a String before loadData renders it as UTF-8 HTML.
                wvPageContent.loadData(Html.fromHtml("<![CDATA[" + cmsPagesModel.getTermsNConditionsContent() + "]]>").toString(), "text/html; charset=utf-8", "UTF-8");
            } else if (cmsPageName.equalsIgnoreCase("PrivacyPolicy")) {
                tvTitle.setText(cmsPagesModel.getPrivacyPolicyTitle());
                tvHeading.setText(String.format(getResources().getString(R.string.cms_page_heading),
                        cmsPagesModel.getPrivacyPolicyTitle()));
                wvPageContent.loadData(Html.fromHtml("<![CDATA[" + cmsPagesModel.getPrivacyPolicyContent() + "]]>").toString(), "text/html; charset=utf-8", "UTF-8");
            } else if (cmsPageName.equalsIgnoreCase("AboutUs")) {
                tvTitle.setText(cmsPagesModel.getAboutUsTitle());
                tvHeading.setText(String.format(getResources().getString(R.string.cms_page_heading),
                        cmsPagesModel.getAboutUsTitle()));
                wvPageContent.loadData(Html.fromHtml("<![CDATA[" + cmsPagesModel.getAboutUsContent() + "]]>").toString(), "text/html; charset=utf-8", "UTF-8");
            }
            // This runs after loadData for every branch, and also when no page name matched.
            wvPageContent.getSettings().setJavaScriptEnabled(true);
        }

        ivClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Preventing multiple clicks, using threshold of 1 second
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            case R.id.tl_bar_webview_content_common_ivClose:
                getFragmentManager().popBackStack();
                break;
        }
    }
}
