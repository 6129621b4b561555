/*
 * Runs the settings screen. On setup it restores three notification switches from Preference, then
 * attaches the listener. If a network is available, it also starts two fetches: one for CMS page
 * content and one for the server's VIM alert setting, which later overwrites the VIM switch.
 * Clicks open FAQ, CMS, change-password or delete-account flows. The CMS rows pass along whatever
 * cmsPagesModel holds at click time. Three of the AsyncTask classes share the progressDialog
 * field. A confirmed account deletion ends by clearing all preferences and restarting
 * HomeActivity.
 */
package app.com.dateforce.fragment;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import app.com.dateforce.R;
import app.com.dateforce.activity.HomeActivity;
import app.com.dateforce.model.CMSPagesModel;
import app.com.dateforce.utility.NetworkUtils;
import app.com.dateforce.utility.Preference;
import app.com.dateforce.utility.Utils;
import app.com.dateforce.webservice.DeleteUserAccountService;
import app.com.dateforce.webservice.GetCMSPagesDataService;
import app.com.dateforce.webservice.GetNotificationSettingsService;
import app.com.dateforce.webservice.SetNotificationStatusService;

/**
 * Settings fragment used to manage settings for application
 */
public class SettingsFragment extends BaseFragmentCommon implements View.OnClickListener {

	private static final String TAG = FiltersFragment.class.getSimpleName();
	/**
	 * Shared by the delete, get-settings and set-status tasks. Each task's onPreExecute assigns a
	 * new dialog here, and each onPostExecute dismisses whatever dialog the field holds at that
	 * moment.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Holds the elapsedRealtime of the last accepted click. It starts at 0, so the first click
	 * always passes the one-second check in onClick.
	 */
	private long mLastClickTime = 0;

	private LinearLayout llChangePassword;
	private TextView tvFAQs, tvTermsNConditions, tvPrivacyPolicy, tvAboutUs, tvChangePassword, tvDeleteAccount;
	private SwitchCompat switchNewMessage, switchDailyMatches,switchNewVIM;

	/**
	 * Each task is kept in a field so the call methods can tell a pending or running task from a
	 * finished one before starting another.
	 */
	private AsyncTaskGetCMSPagesData asyncTaskGetCMSPagesData;
	private AsyncTaskDeleteUserAccount asyncTaskDeleteUserAccount;

	private AsyncTaskGetNotificationSettings asyncTaskGetNotificationSettings;
	private AsyncTaskSetNotificationStatus asyncTaskSetNotificationStatus;

	/**
	 * Stays null until a CMS fetch returns status 1. A page row clicked before then passes null in
	 * its bundle.
	 */
	private CMSPagesModel cmsPagesModel = null;

	@Override
	protected int defineLayoutResource() {
		return R.layout.fragment_settings;
	}

	@Override
	protected void initializeComponent(View view) {
		Utils.manageDrawerIconVisibility(getActivity(), true);
		TextView title = (TextView) view.findViewById(R.id.tl_bar_home_tvTitle);
		title.setText(getResources().getString(R.string.settings_title));

		tvFAQs = (TextView) view.findViewById(R.id.frag_settings_tvFAQs);
		tvTermsNConditions = (TextView) view.findViewById(R.id.frag_settings_tvTermsNConditions);
		tvPrivacyPolicy = (TextView) view.findViewById(R.id.frag_settings_tvPrivacyPolicy);
		tvAboutUs = (TextView) view.findViewById(R.id.frag_settings_tvAboutUs);
		tvChangePassword = (TextView) view.findViewById(R.id.frag_settings_tvChangePassword);
		tvDeleteAccount = (TextView) view.findViewById(R.id.frag_settings_tvDeleteAccount);

		switchNewMessage = (SwitchCompat) view.findViewById(R.id.fragment_settings_switchNewMessage);
		switchDailyMatches = (SwitchCompat) view.findViewById(R.id.fragment_settings_switchDailyMatches);
		switchNewVIM = (SwitchCompat) view.findViewById(R.id.fragment_settings_switchNewVIM);

		llChangePassword = (LinearLayout) view.findViewById(R.id.frag_settings_llChangePassword);

		ImageView ivAdd = (ImageView) view.findViewById(R.id.tl_bar_home_ivAdd);
		ivAdd.setVisibility(View.GONE);

		// When offline, neither fetch runs. cmsPagesModel then stays null, and the VIM switch
		// keeps the value restored from Preference below.
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			callGetCMSPagesDataTask();
			callGetNotificationSettingsTask();
		} else {
			Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
		}

