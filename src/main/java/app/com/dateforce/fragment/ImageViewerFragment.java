/*
 * Shows full-screen images in a pager, built from URLs passed as arguments and opened at a given
 * position, with a back button that pops the back stack. When the adapter reports a save tap, the
 * URL is kept and saveImageInStorage copies the cached image file into a new file on a background
 * thread. That copy runs only once write-external-storage permission is held. Otherwise the
 * permission is requested through EasyPermissions, and the @AfterPermissionGranted annotation runs
 * the save again when request code 101 is granted.
 */
package app.com.dateforce.fragment;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import app.com.dateforce.R;
import app.com.dateforce.adapter.FullImagePagerAdapter;
import app.com.dateforce.utility.ImageLoader;
import app.com.dateforce.utility.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class ImageViewerFragment extends BaseFragmentCommon implements FullImagePagerAdapter.OnSaveImageClick, EasyPermissions.PermissionCallbacks {

    /**
     * Request code that links the permission request to the annotated save method.
     */
    private final int REQ_STORAGE_PERMISSION = 101;
    /**
     * Last URL tapped for saving; it is kept in a field so that the save, when run again after
     * permission is granted, can still read it.
     */
    private String saveImageUrl = null;

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_image_viewer;
    }

    @Override
    protected void initializeComponent(View view) {

        // Hides the drawer icon; HomeContainerFragment shows it again when it becomes visible.
        Utils.manageDrawerIconVisibility(getActivity(), false);

        ImageView ivBack = view.findViewById(R.id.frag_image_viewer_ivBack);
        ViewPager vpImages = view.findViewById(R.id.fragment_image_viewer_vpImages);

        // With no list key, the pager is hidden. With a key whose list is null or empty, the pager
        // stays visible but has no adapter.
        if (getArguments() != null && getArguments().containsKey("BUNDLE_IMAGE_LIST")) {

            vpImages.setVisibility(View.VISIBLE);
            ArrayList<String> imageList = getArguments().getStringArrayList("BUNDLE_IMAGE_LIST");
            // Defaults to 0 when the key is missing, and is applied only after the adapter is set,
            // so the pager has pages to move to.
            int position = getArguments().getInt("BUNDLE_IMAGE_POSITION");

            if (imageList != null && imageList.size() > 0) {
                FullImagePagerAdapter fullImagePagerAdapter = new FullImagePagerAdapter(getActivity(),
                        imageList);
                vpImages.setAdapter(fullImagePagerAdapter);
                fullImagePagerAdapter.setOnSaveImageClick(this);
                vpImages.setCurrentItem(position);
            }


        } else {
            vpImages.setVisibility(View.GONE);

        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public void onSaveClick(String imageUrl) {
        this.saveImageUrl = imageUrl;
        saveImageInStorage();
    }


    /**
     * Left empty because the annotation on saveImageInStorage already runs the save again after
     * the grant.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the app settings dialog; an ordinary denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results are passed to EasyPermissions so that it can call the callbacks above and the
        // annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @AfterPermissionGranted(REQ_STORAGE_PERMISSION)
    private void saveImageInStorage() {
        if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // A null URL means nothing has been tapped yet, so nothing is saved.
            if (saveImageUrl != null) {
                // The file copy runs off the main thread. The activity and the message are taken
                // first, as the user may leave this screen before the copy ends.
                final Activity activity = getActivity();
                final String savedMessage = getString(R.string.alert_image_saved);
                final Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            File file = Utils.createFile();
                            InputStream in = new FileInputStream(ImageLoader.getCacheImage(activity, saveImageUrl));
                            OutputStream out = new FileOutputStream(file);
                            // Copies in chunks of up to 4096 bytes until read returns -1; for
                            // example, a 10000-byte file is written as 4096, 4096 and then 1808
                            // bytes.
                            byte[] buf = new byte[4096];
                            int len;
                            while ((len = in.read(buf)) > 0) {
                                out.write(buf, 0, len);
                            }
                            in.close();
                            out.close();
                            Utils.displaySnackBar(activity, getView(), false, savedMessage);

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                thread.start();
            }
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_sd_card),
                    REQ_STORAGE_PERMISSION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }
}
