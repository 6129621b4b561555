/*
 * A profile-editing screen that fills its views from a UserProfileModel passed in the arguments,
 * then fetches the race, personality and body-type choices from the server. Race, country, state
 * and personality are picked in separate list fragments, and each returns its choice to
 * onActivityResult under its own request code (103, 101, 102, 104). A new picture comes from the
 * camera (1001) or the gallery (1002), goes through a crop step (PIC_CROP), and its file path
 * lands on the model. The single field userProfileModel collects every change from clicks, pickers
 * and the crop. Done checks the height and uploads that model, and success pops the fragment and
 * broadcasts a refresh.
 */
package app.com.dateforce.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.com.dateforce.R;
import app.com.dateforce.adapter.UserProfileBodyTypeAdapter;
import app.com.dateforce.customComponent.GetImageFilePath;
import app.com.dateforce.customComponent.ScrollableGridView;
import app.com.dateforce.model.UserProfileBodyTypeModel;
import app.com.dateforce.model.UserProfileModel;
import app.com.dateforce.model.UserProfileRaceModel;
import app.com.dateforce.model.UserProfileUserPersonalityModel;
import app.com.dateforce.utility.ImageLoader;
import app.com.dateforce.utility.NetworkUtils;
import app.com.dateforce.utility.Preference;
import app.com.dateforce.utility.Utils;
import app.com.dateforce.utility.WriteLogs;
import app.com.dateforce.webservice.EditUserProfileService;
import app.com.dateforce.webservice.GetUerProfileFilterInfoService;
import app.com.dateforce.webservice.GetUserProfileInfoService;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the click listener for its own views and for the picture bottom sheet, and as the
 * EasyPermissions callback target for the camera and storage request.
 */
public class EditProfileFragment extends BaseFragmentCommon implements EasyPermissions.PermissionCallbacks, View.OnClickListener {

