/*
 * Builds a search filter of gender, age range, race, personality, country and state, and hands it
 * on to other screens. initializeComponent wires the views and restores the default-filter
 * checkbox from Preference. If a network is available, it starts one task that fetches the last
 * saved filter into the screen and another that fetches the race and personality lists. Race,
 * personality, country and state are picked in separate list fragments launched with request codes
 * 101 to 104, and onActivityResult writes each pick into userProfileModel and the selection flags.
 * The Done view passes userProfileModel to PrivateLiveChatFragment.
 */
package app.com.dateforce.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;

import app.com.dateforce.R;
import app.com.dateforce.customComponent.CustomeRangeSeekbar;
import app.com.dateforce.customComponent.OnRangeSeekbarChangeListener;
import app.com.dateforce.model.UserProfileCountryModel;
import app.com.dateforce.model.UserProfileModel;
import app.com.dateforce.model.UserProfileRaceModel;
import app.com.dateforce.model.UserProfileStateModel;
import app.com.dateforce.model.UserProfileUserPersonalityModel;
import app.com.dateforce.utility.NetworkUtils;
import app.com.dateforce.utility.Preference;
import app.com.dateforce.utility.Utils;
import app.com.dateforce.utility.WriteLogs;
import app.com.dateforce.webservice.GetAccountPrivacyStatusService;
import app.com.dateforce.webservice.GetLastSavedFilterService;
import app.com.dateforce.webservice.GetUerProfileFilterInfoService;

import com.appyvet.materialrangebar.RangeBar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

/**
 * One onClick handles every tappable view registered in initializeComponent, and one
 * onItemSelected is registered for the race, personality and country spinners. The state spinner
 * gets no selection listener.
 */
