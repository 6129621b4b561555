/*
 * Shows a user's posts as rows of pictures and turns taps on a row's frame into position
 * callbacks. Each bind first resets the main image to a placeholder, then loads either the post
 * URL for "image" posts or the video thumbnail URL for "video" posts through ImageLoader. For
 * video posts it also shows the ivPostVideoThumbnail view. The frame stores its row position as a
 * tag, and this adapter's onClick reads that tag back to tell the OnItemClickListener which post
 * was tapped.
 */
package app.com.dateforce.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.com.dateforce.R;
import app.com.dateforce.model.UserPostsModel;
import app.com.dateforce.utility.ImageLoader;

import java.util.ArrayList;

public class UserProfilePostsAdapter extends BaseAdapter implements View.OnClickListener {

    private static final String TAG = UserProfilePostsAdapter.class.getSimpleName();
    private LayoutInflater layoutInflater;
    private ArrayList<UserPostsModel> alUserPosts;
    private Context context;
    /**
     * May be null; onClick checks it before calling, so a null listener just ignores taps.
     */
    private OnItemClickListener onItemClickListener;
    private ViewHolder viewHolder = null;

    public UserProfilePostsAdapter(Context context, ArrayList<UserPostsModel> alUserPosts, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.alUserPosts = alUserPosts;
        this.onItemClickListener = onItemClickListener;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return alUserPosts.size();
    }

    @Override
    public Object getItem(int position) {
        return alUserPosts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index, so it identifies a slot, not a post.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.row_user_profile_post, null);
            viewHolder = new ViewHolder();
            viewHolder.ivUserPost = (ImageView) convertView.findViewById(R.id.row_user_profile_ivUserPost);
            viewHolder.ivPostVideoThumbnail = (ImageView) convertView.findViewById(R.id.row_user_profile_ivPostVideoThumbnail);
            viewHolder.flUserPost = (FrameLayout) convertView.findViewById(R.id.row_user_profile_flUserPost);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Reset first so a recycled row never keeps the previous post's picture while loading, or
        // when the new URL is empty.
        viewHolder.ivUserPost.setImageResource(R.drawable.ic_img_post_place_holder);
        // The media type is matched ignoring case and must not be null. Any value other than image
        // or video skips both branches and leaves just the placeholder.
        if (alUserPosts.get(position).getMediaType().equalsIgnoreCase("image")) {
            viewHolder.ivPostVideoThumbnail.setVisibility(View.GONE);
            // TextUtils.isEmpty is true for null as well as "", so a missing URL keeps the
            // placeholder.
            if (!TextUtils.isEmpty(alUserPosts.get(position).getPostUrl())) {
                ImageLoader.loadImage(context, viewHolder.ivUserPost, alUserPosts.get(position).getPostUrl(), R.drawable.ic_img_post_place_holder);
            }
        } else if (alUserPosts.get(position).getMediaType().equalsIgnoreCase("video")) {
            viewHolder.ivPostVideoThumbnail.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(alUserPosts.get(position).getVideoThumbnail())) {
                ImageLoader.loadImage(context, viewHolder.ivUserPost, alUserPosts.get(position).getVideoThumbnail(), R.drawable.ic_img_post_place_holder);
            }
        }

        // Re-tagged on every bind, because a recycled frame still holds the position of the row it
        // last showed.
        viewHolder.flUserPost.setTag(position);
        viewHolder.flUserPost.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View view) {
        int position;
        UserPostsModel userPostsModel;
        try {
            // Unboxing a missing tag or indexing past the list end throws here. The catch prints
            // the error and drops the tap. For example, with 3 posts a tag of 5 throws
            // IndexOutOfBoundsException.
            position = (int) view.getTag();
            userPostsModel = alUserPosts.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // A null entry in the list is treated as no post and the tap is dropped.
        if (userPostsModel == null)
            return;

        if (position == -1)
            return;
        else if (view.getId() == R.id.row_user_profile_flUserPost) {
            // The listener gets only the index; the caller looks up the post in its own list.
            if (onItemClickListener != null)
                onItemClickListener.onPostClick((int) view.getTag());
        }
    }

    private class ViewHolder {
        private ImageView ivUserPost, ivPostVideoThumbnail;
        private FrameLayout flUserPost;
    }

    /**
     * Callback for taps on a post frame, given the post's index in the adapter's list.
     */
    public interface OnItemClickListener {
        void onPostClick(int position);
    }
}