    private static final String TAG = EditProfileFragment.class.getSimpleName();
    /**
     * Marker values stored in profilePictureFrom and compared case-insensitively to choose the
     * picture source once permission is granted.
     */
    private static final String PROFILE_PIC_VIA_CAMERA = "CAMERA";
    private static final String PROFILE_PIC_VIA_GALLERY = "GALLERY";
    private static final String USER_PROFILE_PIC_NAME = "DateForceUserProfilePic_";
    /**
     * Request code of the crop activity; onActivityResult also reaches it directly when cropping
     * cannot start.
     */
    private static final int PIC_CROP = 1;
    /**
     * Static, so the value is shared by every instance of this fragment and stays set between the
     * bottom-sheet tap and the permission callback that reads it.
     */
    private static String profilePictureFrom = "TakeProfilePictureFrom";
    /**
     * Each task is kept in a field so the call... helpers can tell a pending or running request
     * from a finished one before they start another.
     */
    private AsyncTaskEditUserProfile asyncTaskEditUserProfile;
    private AsyncTaskGetProfileFilterData asyncTaskGetProfileFilterData;
    private AsyncTaskGetUserProfileInfo asyncTaskGetUserProfileInfo;
    private ImageView ivProfilePicture, ivLayerMale, ivLayerFemale, ivLayerLookingForMale, ivLayerLookingForFemale;
    private ImageView ivDropDownRace, ivDropDownCountry, ivDropDownState, ivDropDownPersonality;
    private TextView tvCapturePhoto, tvPickFromGallery, tvCancel, tvUsernameNotEditableLabel;
    /**
     * One dialog shared by every task: each onPreExecute replaces it, and each onPostExecute
     * dismisses whatever instance is current.
     */
    private ProgressDialog progressDialog;
    /**
     * Stay null until the filter-data task succeeds; until then the race and personality launchers
     * put null into their bundles.
     */
    private ArrayList<UserProfileRaceModel> alUserRaceResponse;
    private ArrayList<UserProfileUserPersonalityModel> alUserPersonalityTypeResponse;
    private UserProfileModel userProfileModel;
    private BottomSheetDialog mBottomSheetDialog;
    private long mLastClickTime = 0;
    private UserProfileBodyTypeAdapter userProfileBodyTypeAdapter;
    private ScrollableGridView gridViewBodyType;
    private EditText etFeet, etInches, etDescribeYourself, etUsername;
    private CardView cvGenderMale, cvGenderFemale, cvLookingForMale, cvLookingForFemale;
    private LinearLayout llParentCont, llGenderMale, llGenderFemale, llLookingForMale, llLookingForFemale;
    /**
     * The adapter is built on this same list, so the filter task fills it in place and then calls
     * notifyDataSetChanged instead of swapping the adapter's data.
     */
    private ArrayList<UserProfileBodyTypeModel> alBodyTypes = new ArrayList<>();
    private ScrollView scrollViewCont;
    private TextView tvBirthday, tvRace, tvCountry, tvState, tvPersonality, tvDone;
    /**
     * Sent as "CountryId" to the state list. It is first set from the model and is replaced
     * whenever a country comes back under request 101.
     */
    private String selectedCountryId = "";
    /**
     * Copies of the current gender choices, written by setUserProfileInfo and the gender clicks;
     * setUserProfileInfo writes them back onto the model.
     */
    private String userGender = "";
    private String userLookingFor = "";
    /**
     * Source image for the crop: the camera's target file (set in getPostImageUri) or the gallery
     * file path resolved in onActivityResult.
     */
    private String userProfilePicPath = "";
    /**
     * Where the crop writes its output (request PIC_CROP). The camera and gallery branches create
     * a new one just before performCrop, which needs it to build the output URI.
     */
    private String croppedImagePath = "";
    private File mOutPutPhotoFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the model stays null, and setUserProfileInfo then only logs that it is
        // null.
        if (getArguments() != null) {
            userProfileModel = getArguments().getParcelable("UserProfileModel");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(defineLayoutResource(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes false for this screen once the base class has finished its own view setup.
        Utils.manageDrawerIconVisibility(getActivity(), false);
    }

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_edit_profile;
    }

    /**
     * Finds the views and wires them up; the order matters. The body-type adapter is attached
     * while its list is still empty. The model's values go into the views before any network call.
     * The filter request then fills the choices that the pickers and grid need.
     */
    @Override
    protected void initializeComponent(View view) {
        TextView tvTitle = (TextView) view.findViewById(R.id.tl_bar_common_tvTitle);
        tvTitle.setText(getResources().getString(R.string.edt_profile_title));


        ImageView ivBack = (ImageView) view.findViewById(R.id.tl_bar_common_ivBack);
        ivProfilePicture = (ImageView) view.findViewById(R.id.frag_edit_profile_ivProfilePicture);
        ivLayerMale = (ImageView) view.findViewById(R.id.frag_edit_profile_ivLayerMale);
        ivLayerFemale = (ImageView) view.findViewById(R.id.frag_edit_profile_ivLayerFemale);
        ivLayerLookingForMale = (ImageView) view.findViewById(R.id.frag_edit_profile_ivLayerLookingForMale);
        ivLayerLookingForFemale = (ImageView) view.findViewById(R.id.frag_edit_profile_ivLayerLookingForFemale);
        ivDropDownRace = (ImageView) view.findViewById(R.id.frag_edit_profile_ivDropDownRace);
        ivDropDownCountry = (ImageView) view.findViewById(R.id.frag_edit_profile_ivDropDownCountry);
        ivDropDownState = (ImageView) view.findViewById(R.id.frag_edit_profile_ivDropDownState);
        ivDropDownPersonality = (ImageView) view.findViewById(R.id.frag_edit_profile_ivDropDownPersonality);

        etFeet = (EditText) view.findViewById(R.id.frag_edit_profile_etFeet);
        etInches = (EditText) view.findViewById(R.id.frag_edit_profile_etInches);
        etDescribeYourself = (EditText) view.findViewById(R.id.frag_edit_profile_etDescribeYourself);
        etUsername = (EditText) view.findViewById(R.id.frag_edit_profile_etUsername);


        tvUsernameNotEditableLabel = (TextView) view.findViewById(R.id.tvUsernameNotEditableLabel);


        tvBirthday = (TextView) view.findViewById(R.id.frag_edit_profile_tvBirthday);
        tvRace = (TextView) view.findViewById(R.id.frag_edit_profile_tvRace);
        tvCountry = (TextView) view.findViewById(R.id.frag_edit_profile_tvCountry);
        tvState = (TextView) view.findViewById(R.id.frag_edit_profile_tvState);
        tvPersonality = (TextView) view.findViewById(R.id.frag_edit_profile_tvPersonality);
        tvDone = (TextView) view.findViewById(R.id.frag_edit_profile_tvDone);

        cvGenderMale = (CardView) view.findViewById(R.id.frag_edit_profile_cvGenderMale);
        cvGenderFemale = (CardView) view.findViewById(R.id.frag_edit_profile_cvGenderFemale);
        cvLookingForMale = (CardView) view.findViewById(R.id.frag_edit_profile_cvLookingForMale);
        cvLookingForFemale = (CardView) view.findViewById(R.id.frag_edit_profile_cvLookingForFemale);

        llGenderMale = (LinearLayout) view.findViewById(R.id.frag_edit_profile_llGenderMale);
        llGenderFemale = (LinearLayout) view.findViewById(R.id.frag_edit_profile_llGenderFemale);
        llLookingForMale = (LinearLayout) view.findViewById(R.id.frag_edit_profile_llLookingForMale);
        llLookingForFemale = (LinearLayout) view.findViewById(R.id.frag_edit_profile_llLookingForFemale);

        scrollViewCont = (ScrollView) view.findViewById(R.id.frag_edit_profile_scrollViewCont);
        gridViewBodyType = (ScrollableGridView) view.findViewById(R.id.frag_edit_profile_gvBodyType);
        llParentCont = (LinearLayout) view.findViewById(R.id.frag_edit_profile_llParentCont);


        // The grid starts empty; AsyncTaskGetProfileFilterData later appends the server's body
        // types and marks the user's current one.
        userProfileBodyTypeAdapter = new UserProfileBodyTypeAdapter(getActivity(), alBodyTypes);
        gridViewBodyType.setAdapter(userProfileBodyTypeAdapter);

        // Fills the views from the argument model; a null model only logs.
        setUserProfileInfo(userProfileModel);

        // Without a connection the filter lists are never loaded, and only the network alert
        // appears.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            callGetProfileFilterDataTask();
        } else {
            Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
        }

        ivProfilePicture.setOnClickListener(this);

        ivDropDownRace.setOnClickListener(this);
        ivDropDownCountry.setOnClickListener(this);
        ivDropDownState.setOnClickListener(this);
        ivDropDownPersonality.setOnClickListener(this);

        ivBack.setOnClickListener(this);

        tvRace.setOnClickListener(this);
        tvCountry.setOnClickListener(this);
        tvState.setOnClickListener(this);
        tvPersonality.setOnClickListener(this);

        tvDone.setOnClickListener(this);

        llGenderMale.setOnClickListener(this);
        llGenderFemale.setOnClickListener(this);
        llLookingForMale.setOnClickListener(this);
        llLookingForFemale.setOnClickListener(this);

        // The description field is a click target too; onClick clears its text, which removes the
        // placeholder text set when the description is missing.
        etDescribeYourself.setOnClickListener(this);
    }

