/*
 * Renders a mixed home feed in a RecyclerView: user posts, admin posts, admin polls, a load-more
 * progress row and native Google ads, all drawn from one list of HomeVIMPostListModel.
 * getItemViewType maps each model's post type string to a view type, onCreateViewHolder inflates
 * the row layout for that type, and onBindViewHolder dispatches to one binder per type. The post
 * and poll binders tag their clickable views with the adapter position and route clicks to this
 * adapter's onClick. It drops taps that come too soon after the previous one and forwards the
 * position to OnItemClickListener according to the clicked view's id. The list is held by
 * reference, so callers edit it and then notify the adapter.
 */
package app.com.dateforce.adapter;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.com.dateforce.R;
import app.com.dateforce.model.HomeVIMPostListModel;
import app.com.dateforce.utility.ImageLoader;
import app.com.dateforce.utility.TimeUtils;
import app.com.dateforce.utility.Utils;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.Calendar;

public class HomeFeedVIMPostsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private static final String TAG = HomeFeedVIMPostsAdapter.class.getSimpleName();
    private Context context;
    private ArrayList<HomeVIMPostListModel> alVIMUserPosts;
    private OnItemClickListener onItemClickListener;

    /**
     * Post type values read from the model; they are compared ignoring case, so "AdminPoll" and
     * "ADMINPOLL" both match.
     */
    private static final String POST_TYPE_ADMIN_POLL = "adminPoll";
    private static final String POST_TYPE_ADMIN_POST = "adminPost";
    private static final String POST_TYPE_USER_POST = "userPost";
    private static final String POST_TYPE_PROGRESS_VIEW = "progressView";
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; the numbers only need to differ from each other.
     */
    private static final int ITEM_TYPE_ADMIN_POLL = 1;
    private static final int ITEM_TYPE_ADMIN_POST = 2;
    private static final int ITEM_TYPE_HOME_FEED = 0;
    private static final int ITEM_TYPE_PROGRESS_VIEW = 4;
    private static final int ITEM_TYPE_NATIVE_ADD_TYPE = 5;
    /**
     * One timestamp for the whole adapter, so the debounce in onClick spans all rows: a tap on one
     * row also blocks taps on every other row for the next second.
     */
    private long mLastClickTime = 0;

    public HomeFeedVIMPostsAdapter(Context context, ArrayList<HomeVIMPostListModel> alVIMUserPosts, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.alVIMUserPosts = alVIMUserPosts;
        // May be null; every branch of onClick checks it before forwarding.
        this.onItemClickListener = onItemClickListener;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case ITEM_TYPE_ADMIN_POLL:
                return new MyViewHolderAdminPoll(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.row_home_admin_poll, viewGroup, false));
            case ITEM_TYPE_ADMIN_POST:
                return new MyViewHolderAdminPost(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.row_home_admin_post, viewGroup, false));
            case ITEM_TYPE_HOME_FEED:
                return new MyViewHolderHomeFeeds(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.row_home_feed, viewGroup, false));
            // The load-more row reuses the admin post holder with the progress layout;
            // onBindViewHolder has no case for this type, so the row is inflated but never bound.
            case ITEM_TYPE_PROGRESS_VIEW:
                return new MyViewHolderAdminPost(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.layout_load_more_progress, viewGroup, false));
            case ITEM_TYPE_NATIVE_ADD_TYPE:
                return new NativeExpressAdViewHolder(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.card_native_express_ad_container, viewGroup, false));
        }

        // Reached only for a view type that getItemViewType does not produce.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder != null)
            switch (viewHolder.getItemViewType()) {
                case ITEM_TYPE_ADMIN_POLL:
                    setAdminPollData((MyViewHolderAdminPoll) viewHolder);
                    break;
                case ITEM_TYPE_ADMIN_POST:
                    setAdminPostData((MyViewHolderAdminPost) viewHolder);
                    break;
                case ITEM_TYPE_HOME_FEED:
                    setHomeFeedData((MyViewHolderHomeFeeds) viewHolder);
                    break;
                // Each bind of an ad row builds a new AdLoader and sends a new ad request;
                // progress rows fall through with no action.
                case ITEM_TYPE_NATIVE_ADD_TYPE:
                    setNativeAds((NativeExpressAdViewHolder) viewHolder);
                    break;
            }

    }

    @Override
    public int getItemCount() {
        // One row per list entry, including the progress and ad entries.
        return alVIMUserPosts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in order, and any string that matches none of them falls back to a user post
        // row; for example, "ADS_TYPE_GOOGLE" gives the ad type, "progressview" gives the progress
        // type and "story" gives ITEM_TYPE_HOME_FEED. The post type must be non-null, since
        // equalsIgnoreCase is called on it.
        if (alVIMUserPosts.get(position).getPostType().equalsIgnoreCase(POST_TYPE_ADMIN_POLL))
            return ITEM_TYPE_ADMIN_POLL;
        else if (alVIMUserPosts.get(position).getPostType().equalsIgnoreCase(POST_TYPE_ADMIN_POST))
            return ITEM_TYPE_ADMIN_POST;
        else if (alVIMUserPosts.get(position).getPostType().equalsIgnoreCase(POST_TYPE_USER_POST))
            return ITEM_TYPE_HOME_FEED;
        else if (alVIMUserPosts.get(position).getPostType().equalsIgnoreCase(POST_TYPE_PROGRESS_VIEW))
            return ITEM_TYPE_PROGRESS_VIEW;
        else if (alVIMUserPosts.get(position).getPostType().equalsIgnoreCase("ADS_TYPE_GOOGLE"))
            return ITEM_TYPE_NATIVE_ADD_TYPE;
        else
            return ITEM_TYPE_HOME_FEED;
    }

    private void setAdminPollData(MyViewHolderAdminPoll viewHolderAdminPoll) {
        // The model is looked up by the holder's current adapter position rather than the index
        // passed to onBindViewHolder.
        HomeVIMPostListModel model = alVIMUserPosts.get(viewHolderAdminPoll.getAdapterPosition());
        viewHolderAdminPoll.tvPollDescription.setText(model.getPostDescription());
        // The accepted and rejected counts are turned into strings and inserted into the resource
        // format strings.
        viewHolderAdminPoll.tvTotalAccepted.setText(String.format(context.getResources().getString(R.string.home_total_accepted), String.valueOf(model.getTotalAccepted())));
        viewHolderAdminPoll.tvTotalRejected.setText(String.format(context.getResources().getString(R.string.home_total_rejected), String.valueOf(model.getTotalRejected())));
        // Once a poll is attempted its Yes and No buttons are hidden, so a reused row shows them
        // again only for a poll that is still open.
        if (model.isAttempted()) {
            viewHolderAdminPoll.tvYes.setVisibility(View.GONE);
            viewHolderAdminPoll.tvNo.setVisibility(View.GONE);
        } else {
            viewHolderAdminPoll.tvYes.setVisibility(View.VISIBLE);
            viewHolderAdminPoll.tvNo.setVisibility(View.VISIBLE);
        }
        // The position stored in each tag is read back in onClick and passed to the listener
        // unchanged.
        viewHolderAdminPoll.tvYes.setTag(viewHolderAdminPoll.getAdapterPosition());
        viewHolderAdminPoll.tvNo.setTag(viewHolderAdminPoll.getAdapterPosition());
        viewHolderAdminPoll.ivClose.setTag(viewHolderAdminPoll.getAdapterPosition());
        viewHolderAdminPoll.tvYes.setOnClickListener(this);
        viewHolderAdminPoll.tvNo.setOnClickListener(this);
        viewHolderAdminPoll.ivClose.setOnClickListener(this);


    }

    private void setNativeAds(final NativeExpressAdViewHolder holder) {
        // The ad unit id comes from a string resource, and the request is built against the
        // adapter's context.
        AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.google_admob_ad_unit_native));

        // When the ad arrives it is shown in the TemplateView of the holder captured here, styled
        // with a default NativeTemplateStyle.
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().build();

                holder.templateView.setStyles(styles);
                holder.templateView.setNativeAd(unifiedNativeAd);
            }
        });

        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

        };

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .build();

        // The listener and options must be attached before build, and loadAd starts the request at
        // once.
        builder.withAdListener(adListener)
                .withNativeAdOptions(adOptions)
                .build().loadAd(new AdRequest.Builder().build());
    }

    private void setAdminPostData(MyViewHolderAdminPost viewHolderAdminPost) {
        HomeVIMPostListModel model = alVIMUserPosts.get(viewHolderAdminPost.getAdapterPosition());
        viewHolderAdminPost.tvPostDescription.setText(model.getPostDescription());
        // updatedAt is expected in the form year-month-dayThour:minute:second.fraction; the parsed
        // Calendar is then turned into a relative time label.
        Calendar calendar = TimeUtils.convertDate("yyyy-MM-dd'T'HH:mm:ss.S", model.getUpdatedAt());
        viewHolderAdminPost.tvPostTime.setText(TimeUtils.getRelativeTime(calendar.getTimeInMillis()));
        // Media type must be non-null. For any type other than image or video, the media view is
        // cleared and the video icon hidden.
        if (model.getMediaType().equalsIgnoreCase("image")) {
            // For images the play overlay is hidden and the post URL itself is loaded.
            viewHolderAdminPost.ivPostVideoThumbnail.setVisibility(View.GONE);
            // An empty URL clears the view instead of loading.
            if (!TextUtils.isEmpty(model.getPostUrl()))
                ImageLoader.loadImage(context, viewHolderAdminPost.ivPostMedia, model.getPostUrl()
                        , R.drawable.ic_img_post_place_holder);
            else
                ImageLoader.loadImage(context, viewHolderAdminPost.ivPostMedia, null, 0);
        } else if (model.getMediaType().equalsIgnoreCase("video")) {
            // For videos the overlay is shown and the thumbnail URL is loaded into the same media
            // view, not the video URL.
            viewHolderAdminPost.ivPostVideoThumbnail.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(model.getVideoThumbnail()))
                ImageLoader.loadImage(context, viewHolderAdminPost.ivPostMedia, model.getVideoThumbnail()
                        , R.drawable.ic_img_post_place_holder);
            else
                ImageLoader.loadImage(context, viewHolderAdminPost.ivPostMedia, null, 0);
        } else {
            viewHolderAdminPost.ivPostVideoThumbnail.setVisibility(View.GONE);
            // Clearing the media view means a recycled row does not go on showing an earlier
            // post's image.
            ImageLoader.loadImage(context, viewHolderAdminPost.ivPostMedia, null, 0);
        }
        // Both the close icon and the whole post container report the same position; onClick tells
        // them apart by view id.
        viewHolderAdminPost.ivClose.setTag(viewHolderAdminPost.getAdapterPosition());
        viewHolderAdminPost.llAdminPostContainer.setTag(viewHolderAdminPost.getAdapterPosition());
        viewHolderAdminPost.ivClose.setOnClickListener(this);
        viewHolderAdminPost.llAdminPostContainer.setOnClickListener(this);

    }

    /**
     * Binds a user post: name, relative time, text, profile picture, media and bookmark marker,
     * then wires the container and overflow menu clicks.
     */
    private void setHomeFeedData(MyViewHolderHomeFeeds viewHolderHomeFeeds) {
        HomeVIMPostListModel model = alVIMUserPosts.get(viewHolderHomeFeeds.getAdapterPosition());
        viewHolderHomeFeeds.tvUserName.setText(model.getUserName());
        TimeUtils.convertDate("yyyy-MM-dd'T'HH:mm:ss.S", model.getUpdatedAt());
        // The time is parsed to epoch milliseconds with the same pattern used for admin posts and
        // passed through a Calendar to getRelativeTime.
        long postTimeStamp = Utils.convertDateToTimeStamp("yyyy-MM-dd'T'HH:mm:ss.S", model.getUpdatedAt());
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(postTimeStamp);
        viewHolderHomeFeeds.tvPostTime.setText(TimeUtils.getRelativeTime(calendar1.getTimeInMillis()));
        viewHolderHomeFeeds.tvPostDescription.setText(model.getPostDescription());
        Utils.displayUserProfileImage(context, viewHolderHomeFeeds.ivProfilePicture, model.getProfilePic());
        // Same media rules as the admin post: the image URL for images, the thumbnail plus overlay
        // for videos, and a cleared view for anything else.
        if (model.getMediaType().equalsIgnoreCase("image")) {
            viewHolderHomeFeeds.ivPostVideoThumbnail.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(model.getPostUrl()))
                ImageLoader.loadImage(context, viewHolderHomeFeeds.ivPostMedia, model.getPostUrl()
                        , R.drawable.ic_img_post_place_holder);
            else
                ImageLoader.loadImage(context, viewHolderHomeFeeds.ivPostMedia, null, 0);
        } else if (model.getMediaType().equalsIgnoreCase("video")) {
            viewHolderHomeFeeds.ivPostVideoThumbnail.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(model.getVideoThumbnail()))
                ImageLoader.loadImage(context, viewHolderHomeFeeds.ivPostMedia, model.getVideoThumbnail()
                        , R.drawable.ic_img_post_place_holder);
            else
                ImageLoader.loadImage(context, viewHolderHomeFeeds.ivPostMedia, null, 0);
        } else {
            viewHolderHomeFeeds.ivPostVideoThumbnail.setVisibility(View.GONE);
            ImageLoader.loadImage(context, viewHolderHomeFeeds.ivPostMedia, null, 0);
        }
        // Set on every bind in both directions so that a recycled row never keeps the marker from
        // another post.
        if (model.isBookmarkedPost())
            viewHolderHomeFeeds.ivBookmarkedPost.setVisibility(View.VISIBLE);
        else
            viewHolderHomeFeeds.ivBookmarkedPost.setVisibility(View.GONE);
        // The container's id is row_home_feed_llPostContainer, which is the case onClick maps to
        // onPostClick.
        viewHolderHomeFeeds.llPostMediaContainer.setTag(viewHolderHomeFeeds.getAdapterPosition());
        viewHolderHomeFeeds.ivOverflowMenu.setTag(viewHolderHomeFeeds.getAdapterPosition());
        viewHolderHomeFeeds.llPostMediaContainer.setOnClickListener(this);
        viewHolderHomeFeeds.ivOverflowMenu.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // mis-clicking prevention, using threshold of 1000 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        // The keyboard is hidden before any listener runs, even for ids that match no case below.
        Utils.hideSoftKeyBoard(context, v);
        // Dispatch is by view id, so a new clickable view needs both a tag set in its binder and a
        // case here.
        switch (v.getId()) {
            case R.id.row_home_feed_llPostContainer:
                if (onItemClickListener != null) {
                    onItemClickListener.onPostClick((Integer) v.getTag());
                }
                break;

            case R.id.row_home_admin_post_ivClose:
                if (onItemClickListener != null) {
                    onItemClickListener.onAdminPostCloseClick((Integer) v.getTag());
                }
                break;

            case R.id.row_home_admin_post_llAdminPostContainer:
                if (onItemClickListener != null) {
                    onItemClickListener.onAdminPostClick((Integer) v.getTag());
                }
                break;

            case R.id.row_home_admin_poll_ivClose:
                if (onItemClickListener != null) {
                    onItemClickListener.onAdminPollCloseClick((Integer) v.getTag());
                }
                break;

            case R.id.row_home_admin_poll_tvYes:
                if (onItemClickListener != null) {
                    onItemClickListener.onAdminPollYesClick((Integer) v.getTag());
                }
                break;

            case R.id.row_home_admin_poll_tvNo:
                if (onItemClickListener != null) {
                    onItemClickListener.onAdminPollNoClick((Integer) v.getTag());
                }
                break;

            case R.id.row_home_feed_ivOverflowMenu:
                if (onItemClickListener != null) {
                    onItemClickListener.onOverFlowMenuClick((Integer) v.getTag());
                }
                break;
        }
    }

    /**
     * Each callback receives the adapter position read from the clicked view's tag; the
     * implementer maps it back to the list.
     */
    public interface OnItemClickListener {
        void onPostClick(int position);

        void onAdminPostClick(int position);

        void onAdminPostCloseClick(int position);

        void onAdminPollCloseClick(int position);

        void onAdminPollYesClick(int position);

        void onAdminPollNoClick(int position);

        void onOverFlowMenuClick(int position);
    }

    /**
     * Holds the user post row views; the post container field is bound to the
     * row_home_feed_llPostContainer id.
     */
    public class MyViewHolderHomeFeeds extends RecyclerView.ViewHolder {
        private TextView tvUserName;
        private TextView tvPostTime;
        private TextView tvPostDescription;
        private ImageView ivProfilePicture;
        private ImageView ivOverflowMenu;
        private ImageView ivBookmarkedPost;
        private ImageView ivPostMedia;
        private ImageView ivPostVideoThumbnail;
        private LinearLayout llPostMediaContainer;

        public MyViewHolderHomeFeeds(@NonNull View itemView) {
            super(itemView);
            tvUserName = itemView.findViewById(R.id.row_home_feed_tvUserName);
            tvPostTime = itemView.findViewById(R.id.row_home_feed_tvTime);
            tvPostDescription = itemView.findViewById(R.id.row_home_feed_ivPostDescription);
            ivProfilePicture = itemView.findViewById(R.id.row_home_feed_ivProfilePicture);
            ivOverflowMenu = itemView.findViewById(R.id.row_home_feed_ivOverflowMenu);
            ivBookmarkedPost = itemView.findViewById(R.id.row_home_feed_ivBookmarkedPost);
            ivPostMedia = itemView.findViewById(R.id.row_home_feed_ivPostMedia);
            ivPostVideoThumbnail = itemView.findViewById(R.id.row_home_feed_ivPostVideoThumbnail);
            llPostMediaContainer = itemView.findViewById(R.id.row_home_feed_llPostContainer);
        }
    }

    /**
     * Holds the admin poll row views: description, Yes and No buttons, the two counts and the
     * close icon.
     */
    public class MyViewHolderAdminPoll extends RecyclerView.ViewHolder {
        private TextView tvPollDescription;
        private TextView tvYes;
        private TextView tvNo;
        private TextView tvTotalAccepted;
        private TextView tvTotalRejected;
        private ImageView ivClose;

        public MyViewHolderAdminPoll(@NonNull View itemView) {
            super(itemView);
            tvPollDescription = itemView.findViewById(R.id.row_home_admin_poll_tvPollDescription);
            tvYes = itemView.findViewById(R.id.row_home_admin_poll_tvYes);
            tvNo = itemView.findViewById(R.id.row_home_admin_poll_tvNo);
            tvTotalAccepted = itemView.findViewById(R.id.row_home_admin_poll_tvTotalAccepted);
            tvTotalRejected = itemView.findViewById(R.id.row_home_admin_poll_tvTotalRejected);
            tvNo = itemView.findViewById(R.id.row_home_admin_poll_tvNo);
            ivClose = itemView.findViewById(R.id.row_home_admin_poll_ivClose);
        }
    }

    /**
     * Holds the admin post row views; it is also the holder created for the load-more progress
     * row.
     */
    public class MyViewHolderAdminPost extends RecyclerView.ViewHolder {
        private TextView tvPostTime;
        private TextView tvPostDescription;
        private ImageView ivClose;
        private ImageView ivPostMedia;
        private ImageView ivPostVideoThumbnail;
        private LinearLayout llAdminPostContainer;

        public MyViewHolderAdminPost(@NonNull View itemView) {
            super(itemView);
            tvPostTime = itemView.findViewById(R.id.row_home_admin_post_tvPostTime);
            tvPostDescription = itemView.findViewById(R.id.row_home_admin_post_tvPostDescription);
            ivClose = itemView.findViewById(R.id.row_home_admin_post_ivClose);
            ivPostMedia = itemView.findViewById(R.id.row_home_admin_feed_ivPostMedia);
            ivPostVideoThumbnail = itemView.findViewById(R.id.row_home_feed_ivAdminPostVideoThumbnail);
            llAdminPostContainer = itemView.findViewById(R.id.row_home_admin_post_llAdminPostContainer);
        }
    }

    /**
     * Holds the TemplateView from the native ad templates library that setNativeAds fills once an
     * ad has loaded.
     */
    public class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {
        private TemplateView templateView;

        public NativeExpressAdViewHolder(@NonNull View itemView) {
            super(itemView);
            templateView = itemView.findViewById(R.id.my_template);
        }
    }
}
