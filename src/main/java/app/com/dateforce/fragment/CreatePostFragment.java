/*
 * Lets the user build a post from one photo or video plus a text message, then hands it to a
 * background upload service. Tapping the media area opens a bottom sheet. The chosen source is
 * stored in userPostFrom, checked against camera and storage permissions, and turned into a
 * camera, gallery or picker intent. onActivityResult is the hub: images pass through a crop
 * activity and a filter fragment, and videos through a trimming screen that also makes a
 * thumbnail. Each path ends by setting postType, the matching file path and isPostMediaSet. The
 * share button reads those fields to start UploadUserPostIntentService and then pops this
 * fragment; an AsyncTask path calls CreatePostService directly and shows a success dialog.
 */
package app.com.dateforce.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.com.dateforce.R;
import app.com.dateforce.activity.TrimActivity;
import app.com.dateforce.customComponent.GetImageFilePath;
import app.com.dateforce.dialog.ImagePickerDialog;
import app.com.dateforce.interfaces.ImagePickerDialogListener;
import app.com.dateforce.service.UploadUserPostIntentService;
import app.com.dateforce.utility.NetworkUtils;
import app.com.dateforce.utility.Preference;
import app.com.dateforce.utility.Utils;
import app.com.dateforce.utility.WriteLogs;
import app.com.dateforce.webservice.CreatePostService;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.gowtham.library.utils.CompressOption;
import com.gowtham.library.utils.TrimType;
import com.gowtham.library.utils.TrimVideo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Objects;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the click listener for the screen and bottom sheet views, the ImagePickerDialog listener
 * and the EasyPermissions callback target, so user actions and permission answers all come back
 * through methods of this one class.
 */