    /**
     * We are lauching the user race list screen
     */
    private void launchRaceListFragment() {
        // The race choices fetched by the filter task are handed over under "ArrayList", and the
        // choice comes back under request code 103 with the extra "UserRace".
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("ArrayList", alUserRaceResponse);
        UserRaceListFragment fragment = new UserRaceListFragment();
        fragment.setArguments(bundle);
        // The target is whatever fragment the home container holds when the picker is launched;
        // the picker is added over this fragment.
        fragment.setTargetFragment(getFragmentManager().findFragmentById(R.id.activity_home_rlContainer), 103);
        addFragment(R.id.activity_home_rlContainer, this, fragment, false, false);
    }

    /**
     * We are lauching the country list screen
     */
    private void launchCountryListFragment() {

        // Needs no arguments; the chosen "CountryId" and "CountryName" come back under request
        // code 101.
        CountryListFragment fragment = new CountryListFragment();
        fragment.setTargetFragment(getFragmentManager().findFragmentById(R.id.activity_home_rlContainer), 101);
        addFragment(R.id.activity_home_rlContainer, this, fragment, false, false);
    }

    /**
     * We are lauching the state list screen
     */
    private void launchStateListFragment() {
        Bundle bundle = new Bundle();
        // The state list is scoped by the country id last chosen or loaded, and the result returns
        // as "StateName" under request code 102.
        bundle.putString("CountryId", selectedCountryId);
        StateListFragment fragment = new StateListFragment();
        fragment.setArguments(bundle);
        fragment.setTargetFragment(getFragmentManager().findFragmentById(R.id.activity_home_rlContainer), 102);
        addFragment(R.id.activity_home_rlContainer, this, fragment, false, false);
    }

    /**
     * We are lauching the user personality type list screen
     */
    private void launchPersonalityListFragment() {
        Bundle bundle = new Bundle();
        // Handed over the same way as the race list, with the choice coming back as
        // "UserPersonalityType" under request code 104.
        bundle.putParcelableArrayList("ArrayList", alUserPersonalityTypeResponse);

        UserPersonalityListFragment fragment = new UserPersonalityListFragment();

        fragment.setArguments(bundle);
        fragment.setTargetFragment(getFragmentManager().findFragmentById(R.id.activity_home_rlContainer), 104);
        addFragment(R.id.activity_home_rlContainer, this, fragment, false, false);
    }


