package app.com.dateforce.adapter;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.com.dateforce.R;
import app.com.dateforce.model.VIMUsersModel;
import app.com.dateforce.utility.TimeUtils;
import app.com.dateforce.utility.Utils;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.ArrayList;
import java.util.Calendar;

public class VIMUsersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context context;
    private static final String TAG = VIMUsersAdapter.class.getSimpleName();
    private static final int ITEM_TYPE_VIM_USERS_LIST = 0;
    private OnItemClickListener onItemClickListener;
    private static final String VIEW_TYPE_VIM_USERS_LIST = "VIMUsersList";
    private static final int ITEM_TYPE_PROGRESS_VIEW = 1;
    private long mLastClickTime = 0;
    private ArrayList<VIMUsersModel> alVIMUsersList;

    public VIMUsersAdapter(Context context, ArrayList<VIMUsersModel> alVIMUsersList, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        this.alVIMUsersList = alVIMUsersList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case ITEM_TYPE_VIM_USERS_LIST:
                return new MyViewHolderVIMUsersList(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_vim_users, parent, false));

            case ITEM_TYPE_PROGRESS_VIEW:
                return new MyViewHolderProgressView(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_load_more_progress, parent, false));

            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder == null)
            return;

        if (holder.getItemViewType() == ITEM_TYPE_VIM_USERS_LIST) {
            setVIMUsersListData((MyViewHolderVIMUsersList) holder);
        }
    }

    @Override
    public int getItemCount() {
        return alVIMUsersList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (alVIMUsersList.get(position).getViewType().equalsIgnoreCase(VIEW_TYPE_VIM_USERS_LIST))
            return ITEM_TYPE_VIM_USERS_LIST;
        else if (alVIMUsersList.get(position).getViewType().equalsIgnoreCase("progressView"))
            return ITEM_TYPE_PROGRESS_VIEW;
        else
            return ITEM_TYPE_VIM_USERS_LIST;
    }

    private void setVIMUsersListData(MyViewHolderVIMUsersList holder) {
        VIMUsersModel vimUsersModel = alVIMUsersList.get(holder.getAdapterPosition());
        Utils.displayImageFromPath(context, holder.ivProfilePicture, vimUsersModel.getUserProfilePic());
        holder.tvUserName.setText(vimUsersModel.getUserName());
        holder.tvLastMessageReceived.setText(vimUsersModel.getLastMessageReceived());

        // IF UNREAD CHAT COUNT IS 0 THEN DON'T SHOW THE VIEW ELSE SHOW
        if (vimUsersModel.getUnreadMessageCount() > 0) {
            holder.tvUnreadChatCount.setVisibility(View.VISIBLE);
            holder.tvUnreadChatCount.setText(String.valueOf(vimUsersModel.getUnreadMessageCount()));
        } else
            holder.tvUnreadChatCount.setVisibility(View.GONE);

        try {
            Calendar calendarLastMessageDate = TimeUtils.convertDate("yyyy-MM-dd'T'HH:mm:ss.S", vimUsersModel.getLastMessageDateTime());
            holder.tvLastMessageDateTime.setText(TimeUtils.getRelativeTime(calendarLastMessageDate.getTimeInMillis()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.llCellContainer.setTag(holder.getAdapterPosition());
        holder.llCellContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
            return;

        mLastClickTime = SystemClock.elapsedRealtime();
        Utils.hideSoftKeyBoard(context, view);
        if (view.getId() == R.id.row_vim_users_llCellContainer) {
            if (onItemClickListener != null)
                onItemClickListener.onClickVIMUserCell((int) view.getTag());
        }
    }

    public class MyViewHolderVIMUsersList extends RecyclerView.ViewHolder {
        private ImageView ivProfilePicture;
        private TextView tvUserName, tvLastMessageReceived, tvUnreadChatCount, tvLastMessageDateTime;
        private LinearLayout llCellContainer;

        public MyViewHolderVIMUsersList(View itemView) {
            super(itemView);
            ivProfilePicture = itemView.findViewById(R.id.row_vim_users_ivProfilePic);
            tvUserName = itemView.findViewById(R.id.row_vim_users_tvUserName);
            tvLastMessageReceived = itemView.findViewById(R.id.row_vim_users_tvLastMessageReceived);
            tvLastMessageDateTime = itemView.findViewById(R.id.row_vim_users_tvLastMessageDateTime);
            tvUnreadChatCount = itemView.findViewById(R.id.row_vim_users_tvUnreadChatCount);
            llCellContainer = itemView.findViewById(R.id.row_vim_users_llCellContainer);
        }
    }

    public class MyViewHolderProgressView extends RecyclerView.ViewHolder {
        private CircularProgressView progress_view;

        public MyViewHolderProgressView(View itemView) {
            super(itemView);
            progress_view = itemView.findViewById(R.id.progress_view);
        }
    }

    public interface OnItemClickListener {
        void onClickVIMUserCell(int position);
    }}
