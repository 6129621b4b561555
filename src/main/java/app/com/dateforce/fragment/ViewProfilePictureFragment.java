/*
 * A fragment on BaseFragmentCommon that returns 0 as its layout resource and sets up no views in
 * initializeComponent.
 */
package app.com.dateforce.fragment;

import android.view.View;

public class ViewProfilePictureFragment extends BaseFragmentCommon {


    public ViewProfilePictureFragment() {
        // Required empty public constructor
    }


    @Override
    protected int defineLayoutResource() {
        return 0;
    }

    @Override
    protected void initializeComponent(View containerView) {

    }

}