public class CreatePostFragment extends BaseFragmentCommon implements  ImagePickerDialogListener, EasyPermissions.PermissionCallbacks,View.OnClickListener {
    private static final String TAG = CreatePostFragment.class.getSimpleName();
    /**
     * Extra key under which TrimActivity's result carries the trimmed video path, read in the
     * request-code 1003 branch.
     */
    private static final String FILEPATH = "filepath";
    private static final String USER_POST_IMG_VIA_CAMERA = "CAMERA_IMAGE_CAPTURE";
    private static final String USER_POST_IMG_VIA_GALLERY = "GALLERY_IMAGE_PICK";
    private static final String USER_POST_VIDEO_VIA_CAMERA = "CAMERA_VIDEO_CAPTURE";
    private static final String USER_POST_VIDEO_VIA_GALLERY = "GALLERY_VIDEO_PICK";
    /**
     * Prefix for the crop output file, giving names built from this prefix, the current
     * milliseconds and the jpg extension string resource.
     */
    private static final String DATE_FORCE_USER_POST_NAME = "DateForceUserPost_";
    /**
     * Request code for the crop activity; performCrop also passes it when it calls
     * onActivityResult itself as a fallback.
     */
    private static final int PIC_CROP = 1;
    /**
     * Static, so the chosen media kind is shared by every instance of this fragment. It is set to
     * PostMediaTypeImage or PostMediaTypeVideo, and the share button reads it to pick which path
     * to upload.
     */
    private static String postType = "";
    /**
     * Static record of the last media source chosen. setUserPost reads it on the first call and
     * again when EasyPermissions reruns it after permission 105 is granted, so it must be set
     * before setUserPost runs. Its initial value matches none of the four source constants.
     */
    private static String userPostFrom = "SetUserPostFrom";
    private ProgressDialog progressDialog;
    private ImagePickerDialog pickerDialog;
    private ImageView ivPostIcon, ivPostMedia;
    private TextView tvCancel, tvTitle, tvCaptureVideo, tvPickVideo, tvCapturePhoto, tvPickFromGallery, tvShare;
    private EditText etPostMessage;
    private AsyncTaskCreatePost asyncTaskCreatePost;
    /**
     * Destination of the crop activity's output, assigned just before performCrop; the PIC_CROP
     * branch reads its path back.
     */
    private File mOutPutPhotoFile;
    private BottomSheetDialog mBottomSheetDialog;
    /**
     * Gates the share button: it becomes true only after an image or a trimmed video has been
     * displayed.
     */
    private boolean isPostMediaSet;
    private RelativeLayout rlParentContainer;
    /**
     * Time of the last accepted click in elapsedRealtime milliseconds, used by onClick to drop
     * taps less than one second apart.
     */
    private long mLastClickTime = 0;
    /**
     * Request code given to the filter fragment through setTargetFragment, so its result comes
     * back to onActivityResult.
     */
    private int RC_FOR_FILTER_IMAGE = 101;
    /**
     * postFilePath holds the picked or captured source before cropping, croppedImagePath holds the
     * image that will be uploaded, and trimmedVideoFilePath holds the video that will be uploaded.
     */
    private String postFilePath = "", croppedImagePath = "", trimmedVideoFilePath = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_create_post;
    }

    @Override
    protected void initializeComponent(View view) {
        // Called by the base class with the inflated layout. Only the back button, share button
        // and media area get click listeners here; the source choices get theirs when the bottom
        // sheet is built.
        Utils.manageDrawerIconVisibility(getActivity(), false);
        tvTitle = view.findViewById(R.id.tl_bar_common_tvTitle);
        tvTitle.setText(getResources().getString(R.string.create_post_title));
        ImageView ivBack = view.findViewById(R.id.tl_bar_common_ivBack);
        ivPostMedia =  view.findViewById(R.id.frag_create_post_ivPostMedia);
        ivPostIcon =  view.findViewById(R.id.frag_create_post_ivPostIcon);
        tvShare =  view.findViewById(R.id.frag_create_post_tvShare);
        etPostMessage =  view.findViewById(R.id.frag_create_post_etPostMessage);
        ivPostMedia.setImageResource(R.drawable.img_post_place_holder);
        ivBack.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        ivPostMedia.setOnClickListener(this);
    }

    /**
     * Opens the ImagePickerDialog as a child fragment, tagged with this class name under
     * FromScreen. Its choices come back through imageSelector or through onCaptureFromCameraClick
     * and onPickFromGalleryClick.
     */
    private void showCreateNewPostDialog() {
        pickerDialog = new ImagePickerDialog();
        Bundle bundle = new Bundle();
        bundle.putString("FromScreen", CreatePostFragment.class.getSimpleName());
        pickerDialog.setArguments(bundle);
        pickerDialog.setImageSelector(imageSelector);
        pickerDialog.setImagePickerDialogListener(this);
        pickerDialog.show(getChildFragmentManager(), ImagePickerDialog.class.getSimpleName());
    }

    /**
     * Receives a finished pick from ImagePickerDialog and ignores paths that are empty or name no
     * existing file. Images skip the crop step and go straight to the filter fragment. Videos are
     * sent to TrimActivity with request code 1003, whose result supplies the trimmed path.
     */
    final ImagePickerDialog.ImageSelector imageSelector = new ImagePickerDialog.ImageSelector() {
        @Override
        public void onImageSelected(String imagePath, String mediaType, int videoDuration) {
            WriteLogs.E(TAG, "videoDuration__" + videoDuration);
            if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
                postFilePath = imagePath;
                if (mediaType.equals("TYPE_IMAGE")) {
                    if (new File(imagePath).exists()) {
                        croppedImagePath = imagePath;
                        Utils.displayUserProfileImage(getActivity(), ivPostMedia, imagePath);
                        ivPostIcon.setVisibility(View.VISIBLE);
                        ivPostIcon.setImageResource(R.drawable.ic_create_post_image);
                        tvTitle.setText(getResources().getString(R.string.create_post_image_post));
                        postType = "PostMediaTypeImage";
                        isPostMediaSet = true;
                        openImageFilterFragment();
                    } else {
                        isPostMediaSet = false;
                    }
                } else if (mediaType.equals("TYPE_VIDEO")) {
                    if (new File(imagePath).exists()) {
                        postType = "PostMediaTypeVideo";
                        Intent intent = new Intent(getActivity(), TrimActivity.class);
                        intent.setData(Uri.parse(postFilePath));
                        startActivityForResult(intent, 1003);
                    }
                }
            }
        }
    };

    /**
     * Every request code except the trimmer's is handled only when the result is RESULT_OK. Images
     * flow from 1001 or 1002 to PIC_CROP, then to RC_FOR_FILTER_IMAGE. Videos flow from 1004 or
     * 1005 into the TrimVideo trimmer, or arrive as 1003 from TrimActivity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            // Camera photo: the camera wrote to the file whose path getPostImageUri stored in
            // postFilePath, so that path is cropped and the result intent is not read.
            if (requestCode == 1001) {
                try {
                    if (postFilePath != null || !TextUtils.isEmpty(postFilePath)) {
                        // Each crop gets a fresh timestamped file in the external cache as its
                        // output.
                        mOutPutPhotoFile =
                                new File(getActivity().getExternalCacheDir() + File.separator +
                                        DATE_FORCE_USER_POST_NAME + System.currentTimeMillis() + getString(R.string.extension_jpg));
                        performCrop(postFilePath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 1002) {
                try {
                    // Gallery photo: the returned content Uri is converted to a file path by
                    // GetImageFilePath, because performCrop builds its input Uri from a File.
                    Uri uri = intent.getData();
                    postFilePath = GetImageFilePath.getPath(getActivity(), uri);
                    if (postFilePath != null || !TextUtils.isEmpty(postFilePath)) {
                        mOutPutPhotoFile =
                                new File(getActivity().getExternalCacheDir() + File.separator +
                                        DATE_FORCE_USER_POST_NAME + System.currentTimeMillis() + getString(R.string.extension_jpg));
                        performCrop(postFilePath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == PIC_CROP) {
                // Reached from the crop activity or from performCrop's fallback with a null
                // intent. Only mOutPutPhotoFile is read here, so a null intent does not matter. If
                // the file is missing, the media stays unset and sharing is refused.
                croppedImagePath = mOutPutPhotoFile.getAbsolutePath();
                WriteLogs.E(TAG, "croppedUserPostPath___" + croppedImagePath);
                if (new File(croppedImagePath).exists()) {
                    Utils.displayUserProfileImage(getActivity(), ivPostMedia, croppedImagePath);
                    ivPostIcon.setVisibility(View.VISIBLE);
                    ivPostIcon.setImageResource(R.drawable.ic_create_post_image);
                    tvTitle.setText(getResources().getString(R.string.create_post_image_post));
                    postType = "PostMediaTypeImage";
                    isPostMediaSet = true;
                    openImageFilterFragment();
                } else {
                    isPostMediaSet = false;
                }
            } else if (requestCode == RC_FOR_FILTER_IMAGE) {
                // Filter fragment result: a filePath extra replaces the image to upload; without
                // one, the cropped image already shown is kept.
                if (postType.equals("PostMediaTypeImage")) {
                    if (intent != null && intent.hasExtra("filePath")) {
                        croppedImagePath = intent.getStringExtra("filePath");
                        Utils.displayUserProfileImage(getActivity(), ivPostMedia, croppedImagePath);
                    }
                    ivPostIcon.setVisibility(View.VISIBLE);
                    ivPostIcon.setImageResource(R.drawable.ic_create_post_image);
                    tvTitle.setText(getResources().getString(R.string.create_post_image_post));
                    postType = "PostMediaTypeImage";
                    isPostMediaSet = true;
                }
            } else if (requestCode == 1004) {
                if (intent != null) {
                    postType = "PostMediaTypeVideo";
                    Uri uri = intent.getData();
                    WriteLogs.D(TAG, "Video File Path to Compress From Camera---" + uri);
                    // Both video sources hand the content Uri string straight to the trimmer,
                    // whose result arrives under TrimVideo.VIDEO_TRIMMER_REQ_CODE below.
                    trimCompressVideoFile(String.valueOf(uri));
                }else{
                    Toast.makeText(getActivity(),"No Video Captured.",Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == 1005) {
                if (intent != null) {
                    postType = "PostMediaTypeVideo";
                    Uri uri = intent.getData();
                    WriteLogs.D(TAG, "Video File Path to Compress From Gallery---" + uri);
                    trimCompressVideoFile(String.valueOf(uri));
                }else{
                    Toast.makeText(getActivity(),"No Video Selected.",Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == 1003) {
                // TrimActivity returns the trimmed file path in the FILEPATH extra.
                trimmedVideoFilePath = intent.getExtras().getString(FILEPATH);
                WriteLogs.E(TAG, "trimmedVideoFilePath___" + trimmedVideoFilePath);
                postType = "PostMediaTypeVideo";
                // A small thumbnail is saved as a JPEG so the preview can be loaded by path the
                // same way an image is.
                Bitmap thumb = ThumbnailUtils.createVideoThumbnail(trimmedVideoFilePath, MediaStore.Images.Thumbnails.MINI_KIND);
                String thumbFilePath = saveBitMapOnSdCard(thumb);
                Utils.displayUserProfileImage(getActivity(), ivPostMedia, thumbFilePath);
                ivPostIcon.setVisibility(View.VISIBLE);
                ivPostIcon.setImageResource(R.drawable.ic_create_post_video);
                tvTitle.setText(getResources().getString(R.string.create_post_video_post));
                isPostMediaSet = true;
            }
        }
        // Checked outside the RESULT_OK block, so it runs whenever the trimmer returns an intent.
        // It matches the 1003 branch but takes the path from the Uri that
        // TrimVideo.getTrimmedVideoPath reports.
        if (requestCode == TrimVideo.VIDEO_TRIMMER_REQ_CODE && intent != null) {
            Uri uri = Uri.parse(TrimVideo.getTrimmedVideoPath(intent));
            Log.d(TAG, "Trimmed path:: " + uri);
            // getPath keeps only the path part of the Uri, so ThumbnailUtils and the upload
            // service get a plain file path.
            trimmedVideoFilePath = uri.getPath();
            WriteLogs.E(TAG, "trimmedVideoFilePath___" + trimmedVideoFilePath);
            postType = "PostMediaTypeVideo";
            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(trimmedVideoFilePath, MediaStore.Images.Thumbnails.MINI_KIND);
            String thumbFilePath = saveBitMapOnSdCard(thumb);
            Utils.displayUserProfileImage(getActivity(), ivPostMedia, thumbFilePath);
            ivPostIcon.setVisibility(View.VISIBLE);
            ivPostIcon.setImageResource(R.drawable.ic_create_post_video);
            tvTitle.setText(getResources().getString(R.string.create_post_video_post));
            isPostMediaSet = true;
        }
    }

    /**
     * Uploads a post in the foreground: argument 0 is the media path and argument 1 the
     * description, sent with the saved API token. A non-cancellable progress dialog covers the
     * screen until onPostExecute.
     */
    private class AsyncTaskCreatePost extends AsyncTask<String, Void, Void> {
        private CreatePostService createPostService;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            // The dialog is shown only while the activity is not finishing; its transparent
            // background and circular progress layout are applied after show().
            if (!Objects.requireNonNull(getActivity()).isFinishing()) {
                progressDialog.show();
                Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawableResource(R.color.colorTransparent);
                progressDialog.setContentView(R.layout.circular_progress_bar);
                progressDialog.setCancelable(false);
            }
        }

        @Override
        protected Void doInBackground(String... inputDetail) {
            // Exceptions are caught and logged so onPostExecute still runs and reports whatever
            // status the service recorded.
            try {
                String inputMediaPath = inputDetail[0];
                String inputDescription = inputDetail[1];
                createPostService = new CreatePostService(getActivity());
                createPostService.executeService(inputMediaPath,
                        inputDescription,
                        Preference.getInstance().getApiResponseToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            if (!isCancelled()) {
                String responseMessage = createPostService.getResponseMessage();
                // Status 1 means success and opens the dialog that closes this screen. Status 0
                // shows its message only when there is one, and any other status shows nothing.
                if (createPostService.getResponseStatus() == 1) {
                    showCreatePostSuccessDialog(responseMessage);
                } else if (createPostService.getResponseStatus() == 0
                        && !TextUtils.isEmpty(responseMessage)) {
                    Utils.displayCommonAlertDialog(getActivity(), responseMessage);
                }
            }
        }
    }

    /**
     * Launches the TrimVideo library's trimmer with compression settings and bounds the clip with
     * setMinToMax(10, 60) under TrimType.MIN_MAX_DURATION; the 60 matches the 60-second limit
     * given to camera capture. It is started from the host activity and writes under
     * getTrimmedVideoPath.
     */
    private void trimCompressVideoFile(String pathToTrim){
        TrimVideo.activity(String.valueOf(pathToTrim))
                .setCompressOption(new CompressOption(30, "1M",640,480))
                .setDestination(getTrimmedVideoPath())
                .setTrimType(TrimType.MIN_MAX_DURATION)
                .setMinToMax(10, 60)
                .start(getActivity());
    }

    /**
     * Root of the app's own external files directory, used as the trimmer's destination.
     */
    private String getTrimmedVideoPath(){
        return getActivity().getExternalFilesDir(null).getAbsolutePath();
    }

    /**
     * Builds a fresh bottom sheet on each call and binds its five rows to onClick. The row fields
     * point at the latest sheet, which onClick dismisses before acting.
     */
    private void openCreatePostBottomSheet() {
        mBottomSheetDialog = new BottomSheetDialog(getActivity());
        View sheetView = getActivity().getLayoutInflater().inflate(R.layout.bottom_sheet_create_post, null);
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();
        tvCapturePhoto = sheetView.findViewById(R.id.btm_sheet_create_post_tvCapturePhoto);
        tvPickFromGallery = sheetView.findViewById(R.id.btm_sheet_create_post_tvPickFromGallery);
        tvCaptureVideo = sheetView.findViewById(R.id.btm_sheet_create_post_tvCaptureVideo);
        tvPickVideo = sheetView.findViewById(R.id.btm_sheet_create_post_tvPickVideo);
        tvCancel = sheetView.findViewById(R.id.btm_sheet_create_post_tvCancel);
        tvCapturePhoto.setOnClickListener(this);
        tvPickFromGallery.setOnClickListener(this);
        tvCaptureVideo.setOnClickListener(this);
        tvPickVideo.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    /**
     * Only image posts are filtered. The filter fragment gets the current croppedImagePath and has
     * this fragment as its target with RC_FOR_FILTER_IMAGE, and it is added in the home container.
     */
    private void openImageFilterFragment() {
        if (postType.equals("PostMediaTypeImage")) {
            PostFilterFragment filterFragment = new PostFilterFragment();
            Bundle bundle = new Bundle();
            bundle.putString("filePath", croppedImagePath);
            filterFragment.setArguments(bundle);
            filterFragment.setTargetFragment(CreatePostFragment.this, RC_FOR_FILTER_IMAGE);
            addFragment(R.id.activity_home_rlContainer, CreatePostFragment.this,
                    filterFragment, false, false);
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 70 to a millisecond-named file in the external cache
     * and returns its absolute path. Any exception, including a null bitmap when ThumbnailUtils
     * cannot read the video, yields an empty string instead.
     */
    private String saveBitMapOnSdCard(Bitmap bitmap) {
        try {
            File imagePath =
                    new File(Objects.requireNonNull(getActivity()).getExternalCacheDir() + File.separator + System.currentTimeMillis() + getString(R.string.extension_jpg));
            if (imagePath.exists())
                imagePath.delete();
            FileOutputStream fOut = new FileOutputStream(imagePath);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fOut);
                fOut.flush();
            } finally {
                // The stream is closed even when compress or flush throws.
                fOut.close();
            }
            return imagePath.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private void broadcastRefreshUserProfile() {
        Intent intent = new Intent();
        intent.setAction("BroadcastRefreshUserProfile");
        // Sent through LocalBroadcastManager, so only receivers registered in this app process for
        // the BroadcastRefreshUserProfile action are notified.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Runs at most one AsyncTaskCreatePost at a time. A task that was built but never started is
     * started; an absent or finished one is replaced, because an AsyncTask can execute only once;
     * a running task makes this call do nothing.
     */
    private void callCreatePostTask(String inputMediaPath, String inputDescription) {
        if (asyncTaskCreatePost != null && asyncTaskCreatePost.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskCreatePost.execute(inputMediaPath, inputDescription);
        } else if (asyncTaskCreatePost == null || asyncTaskCreatePost.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskCreatePost = new AsyncTaskCreatePost();
            asyncTaskCreatePost.execute(inputMediaPath, inputDescription);
        }
    }

    /**
     * The camera writes its full-size output to the Uri from getPostImageUri, which also records
     * the path in postFilePath for the 1001 branch.
     */
    private void openDefaultImageCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getPostImageUri());
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 1001);
    }

    private void openDefaultVideoCapturing() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra("return-data", true);
        // EXTRA_DURATION_LIMIT is in seconds, so recordings stop at 60; the result Uri is read in
        // the 1004 branch.
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60);
        startActivityForResult(intent, 1004);
    }

    private void openPhoneGallery() {
        // Both branches return through request code 1002. From KitKat on, the document picker is
        // used with CATEGORY_OPENABLE so the returned Uri can be opened as a stream; older devices
        // use ACTION_PICK on the MediaStore image table. EXTRA_LOCAL_ONLY asks for on-device
        // content only.
        final boolean kitKatFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        if (kitKatFlag) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            startActivityForResult(intent, 1002);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            startActivityForResult(intent, 1002);
        }
    }

    private void openGalleryToPickVideo() {
        // Any app that handles ACTION_GET_CONTENT for video may answer. The returned Uri goes to
        // the trimmer in the 1005 branch without being converted to a file path.
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 1005);
    }

    private Uri getPostImageUri() {
        // Reserves a timestamped jpg in the external cache for the camera. An existing file of
        // that name is deleted and recreated empty, and a createNewFile failure is only logged.
        // The path is stored in postFilePath because the camera's result intent is not used to
        // find the photo.
        File destination =
                new File(getActivity().getExternalCacheDir() + File.separator +
                        System.currentTimeMillis() + getString(R.string.extension_jpg));
        if (destination.exists()) {
            destination.delete();
            try {
                destination.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        postFilePath = destination.getAbsolutePath();
        return getUri(getActivity(), destination);
    }

    /**
     * Returns a uri for the file, through the FileProvider on Android N and above.
     *
     * @param context the context
     * @param file    the file
     * @return the uri
     */
    public static Uri getUri(Context context, File file) {
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the application package name plus .fileprovider. performCrop uses
            // the literal app.com.dateforce.fileprovider, so the two name the same provider only
            // when the package is app.com.dateforce. Before Android N a plain file Uri is
            // returned.
            String authority = context.getApplicationContext().getPackageName() + ".fileprovider";
            fileUri = FileProvider.getUriForFile(
                    context,
                    authority,
                    file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        return fileUri;
    }

    /**
     * This method use to crop the image
     *
     * @param inputUriPath filePath of image which you want to crop
     */
    private void performCrop(String inputUriPath) {
        try {
            // This action is not part of the public SDK. If no app handles it, the exception is
            // caught and the picture goes on uncropped.
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri outpuUri =
                    FileProvider.getUriForFile(getActivity(), "app.com.dateforce.fileprovider", mOutPutPhotoFile);
            File croppedFileUri = new File(inputUriPath);
            Uri inputUri =
                    FileProvider.getUriForFile(getActivity(), "app.com.dateforce.fileprovider", croppedFileUri);
            cropIntent.setDataAndType(inputUri, "image/*");
            // Every app that can handle the crop intent gets read and write access to the output
            // Uri, so whichever one the user picks can write the cropped picture into
            // mOutPutPhotoFile.
            List<ResolveInfo> resInfoList =
                    getActivity().getPackageManager().queryIntentActivities(cropIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                getActivity().grantUriPermission(packageName,
                        outpuUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            cropIntent.putExtra("crop", "true");
            // aspectX and aspectY of 1 ask for a square crop. return-data false together with
            // EXTRA_OUTPUT asks the cropper to write to the file rather than return a bitmap.
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("return-data", false);
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, outpuUri);
            startActivityForResult(cropIntent, PIC_CROP);
        } catch (Exception anfe) {
            anfe.printStackTrace();
            // With no crop app, or a file the provider can't share, the picture is used uncropped.
            mOutPutPhotoFile = new File(inputUriPath);
            // Calling onActivityResult directly runs the PIC_CROP branch on the uncropped file,
            // which displays it and opens the filter fragment as if cropping had succeeded.
            onActivityResult(PIC_CROP, Activity.RESULT_OK, null);
        }
    }

    /**
     * Success dialog after the post is created
     */
    public void showCreatePostSuccessDialog(String successMessage) {
        final AlertDialog alertDialog = new AlertDialog.Builder(Objects.requireNonNull(getActivity()), R.style.StyleAlertDialog).create();
        alertDialog.setMessage(successMessage);
        // OK dismisses the dialog, pops this fragment off the back stack and broadcasts a profile
        // refresh. The dialog is not shown at all when the activity is finishing.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                getFragmentManager().popBackStack();
                broadcastRefreshUserProfile();
            }
        });
        if (!getActivity().isFinishing()) {
            alertDialog.show();
        }
    }

    private void startUploadUserPostIntentService(String inputMediaPath, String inputDescription) {
        // Hands the upload to UploadUserPostIntentService, with the media path under UserPostMedia
        // and the text under UserPostDescription, so the upload can go on after this fragment is
        // popped.
        Intent intent = new Intent(getActivity(), UploadUserPostIntentService.class);
        intent.putExtra("UserPostMedia", inputMediaPath);
        intent.putExtra("UserPostDescription", inputDescription);
        getActivity().startService(intent);
    }

    @Override
    public void onCaptureFromCameraClick() {
        // ImagePickerDialog callback: closes the dialog and takes the same permission-checked
        // route as the matching bottom sheet row.
        pickerDialog.dismiss();
        userPostFrom = USER_POST_IMG_VIA_CAMERA;
        setUserPost();
    }

    @Override
    public void onPickFromGalleryClick() {
        pickerDialog.dismiss();
        userPostFrom = USER_POST_IMG_VIA_GALLERY;
        setUserPost();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WriteLogs.D("easy", "onRequestPermissionsResult");
        // Forwarding to EasyPermissions is what triggers onPermissionsGranted, onPermissionsDenied
        // and the AfterPermissionGranted(105) rerun of setUserPost.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        WriteLogs.D("easy", "onPermissionsGranted" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        WriteLogs.E("easy", "onPermissionsDenied" + requestCode + ":" + perms.size());
        // When the user has chosen never to be asked again, only the system settings screen can
        // grant the permission, so the settings dialog is offered.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * EasyPermissions calls this method again once request 105 is fully granted, so the source
     * chosen before the prompt opens without another tap.
     */
    @AfterPermissionGranted(105)
    private void setUserPost() {
        String perms[] = {android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // All three permissions are required for every source, including gallery picks. A
        // userPostFrom value other than the four constants opens nothing.
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            WriteLogs.D("easy", "Already have permission");
            if (userPostFrom.equalsIgnoreCase(USER_POST_IMG_VIA_CAMERA)) {
                openDefaultImageCamera();
            } else if (userPostFrom.equalsIgnoreCase(USER_POST_IMG_VIA_GALLERY)) {
                openPhoneGallery();
            } else if (userPostFrom.equalsIgnoreCase(USER_POST_VIDEO_VIA_CAMERA)) {
                openDefaultVideoCapturing();
            } else if (userPostFrom.equalsIgnoreCase(USER_POST_VIDEO_VIA_GALLERY)) {
                openGalleryToPickVideo();
            }
        } else {
            // Do not have permissions, request them now
            String message = getString(R.string.alert_camera_permission_denial_message);
            WriteLogs.E("easy", "Permission request");
            EasyPermissions.requestPermissions(this, message, 105, perms);
        }
    }

    @Override
    public void onClick(View view) {
        // Debounce: with a click accepted at 5000 ms, one at 5600 ms is dropped (600 < 1000)
        // without moving mLastClickTime, so a click at 6100 ms is accepted.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        // Hides the keyboard on every accepted click, whichever view was tapped.
        Utils.hideSoftKeyBoard(getActivity(), etPostMessage);
        switch (view.getId()) {
            case R.id.tl_bar_common_ivBack:
                if (getFragmentManager() != null) {
                    getFragmentManager().popBackStack();
                }
                break;
            case R.id.frag_create_post_ivPostMedia:
                openCreatePostBottomSheet();
                break;
            case R.id.frag_create_post_tvShare:
                // Sharing needs displayed media and a network connection, but the description may
                // be empty. The fragment is popped right after the service starts, and the toast
                // tells the user the upload goes on in the background.
                if(isPostMediaSet) {
                    if (NetworkUtils.isNetworkAvailable(Objects.requireNonNull(getActivity()))) {
                        Toast.makeText(getActivity(),
                                getResources().getString(R.string.alert_upload_user_post_in_background),
                                Toast.LENGTH_SHORT).show();
                        String userPostDescription = etPostMessage.getText().toString();
                        // A postType outside the two known values starts no upload, but the screen
                        // still closes.
                        if(postType.equalsIgnoreCase("PostMediaTypeImage")) {
                            startUploadUserPostIntentService(croppedImagePath, userPostDescription);
                        }else if(postType.equalsIgnoreCase("PostMediaTypeVideo")) {
                            startUploadUserPostIntentService(trimmedVideoFilePath, userPostDescription);
                        }
                        getFragmentManager().popBackStack();
                    } else {
                        Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
                    }
                }else{
                    Utils.displaySnackBar(getActivity(), getView(), true, getString(R.string.alert_create_post_select_media));
                }
                break;
            case R.id.btm_sheet_create_post_tvCapturePhoto:
                // Each source row dismisses the sheet, records its source in the static
                // userPostFrom and goes through the permission check in setUserPost.
                mBottomSheetDialog.dismiss();
                userPostFrom = USER_POST_IMG_VIA_CAMERA;
                setUserPost();
                break;
            case R.id.btm_sheet_create_post_tvPickFromGallery:
                mBottomSheetDialog.dismiss();
                userPostFrom = USER_POST_IMG_VIA_GALLERY;
                setUserPost();
                break;
            case R.id.btm_sheet_create_post_tvCaptureVideo:
                mBottomSheetDialog.dismiss();
                userPostFrom = USER_POST_VIDEO_VIA_CAMERA;
                setUserPost();
                break;
            case R.id.btm_sheet_create_post_tvPickVideo:
                mBottomSheetDialog.dismiss();
                userPostFrom = USER_POST_VIDEO_VIA_GALLERY;
                setUserPost();
                break;
            case R.id.btm_sheet_create_post_tvCancel:
                mBottomSheetDialog.dismiss();
                break;
        }
    }
}
