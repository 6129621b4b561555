/*
 * Produces one photo or video file path for the host screen. A camera or gallery tap either goes
 * to the listener, when one is set, or starts a system activity under its own request code. The
 * camera path first checks for the camera permission, asks for it if needed, and carries on in
 * onRequestPermissionsResult. The camera writes into cameraOutputFile, which the saved-state
 * Bundle keeps across recreation so that onActivityResult can still find the photo.
 * onActivityResult turns the result into a path, sorts it into image or video by MIME type, reads
 * a video's length, calls the selector and closes the dialog.
 */
package app.com.dateforce.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import app.com.dateforce.R;
import app.com.dateforce.customComponent.GetImageFilePath;
import app.com.dateforce.interfaces.ImagePickerDialogListener;

import java.io.File;

/**
 * Offers three choices: take a photo with the camera, pick an image or a video from the gallery,
 * or cancel. A screen that set an ImagePickerDialogListener gets the camera and gallery taps and
 * does the picking itself (and dismisses this dialog). Otherwise the dialog starts the camera or
 * the gallery, resolves the result to a file path and hands it to the ImageSelector, then closes.
 */
public class ImagePickerDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Passed as the second argument of onImageSelected, so a receiver tells the two kinds apart by
     * these exact strings.
     */
    private static final String TYPE_IMAGE = "TYPE_IMAGE", TYPE_VIDEO = "TYPE_VIDEO";
    /**
     * Let onActivityResult and onRequestPermissionsResult tell the camera, gallery and permission
     * replies apart, so the three values must differ.
     */
    private static final int RC_CAMERA = 2001, RC_GALLERY = 2002, RC_CAMERA_PERMISSION = 2003;

    /**
     * Holds the elapsedRealtime of the last accepted tap; starting at 0 lets the first tap through
     * once the device has been up for more than a second.
     */
    private long mLastClickTime = 0;
    /**
     * The camera writes the photo into this file, named by the current milliseconds.
     */
    private File cameraOutputFile;

    /**
     * Used only when the dialog does the picking itself; if it is null, a picked file is dropped
     * but the dialog still closes.
     */
    private ImageSelector imageSelector;
    /**
     * When set, camera and gallery taps are handed to it, and the dialog neither checks the
     * permission nor starts any activity.
     */
    private ImagePickerDialogListener imagePickerDialogListener;

    /**
     * Receives the picked file: its path, "TYPE_IMAGE" or "TYPE_VIDEO", and the length of a video
     * in seconds (0 for an image).
     */
    public interface ImageSelector {
        void onImageSelected(String imagePath, String mediaType, int videoDuration);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.StyleAlertDialogCommon);
        // The process can be recreated while the camera app is in front, so the pending output
        // path is read back from the key written in onSaveInstanceState; without it, the RC_CAMERA
        // result would find a null field and be ignored.
        if (savedInstanceState != null && savedInstanceState.getString("cameraOutputFile") != null) {
            cameraOutputFile = new File(savedInstanceState.getString("cameraOutputFile"));
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a started capture has a file to keep; otherwise the key stays absent and onCreate
        // leaves the field null.
        if (cameraOutputFile != null) {
            outState.putString("cameraOutputFile", cameraOutputFile.getAbsolutePath());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_image_picker, container, false);
        TextView tvCamera = rootView.findViewById(R.id.dlg_image_picker_tvCamera);
        TextView tvGallery = rootView.findViewById(R.id.dlg_image_picker_tvGallery);
        TextView tvCancel = rootView.findViewById(R.id.dlg_image_picker_tvCancel);
        tvCamera.setOnClickListener(this);
        tvGallery.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        // getDialog() is null when the fragment is shown embedded rather than as a dialog, so the
        // window is touched only when both the dialog and its window exist.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));    // setting dialog background transparent.
        }
        return rootView;
    }

    public void setImageSelector(ImageSelector imageSelector) {
        this.imageSelector = imageSelector;
    }

    public void setImagePickerDialogListener(ImagePickerDialogListener listener) {
        this.imagePickerDialogListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Taps within 1000 ms of the last accepted tap are ignored.
        if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (view.getId()) {
            case R.id.dlg_image_picker_tvCamera:
                // The listener comes first; with one set, the permission check and openCamera are
                // skipped entirely.
                if (imagePickerDialogListener != null) {
                    imagePickerDialogListener.onCaptureFromCameraClick();
                } else if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    // The fragment's own requestPermissions sends the answer to
                    // onRequestPermissionsResult below; a denial leaves the dialog open with
                    // nothing started.
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, RC_CAMERA_PERMISSION);
                }
                break;
            case R.id.dlg_image_picker_tvGallery:
                if (imagePickerDialogListener != null) {
                    imagePickerDialogListener.onPickFromGalleryClick();
                } else {
                    openGallery();
                }
                break;
            case R.id.dlg_image_picker_tvCancel:
                // Among the taps, only Cancel closes the dialog here; the other paths close it
                // from onActivityResult or leave that to the listener.
                dismiss();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted, hence the length check before
        // index 0 is read.
        if (requestCode == RC_CAMERA_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    private void openCamera() {
        // The external cache is preferred, and the internal cache is used when getExternalCacheDir
        // returns null because external storage is unavailable.
        File directory = requireContext().getExternalCacheDir() != null
                ? requireContext().getExternalCacheDir() : requireContext().getCacheDir();
        // The field is set before the camera starts, so onActivityResult, and onSaveInstanceState
        // if the fragment is torn down meanwhile, both see this same file.
        cameraOutputFile = new File(directory, System.currentTimeMillis() + getString(R.string.extension_jpg));
        // The camera app gets a content Uri from the FileProvider under the authority
        // "<package>.fileprovider" instead of a raw file path, and the two grant flags let it
        // write the photo there.
        Uri outputUri = FileProvider.getUriForFile(requireContext(),
                requireContext().getPackageName() + ".fileprovider", cameraOutputFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, RC_CAMERA);
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        startActivityForResult(intent, RC_GALLERY);
    }

    /**
     * A cancelled camera or gallery leaves the dialog open. A result that gives no readable file
     * closes it without calling the selector.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String path = null;
        // A camera result brings its photo in the file chosen by openCamera, not in data. If that
        // reference was lost, or the request code is neither of the two, the method returns here
        // and the dialog stays open.
        if (requestCode == RC_CAMERA && cameraOutputFile != null) {
            path = cameraOutputFile.getAbsolutePath();
        } else if (requestCode == RC_GALLERY && data != null) {
            // GetImageFilePath resolves the picked content Uri to a file path; a null or empty
            // result is caught by the check below.
            path = GetImageFilePath.getPath(requireContext(), data.getData());
        } else {
            return;
        }
        // The file must exist on disk: a capture reported as OK but never written, or a Uri with
        // no local path, skips the selector.
        if (!TextUtils.isEmpty(path) && new File(path).exists() && imageSelector != null) {
            // The kind comes from the file's MIME type, not from the request code, so a gallery
            // video gets TYPE_VIDEO with its duration and anything else gets TYPE_IMAGE with 0.
            if (GetImageFilePath.getMimeType(new File(path)).startsWith("video")) {
                imageSelector.onImageSelected(path, TYPE_VIDEO, getVideoDuration(path));
            } else {
                imageSelector.onImageSelected(path, TYPE_IMAGE, 0);
            }
        }
        // The result can arrive after the fragment's state was saved, where dismiss() would throw
        // IllegalStateException; dismissAllowingStateLoss closes it anyway.
        dismissAllowingStateLoss();
    }

    /**
     * Length of the video in whole seconds, 0 when it cannot be read.
     */
    private int getVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // METADATA_KEY_DURATION is in milliseconds and integer division floors it, so "61500"
            // gives 61 and "999" gives 0.
            return duration != null ? (int) (Long.parseLong(duration) / 1000) : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            try {
                // release runs in finally, so the retriever is freed on every path, including a
                // failed setDataSource; its own error is only printed, so the chosen return value
                // still stands.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