		// The change-password row is shown only for accounts that did not sign in through social
		// media.
		if (Preference.getInstance().isSocialMediaSignIn()) {
			llChangePassword.setVisibility(View.GONE);
		} else {
			llChangePassword.setVisibility(View.VISIBLE);
		}

		tvFAQs.setOnClickListener(this);
		tvTermsNConditions.setOnClickListener(this);
		tvPrivacyPolicy.setOnClickListener(this);
		tvAboutUs.setOnClickListener(this);
		tvChangePassword.setOnClickListener(this);
		tvDeleteAccount.setOnClickListener(this);

		// The switches are set before their listeners are attached. Setting them here therefore
		// does not write Preference back or send a VIM request to the server.
		setToggleStatus(Preference.getInstance().isSettingsNewMsgToggleOn(),
				Preference.getInstance().isSettingsDailyMatchToggleOn(), Preference.getInstance().isSettingsNewVIMToggleOn());

		switchNewMessage.setOnCheckedChangeListener(onCheckedChangeListener);
		switchDailyMatches.setOnCheckedChangeListener(onCheckedChangeListener);
		switchNewVIM.setOnCheckedChangeListener(onCheckedChangeListener);

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The drawer icon is re-enabled each time this fragment becomes visible again, matching
		// what initializeComponent does on first setup.
		if (!hidden) {
			Utils.manageDrawerIconVisibility(getActivity(), true);
		}
	}

	@Override
	public void onClick(View view) {
		// One shared timer debounces every clickable view. For example, with the last accepted
		// click at 5000 ms, a click at 5800 (difference 800) is dropped, while a click at 6100
		// (difference 1100) is handled and moves the timer to 6100.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		Bundle bundle;
		CMSPagesContentFragment cmsPagesContentFragment;
		switch (view.getId()) {
			case R.id.frag_settings_tvFAQs:
				addFragment(R.id.activity_home_rlContainer, this, new GetFAQListFragment(), false, false);
				break;

			case R.id.frag_settings_tvTermsNConditions:
				// The three CMS rows build the same bundle and differ only in the page-name
				// string. That string is passed exactly as written, together with the cached
				// model, which may still be null.
				bundle = new Bundle();
				bundle.putString("CMSPageName", "TernsNConditions");
				bundle.putParcelable("CMSPageModel", cmsPagesModel);
				cmsPagesContentFragment = new CMSPagesContentFragment();
				cmsPagesContentFragment.setArguments(bundle);
				addFragment(R.id.activity_home_rlContainer, this, cmsPagesContentFragment, false, false);
				break;

			case R.id.frag_settings_tvPrivacyPolicy:
				bundle = new Bundle();
				bundle.putString("CMSPageName", "PrivacyPolicy");
				bundle.putParcelable("CMSPageModel", cmsPagesModel);
				cmsPagesContentFragment = new CMSPagesContentFragment();
				cmsPagesContentFragment.setArguments(bundle);
				addFragment(R.id.activity_home_rlContainer, this, cmsPagesContentFragment, false, false);
				break;

			case R.id.frag_settings_tvAboutUs:
				bundle = new Bundle();
				bundle.putString("CMSPageName", "AboutUs");
				bundle.putParcelable("CMSPageModel", cmsPagesModel);
				cmsPagesContentFragment = new CMSPagesContentFragment();
				cmsPagesContentFragment.setArguments(bundle);
				addFragment(R.id.activity_home_rlContainer, this, cmsPagesContentFragment, false, false);
				break;
		
			case R.id.frag_settings_tvChangePassword:
				ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
				addFragment(R.id.activity_home_rlContainer, this, changePasswordFragment, false, false);
				break;

			case R.id.frag_settings_tvDeleteAccount:
				// Deletion never starts directly; it waits for the user to confirm in a dialog.
				showConfirmDeleteUserAccountDialog(getActivity());
				break;

		}
	}

	/**
	 * Sets each switch to its matching flag. Called only before the listeners are attached, so no
	 * callbacks fire from here.
	 */
	private void setToggleStatus(boolean isSetNewMessageIsChecked, boolean isSetDailyMatchesIsChecked, boolean isSetNewVIMIsChecked) {
		if (isSetNewMessageIsChecked) {
			switchNewMessage.setChecked(true);
		} else {
			switchNewMessage.setChecked(false);
		}

		if (isSetDailyMatchesIsChecked) {
			switchDailyMatches.setChecked(true);
		} else {
			switchDailyMatches.setChecked(false);
		}
		if (isSetNewVIMIsChecked) {
			switchNewVIM.setChecked(true);
		} else {
			switchNewVIM.setChecked(false);
		}
	}

	/**
	 * Call api of notification settings.
	 */
	private void callGetNotificationSettingsTask() {
		// Each task runs at most once, so a finished task is replaced by a new instance. A task
		// that exists but was never executed is run as it is. A task still RUNNING matches neither
		// branch, so the call does nothing.
		if (asyncTaskGetNotificationSettings != null
				&& asyncTaskGetNotificationSettings.getStatus() == AsyncTask.Status.PENDING) {
			asyncTaskGetNotificationSettings.execute();
		} else if (asyncTaskGetNotificationSettings == null
				|| asyncTaskGetNotificationSettings.getStatus() == AsyncTask.Status.FINISHED) {
			asyncTaskGetNotificationSettings = new AsyncTaskGetNotificationSettings();
			asyncTaskGetNotificationSettings.execute();
		}
	}

	/**
	 * Call api of notification status.
	 */
	private void callSetNotificationStatusTask(boolean isSetAllowVIMAlerts) {
		// Follows the same pattern as the settings fetch. If the switch is toggled while an
		// earlier request is still RUNNING, no request is sent for the new value.
		if (asyncTaskSetNotificationStatus != null
				&& asyncTaskSetNotificationStatus.getStatus() == AsyncTask.Status.PENDING) {
			asyncTaskSetNotificationStatus.execute(isSetAllowVIMAlerts);
		} else if (asyncTaskSetNotificationStatus == null
				|| asyncTaskSetNotificationStatus.getStatus() == AsyncTask.Status.FINISHED) {
			asyncTaskSetNotificationStatus = new AsyncTaskSetNotificationStatus();
			asyncTaskSetNotificationStatus.execute(isSetAllowVIMAlerts);
		}
	}

	/**
	 * Call api to get all base CMS Pages
	 */
	private void callGetCMSPagesDataTask() {
		// This task uses THREAD_POOL_EXECUTOR, while the settings fetch uses plain execute(). The
		// CMS fetch therefore does not wait behind it in AsyncTask's default serial queue.
		if (asyncTaskGetCMSPagesData != null && asyncTaskGetCMSPagesData.getStatus() == AsyncTask.Status.PENDING) {
			asyncTaskGetCMSPagesData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else if (asyncTaskGetCMSPagesData == null || asyncTaskGetCMSPagesData.getStatus() == AsyncTask.Status.FINISHED) {
			asyncTaskGetCMSPagesData = new AsyncTaskGetCMSPagesData();
			asyncTaskGetCMSPagesData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Call api for delete user account
	 */
	private void callDeleteUserAccountTask() {
		// Same reuse-or-recreate pattern as the settings fetch, so a second confirmation while a
		// delete is still running sends nothing.
		if (asyncTaskDeleteUserAccount != null && asyncTaskDeleteUserAccount.getStatus() == AsyncTask.Status.PENDING) {
			asyncTaskDeleteUserAccount.execute();
		} else if (asyncTaskDeleteUserAccount == null
				|| asyncTaskDeleteUserAccount.getStatus() == AsyncTask.Status.FINISHED) {
			asyncTaskDeleteUserAccount = new AsyncTaskDeleteUserAccount();
			asyncTaskDeleteUserAccount.execute();
		}
	}


    /**
     * Display confirmation dialog for delete user account
     */
    public void showConfirmDeleteUserAccountDialog(final Context context) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.StyleAlertDialog).create();

        alertDialog.setMessage(getResources().getString(R.string.alert_sure_to_delete_account));

        // Cancel only closes the dialog; nothing else changes.
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.cancel), (dialog, which) -> alertDialog.dismiss());

        // Yes closes the dialog first, then checks the network. It either starts the delete task
        // or shows the network alert.
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.yes), (dialog, which) -> {
            alertDialog.dismiss();
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
				callDeleteUserAccountTask();
            } else {
                Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
            }
        });

        // The context is cast to Activity, so callers must pass an Activity; onClick passes
        // getActivity(). The dialog is not shown if that activity is already finishing.
        if (!((Activity) context).isFinishing()) {
            alertDialog.show();
        }

    }

	/**
	 * One listener serves all three switches and branches on the view id. New-message and
	 * daily-match changes are only stored in Preference, while the VIM switch is sent to the
	 * server.
	 */
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
				case R.id.fragment_settings_switchNewMessage:
					if (isChecked) {
						Preference.getInstance().setSettingsNewMsgToggle(true);
					} else {
						Preference.getInstance().setSettingsNewMsgToggle(false);
					}
					break;

				case R.id.fragment_settings_switchDailyMatches:
					if (isChecked) {
						Preference.getInstance().setSettingsDailyMatchToggle(true);
					} else {
						Preference.getInstance().setSettingsDailyMatchToggle(false);
					}
					break;
				case R.id.fragment_settings_switchNewVIM:

					// The VIM branch writes nothing to Preference. When offline, it only shows an
					// alert and leaves the switch in its new position.
					if (isChecked) {
						if (NetworkUtils.isNetworkAvailable(getActivity())) {
							callSetNotificationStatusTask(true);
						} else {
							Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
						}

					} else {
						if (NetworkUtils.isNetworkAvailable(getActivity())) {
							callSetNotificationStatusTask(false);
						} else {
							Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
						}

					}
					break;
			}
		}
	};

	/**
	 * Async Task to get all base CMS Pages
	 */
	private class AsyncTaskGetCMSPagesData extends AsyncTask<Void, Void, Void> {

		/**
		 * Created on the background thread in doInBackground, then read on the main thread in
		 * onPostExecute.
		 */
		private GetCMSPagesDataService getCMSPagesDataService;

		public AsyncTaskGetCMSPagesData() {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				getCMSPagesDataService = new GetCMSPagesDataService(getActivity());
				getCMSPagesDataService.executeService("");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}


		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (isCancelled())
				return;

			// Only status 1 replaces cmsPagesModel; any other status keeps the previous value,
			// which is null on first load.
			if (getCMSPagesDataService.getResponseStatus() == 1) {
				cmsPagesModel = getCMSPagesDataService.getCmsPagesModel();
			}

		}

	}

	/**
	 * Async Task for Delete User account
	 */
	private class AsyncTaskDeleteUserAccount extends AsyncTask<Void, Void, Void> {
		private DeleteUserAccountService deleteUserAccountService;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is shown only while the activity is not finishing. Its window is made
			// transparent and its content replaced with the circular progress layout after show().
			// It is made non-cancelable so the user cannot dismiss it during the request.
			progressDialog = new ProgressDialog(getActivity());
			if (!getActivity().isFinishing()) {
				progressDialog.show();
				progressDialog.getWindow().setBackgroundDrawableResource(R.color.colorTransparent);
				progressDialog.setContentView(R.layout.circular_progress_bar);
				progressDialog.setCancelable(false);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				deleteUserAccountService = new DeleteUserAccountService(getActivity());
				// The request is authorised with the API token stored in Preference.
				deleteUserAccountService.executeService(Preference.getInstance().getApiResponseToken());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// The dialog is dismissed before the cancellation check, so it is closed on every path
			// through this method.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (isCancelled())
				return;

			String responseMessage = deleteUserAccountService.getResponseMessage();

			// Status 1 tears down the session and status 0 shows the server message if it is
			// non-empty. Any other status does nothing beyond closing the dialog.
			if (deleteUserAccountService.getResponseStatus() == 1) {

				try {
					// Clearing notifications is guarded by a null check and a try block, so a
					// failure there still lets the preference wipe and restart go ahead.
					NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
					if (notificationManager != null)
						notificationManager.cancelAll();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Preferences are wiped before HomeActivity is started, so the new activity starts
				// with no stored token or settings.
				Preference.getInstance().clearAllPreferenceData();

				// The current activity is finished, and a fresh HomeActivity is launched using it
				// as the context.
				getActivity().finish();
				Intent intent = new Intent(getActivity(), HomeActivity.class);
				startActivity(intent);

			} else if (deleteUserAccountService.getResponseStatus() == 0) {
				if (!TextUtils.isEmpty(responseMessage)) {
					Utils.displayCommonAlertDialog(getActivity(), responseMessage);
				}
			}

		}
	}

	/**
	 * Async Task for get Notification Status
	 */
	private class AsyncTaskGetNotificationSettings extends AsyncTask<Void, Void, Void> {
		private GetNotificationSettingsService getNotificationSettingsService;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Same shared-dialog setup as the delete task, so the initial settings fetch blocks
			// input with a spinner.
			progressDialog = new ProgressDialog(getActivity());
			if (!getActivity().isFinishing()) {
				progressDialog.show();
				progressDialog.getWindow().setBackgroundDrawableResource(R.color.colorTransparent);
				progressDialog.setContentView(R.layout.circular_progress_bar);
				progressDialog.setCancelable(false);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				getNotificationSettingsService = new GetNotificationSettingsService(getActivity());
				// Like the delete and set-status calls, this request sends the API token from
				// Preference.
				getNotificationSettingsService.executeService(Preference.getInstance().getApiResponseToken());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (isCancelled())
				return;

			String responseMessage = getNotificationSettingsService.getResponseMessage();

			if (getNotificationSettingsService.getResponseStatus() == 1) {
				// The server value wins over the one restored from Preference in
				// initializeComponent. It is applied to the switch only and is not saved back to
				// Preference.
				boolean isSetAllowVIMAlerts = getNotificationSettingsService.isAllowVIMAlerts();
				// Detach the listener so updating the switch does not call the API again
				switchNewVIM.setOnCheckedChangeListener(null);
				// The switch shows the server's setting, on or off.
				if (isSetAllowVIMAlerts) {
					switchNewVIM.setChecked(true);
				} else {
					switchNewVIM.setChecked(false);
				}
				switchNewVIM.setOnCheckedChangeListener(onCheckedChangeListener);
			} else if (getNotificationSettingsService.getResponseStatus() == 0) {
				if (!TextUtils.isEmpty(responseMessage)) {
					Utils.displayCommonAlertDialog(getActivity(), responseMessage);
				}
			}

		}


	}

	/**
	 * Async Task for set notification status
	 */
	private class AsyncTaskSetNotificationStatus extends AsyncTask<Boolean, Void, Void> {
		private SetNotificationStatusService setNotificationStatusService;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(getActivity());
			if (!getActivity().isFinishing()) {
				progressDialog.show();
				progressDialog.getWindow().setBackgroundDrawableResource(R.color.colorTransparent);
				progressDialog.setContentView(R.layout.circular_progress_bar);
				progressDialog.setCancelable(false);
			}
		}

		@Override
		protected Void doInBackground(Boolean... params) {
			try {
				// params[0] is the single boolean passed by callSetNotificationStatusTask: true to
				// allow VIM alerts, false to stop them.
				boolean isSetAllowVIMAlerts = params[0];
				setNotificationStatusService = new SetNotificationStatusService(getActivity());
				setNotificationStatusService.executeService(isSetAllowVIMAlerts, Preference.getInstance().getApiResponseToken());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (isCancelled())
				return;

			String responseMessage = setNotificationStatusService.getResponseMessage();

			// The condition holds only when the status is 0. On success nothing is shown, and on
			// failure the switch stays where the user left it; only a non-empty server message is
			// displayed.
			if (setNotificationStatusService.getResponseStatus() != 1
					&& setNotificationStatusService.getResponseStatus() == 0) {
				if (!TextUtils.isEmpty(responseMessage)) {
					Utils.displayCommonAlertDialog(getActivity(), responseMessage);
				}
			}

		}
	}

}
