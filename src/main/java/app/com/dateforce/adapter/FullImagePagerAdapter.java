/*
 * Shows a list of image URLs one per page in a ViewPager, each page carrying a save button.
 * instantiateItem inflates a page, loads the image for its position through ImageLoader and adds
 * the view to the container, and destroyItem removes that same view. Because the page view itself
 * is returned as the page key, isViewFromObject can match them by identity. A tap on save passes
 * the page's URL to the listener registered with setOnSaveImageClick.
 */
package app.com.dateforce.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import app.com.dateforce.R;
import app.com.dateforce.utility.ImageLoader;

import java.util.ArrayList;

public class FullImagePagerAdapter extends PagerAdapter {
    /**
     * Context of this activity
     */
    private Context context;
    /**
     * ArrayList of image urls
     */
    private ArrayList<String> images;

    /**
     * Optional; while it is null, save taps do nothing.
     */
    private OnSaveImageClick onSaveImageClick;

    public FullImagePagerAdapter(Context context, ArrayList<String> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        // The list is kept by reference, so the page count follows whatever the caller later puts
        // in it once the pager is notified.
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view as the key object, so an identity check is
        // enough here.
        return view == object;
    }

    /**
     * Instantiate pager item view in viewPager with click listeners.
     *
     * @param container - Parent layout of pager
     * @param position  - Position of pager in list
     * @return - Instantiated view in pager
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without a parent because the view is attached by hand with addView below.
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_fullscreen_image, null);

        ImageView imageView = itemView.findViewById(R.id.row_fullscreen_image_ivImage);
        ImageButton ibSave = itemView.findViewById(R.id.row_fullscreen_image_ibSave);

        //set the full image in image view with the save option
        ImageLoader.loadImageWithSaveOption(context, imageView, images.get(position),
                R.drawable.ic_img_post_place_holder, ibSave);


        // The listener field is read when the button is tapped, not when the page is built, so a
        // listener set after pages exist still receives clicks.
        ibSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSaveImageClick != null)
                    onSaveImageClick.onSaveClick(images.get(position));
            }
        });
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting POSITION_NONE makes every current page be destroyed and rebuilt on
        // notifyDataSetChanged, so changed URLs are loaded again.
        return POSITION_NONE;
    }

    public void setOnSaveImageClick(OnSaveImageClick onSaveImageClick) {
        this.onSaveImageClick = onSaveImageClick;
    }

    public interface OnSaveImageClick {
        void onSaveClick(String url);
    }

}
