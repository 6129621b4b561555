/*
 * Lets the user preview filters on an image passed in as "filePath" and returns the result to the
 * target fragment. initializeComponent loads the image and, when a path is present, fills a
 * horizontal list with every PostFilterAdapter.Type; tapping one applies it to the preview and
 * records its position. Done saves the filtered image behind the storage permission, hands the new
 * path back through the target's onActivityResult and pops this screen. Back just pops it.
 */
package app.com.dateforce.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.com.dateforce.R;
import app.com.dateforce.adapter.PostFilterAdapter;
import app.com.dateforce.utility.ImageLoader;
import app.com.dateforce.utility.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * <h1>PostFilterFragment</h1>
 *
 * This Fragment used for Display Filters Option
 */
public class PostFilterFragment extends BaseFragmentCommon implements PostFilterAdapter.OnClickListener, View.OnClickListener,
        EasyPermissions.PermissionCallbacks {

    private ImageView iv;
    private ArrayList<PostFilterAdapter.Type> filters;
    private String filePath;
    private final int REQUEST_SAVE_IMAGE = 100;
    private final String PERMISSION_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Time of the last accepted click; clicks within 1000 ms of it are dropped, e.g. accepted at
     * 5000, dropped at 5600, accepted at 6100.
     */
    private long mLastClickTime = 0;

    /**
     * Position of the chosen filter; 0 is treated as no filter, so the original file is kept.
     */
    private int selectedFilter = 0;

    @Override
    protected void initializeComponent(View view) {
        iv = view.findViewById(R.id.frag_post_filter_ivPostFilter);
        // Cleared so that, until something sets it again, saving falls back to the ImageView's
        // drawing cache rather than a bitmap left from an earlier screen.
        Utils.bitmapForFilter = null;


        ImageView ivBack = view.findViewById(R.id.tl_bar_common_ivBack);
        TextView tvTitle = view.findViewById(R.id.tl_bar_common_tvTitle);
        TextView tvDone = view.findViewById(R.id.tl_bar_common_tvCommon);

        tvTitle.setText(getResources().getString(R.string.filters_title));
        tvDone.setVisibility(View.VISIBLE);

        RecyclerView rvFilters = view.findViewById(R.id.frag_post_filter_recViewPostFilters);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvFilters.setLayoutManager(linearLayoutManager);
        rvFilters.setItemAnimator(new DefaultItemAnimator());

        Bundle bundle = getArguments();

        if (bundle != null && bundle.containsKey("filePath")) {
            filePath = bundle.getString("filePath");
            ImageLoader.loadImage(getActivity(), iv, filePath, R.drawable.ic_img_post_place_holder);

            if (!TextUtils.isEmpty(filePath)) {
                // The list holds every enum value in declaration order, so a clicked position maps
                // straight to a Type; with an empty path no adapter is set and no filter can be
                // chosen.
                filters = new ArrayList<PostFilterAdapter.Type>(Arrays.asList(PostFilterAdapter.Type.values()));
                PostFilterAdapter adapter = new PostFilterAdapter(getActivity(), filters, filePath, this);
                rvFilters.setAdapter(adapter);
            }
        }
        tvDone.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onItemClickListener(int position) {
        selectedFilter = position;
        Utils.loadFilterTypes(getActivity(), filePath, filters.get(position), iv);
    }

    @Override
    public void onClick(View v) {
        // Preventing multiple clicks, using threshold of 1 second
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        Utils.hideSoftKeyBoard(getActivity(), iv);
        switch (v.getId()) {
            case R.id.tl_bar_common_ivBack:
                if (getFragmentManager() != null) {
                    getFragmentManager().popBackStack();
                }
                break;
            case R.id.tl_bar_common_tvCommon:
                saveImageTask();
                break;
        }
    }

    /**
     * EasyPermissions runs this method again once request 100 is granted, so Done completes
     * without a second tap.
     */
    @AfterPermissionGranted(REQUEST_SAVE_IMAGE)
    private void saveImageTask() {
        if (EasyPermissions.hasPermissions(getActivity(), PERMISSION_STORAGE)) {
            // With no target fragment nothing is returned and the screen stays open.
            if (getTargetFragment() != null) {
                if (selectedFilter == 0) {
                    // -1 is the RESULT_OK value, and null data tells the target to keep its
                    // original file.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), -1, null);
                } else {
                    String imgPath;
                    // The stored filtered bitmap is preferred; otherwise the preview is captured
                    // from the drawing cache, which is switched off again after saving.
                    if (Utils.bitmapForFilter != null) {
                        imgPath = Utils.saveBitMapOnSdCard(getActivity(), Utils.bitmapForFilter);
                    } else {
                        iv.setDrawingCacheEnabled(true);
                        Bitmap bm = iv.getDrawingCache();
                        imgPath = Utils.saveBitMapOnSdCard(getActivity(), bm);
                        iv.setDrawingCacheEnabled(false);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("filePath", imgPath);
                    getTargetFragment().onActivityResult(getTargetRequestCode(), -1, intent);
                }
                if (getFragmentManager() != null) {
                    getFragmentManager().popBackStack();
                }
            }
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_save_image),
                    REQUEST_SAVE_IMAGE, PERMISSION_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so EasyPermissions can call the callbacks below and the annotated
        // saveImageTask.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());
        // Once the user has chosen not to be asked again, the app settings screen is the only
        // remaining way to grant the permission.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_post_filter;
    }
}
