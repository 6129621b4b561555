/*
 * Fragment that returns layout resource 0 and sets up no views.
 */
package app.com.dateforce.fragment;

import android.view.View;

public class QuickBloxChatFragment extends BaseFragmentCommon {
	@Override
	protected int defineLayoutResource() {
		return 0;
	}
	
	@Override
	protected void initializeComponent(View view) {
	
	}
}
