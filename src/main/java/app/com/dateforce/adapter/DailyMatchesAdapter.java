/*
 * Lists DailyMatchesModel items in a RecyclerView with two row layouts, split by position against
 * a chat eligibility value. getItemViewType uses chatEligibility to choose between a blur-image
 * row and a blur-cell row, onCreateViewHolder inflates the matching layout, and one of two setters
 * fills the blurred picture, user name and country. Both rows register the adapter as click
 * listener with their position as tag; onClick accepts at most one tap per second, hides the
 * keyboard and reports the position through OnItemClickListener.
 */
package app.com.dateforce.adapter;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.com.dateforce.R;
import app.com.dateforce.model.DailyMatchesModel;
import app.com.dateforce.utility.Utils;

import java.util.ArrayList;

public class DailyMatchesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Receives the adapter position stored in the tapped cell's tag.
     */
    public interface OnItemClickListener {
        void onClickDailyMatchCell(int position);
    }

    private Context context;
    private ArrayList<DailyMatchesModel> alDailyMatches;
    private OnItemClickListener onItemClickListener;
    /**
     * Highest position, inclusive, shown with the blur-image layout; it stays 0 until
     * setChatEligibility is called.
     */
    private int chatEligibility;
    private static final String TAG = DailyMatchesAdapter.class.getSimpleName();
    private long mLastClickTime = 0;

    /**
     * getItemViewType returns one of these two values, so onCreateViewHolder's null fallback is
     * not reached.
     */
    private static final int ITEM_TYPE_BLUR_CELL = 1;
    private static final int ITEM_TYPE_BLUR_IMAGE = 2;

    public DailyMatchesAdapter(Context context,
                               ArrayList<DailyMatchesModel> alDailyMatches,
                               OnItemClickListener onItemClickListener) {
        this.context = context;
        this.alDailyMatches = alDailyMatches;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case ITEM_TYPE_BLUR_CELL:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_daily_matches, parent, false);
                return new MyViewHolderBlurCell(view);
            case ITEM_TYPE_BLUR_IMAGE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_daily_matches_blur_image, parent, false);
                return new MyViewHolderBlurImage(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Dispatches on the holder's own view type so the cast matches the class made in
        // onCreateViewHolder.
        if (holder != null) {
            switch (holder.getItemViewType()) {
                case ITEM_TYPE_BLUR_CELL:
                    setBlurCellViewData((MyViewHolderBlurCell) holder);
                    break;
                case ITEM_TYPE_BLUR_IMAGE:
                    setBlurImageViewData((MyViewHolderBlurImage) holder);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return alDailyMatches.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Inclusive comparison: with chatEligibility 2, positions 0, 1 and 2 get blur-image rows
        // and 3 onward blur-cell rows; a negative value makes every row a blur cell.
        if (position <= chatEligibility)
            return ITEM_TYPE_BLUR_IMAGE;
        else
            return ITEM_TYPE_BLUR_CELL;
    }

    /**
     * Does not notify the adapter, so rows already bound keep their layout until they are rebound.
     */
    public void setChatEligibility(int chatEligibility) {
        this.chatEligibility = chatEligibility;
    }

    /**
     * Views of the row_daily_matches layout, looked up once when the row is inflated.
     */
    public class MyViewHolderBlurCell extends RecyclerView.ViewHolder {
        private TextView tvUserName, tvUserLocation;
        private ImageView ivProfilePicture;
        private LinearLayout llCellContainer;

        public MyViewHolderBlurCell(View itemView) {
            super(itemView);

            ivProfilePicture = (ImageView) itemView.findViewById(R.id.row_daily_matches_ivProfilePic);
            tvUserName = (TextView) itemView.findViewById(R.id.row_daily_matches_tvUserName);
            tvUserLocation = (TextView) itemView.findViewById(R.id.row_daily_matches_tvUserLocation);
            llCellContainer = (LinearLayout) itemView.findViewById(R.id.row_daily_matches_llCellContainer);
        }
    }

    /**
     * Same fields as the blur-cell holder, read from the row_daily_matches_blur_image layout's own
     * ids.
     */
    public class MyViewHolderBlurImage extends RecyclerView.ViewHolder {
        private TextView tvUserName, tvUserLocation;
        private ImageView ivProfilePicture;
        private LinearLayout llCellContainer;

        public MyViewHolderBlurImage(View itemView) {
            super(itemView);

            ivProfilePicture = (ImageView) itemView.findViewById(R.id.row_daily_match_blur_img_ivProfilePic);
            tvUserName = (TextView) itemView.findViewById(R.id.row_daily_match_blur_img_tvUserName);
            tvUserLocation = (TextView) itemView.findViewById(R.id.row_daily_match_blur_img_tvUserLocation);
            llCellContainer = (LinearLayout) itemView.findViewById(R.id.row_daily_match_blur_img_llCellContainer);
        }
    }

    private void setBlurCellViewData(MyViewHolderBlurCell holder) {
        // The row index comes from the holder's adapter position, the same value placed in the tag
        // below.
        DailyMatchesModel dailyMatchesModel = alDailyMatches.get(holder.getAdapterPosition());
        // A null blurred picture clears the image view. Name and country are always set.
        if (dailyMatchesModel.getProfilePicBlur() != null) {
            Utils.displayUserProfileImage(context, holder.ivProfilePicture, dailyMatchesModel.getProfilePicBlur());
        } else {
            holder.ivProfilePicture.setImageDrawable(null);
        }
        holder.tvUserName.setText(dailyMatchesModel.getUsername());
        holder.tvUserLocation.setText(dailyMatchesModel.getLocCountry());
        holder.llCellContainer.setTag(holder.getAdapterPosition());
        holder.llCellContainer.setOnClickListener(this);
    }

    /**
     * Binds the blur-image row by the same rules as setBlurCellViewData: a null blurred picture
     * clears the image, and name, country, tag and listener are always set.
     */
    private void setBlurImageViewData(MyViewHolderBlurImage holder) {
        DailyMatchesModel dailyMatchesModel = alDailyMatches.get(holder.getAdapterPosition());
        if (dailyMatchesModel.getProfilePicBlur() != null) {
            Utils.displayUserProfileImage(context, holder.ivProfilePicture, dailyMatchesModel.getProfilePicBlur());
        } else {
            holder.ivProfilePicture.setImageDrawable(null);
        }
        holder.tvUserName.setText(dailyMatchesModel.getUsername());
        holder.tvUserLocation.setText(dailyMatchesModel.getLocCountry());
        holder.llCellContainer.setTag(holder.getAdapterPosition());
        holder.llCellContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        /**mis-clicking prevention, using threshold of 1000 ms*/
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        Utils.hideSoftKeyBoard(context, v);
        switch (v.getId()) {
            // Matches the blur-image cell container id and forwards its tagged position; a null
            // listener drops the tap.
            case R.id.row_daily_match_blur_img_llCellContainer :
                if (onItemClickListener != null)
                    onItemClickListener.onClickDailyMatchCell((Integer) v.getTag());
                break;
        }
    }
}
