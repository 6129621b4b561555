/*
 * Second profile page, which collects height in feet and inches, a body type from a grid, race,
 * country, state, personality and a description, then submits them. On setup it fetches the filter
 * options in the background. Body types fill the grid, and the race and personality lists are kept
 * to hand to their picker fragments. Each picker is added over this page with request code 101 to
 * 104, and its choice returns through onActivityResult, which writes it into the UserProfileModel
 * from the arguments and sets a matching selected flag. Done checks the fields and flags, fills
 * the same model and sends it through the create-profile task, whose success dialog leads on to
 * the success page.
 */
package app.com.dateforce.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.com.dateforce.R;
import app.com.dateforce.adapter.UserProfileBodyTypeAdapter;
import app.com.dateforce.adapter.UserProfileCountryAdapter;
import app.com.dateforce.adapter.UserProfilePersonalityTypeAdapter;
import app.com.dateforce.adapter.UserProfileRaceAdapter;
import app.com.dateforce.adapter.UserProfileStateAdapter;
import app.com.dateforce.customComponent.ScrollableGridView;
import app.com.dateforce.model.UserProfileBodyTypeModel;
import app.com.dateforce.model.UserProfileCountryModel;
import app.com.dateforce.model.UserProfileModel;
import app.com.dateforce.model.UserProfileRaceModel;
import app.com.dateforce.model.UserProfileStateModel;
import app.com.dateforce.model.UserProfileUserPersonalityModel;
import app.com.dateforce.utility.NetworkUtils;
import app.com.dateforce.utility.Preference;
import app.com.dateforce.utility.Utils;
import app.com.dateforce.webservice.CreateUserProfileService;
import app.com.dateforce.webservice.GetUerProfileFilterInfoService;

import java.util.ArrayList;

public class ProfilePageTwoFragment extends BaseFragmentCommon implements AdapterView.OnItemSelectedListener, View.OnClickListener {
	private static final String TAG = ProfilePageTwoFragment.class.getSimpleName();
	
	/**
	 * Shared by both tasks: each onPreExecute replaces it with a new dialog, and each
	 * onPostExecute dismisses whichever one is current at that moment.
	 */
	private ProgressDialog progressDialog;
	private EditText etFeet, etInches, etProfileDescription;
	private ScrollableGridView gridViewBodyType;
	private TextView tvProfileTitle, tvProfileSubTitle, tvRace, tvCountry, tvState, tvPersonality, tvDone;
	/**
	 * Rebuilt on every call to showUserProfileCompleteSuccessDialog; onClick dismisses the latest
	 * one when Okay is tapped.
	 */
	private Dialog dialogUserProfileCompleted;
	private TextView tvSuccessMessage, tvOkay;
	private LinearLayout llParentCont;
	
	private UserProfileBodyTypeAdapter userProfileBodyTypeAdapter;
	private UserProfileCountryAdapter userProfileCountryAdapter;
	private UserProfileStateAdapter userProfileStateAdapter;
	private UserProfileRaceAdapter userProfileRaceAdapter;
	private UserProfilePersonalityTypeAdapter userProfilePersonalityTypeAdapter;
	
	/**
	 * Both lists stay null until a filter fetch returns status 1, and they are then stored exactly
	 * as the service returned them, so a picker opened earlier receives null under "ArrayList".
	 */
	private ArrayList<UserProfileUserPersonalityModel> alUserPersonalityTypeResponse;
	private ArrayList<UserProfileRaceModel> alUserRaceResponse;
	
	/**
	 * These start false and are set only in onActivityResult, when the returned text differs from
	 * the picker's prompt string. isStateSelected is also cleared when the country id changes, and
	 * isProfileFilledProperly relies on all four.
	 */
	private boolean isRaceSelected, isCountrySelected, isStateSelected, isPersonalitySelected;
	private long mLastClickTime = 0;
	
