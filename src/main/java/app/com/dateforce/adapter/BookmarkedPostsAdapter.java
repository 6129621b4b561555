/*
 * Shows bookmarked posts in a RecyclerView, mixing post rows with a loading-spinner row chosen by
 * each item's post type. getItemViewType picks the row type, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills only post rows with name, relative time, text,
 * profile picture and media. The adapter itself is the click listener for every row: binding tags
 * the media container and overflow icon with the row's position, and onClick hands that position
 * to the OnItemClickListener.
 */
package app.com.dateforce.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.com.dateforce.R;
import app.com.dateforce.model.BookmarkedPostsListModel;
import app.com.dateforce.utility.ImageLoader;
import app.com.dateforce.utility.TimeUtils;
import app.com.dateforce.utility.Utils;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.ArrayList;
import java.util.Calendar;

public class BookmarkedPostsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Callback for row taps; each method receives the adapter position stored in the tapped view's
     * tag.
     */
    public interface OnItemClickListener {
        void onPostClick(int position);

        void onOverFlowMenuClick(int position);
    }

    private Context context;
    private ArrayList<BookmarkedPostsListModel> alBookmarkedPosts;
    private OnItemClickListener onItemClickListener;

    private static final int ITEM_TYPE_BOOKMARKED_POST = 0;

    /**
     * Post type values are matched ignoring case, so "BOOKMARKEDPOST" also selects a post row.
     */
    private static final String POST_TYPE_BOOKMARKED_POST = "bookmarkedPost";

    private static final int ITEM_TYPE_PROGRESS_VIEW = 1;

    public BookmarkedPostsAdapter(Context context,
                                  ArrayList<BookmarkedPostsListModel> alBookmarkedPosts,
                                  OnItemClickListener onItemClickListener) {
        this.context = context;
        this.alBookmarkedPosts = alBookmarkedPosts;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case ITEM_TYPE_BOOKMARKED_POST:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_bookmarked_posts, parent, false);
                return new MyViewHolderBookmarkedPosts(view);

            case ITEM_TYPE_PROGRESS_VIEW:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_load_more_progress, parent, false);
                return new MyViewHolderProgressView(view);
            default:
                // Not reached for types from getItemViewType, which only returns 0 or 1.
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Progress rows carry no data, so only post rows are bound.
        if (holder != null) {
            if (holder.getItemViewType() == ITEM_TYPE_BOOKMARKED_POST) {
                setBookmarkedPostData((MyViewHolderBookmarkedPosts) holder);
            }
        }
    }

    @Override
    public int getItemCount() {
        return alBookmarkedPosts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // postType must not be null. A type of "progressView" gives the spinner row; any other
        // text falls back to a post row.
        if (alBookmarkedPosts.get(position).getPostType().equalsIgnoreCase(POST_TYPE_BOOKMARKED_POST))
            return ITEM_TYPE_BOOKMARKED_POST;
        else if (alBookmarkedPosts.get(position).getPostType().equalsIgnoreCase("progressView"))
            return ITEM_TYPE_PROGRESS_VIEW;
        return ITEM_TYPE_BOOKMARKED_POST;
    }

    private void setBookmarkedPostData(MyViewHolderBookmarkedPosts holder) {
        // Reads the row from the holder's adapter position rather than the position argument; the
        // same index is stored in the tags below.
        BookmarkedPostsListModel bookmarkedPostsModel = alBookmarkedPosts.get(holder.getAdapterPosition());
        holder.tvUserName.setText(bookmarkedPostsModel.getUserName());
        // The update time is parsed with the pattern yyyy-MM-dd'T'HH:mm:ss.S into epoch
        // milliseconds, placed in a Calendar and read back unchanged before TimeUtils turns it
        // into relative text.
        long postTimeInMillis = Utils.convertDateToTimeStamp("yyyy-MM-dd'T'HH:mm:ss.S",
                bookmarkedPostsModel.getUpdatedAt());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(postTimeInMillis);
        holder.tvPostTime.setText(TimeUtils.getRelativeTime(calendar.getTimeInMillis()));

        holder.tvPostDescription.setText(bookmarkedPostsModel.getPostDescription());
        Utils.displayUserProfileImage(context,
                holder.ivProfilePicture, bookmarkedPostsModel.getProfilePic());
        // Media type must not be null and is compared ignoring case. Only video shows the play
        // overlay; any other type than "image" and "video" shows no picture.
        if (bookmarkedPostsModel.getMediaType().equalsIgnoreCase("image")) {
            // Image posts hide the play overlay and load the post URL with the post placeholder
            // drawable; an empty URL skips the load.
            holder.ivPostVideoThumbnail.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(bookmarkedPostsModel.getPostUrl()))
                ImageLoader.loadImage(context, holder.ivPostMedia,
                        bookmarkedPostsModel.getPostUrl(), R.drawable.ic_img_post_place_holder);

        } else if (bookmarkedPostsModel.getMediaType().equalsIgnoreCase("video")) {
            holder.ivPostVideoThumbnail.setVisibility(View.VISIBLE);
            // Video posts load the thumbnail, not the post URL, into the same media view.
            if (!TextUtils.isEmpty(bookmarkedPostsModel.getVideoThumbnail()))
                ImageLoader.loadImage(context, holder.ivPostMedia,
                        bookmarkedPostsModel.getVideoThumbnail(), R.drawable.ic_img_post_place_holder);
        } else {
            holder.ivPostVideoThumbnail.setVisibility(View.GONE);
            ImageLoader.loadImage(context, holder.ivPostMedia, null, 0);
        }

        // The tags hold the position as an Integer, which onClick casts back; both views share
        // this adapter as their listener.
        holder.llPostMediaContainer.setTag(holder.getAdapterPosition());
        holder.ivOverflowMenu.setTag(holder.getAdapterPosition());
        holder.llPostMediaContainer.setOnClickListener(this);
        holder.ivOverflowMenu.setOnClickListener(this);
    }

    /**
     * Caches the post row's views once per inflated layout so binding avoids repeated lookups.
     */
    public class MyViewHolderBookmarkedPosts extends RecyclerView.ViewHolder {
        private TextView tvUserName, tvPostTime, tvPostDescription;
        private ImageView ivProfilePicture, ivOverflowMenu, ivPostMedia, ivPostVideoThumbnail;
        private LinearLayout llPostMediaContainer;

        public MyViewHolderBookmarkedPosts(View itemView) {
            super(itemView);

            tvUserName = (TextView) itemView.findViewById(R.id.row_boookmarked_posts_tvUserName);
            tvPostTime = (TextView) itemView.findViewById(R.id.row_boookmarked_posts_tvTime);
            tvPostDescription = (TextView) itemView.findViewById(R.id.row_boookmarked_posts_ivPostDescription);
            ivProfilePicture = (ImageView) itemView.findViewById(R.id.row_boookmarked_posts_ivProfilePicture);
            ivOverflowMenu = (ImageView) itemView.findViewById(R.id.row_boookmarked_posts_ivOverflowMenu);
            ivPostMedia = (ImageView) itemView.findViewById(R.id.row_boookmarked_posts_ivPostMedia);
            ivPostVideoThumbnail = (ImageView) itemView.findViewById(R.id.row_boookmarked_posts_ivPostVideoThumbnail);
            llPostMediaContainer = (LinearLayout) itemView.findViewById(R.id.row_boookmarked_posts_llPostContainer);
        }
    }

    @Override
    public void onClick(View v) {
        // Routes by view id: the container reports onPostClick and the overflow icon
        // onOverFlowMenuClick, each with its tagged position. Taps go straight through with no
        // time threshold, and a null listener drops them.
        switch (v.getId()) {
            case R.id.row_boookmarked_posts_llPostContainer:
                if (onItemClickListener != null)
                    onItemClickListener.onPostClick((Integer) v.getTag());
                break;

            case R.id.row_boookmarked_posts_ivOverflowMenu:
                if (onItemClickListener != null)
                    onItemClickListener.onOverFlowMenuClick((Integer) v.getTag());
                break;
        }
    }

    /**
     * Holds the spinner for the load-more row; it is never bound, so the view shows only what its
     * layout defines.
     */
    public class MyViewHolderProgressView extends RecyclerView.ViewHolder {
        private CircularProgressView progress_view;

        public MyViewHolderProgressView(View itemView) {
            super(itemView);
            progress_view = (CircularProgressView) itemView.findViewById(R.id.progress_view);
        }
    }
}
