/*
 * Runs the first page of profile setup, where the user sets a picture, birth date, own gender and
 * the gender they are looking for. Each choice is written both to a field and to a
 * UserProfileModel, and Next sends that model to ProfilePageTwoFragment once areCredentialsValid
 * passes. A picture goes from the bottom sheet, through the permission check, to the camera or
 * gallery. onActivityResult then names an output file and calls performCrop, and the crop result,
 * or the direct fallback call, fills croppedImagePath. The picture steps share userProfilePicPath,
 * mOutPutPhotoFile and profilePictureFrom, so each step must set these before the next step reads
 * them.
 */
package app.com.dateforce.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import app.com.dateforce.R;
import app.com.dateforce.customComponent.GetImageFilePath;
import app.com.dateforce.model.UserProfileModel;
import app.com.dateforce.utility.Preference;
import app.com.dateforce.utility.Utils;
import app.com.dateforce.utility.WriteLogs;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * This class is create for Profile First page to set relevant data of user.
 */

public class ProfilePageOneFragment extends BaseFragmentCommon implements EasyPermissions.PermissionCallbacks,
        View.OnClickListener {

    private static final String TAG = ProfilePageOneFragment.class.getSimpleName();
    /**
     * Collects every choice made on this page and is passed as a parcelable to page two, so each
     * setter call here is what page two receives.
     */
    private UserProfileModel userProfileModel;
    private View mView;
    private TextView tvProfileTitle, tvProfileSubTitle, tvUserName, tvBirthday, tvNext,
            tvCapturePhoto, tvPickFromGallery, tvCancel;
    private ImageView ivProfilePicture, ivCalendar, ivLayerMale, ivLayerFemale, ivLayerLookingForMale, ivLayerLookingForFemale;
    private LinearLayout llGenderMale, llGenderFemale, llLookingForMale, llLookingForFemale,
            llProfilePic, llParentCont;
    private BottomSheetDialog mBottomSheetDialog;
    private long mLastClickTime = 0;
    private int mYear, mMonth, mDay;
    /**
     * Holds the date picked last; setBirthDate opens the picker on it, or on today before any
     * pick.
     */
    private Calendar mCalendar = Calendar.getInstance();
    private DatePickerDialog datePickerDialog;
    /**
     * dateOfBirth is shown in the field as MM/dd/y, and dateOfBirthToSend goes to the model as
     * MM-dd-y; userGender and userLookingFor stay empty until a layout is tapped.
     */
    private String dateOfBirth = null, dateOfBirthToSend = "", userGender = "", userLookingFor = "";
    /**
     * Stays 0 until a date is picked, which is how areCredentialsValid tells that no birth date
     * was set.
     */
    private int userAge;
    /**
     * True only after a picked date gives an age of 18 or more; any later pick that fails clears
     * it again.
     */
    private boolean isAgeValid;
    private static final String PROFILE_PIC_VIA_CAMERA = "CAMERA";
    private static final String PROFILE_PIC_VIA_GALLERY = "GALLERY";
    private static final String SET_PROFILE_PIC = "";
    private static final String USER_PROFILE_PIC_NAME = "DateForceUserProfilePic_";
    /**
     * Static, so one instance shares it with every other. Its start value matches neither source
     * constant, so nothing opens until a bottom sheet option sets it.
     */
    private static String profilePictureFrom = "TakeProfilePictureFrom";
    /**
     * Request code for the crop step; it differs from the camera code 1001 and the gallery code
     * 1002, so onActivityResult can tell the three results apart.
     */
    private static final int PIC_CROP = 1;
    /**
     * userProfilePicPath is the source picture, from the camera file or the gallery;
     * croppedImagePath is the final picture and the value Next checks.
     */
    private String userProfilePicPath = "", croppedImagePath = "";
    /**
     * Target file for the crop app's output. On fallback it is repointed at the source picture,
     * and the PIC_CROP branch reads it either way.
     */
    private File mOutPutPhotoFile;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh model is made on each creation, so choices build up in it only while this
        // instance lives.
        userProfileModel = new UserProfileModel();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(defineLayoutResource(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes false so this setup page runs without the drawer icon.
        Utils.manageDrawerIconVisibility(getActivity(), false);
    }

    @Override
    protected void initializeComponent(View view) {
        mView = view;
        tvProfileTitle = (TextView) view.findViewById(R.id.tl_bar_user_profile_tvProfileTitle);
        tvProfileSubTitle = (TextView) view.findViewById(R.id.tl_bar_user_profile_tvProfileSubTitle);
        tvUserName = (TextView) view.findViewById(R.id.frag_profile_page_one_tvUserName);
        tvBirthday = (TextView) view.findViewById(R.id.frag_profile_page_one_tvBirthday);
        tvNext = (TextView) view.findViewById(R.id.frag_profile_page_one_tvNext);
        ivProfilePicture = (ImageView) view.findViewById(R.id.frag_profile_page_one_ivProfilePicture);
        ivCalendar = (ImageView) view.findViewById(R.id.frag_profile_page_one_ivCalendar);
        ivLayerMale = (ImageView) view.findViewById(R.id.frag_profile_page_one_ivLayerMale);
        ivLayerFemale = (ImageView) view.findViewById(R.id.frag_profile_page_one_ivLayerFemale);
        ivLayerLookingForMale = (ImageView) view.findViewById(R.id.frag_profile_page_one_ivLayerLookingForMale);
        ivLayerLookingForFemale = (ImageView) view.findViewById(R.id.frag_profile_page_one_ivLayerLookingForFemale);
        llGenderMale = (LinearLayout) view.findViewById(R.id.frag_profile_page_one_llGenderMale);
        llGenderFemale = (LinearLayout) view.findViewById(R.id.frag_profile_page_one_llGenderFemale);
        llLookingForMale = (LinearLayout) view.findViewById(R.id.frag_profile_page_one_llLookingForMale);
        llLookingForFemale = (LinearLayout) view.findViewById(R.id.frag_profile_page_one_llLookingForFemale);
        llProfilePic = (LinearLayout) view.findViewById(R.id.frag_profile_page_one_llProfilePic);
        llParentCont = (LinearLayout) view.findViewById(R.id.frag_profile_page_one_llParentCont);

        // All four overlay layers start visible; a tap hides the overlay of the chosen option, so
        // a fully covered pair means nothing is chosen yet.
        ivLayerMale.setVisibility(View.VISIBLE);
        ivLayerFemale.setVisibility(View.VISIBLE);
        ivLayerLookingForMale.setVisibility(View.VISIBLE);
        ivLayerLookingForFemale.setVisibility(View.VISIBLE);

        tvProfileTitle.setText(getResources().getString(R.string.profile_01_title));
        tvProfileSubTitle.setText(getResources().getString(R.string.profile_01_heading));
        // The name comes from stored preferences and is only shown; it is not put into the model
        // here.
        tvUserName.setText(Preference.getInstance().getUserName());
        // A saved picture counts as already chosen once it is loaded and saved: croppedImagePath is
        // then filled, so Next passes the picture check without a new pick.
        if (!TextUtils.isEmpty(Preference.getInstance().getUserProfilePicture())) {
            String savedPicture = Preference.getInstance().getUserProfilePicture();
            Glide.with(this)
                    .asBitmap()
                    .load(savedPicture)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // This runs only once Glide has the bitmap, so the saved path reaches
                            // croppedImagePath and the model some time after the view is built.
                            String bitMap = Utils.saveBitMapOnSdCard(getActivity(), resource);
                            croppedImagePath = bitMap;
                            userProfileModel.setProfilePicturePath(bitMap);
                        }
                    });
            // Shows the stored picture at once, apart from the async load above, so the view does
            // not wait for the bitmap to be saved.
            Utils.displayUserProfileImage(getActivity(), ivProfilePicture, Preference.getInstance().getUserProfilePicture());
        }

        // The bottom sheet's buttons use this same listener later, so onClick handles page and
        // sheet ids in one switch.
        tvBirthday.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        ivCalendar.setOnClickListener(this);
        llProfilePic.setOnClickListener(this);
        llGenderMale.setOnClickListener(this);
        llGenderFemale.setOnClickListener(this);
        llLookingForMale.setOnClickListener(this);
        llLookingForFemale.setOnClickListener(this);
    }


    /*********************************************************************************************************
     ==> Method for display date dialiog and set which date user will pick that date will be set to date
     selection area
     *********************************************************************************************************/
    private void setBirthDate() {

        // Takes the start date for the picker from mCalendar, which onDateSet overwrites with each
        // pick, even one that fails the age check.
        if (mCalendar != null) {
            mYear = mCalendar.get(Calendar.YEAR);
            mMonth = mCalendar.get(Calendar.MONTH);
            mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        }
        datePickerDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // The new calendar keeps the current time of day and changes only the
                        // date, so birthDate can be compared to now.
                        mCalendar = Calendar.getInstance();
                        mCalendar.set(year, month, day);
                        mCalendar.setTimeInMillis(mCalendar.getTimeInMillis());

                        Date currentTime = new Date(System.currentTimeMillis());
                        Date birthDate = mCalendar.getTime();

                        // A result below zero means the picked date is after now. Age validity is
                        // then cleared, so Next stops at the age check.
                        if (currentTime.compareTo(birthDate) < 0) {
                            dateOfBirth = Utils.getDateTimeWithFormat(currentTime, "MM/dd/y");
                            dateOfBirthToSend = Utils.getDateTimeWithFormat(birthDate, "MM-dd-y");
                            tvBirthday.setText(dateOfBirth);
                            userProfileModel.setDateOfBirth(dateOfBirthToSend);
                            isAgeValid = false;
                            Utils.showToast(getActivity(),
                                    getResources().getString(R.string.alert_age_constraint));
                        } else {
                            dateOfBirth = Utils.getDateTimeWithFormat(birthDate, "MM/dd/y");
                            dateOfBirthToSend = Utils.getDateTimeWithFormat(birthDate, "MM-dd-y");

                            WriteLogs.E(TAG, "Date of Birth to Send---" + dateOfBirthToSend);

                            // The age is saved to the model before the 18 check, so a picked age
                            // of 17 is still stored. It is non-zero, so the birth-date-missing
                            // check passes and the later age check blocks Next.
                            userAge = Utils.calculateUserAge(birthDate);
                            userProfileModel.setAge(userAge);
                            // Only on this path do the field text and the model's date of birth
                            // change; a date under 18 leaves the earlier valid date shown.
                            if (userAge >= 18) {
                                isAgeValid = true;
                                if (dateOfBirth != null && !TextUtils.isEmpty(dateOfBirth)) {
                                    mCalendar.set(Calendar.YEAR, year);
                                    mCalendar.set(Calendar.MONTH, month);
                                    mCalendar.set(Calendar.DAY_OF_MONTH, day);
                                    tvBirthday.setText(dateOfBirth);
                                    userProfileModel.setDateOfBirth(dateOfBirthToSend);
                                }
                            } else {
                                // userAge keeps the under-age value, so areCredentialsValid
                                // reports the age rule and not a missing birth date.
                                isAgeValid = false;
                                Utils.showToast(getActivity(),
                                        getResources().getString(R.string.alert_age_constraint));
                            }
                        }
                    }
                }, mYear, mMonth, mDay);
        // A birth date cannot lie in the future
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }


    /*********************************************************************************************************
     ==> Method for checking permissions before proceed next steps
     *********************************************************************************************************/
    private void checkCameraNStoragePermission(String profilePictureFrom) {
        // All three permissions must already be held to open a source here; otherwise a request
        // goes out with code 103, and only on API 23 and up.
        if (Utils.checkForPermission(getActivity(), Manifest.permission.CAMERA) && Utils.checkForPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE) && Utils.checkForPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (profilePictureFrom.equalsIgnoreCase(PROFILE_PIC_VIA_CAMERA)) {
                openDefaultImageCamera();
            } else if (profilePictureFrom.equalsIgnoreCase(PROFILE_PIC_VIA_GALLERY)) {
                openPhoneGallery();
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 103);
            }
        }
    }

    /**
     * Opening default camera to take profile image.
     */
    private void openDefaultImageCamera() {
        // The camera writes the full picture to the URI from getPostImageUri, which also sets
        // userProfilePicPath; onActivityResult reads that field when code 1001 returns.
        Intent inCam = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        inCam.putExtra(MediaStore.EXTRA_OUTPUT, getPostImageUri());
        inCam.putExtra("return-data", true);
        startActivityForResult(inCam, 1001);
    }

    /**
     * Opening phone default gallery.
     */

    private void openPhoneGallery() {
        // From KitKat on, the document picker is used with openable image types, and the result
        // comes back under the same code 1002 as the older pick intent.
        final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        if (isKitKat) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            startActivityForResult(intent, 1002);
        } else {
            // Before KitKat, the pick intent reads from external media images directly.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            startActivityForResult(intent, 1002);
        }
    }

    /*********************************************************************************************************
     ==> getting image file uri
     *********************************************************************************************************/
    private Uri getPostImageUri() {
        // The name is the current millisecond time plus the jpg extension string, inside the app's
        // external cache, so each capture gets its own file.
        File file = new File(getActivity().getExternalCacheDir() + File.separator +
                System.currentTimeMillis() + getString(R.string.extension_jpg));
        // A file of that name is replaced with a new empty one; if creating it fails, the error is
        // only printed and the path is still used.
        if (file.exists()) {
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Stored before the camera starts, because the camera result intent is not read for a
        // path.
        userProfilePicPath = file.getAbsolutePath();
        return getUri(getActivity(), file);
    }

    public static Uri getUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(
                    context, context.getApplicationContext()
                            .getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * @param picUri path of the image to crop; the result is written to mOutPutPhotoFile
     */
    private void performCrop(String picUri) {
        try {
            // The crop action is not part of the public SDK, so no app may handle it; resolving
            // fails then, and control goes to the catch below.
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // This authority must match the file provider declared for the app, or getUriForFile
            // throws. That exception is caught below, and the picture is used uncropped.
            Uri outputUri = FileProvider.getUriForFile(getActivity(),
                    "app.com.dateforce.fileprovider", mOutPutPhotoFile);
            File f = new File(picUri);
            Uri contentUri = FileProvider.getUriForFile(getActivity(),
                    "app.com.dateforce.fileprovider", f);
            cropIntent.setDataAndType(contentUri, "image/*");
            // Every activity that can handle the crop intent gets read and write access to
            // outputUri, so any of them can write the cropped picture there.
            List<ResolveInfo> resInfoList = getActivity().getPackageManager().queryIntentActivities(cropIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (final ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                getActivity().grantUriPermission(packageName, outputUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("return-data", false);
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            // A successful crop comes back under PIC_CROP; the picture is written to
            // mOutPutPhotoFile and is not returned in the intent.
            startActivityForResult(cropIntent, PIC_CROP);
        } catch (Exception anfe) {
            anfe.printStackTrace();
            // With no crop app, or a file the provider can't share, the picture is used uncropped.
            mOutPutPhotoFile = new File(picUri);
            // Calls the result handler directly with RESULT_OK and null data; the PIC_CROP branch
            // reads only mOutPutPhotoFile, so the null is never read.
            onActivityResult(PIC_CROP, Activity.RESULT_OK, null);
        }
    }

    private void openProfilePictureBottomSheet() {
        // A new dialog is built on every tap, and the sheet's three text views are looked up
        // again, so the fields always point at the sheet now shown.
        mBottomSheetDialog = new BottomSheetDialog(getActivity());
        View vBottomSheet = getActivity().getLayoutInflater().inflate(R.layout.bottom_sheet_set_profile_pic, null);
        mBottomSheetDialog.setContentView(vBottomSheet);
        mBottomSheetDialog.show();
        tvCapturePhoto = (TextView) vBottomSheet.findViewById(R.id.btm_sheet_set_profile_pic_tvCapturePhoto);
        tvPickFromGallery = (TextView) vBottomSheet.findViewById(R.id.btm_sheet_set_profile_pic_tvPickFromGallery);
        tvCancel = (TextView) vBottomSheet.findViewById(R.id.btm_sheet_set_profile_pic_tvCancel);
        tvCapturePhoto.setOnClickListener(this);
        tvPickFromGallery.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }


    /*********************************************************************************************************
     ==> Method for checking all validations regarding profile fragment one
     @params: strPicture -> profile picture path , userAge -> user age ,
     strGender -> user gender , strLookingFor -> gender the user is looking for
     *********************************************************************************************************/
    private boolean areCredentialsValid(String strPicture, int userAge, String strGender, String strLookingFor) {
        // Checks run in this order: picture, birth date set, gender, age of 18 or more,
        // looking-for. The first that fails shows its snackbar and returns false, so only one
        // message shows at a time.
        if (TextUtils.isEmpty(strPicture)) {
            Utils.showSnackBar(getActivity(), llParentCont,
                    getResources().getString(R.string.alert_set_ur_profile_picture),
                    getResources().getString(R.string.alert_set_ur_profile_picture),
                    getResources().getString(R.string.app_name), null);
            return false;
        } else if (userAge == 0) {
            Utils.showSnackBar(getActivity(), llParentCont,
                    getResources().getString(R.string.alert_set_ur_birthdate),
                    getResources().getString(R.string.alert_set_ur_birthdate),
                    getResources().getString(R.string.app_name), null);
            return false;
        } else if (TextUtils.isEmpty(strGender)) {
            Utils.showSnackBar(getActivity(), llParentCont,
                    getResources().getString(R.string.alert_select_ur_gender),
                    getResources().getString(R.string.alert_select_ur_gender),
                    getResources().getString(R.string.app_name), null);
            return false;
        } else if (!isAgeValid) {
            Utils.showSnackBar(getActivity(), llParentCont,
                    getResources().getString(R.string.alert_age_constraint),
                    getResources().getString(R.string.alert_age_constraint),
                    getResources().getString(R.string.app_name), null);
            return false;
        } else if (TextUtils.isEmpty(strLookingFor)) {
            Utils.showSnackBar(getActivity(), llParentCont,
                    getResources().getString(R.string.alert_select_looking_for),
                    getResources().getString(R.string.alert_select_looking_for),
                    getResources().getString(R.string.app_name), null);
            return false;
        } else {
            // Reached only when all five checks pass; the caller then moves to page two.
            return true;
        }

    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so earlier picture state stays as it was.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                try {
                    if (userProfilePicPath != null || !TextUtils.isEmpty(userProfilePicPath)) {
                        // Each pick gets a fresh crop target whose name is the prefix plus the
                        // current millisecond time, so a new crop never overwrites the last one.
                        mOutPutPhotoFile = new File(getActivity().getExternalCacheDir() + File.separator +
                                USER_PROFILE_PIC_NAME + System.currentTimeMillis() + getString(R.string.extension_jpg));
                        performCrop(userProfilePicPath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 1002) {
                try {
                    // Null result data throws here; the catch prints it and the picture state
                    // stays unchanged.
                    Uri selectedImage = data.getData();
                    // performCrop builds a File from a plain path, so the returned content URI is
                    // turned into a file path first.
                    userProfilePicPath = GetImageFilePath.getPath(getActivity(), selectedImage);
                    if (userProfilePicPath != null || !TextUtils.isEmpty(userProfilePicPath)) {
                        mOutPutPhotoFile = new File(getActivity().getExternalCacheDir() + File.separator +
                                USER_PROFILE_PIC_NAME + System.currentTimeMillis() + getString(R.string.extension_jpg));
                        performCrop(userProfilePicPath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == PIC_CROP) {
                // This branch is reached both from the crop app and from performCrop's fallback;
                // either way mOutPutPhotoFile is the final picture.
                croppedImagePath = mOutPutPhotoFile.getAbsolutePath();
                userProfileModel.setProfilePicturePath(croppedImagePath);
                WriteLogs.E(TAG, "croppedImagePath___" + croppedImagePath);
                Utils.displayUserProfileImage(getActivity(), ivProfilePicture, croppedImagePath);
            }
        }
    }

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_profile_page_one;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WriteLogs.D("easy", "onRequestPermissionsResult");
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied. On a full grant it also runs the method marked with the matching
        // AfterPermissionGranted code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Only logs; for code 105 the annotated setUserProfilePicture is run again after the grant
        // and opens the chosen source.
        WriteLogs.D("easy", "onPermissionsGranted" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        WriteLogs.E("easy", "onPermissionsDenied" + requestCode + ":" + perms.size());

        // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }


    @AfterPermissionGranted(105)
    private void setUserProfilePicture() {
        // Camera and read storage are asked for whichever source is picked. The request uses code
        // 105, so a grant reruns this method.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            // Have permissions, do the thing!
            WriteLogs.D("easy", "Already have permission");
            // Reads the static source field, which onClick sets before calling here, so a rerun
            // after a grant opens the same source the user picked.
            if (profilePictureFrom.equalsIgnoreCase(PROFILE_PIC_VIA_CAMERA)) {
                openDefaultImageCamera();
            } else if (profilePictureFrom.equalsIgnoreCase(PROFILE_PIC_VIA_GALLERY)) {
                openPhoneGallery();
            }
        } else {
            // The rationale string is shown by EasyPermissions before the system dialog when a
            // rationale is needed.
            WriteLogs.E("easy", "Permission request");
            // Ask for the permissions
            EasyPermissions.requestPermissions(this, getString(R.string.alert_camera_permission_denial_message),
                    105, perms);
        }
    }


    /************************************************************************************************
     *==> methods for event click listeners
     ***********************************************************************************************/

    @Override
    public void onClick(View v) {
        // Birthday text and calendar icon both open the same picker; the sheet ids handled here
        // exist only after openProfilePictureBottomSheet has run.
        switch (v.getId()) {
            case R.id.frag_profile_page_one_tvBirthday:
                setBirthDate();
                break;

            case R.id.frag_profile_page_one_tvNext:
                // Passes the fields, not the model, so the checks see croppedImagePath even when
                // it was filled by the async Glide callback.
                if (areCredentialsValid(croppedImagePath, userAge, userGender, userLookingFor)) {
                    ProfilePageTwoFragment profilePageTwoFragment = new ProfilePageTwoFragment();
                    Bundle bundle = new Bundle();
                    // Page two gets the same model under the key "UserProfileModel", so it must
                    // read it from its arguments by that key.
                    bundle.putParcelable("UserProfileModel", userProfileModel);
                    profilePageTwoFragment.setArguments(bundle);
                    addFragment(R.id.activity_home_rlContainer, this, profilePageTwoFragment,
                            false, false);
                }

                break;

            case R.id.frag_profile_page_one_ivCalendar:
                setBirthDate();
                break;

            case R.id.frag_profile_page_one_llProfilePic:
                openProfilePictureBottomSheet();
                break;

            case R.id.frag_profile_page_one_llGenderMale:
                // Each pair works like a radio group: the tapped option's overlay is hidden and
                // the other's shown, and a second tap just sets the same value again.
                ivLayerMale.setVisibility(View.GONE);
                ivLayerFemale.setVisibility(View.VISIBLE);
                userGender = "male";
                userProfileModel.setGender("male");
                break;

            case R.id.frag_profile_page_one_llGenderFemale:
                ivLayerFemale.setVisibility(View.GONE);
                ivLayerMale.setVisibility(View.VISIBLE);
                userGender = "female";
                userProfileModel.setGender("female");
                break;

            case R.id.frag_profile_page_one_llLookingForMale:
                ivLayerLookingForMale.setVisibility(View.GONE);
                ivLayerLookingForFemale.setVisibility(View.VISIBLE);
                userLookingFor = "male";
                userProfileModel.setLookingFor("male");
                break;

            case R.id.frag_profile_page_one_llLookingForFemale:
                ivLayerLookingForFemale.setVisibility(View.GONE);
                ivLayerLookingForMale.setVisibility(View.VISIBLE);
                userLookingFor = "female";
                userProfileModel.setLookingFor("female");
                break;

            case R.id.btm_sheet_set_profile_pic_tvCapturePhoto:
                mBottomSheetDialog.dismiss();
                // The source is saved before setUserProfilePicture, since a permission request can
                // delay opening it until the grant callback.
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

            default:
                break;
        }
    }
}