	private ArrayList<UserProfileCountryModel> alCountries = new ArrayList<>();
	private ArrayList<UserProfileStateModel> alStates = new ArrayList<>();
	/**
	 * The same list object the body-type adapter wraps, so appending to it and notifying the
	 * adapter is enough to refresh the grid.
	 */
	private ArrayList<UserProfileBodyTypeModel> alBodyTypes = new ArrayList<>();
	private ArrayList<UserProfileRaceModel> alRaces = new ArrayList<>();
	private ArrayList<UserProfileUserPersonalityModel> alPersonalityType = new ArrayList<>();
	/**
	 * Read from the arguments in onCreate and then changed in place by onActivityResult and by
	 * Done. The object that is sent is this one, not a copy.
	 */
	private UserProfileModel userProfileModel = null;
	/**
	 * Starts empty, is replaced by each country result, is compared with the previous value to
	 * detect a country change, and is passed to the state picker as "CountryId".
	 */
	private String selectedCountryId = "";
	
	// Async Task
	private AsyncTaskProfileFilterData asyncTaskProfileFilterData;
	/**
	 * The task objects are kept so the call methods can tell whether a request is still running
	 * before they start another.
	 */
	private AsyncTaskCreateUserProfile asyncTaskCreateUserProfile;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null){
			// Without arguments, or without this key, the model stays null.
			userProfileModel = getArguments().getParcelable("UserProfileModel");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(defineLayoutResource(), container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	protected void initializeComponent(View view) {
		etFeet = (EditText) view.findViewById(R.id.frag_profile_page_two_etFeet);
		etInches = (EditText) view.findViewById(R.id.frag_profile_page_two_etInches);
		etProfileDescription = (EditText) view.findViewById(R.id.frag_profile_page_two_etProfileDescription);
		
		tvProfileTitle = (TextView) view.findViewById(R.id.tl_bar_user_profile_tvProfileTitle);
		tvProfileSubTitle = (TextView) view.findViewById(R.id.tl_bar_user_profile_tvProfileSubTitle);
		tvRace = (TextView) view.findViewById(R.id.frag_profile_page_two_tvRace);
		tvCountry = (TextView) view.findViewById(R.id.frag_profile_page_two_tvCountry);
		tvState = (TextView) view.findViewById(R.id.frag_profile_page_two_tvState);
		tvPersonality = (TextView) view.findViewById(R.id.frag_profile_page_two_tvPersonality);
		tvDone = (TextView) view.findViewById(R.id.frag_profile_page_two_tvDone);
		
		// ImageView
		ImageView ivDropDownRace = (ImageView) view.findViewById(R.id.frag_profile_page_two_ivDropDownRace);
		ImageView ivDropDownCountry = (ImageView) view.findViewById(R.id.frag_profile_page_two_ivDropDownCountry);
		ImageView ivDropDownState = (ImageView) view.findViewById(R.id.frag_profile_page_two_ivDropDownState);
		ImageView ivDropDownPersonality = (ImageView) view.findViewById(R.id.frag_profile_page_two_ivDropDownPersonality);
		
		// Grid View
		gridViewBodyType = (ScrollableGridView) view.findViewById(R.id.frag_profile_page_two_gvBodyType);
		
		llParentCont = (LinearLayout) view.findViewById(R.id.frag_profile_page_two_llParentCont);
		
		tvProfileTitle.setText(getResources().getString(R.string.profile_02_title));
		tvProfileSubTitle.setText(getResources().getString(R.string.profile_02_heading));
		
		// The adapter is built over the empty alBodyTypes first, and the filter task later fills
		// that list, so the grid never needs a new adapter.
		userProfileBodyTypeAdapter = new UserProfileBodyTypeAdapter(getActivity(), alBodyTypes);
		gridViewBodyType.setAdapter(userProfileBodyTypeAdapter);
		
		// Without a network connection only the alert appears, and the grid, race and personality
		// lists stay unfilled for the life of this view.
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			callGetProfileFilterDataTask();
		} else Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
		
		tvRace.setOnClickListener(this);
		tvCountry.setOnClickListener(this);
		tvState.setOnClickListener(this);
		tvPersonality.setOnClickListener(this);
		
		// The arrow icons share this listener with their labels, and onClick maps each icon id and
		// its label id to the same picker.
		ivDropDownRace.setOnClickListener(this);
		ivDropDownCountry.setOnClickListener(this);
		ivDropDownState.setOnClickListener(this);
		ivDropDownPersonality.setOnClickListener(this);
		tvDone.setOnClickListener(this);
	}
	
	/**
	 * An AsyncTask can run only once. A PENDING task is therefore executed, a FINISHED task or a
	 * null one is replaced by a new task, and a RUNNING task is left alone, so repeated calls
	 * never start a second fetch.
	 */
	private void callGetProfileFilterDataTask() {
		if (asyncTaskProfileFilterData != null && asyncTaskProfileFilterData.getStatus() == AsyncTask.Status.PENDING) {
			asyncTaskProfileFilterData.execute();
		} else if (asyncTaskProfileFilterData == null || asyncTaskProfileFilterData.getStatus() == AsyncTask.Status.FINISHED) {
			asyncTaskProfileFilterData = new AsyncTaskProfileFilterData();
			asyncTaskProfileFilterData.execute();
		}
	}
	
	/**
	 * Same reuse rule as the filter task. A tap on Done while a create request is RUNNING sends
	 * nothing new.
	 */
	private void callCreateUserProfileTask(UserProfileModel userProfileModel) {
		if (asyncTaskCreateUserProfile != null && asyncTaskCreateUserProfile.getStatus() == AsyncTask.Status.PENDING) {
			asyncTaskCreateUserProfile.execute(userProfileModel);
		} else if (asyncTaskCreateUserProfile == null || asyncTaskCreateUserProfile.getStatus() == AsyncTask.Status.FINISHED) {
			asyncTaskCreateUserProfile = new AsyncTaskCreateUserProfile();
			asyncTaskCreateUserProfile.execute(userProfileModel);
		}
	}
	
	public void showUserProfileCompleteSuccessDialog(Context context, String message) {
		dialogUserProfileCompleted = new Dialog(context);
		dialogUserProfileCompleted.setContentView(R.layout.dialog_user_profile_complete);
		tvSuccessMessage = (TextView) dialogUserProfileCompleted.findViewById(R.id.dlg_user_profile_complete_tvSuccessMessage);
		tvOkay = (TextView) dialogUserProfileCompleted.findViewById(R.id.dlg_user_profile_complete_tvOkay);
		tvSuccessMessage.setText(message);
		// Okay is routed back into this fragment's onClick, which matches it on the dialog's view
		// id.
		tvOkay.setOnClickListener(this);
		dialogUserProfileCompleted.show();
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		Utils.hideSoftKeyBoard(getActivity(), etFeet);
		parent.getId();
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure, showing only that snackbar.
	 * onClick passes the feet text as the first argument and the inches text as the second.
	 * Example: feet "5" with inches empty stops at the inches message, even if race is also unset.
	 */
	private boolean isProfileFilledProperly(String height, String feet, String bodyType) {
		if (TextUtils.isEmpty(height)) {
			Utils.showSnackBar(getActivity(), llParentCont, getResources().getString(R.string.alert_enter_height_in_feet), getResources().getString(R.string.alert_enter_height_in_feet), getResources().getString(R.string.app_name), null);
			return false;
		} else if (TextUtils.isEmpty(feet)) {
			Utils.showSnackBar(getActivity(), llParentCont, getResources().getString(R.string.alert_enter_height_in_inches), getResources().getString(R.string.alert_enter_height_in_inches), getResources().getString(R.string.app_name), null);
			return false;
		} else if (!isRaceSelected) {
			Utils.showSnackBar(getActivity(), llParentCont, getResources().getString(R.string.alert_select_ur_race), getResources().getString(R.string.alert_select_ur_race), getResources().getString(R.string.app_name), null);
			return false;
		} else if (!isCountrySelected) {
			Utils.showSnackBar(getActivity(), llParentCont, getResources().getString(R.string.alert_select_country), getResources().getString(R.string.alert_select_country), getResources().getString(R.string.app_name), null);
			return false;
		} else if (!isStateSelected) {
			Utils.showSnackBar(getActivity(), llParentCont, getResources().getString(R.string.alert_select_state), getResources().getString(R.string.alert_select_state), getResources().getString(R.string.app_name), null);
			return false;
		} else if (!isPersonalitySelected) {
			Utils.showSnackBar(getActivity(), llParentCont, getResources().getString(R.string.alert_select_your_kink), getResources().getString(R.string.alert_select_your_kink), getResources().getString(R.string.app_name), null);
			return false;
		}
		return true;
	}
	
	@Override
	public void onClick(View v) {
		// The keyboard is hidden on every click, including picker taps and the dialog's Okay.
		Utils.hideSoftKeyBoard(getActivity(), etFeet);
		switch (v.getId()) {
			case R.id.frag_profile_page_two_tvDone:
				String userFeet = etFeet.getText().toString();
				String userInches = etInches.getText().toString();
				String userBodyType = userProfileBodyTypeAdapter.getUserBodyType();
				String userProfileDescription = etProfileDescription.getText().toString();
				// The model is written and the request sent only when every check passes;
				// otherwise the model keeps its earlier values.
				if (isProfileFilledProperly(userFeet, userInches, userBodyType)) {
					// The height fields are parsed only after the emptiness checks, so empty text
					// never reaches parseInt.
					int intUserFeet = Integer.parseInt(userFeet);
					int intUserInches = Integer.parseInt(userInches);
					
					userProfileModel.setHeightFeet(intUserFeet);
					userProfileModel.setHeightInches(intUserInches);
					userProfileModel.setBodyType(userBodyType);
					userProfileModel.setProfileDescription(userProfileDescription);
					if (NetworkUtils.isNetworkAvailable(getActivity())) {
						// Request Create User Profile API
						callCreateUserProfileTask(userProfileModel);
					} else Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
				}
				break;
				
			// This id belongs to the success dialog's Okay view, not to the page layout. The
			// dialog is dismissed before the page is replaced.
			case R.id.dlg_user_profile_complete_tvOkay:
				dialogUserProfileCompleted.dismiss();
				replaceFragment(R.id.activity_home_rlContainer, getFragmentManager(), new ProfileSuccessFragment(), false, false);
				break;
			case R.id.frag_profile_page_two_ivDropDownRace:
			case R.id.frag_profile_page_two_tvRace:
				launchRaceListFragment();
				break;
				
			case R.id.frag_profile_page_two_ivDropDownCountry:
			case R.id.frag_profile_page_two_tvCountry:
				launchCountryListFragment();
				break;
				
			case R.id.frag_profile_page_two_ivDropDownState:
			case R.id.frag_profile_page_two_tvState:
				launchStateListFragment();
				break;
				
			case R.id.frag_profile_page_two_ivDropDownPersonality:
			case R.id.frag_profile_page_two_tvPersonality:
				launchPersonalityListFragment();
				break;
		}
	}
	
	@Override
	protected int defineLayoutResource() {
		return R.layout.fragment_profile_page_two;
	}
	
	/**
	 * Loads the options for this page's pickers and grid on a background thread, and hands the
	 * results over on the UI thread.
	 */
	private class AsyncTaskProfileFilterData extends AsyncTask<Void, Void, Void> {
		private GetUerProfileFilterInfoService getUerProfileFilterInfoService;
		private boolean isRequestFailed;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(getActivity());
			// The spinner is shown only while the activity is not finishing. It cannot be
			// cancelled, so it blocks the page until onPostExecute dismisses it.
			if (!getActivity().isFinishing()) {
				progressDialog.show();
				progressDialog.getWindow().setBackgroundDrawableResource(R.color.colorTransparent);
				progressDialog.setContentView(R.layout.circular_progress_bar);
				progressDialog.setCancelable(false);
			}
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// A failure here is printed and marks the request failed, so onPostExecute shows the
			// network error.
			try {
				getUerProfileFilterInfoService = new GetUerProfileFilterInfoService(getActivity());
				// The request is authorised with the token stored in Preference.
				getUerProfileFilterInfoService.executeService(Preference.getInstance().getApiResponseToken());
			} catch (Exception e) {
				e.printStackTrace();
				isRequestFailed = true;
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			if (progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			
			// A failed request shows the network error. Status 1 means success. Status 0 with a
			// message shows that message, and any other outcome shows nothing.
			if (!this.isCancelled()) {
				if (isRequestFailed) {
					Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
					return;
				}
				String message = getUerProfileFilterInfoService.getResponseMessage();
				int status = getUerProfileFilterInfoService.getResponseStatus();
				if (status == 1) {
					// The race and personality lists are stored even when they are empty or null;
					// only the body types are checked before use.
					alUserRaceResponse = getUerProfileFilterInfoService.getAlUserRace();
					ArrayList<UserProfileBodyTypeModel> alUserBodyType = getUerProfileFilterInfoService.getAlUserBodyType();
					alUserPersonalityTypeResponse = getUerProfileFilterInfoService.getAlUserPersonalityType();
					
					// Set Remote Data in ArrayList
					if (alUserBodyType != null && alUserBodyType.size() > 0) {
						alBodyTypes.addAll(alUserBodyType);
						userProfileBodyTypeAdapter.notifyDataSetChanged();
					}
					
				} else if (status == 0 && !TextUtils.isEmpty(message)) {
					Utils.displayCommonAlertDialog(getActivity(), message);
				}
			}
		}
	}
	
	/**
	 * Sends the filled model on a background thread and, on the UI thread, shows the success
	 * dialog or an error based on the service's status and message.
	 */
	private class AsyncTaskCreateUserProfile extends AsyncTask<UserProfileModel, Void, Void> {
		
		private CreateUserProfileService createUserProfileService;
		private boolean isRequestFailed;
		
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
		protected Void doInBackground(UserProfileModel... params) {
			try {
				// params[0] is the model passed to execute by callCreateUserProfileTask.
				UserProfileModel userProfileModel = params[0];
				createUserProfileService = new CreateUserProfileService(getActivity());
				createUserProfileService.executeService(userProfileModel, Preference.getInstance().getApiResponseToken());
			} catch (Exception e) {
				e.printStackTrace();
				isRequestFailed = true;
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			
			// Status 1 with a non-empty message opens the success dialog. Status 1 with no message
			// shows nothing and leaves the page as it is. Status 0 with a message shows it as an
			// alert.
			if (!this.isCancelled()) {
				if (isRequestFailed) {
					Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
					return;
				}
				String message = createUserProfileService.getResponseMessage();
				int status = createUserProfileService.getResponseStatus();
				if (status == 1) {
					// Remote Operation Succeeded
					if (!TextUtils.isEmpty(message) && message != null) {
						showUserProfileCompleteSuccessDialog(getActivity(), message);
					}
				} else if (status == 0 && !TextUtils.isEmpty(message)) {
					Utils.displayCommonAlertDialog(getActivity(), message);
				}
			}
		}
	}
	
	// Common Fragment Code
	private void launchRaceListFragment() {
		Utils.hideSoftKeyBoard(getActivity(), etFeet);
		// Passes the race list from the filter response under "ArrayList". The target is the
		// fragment the manager finds in the container, with code 103, so the choice returns
		// through onActivityResult.
		Bundle raceArgs = new Bundle();
		raceArgs.putParcelableArrayList("ArrayList", alUserRaceResponse);
		UserRaceListFragment userRaceListFragment = new UserRaceListFragment();
		userRaceListFragment.setArguments(raceArgs);
		userRaceListFragment.setTargetFragment(getFragmentManager().findFragmentById(R.id.activity_home_rlContainer), 103);
		addFragment(R.id.activity_home_rlContainer, this, userRaceListFragment,false, false);
	}
	
	private void launchCountryListFragment() {
		Utils.hideSoftKeyBoard(getActivity(), etFeet);
		CountryListFragment countryListFragment = new CountryListFragment();
		// Country needs no arguments; code 101 routes its result to the country branch.
		countryListFragment.setTargetFragment(getFragmentManager().findFragmentById(R.id.activity_home_rlContainer), 101);
		addFragment(R.id.activity_home_rlContainer, this, countryListFragment, false, false);
	}
	
	private void launchStateListFragment() {
		Utils.hideSoftKeyBoard(getActivity(), etFeet);
		// A state can be picked only after a country result has set isCountrySelected; otherwise
		// the snackbar asks for a country first.
		if (isCountrySelected) {
			Bundle stateArgs = new Bundle();
			// The state list is scoped by the id last returned from the country picker.
			stateArgs.putString("CountryId", selectedCountryId);
			StateListFragment stateListFragment = new StateListFragment();
			stateListFragment.setArguments(stateArgs);
			stateListFragment.setTargetFragment(getFragmentManager().findFragmentById(R.id.activity_home_rlContainer), 102);
			addFragment(R.id.activity_home_rlContainer, this, stateListFragment, false, false);
		} else Utils.showSnackBar(getActivity(), llParentCont, getResources().getString(R.string.alert_select_country), getResources().getString(R.string.alert_select_country), getResources().getString(R.string.app_name), null);
	}
	
	private void launchPersonalityListFragment() {
		Utils.hideSoftKeyBoard(getActivity(), etFeet);
		Bundle personalityArgs = new Bundle();
		// Same pattern as race, with the personality list from the filter response and code 104.
		personalityArgs.putParcelableArrayList("ArrayList", alUserPersonalityTypeResponse);
		UserPersonalityListFragment userPersonalityListFragment = new UserPersonalityListFragment();
		userPersonalityListFragment.setArguments(personalityArgs);
		userPersonalityListFragment.setTargetFragment(getFragmentManager().findFragmentById(R.id.activity_home_rlContainer), 104);
		addFragment(R.id.activity_home_rlContainer, this, userPersonalityListFragment, false, false);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only RESULT_OK with non-null data is handled. Anything else leaves the model, the labels
		// and the flags unchanged.
		if (resultCode == Activity.RESULT_OK){
			
			if (requestCode == 101){
				if (data != null) {
					// The state is cleared whenever the id changes. Example: with no earlier pick
					// the previous id is "", so the first country choice also resets the state
					// label to its prompt.
					String previousCountryId = selectedCountryId;
					selectedCountryId = data.getExtras().getString("CountryId");
					String countryName = data.getExtras().getString("CountryName");
					if (!TextUtils.equals(previousCountryId, selectedCountryId)) {
						isStateSelected = false;
						userProfileModel.setLocationState("");
						tvState.setText(getResources().getString(R.string.profile_02_select_state));
					}
					
					// The model takes the country id and name even when the name is the prompt
					// text; only the flag depends on that comparison.
					userProfileModel.setCountryId(selectedCountryId);
					userProfileModel.setLocationCountry(countryName);
					
					tvCountry.setText(countryName);
					// The comparison ignores case. A result equal to the prompt leaves the flag as
					// it was, so a flag that is already true stays true.
					if (!countryName.equalsIgnoreCase(getResources().getString(R.string.profile_02_select_country))){
						isCountrySelected = true;
					}
				}
			} else if (requestCode == 102){
				if (data != null) {
					String stateName = data.getExtras().getString("StateName");
					userProfileModel.setLocationState(stateName);
					tvState.setText(stateName);
					// Same rule as country: the model and the label always take the returned name,
					// and the flag changes only when it differs from the state prompt.
					if (!stateName.equalsIgnoreCase(getResources().getString(R.string.profile_02_select_state))){
						isStateSelected = true;
					}
				}
			} else if (requestCode == 103){
				if (data != null) {
					String userRace = data.getExtras().getString("UserRace");
					userProfileModel.setRace(userRace);
					tvRace.setText(userRace);
					// Race and personality, below, follow the same rule against their own prompt
					// strings.
					if (!userRace.equalsIgnoreCase(getResources().getString(R.string.profile_02_select_race))) {
						isRaceSelected = true;
					}
				}
			} else if (requestCode == 104){
				if (data != null) {
					String userPersonalityType = data.getExtras().getString("UserPersonalityType");
					userProfileModel.setPersonalityType(userPersonalityType);
					tvPersonality.setText(userPersonalityType);
					if (!userPersonalityType.equalsIgnoreCase(getResources().getString(R.string.profile_02_your_kink))){
						isPersonalitySelected = true;
					}
				}
			}
		}
	}
}
