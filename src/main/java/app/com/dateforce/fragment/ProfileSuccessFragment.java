/*
 * Confirmation page shown after the profile is created. Once its view is created it hides the
 * drawer icon, and its done icon replaces the page with the filters page. Taps that arrive within
 * 1000 ms of the last accepted tap are ignored.
 */
package app.com.dateforce.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.com.dateforce.R;
import app.com.dateforce.utility.Utils;

public class ProfileSuccessFragment extends BaseFragmentCommon implements View.OnClickListener {
	
	private ImageView ivDone;
	private long mLastClickTime = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(defineLayoutResource(), container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Utils.manageDrawerIconVisibility(getActivity(),false);
	}
	
	@Override
	protected void initializeComponent(View view) {
		ivDone = (ImageView) view.findViewById(R.id.tl_bar_profile_success_ivDone);
		ivDone.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// To Prevent Multiple Click
		if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		
		switch (v.getId()) {
			case R.id.tl_bar_profile_success_ivDone:
				replaceFragment(R.id.activity_home_rlContainer, getFragmentManager(), new FiltersFragment(), false, false);
				break;
		}
	}
	
	@Override
	protected int defineLayoutResource() {
		return R.layout.fragment_profile_success;
	}
}
