/*
 * Lists chat messages in a RecyclerView with separate incoming and outgoing row layouts.
 * getItemViewType maps each message's type number to a row type, onCreateViewHolder inflates the
 * layout for it, and onBindViewHolder hands the message to that holder, which writes the user name
 * and message text. Rows have no click handling.
 */
package app.com.dateforce.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.com.dateforce.R;
import app.com.dateforce.model.ChatMessageModel;

import java.util.ArrayList;

/**
 * Holders are created as plain RecyclerView.ViewHolder and cast back to their own class in
 * onBindViewHolder by view type.
 */
public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context context;
    private ArrayList<ChatMessageModel> alChatMessages;
    private static final String TAG = DailyMatchesAdapter.class.getSimpleName();
    private long mLastClickTime = 0;

    /**
     * Compared directly with ChatMessageModel.getMessageType, so a message type of 0 is shown as
     * incoming and 1 as outgoing.
     */
    public static final int ITEM_TYPE_INCOMING_MSG = 0;
    public static final int ITEM_TYPE_OUTGOING_MSG = 1;

    public ChatAdapter(Context context,
                       ArrayList<ChatMessageModel> alChatMessages) {
        this.context = context;
        // The list is kept by reference, so changes the caller makes to it are what the adapter
        // shows.
        this.alChatMessages = alChatMessages;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == ITEM_TYPE_INCOMING_MSG) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_chat_message_incoming, parent, false);
            return new IncomingMessageViewHolder(view);
        } else if (viewType == ITEM_TYPE_OUTGOING_MSG) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_chat_message_outgoing, parent, false);
            return new OutgoingMessageViewHolder(view);
        }
        // Reached only for a view type other than 0 or 1.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The type is recomputed from the position, so it matches the holder that
        // onCreateViewHolder built for that position.
        int itemType = getItemViewType(position);
        if (itemType == ITEM_TYPE_INCOMING_MSG) {
            ((IncomingMessageViewHolder) holder).setIncomingChatInfo(alChatMessages.get(position));
        } else if (itemType == ITEM_TYPE_OUTGOING_MSG) {
            ((OutgoingMessageViewHolder) holder).setOutgoingChatInfo(alChatMessages.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (alChatMessages.get(position).getMessageType() == ITEM_TYPE_INCOMING_MSG) {
            return ITEM_TYPE_INCOMING_MSG;
        } else if (alChatMessages.get(position).getMessageType() == ITEM_TYPE_OUTGOING_MSG) {
            return ITEM_TYPE_OUTGOING_MSG;
        }
        return position;
    }

    @Override
    public int getItemCount() {
        return alChatMessages.size();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Holder for a received message's row; setIncomingChatInfo fills name and text from the model.
     */
    public class IncomingMessageViewHolder extends RecyclerView.ViewHolder {

        private TextView tvUserNameIncomingMsg, tvChatMessageIncoming;

        public IncomingMessageViewHolder(View itemView) {
            super(itemView);
            tvUserNameIncomingMsg = (TextView) itemView.findViewById(R.id.row_chat_msg_incoming_tvUserName);
            tvChatMessageIncoming = (TextView) itemView.findViewById(R.id.row_chat_msg_incoming_tvMessage);
        }

        /**
         * Called on every bind, so a recycled row always gets both fields replaced.
         */
        public void setIncomingChatInfo(ChatMessageModel messageModel) {
            tvUserNameIncomingMsg.setText(messageModel.getUserName());
            tvChatMessageIncoming.setText(messageModel.getChatMessage());
        }
    }

    /**
     * Holder for a sent message's row, filled the same way through setOutgoingChatInfo.
     */
    public class OutgoingMessageViewHolder extends RecyclerView.ViewHolder {

        private TextView tvUserNameOutgoingMsg, tvChatMessageOutgoing;

        public OutgoingMessageViewHolder(View itemView) {
            super(itemView);
            tvUserNameOutgoingMsg = (TextView) itemView.findViewById(R.id.row_chat_msg_outgoing_tvUserName);
            tvChatMessageOutgoing = (TextView) itemView.findViewById(R.id.row_chat_msg_outgoing_tvMessage);
        }

        public void setOutgoingChatInfo(ChatMessageModel messageModel) {
            tvUserNameOutgoingMsg.setText(messageModel.getUserName());
            tvChatMessageOutgoing.setText(messageModel.getChatMessage());
        }
    }
}
