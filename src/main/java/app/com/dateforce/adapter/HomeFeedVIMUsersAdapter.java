/*
 * Binds a list of VIM user entries to rows that show a name and a profile image, and reports taps
 * on a row to a listener as that row's position. The adapter itself is the click listener for
 * every row container. When a row is bound, its position is stored as the container's tag, and
 * onClick reads it back. Clicks are throttled through one timestamp shared by all rows, and the
 * soft keyboard is hidden before the listener is told.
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
import app.com.dateforce.model.VIMUsersModel;
import app.com.dateforce.utility.Utils;

import java.util.ArrayList;

/**
 * << This adapter is used for VIM users listing on the home feed >>
 */
public class HomeFeedVIMUsersAdapter extends RecyclerView.Adapter<HomeFeedVIMUsersAdapter.MyViewHolder>
        implements View.OnClickListener {

    private static final String TAG = HomeFeedVIMUsersAdapter.class.getSimpleName();
    /**
     * Time of the last accepted click in elapsedRealtime milliseconds, shared by every row, so one
     * throttle window covers the whole list.
     */
    private long mLastClickTime = 0L;

    //  Interface
    private OnItemClickListener listener;

    //  Variables
    private Context context;
    /**
     * The caller's list is kept by reference and read directly by getItemCount and
     * onBindViewHolder, so the caller must notify the adapter after changing it.
     */
    private ArrayList<VIMUsersModel> alVIMUsers;

    /**
     * <<Listener to handle click event on VIM users>>
     */
    public interface OnItemClickListener {
        /**
         * The position is the one stored as the row's tag when it was last bound.
         */
        void onVIMUserClick(int position);
    }

    /**
     * <<ViewHolder of adapter data>>
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvUserName;
        private ImageView ivProfilePicture;
        private LinearLayout llContainer;

        public MyViewHolder(View view) {
            super(view);

            tvUserName = (TextView) view.findViewById(R.id.row_home_vim_users_tvUserName);
            ivProfilePicture = (ImageView) view.findViewById(R.id.row_home_vim_users_ivProfilePicture);
            llContainer = (LinearLayout) view.findViewById(R.id.row_home_vim_users_llContainer);
        }
    }

    /**
     * <<Constructor>>
     */
    public HomeFeedVIMUsersAdapter(Context context, ArrayList<VIMUsersModel> alVIMUsers, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.alVIMUsers = alVIMUsers;
        this.listener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type, so every row uses the single row_home_vim_users layout.
        return super.getItemViewType(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_home_vim_users, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final VIMUsersModel model = alVIMUsers.get(position);

        holder.tvUserName.setText(model.getUserName());
        Utils.displayUserProfileImage(context, holder.ivProfilePicture, model.getUserProfilePic());

        // The tag is rewritten on every bind, so it always holds the position from the most recent
        // bind of this row.
        holder.llContainer.setTag(position);
        holder.llContainer.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return alVIMUsers.size();
    }

    @Override
    public void onClick(View v) {
        //  Ignore clicks within one second of the previous one
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
            return;
        }

        mLastClickTime = SystemClock.elapsedRealtime();

        Utils.hideSoftKeyBoard(context, v);

        switch (v.getId()) {
            case R.id.row_home_vim_users_llContainer:
                if (listener != null) {
                    // The cast unboxes the Integer tag set in onBindViewHolder.
                    listener.onVIMUserClick((int) v.getTag());
                }
                break;
        }
    }
}
