/*
 * Binds chat messages to rows of a sticky-header list, placing each message on the incoming or
 * outgoing side and grouping rows under date headers. getView reuses or inflates a row and resets
 * its attachment views. displayMessage then picks a side by comparing the sender id with the
 * stored user id, and setAttachmentUI swaps the text for an image, a video thumbnail or a
 * placeholder. Taps on an attachment image, limited to one per second, pass the first attachment
 * to OnFileOpenListener. Long-presses on incoming messages pass text, image or video details to
 * the ItemClickInterface set through setItemClickInterface, which is expected to be set before
 * rows can be long-pressed.
 */
package app.com.dateforce.adapter;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.com.dateforce.R;
import app.com.dateforce.model.ContactModel;
import app.com.dateforce.utility.ImageLoader;
import app.com.dateforce.utility.Preference;
import app.com.dateforce.utility.TimeUtils;
import app.com.dateforce.utility.WriteLogs;

import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.content.model.QBFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class PrivateChatAdapter extends BaseListAdapter<QBChatMessage> implements StickyListHeadersAdapter {

    private static final String TAG = DailyMatchesAdapter.class.getSimpleName();
    private static String prevUserId;
    private final QBChatDialog chatDialog;
    private ArrayList<ContactModel> contactList = new ArrayList<>();
    private List<QBChatMessage> messageList;
    private String prevUserImage;
    private ItemClickInterface itemClickInterface;
    /**
     * Overwritten with the body of an incoming message each time one is bound or long-pressed, so
     * it holds whichever of those happened last.
     */
    private String messageToReportAbuse = "";
    /**
     * Shared by every row's tap listener, so a tap on any attachment within 1000 ms of the last
     * accepted tap is dropped, even if it is in a different row.
     */
    private long mLastClickTime = 0;
    private OnFileOpenListener onFileOpenListener;

    public PrivateChatAdapter(Context context, QBChatDialog dialog, List<QBChatMessage> objectsList, OnFileOpenListener onFileOpenListener) {
        super(context, objectsList);
        this.messageList = objectsList;
        this.chatDialog = dialog;
        this.context = context;
        // The listener is kept as given and may be null; the tap handler checks for null before
        // calling it.
        this.onFileOpenListener = onFileOpenListener;
    }


    @Override
    public void add(QBChatMessage object) {
        super.add(object);
    }

    /**
     * Rows are recycled, so every view whose state depends on the message is reset or set again
     * below, before the listeners are rebuilt for this position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is stored as the row's tag on first inflation and read back on reuse, so
        // findViewById runs only once per inflated row.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.row_private_chat, parent, false);
            viewHolder.tvMsgDateSent = (TextView) convertView.findViewById(R.id.row_private_chat_tvDateSent);
            viewHolder.tvMessageSent = (TextView) convertView.findViewById(R.id.row_private_chat_tvMessageSent);
            viewHolder.tvMsgDateReceived = (TextView) convertView.findViewById(R.id.row_private_chat_tvDateReceived);
            viewHolder.tvMessageReceived = (TextView) convertView.findViewById(R.id.row_private_chat_tvMessageReceived);
            viewHolder.ivAttachmentSent = (ImageView) convertView.findViewById(R.id.row_private_chat_ivAttachmentSent);
            viewHolder.ivAttachmentReceived = (ImageView) convertView.findViewById(R.id.row_private_chat_ivAttachmentReceived);
            viewHolder.ivVideoSent = (ImageView) convertView.findViewById(R.id.row_private_chat_vVideoSent);
            viewHolder.ivVideoReceived = (ImageView) convertView.findViewById(R.id.row_private_chat_vVideoReceived);
            viewHolder.pbLoadSent = (ProgressBar) convertView.findViewById(R.id.row_chat_message_pbLoadSent);
            viewHolder.pbLoadReceived = (ProgressBar) convertView.findViewById(R.id.row_chat_message_pbLoadReceived);
            viewHolder.llIncomingMsgContainer = (LinearLayout) convertView.findViewById(R.id.row_private_chat_llIncomingMsgContainer);
            viewHolder.llOutgoingMsgContainer = (LinearLayout) convertView.findViewById(R.id.row_private_chat_llOutgoingMsgContainer);
            viewHolder.flAttachmentReceived = (FrameLayout) convertView.findViewById(R.id.row_private_chat_llAttachmentReceived);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Hide the video badges and both attachment frames first; setAttachmentUI shows them again
        // only for messages that carry an attachment, so a reused row cannot keep the previous
        // message's media.
        viewHolder.ivVideoSent.setVisibility(View.GONE);
        viewHolder.ivVideoReceived.setVisibility(View.GONE);
        ((View) viewHolder.ivAttachmentSent.getParent()).setVisibility(View.GONE);
        ((View) viewHolder.ivAttachmentReceived.getParent()).setVisibility(View.GONE);

        // The current position is stored on both containers each time, because a recycled row may
        // have been bound to a different position before.
        viewHolder.llIncomingMsgContainer.setTag(position);
        viewHolder.flAttachmentReceived.setTag(position);

        // Final so that both listeners created below capture this row's message rather than
        // reading the position again later.
        final QBChatMessage chatMessage = getItem(position);
        displayMessage(chatMessage, viewHolder);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a tap at 5000 ms is accepted and stored, a tap at 5800 ms is ignored
                // (800 < 1000), and a tap at 6100 ms is accepted (1100 ≥ 1000). Ignored taps do
                // not move the stored time.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // Only the first attachment in the collection is opened, which matches the one
                // drawn by setAttachmentUI.
                if (hasAttachments(chatMessage)) {
                    QBAttachment attachment = chatMessage.getAttachments().iterator().next();
                    if (onFileOpenListener != null) {
                        onFileOpenListener.onOpen(attachment);
                    }
                }
            }
        };

        viewHolder.ivAttachmentSent.setOnClickListener(listener);
        viewHolder.ivAttachmentReceived.setOnClickListener(listener);

        // Always returns true, so the long-press is consumed even for outgoing messages, for which
        // it does nothing.
        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (isIncoming(chatMessage)) {
                    String msgo = chatMessage.getBody();
                    messageToReportAbuse = msgo;
                    if (hasAttachments(chatMessage)) {
                        QBAttachment attachment = chatMessage.getAttachments().iterator().next();
                        if ((attachment.getUrl() != null) && (attachment.getType()).equalsIgnoreCase("video")) {
                            if (!TextUtils.isEmpty(attachment.getData()) && (attachment.getData()).startsWith("https://")) {
                                WriteLogs.E(TAG, "VIDEO_ " + attachment.getUrl() + " " + attachment.getData());
                                itemClickInterface.onReportAbuseClick(attachment.getUrl(), "video", attachment.getData());
                            }
                        } else if ((attachment.getUrl() != null) && (attachment.getType()).equalsIgnoreCase("image")) {
                            WriteLogs.E(TAG, "IMAGE_ " + attachment.getUrl() + " ");
                            itemClickInterface.onReportAbuseClick(attachment.getUrl(), "image", "");
                        }
                    } else {
                        WriteLogs.E(TAG, "TEXT_ " + msgo + " ");
                        itemClickInterface.onReportAbuseClick(msgo, "text", "");
                    }
                }
                return true;
            }
        };
        // The same long-press listener goes on the incoming container and on both attachment
        // images. isIncoming inside the listener is what filters out outgoing messages.
        viewHolder.llIncomingMsgContainer.setOnLongClickListener(longClickListener);
        viewHolder.flAttachmentReceived.setOnLongClickListener(longClickListener);
        viewHolder.ivAttachmentSent.setOnLongClickListener(longClickListener);
        viewHolder.ivAttachmentReceived.setOnLongClickListener(longClickListener);

        return convertView;
    }

    /**
     * Builds or reuses the date header for a position. Its text is the message's send time
     * converted from seconds to milliseconds, so 1700000000 becomes 1700000000000 before being
     * formatted.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.row_chat_message_header, parent, false);
            viewHolder.tvHeaderDate = (TextView) convertView.findViewById(R.id.header_date_textview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HeaderViewHolder) convertView.getTag();
        }
        QBChatMessage chatMessage = getItem(position);
        if (chatMessage != null) {
            long time = chatMessage.getDateSent() * 1000;
            viewHolder.tvHeaderDate.setText(TimeUtils.getTimeAgo(time));
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.tvHeaderDate.getLayoutParams();
        // Only the first header gets a top margin of 10. Every other header is set back to 0,
        // because header views are recycled as well.
        if (position == 0) {
            layoutParams.topMargin = 10;
        } else {
            layoutParams.topMargin = 0;
        }
        viewHolder.tvHeaderDate.setLayoutParams(layoutParams);
        return convertView;
    }

    /**
     * The sticky-list library puts adjacent positions that return the same id under one header, so
     * messages whose send times map to the same value from TimeUtils.getDateAsHeaderId share a
     * header.
     */
    @Override
    public long getHeaderId(int position) {
        QBChatMessage chatMessage = getItem(position);
        long time = chatMessage.getDateSent() * 1000;
        return TimeUtils.getDateAsHeaderId(time);
    }

    /**
     * Shows one container and hides the other on every bind, since a recycled row may last have
     * shown the opposite side. The send time goes from seconds to milliseconds before formatting.
     */
    private void displayMessage(QBChatMessage chatMessage, ViewHolder viewHolder) {
        if (isIncoming(chatMessage)) {
            viewHolder.llOutgoingMsgContainer.setVisibility(View.GONE);
            viewHolder.llIncomingMsgContainer.setVisibility(View.VISIBLE);
            long time = (chatMessage.getDateSent()) * 1000;
            String timeAgo = TimeUtils.getTime(time);
            viewHolder.tvMessageReceived.setText(chatMessage.getBody());
            messageToReportAbuse = chatMessage.getBody();
            viewHolder.tvMsgDateReceived.setText(timeAgo);
            setAttachmentUI(chatMessage, viewHolder.ivAttachmentReceived, viewHolder.tvMessageReceived, viewHolder.pbLoadReceived, viewHolder.ivVideoReceived);
        } else {
            viewHolder.llIncomingMsgContainer.setVisibility(View.GONE);
            viewHolder.llOutgoingMsgContainer.setVisibility(View.VISIBLE);
            long time = (chatMessage.getDateSent()) * 1000;
            String timeAgo = TimeUtils.getTime(time);
            viewHolder.tvMessageSent.setText(chatMessage.getBody());
            viewHolder.tvMsgDateSent.setText(timeAgo);
            setAttachmentUI(chatMessage, viewHolder.ivAttachmentSent, viewHolder.tvMessageSent, viewHolder.pbLoadSent, viewHolder.ivVideoSent);
        }
    }

    public void setItemClickInterface(ItemClickInterface itemClickInterface) {
        this.itemClickInterface = itemClickInterface;
    }

    /**
     * Used for both sides, with that side's views passed in. Any attachment hides the text view
     * and shows the image frame; the attachment type then decides between an image, a video
     * thumbnail with a badge, or a placeholder. Without an attachment, the text is shown and the
     * image and progress bar are hidden.
     */
    private void setAttachmentUI(QBChatMessage chatMessage, ImageView ivAttachment, TextView tvText, ProgressBar pbLoad, ImageView ivVideo) {
        if (hasAttachments(chatMessage)) {
            QBAttachment attachment = chatMessage.getAttachments().iterator().next();
            tvText.setVisibility(View.GONE);
            ivAttachment.setVisibility(View.VISIBLE);
            pbLoad.setVisibility(View.VISIBLE);
            // The attachment's URL is rebuilt from its id on every bind, mutating the attachment
            // object. The non-null checks below test this rebuilt value.
            attachment.setUrl(QBFile.getPrivateUrlForUID(attachment.getId()));
            ((View) ivAttachment.getParent()).setVisibility(View.VISIBLE);
            // The placeholder is set before ImageLoader.loadImage is called, so a recycled view
            // shows the placeholder rather than the previous row's picture while the new one
            // loads.
            if ((attachment.getUrl() != null) && (attachment.getType()).equalsIgnoreCase("image")) {
                tvText.setVisibility(View.GONE);
                pbLoad.setVisibility(View.GONE);
                ivAttachment.setImageResource(R.drawable.ic_place_holder_profile);
                ivAttachment.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.loadImage(context, ivAttachment, attachment.getUrl(), R.drawable.ic_place_holder_profile);

            } else if ((attachment.getUrl() != null) && ((attachment.getType()).equalsIgnoreCase("video"))) {
                tvText.setVisibility(View.GONE);
                ivVideo.setVisibility(View.VISIBLE);
                ivAttachment.setImageResource(R.drawable.ic_place_holder_profile);
                // the attachment data holds the video thumbnail URL
                if (!TextUtils.isEmpty(attachment.getData()) && (attachment.getData()).startsWith("https://")) {
                    WriteLogs.E(TAG, "VIDEO_ " + attachment.getData());
                    ImageLoader.loadImage(context, ivAttachment, (attachment.getData()), R.drawable.ic_place_holder_profile);
                }
                ivAttachment.setScaleType(ImageView.ScaleType.CENTER_CROP);
                pbLoad.setVisibility(View.GONE);


            } else if (attachment.getUrl() != null && ((attachment.getType()).equalsIgnoreCase("file"))) {
                // File attachments show only the placeholder, stretched with FIT_XY, and nothing
                // is loaded.
                tvText.setVisibility(View.GONE);
                ivAttachment.setImageResource(R.drawable.ic_place_holder_profile);
                ivAttachment.setScaleType(ImageView.ScaleType.FIT_XY);
                pbLoad.setVisibility(View.GONE);
            } else {
                // Any other type, or a null URL, falls through to here. The URL is loaded into the
                // image view if it is non-empty, otherwise the placeholder is shown cropped.
                tvText.setVisibility(View.GONE);
                pbLoad.setVisibility(View.GONE);
                ivAttachment.setImageResource(R.drawable.ic_place_holder_profile);
                if (!TextUtils.isEmpty(attachment.getUrl())) {
                    ImageLoader.loadImage(context, ivAttachment, attachment.getUrl(), R.drawable.ic_place_holder_profile);
                } else {
                    ivAttachment.setImageResource(R.drawable.ic_place_holder_profile);
                    ivAttachment.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

            }
        } else {
            tvText.setVisibility(View.VISIBLE);
            ivAttachment.setVisibility(View.GONE);
            pbLoad.setVisibility(View.GONE);
        }
    }

    /**
     * A null collection and an empty collection both count as no attachments, so callers can
     * safely take the first element when this returns true.
     */
    private boolean hasAttachments(QBChatMessage chatMessage) {
        Collection<QBAttachment> attachments = chatMessage.getAttachments();
        return !(attachments == null || attachments.isEmpty());
    }

    /**
     * A message with a null sender id counts as outgoing. Otherwise a message is incoming when its
     * sender differs from the user id stored in Preference.
     */
    private boolean isIncoming(QBChatMessage chatMessage) {
        return ((chatMessage.getSenderId() != null) && (!chatMessage.getSenderId().equals(Preference.getInstance().getQBUserId())));
    }

    /**
     * In onReportAbuseClick, content is the message text or the media URL, mediaType is "text",
     * "image" or "video", and data is the video thumbnail URL or an empty string.
     */
    public interface ItemClickInterface {
        void onReportAbuseClick(String content, String mediaType, String data);

        void onDeleteMessage(Set<String> selectedMessagesId);
    }

    private static class HeaderViewHolder {
        public TextView tvHeaderDate;
    }

    private static class ViewHolder {
        public TextView tvMsgDateSent;
        public TextView tvMessageSent;
        public TextView tvMsgDateReceived;
        public TextView tvMessageReceived;
        private ImageView ivAttachmentSent;
        private ImageView ivAttachmentReceived;
        private ImageView ivVideoSent;
        private ImageView ivVideoReceived;
        private ProgressBar pbLoadSent;
        private ProgressBar pbLoadReceived;
        private LinearLayout llIncomingMsgContainer;
        private LinearLayout llOutgoingMsgContainer;
        private FrameLayout flAttachmentReceived;

    }

    /**
     * Receives the first attachment of a message whose attachment image was tapped.
     */
    public interface OnFileOpenListener {
        void onOpen(QBAttachment attachment);
    }
}
