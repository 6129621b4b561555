/*
 * Shows notifications as one of three row kinds: a VIM request row with accept and reject buttons,
 * a message row with a status icon, or a load-more progress row. getItemViewType maps each model's
 * type string to a view type code. onCreateViewHolder inflates the layout for that code, and
 * onBindViewHolder passes the holder to a helper that fills in the text, a relative time and the
 * icon. Accept and reject taps go through the adapter's own onClick, which throttles them and
 * passes the tagged position to the listener.
 */
package app.com.dateforce.adapter;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.com.dateforce.R;
import app.com.dateforce.model.NotificationModel;
import app.com.dateforce.utility.TimeUtils;
import app.com.dateforce.utility.Utils;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * <<Adapter to handle notification data and click events>>
 */
public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {

    //  Constants
    private static final String TAG = NotificationAdapter.class.getSimpleName();
    /**
     * Time of the last accepted click, in elapsedRealtime milliseconds, shared by both buttons on
     * every row.
     */
    private long mLastClickTime = 0L;

    //  View types
    private static final int ITEM_TYPE_VIM_REQUEST = 1;
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder, so the three codes must stay distinct.
     */
    private static final int ITEM_TYPE_VIM_MESSAGE = 2;
    private static final int ITEM_TYPE_PROGRESS_VIEW = 3;

    //  Type of notification
    private static final String TYPE_VIM_REQUEST = "vimRequest";
    /**
     * These type strings are compared case-insensitively in getItemViewType.
     */
    private static final String TYPE_VIM_MESSAGE = "vimMessage";
    private static final String TYPE_ADMIN_ALERT = "adminAlert";

    //  Interface
    private OnItemClickListener listener;

    //  Variables
    private Context context;
    /**
     * A list entry whose type is "progressView" is drawn as the loading spinner instead of a
     * notification.
     */
    private ArrayList<NotificationModel> alNotification;

    //  Constants
    private static final int STATUS_REJECTED = 0;
    /**
     * Values of the model's status that pick the message icon; any other value clears the icon.
     */
    private static final int STATUS_ACCEPTED = 1;

    /**
     * <<Listener to handle click event>>
     */
    public interface OnItemClickListener {
        /**
         * Each position comes from the tag set on the tapped button when its row was bound.
         */
        void onAcceptClick(int position);
        void onRejectClick(int position);
    }

    /**
     * <<View holder class to handle ui of VIM request layout>>
     */
    public class MyViewHolderVIMRequest extends RecyclerView.ViewHolder {
        private TextView tvMessage;
        private TextView tvNotificationTime;
        private TextView tvAccept;
        private TextView tvReject;

        public MyViewHolderVIMRequest(View view) {
            super(view);

            tvMessage = (TextView) view.findViewById(R.id.row_notification_vim_req_tvMessage);
            tvAccept = (TextView) view.findViewById(R.id.row_notification_vim_req_tvAccept);
            tvReject = (TextView) view.findViewById(R.id.row_notification_vim_req_tvReject);
            tvNotificationTime = (TextView) view.findViewById(R.id.row_notification_vim_req_tvNotificationTime);
        }
    }

    /**
     * <<View holder class to handle ui of VIM message type notification layout>>
     */
    public class MyViewHolderVIMMessage extends RecyclerView.ViewHolder {
        private TextView tvMessage;
        private ImageView ivMessageIcon;
        private TextView tvNotificationTime;

        public MyViewHolderVIMMessage(View view) {
            super(view);

            ivMessageIcon = (ImageView) view.findViewById(R.id.row_notification_vim_msg_ivMessageIcon);
            tvMessage = (TextView) view.findViewById(R.id.row_notification_vim_msg_tvMessage);
            tvNotificationTime = (TextView) view.findViewById(R.id.row_notification_vim_msg_tvNotificationTime);
        }
    }

    /**
     * <<View holder class to handle ui of progress view layout>>
     */
    public class MyViewHolderProgressView extends RecyclerView.ViewHolder {
        private CircularProgressView progress_view;

        public MyViewHolderProgressView(View view) {
            super(view);

            progress_view = (CircularProgressView) view.findViewById(R.id.progress_view);
        }
    }

    /**
     * <<Constructor>>
     */
    public NotificationAdapter(Context context, ArrayList<NotificationModel> alNotification, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.alNotification = alNotification;
        this.listener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type code gets its own layout and matching holder class.
        switch (viewType) {
            case ITEM_TYPE_VIM_REQUEST:
                View viewVIMRequest = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_notification_vim_request, parent, false);
                return new MyViewHolderVIMRequest(viewVIMRequest);

            case ITEM_TYPE_VIM_MESSAGE:
                View viewVIMMessage = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_notification_vim_message, parent, false);
                return new MyViewHolderVIMMessage(viewVIMMessage);

            case ITEM_TYPE_PROGRESS_VIEW:
                View viewProgress = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_load_more_progress, parent, false);
                return new NotificationAdapter.MyViewHolderProgressView(viewProgress);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }

        // Dispatches on the type stored in the holder when it was created, which matches
        // getItemViewType for this position.
        int viewType = holder.getItemViewType();

        // Progress rows have no case here because the spinner needs no data.
        switch (viewType) {
            case ITEM_TYPE_VIM_REQUEST: //  Set data to VIMRequestView
                setVIMRequestViewData((MyViewHolderVIMRequest) holder);
                break;

            case ITEM_TYPE_VIM_MESSAGE: //  Set data to VIMMessageView
                setVIMMessageViewData((MyViewHolderVIMMessage) holder);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return alNotification.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type string picks the layout. For example, "VIMACCEPT" matches "vimAccept" and gets
        // the message layout. Admin alerts and any unrecognised type also get the message layout,
        // so only "vimRequest" and "progressView" choose the other layouts.
        if (alNotification.get(position).getType().equalsIgnoreCase(TYPE_VIM_REQUEST)) {
            return ITEM_TYPE_VIM_REQUEST;

        } else if (alNotification.get(position).getType().equalsIgnoreCase(TYPE_VIM_MESSAGE)
                || alNotification.get(position).getType().equalsIgnoreCase(TYPE_ADMIN_ALERT)
                || alNotification.get(position).getType().equalsIgnoreCase("vimAccept")
                || alNotification.get(position).getType().equalsIgnoreCase("vimReject")) {
            return ITEM_TYPE_VIM_MESSAGE;

        } else if (alNotification.get(position).getType().equalsIgnoreCase("progressView")) {
            return ITEM_TYPE_PROGRESS_VIEW;

        } else {
            return ITEM_TYPE_VIM_MESSAGE;
        }
    }

    /**
     * <<Set VIM request view model data to ui >>
     */
    private void setVIMRequestViewData(MyViewHolderVIMRequest viewHolder) {
        // The model is looked up with the holder's adapter position rather than the position
        // passed to onBindViewHolder.
        NotificationModel model = alNotification.get(viewHolder.getAdapterPosition());

        viewHolder.tvMessage.setText(model.getMessage());

        // createdAt is parsed with this pattern into epoch milliseconds. The Calendar round trip
        // passes the same value on to TimeUtils.getRelativeTime, which produces the text shown.
        long messageTime = Utils.convertDateToTimeStamp("yyyy-MM-dd'T'HH:mm:ss.S", model.getCreatedAt());
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(messageTime);
        viewHolder.tvNotificationTime.setText(TimeUtils.getRelativeTime(cal.getTimeInMillis()));

        // Both buttons carry the row position so onClick can report which row was tapped.
        viewHolder.tvAccept.setTag(viewHolder.getAdapterPosition());
        viewHolder.tvReject.setTag(viewHolder.getAdapterPosition());

        // The adapter is the listener for both buttons, and onClick tells them apart by view id.
        viewHolder.tvAccept.setOnClickListener(this);
        viewHolder.tvReject.setOnClickListener(this);
    }

    /**
     * <<Set VIM messge view model data to ui>>
     */
    private void setVIMMessageViewData(MyViewHolderVIMMessage viewHolder) {
        NotificationModel model = alNotification.get(viewHolder.getAdapterPosition());

        viewHolder.tvMessage.setText(model.getMessage());

        // For example, status 1 shows the letter icon, status 0 shows the menu icon, and status 2
        // clears the image.
        int status = model.getStatus();

        long messageTime = Utils.convertDateToTimeStamp("yyyy-MM-dd'T'HH:mm:ss.S", model.getCreatedAt());
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(messageTime);
        viewHolder.tvNotificationTime.setText(TimeUtils.getRelativeTime(cal.getTimeInMillis()));

        if (status == STATUS_ACCEPTED) {
            viewHolder.ivMessageIcon.setImageResource(R.drawable.ic_notification_letter);

        } else if (status == STATUS_REJECTED) {
            viewHolder.ivMessageIcon.setImageResource(R.drawable.ic_notification_menu);
        } else {
            // Clearing the icon matters because a recycled holder would otherwise keep the icon
            // from the row it showed before.
            viewHolder.ivMessageIcon.setImageDrawable(null);
        }
    }

    @Override
    public void onClick(View v) {
        //  Ignore clicks within one second of the previous one
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
            return;
        }

        mLastClickTime = SystemClock.elapsedRealtime();

        // The soft keyboard is hidden before the listener is called.
        Utils.hideSoftKeyBoard(context, v);

        switch (v.getId()) {
            case R.id.row_notification_vim_req_tvAccept:
                if (listener != null) {
                    listener.onAcceptClick((int) v.getTag());
                }
                break;

            case R.id.row_notification_vim_req_tvReject:
                if (listener != null) {
                    listener.onRejectClick((int) v.getTag());
                }
                break;
        }
    }
}
