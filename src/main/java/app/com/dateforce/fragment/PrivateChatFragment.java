/*
 * Runs a one-to-one QuickBlox chat screen. The FromScreen argument makes it either a VIM chat or a
 * daily-match chat. Setup runs from initializeComponent, which fetches or creates the dialog, then
 * quickBloxLogin, initQBComponents, loadDialogUsers and loadChatHistory; after that the adapter
 * exists and live listeners add rows through showMessage. Daily-match chats count sent and
 * received messages to unlock the report menu, and offer the add-as-VIM dialog once both sides
 * reach the exchange limit. Attachments are uploaded to QuickBlox content before their message is
 * sent. Backend calls run in AsyncTasks, guarded so each field's task has at most one run in
 * progress.
 */
package app.com.dateforce.fragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.com.dateforce.R;
import app.com.dateforce.adapter.PrivateChatAdapter;
import app.com.dateforce.customComponent.AttachmentPreviewAdapterView;
import app.com.dateforce.customComponent.BlurImage;
import app.com.dateforce.dialog.AddAsVIMDialog;
import app.com.dateforce.dialog.ImagePickerDialog;
import app.com.dateforce.dialog.MissingSignUpInfoDialog;
import app.com.dateforce.interfaces.AddAsVIMDialogListener;
import app.com.dateforce.quickblox.callback.QbChatDialogMessageListenerImp;
import app.com.dateforce.quickblox.callback.QbDialogUtils;
import app.com.dateforce.quickblox.callback.QbEntityCallbackImpl;
import app.com.dateforce.quickblox.callback.VerboseQbChatConnectionListener;
import app.com.dateforce.quickblox.chat.ChatHelper;
import app.com.dateforce.utility.ImageLoader;
import app.com.dateforce.utility.NetworkUtils;
import app.com.dateforce.utility.Preference;
import app.com.dateforce.utility.Utils;
import app.com.dateforce.utility.WriteLogs;
import app.com.dateforce.webservice.AcceptRejectVIMUserService;
import app.com.dateforce.webservice.CheckChatDialogIdExistsService;
import app.com.dateforce.webservice.ReportAbuseChatUserService;
import app.com.dateforce.webservice.StateChatInitiationService;
import app.com.dateforce.webservice.UpdateQbChatDialogIdService;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.exception.QBChatException;
import com.quickblox.chat.listeners.QBChatDialogMessageSentListener;
import com.quickblox.chat.listeners.QBMessageStatusListener;
import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.utils.DialogUtils;
import com.quickblox.content.QBContent;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBProgressCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.messages.QBPushNotifications;
import com.quickblox.messages.model.QBEnvironment;
import com.quickblox.messages.model.QBEvent;
import com.quickblox.messages.model.QBEventType;
import com.quickblox.messages.model.QBNotificationType;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class PrivateChatFragment extends BaseFragmentCommon implements AddAsVIMDialogListener, PrivateChatAdapter.ItemClickInterface, View.OnClickListener, PrivateChatAdapter.OnFileOpenListener {

    private static final String TAG = PrivateChatFragment.class.getSimpleName();
    /**
     * The report type codes passed to AsyncTaskReportMessage. 1 sends the reason string
     * "inappropriateContent" and 2 sends "spam"; any other value sends no request.
     */
    private static final int REPORT_TYPE_INAPPROPRIATE_CONTENT = 1;
    private static final int REPORT_TYPE_SPAM = 2;

    /**
     * The message count that unlocks the report menu in daily-match chats. The live listeners
     * compare against it with ==, and analyzeMessageCount compares with >= when it counts loaded
     * history.
     */
    private static final int OVER_FLOW_OPTION_LIMIT = 5;
    private TextView tvNoDataFound;
    private BottomSheetDialog btmSheetDlgReportAbuse, btmSheetOverFlowMenuClick, btmSheetDlgVIMReqReceived;
    private ImageButton ibAttachment, ibSendMessage;
    private EditText etMessage;
    private RelativeLayout rlParentContainer;
    private ProgressBar progressBarChat;
    private ImageView ivTlMenuDots;
    private StickyListHeadersListView slvMessage;
    private PrivateChatAdapter privateChatAdapter;

    /**
     * The loaded history. loadChatHistory replaces and reverses it; the status listeners change
     * delivered and read ids on these message objects in place. It stays null until the first
     * history load succeeds, which is why every user checks for null first.
     */
    private ArrayList<QBChatMessage> alChatMessages;
    private String matchUserName = "";
    private String matchUserId = "";
    private String matchUserQuickBloxId = "";
    /**
     * Empty when the caller passed no dialog id, in which case createPrivateChatDialog fills it
     * in. The backend tasks read this field while running in the background, so they must start
     * only after it holds the real id.
     */
    private String quickBloxChatDialogId = "";
    private String userProfilePicPath = "";
    private View viewParentContainer, viewDividerAttachment, viewDividerChat;
    private ChatMessageListener qbChatDialogMessageReceivedListener;
    private ConnectionListener chatConnectionListener;
    private QBChatDialog qbChatDialog;
    private ProgressDialog progressDialog;
    private LinearLayout llAttachmentPreviewContainer, llSendContainer;
    private AttachmentPreviewAdapterView viewAttachmentPreview;
    /**
     * Shared by onClick and onOpen. A tap on either one is ignored if it comes within 1000 ms of
     * the last accepted tap on either.
     */
    private long mLastClickTime = 0;
    /**
     * Set by onReportAbuseClick when a message is long-pressed. Read later, when the user picks a
     * report reason in the bottom sheet.
     */
    private String messageToReportAbuse = "", messageTypeToReportAbuse = "", messageThumbnailAbuse = "";
    private AddAsVIMDialog addAsVIMDialog;
    /**
     * The callbacks check this flag first and stop if it is true. defineLayoutResource sets it
     * back to false whenever the view is built.
     */
    private boolean isAcceptedAsVIM, isDestroy = false;
    /**
     * Limits the retry in loadDialogUsers to one per fragment instance; nothing in this class
     * clears it.
     */
    private boolean isDialogUsersRetried;
    /**
     * The offset sent to loadChatHistory. It goes up by 100 each time a request is issued and down
     * by 100 when a request fails, so a failed first load will ask for offset 0 again.
     */
    private int skipPagination = 0;
    private int recordlimit = 300;
    private int totalMessageCount = 0;
    private AsyncTaskAcceptRejectVIMUser asyncTaskAcceptRejectVIMUser;
    private AsyncTaskReportMessage asyncTaskReportMessage;
    private AsyncTaskCheckIdChatDialogIdExists asyncTaskCheckIdChatDialogIdExists;
    private AsyncTaskStateChatInitiation asyncTaskStateChatInitiation;
    private AsyncTaskUpdateChatDialog asyncTaskUpdateChatDialog;
    /**
     * Gating state for daily-match chats. The incoming and received flags follow the received
     * count, the sent-reached flag follows the sent count, and the exceeded flag marks a send made
     * after the sent limit. showMenuOption lets ChatMessageListener keep the menu dots visible.
     */
    private boolean isIncomingOptionLimitReached, isSentMessageLimitReached, isSentMessageLimitExceeded, showMenuOption, isReceivedMessageLimitReached;
    private boolean isVIMChat;
    /**
     * Read with getInt, so it is 0 when the key is missing. With 0, analyzeMessageCount marks both
     * limits as reached at once, since any list size is >= 0.
     */
    private int dailyMatchMsgExchangeLimit;
    /**
     * Set by AsyncTaskStateChatInitiation. While it is false, each daily-match message reported as
     * sent starts callStateChatInitiationTask again, provided the network is available.
     */
    private boolean isChatInitiated;
    private String fromScreen = "";

    private ArrayList<QBChatDialog> listChatDialog = new ArrayList<>(10);
    /**
     * Only the sizes of these lists are used. Entries are sender ids from history or the value 1
     * from live events. Example: 3 sent messages in history plus 2 live sends give a size of 5,
     * which reaches OVER_FLOW_OPTION_LIMIT.
     */
    private ArrayList<Integer> alTotalSentMessages = new ArrayList<>();
    private ArrayList<Integer> alTotalReceivedMessages = new ArrayList<>();
    /**
     * Handles the SDK's confirmation that a message was sent. In daily-match chats it counts text
     * messages only, since attachment messages have no body, then checks thresholds. Example with
     * a limit of 10: the tenth counted send sets isSentMessageLimitReached and offers the VIM
     * dialog if received has also reached 10. The next send sets isSentMessageLimitExceeded, which
     * stops this listener from offering the dialog again.
     */
    private QBChatDialogMessageSentListener qbChatDialogMessageSentListener = new QBChatDialogMessageSentListener() {
        @Override
        public void processMessageSent(String s, QBChatMessage qbChatMessage) {
            // Callbacks can arrive after the fragment is detached. This guard keeps them away from
            // views and getActivity.
            if (isDestroy || !isAdded()) {
                return;
            }
            WriteLogs.E(TAG, "--- Sent_Message___" + qbChatMessage.getBody());
            // Requests the chat-initiation flag from the backend until a run returns status 1. If
            // a run is already in progress, the guard in callStateChatInitiationTask turns this
            // into a no-op.
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                if (!isVIMChat) {
                    if (!isChatInitiated) {
                        callStateChatInitiationTask();
                    }
                }
            }
            if (!isVIMChat) {
                String msgBody = qbChatMessage.getBody();
                if (!isSentMessageLimitReached) {
                    if (!TextUtils.isEmpty(msgBody) && msgBody != null) {
                        alTotalSentMessages.add(1);
                    }
                } else isSentMessageLimitExceeded = true;
                WriteLogs.E(TAG, "SENT_MSG_SIZE " + alTotalSentMessages.size());
                // Uses == rather than >=, so the menu unlocks only on the send that brings the
                // count to exactly 5, and only if incoming had already reached 5 by then. Larger
                // counts from history are handled in analyzeMessageCount.
                if (alTotalSentMessages.size() == OVER_FLOW_OPTION_LIMIT) {
                    if (isIncomingOptionLimitReached) {
                        showMenuOption = true;
                        ivTlMenuDots.setVisibility(View.VISIBLE);
                    }
                }
                if (alTotalSentMessages.size() == dailyMatchMsgExchangeLimit) {
                    isSentMessageLimitReached = true;
                }
                if (isSentMessageLimitReached && isReceivedMessageLimitReached && !isSentMessageLimitExceeded) {
                    showAddUserAsVIMDialog(matchUserName);
                }
            }

            // Redraws the rows so sent status can show. The message itself was already added to
            // the list by showMessage inside sendChatMessage.
            if (privateChatAdapter != null)
                privateChatAdapter.notifyDataSetChanged();
        }

        @Override
        public void processMessageFailed(String dialogId, QBChatMessage qbChatMessage) {
            if (isDestroy || !isAdded()) {
                return;
            }
            if (privateChatAdapter != null)
                privateChatAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Applies delivery and read receipts from the opponent to the loaded messages. Receipts whose
     * sender is the current user are skipped. The loop changes only the first message whose id
     * matches, ignoring case, and then stops.
     */
    private QBMessageStatusListener qbMessageStatusListener = new QBMessageStatusListener() {
        @Override
        public void processMessageDelivered(final String messageId, final String dialogId, final Integer senderId) {
            if (isDestroy || !isAdded()) {
                return;
            }
            if (messageId != null) {
                if (!TextUtils.isEmpty(messageId))
                    if (alChatMessages != null && alChatMessages.size() > 0)
                        if (!Integer.valueOf(Preference.getInstance().getQBUserId()).equals(senderId))
                            for (int i = 0; i < alChatMessages.size(); i++) {
                                if (alChatMessages.get(i).getId().equalsIgnoreCase(messageId)) {
                                    // The else branch runs both when the list is null and when it
                                    // already holds the sender. In either case the message ends up
                                    // with a list that holds only that sender.
                                    if (alChatMessages.get(i).getDeliveredIds() != null && !alChatMessages.get(i).getDeliveredIds().contains(senderId)) {
                                        alChatMessages.get(i).getDeliveredIds().add(senderId);
                                        WriteLogs.E(PrivateChatFragment.class.getSimpleName(), "Message Delivered userId added--->> "
                                                + alChatMessages.get(i).getDeliveredIds());
                                    } else {
                                        ArrayList<Integer> list = new ArrayList<>();
                                        list.add(senderId);
                                        alChatMessages.get(i).setDeliveredIds(list);
                                    }
                                    break;
                                }
                            }
            }
            // The adapter is refreshed even when no message matched, for example when a receipt
            // arrives before history has loaded.
            if (privateChatAdapter != null) {
                if (alChatMessages != null && alChatMessages.size() > 0) {
                    privateChatAdapter.updateList(alChatMessages);
                }
                privateChatAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void processMessageRead(final String messageId, final String dialogId, final Integer senderId) {
            if (isDestroy || !isAdded()) {
                return;
            }
            if (messageId != null) {
                if (!TextUtils.isEmpty(messageId))
                    if (alChatMessages != null && alChatMessages.size() > 0)
                        if (!Integer.valueOf(Preference.getInstance().getQBUserId()).equals(senderId))
                            for (int i = 0; i < alChatMessages.size(); i++) {
                                if (alChatMessages.get(i).getId().equalsIgnoreCase(messageId)) {
                                    // Uses the same matching and the same null-or-duplicate
                                    // replacement as processMessageDelivered, here applied to read
                                    // ids.
                                    if (alChatMessages.get(i).getReadIds() != null && !alChatMessages.get(i).getReadIds().contains(senderId)) {
                                        alChatMessages.get(i).getReadIds().add(senderId);
                                        WriteLogs.E(PrivateChatFragment.class.getSimpleName(), "Message Read userId added--->> "
                                                + alChatMessages.get(i).getReadIds());
                                    } else {
                                        ArrayList<Integer> list = new ArrayList<>();
                                        list.add(senderId);
                                        alChatMessages.get(i).setReadIds(list);
                                    }
                                    break;
                                }
                            }
            }
            if (privateChatAdapter!=null){
                if (alChatMessages != null && alChatMessages.size() > 0)
                    privateChatAdapter.updateList(alChatMessages);
                privateChatAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fromScreen = getArguments().getString("FromScreen");
            matchUserName = getArguments().getString("DailyMatchUserName");
            matchUserId = getArguments().getString("UserId");
            matchUserQuickBloxId = getArguments().getString("QuickbloxUserId");
            quickBloxChatDialogId = getArguments().getString("QuickBloxChatDialogId");
            userProfilePicPath = getArguments().getString("UserProfilePicturePath");
            dailyMatchMsgExchangeLimit = getArguments().getInt("DailyMatchMsgExchangeLimit");
            WriteLogs.E(TAG, "LoginUserQBId_" + Preference.getInstance().getQBUserId()+" "+Preference.getInstance().getEmailId());
            WriteLogs.E(TAG, "fromScreen _ " + fromScreen);
            WriteLogs.E(TAG, "matchUserName _ " + matchUserName);
            WriteLogs.E(TAG, "matchUserId _ " + matchUserId);
            WriteLogs.E(TAG, "matchUserQuickBloxId _ " + matchUserQuickBloxId);
            WriteLogs.E(TAG, "quickBloxChatDialogId_" + quickBloxChatDialogId);
            WriteLogs.E(TAG, "userProfilePicPath _ " + userProfilePicPath);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout id comes from defineLayoutResource, which also resets isDestroy as a side
        // effect.
        return inflater.inflate(defineLayoutResource(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides the drawer icon while the chat is on screen.
        Utils.manageDrawerIconVisibility(getActivity(), false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected int defineLayoutResource() {
        isDestroy = false;
        return R.layout.fragment_private_chat;
    }

    @Override
    public void onResume() {
        // chatConnectionListener is only created in initQBComponents, so this registers nothing
        // until the dialog setup has run. onPause removes the same listener, keeping one
        // registration per resumed period.
        super.onResume();
        try {
            if (chatConnectionListener != null)
                ChatHelper.getInstance().addConnectionListener(chatConnectionListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (chatConnectionListener != null)
                ChatHelper.getInstance().removeConnectionListener(chatConnectionListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (qbChatDialog != null) {
            if (qbChatDialogMessageReceivedListener != null)
                qbChatDialog.removeMessageListrener(qbChatDialogMessageReceivedListener);
            qbChatDialog.removeMessageSentListener(qbChatDialogMessageSentListener);
        }
        if (QBChatService.getInstance().getMessageStatusesManager() != null)
            QBChatService.getInstance().getMessageStatusesManager().removeMessageStatusListener(qbMessageStatusListener);
    }

    @Override
    protected void initializeComponent(View view) {
        viewParentContainer = view;
        tvNoDataFound = view.findViewById(R.id.frag_private_chat_tvNoDataFound);
        ibAttachment = view.findViewById(R.id.frag_private_chat_ibAttachment);
        slvMessage = view.findViewById(R.id.fragment_quickblox_chat_slv_messages);
        etMessage = view.findViewById(R.id.frag_private_chat_etMessage);
        ibSendMessage = view.findViewById(R.id.frag_private_chat_ibSendMessage);
        progressBarChat = view.findViewById(R.id.frag_private_chat_progressBarChat);
        TextView tvUserName = view.findViewById(R.id.tl_bar_private_chat_tvUserName);
        ImageView ivBack = view.findViewById(R.id.tl_bar_private_chat_ivBack);
        ivTlMenuDots = view.findViewById(R.id.tl_bar_private_chat_ivMenuDots);
        ImageView ivTlUserProfilePic = view.findViewById(R.id.tl_bar_private_chat_ivUserProfilePic);
        ImageView ivCameraChatBox = view.findViewById(R.id.frag_private_chat_ivCameraChatBox);
        ImageView ivProfilePicChatBox = view.findViewById(R.id.frag_private_chat_ivProfilePicChatBox);
        rlParentContainer = view.findViewById(R.id.fragment_chat_layout_root);
        ImageLoader.loadImage(getActivity(), ivProfilePicChatBox, Preference.getInstance().getUserProfilePicture(), R.drawable.ic_user_placeholder);
        ivBack.setVisibility(View.VISIBLE);
        tvUserName.setText(matchUserName);
        if (fromScreen.equalsIgnoreCase(VIMUsersFragment.class.getSimpleName())
                || fromScreen.equalsIgnoreCase(HomeFeedFragment.class.getSimpleName())
                || fromScreen.equalsIgnoreCase(VIMUserProfile.class.getSimpleName())) {
            isVIMChat = true;
            ibAttachment.setVisibility(View.VISIBLE);
            ivTlMenuDots.setVisibility(View.VISIBLE);
        } else if (fromScreen.equalsIgnoreCase(DailyMatchesFragment.class.getSimpleName())) {
            isVIMChat = false;
            ibAttachment.setVisibility(View.GONE);
            ivTlMenuDots.setVisibility(View.GONE);
        }

        // Daily-match chats show the placeholder instead of the match's photo.
        if (isVIMChat) {
            ImageLoader.loadImage(getActivity(), ivTlUserProfilePic, userProfilePicPath, R.drawable.ic_user_placeholder);
        } else {
            ImageLoader.loadImage(getActivity(), ivTlUserProfilePic, "", R.drawable.ic_user_placeholder);
        }
        // The fetched dialog goes on to quickBloxLogin only when NetworkUtils.isOnline reports a
        // connection. Otherwise the dialog is stored, but no listeners are registered and no
        // history is loaded.
        if (!TextUtils.isEmpty(quickBloxChatDialogId) && quickBloxChatDialogId != null) {
            ChatHelper.getInstance().getDialogById(quickBloxChatDialogId, new QbEntityCallbackImpl<QBChatDialog>() {
                @Override
                public void onSuccess(QBChatDialog chatDialog, Bundle args) {
                    qbChatDialog = chatDialog;
                    WriteLogs.E(TAG, "Load Previous History _ " + quickBloxChatDialogId);
                    if (NetworkUtils.isOnline(getActivity(), true, true, true)) {
                        quickBloxLogin(view);
                    }
                }
            });
        } else {
            createPrivateChatDialog();
        }
        ibSendMessage.setOnClickListener(this);
        ibAttachment.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivTlMenuDots.setOnClickListener(this);

        // Admob Code
        AdView adView = view.findViewById(R.id.frag_private_chat_adView);
        // Loads a banner ad into the view from the layout.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Loads the match's photo through a Picasso Target and blurs it before display. Picasso holds
     * a Target only weakly, so storing it as the view's tag keeps it reachable until loading ends.
     * An OutOfMemoryError while blurring leaves the placeholder in place.
     */
    private void setUserProfilePicture(final ImageView ivTlUserProfilePic) {
        try {
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    try {
                        Bitmap fastBlurBitmap = BlurImage.fastblur(bitmap, 1.0f, 80);
                        ivTlUserProfilePic.setImageBitmap(fastBlurBitmap);
                    } catch (OutOfMemoryError error) {
                        error.getMessage();
                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    ivTlUserProfilePic.setImageResource(R.drawable.ic_user_placeholder);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    ivTlUserProfilePic.setImageResource(R.drawable.ic_user_placeholder);
                }
            };
            if (!TextUtils.isEmpty(userProfilePicPath) && userProfilePicPath != null) {
                ivTlUserProfilePic.setTag(target);
                Picasso.with(getActivity()).load(userProfilePicPath)
                        .error(R.drawable.ic_user_placeholder)
                        .placeholder(R.drawable.ic_user_placeholder)
                        .into(target);
            } else {
                Utils.displayImageFromPath(getActivity(), ivTlUserProfilePic, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires qbChatDialog; with null it only logs. It binds the dialog to the chat service and
     * registers the received, sent and status listeners. It creates the connection listener that
     * onResume and onPause manage, then starts loadDialogUsers when online.
     */
    private void initQBComponents(View view) {
        if (qbChatDialog != null) {
            WriteLogs.E(TAG, "initQBComponents__Dialog Not Null " + qbChatDialog);
            viewParentContainer = view;
            qbChatDialog.initForChat(QBChatService.getInstance());
            qbChatDialogMessageReceivedListener = new ChatMessageListener();
            qbChatDialog.addMessageListener(qbChatDialogMessageReceivedListener);
            if (qbChatDialogMessageSentListener != null) {
                qbChatDialog.addMessageSentListener(qbChatDialogMessageSentListener);
                WriteLogs.E(TAG, "qbChatDialogMessageSentListener Registered.");
            } else {
                WriteLogs.E(TAG, "qbChatDialogMessageSentListener Not Registered.");
            }
            if (QBChatService.getInstance().getMessageStatusesManager() != null) {
                if (qbMessageStatusListener != null)
                    QBChatService.getInstance().getMessageStatusesManager().addMessageStatusListener(qbMessageStatusListener);
            }
            // The listener is given the root layout view, the same view other messages in this
            // class use for snackbars.
            chatConnectionListener = new VerboseQbChatConnectionListener(viewParentContainer.findViewById(R.id.fragment_chat_layout_root));
            if (NetworkUtils.isOnline(getActivity(), true, true, true)) {
                loadDialogUsers();
            }
        } else {
            WriteLogs.E(TAG, "initQBComponents__Dialog Null");
        }
    }

    /**
     * Fetches the stored user by login through QBUsers; no password is sent. On success it saves
     * the user, marks the session logged in, enables message carbons, then runs initQBComponents.
     * On error it shows a snackbar and still runs initQBComponents, so setup continues with
     * whatever session the chat service already has.
     */
    private void quickBloxLogin(final View view) {
        QBUser qbUser = new QBUser(Preference.getInstance().getQBUserLogin(), Preference.getInstance().getQBUserPassword());
        final String login = qbUser.getLogin();
        QBUsers.getUserByLogin(login).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser qbUser, Bundle bundle) {
                // Each nested check stops the chain if the fragment is detached, the view is
                // missing or isDestroy is set.
                if (isAdded()) {
                    if (view != null) {
                        if (!isDestroy) {
                            WriteLogs.E(TAG, "quickBloxLogin Success...");
                            Preference.getInstance().saveQbUser(qbUser);
                            Preference.getInstance().setLoggedIn(true);
                            try {
                                QBChatService.getInstance().enableCarbons();
                            } catch (XMPPException e) {
                                e.printStackTrace();
                            } catch (SmackException e) {
                                e.printStackTrace();
                            }
                            initQBComponents(view);
                        }
                    }
                }
            }

            @Override
            public void onError(QBResponseException e) {
                if (!isAdded())
                    return;
                String errorMessage = "";
                // Status 0 shows the exception's own text. 404 and every other status show the
                // generic error string.
                if (e.getHttpStatusCode() == 404) {
                    errorMessage = getString(R.string.alert_message_error);
                } else if (e.getHttpStatusCode() == 0) {
                    errorMessage = e.getMessage();
                } else {
                    errorMessage = getString(R.string.alert_message_error);
                }
                if (getView() != null) {
                    Utils.displaySnackBar(getActivity(), getView(), true, errorMessage);
                }
                if (isAdded()) {
                    if (view != null) {
                        if (!isDestroy) {
                            initQBComponents(view);
                        }
                    }
                }
                WriteLogs.E("quickBloxLogin Error", "Error message " + errorMessage);
            }
        });

    }

    /**
     * Sends one message, either an attachment or text, never both. With an attachment the body is
     * ignored and the text box is left alone. The message is saved to history and marked markable
     * so read receipts apply. It is appended locally through showMessage right after sending.
     * Returns at once while qbChatDialog is null.
     */
    private void sendChatMessage(String body, QBAttachment attachment) {
        if (qbChatDialog == null) {
            return;
        }
        try {
            tvNoDataFound.setVisibility(View.GONE);
            slvMessage.setVisibility(View.VISIBLE);
            QBChatMessage chatMessage = new QBChatMessage();
            if (attachment != null) {
                chatMessage.addAttachment(attachment);
            } else {
                chatMessage.setBody(body);
                etMessage.setText("");
            }
            chatMessage.setSenderId(Preference.getInstance().getQBUserId());
            // matchUserQuickBloxId must be numeric. Integer.valueOf would throw
            // NumberFormatException, and the catch below handles only NotConnectedException.
            chatMessage.setRecipientId(Integer.valueOf(matchUserQuickBloxId));
            chatMessage.setSaveToHistory(true);
            chatMessage.setMarkable(true);
            chatMessage.setProperty("send_to_chat", "1");
            chatMessage.setProperty("save_to_history", "1");

            // dateSent is in whole seconds. Integer division drops the remainder, so a millisecond
            // value of 1234567 becomes 1234.
            long currentTime = Calendar.getInstance().getTimeInMillis() / 1000;

            chatMessage.setDateSent(currentTime);

            // If this throws, the lines below are skipped, so the message is never added to the
            // list; the catch then restores the typed text.
            qbChatDialog.sendMessage(chatMessage);

            etMessage.setText("");
            showMessage(chatMessage);

            // Push notifications are sent only for VIM chats. Images and videos use fixed strings
            // and text uses the body; the "file" type that sendAttachment can produce sends no
            // push.
            if (attachment != null) {
                if (attachment.getType().equalsIgnoreCase("image")) {
                    if (isVIMChat) {
                        sendPushNotification(getResources().getString(R.string.private_chat_received_an_image),
                                qbChatDialog.getOccupants(), quickBloxChatDialogId);
                    }
                } else if (attachment.getType().equalsIgnoreCase("video")) {
                    if (isVIMChat) {
                        sendPushNotification(getResources().getString(R.string.private_chat_received_a_video),
                                qbChatDialog.getOccupants(), quickBloxChatDialogId);
                    }
                }
            }
            else {
                if (isVIMChat) {
                    sendPushNotification(body,qbChatDialog.getOccupants(),
                            quickBloxChatDialogId);
                }
            }
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
            if (attachment == null) {
                etMessage.setText(body);
            }
            Utils.displaySnackBar(getActivity(), rlParentContainer, true, getString(R.string.alert_network_error));
        }
    }

    //Sending Notification
    public void sendPushNotification(String message, List<Integer> recipientIds, String dialogID) {
        WriteLogs.E(TAG, "PushMessage_ " + message);
        WriteLogs.E(TAG, "PushRecipientId_ " + recipientIds);
        WriteLogs.E(TAG, "PushDialogId_ " + dialogID);
        String userName;
        if (!TextUtils.isEmpty(Preference.getInstance().getQbUser().getFullName())) {
            userName = Preference.getInstance().getQbUser().getFullName();
        } else {
            userName = Preference.getInstance().getQbUser().getLogin();
        }
        // Removes the current user's id from the list object passed in, which here is the list
        // returned by qbChatDialog.getOccupants, not a copy.
        recipientIds.remove(Preference.getInstance().getQbUser().getId());
        StringifyArrayList<Integer> userIds = new StringifyArrayList<>();
        userIds.addAll(recipientIds);
        QBEvent qbEvent = new QBEvent();
        qbEvent.setUserIds(userIds);
        qbEvent.setType(QBEventType.ONE_SHOT);
        qbEvent.setEnvironment(QBEnvironment.DEVELOPMENT);
        qbEvent.setNotificationType(QBNotificationType.PUSH);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", "" + Preference.getInstance().getUserName());
            jsonObject.put("profile_pic", "" + userProfilePicPath);
            jsonObject.put("message", "" + message);
            jsonObject.put("user_id", "" + Preference.getInstance().getUserId());
            jsonObject.put("thread_id", "1");
            jsonObject.put("notification_type", "chat");
            jsonObject.put("dialog_id", "" + dialogID);
            jsonObject.put("quick_blox_id", "" + Preference.getInstance().getQBUserId());
            jsonObject.put("fromScreen", "" + fromScreen);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The JSON is sent as the event message. If a put call throws, the fields added up to that
        // point are still sent.
        qbEvent.setMessage(jsonObject.toString());
        QBPushNotifications.createEvent(qbEvent).performAsync(new QBEntityCallback<QBEvent>() {
            @Override
            public void onSuccess(QBEvent qbEvent, Bundle bundle) {
                WriteLogs.E(PrivateChatFragment.class.getSimpleName(), "send notification successfully");
            }

            @Override
            public void onError(QBResponseException e) {
                WriteLogs.E(PrivateChatFragment.class.getSimpleName(), "send notification failed");
            }
        });
    }

    /**
     * Appends to the adapter and scrolls to the end. A message that arrives before loadChatHistory
     * has created the adapter is not displayed.
     */
    public void showMessage(QBChatMessage message) {
        if (isAdded()) {
            if (!isDestroy) {
                if (privateChatAdapter != null) {
                    if (message != null) {
                        privateChatAdapter.add(message);
                        privateChatAdapter.notifyDataSetChanged();
                        scrollMessageListDown();
                    }
                }
            }
        }
    }

    /**
     * Shows the add-as-VIM prompt through the activity's platform FragmentManager. This fragment
     * is the listener for onConfirmClick and onRejectClick. Both the sent path and the received
     * path call it once both limits are reached.
     */
    private void showAddUserAsVIMDialog(String userName) {
        FragmentManager fm = getActivity().getFragmentManager();
        Bundle args = new Bundle();
        args.putString("UserName", userName);
        addAsVIMDialog = new AddAsVIMDialog();
        addAsVIMDialog.setArguments(args);
        addAsVIMDialog.setAddAsVIMDialogListener(this);
        addAsVIMDialog.show(fm, MissingSignUpInfoDialog.class.getSimpleName());
    }

    /**
     * Dismisses only a visible dialog. Both listener methods call it before starting the backend
     * task.
     */
    private void dismissAddUserAsVIMDialog() {
        if (addAsVIMDialog != null)
            if (addAsVIMDialog.isVisible())
                addAsVIMDialog.dismiss();
    }

    /**
     * Counts loaded history by sender and sets the flags with >=, so a long history unlocks state
     * directly. Example with a limit of 10 and 6 received, 12 sent: incoming is reached and the
     * menu shows, showMenuOption becomes true, and sent is reached while received is not. The
     * lists are appended to and never cleared here.
     */
    private void analyzeMessageCount() {
        for (int i = 0; i < alChatMessages.size(); i++) {
            if (alChatMessages.get(i).getSenderId() == Preference.getInstance().getQBUserId()) {
                alTotalSentMessages.add(alChatMessages.get(i).getSenderId());
            } else {
                alTotalReceivedMessages.add(alChatMessages.get(i).getSenderId());
            }
        }
        // Unlike the live listener, this shows the menu dots as soon as 5 messages have been
        // received, even before showMenuOption is set.
        if (alTotalReceivedMessages.size() >= OVER_FLOW_OPTION_LIMIT) {
            isIncomingOptionLimitReached = true;
            ivTlMenuDots.setVisibility(View.VISIBLE);
        }
        if (alTotalReceivedMessages.size() >= dailyMatchMsgExchangeLimit) {
            isReceivedMessageLimitReached = true;
        }

        if (alTotalSentMessages.size() >= OVER_FLOW_OPTION_LIMIT) {
            if (isIncomingOptionLimitReached)
                showMenuOption = true;
            ivTlMenuDots.setVisibility(View.VISIBLE);
        }
        if (alTotalSentMessages.size() >= dailyMatchMsgExchangeLimit) {
            isSentMessageLimitReached = true;
        }
    }

    private void scrollMessageListDown() {
        slvMessage.setSelection(slvMessage.getCount() - 1);
    }

    protected void setProgressBarVisible(boolean visible) {
        if (progressBarChat != null)
            progressBarChat.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * First step of loading history. It reads the dialog's total message count, then fetches the
     * dialog's users, then calls loadChatHistory and adds the opponent to the roster. The list
     * stays hidden behind the progress bar until history arrives or a step fails; both error paths
     * show the list again.
     */
    private void loadDialogUsers() {
        try {
            setProgressBarVisible(true);
            slvMessage.setVisibility(View.GONE);
            QBRestChatService.getDialogMessagesCount(qbChatDialog.getDialogId()).performAsync(new QBEntityCallback<Integer>() {
                @Override
                public void onSuccess(Integer count, Bundle args) {
                    if (!isDestroy) {
                        totalMessageCount = count;
                        ChatHelper.getInstance().getUsersFromDialog(qbChatDialog, new QBEntityCallback<ArrayList<QBUser>>() {
                            @Override
                            public void onSuccess(ArrayList<QBUser> dialogUsers, Bundle bundle) {
                                if (!isDestroy) {
                                    if (isAdded()) {
                                        WriteLogs.E(TAG, "loadDialogUsers_Success");
                                        // History loads only after the user lookup succeeds, so a
                                        // user fetch that fails twice leaves the chat without
                                        // history.
                                        loadChatHistory();
                                        ChatHelper.getInstance().addtoRoaster(QbDialogUtils.getOpponentIdForPrivateDialog(qbChatDialog));
                                    }
                                }
                            }

                            @Override
                            public void onError(QBResponseException e) {
                                if (!isDestroy) {
                                    if (isAdded()) {
                                        WriteLogs.E(TAG, "loadDialogUsers_Failed 01" + e.getMessage());
                                        setProgressBarVisible(false);
                                        slvMessage.setVisibility(View.VISIBLE);
                                        Utils.displaySnackBar(getActivity(), getView(), true, getString(R.string.alert_message_error));
                                        // A failed user lookup restarts the whole chain
                                        // once, fetching the message count again. A second
                                        // failure leaves the user to reopen the chat.
                                        if (!isDialogUsersRetried) {
                                            isDialogUsersRetried = true;
                                            loadDialogUsers();
                                        }
                                    }
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError(QBResponseException e) {
                    if (!isDestroy) {
                        if (isAdded()) {
                            WriteLogs.E(TAG, "loadDialogUsers_Failed 02" + e.getMessage());
                            Utils.displaySnackBar(getActivity(), rlParentContainer, true, "Network Error, Please try after some time.");
                            setProgressBarVisible(false);
                            slvMessage.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads one page of history starting at skipPagination. The first success builds the adapter
     * and attaches it to the list. Later successes pass the page to addList and scroll to the
     * page's size. Daily-match history is also counted by analyzeMessageCount.
     */
    private void loadChatHistory() {
        ChatHelper.getInstance().loadChatHistory(qbChatDialog, skipPagination, new QBEntityCallback<ArrayList<QBChatMessage>>() {
            @Override
            public void onSuccess(final ArrayList<QBChatMessage> messages, Bundle args) {
                WriteLogs.E(TAG, "loadChatHistory_Success...");
                if (!isDestroy) {
                    if (isAdded()) {
                        alChatMessages = messages;
                        WriteLogs.E(TAG, "Chat History SIZE..." + alChatMessages.size());
                        if (alChatMessages.size() > 0) {
                            tvNoDataFound.setVisibility(View.GONE);
                            slvMessage.setVisibility(View.VISIBLE);
                        } else {
                            slvMessage.setVisibility(View.GONE);
                            tvNoDataFound.setVisibility(View.VISIBLE);
                        }
                        // Reversed in place before it is counted and before the adapter sees it,
                        // so rows appear in the opposite order to the helper's result.
                        Collections.reverse(alChatMessages);
                        scrollMessageListDown();
                        if (!isVIMChat) {
                            analyzeMessageCount();
                        }
                        setProgressBarVisible(false);
                        // analyzeMessageCount has already run by this point, so the menu state is
                        // set before the first rows are drawn.
                        if (privateChatAdapter == null) {
                            privateChatAdapter = new PrivateChatAdapter(getActivity(), qbChatDialog, alChatMessages, PrivateChatFragment.this);
                            privateChatAdapter.setItemClickInterface(PrivateChatFragment.this);
                            scrollMessageListDown();
                            slvMessage.setAdapter(privateChatAdapter);
                            slvMessage.setDivider(null);
                        } else {
                            privateChatAdapter.addList(alChatMessages);
                            slvMessage.setSelection(messages.size());
                            slvMessage.smoothScrollToPosition(alChatMessages.size());
                        }
                    }
                }
            }

            @Override
            public void onError(QBResponseException e) {
                if (!isDestroy) {
                    if (isAdded()) {
                        WriteLogs.E(TAG, "loadChatHistory_Failed..." + e.getMessage());
                        setProgressBarVisible(false);
                        slvMessage.setVisibility(View.VISIBLE);
                        skipPagination = skipPagination - 100;
                        Utils.displaySnackBar(getActivity(), rlParentContainer, true, "Network Error, Please try after some time.");
                    }
                }
            }
        });
        // The offset advances after the request is issued, so the request uses the old value. The
        // first call sends offset 0 and leaves the field at 100, and the error path subtracts 100
        // to bring it back to 0.
        skipPagination += 100;
    }

    /**
     * Starts the report task unless one is running. A PENDING task starts with the arguments it
     * was built with. If the field is null or FINISHED, a new task is built from these arguments.
     * If a task is RUNNING, the call does nothing, so a second report made during the first is
     * dropped. Runs on AsyncTask's default serial executor.
     */
    private void callReportMessageTask(int reportType, String userId, String message, String messageType,
                                       String videoThumbnail) {
        if (asyncTaskReportMessage != null && asyncTaskReportMessage.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskReportMessage.execute();
        } else if (asyncTaskReportMessage == null || asyncTaskReportMessage.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskReportMessage = new AsyncTaskReportMessage(reportType, userId, message, messageType, videoThumbnail);
            asyncTaskReportMessage.execute();
        }
    }

    /**
     * Uses the same start guard as callReportMessageTask. The task reads isAcceptedAsVIM in the
     * background, so the flag must be set before this call.
     */
    private void callAcceptRejectVIMUserTask() {
        if (asyncTaskAcceptRejectVIMUser != null && asyncTaskAcceptRejectVIMUser.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskAcceptRejectVIMUser.execute();
        } else if (asyncTaskAcceptRejectVIMUser == null || asyncTaskAcceptRejectVIMUser.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskAcceptRejectVIMUser = new AsyncTaskAcceptRejectVIMUser();
            asyncTaskAcceptRejectVIMUser.execute();
        }
    }

    /**
     * Uses the same guard, but runs on THREAD_POOL_EXECUTOR so it does not wait behind tasks on
     * the serial executor. Sends made while it is running do not queue a second run.
     */
    private void callStateChatInitiationTask() {
        if (asyncTaskStateChatInitiation != null && asyncTaskStateChatInitiation.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskStateChatInitiation.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (asyncTaskStateChatInitiation == null || asyncTaskStateChatInitiation.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskStateChatInitiation = new AsyncTaskStateChatInitiation();
            asyncTaskStateChatInitiation.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Uses the same guard for the existence check, whose result only surfaces as an alert when the
     * status is 0.
     */
    private void callChatDialogExistsTask() {
        if (asyncTaskCheckIdChatDialogIdExists != null && asyncTaskCheckIdChatDialogIdExists.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskCheckIdChatDialogIdExists.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (asyncTaskCheckIdChatDialogIdExists == null || asyncTaskCheckIdChatDialogIdExists.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskCheckIdChatDialogIdExists = new AsyncTaskCheckIdChatDialogIdExists();
            asyncTaskCheckIdChatDialogIdExists.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Uses the same guard. It is called from createPrivateChatDialog once the new dialog id has
     * been stored in quickBloxChatDialogId.
     */
    private void callUpdateChatDialogIdTask() {
        if (asyncTaskUpdateChatDialog != null && asyncTaskUpdateChatDialog.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskUpdateChatDialog.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (asyncTaskUpdateChatDialog == null || asyncTaskUpdateChatDialog.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskUpdateChatDialog = new AsyncTaskUpdateChatDialog();
            asyncTaskUpdateChatDialog.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Used when no dialog id was passed in. It builds a private dialog with the match's QuickBlox
     * id and creates it over REST, then takes the server copy and its id. It continues through
     * quickBloxLogin, adds the recipient to the roster and reports the new id to the backend. On
     * failure it only hides the progress bar and shows a message, and no listeners are registered.
     */
    private void createPrivateChatDialog() {
        // matchUserQuickBloxId must parse as an int here, or parseInt throws before any request is
        // made.
        qbChatDialog = DialogUtils.buildPrivateDialog(Integer.parseInt(matchUserQuickBloxId));
        WriteLogs.E(TAG, "qbChatDialog___in createPrivateChatDialog" + qbChatDialog);
        QBRestChatService.createChatDialog(qbChatDialog).performAsync(new QBEntityCallback<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog qbUser, Bundle bundle) {
                qbChatDialog = qbUser;
                quickBloxChatDialogId = qbUser.getDialogId();
                WriteLogs.E(TAG, "Create New ChatDialog _ " + quickBloxChatDialogId);

                if (NetworkUtils.isOnline(getActivity(), true, true, true)) {
                    quickBloxLogin(viewParentContainer);
                }
                ChatHelper.getInstance().addtoRoaster(qbUser.getRecipientId());
                // Must follow the assignment of quickBloxChatDialogId above, since the task reads
                // that field when it runs.
                callUpdateChatDialogIdTask();
            }

            @Override
            public void onError(QBResponseException errors) {
                WriteLogs.E(TAG, "Error in creating New ChatDialog...");
                setProgressBarVisible(false);
                Utils.displaySnackBar(getActivity(), rlParentContainer, true, getResources().getString(R.string.alert_message_error));
            }
        });
    }

    /**
     * Creates the dialog through ChatHelper with both users listed. Unlike
     * createPrivateChatDialog, it does not report the new id to the backend.
     */
    private void createChatDialog() {
        ArrayList<QBUser> userList = new ArrayList<>();
        userList.add(Preference.getInstance().getQbUser());
        QBUser qbUser1 = new QBUser();
        qbUser1.setId(Integer.parseInt(matchUserQuickBloxId));
        userList.add(qbUser1);
        ChatHelper.getInstance().createDialogWithSelectedUsers(userList, new QBEntityCallback<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog qbUser, Bundle bundle) {
                qbChatDialog = qbUser;
                quickBloxChatDialogId = qbUser.getDialogId();
                WriteLogs.E(TAG, "Create New ChatDialog _ " + quickBloxChatDialogId);

                if (NetworkUtils.isOnline(getActivity(), true, true, true)) {
                    quickBloxLogin(viewParentContainer);
                }
                ChatHelper.getInstance().addtoRoaster(qbUser.getRecipientId());
            }

            @Override
            public void onError(QBResponseException errors) {
                WriteLogs.E(TAG, "Error in creating New ChatDialog...");
                setProgressBarVisible(false);
                Utils.displaySnackBar(getActivity(), rlParentContainer, true, getResources().getString(R.string.alert_message_error));
            }
        });
    }

    /**
     * Shows the request-received bottom sheet. Its Okay button is handled in onClick, which
     * reports RESULT_OK to the target fragment and closes the screen.
     */
    public void openVIMRequestDialog() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.bottom_sheet_vim_request_received, null);
        btmSheetDlgVIMReqReceived = new BottomSheetDialog(getActivity());
        btmSheetDlgVIMReqReceived.setContentView(view);
        btmSheetDlgVIMReqReceived.show();
        TextView tvOkay = view.findViewById(R.id.btm_sheet_vim_req_received_tvOkay);
        tvOkay.setOnClickListener(this);
    }

    /**
     * Reuses the common bottom sheet layout: tv1 becomes the inappropriate-content option and tv2
     * the spam option. Taps are routed to onClick by view id, which sends the message stored by
     * onReportAbuseClick.
     */
    public void openBtmSheetOverFlowMenuClick() {
        btmSheetOverFlowMenuClick = new BottomSheetDialog(getActivity());
        View sheetView = getActivity().getLayoutInflater().inflate(R.layout.bottom_sheet_home_common, null);
        btmSheetOverFlowMenuClick.setContentView(sheetView);
        btmSheetOverFlowMenuClick.show();
        TextView tv1 = sheetView.findViewById(R.id.btm_sheet_common_tv1);
        TextView tv2 = sheetView.findViewById(R.id.btm_sheet_common_tv2);
        TextView tvCancel = sheetView.findViewById(R.id.btm_sheet_common_tvCancel);
        tv1.setText(getResources().getString(R.string.btm_sheet_inappropriate_content));
        tv2.setText(getResources().getString(R.string.btm_sheet_spam));
        tv1.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_post_det_inappropriate_content),
                null, null, null);
        tv2.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_report_spam),
                null, null, null);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    /**
     * The context must be an Activity, since it is cast to check isFinishing. Pressing OK
     * refreshes the VIM list through a broadcast and closes this chat.
     */
    public void showReportSubmittedDialog(Context context, String message) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.StyleAlertDialog).create();
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        broadcastRefreshHomeFeed();
                        getFragmentManager().popBackStack();
                    }
                });
        if (!((Activity) context).isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * A local broadcast reaches only receivers registered with LocalBroadcastManager in this app
     * process under this action.
     */
    private void broadcastRefreshHomeFeed() {
        Intent intent = new Intent();
        intent.setAction("BroadcastRefreshVIMUsersList");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Called from the adapter when a message is long-pressed. It stores the message details for
     * whichever report option the user picks next.
     */
    @Override
    public void onReportAbuseClick(String messageToReportAbuse, String messageTypeToReportAbuse,
                                   String messageThumbnailAbuse) {
        this.messageToReportAbuse = messageToReportAbuse;
        this.messageTypeToReportAbuse = messageTypeToReportAbuse;
        this.messageThumbnailAbuse = messageThumbnailAbuse;
        openBtmSheetOverFlowMenuClick();
    }

    @Override
    public void onRejectClick() {
        isAcceptedAsVIM = false;
        dismissAddUserAsVIMDialog();
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            callAcceptRejectVIMUserTask();
        } else {
            Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
        }
    }

    @Override
    public void onConfirmClick() {
        isAcceptedAsVIM = true;
        dismissAddUserAsVIMDialog();
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            callAcceptRejectVIMUserTask();
        } else {
            Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
        }
    }

    @Override
    public void onClick(View v) {
        /// Mis-clicking prevention, using threshold of 1000 ms
        if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            case R.id.btm_sheet_common_tv1:
                btmSheetOverFlowMenuClick.dismiss();
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    callReportMessageTask(REPORT_TYPE_INAPPROPRIATE_CONTENT, matchUserId, messageToReportAbuse,
                            messageTypeToReportAbuse, messageThumbnailAbuse);
                } else {
                    Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
                }
                break;

            case R.id.btm_sheet_common_tv2:
                btmSheetOverFlowMenuClick.dismiss();
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    callReportMessageTask(REPORT_TYPE_SPAM, matchUserId, messageToReportAbuse,
                            messageTypeToReportAbuse, messageThumbnailAbuse);
                } else {
                    Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
                }
                break;

            case R.id.btm_sheet_common_tvCancel:
                btmSheetOverFlowMenuClick.dismiss();
                break;

            case R.id.btm_sheet_vim_req_received_tvOkay:
                // This case does not check for null, so it needs a target fragment set by whoever
                // opened this screen.
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
                getFragmentManager().popBackStack();
                break;

            case R.id.frag_private_chat_ibAttachment:
                if (NetworkUtils.isOnline(getActivity(), true, true, true)) {
                    showCameraDialog();
                }
                break;

            case R.id.frag_private_chat_ibSendMessage:
                // Only an empty box is blocked, so text made only of spaces is still sent.
                String msg = etMessage.getText().toString();
                if (!TextUtils.isEmpty(msg)) {
                    sendChatMessage(msg, null);
                }
                break;

            case R.id.tl_bar_private_chat_ivBack:
                Utils.hideSoftKeyBoard(getActivity(), etMessage);
                getFragmentManager().popBackStack();
                break;

            case R.id.tl_bar_private_chat_ivMenuDots:
                // The menu dots only show a hint; reporting itself starts from a long press on a
                // message.
                Toast.makeText(getActivity(), "Long press a message you want to report as spam or inappropriate", Toast.LENGTH_LONG).show();
                break;
        }
    }


    /**
     * Opens the picker as a child dialog. The picked file comes back through imageSelector.
     */
    private void showCameraDialog() {
        ImagePickerDialog dialog = new ImagePickerDialog();

        //Sending Arguments to Bundle
        Bundle args = new Bundle();
        String fromScreen = PrivateChatFragment.class.getSimpleName();
        args.putString("FromScreen", fromScreen);
        dialog.setArguments(args);
        dialog.setImageSelector(imageSelector);
        dialog.show(getChildFragmentManager(), ImagePickerDialog.class.getSimpleName());
    }

    /**
     * Receives the picked file path and its tab. Empty paths and missing files are ignored.
     * TYPE_IMAGE files are sent directly; TYPE_VIDEO files are sent only when Utils.isBigFile says
     * they are not too large. Any other tab name does nothing.
     */
    final ImagePickerDialog.ImageSelector imageSelector = new ImagePickerDialog.ImageSelector() {

        @Override
        public void onImageSelected(final String fileName, final String tabName, int numberOfImages) {
            if (isDestroy)
                return;

            if (!isAdded())
                return;

            if (TextUtils.isEmpty(fileName))
                return;

            final File file = new File(fileName);
            if (!file.exists())
                return;

            if (tabName.equals("TYPE_IMAGE")) {
                File imagFile = new File(fileName);
                if (imagFile.exists()) {
                    sendAttachment(imagFile);
                }
            } else if (tabName.equals("TYPE_VIDEO")) {
                File videoFile = new File(fileName);
                if (videoFile.exists()) {
                    if (!Utils.isBigFile(videoFile)) {
                        sendAttachment(videoFile);
                    } else {
                        Utils.displaySnackBar(getActivity(), getView(), true, "File size must be less than 32 MB");
                    }
                }
            }
        }
    };

    private void sendAttachment(File file) {
        String type;
        String path = file.getPath();
        String mimeType = Utils.getMimeType(path);
        // The type comes from the MIME prefix: "video/mp4" gives video. A null or unmatched MIME
        // gives "file", which sends with no push notification.
        if (mimeType != null && mimeType.startsWith("image")) {
            type = "image";
        } else if (mimeType != null && mimeType.startsWith("video")) {
            type = "video";
        } else {
            type = "file";
        }
        // The dialog shows upload progress from 0 to 100. For videos it stays open through the
        // thumbnail upload; for other types it is dismissed before sending.
        final ProgressDialog progressDialog = showProgressDialog();
        final String fileType = type;
        QBContent.uploadFileTask(file, true, "tag_1", new QBProgressCallback() {
            @Override
            public void onProgressUpdate(int i) {
                progressDialog.setProgress(i);
            }
        }).performAsync(new QBEntityCallback<QBFile>() {
            @Override
            public void onSuccess(QBFile qbFile, Bundle bundle) {
                if (!isDestroy) {
                    if (isAdded()) {
                        final QBAttachment attachment = new QBAttachment(fileType);
                        attachment.setId(qbFile.getUid());
                        attachment.setUrl(qbFile.getPrivateUrl());
                        // Videos need a second upload for their thumbnail before the message can
                        // go out, so sending is handed to retrieveVideoFrameFromVideo.
                        if (fileType.equals("video")) {
                            progressDialog.setMessage(getString(R.string.label_sending_file));
                            retrieveVideoFrameFromVideo(getActivity(), file.getAbsolutePath(), attachment, progressDialog);
                        } else {
                            progressDialog.dismiss();
                            sendChatMessage(null, attachment);
                        }
                    }
                }
            }

            @Override
            public void onError(QBResponseException e) {
                if (!isDestroy) {
                    if (isAdded()) {
                        progressDialog.dismiss();
                        e.printStackTrace();
                        Utils.displaySnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                    }
                }
            }
        });
    }

    /**
     * Second step for videos. It makes a MINI_KIND thumbnail, saves it through
     * Utils.saveBitMapOnSdCard and uploads it. The thumbnail's private URL is stored in the
     * attachment's data before sending. This upload's progress is not shown.
     */
    private void retrieveVideoFrameFromVideo(final Context context, final String videoPath, final QBAttachment attachment, final ProgressDialog progressDialog) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        QBContent.uploadFileTask(new File(Utils.saveBitMapOnSdCard(context, bitmap)), true, "tag_2", new QBProgressCallback() {
            @Override
            public void onProgressUpdate(int i) {
            }
        }).performAsync(new QBEntityCallback<QBFile>() {
            @Override
            public void onSuccess(QBFile qbFile, Bundle bundle) {
                // Dismissed before the lifecycle check, so the dialog closes even if the fragment
                // has been detached.
                progressDialog.dismiss();
                if (isDestroy || !isAdded()) {
                    return;
                }
                attachment.setData(qbFile.getPrivateUrl());
                sendChatMessage(null, attachment);
            }

            @Override
            public void onError(QBResponseException e) {
                if (!isDestroy) {
                    if (isAdded()) {
                        progressDialog.dismiss();
                        e.printStackTrace();
                        Utils.displaySnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                    }
                }
            }
        });
    }

    /**
     * Builds a non-cancelable horizontal dialog with a range of 0 to 100. The caller owns it and
     * must dismiss it.
     */
    private ProgressDialog showProgressDialog() {
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMax(100);
        progressDialog.setMessage(getString(R.string.uploading));
        progressDialog.setTitle(getString(R.string.app_name));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }

    @Override
    public void onDeleteMessage(Set<String> messageIds) {

    }

    @Override
    public void onOpen(QBAttachment attachment) {
        Utils.hideSoftKeyBoard(getActivity(), getView());
        if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        try {
            if (attachment.getUrl() != null && attachment.getType().equalsIgnoreCase("image")
                    && !TextUtils.isEmpty(attachment.getUrl())) {
                if (NetworkUtils.isOnline(getActivity(), true, true, false)) {
                    Bundle bundle = new Bundle();
                    ArrayList<String> al = new ArrayList<>(10);
                    al.add(attachment.getUrl());
                    bundle.putStringArrayList("BUNDLE_IMAGE_LIST", al);
                    ImageViewerFragment fragment = new ImageViewerFragment();
                    fragment.setArguments(bundle);
                    addFragment(R.id.activity_home_rlContainer, PrivateChatFragment.this, fragment,
                            false, false);
                }
            } else if (attachment.getUrl() != null && attachment.getType().equalsIgnoreCase("video") && !TextUtils.isEmpty(attachment.getUrl())) {
                Utils.openVideoPlayerApp(Objects.requireNonNull(getActivity()), attachment.getUrl());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles incoming messages on the dialog. In daily-match chats it counts messages not sent by
     * the current user, attachments included, until the received limit is reached. Example with a
     * limit of 10: the tenth counted message sets isReceivedMessageLimitReached and offers the VIM
     * dialog if the sent limit was already reached, and later messages are not counted.
     */
    public class ChatMessageListener extends QbChatDialogMessageListenerImp {
        @Override
        public void processMessage(String s, final QBChatMessage chatMessage, Integer senderId) {
            if (isDestroy || !isAdded()) {
                return;
            }
            WriteLogs.E(TAG, "--- Received_Message___" + chatMessage.getBody());
            tvNoDataFound.setVisibility(View.GONE);
            slvMessage.setVisibility(View.VISIBLE);
            if (!isVIMChat) {
                int qbUserID = Preference.getInstance().getQBUserId();
                if (chatMessage.getSenderId() != qbUserID) {
                    if (!isReceivedMessageLimitReached) {
                        alTotalReceivedMessages.add(1);
                    }
                }
                // In daily-match chats the menu stays hidden until the sent side or the history
                // count sets showMenuOption. That requires 5 sent messages after the incoming count
                // reached 5.
                if (showMenuOption) {
                    ivTlMenuDots.setVisibility(View.VISIBLE);
                } else {
                    ivTlMenuDots.setVisibility(View.GONE);
                }

                // Uses == like the sent listener, so each threshold fires once, on the message
                // that brings the count to that exact value.
                if (alTotalReceivedMessages.size() == OVER_FLOW_OPTION_LIMIT) {
                    isIncomingOptionLimitReached = true;
                }
                if (alTotalReceivedMessages.size() == dailyMatchMsgExchangeLimit) {
                    isReceivedMessageLimitReached = true;
                    if (isSentMessageLimitReached) {
                        showAddUserAsVIMDialog(matchUserName);
                    }
                }
            }
            // Markable messages get a read receipt, which the sender's status listener receives.
            // Failures are only printed, and the message is still shown.
            if (chatMessage.isMarkable()) {
                try {
                    qbChatDialog.readMessage(chatMessage);
                } catch (XMPPException e) {
                    e.printStackTrace();
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }
            }

            showMessage(chatMessage);

        }

        @Override
        public void processError(String s, QBChatException e, QBChatMessage qbChatMessage, Integer integer) {
            super.processError(s, e, qbChatMessage, integer);
            WriteLogs.E(TAG, "Error Sent Message___" + e.getMessage());
        }
    }

    /**
     * Reports one message to the backend with the reason, text, media type, thumbnail and dialog
     * id. It uses the fragment's shared progressDialog field, which AsyncTaskAcceptRejectVIMUser
     * also assigns. Status 1 shows the submitted dialog in VIM chats, which closes the screen, and
     * a plain alert in daily-match chats. Status 0 shows the server's text if there is any; other
     * statuses show nothing.
     */
    private class AsyncTaskReportMessage extends AsyncTask<Void, Void, Void> {

        private int reportType;
        private String userId, message, messageType, videoThumbnail;
        private ReportAbuseChatUserService reportAbuseChatUserService;

        public AsyncTaskReportMessage(int reportType, String userId, String message, String messageType,
                                      String videoThumbnail) {
            this.reportType = reportType;
            this.userId = userId;
            this.message = message;
            this.messageType = messageType;
            this.videoThumbnail = videoThumbnail;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.show();
            // The window and content are set after show(), turning the dialog into a circular
            // spinner on a transparent background.
            progressDialog.getWindow().setBackgroundDrawableResource(R.color.colorTransparent);
            progressDialog.setContentView(R.layout.circular_progress_bar);
            progressDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                reportAbuseChatUserService = new ReportAbuseChatUserService(getActivity());
                if (reportType == REPORT_TYPE_INAPPROPRIATE_CONTENT) {
                    reportAbuseChatUserService.executeService(userId, "message", "inappropriateContent", "",
                            message, quickBloxChatDialogId, messageType, videoThumbnail,
                            Preference.getInstance().getApiResponseToken());
                } else if (reportType == REPORT_TYPE_SPAM) {
                    reportAbuseChatUserService.executeService(userId, "message", "spam", "",
                            message, quickBloxChatDialogId, messageType, videoThumbnail,
                            Preference.getInstance().getApiResponseToken());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            if (!isCancelled() && isAdded()) {
                String responseMessage = reportAbuseChatUserService.getResponseMessage();
                // Status 1 means the report was accepted; the response message is shown in either
                // mode.
                if (reportAbuseChatUserService.getResponseStatus() == 1) {
                    if (isVIMChat) {
                        showReportSubmittedDialog(getActivity(), responseMessage);
                    } else {
                        Utils.displayCommonAlertDialog(getActivity(), responseMessage);
                    }
                } else if (reportAbuseChatUserService.getResponseStatus() == 0) {
                    if (!TextUtils.isEmpty(responseMessage))
                        Utils.displayCommonAlertDialog(getActivity(), responseMessage);
                }
            }
        }
    }

    /**
     * Sends accept or reject, as set in isAcceptedAsVIM, for the match and dialog. Status 1
     * reports RESULT_OK to the target fragment when one is set and closes this screen, for both
     * accept and reject. Status 0 shows the server's text.
     */
    private class AsyncTaskAcceptRejectVIMUser extends AsyncTask<Void, Void, Void> {

        private AcceptRejectVIMUserService acceptRejectVIMUserService;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.show();
            progressDialog.getWindow().setBackgroundDrawableResource(R.color.colorTransparent);
            progressDialog.setContentView(R.layout.circular_progress_bar);
            progressDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                acceptRejectVIMUserService = new AcceptRejectVIMUserService(getActivity());
                acceptRejectVIMUserService.executeService(matchUserId, quickBloxChatDialogId, "", isAcceptedAsVIM,
                        Preference.getInstance().getApiResponseToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            if (!isCancelled()) {
                String responseMessage = acceptRejectVIMUserService.getResponseMessage();
                if (acceptRejectVIMUserService.getResponseStatus() == 1) {
                    if (getTargetFragment() != null)
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
                    if (getFragmentManager() != null)
                        getFragmentManager().popBackStack();
                } else if (acceptRejectVIMUserService.getResponseStatus() == 0) {
                    if (!TextUtils.isEmpty(responseMessage))
                        Utils.displayCommonAlertDialog(getActivity(), responseMessage);
                }
            }
        }
    }

    /**
     * Tells the backend that the chat with the match has started, with no progress UI. Status 1
     * sets isChatInitiated so later sends skip this call. Status 0 clears it and shows the
     * server's text.
     */
    private class AsyncTaskStateChatInitiation extends AsyncTask<Void, Void, Void> {

        private StateChatInitiationService stateChatInitiationService;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                stateChatInitiationService = new StateChatInitiationService(getActivity());
                stateChatInitiationService.executeService(matchUserId, quickBloxChatDialogId, Preference.getInstance().getApiResponseToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (!isCancelled()) {
                String responseMessage = stateChatInitiationService.getResponseMessage();
                if (stateChatInitiationService.getResponseStatus() == 1) {
                    isChatInitiated = true;
                } else if (stateChatInitiationService.getResponseStatus() == 0) {
                    isChatInitiated = false;
                    if (!TextUtils.isEmpty(responseMessage))
                        Utils.displayCommonAlertDialog(getActivity(), responseMessage);
                }
            }
        }
    }

    /**
     * Asks the backend about a dialog for the match. Only a status 0 with text is shown to the
     * user; other results change nothing.
     */
    private class AsyncTaskCheckIdChatDialogIdExists extends AsyncTask<Void, Void, Void> {

        private CheckChatDialogIdExistsService checkChatDialogIdExistsService;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                checkChatDialogIdExistsService = new CheckChatDialogIdExistsService(getActivity());
                checkChatDialogIdExistsService.executeService(matchUserId,
                        Preference.getInstance().getApiResponseToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (!isCancelled()) {
                String responseMessage = checkChatDialogIdExistsService.getResponseMessage();
                if (checkChatDialogIdExistsService.getResponseStatus() == 0) {
                    if (!TextUtils.isEmpty(responseMessage))
                        Utils.displayCommonAlertDialog(getActivity(), responseMessage);
                }
            }
        }
    }

    /**
     * Stores the newly created dialog id on the backend for the match. Only a status 0 with text
     * is shown to the user.
     */
    private class AsyncTaskUpdateChatDialog extends AsyncTask<Void, Void, Void> {

        private UpdateQbChatDialogIdService updateQbChatDialogIdService;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                updateQbChatDialogIdService = new UpdateQbChatDialogIdService(getActivity());
                updateQbChatDialogIdService.executeService(matchUserId, quickBloxChatDialogId,
                        Preference.getInstance().getApiResponseToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (!isCancelled()) {
                String responseMessage = updateQbChatDialogIdService.getResponseMessage();
                if (updateQbChatDialogIdService.getResponseStatus() == 0) {
                    if (!TextUtils.isEmpty(responseMessage))
                        Utils.displayCommonAlertDialog(getActivity(), responseMessage);
                }
            }
        }
    }

}