public class FiltersFragment extends BaseFragmentCommon implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    /**
     * Tag for the log lines that record each value change of the user age seek bar.
     */
    private static final String TAG = FiltersFragment.class.getSimpleName();
    private LinearLayout llAdvancedFilter, llParentCont;
    private TextView tvGenderMale, tvGenderFemale, tvGenderBoth, tvRace, tvPersonality, tvCountry, tvState;
    private TextView tvMinAge, tvMaxAge;
    private AppCompatSpinner spinnerRace, spinnerPersonalityType, spinnerCountry, spinnerState;
    private ArrayList<UserProfileRaceModel> alRaces = new ArrayList<>();
    private ArrayList<UserProfileUserPersonalityModel> alPersonalityType = new ArrayList<>();
    private ArrayList<UserProfileCountryModel> alCountries = new ArrayList<>();
    private ArrayList<UserProfileStateModel> alStates = new ArrayList<>();
    /**
     * Filled only when AsyncTaskProfileFilterData gets status 1, and handed to the race picker as
     * its list; it stays null until then.
     */
    private ArrayList<UserProfileRaceModel> alUserRaceResponse;
    /**
     * Filled together with alUserRaceResponse on status 1, and handed to the personality picker.
     */
    private ArrayList<UserProfileUserPersonalityModel> alUserPersonalityTypeResponse;
    private RangeBar rangeSeekBarAge;
    private CustomeRangeSeekbar rangeSeekBarUserAge;
    /**
     * Clickable and focusable overlay that is shown while the default filter is on, so touches on
     * the advanced filter section land on it instead of on the controls beneath.
     */
    private View ivFilterTransparentView;
    /**
     * The age bar gets ticks from 0 to 100, and the code reads and sets its pins by index,
     * treating an index directly as an age: index 18 is age 18 and index 60 is age 60.
     */
    private static final int RANGE_TICK_START = 0;
    private static final int RANGE_TICK_END = 100;
    private String userGender = "";
    /**
     * Lower and upper ages the range listener clamps to; initializeComponent also writes them into
     * the model as the starting range.
     */
    private static final int MIN_AGE_LIMIT = 18;
    private static final int MAX_AGE_LIMIT = 60;
    /**
     * Last ages taken from the age bar, after clamping. When the last saved filter task gets
     * status 2, it copies these into the model.
     */
    private int minimumAgeLimit, maximumAgeLimit;
    /**
     * These flags become true only when a real choice comes back or a saved filter is loaded. No
     * other choice sets them back to false, except that a change of country clears the state
     * flag. isFilterSetProperly relies on them.
     */
    private boolean isCountrySelected, isStateSelected, isRaceSelected, isPersonalitySelected, isDefaultFilterSelected;
    /**
     * Empty until a country is picked or a filter is restored. It is sent to the state picker as
     * "CountryId" and compared with the next country pick to decide whether the state must be
     * cleared.
     */
    private String selectedCountryId = "";
    /**
     * The filter being built. Gender taps, age changes, picker results and restored filters all
     * write into this one object, and it is passed as a parcelable to the next screen.
     */
    private UserProfileModel userProfileModel = new UserProfileModel();
    /**
     * Shared by the list task and the privacy task: each onPreExecute replaces it with a new
     * dialog, and onDestroyView dismisses whichever one is current.
     */
    private ProgressDialog progressDialog;
    /**
     * Kept so the matching call method can tell whether a task is pending, running or finished
     * before it starts another.
     */
    private AsyncTaskProfileFilterData asyncTaskProfileFilterData;
    private AsyncTaskGetAccountPrivacyStatus asyncTaskGetAccountPrivacyStatus;
    private AsyncTaskGetLastSavedFilter asyncTaskGetLastSavedFilter;
    private AppCompatCheckBox chkBxUseDefaultFilter;
    /**
     * Shown as soon as it finishes loading, through the listener set in initializeComponent.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected int defineLayoutResource() {
        // Layout that initializeComponent looks up its views in.
        return R.layout.fragment_filters;
    }

    @Override
    protected void initializeComponent(View view) {
        Utils.manageDrawerIconVisibility(getActivity(), true);
        ((TextView) view.findViewById(R.id.tl_bar_home_tvTitle)).setText(getResources().getString(R.string.filters_title));
        llAdvancedFilter = (LinearLayout) view.findViewById(R.id.frag_filters_llAdvancedFilter);
        tvGenderMale = (TextView) view.findViewById(R.id.frag_filters_tvGenderMale);
        tvGenderFemale = (TextView) view.findViewById(R.id.frag_filters_tvGenderFemale);
        tvGenderBoth = (TextView) view.findViewById(R.id.frag_filters_tvGenderBoth);
        tvMinAge = (TextView) view.findViewById(R.id.frag_filters_tvMinAge);
        tvMaxAge = (TextView) view.findViewById(R.id.frag_filters_tvMaxAge);
        tvRace = (TextView) view.findViewById(R.id.frag_filters_tvRace);
        tvCountry = (TextView) view.findViewById(R.id.frag_filters_tvCountry);
        tvState = (TextView) view.findViewById(R.id.frag_filters_tvState);
        tvPersonality = (TextView) view.findViewById(R.id.frag_filters_tvPersonality);
        ivFilterTransparentView = view.findViewById(R.id.frag_filters_ivFilterTransparentView);
        ImageView ivDropDownRace = (ImageView) view.findViewById(R.id.frag_filters_ivDropDownRace);
        ImageView ivDropDownCountry = (ImageView) view.findViewById(R.id.frag_filters_ivDropDownCountry);
        ImageView ivDropDownState = (ImageView) view.findViewById(R.id.frag_filters_ivDropDownState);
        ImageView ivDropDownPersonality = (ImageView) view.findViewById(R.id.frag_filters_ivDropDownPersonality);
        spinnerRace = (AppCompatSpinner) view.findViewById(R.id.frag_filters_spinnerRace);
        spinnerPersonalityType = (AppCompatSpinner) view.findViewById(R.id.frag_filters_spinnerPersonalityType);
        spinnerCountry = (AppCompatSpinner) view.findViewById(R.id.frag_filters_spinnerCountry);
        spinnerState = (AppCompatSpinner) view.findViewById(R.id.frag_filters_spinnerState);
        rangeSeekBarAge = (RangeBar) view.findViewById(R.id.frag_filters_rangeSeekBarAge);
        rangeSeekBarUserAge = (CustomeRangeSeekbar) view.findViewById(R.id.frag_filters_rangeSeekBarUserAge);
        chkBxUseDefaultFilter = (AppCompatCheckBox) view.findViewById(R.id.frag_filters_chkbxUseDefaultFilter);
        llParentCont = (LinearLayout) view.findViewById(R.id.frag_filters_llParentCont);
        TextView tvDone = (TextView) view.findViewById(R.id.frag_filters_tvDone);
        ImageView ivAdd = (ImageView) view.findViewById(R.id.tl_bar_home_ivAdd);
        ivAdd.setVisibility(View.GONE);
        // The model gets the 18 to 60 range before any task runs, so it holds a valid range even
        // when no saved filter is restored.
        minimumAgeLimit = MIN_AGE_LIMIT;
        maximumAgeLimit = MAX_AGE_LIMIT;
        userProfileModel.setAgeLimitMin(MIN_AGE_LIMIT);
        userProfileModel.setAgeLimitMax(maximumAgeLimit);
        // Making the overlay clickable and focusable lets it take touches while visible, instead
        // of letting them fall through to the controls under it.
        ivFilterTransparentView.setClickable(true);
        ivFilterTransparentView.setFocusable(true);
        // Size the transparent overlay to cover the advanced filter section
        llAdvancedFilter.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout can report a height of 0 before the section has been measured. Waiting
                // for a positive height and then removing the listener sizes the overlay exactly
                // once, so later height changes of the section are not followed.
                int height = llAdvancedFilter.getHeight();
                if (height > 0) {
                    llAdvancedFilter.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
                    ivFilterTransparentView.setLayoutParams(params);
                }
            }
        });
        // Ticks 0 to 100 with pins at indices 18 and 60. The range listener is attached later, at
        // the end of this method, so this first pin placement does not go through
        // onAgeRangeBarChangeListener.
        rangeSeekBarAge.setTickStart(RANGE_TICK_START);
        rangeSeekBarAge.setTickEnd(RANGE_TICK_END);
        rangeSeekBarAge.setRangePinsByIndices(MIN_AGE_LIMIT, MAX_AGE_LIMIT);
        rangeSeekBarAge.setEnabled(true);
        //Set default value of chkBxUseDefaultFilter
        if (Preference.getInstance().isDefaultFilterOn()) {
            // The checkbox is set before its listener is attached, so restoring the state here
            // neither fires onDefaultFilterCheckedChangeListener nor writes the value back to
            // Preference.
            ivFilterTransparentView.setVisibility(View.VISIBLE);
            isDefaultFilterSelected = true;
            chkBxUseDefaultFilter.setChecked(true);
            applyDefaultFilter(true);
        } else {
            ivFilterTransparentView.setVisibility(View.GONE);
            isDefaultFilterSelected = false;
            chkBxUseDefaultFilter.setChecked(false);
            applyDefaultFilter(false);
        }
        // Both tasks start only with a network. The saved-filter task uses the thread pool
        // executor, while the list task uses execute, so the two requests need not wait on each
        // other.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            callGetLastSavedFilterTask();
            callGetProfileFilterDataTask();
        } else {
            Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
        }
        tvGenderMale.setOnClickListener(this);
        tvGenderFemale.setOnClickListener(this);
        tvGenderBoth.setOnClickListener(this);
        tvRace.setOnClickListener(this);
        tvCountry.setOnClickListener(this);
        tvState.setOnClickListener(this);
        tvPersonality.setOnClickListener(this);
        ivDropDownRace.setOnClickListener(this);
        ivDropDownCountry.setOnClickListener(this);
        ivDropDownState.setOnClickListener(this);
        ivDropDownPersonality.setOnClickListener(this);
        tvDone.setOnClickListener(this);
        spinnerCountry.setOnItemSelectedListener(this);
        // The state spinner explicitly gets no selection listener; states come only from the state
        // list picker.
        spinnerState.setOnItemSelectedListener(null);
        spinnerRace.setOnItemSelectedListener(this);
        spinnerPersonalityType.setOnItemSelectedListener(this);
        // Listeners are attached only after the checkbox and age bar have their starting values,
        // so those initial settings trigger no callbacks.
        chkBxUseDefaultFilter.setOnCheckedChangeListener(onDefaultFilterCheckedChangeListener);
        rangeSeekBarAge.setOnRangeBarChangeListener(onAgeRangeBarChangeListener);
        AdView adView = (AdView) view.findViewById(R.id.frag_filters_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The listener is set after loadAd is called; when loading completes, onAdLoaded shows the
        // interstitial at once over this screen.
        mInterstitialAd = new InterstitialAd(getActivity());
        // set the ad unit ID
        mInterstitialAd.setAdUnitId(getString(R.string.google_admob_ad_unit_interstitial));
        AdRequest adRequestInterstitial = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequestInterstitial);
        // Set Ad Listener to use the callbacks below
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mInterstitialAd.show();
            }
        });
    }

    /**
     * This method is used to set the values of the user profile data which are updated.
     */
    RangeBar.OnRangeBarChangeListener onAgeRangeBarChangeListener = new RangeBar.OnRangeBarChangeListener() {
        // Pin indices are taken as ages and then clamped. Either clamp resets both pins to 18 and
        // 60. Example: pins at 10 and 70 give a minimum of 18 and a maximum of 60, and the texts
        // and model show 18 and 60. Pins at 25 and 40 pass unchanged into the texts and the model.
        @Override
        public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex,
                                          int rightPinIndex,
                                          String leftPinValue, String rightPinValue) {
            minimumAgeLimit = leftPinIndex;
            maximumAgeLimit = rightPinIndex;
            if (leftPinIndex < MIN_AGE_LIMIT) {
                minimumAgeLimit = MIN_AGE_LIMIT;
                rangeSeekBarAge.setRangePinsByIndices(MIN_AGE_LIMIT, MAX_AGE_LIMIT);
            }
            if (rightPinIndex > MAX_AGE_LIMIT) {
                maximumAgeLimit = MAX_AGE_LIMIT;
                rangeSeekBarAge.setRangePinsByIndices(MIN_AGE_LIMIT, MAX_AGE_LIMIT);
            }
            tvMinAge.setText(String.valueOf(minimumAgeLimit));
            tvMaxAge.setText(String.valueOf(maximumAgeLimit));
            userProfileModel.setAgeLimitMin(minimumAgeLimit);
            userProfileModel.setAgeLimitMax(maximumAgeLimit);
        }
    };

    /**
     * This method is used to copy values of min and max age
     */
    private OnRangeSeekbarChangeListener onRangeSeekbarChangeListener = new OnRangeSeekbarChangeListener() {
        // Each value is printed and parsed as a long, then narrowed to int; for example, 25
        // becomes "25", then 25L, then 25. The values must print as whole numbers, because
        // Long.parseLong rejects a decimal point. The model's values are then fed back as the seek
        // bar's start values.
        @Override
        public void valueChanged(Number minValue, Number maxValue) {
            tvMinAge.setText(String.valueOf(minValue));
            tvMaxAge.setText(String.valueOf(maxValue));
            WriteLogs.E(TAG, "Range_Min : " + minValue);
            WriteLogs.E(TAG, "Range_Max : " + maxValue);
            userProfileModel.setAgeLimitMin((int) Long.parseLong(String.valueOf(minValue)));
            userProfileModel.setAgeLimitMax((int) Long.parseLong(String.valueOf(maxValue)));
            rangeSeekBarUserAge.setMinStartValue(userProfileModel.getAgeLimitMin());
            rangeSeekBarUserAge.setMaxStartValue(userProfileModel.getAgeLimitMax());
        }
    };
    /**
     * This method is used to activate the default filter
     */
    private CompoundButton.OnCheckedChangeListener onDefaultFilterCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                ivFilterTransparentView.setVisibility(View.VISIBLE);
                isDefaultFilterSelected = true;
                Preference.getInstance().setDefaultFilterOn(true);
                applyDefaultFilter(true);
            } else {
                ivFilterTransparentView.setVisibility(View.GONE);
                isDefaultFilterSelected = false;
                Preference.getInstance().setDefaultFilterOn(false);
                applyDefaultFilter(false);
            }
        }
    };


    /*
       * Call this method when fragment become visible from hidden mode
       */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            Utils.manageDrawerIconVisibility(getActivity(), true);
        }
    }

    @Override
    public void onDestroyView() {
        if (asyncTaskProfileFilterData != null) {
            asyncTaskProfileFilterData.cancel(true);
            asyncTaskProfileFilterData = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Restores the filter that the privacy task stores in Preference. The local userProfileModel
     * shadows the field, so values are copied into this.userProfileModel one at a time. Gender
     * reaches the field through selectUserGender, and the stored gender must not be null. All four
     * selection flags are set to true without checking the restored values. With nothing stored,
     * only the age pins are reset, to 18 and 60.
     */
    private void setFilterData() {
        if (Preference.getInstance().getDailyMatchSearchFilter() != null) {
            UserProfileModel userProfileModel = Preference.getInstance().getDailyMatchSearchFilter();
            rangeSeekBarAge.setRangePinsByIndices(userProfileModel.getAgeLimitMin(), userProfileModel.getAgeLimitMax());
            selectedCountryId = userProfileModel.getCountryId();
            userGender = userProfileModel.getGender();
            selectUserGender(userProfileModel.getGender());
            this.userProfileModel.setCountryId(userProfileModel.getCountryId());
            this.userProfileModel.setLocationCountry(userProfileModel.getLocationCountry());
            this.userProfileModel.setLocationState(userProfileModel.getLocationState());
            this.userProfileModel.setAgeLimitMin(userProfileModel.getAgeLimitMin());
            this.userProfileModel.setAgeLimitMax(userProfileModel.getAgeLimitMax());
            this.userProfileModel.setRace(userProfileModel.getRace());
            this.userProfileModel.setPersonalityType(userProfileModel.getPersonalityType());

            tvMinAge.setText(String.valueOf(userProfileModel.getAgeLimitMin()));
            tvMaxAge.setText(String.valueOf(userProfileModel.getAgeLimitMax()));
            tvCountry.setText(userProfileModel.getLocationCountry());
            tvState.setText(userProfileModel.getLocationState());
            tvRace.setText(userProfileModel.getRace());
            tvPersonality.setText(userProfileModel.getPersonalityType());
            isCountrySelected = true;
            isStateSelected = true;
            isRaceSelected = true;
            isPersonalitySelected = true;
        } else {
            rangeSeekBarAge.setRangePinsByIndices(MIN_AGE_LIMIT, MAX_AGE_LIMIT);
        }
    }

    /**
     * Same restore as setFilterData, but for a filter fetched from the server, and it also sets
     * the user age seek bar. The saved-filter task detaches that seek bar's listener around this
     * call, so the seek bar does not call back into the model while it is being filled. A null
     * model only resets the age pins to 18 and 60.
     */
    private void setLastFilterData(UserProfileModel userProfileModel) {
        if (userProfileModel != null) {
            rangeSeekBarAge.setRangePinsByIndices(userProfileModel.getAgeLimitMin(), userProfileModel.getAgeLimitMax());
            rangeSeekBarUserAge.setMinMaxStartValueRun(userProfileModel.getAgeLimitMin(), userProfileModel.getAgeLimitMax());
            selectedCountryId = userProfileModel.getCountryId();
            userGender = userProfileModel.getGender();
            selectUserGender(userProfileModel.getGender());

            this.userProfileModel.setGender(userProfileModel.getGender());
            this.userProfileModel.setCountryId(userProfileModel.getCountryId());
            this.userProfileModel.setLocationCountry(userProfileModel.getLocationCountry());
            this.userProfileModel.setLocationState(userProfileModel.getLocationState());
            this.userProfileModel.setAgeLimitMin(userProfileModel.getAgeLimitMin());
            this.userProfileModel.setAgeLimitMax(userProfileModel.getAgeLimitMax());
            this.userProfileModel.setRace(userProfileModel.getRace());
            this.userProfileModel.setPersonalityType(userProfileModel.getPersonalityType());

            tvMinAge.setText(String.valueOf(userProfileModel.getAgeLimitMin()));
            tvMaxAge.setText(String.valueOf(userProfileModel.getAgeLimitMax()));
            tvCountry.setText(userProfileModel.getLocationCountry());
            tvState.setText(userProfileModel.getLocationState());
            tvRace.setText(userProfileModel.getRace());
            tvPersonality.setText(userProfileModel.getPersonalityType());
            isCountrySelected = true;
            isStateSelected = true;
            isRaceSelected = true;
            isPersonalitySelected = true;
        } else {
            rangeSeekBarAge.setRangePinsByIndices(MIN_AGE_LIMIT, MAX_AGE_LIMIT);
        }
    }

    /**
     * This method is called to get the race and personality type lists used by the filters.
     * <p>
     */
    private void callGetProfileFilterDataTask() {
        // A pending task is started; a missing or finished task is replaced and started. A task
        // that is still running is left alone, so repeated calls never run two list requests at
        // once.
        if (asyncTaskProfileFilterData != null && asyncTaskProfileFilterData.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskProfileFilterData.execute();
        } else if (asyncTaskProfileFilterData == null || asyncTaskProfileFilterData.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskProfileFilterData = new AsyncTaskProfileFilterData();
            asyncTaskProfileFilterData.execute();
        }
    }

    /**
     * This method is called to get the account privacy status of the user.
     * <p>
     */
    private void callGetAccountPrivacyStatusTask() {
        // Same three-state guard as callGetProfileFilterDataTask: while a privacy request is
        // running, further calls are ignored.
        if (asyncTaskGetAccountPrivacyStatus != null && asyncTaskGetAccountPrivacyStatus.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskGetAccountPrivacyStatus.execute();
        } else if (asyncTaskGetAccountPrivacyStatus == null || asyncTaskGetAccountPrivacyStatus.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskGetAccountPrivacyStatus = new AsyncTaskGetAccountPrivacyStatus();
            asyncTaskGetAccountPrivacyStatus.execute();
        }
    }

    /**
     * Same guard again, but the task runs on AsyncTask.THREAD_POOL_EXECUTOR rather than the
     * default serial executor.
     */
    private void callGetLastSavedFilterTask() {
        if (asyncTaskGetLastSavedFilter != null && asyncTaskGetLastSavedFilter.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskGetLastSavedFilter.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (asyncTaskGetLastSavedFilter == null || asyncTaskGetLastSavedFilter.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskGetLastSavedFilter = new AsyncTaskGetLastSavedFilter();
            asyncTaskGetLastSavedFilter.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Checks, in this order, gender, race, personality, country and state, and stops at the first
     * gap with a snackbar. For example, with gender "male" and a race picked but no personality,
     * it shows the personality message and returns false. The age range is not checked.
     */
    private boolean isFilterSetProperly() {
        if (TextUtils.isEmpty(userGender)) {
            Utils.showSnackBar(getActivity(), llParentCont, getResources().getString(R.string.alert_select_gender_ur_looking_for),
                    getResources().getString(R.string.alert_select_gender_ur_looking_for), getResources().getString(R.string.app_name), null);
            return false;
        } else if (!isRaceSelected) {
            Utils.showSnackBar(getActivity(), llParentCont, getResources().getString(R.string.alert_select_race_ur_looking_for),
                    getResources().getString(R.string.alert_select_race_ur_looking_for), getResources().getString(R.string.app_name), null);
            return false;
        } else if (!isPersonalitySelected) {
            Utils.showSnackBar(getActivity(), llParentCont, getResources().getString(R.string.alert_select_personality_ur_looking_for),
                    getResources().getString(R.string.alert_select_personality_ur_looking_for), getResources().getString(R.string.app_name), null);
            return false;
        } else if (!isCountrySelected) {
            Utils.showSnackBar(getActivity(), llParentCont, getResources().getString(R.string.alert_select_country),
                    getResources().getString(R.string.alert_select_country), getResources().getString(R.string.app_name), null);
            return false;
        } else if (!isStateSelected) {
            Utils.showSnackBar(getActivity(), llParentCont, getResources().getString(R.string.alert_select_state),
                    getResources().getString(R.string.alert_select_state), getResources().getString(R.string.app_name), null);
            return false;
        }
        return true;
    }

    /**
     * Writes the gender into the model and highlights one of the three gender views. The
     * comparison ignores case, so "Male" highlights the male view. Any other value leaves the
     * highlights as they were, and a null gender fails, because equalsIgnoreCase is called on it.
     */
    private void selectUserGender(String gender) {
        userProfileModel.setGender(gender);
        if (gender.equalsIgnoreCase("male")) {
            tvGenderMale.setSelected(true);
            tvGenderFemale.setSelected(false);
            tvGenderBoth.setSelected(false);
        } else if (gender.equalsIgnoreCase("female")) {
            tvGenderMale.setSelected(false);
            tvGenderFemale.setSelected(true);
            tvGenderBoth.setSelected(false);
        } else if (gender.equalsIgnoreCase("both")) {
            tvGenderMale.setSelected(false);
            tvGenderFemale.setSelected(false);
            tvGenderBoth.setSelected(true);
        }
    }

    /**
     * This method is used to lock or unlock the filter controls for the default filter
     *
     * @param isDefaultOn pass true if default filter on else false
     */
    private void applyDefaultFilter(boolean isDefaultOn) {
        if (isDefaultOn) {
            spinnerRace.setEnabled(false);
            spinnerPersonalityType.setEnabled(false);
            spinnerCountry.setEnabled(false);
            spinnerState.setEnabled(false);
            rangeSeekBarAge.setEnabled(false);
            tvGenderMale.setEnabled(false);
            tvGenderFemale.setEnabled(false);
            tvGenderBoth.setEnabled(false);
        } else {
            spinnerRace.setEnabled(true);
            spinnerPersonalityType.setEnabled(true);
            spinnerCountry.setEnabled(true);
            spinnerState.setEnabled(true);
            rangeSeekBarAge.setEnabled(true);
            tvGenderMale.setEnabled(true);
            tvGenderFemale.setEnabled(true);
            tvGenderBoth.setEnabled(true);
        }
    }

    private void launchCountryListFragment() {
        // Request code 101 is the one onActivityResult reads back as a country pick. The target is
        // whatever fragment currently sits in the home container.
        CountryListFragment countryListFragment = new CountryListFragment();
        countryListFragment.setTargetFragment(getFragmentManager().findFragmentById(R.id.activity_home_rlContainer), 101);
        addFragment(R.id.activity_home_rlContainer, this, countryListFragment, false, false);
    }

    private void launchStateListFragment() {
        // A state list needs a country id, so without a country pick the user is asked to choose a
        // country first. The id goes to the picker under "CountryId", and results come back under
        // code 102.
        if (isCountrySelected) {
            Bundle bundle = new Bundle();
            bundle.putString("CountryId", selectedCountryId);
            StateListFragment stateListFragment = new StateListFragment();
            stateListFragment.setArguments(bundle);
            stateListFragment.setTargetFragment(getFragmentManager().findFragmentById(R.id.activity_home_rlContainer), 102);
            addFragment(R.id.activity_home_rlContainer, this, stateListFragment, false, false);
        } else {
            Utils.showSnackBar(getActivity(), llParentCont, getResources().getString(R.string.alert_select_country),
                    getResources().getString(R.string.alert_select_country), getResources().getString(R.string.app_name), null);
        }
    }

    private void launchRaceListFragment() {
        // Passes the race list fetched by AsyncTaskProfileFilterData; before that task succeeds,
        // the list in the bundle is null. Results come back under code 103.
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("ArrayList", alUserRaceResponse);
        UserRaceListFragment userRaceListFragment = new UserRaceListFragment();
        userRaceListFragment.setArguments(bundle);
        userRaceListFragment.setTargetFragment(getFragmentManager().findFragmentById(R.id.activity_home_rlContainer), 103);
        addFragment(R.id.activity_home_rlContainer, this, userRaceListFragment, false, false);
    }

    private void launchPersonalityListFragment() {
        // Passes the personality list from the same task, with the same null case before it
        // succeeds. Results come back under code 104.
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("ArrayList", alUserPersonalityTypeResponse);
        UserPersonalityListFragment userPersonalityListFragment = new UserPersonalityListFragment();
        userPersonalityListFragment.setArguments(bundle);
        userPersonalityListFragment.setTargetFragment(getFragmentManager().findFragmentById(R.id.activity_home_rlContainer), 104);
        addFragment(R.id.activity_home_rlContainer, this, userPersonalityListFragment, false, false);
    }

    private void launchDailyMatchUsersListFragment() {
        // Hands the current filter model to the daily matches screen as "UserProfileModel".
        DailyMatchesFragment dailyMatchesFragment = new DailyMatchesFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("UserProfileModel", userProfileModel);
        dailyMatchesFragment.setArguments(bundle);
        addFragment(R.id.activity_home_rlContainer, this, dailyMatchesFragment, false, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, and a null data intent, change nothing. The extras and the
        // returned string must not be null, because equalsIgnoreCase is called on the string.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) {
                if (data != null) {
                    // TextUtils.equals compares safely even if either id is null. Example: a
                    // previous id of "" and a new id of "5" differ, so the state is reset.
                    String previousCountryId = selectedCountryId;
                    selectedCountryId = data.getExtras().getString("CountryId");
                    String countryName = data.getExtras().getString("CountryName");
                    // Picking a different country clears the state flag, the stored state and the
                    // state text.
                    if (!TextUtils.equals(previousCountryId, selectedCountryId)) {
                        isStateSelected = false;
                        userProfileModel.setLocationState("");
                        tvState.setText(getResources().getString(R.string.state_list_title));
                    }
                    userProfileModel.setCountryId(selectedCountryId);
                    userProfileModel.setLocationCountry(countryName);
                    tvCountry.setText(countryName);
                    // A returned name equal to the picker's title text counts as no choice, so the
                    // flag is not set. A flag that was already true stays true.
                    if (!countryName.equalsIgnoreCase(getResources().getString(R.string.country_list_title))) {
                        isCountrySelected = true;
                    }
                }
            } else if (requestCode == 102) {
                if (data != null) {
                    String stateName = data.getExtras().getString("StateName");
                    userProfileModel.setLocationState(stateName);
                    tvState.setText(stateName);
                    // As with the country, a returned state equal to the placeholder title leaves
                    // isStateSelected unchanged.
                    if (!stateName.equalsIgnoreCase(getResources().getString(R.string.state_list_title))) {
                        isStateSelected = true;
                    }
                }
            } else if (requestCode == 103) {
                if (data != null) {
                    String userRace = data.getExtras().getString("UserRace");
                    userProfileModel.setRace(userRace);
                    tvRace.setText(userRace);
                    // The race flag is set only when the result differs from the "select race"
                    // placeholder text.
                    if (!userRace.equalsIgnoreCase(getResources().getString(R.string.profile_02_select_race))) {
                        isRaceSelected = true;
                    }
                }
            } else if (requestCode == 104) {
                if (data != null) {
                    String userPersonalityType = data.getExtras().getString("UserPersonalityType");
                    userProfileModel.setPersonalityType(userPersonalityType);
                    tvPersonality.setText(userPersonalityType);
                    // The personality flag is set only when the result differs from its
                    // placeholder text.
                    if (!userPersonalityType.equalsIgnoreCase(getResources().getString(R.string.profile_02_your_kink))) {
                        isPersonalitySelected = true;
                    }
                }
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        parent.getId();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frag_filters_tvGenderMale:
                userGender = "male";
                selectUserGender("male");
                break;
            case R.id.frag_filters_tvGenderFemale:
                userGender = "female";
                selectUserGender("female");
                break;
            case R.id.frag_filters_tvGenderBoth:
                userGender = "both";
                selectUserGender("both");
                break;
            case R.id.frag_filters_tvRace:
            case R.id.frag_filters_ivDropDownRace:
                launchRaceListFragment();
                break;
            case R.id.frag_filters_tvCountry:
            case R.id.frag_filters_ivDropDownCountry:
                launchCountryListFragment();
                break;
            case R.id.frag_filters_tvState:
            case R.id.frag_filters_ivDropDownState:
                launchStateListFragment();
                break;
            case R.id.frag_filters_tvPersonality:
            case R.id.frag_filters_ivDropDownPersonality:
                launchPersonalityListFragment();
                break;
            case R.id.frag_filters_tvDone:
                launchLiveChatSearchFragment();
                break;
        }
    }

    /**
     * The default-filter flag is read from Preference, not from isDefaultFilterSelected, and
     * stored in the model as the string "true" or "false" before the model is handed on.
     */
    private void launchLiveChatSearchFragment() {
        PrivateLiveChatFragment privateLiveChatFragment = new PrivateLiveChatFragment();
        Bundle bundle = new Bundle();
        boolean isDefaultSelected = Preference.getInstance().isDefaultFilterOn();
        userProfileModel.setIsDefaultFilterOn(String.valueOf(isDefaultSelected));
        bundle.putParcelable("UserProfileModel", userProfileModel);
        privateLiveChatFragment.setArguments(bundle);
        addFragment(R.id.activity_home_rlContainer, this, privateLiveChatFragment, false, false);
    }

 /*---------------------------------------------------------------------
     * Task to fetch the race and personality type lists for the filters
     ---------------------------------------------------------------------*/

    private class AsyncTaskProfileFilterData extends AsyncTask<Void, Void, Void> {
        private GetUerProfileFilterInfoService getUerProfileFilterInfoService;
        private boolean isRequestFailed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A dialog is always created and assigned, but it is shown only while the activity is
            // not finishing. getActivity() must not be null at this point.
            progressDialog = new ProgressDialog(getActivity());
            if (!(getActivity().isFinishing())) {
                progressDialog.show();
                progressDialog.getWindow().setBackgroundDrawableResource(R.color.colorTransparent);
                progressDialog.setContentView(R.layout.circular_progress_bar);
                progressDialog.setCancelable(false);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Any exception from building or running the service only sets isRequestFailed,
                // which onPostExecute turns into the network error alert.
                getUerProfileFilterInfoService = new GetUerProfileFilterInfoService(getActivity());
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
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (!isCancelled()) {
                if (isRequestFailed) {
                    Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
                    return;
                }
                String responseMsg = getUerProfileFilterInfoService.getResponseMessage();
                // Status 1 stores both lists. A status of 0 with a non-empty message shows that
                // message. Any other status passes silently and leaves the lists as they were.
                if (getUerProfileFilterInfoService.getResponseStatus() == 1) {
                    alUserRaceResponse = getUerProfileFilterInfoService.getAlUserRace();
                    alUserPersonalityTypeResponse = getUerProfileFilterInfoService.getAlUserPersonalityType();
                } else {
                    // handle error message
                    if (getUerProfileFilterInfoService.getResponseStatus() == 0 && !TextUtils.isEmpty(responseMsg)) {
                        Utils.displayCommonAlertDialog(getActivity(), responseMsg);
                    }
                }
            }
        }
    }

 /*---------------------------------------------------------------------
     * Task to check the account privacy status before showing daily matches
     ---------------------------------------------------------------------*/

    private class AsyncTaskGetAccountPrivacyStatus extends AsyncTask<Void, Void, Void> {
        /**
         * Checks the account privacy status and, for a public account, opens daily matches with
         * the current filter.
         */
        private GetAccountPrivacyStatusService getAccountPrivacyStatusService;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            if (!(getActivity().isFinishing())) {
                progressDialog.show();
                progressDialog.getWindow().setBackgroundDrawableResource(R.color.colorTransparent);
                progressDialog.setContentView(R.layout.circular_progress_bar);
                progressDialog.setCancelable(false);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // An exception here is only printed, and the service field keeps whatever value it
                // had; onPostExecute reads that field without a failure flag.
                getAccountPrivacyStatusService = new GetAccountPrivacyStatusService(getActivity());
                getAccountPrivacyStatusService.executeService(Preference.getInstance().getApiResponseToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (!isCancelled()) {
                String responseMsg = getAccountPrivacyStatusService.getResponseMessage();
                if (getAccountPrivacyStatusService.getResponseStatus() == 1) {
                    // The privacy value is compared as text, ignoring case. "true" only shows a
                    // toast, "false" goes on to daily matches, and any other value does nothing.
                    // The value must not be null.
                    String privacy = getAccountPrivacyStatusService.getPrivacyStatus();
                    if (privacy.equalsIgnoreCase("true")) {
                        //Private Account then not allow to this fragment and return back
                        Toast.makeText(getActivity(), getResources().getString(R.string.alert_private_account), Toast.LENGTH_LONG).show();
                    } else if (privacy.equalsIgnoreCase("false")) {
                        // With the default filter on, the screen is opened without
                        // isFilterSetProperly. Otherwise the model is saved to Preference before
                        // validation, so a filter that fails the check is still stored for
                        // setFilterData to read.
                        if (isDefaultFilterSelected) {
                            // Add Default filter selected flag
                            userProfileModel.setIsDefaultFilterOn(String.valueOf(true));
                            // Launch daily match fragment
                            launchDailyMatchUsersListFragment();
                        } else {
                            // Add Default filter selected flag
                            userProfileModel.setIsDefaultFilterOn(String.valueOf(false));
                            // save filter data into shared preference
                            Preference.getInstance().setDailyMatchSearchFilter(userProfileModel);
                            // Launch daily match fragment
                            if (isFilterSetProperly()) {
                                launchDailyMatchUsersListFragment();
                            }
                        }
                    }
                } else {
                    // handle error message
                    if (getAccountPrivacyStatusService.getResponseStatus() == 0 && !TextUtils.isEmpty(responseMsg)) {
                        Utils.displayCommonAlertDialog(getActivity(), responseMsg);
                    }
                }
            }
        }
    }

    /*---------------------------------------------------------------------
    * Task to fetch the last saved filter of the user
    ---------------------------------------------------------------------*/

    private class AsyncTaskGetLastSavedFilter extends AsyncTask<Void, Void, Void> {
        /**
         * Fetches the user's last saved filter without a progress dialog and applies it to the
         * screen.
         */
        private GetLastSavedFilterService getLastSavedFilterService;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Exceptions are only printed; onPostExecute then reads whatever the service field
                // holds.
                getLastSavedFilterService = new GetLastSavedFilterService(getActivity());
                getLastSavedFilterService.executeService(Preference.getInstance().getApiResponseToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (!isCancelled()) {
                String responseMsg = getLastSavedFilterService.getResponseMessage();
                if (getLastSavedFilterService.getResponseStatus() == 1) {
                    // For any status other than 0, 1 or 2, none of the branches runs, so the user
                    // age seek bar is left without its change listener.
                    UserProfileModel userProfileModel = getLastSavedFilterService.getUserProfileModel();
                    // detach the initial reset onValueChangeListener.
                    rangeSeekBarUserAge.setOnRangeSeekbarChangeListener(null);
                    setLastFilterData(userProfileModel);
                    // Attach the listener back.
                    rangeSeekBarUserAge.setOnRangeSeekbarChangeListener(onRangeSeekbarChangeListener);
                } else if (getLastSavedFilterService.getResponseStatus() == 2) {
                    // Status 2 keeps the current model and writes the current age limits into it,
                    // so choices already made stay in the model as they are on screen.
                    userProfileModel.setAgeLimitMin(minimumAgeLimit);
                    // The age limits written here are the values the range listener last produced,
                    // or 18 and 60 if it has not fired yet.
                    userProfileModel.setAgeLimitMax(maximumAgeLimit);
                    // Attach the listener back.
                    rangeSeekBarUserAge.setOnRangeSeekbarChangeListener(onRangeSeekbarChangeListener);
                } else if (getLastSavedFilterService.getResponseStatus() == 0) {
                    // handle error message
                    if (!TextUtils.isEmpty(responseMsg)) {
                        // A status of 0 shows the server message if there is one, and then
                        // reattaches the listener like the other branches.
                        Utils.displayCommonAlertDialog(getActivity(), responseMsg);
                    }
                    // Attach the listener back.
                    rangeSeekBarUserAge.setOnRangeSeekbarChangeListener(onRangeSeekbarChangeListener);
                }
            }
        }
    }
}
