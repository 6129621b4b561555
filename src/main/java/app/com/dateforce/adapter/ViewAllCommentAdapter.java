package app.com.dateforce.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.com.dateforce.R;
import app.com.dateforce.model.PostDetailDataModel;
import app.com.dateforce.utility.TimeUtils;
import app.com.dateforce.utility.Utils;

import java.util.ArrayList;

/**
 * Comments of a post, newest first as the list is given. A row with data type "progressView" is
 * the load-more spinner; every other row is a comment (data type "PostComment").
 */
public class ViewAllCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM_TYPE_COMMENT = 1;
    private static final int ITEM_TYPE_PROGRESS_VIEW = 2;

    private Context context;
    private ArrayList<PostDetailDataModel> alPostComments;

    public class MyViewHolderComment extends RecyclerView.ViewHolder {
        private ImageView ivProfilePicture;
        private TextView tvUserName;
        private TextView tvComment;
        private TextView tvCommentTime;

        public MyViewHolderComment(View view) {
            super(view);
            ivProfilePicture = view.findViewById(R.id.row_view_all_comment_ivProfilePicture);
            tvUserName = view.findViewById(R.id.row_view_all_comment_tvUserName);
            tvComment = view.findViewById(R.id.row_view_all_comment_tvComment);
            tvCommentTime = view.findViewById(R.id.row_view_all_comment_tvCommentTime);
        }
    }

    public class MyViewHolderProgressView extends RecyclerView.ViewHolder {
        public MyViewHolderProgressView(View view) {
            super(view);
        }
    }

    public ViewAllCommentAdapter(Context context, ArrayList<PostDetailDataModel> alPostComments) {
        this.context = context;
        this.alPostComments = alPostComments;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_PROGRESS_VIEW) {
            View viewProgress = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_load_more_progress, parent, false);
            return new MyViewHolderProgressView(viewProgress);
        }
        View viewComment = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_view_all_comment, parent, false);
        return new MyViewHolderComment(viewComment);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolderComment) {
            setCommentData((MyViewHolderComment) holder, alPostComments.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return alPostComments.size();
    }

    @Override
    public int getItemViewType(int position) {
        if ("progressView".equalsIgnoreCase(alPostComments.get(position).getDataType())) {
            return ITEM_TYPE_PROGRESS_VIEW;
        }
        return ITEM_TYPE_COMMENT;
    }

    private void setCommentData(MyViewHolderComment holder, PostDetailDataModel model) {
        holder.tvUserName.setText(model.getCommentUserName());
        holder.tvComment.setText(model.getComment());
        // createdAt is UTC in the server pattern, for fetched and locally added comments alike.
        long commentTime = Utils.convertDateToTimeStamp("yyyy-MM-dd'T'HH:mm:ss.S", model.getCommentCreatedAt());
        holder.tvCommentTime.setText(TimeUtils.getRelativeTime(commentTime));
        Utils.displayUserProfileImage(context, holder.ivProfilePicture, model.getCommentProfilePic());
    }
}
