package app.com.dateforce.interfaces;

/**
 * Two callbacks that report whether the gallery or the camera was chosen.
 */
public interface ImagePickerDialogListener {
    void onPickFromGalleryClick();

    void onCaptureFromCameraClick();
}