    /**
     * Opens the camera or the gallery only when all three of camera, read-storage and
     * write-storage permissions are held; otherwise it requests all three under code 103.
     */
    private void checkCameraNStoragePermission(String pictureFrom) {

        if (Utils.checkForPermission(getActivity(), Manifest.permission.CAMERA) && Utils.checkForPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) && Utils.checkForPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            /*** Activity has permission. 1.Take picture from default device camera app or 2.personal photo folder */

            if (pictureFrom.equalsIgnoreCase(PROFILE_PIC_VIA_CAMERA)) {
                openDefaultImageCamera();
            } else if (pictureFrom.equalsIgnoreCase(PROFILE_PIC_VIA_GALLERY)) {
                openPhoneGallery();
            }
        } else {

            /*** Activity does not has permission. Go ahead and request it.*/
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Runtime requests exist only from API 23; below that the permissions are granted
                // at install, so this branch does nothing there.
                String[] params = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermissions(params, 103);
            }
        }
    }


    private void openDefaultImageCamera() {
        // getPostImageUri runs first and records the target file in userProfilePicPath. With
        // EXTRA_OUTPUT set, the photo is written to that file and the 1001 result branch reads the
        // path from the field.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, getPostImageUri());
        takePictureIntent.putExtra("return-data", true);
        startActivityForResult(takePictureIntent, 1001);
    }

    private void openPhoneGallery() {
        // From KitKat the system document picker is used with CATEGORY_OPENABLE, so the returned
        // URI can be opened as a stream; older versions fall back to the MediaStore image picker.
        boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

        if (isKitKat) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            // EXTRA_LOCAL_ONLY asks for images already on the device, since the result is turned
            // into a file path before cropping.
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            startActivityForResult(intent, 1002);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            startActivityForResult(intent, 1002);
        }
    }

    /**
     * Builds a file in the external cache named from the current time in milliseconds plus the
     * extension_jpg string. A time of 123456789 gives "<cache>/123456789" followed by that string.
     */
    private Uri getPostImageUri() {
        File file = new File(getActivity().getExternalCacheDir() + File.separator + System.currentTimeMillis() + getString(R.string.extension_jpg));
        // A file with the same name is replaced by a new empty one; the create failure is only
        // printed.
        if (file.exists()) {
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Stored before the URI is returned because the camera result does not bring the path
        // back.
        userProfilePicPath = file.getAbsolutePath();
        return getUri(getActivity(), file);
    }

    /*** The function get the URI (Uniform Resource Identifiers) of the specified file/path */
    public static Uri getUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * Sends the picture at picUri to any activity that handles the
     * "com.android.camera.action.CROP" action and asks it to write the result into
     * mOutPutPhotoFile. The result arrives under PIC_CROP and is read from that file, not from the
     * returned intent.
     */
    private void performCrop(String picUri) {

        try {

            Intent intent = new Intent("com.android.camera.action.CROP");
            // indicate image type and Uri of image
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Both URIs go through the app's FileProvider, so both files must lie under a path the
            // provider is set up to share.
            Uri outPutUri = FileProvider.getUriForFile(getActivity(), "app.com.dateforce.fileprovider", mOutPutPhotoFile);
            Uri photoUri = FileProvider.getUriForFile(getActivity(), "app.com.dateforce.fileprovider", new File(picUri));
            intent.setDataAndType(photoUri, "image/*");
            // grant the crop apps access to the output file
            List<ResolveInfo> resInfoList = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // Write access to the output URI is granted to every activity that matches the intent,
            // because the crop app chosen at run time has to write the cropped image there.
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                getActivity().grantUriPermission(packageName, outPutUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            // set crop properties
            intent.putExtra("crop", "true");
            // With return-data false and "output" set, the cropped image is saved to outPutUri and
            // no bitmap comes back in the result intent.
            intent.putExtra("return-data", false);
            intent.putExtra("output", outPutUri);
            startActivityForResult(intent, PIC_CROP);

        }
        // respond to users whose devices do not support the crop action
        catch (Exception anfe) {
            anfe.printStackTrace();
            // With no crop app, or a file the provider can't share, the picture is used uncropped.
            mOutPutPhotoFile = new File(picUri);
            // Passing a null intent is fine here because the PIC_CROP branch only reads
            // mOutPutPhotoFile.
            onActivityResult(PIC_CROP, Activity.RESULT_OK, null);
        }
    }


    private void openProfilePictureBottomSheet() {
        // A new sheet is built on every tap; its buttons are routed to this fragment's onClick,
        // which dismisses the sheet and picks the source.
        mBottomSheetDialog = new BottomSheetDialog(getActivity());
        View sheetView = getActivity().getLayoutInflater().inflate(R.layout.bottom_sheet_set_profile_pic, null);
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();

        tvCapturePhoto = (TextView) sheetView.findViewById(R.id.btm_sheet_set_profile_pic_tvCapturePhoto);
        tvPickFromGallery = (TextView) sheetView.findViewById(R.id.btm_sheet_set_profile_pic_tvPickFromGallery);
        tvCancel = (TextView) sheetView.findViewById(R.id.btm_sheet_set_profile_pic_tvCancel);

        tvCapturePhoto.setOnClickListener(this);
        tvPickFromGallery.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }


    /**
     * Copies the given model into the views and then onto this.userProfileModel, so
     * this.userProfileModel must be non-null whenever the parameter is. Date of birth, gender and
     * looking-for may be null.
     */
    private void setUserProfileInfo(UserProfileModel userProfileModel) {
        // Keeps a running copy in the local variables first. When called from the profile-info
        // task, the parameter is a separate object, and only the fields set at the end are copied
        // onto this.userProfileModel; the user name and birth date go only to the views.
        if (userProfileModel != null) {
            WriteLogs.E(TAG, userProfileModel.getUserName());
            String userCountry = userProfileModel.getCountryId();
            String userProfilePic = userProfileModel.getProfilePicturePath();
            WriteLogs.E(TAG, "User_Profile_Pic : " + userProfilePic);
            String userBodyType = userProfileModel.getBodyType();
            String userName = userProfileModel.getUserName();
            String userRace = userProfileModel.getRace();
            String userCountryName = userProfileModel.getLocationCountry();
            String userStateName = userProfileModel.getLocationState();
            String userPersonalityType = userProfileModel.getPersonalityType();
            // Dashes become slashes for display, so "a-b-c" shows as "a/b/c"; a null birth date
            // shows as empty text.
            String dob = userProfileModel.getDateOfBirth() != null ? userProfileModel.getDateOfBirth().replace("-", "/") : "";
            String profileDescription = Utils.checkString(userProfileModel.getProfileDescription());
            String gender = userProfileModel.getGender();
            String lookingFor = userProfileModel.getLookingFor();
            int age = userProfileModel.getAge();
            int mUserHeightFeet = userProfileModel.getHeightFeet();
            int mUserHeightInches = userProfileModel.getHeightInches();
            // Seeds the country id that the state picker needs, so a state can be chosen without
            // choosing a country again.
            selectedCountryId = userCountry;


            // The user name stays editable, and the label saying it is not editable is hidden but
            // keeps its space.
            etUsername.setFocusable(true);
            tvUsernameNotEditableLabel.setVisibility(View.INVISIBLE);
            etUsername.setText(userName);
            tvRace.setText(userRace);
            tvCountry.setText(userCountryName);
            tvState.setText(userStateName);
            tvPersonality.setText(userPersonalityType);
            tvBirthday.setText(dob);
            etFeet.setText(String.valueOf(mUserHeightFeet));
            etInches.setText(String.valueOf(mUserHeightInches));


            // When the description is null, the placeholder text is shown; tapping the field
            // clears it.
            if (profileDescription != null) {
                etDescribeYourself.setText(profileDescription);
            } else {
                etDescribeYourself.setText(getResources().getString(R.string.user_profile_no_description_found));
            }
            ImageLoader.loadImage(getActivity(), ivProfilePicture, userProfilePic, R.drawable.ic_user_placeholder);

            // The chosen option's layer image is hidden and the other option's shown. A gender
            // other than "male" or "female" (null included) leaves the layers and userGender
            // unchanged, so the model gets the previous choice, or "" if none was made.
            if ("male".equalsIgnoreCase(gender)) {
                ivLayerMale.setVisibility(View.GONE);
                ivLayerFemale.setVisibility(View.VISIBLE);
                userGender = "male";
            } else if ("female".equalsIgnoreCase(gender)) {
                ivLayerFemale.setVisibility(View.GONE);
                ivLayerMale.setVisibility(View.VISIBLE);
                userGender = "female";
            }

            // Same rule as gender: only "male" or "female" change the layers and userLookingFor.
            if ("male".equalsIgnoreCase(lookingFor)) {
                ivLayerLookingForMale.setVisibility(View.GONE);
                ivLayerLookingForFemale.setVisibility(View.VISIBLE);
                userLookingFor = "male";
            } else if ("female".equalsIgnoreCase(lookingFor)) {
                ivLayerLookingForFemale.setVisibility(View.GONE);
                ivLayerLookingForMale.setVisibility(View.VISIBLE);
                userLookingFor = "female";
            }


            // These setters push the values back onto the field model, so the later Done click and
            // upload see the same values the views show.
            this.userProfileModel.setCountryId(userCountry);
            this.userProfileModel.setAge(age);
            this.userProfileModel.setHeightFeet(mUserHeightFeet);
            this.userProfileModel.setHeightInches(mUserHeightInches);
            this.userProfileModel.setRace(userRace);
            this.userProfileModel.setBodyType(userBodyType);
            this.userProfileModel.setPersonalityType(userPersonalityType);
            this.userProfileModel.setLocationCountry(userCountryName);
            this.userProfileModel.setLocationState(userStateName);
            this.userProfileModel.setProfileDescription(profileDescription);
            this.userProfileModel.setGender(userGender);
            this.userProfileModel.setLookingFor(userLookingFor);


            // Downloads the current picture as a bitmap and saves it through
            // Utils.saveBitMapOnSdCard. The returned path replaces the model's picture path once
            // the download completes, so that path is a saved file rather than the value that was
            // loaded.
            Glide.with(this)
                    .asBitmap().load(userProfilePic).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    String path = Utils.saveBitMapOnSdCard(getActivity(), resource);
                    EditProfileFragment.this.userProfileModel.setProfilePicturePath(path);
                }
            });


        } else {
            WriteLogs.E(TAG, "Model is NULL...");
        }

    }

    /**
     * Only checks that the two height fields are not empty. Feet is checked first, so with both
     * empty only the feet message is shown.
     */
    private boolean isProfileFilledProperly(String feet, String inches) {
        if (TextUtils.isEmpty(feet)) {
            Utils.showSnackBar(getActivity(), llParentCont, getResources().getString(R.string.alert_enter_height_in_feet), getResources().getString(R.string.alert_enter_height_in_feet), getResources().getString(R.string.app_name), null);
            return false;
        } else if (TextUtils.isEmpty(inches)) {
            Utils.showSnackBar(getActivity(), llParentCont, getResources().getString(R.string.alert_enter_height_in_inches), getResources().getString(R.string.alert_enter_height_in_inches), getResources().getString(R.string.app_name), null);
            return false;
        } else {
            return true;
        }

    }


    /**
     * Shows the server's success message. OK closes the dialog, pops this fragment and then
     * broadcasts the refresh, and the dialog is skipped if the activity is already finishing.
     */
    public void showProfileEditedSuccessDialog(String msg) {
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.StyleAlertDialog).create();
        alertDialog.setMessage(msg);

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                getFragmentManager().popBackStack();
                broadcastRefreshUserProfile();
            }
        };
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.ok), onClickListener);
        if (!getActivity().isFinishing()) {//If activity is terminated then do not show the dialog
            alertDialog.show();
        }
    }

    /**
     * Broadcasts a request to refresh the user profile.
     */
    private void broadcastRefreshUserProfile() {
        // Sent through LocalBroadcastManager, so only receivers registered in this process for the
        // action "BroadcastRefreshUserProfile" receive it.
        Intent intent = new Intent();
        intent.setAction("BroadcastRefreshUserProfile");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * An AsyncTask instance can run only once. A PENDING one is run, a missing or FINISHED one is
     * replaced by a new instance, and a RUNNING one is left alone, so repeated calls during a
     * request start nothing new.
     */
    private void callGetProfileFilterDataTask() {

        if (asyncTaskGetProfileFilterData != null && asyncTaskGetProfileFilterData.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskGetProfileFilterData.execute();
        } else if (asyncTaskGetProfileFilterData == null || asyncTaskGetProfileFilterData.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskGetProfileFilterData = new AsyncTaskGetProfileFilterData();
            asyncTaskGetProfileFilterData.execute();
        }
    }


    /**
     * Uses the same rule as the filter task: run if pending, recreate if missing or finished,
     * otherwise ignore the call.
     */
    private void callGetUserProfileInfoTask() {
        if (asyncTaskGetUserProfileInfo != null && asyncTaskGetUserProfileInfo.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskGetUserProfileInfo.execute();
        } else if (asyncTaskGetUserProfileInfo == null || asyncTaskGetUserProfileInfo.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskGetUserProfileInfo = new AsyncTaskGetUserProfileInfo();
            asyncTaskGetUserProfileInfo.execute();
        }
    }


    /**
     * Uses the same rule; a second Done tap while the upload is RUNNING sends nothing, so the
     * first request's model is the one uploaded.
     */
    private void callEditUserProfileTask(UserProfileModel userProfileModel) {

        if (asyncTaskEditUserProfile != null && asyncTaskEditUserProfile.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskEditUserProfile.execute(userProfileModel);
        } else if (asyncTaskEditUserProfile == null || asyncTaskEditUserProfile.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskEditUserProfile = new AsyncTaskEditUserProfile();
            asyncTaskEditUserProfile.execute(userProfileModel);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so backing out of a picker, camera or crop
        // leaves the model and views as they were.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 101) {
                if (data != null) {
                    // Both the country id and the name are stored. The id goes to
                    // selectedCountryId for the next state lookup and onto the model for the
                    // upload.
                    String countryId = data.getExtras().getString("CountryId");
                    String countryName = data.getExtras().getString("CountryName");
                    selectedCountryId = countryId;
                    userProfileModel.setCountryId(countryId);
                    userProfileModel.setLocationCountry(countryName);
                    tvCountry.setText(countryName);
                }
            } else if (requestCode == 102) {
                if (data != null) {
                    String stateName = data.getExtras().getString("StateName");
                    userProfileModel.setLocationState(stateName);
                    tvState.setText(stateName);
                }
            } else if (requestCode == 103) {
                if (data != null) {
                    String userRace = data.getExtras().getString("UserRace");
                    userProfileModel.setRace(userRace);
                    tvRace.setText(userRace);
                }
            } else if (requestCode == 104) {
                if (data != null) {
                    String userPersonalityType = data.getExtras().getString("UserPersonalityType");
                    userProfileModel.setPersonalityType(userPersonalityType);
                    tvPersonality.setText(userPersonalityType);
                }
            }
            else if (requestCode == 1001) {//Requst code via device default camera
                // The camera wrote the photo to userProfilePicPath (set by getPostImageUri). A new
                // output file named with USER_PROFILE_PIC_NAME and the current time is prepared
                // for the crop.
                try {
                    if (userProfilePicPath != null || !TextUtils.isEmpty(userProfilePicPath)) {
                        mOutPutPhotoFile = new File(getActivity().getExternalCacheDir() +
                                File.separator + USER_PROFILE_PIC_NAME + System.currentTimeMillis()
                                + getString(R.string.extension_jpg));
                        performCrop(userProfilePicPath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 1002) {
                try {
                    // If the picker returns no intent, calling getData throws and the catch below
                    // only prints it.
                    Uri selectedImageUri = data.getData();
                    // The picked content URI is turned into a file path because performCrop builds
                    // its FileProvider URI from a File.
                    userProfilePicPath = GetImageFilePath.getPath(getActivity(), selectedImageUri);
                    if (userProfilePicPath != null || !TextUtils.isEmpty(userProfilePicPath)) {

                        mOutPutPhotoFile = new File(getActivity().getExternalCacheDir() +
                                File.separator + USER_PROFILE_PIC_NAME + System.currentTimeMillis()
                                + getString(R.string.extension_jpg));
                        performCrop(userProfilePicPath);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (requestCode == PIC_CROP) {

                /*If Crop image gets successed */
                croppedImagePath = mOutPutPhotoFile.getAbsolutePath();
                // The cropped file's path becomes the model's picture path for the upload, and the
                // same file is shown in the profile image view.
                userProfileModel.setProfilePicturePath(croppedImagePath);
                WriteLogs.E(TAG, "croppedImagePath___" + croppedImagePath);
                Utils.displayUserProfileImage(getActivity(), ivProfilePicture, croppedImagePath);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        WriteLogs.D("easy", "onRequestPermissionsResult");
        // EasyPermissions goes on to call onPermissionsGranted or onPermissionsDenied. When every
        // permission for code 105 is granted, it also calls the @AfterPermissionGranted(105)
        // method again.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Only logs; the picture flow goes on through setUserProfilePicture, which EasyPermissions
     * runs again after the grant.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        WriteLogs.D("easy", "onPermissionsGranted" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        WriteLogs.E("easy", "onPermissionsDenied" + requestCode + ":" + perms.size());

        // Once any of the permissions has been permanently denied, the system prompt no longer
        // appears, so the user is sent to the app settings dialog.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }


    /**
     * Called from the bottom-sheet buttons after profilePictureFrom is set, and called again by
     * EasyPermissions when request 105 is fully granted. It then reads the same static field to
     * open the camera or the gallery.
     */
    @AfterPermissionGranted(105)
    private void setUserProfilePicture() {
        // Asks for camera and read-storage permission only.
        String[] perms = {Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE};

        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            // Have permission, do the thing!
            WriteLogs.D("easy", "Already have the permission granted.");
            if (profilePictureFrom.equalsIgnoreCase(PROFILE_PIC_VIA_CAMERA)) {
                openDefaultImageCamera();
            } else if (profilePictureFrom.equalsIgnoreCase(PROFILE_PIC_VIA_GALLERY)) {
                openPhoneGallery();
            }
        } else {

            WriteLogs.E("easy", "Ask for the permission now.");
            // The message string is the rationale EasyPermissions shows before asking again.
            EasyPermissions.requestPermissions(this, getString(R.string.alert_camera_permission_denial_message), 105, perms);
        }
    }

    @Override
    public void onClick(View view) {

        // Runs before every click, so the keyboard is hidden before any picker, sheet or dialog
        // opens.
        Utils.hideSoftKeyBoard(getActivity(), etDescribeYourself);

        switch (view.getId()) {

            case R.id.tl_bar_common_ivBack:
                // Assigns a new empty model to the field and runs it through setUserProfileInfo,
                // so the views and the field reflect that empty model as the fragment is popped.
                setUserProfileInfo(userProfileModel=new UserProfileModel());
                getFragmentManager().popBackStack();
                break;

            case R.id.frag_edit_profile_ivProfilePicture:
                openProfilePictureBottomSheet();
                break;


            case R.id.frag_edit_profile_ivDropDownRace:
                launchRaceListFragment();
                break;

            case R.id.frag_edit_profile_ivDropDownCountry:
                launchCountryListFragment();
                break;

            case R.id.frag_edit_profile_ivDropDownState:
                launchStateListFragment();
                break;

            case R.id.frag_edit_profile_ivDropDownPersonality:
                launchPersonalityListFragment();
                break;


            // Builds the upload from the field model, which already holds the picked race,
            // country, state, personality, gender and picture path, plus the text fields read
            // here.
            case R.id.frag_edit_profile_tvDone:
                Utils.hideSoftKeyBoard(getActivity(), etDescribeYourself);
                String feet = etFeet.getText().toString();
                String inches = etInches.getText().toString();
                String bodyType = userProfileBodyTypeAdapter.getUserBodyType();
                String describeYourselfText = etDescribeYourself.getText().toString();
                String userName = etUsername.getText().toString().trim();


                // These three are written before validation, so they stay on the model even when
                // the height check fails.
                this.userProfileModel.setUserName(userName);
                this.userProfileModel.setBodyType(bodyType);
                this.userProfileModel.setProfileDescription(describeYourselfText);

                // Heights are parsed only after both fields are known to be non-empty; "5" and
                // "11" become 5 and 11 on the model.
                if (isProfileFilledProperly(feet, inches)) {
                    this.userProfileModel.setHeightFeet(Integer.parseInt(feet));
                    this.userProfileModel.setHeightInches(Integer.parseInt(inches));

                    // With no connection nothing is sent; the model keeps the edits until Done is
                    // tapped again.
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        callEditUserProfileTask(this.userProfileModel);
                    } else {
                        Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
                    }
                }

                break;

            case R.id.frag_edit_profile_tvRace:
                launchRaceListFragment();
                break;

            case R.id.frag_edit_profile_tvCountry:
                launchCountryListFragment();
                break;

            case R.id.frag_edit_profile_tvState:
                launchStateListFragment();
                break;

            case R.id.frag_edit_profile_tvPersonality:
                launchPersonalityListFragment();
                break;

            case R.id.frag_edit_profile_etDescribeYourself:
                // Clears whatever the field holds, whether placeholder or real description.
                etDescribeYourself.setText("");
                break;

            // Same layer rule as in setUserProfileInfo: the picked option's layer is hidden and
            // the other's shown. The choice goes both to the mirror field and directly onto the
            // model.
            case R.id.frag_edit_profile_llGenderMale:
                ivLayerMale.setVisibility(View.GONE);
                ivLayerFemale.setVisibility(View.VISIBLE);
                userGender = "male";
                userProfileModel.setGender("male");
                break;

            case R.id.frag_edit_profile_llGenderFemale:
                ivLayerFemale.setVisibility(View.GONE);
                ivLayerMale.setVisibility(View.VISIBLE);
                userGender = "female";
                userProfileModel.setGender("female");
                break;

            case R.id.frag_edit_profile_llLookingForMale:
                ivLayerLookingForMale.setVisibility(View.GONE);
                ivLayerLookingForFemale.setVisibility(View.VISIBLE);
                userLookingFor = "male";
                userProfileModel.setLookingFor("male");
                break;

            case R.id.frag_edit_profile_llLookingForFemale:
                ivLayerLookingForFemale.setVisibility(View.GONE);
                ivLayerLookingForMale.setVisibility(View.VISIBLE);
                userLookingFor = "female";
                userProfileModel.setLookingFor("female");
                break;


            case R.id.btm_sheet_set_profile_pic_tvCapturePhoto:
                mBottomSheetDialog.dismiss();
                // The source is stored before setUserProfilePicture, because after a permission
                // request the method runs again from EasyPermissions and reads it then.
                profilePictureFrom = PROFILE_PIC_VIA_CAMERA;
                setUserProfilePicture();
                break;

            case R.id.btm_sheet_set_profile_pic_tvPickFromGallery:
                mBottomSheetDialog.dismiss();
                profilePictureFrom = PROFILE_PIC_VIA_GALLERY;
                setUserProfilePicture();
                break;
            case R.id.btm_sheet_set_profile_pic_tvCancel:
                mBottomSheetDialog.dismiss();
                break;

        }
    }

    /**
     * Loads the race, personality and body-type choices with the stored API token while showing a
     * non-cancellable progress dialog.
     */
    private class AsyncTaskGetProfileFilterData extends AsyncTask<Void, Void, Void> {
        private GetUerProfileFilterInfoService getUerProfileFilterInfoService;
        /**
         * Set only when the service call throws; onPostExecute then shows the network alert
         * instead of reading the response.
         */
        private boolean isRequestFailed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            // The dialog is only shown while the activity is alive. The transparent window and
            // custom layout are applied after show, once its window exists.
            if (!getActivity().isFinishing()) {//If activity is terminated then do not show the dialog
                progressDialog.show();
                progressDialog.getWindow().setBackgroundDrawableResource(R.color.colorTransparent);
                progressDialog.setContentView(R.layout.circular_progress_bar);
                progressDialog.setCancelable(false);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                getUerProfileFilterInfoService = new GetUerProfileFilterInfoService(getActivity());
                // Runs on a background thread; the response is kept on the service object and read
                // in onPostExecute on the main thread.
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

            // Dismisses whichever progress dialog is current, which may be one created by another
            // task.
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            // A cancelled task touches no views.
            if (!isCancelled()) {
                if (isRequestFailed) {
                    Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
                    return;
                }
                String message = getUerProfileFilterInfoService.getResponseMessage();
                if (getUerProfileFilterInfoService.getResponseStatus() == 1) {

                    // Kept for the race and personality pickers, which pass them on in their
                    // bundles.
                    alUserRaceResponse = getUerProfileFilterInfoService.getAlUserRace();
                    alUserPersonalityTypeResponse = getUerProfileFilterInfoService.getAlUserPersonalityType();
                    ArrayList<UserProfileBodyTypeModel> alBodyTypeResponse = getUerProfileFilterInfoService.getAlUserBodyType();
                    if (alBodyTypeResponse != null && alBodyTypeResponse.size() > 0) {
                        // Appended to the list the grid adapter was built on; an empty or null
                        // response leaves the grid unchanged.
                        alBodyTypes.addAll(alBodyTypeResponse);

                        if (userProfileModel != null) {
                            // The user's current body type is passed to the adapter before the
                            // refresh, so the matching cell appears selected; on Done, the
                            // adapter's getUserBodyType supplies the body type.
                            userProfileBodyTypeAdapter.setUserBodyType(userProfileModel.getBodyType());
                        }

                        userProfileBodyTypeAdapter.notifyDataSetChanged();
                    }
                    // Filling the grid can change the scroll position, so the form is scrolled
                    // back to the top.
                    scrollViewCont.fullScroll(ScrollView.FOCUS_UP);
                } else {
                    // Status 0 with a message shows that message; any other status, or an empty
                    // message, shows nothing.
                    if (getUerProfileFilterInfoService.getResponseStatus() == 0) {
                        if (!TextUtils.isEmpty(message)) {
                            Utils.displayCommonAlertDialog(getActivity(), message);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches the profile with the stored token and, on status 1, sends the returned model through
     * setUserProfileInfo. It shows no progress dialog, but dismisses the shared one if it is
     * showing.
     */
    private class AsyncTaskGetUserProfileInfo extends AsyncTask<Void, Void, Void> {
        private GetUserProfileInfoService getUserProfileInfoService;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                getUserProfileInfoService = new GetUserProfileInfoService(getActivity());
                getUserProfileInfoService.executeService(Preference.getInstance().getApiResponseToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            if (!isCancelled()) {
                String message = getUserProfileInfoService.getResponseMessage();
                if (getUserProfileInfoService.getResponseStatus() == 1) {
                    // This is a separate model object; setUserProfileInfo copies its values onto
                    // the field model, which must already be non-null.
                    UserProfileModel userProfileModel = getUserProfileInfoService.getUserProfileModel();
                    setUserProfileInfo(userProfileModel);
                } else {
                    if (getUserProfileInfoService.getResponseStatus() == 0) {
                        if (!TextUtils.isEmpty(message)) {
                            Utils.displayCommonAlertDialog(getActivity(), message);
                        }
                    }
                }
            }
        }
    }

    /**
     * Uploads the model passed to execute with the stored token behind a non-cancellable progress
     * dialog. A status of 1 shows the success dialog, which closes the screen.
     */
    private class AsyncTaskEditUserProfile extends AsyncTask<UserProfileModel, Void, Void> {
        private EditUserProfileService editUserProfileService;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Replaces any earlier progress dialog in the shared field, so this task's
            // onPostExecute dismisses this one.
            progressDialog = new ProgressDialog(getActivity());

            if (!getActivity().isFinishing()) {//If activity is terminated then do not show the dialog
                progressDialog.show();
                progressDialog.getWindow().setBackgroundDrawableResource(R.color.colorTransparent);
                progressDialog.setContentView(R.layout.circular_progress_bar);
                progressDialog.setCancelable(false);
            }
        }

        @Override
        protected Void doInBackground(UserProfileModel... param) {
            try {
                // The caller passes the field model itself, so this is the same object the screen
                // edits.
                UserProfileModel userProfileModel = param[0];
                editUserProfileService = new EditUserProfileService(getActivity());
                editUserProfileService.executeService(userProfileModel, Preference.getInstance().getApiResponseToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            if (!isCancelled()) {
                String message = editUserProfileService.getResponseMessage();
                // The server's message text becomes the success dialog's message; status 0 with a
                // non-empty message shows it in an alert, and other statuses show nothing.
                if (editUserProfileService.getResponseStatus() == 1) {
                    showProfileEditedSuccessDialog(message);
                } else {
                    if (editUserProfileService.getResponseStatus() == 0) {
                        if (!TextUtils.isEmpty(message)) {
                            Utils.displayCommonAlertDialog(getActivity(), message);
                        }
                    }
                }
            }
        }
    }
}
