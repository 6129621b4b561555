/*
 * Runs a one-to-one live chat with a randomly matched user over QuickBlox, from the search to
 * leaving the chat. onStart marks the user live, and a successful reply starts the random match
 * search. A match from that search or from a broadcast feeds createPrivateChatDialog, then
 * quickBloxLogin and initQBComponents, which register the listeners and run loadDialogUsers and
 * loadChatHistory to build the list. Sent and received messages update shared counters and flags
 * that start a two-minute timer, after which the VIM layout appears. onStop deletes the dialog and
 * marks the user offline, and isDestroy makes late callbacks do nothing.
 */
package app.com.dateforce.fragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.com.dateforce.R;
import app.com.dateforce.adapter.PrivateChatAdapter;
import app.com.dateforce.customComponent.AttachmentPreviewAdapterView;
import app.com.dateforce.customComponent.BlurImage;
import app.com.dateforce.dialog.AddAsVIMDialog;
import app.com.dateforce.dialog.ImagePickerDialog;
import app.com.dateforce.dialog.MissingSignUpInfoDialog;
import app.com.dateforce.interfaces.AddAsVIMDialogListener;
import app.com.dateforce.model.DailyMatchesModel;
import app.com.dateforce.model.UserProfileModel;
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
import app.com.dateforce.webservice.GetRandomMatchSearchService;
import app.com.dateforce.webservice.ReportAbuseChatUserService;
import app.com.dateforce.webservice.StateChatInitiationService;
import app.com.dateforce.webservice.UpdateIsLiveInChatService;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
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
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * One fragment serves as both the match-search screen and the chat screen, and showNoUserFoundUI
 * and showChatUI switch between them by toggling the search and chat containers and toolbars. It
 * is its own listener for view clicks, for the AddAsVIMDialog buttons, and for the adapter's
 * report and attachment-open callbacks.
 */
public class PrivateLiveChatFragment extends BaseFragmentCommon implements AddAsVIMDialogListener, PrivateChatAdapter.ItemClickInterface, View.OnClickListener, PrivateChatAdapter.OnFileOpenListener {

    private static final String TAG = PrivateLiveChatFragment.class.getSimpleName();
    private static final int OVER_FLOW_OPTION_LIMIT = 5;
    /**
     * Report type codes passed to AsyncTaskReportMessage. The task sends "inappropriateContent"
     * for 1 and "spam" for 2, and any other value makes it send no report.
     */
    private static final int REPORT_TYPE_INAPPROPRIATE_CONTENT = 1;
    private static final int REPORT_TYPE_SPAM = 2;

    /* User Profile model object to get User Filter params and UserProfile info */
    private UserProfileModel userProfileModel;
    /**
     * The matched user, set by AsyncTaskGetRandomMatchSearch or by chatFromNotification.
     * showChatUI, the add-VIM click and the VIM dialogs read its name and details, so a match must
     * have been found before they run.
     */
    private DailyMatchesModel randomUser;
    private AddAsVIMDialog addAsVIMDialog;
    private View viewParentContainer;

    private TextView tvNoDataFound;
    private ImageButton ibSendMessage;
    private ImageButton ibAttachment;
    private EditText etMessage;
    private StickyListHeadersListView slvMessage;
    /**
     * Messages of the current dialog, null until loadChatHistory succeeds. The first successful
     * load hands this same list to PrivateChatAdapter, and the status listeners edit its messages
     * in place before pushing it to the adapter again.
     */
    private ArrayList<QBChatMessage> alChatMessages;
    private View viewDividerAttachment;
    private LinearLayout llAttachmentPreviewContainer;
    private AttachmentPreviewAdapterView viewAttachmentPreview;
    private View viewDividerChat;
    /**
     * ivTlChatMenuDots is shown or hidden by the chat mode in initializeComponent and later by the
     * message counters. Both dots icons open the options menu.
     */
    private ImageView ivNextMatch, ivAddVim, ivTlChatMenuDots, ivTlChatSearchMenuDots;
    private RelativeLayout rlParentContainer;
    private ProgressBar progressBarChat;
    private LinearLayout llSendContainer;
    private LinearLayout llVimLayout;
    private PrivateChatAdapter privateChatAdapter;
    private TextView tvUserName, tvUserAgeLocation, tvSearch, tvMsg, tvUserTimer;

    private boolean isChatMsgShared;
    private ImageView ivUserProfilePic;

    /**
     * Empty until createPrivateChatDialog or createChatDialog succeeds. onStop deletes the dialog
     * only when this is non-empty, and the report, accept/reject and initiation requests send it
     * to the server.
     */
    private String quickBloxChatDialogId = "";
    private QBChatDialog qbChatDialog;
    /**
     * Server-side user id of the match. It is sent with the report, accept/reject, initiation and
     * live-status requests, so those requests carry an empty id until a match is found.
     */
    private String matchUserId = "";
    /**
     * Empty means no match yet: chatFromNotification acts only while it is empty, and
     * initQBComponents does nothing until it is set. It is parsed as an int when dialogs and
     * messages are built, so it must hold digits.
     */
    private String matchUserQuickBloxId = "";
    /**
     * Each task is kept so that its call method can start it while it is still pending, replace it
     * once it has finished, and ignore a new request while it is running.
     */
    private AsyncTaskAcceptRejectVIMUser asyncTaskAcceptRejectVIMUser;
    private AsyncTaskCheckIdChatDialogIdExists asyncTaskCheckIdChatDialogIdExists;
    private AsyncTaskStateChatInitiation asyncTaskStateChatInitiation;
    private AsyncTaskUpdateIsLiveInChat asyncTaskSetUserOnlineOfflineStatus;
    private AsyncTaskReportMessage asyncTaskReportMessage;
    private AsyncTaskGetRandomMatchSearch asyncTaskGetRandomMatchSearch;
    /**
     * Shared by the report task and the accept/reject task, and closed by deleteChatDialog's
     * callbacks. Each task overwrites it, so only the dialog created last can be dismissed through
     * it.
     */
    private ProgressDialog progressDialog;
    private String userProfilePicPath = "";

    /**
     * Only the sizes of these lists matter. The listeners append 1 for each counted message, and
     * analyzeMessageCount clears both lists and refills them with sender ids from alChatMessages.
     */
    private ArrayList<Integer> alTotalSentMessages = new ArrayList<>();
    private ArrayList<Integer> alTotalReceivedMessages = new ArrayList<>();
    private ArrayList<QBChatDialog> listChatDialog = new ArrayList<>(10);

    /**
     * Offset passed to ChatHelper.loadChatHistory. loadChatHistory raises it by 100 as soon as it
     * requests a page and lowers it by 100 when that request fails.
     */
    private int skipPagination = 0;
    private int recordlimit = 300;
    /**
     * Chosen in initializeComponent from fromScreen. When true, the listeners skip their counter
     * increments, history loading skips analyzeMessageCount, and each sent message also goes out
     * as a push notification.
     */
    private boolean isVIMChat;
    /**
     * Time of the last accepted tap. onClick and onOpen both read it, so a tap on either one
     * within 1000 ms of an accepted tap on the other is dropped as well.
     */
    private long mLastClickTime = 0;
    /**
     * Spinner shown by the random match search and the live-status task while their requests run.
     */
    private CircularProgressView circularProgressView;
    //used to stop listener when view get destroyed
    private boolean isDestroy = false;
    /**
     * Set on the first failure to fetch the dialog users and not cleared in this fragment, so
     * loadDialogUsers retries at most once per fragment instance.
     */
    private boolean isDialogUsersRetried;
    /*QuickBlox Message listener*/
    private QBChatDialogMessageSentListener qbChatDialogMessageSentListener = new QBChatDialogMessageSentListener() {
        @Override
        public void processMessageSent(String s, QBChatMessage qbChatMessage) {
            if (!isDestroy && isAdded()) {
                WriteLogs.E(TAG, "--- Sent_Message___" + qbChatMessage.getBody());
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    // isChatInitiated becomes true only when AsyncTaskStateChatInitiation gets
                    // status 1, so until then each sent message asks for the initiation report
                    // again. callStateChatInitiationTask ignores the call while a task is running.
                    if (!isVIMChat && !isChatInitiated) {
                        callStateChatInitiationTask();
                    }
                }
                if (!isVIMChat) {
                    String message = qbChatMessage.getBody();
                    // Once the sent-limit flag is set, sends are no longer counted and only
                    // isSentMessageLimitExceeded is raised.
                    if (!isSentMessageLimitReached) {
                        if (!TextUtils.isEmpty(message) && message != null)
                            alTotalSentMessages.add(1);
                    } else {
                        isSentMessageLimitExceeded = true;
                    }
                    WriteLogs.E(TAG, "SENT_MSG_SIZE " + alTotalSentMessages.size());
                    // The menu dots appear when the sent count reaches exactly 5 after five
                    // incoming messages have been counted. For example, 5 messages received and
                    // then a fifth one sent shows them.
                    if (alTotalSentMessages.size() == 5 && isIncomingOptionLimitReached) {
                        showMenuOption = true;
                        ivTlChatMenuDots.setVisibility(View.VISIBLE);
                    }
                    // When this send makes the count reach the daily exchange limit, later sends
                    // are no longer counted.
                    if (alTotalSentMessages.size() == dailyMatchMsgExchangeLimit) {
                        isSentMessageLimitReached = true;
                    }
                }
                if (privateChatAdapter != null) {
                    privateChatAdapter.notifyDataSetChanged();
                }
                // Rebuilds the counts from alChatMessages, which replaces the increments above.
                // Until loadChatHistory sets alChatMessages, the rebuilt counts stay empty.
                analyzeMessageCount();
            }
        }

        // A failed send changes no data here; the redraw lets the adapter show the message's
        // current state.
        @Override
        public void processMessageFailed(String s, QBChatMessage qbChatMessage) {
            if (!isDestroy && isAdded()) {
                if (privateChatAdapter != null) {
                    privateChatAdapter.notifyDataSetChanged();
                }
            }
        }
    };
    /**
     * Receives the delivered and read receipts for messages sent with setMarkable(true). It writes
     * the receiving user's id into the matching message in alChatMessages and redraws.
     */
    private QBMessageStatusListener qbMessageStatusListener = new QBMessageStatusListener() {
        @Override
        public void processMessageDelivered(String messageId, String dialogId, Integer userId) {
            if (!isDestroy && isAdded()) {
                if (messageId != null && !TextUtils.isEmpty(messageId) && alChatMessages != null && alChatMessages.size() > 0) {
                    if (!Integer.valueOf(Preference.getInstance().getQBUserId()).equals(userId)) { // ignore statuses sent by the current user
                        for (int i = 0; i < alChatMessages.size(); i++) {
                            // Ids are compared ignoring case, and the loop stops at the first
                            // match, so each receipt updates at most one message.
                            if ((alChatMessages.get(i)).getId().equalsIgnoreCase(messageId)) {
                                // A new user id is appended to the existing delivered list. When
                                // the list is missing, or already holds the id, it is replaced by
                                // a one-element list with that id.
                                if (alChatMessages.get(i).getDeliveredIds() != null && !alChatMessages.get(i).getDeliveredIds().contains(userId)) {
                                    alChatMessages.get(i).getDeliveredIds().add(userId);
                                    WriteLogs.E(PrivateLiveChatFragment.class.getSimpleName(), "Message Delivered userId added--->> " + alChatMessages.get(i).getDeliveredIds());
                                    break;
                                } else {
                                    ArrayList<Integer> array = new ArrayList<>();
                                    array.add(userId);
                                    alChatMessages.get(i).setDeliveredIds(array);
                                    break;
                                }
                            }
                        }
                    }
                }
                if (privateChatAdapter != null) {
                    // updateList hands the edited messages to the adapter before the redraw. With
                    // no messages loaded, only the redraw happens.
                    if (alChatMessages != null && alChatMessages.size() > 0) {
                        privateChatAdapter.updateList(alChatMessages);
                    }
                    privateChatAdapter.notifyDataSetChanged();
                }
            }
        }

        // Same steps as processMessageDelivered, applied to the read-id lists of the messages.
        @Override
        public void processMessageRead(String messageId, String dialogId, Integer userId) {
            if (!isDestroy && isAdded()) {
                if (messageId != null && !TextUtils.isEmpty(messageId) && alChatMessages != null && alChatMessages.size() > 0) {
                    if (!Integer.valueOf(Preference.getInstance().getQBUserId()).equals(userId)) { // ignore statuses sent by the current user
                        for (int i = 0; i < alChatMessages.size(); i++) {
                            if ((alChatMessages.get(i)).getId().equalsIgnoreCase(messageId)) {
                                // Same rule as for delivered ids: a new id is appended, and
                                // otherwise the list is replaced by a one-element list.
                                if (alChatMessages.get(i).getReadIds() != null && !alChatMessages.get(i).getReadIds().contains(userId)) {
                                    alChatMessages.get(i).getReadIds().add(userId);
                                    WriteLogs.E(PrivateLiveChatFragment.class.getSimpleName(), "Message Read userId added--->> " + alChatMessages.get(i).getReadIds());
                                    break;
                                } else {
                                    ArrayList<Integer> array = new ArrayList<>();
                                    array.add(userId);
                                    alChatMessages.get(i).setReadIds(array);
                                    break;
                                }
                            }
                        }
                    }
                }
                if (privateChatAdapter != null) {
                    if (alChatMessages != null && alChatMessages.size() > 0) {
                        privateChatAdapter.updateList(alChatMessages);
                    }
                    privateChatAdapter.notifyDataSetChanged();
                }
            }
        }
    };
    /**
     * Created in initQBComponents and removed from the dialog in onDestroy. It stays null until
     * initQBComponents has run with the chat logged in.
     */
    private ChatMessageListener qbChatDialogMessageReceivedListener;
    private String occupantUserName;
    /**
     * Limit flags for live chats. The incoming-option flag is set at the fifth received message,
     * the received and sent limits are set when their counts reach dailyMatchMsgExchangeLimit, and
     * showMenuOption is set once both sides reach five.
     */
    private boolean isIncomingOptionLimitReached;
    private boolean isReceivedMessageLimitReached;
    private boolean isSentMessageLimitExceeded;
    private boolean isSentMessageLimitReached;
    private boolean showMenuOption;
    private int dailyMatchMsgExchangeLimit;
    /**
     * Built in initQBComponents. onResume adds it and onPause removes it only when it is non-null,
     * so it is first added at the next onResume after it has been built.
     */
    private ConnectionListener chatConnectionListener;
    /**
     * The bottom sheets are kept in fields so that the click handlers can dismiss the sheet that
     * is showing.
     */
    private BottomSheetDialog btmSheetOverFlowMenuClick;
    private BottomSheetDialog btmSheetDlgVIMReqReceived;
    private BottomSheetDialog btmSheetDlgReportAbuse;
    /**
     * Details of the message picked for reporting, stored by onReportAbuseClick and sent by the
     * bottom-sheet and menu report actions. They are empty until a message has been picked.
     */
    private String messageToReportAbuse = "";
    private String messageTypeToReportAbuse = "";
    private String messageThumbnailAbuse = "";
    /**
     * Callback from ImagePickerDialog. The path must name an existing file. "TYPE_IMAGE" files go
     * straight to sendAttachment, "TYPE_VIDEO" files go only when Utils.isBigFile says they are
     * not too big, and any other type is ignored.
     */
    final ImagePickerDialog.ImageSelector imageSelector = new ImagePickerDialog.ImageSelector() {
        @Override
        public void onImageSelected(String path, String type, int selectedCount) {
            if (!isDestroy && isAdded()) {
                if (!TextUtils.isEmpty(path)) {
                    if (new File(path).exists()) {
                        if (type.equals("TYPE_IMAGE")) {
                            File file = new File(path);
                            if (file.exists()) {
                                sendAttachment(file);
                            }
                        } else if (type.equals("TYPE_VIDEO")) {
                            File file = new File(path);
                            if (file.exists()) {
                                if (!Utils.isBigFile(file)) {
                                    sendAttachment(file);
                                } else {
                                    Utils.displaySnackBar(getActivity(), getView(), true, "File size must be less than 32 MB");
                                }
                            }
                        }
                    }
                }
            }
        }
    };
    /**
     * Simple class name of the screen that opened this chat. initializeComponent matches it
     * against screen names to pick VIM mode, and it is also sent in the push payload.
     */
    private String fromScreen = "";
    private RelativeLayout rlSearchChat;
    private View tbSearchChat;
    private View tbChat;
    private String matchUserName = "";

    /**
     * Menu resource that onCreateOptionsMenu inflates into the options menu.
     */
    private int myMenu = R.menu.menu_private_live_chat;

    /**
     * Handles match and VIM-outcome events from "BroadcastRandomMatchSearch" while the fragment is
     * resumed. Intents without extras are ignored, a missing type shows a toast, and unknown types
     * do nothing.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                String typeOfNotification = intent.getExtras().getString("BUNDLE_NOTIFICATION_TYPE");
                if (typeOfNotification != null) {
                    if (typeOfNotification.equals("randomMatchSearch")) {
                        // a match has been found for the current user
                        DailyMatchesModel randomUser = intent.getExtras().getParcelable("BUNDLE_RANDOM_USER_DATA");
                        chatFromNotification(randomUser);
                    } else if (typeOfNotification.equals("randomMatchSearchDisconnected")) {
                        // other user has left the chat
                        isChatDisconnected = true;
                        // From now on the send button shows the disconnected dialog instead of
                        // sending.
                        showChatDisconnectedDialog();
                    } else if (typeOfNotification.equals("vimAccept")) {
                        // VIM request has been accepted
                        isExit = true;
                        // isExit keeps showChatDisconnectedDialog from appearing over this dialog,
                        // and the dialog's OK button clears it again.
                        showVimAcceptDialog();
                    } else if (typeOfNotification.equals("vimReject")) {
                        // VIM request has been rejected
                        isExit = true;
                        showVimRejectDialog();
                    }
                } else {
                    Toast.makeText(context, "NotificationType is empty", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Handles an incoming VIM request. The flag makes a successful accept or reject end through
     * openFilterFragment, and the notification id is sent with that request.
     */
    private BroadcastReceiver receiverVimRequest = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isRequestFromNotification = true;
            notificationId = intent.getExtras().getString("notificationId");
            showVimRequestDialog();
        }
    };

    /**
     * The "UserProfileModel" argument is the filter sent with each random match search. The log
     * line dereferences it, so any arguments given must contain it. Menu participation is switched
     * on so that onCreateOptionsMenu runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            userProfileModel = getArguments().getParcelable("UserProfileModel");
            WriteLogs.E(TAG, "isDefaultFilterOn_" + userProfileModel.getIsDefaultFilterOn());
        }
        setHasOptionsMenu(true);
    }

    /**
     * The layout id comes from defineLayoutResource, which also clears isDestroy as a side effect.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(defineLayoutResource(), container, false);
        return view;
    }

    /**
     * Hides the navigation drawer icon once the view has been created.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        /*Disable Navigation Drawer*/
        Utils.manageDrawerIconVisibility(getActivity(), false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Clearing isDestroy here re-enables the callback guards when the view is inflated again after
     * onDestroyView, for example on return from the back stack.
     */
    @Override
    protected int defineLayoutResource() {
        isDestroy = false;
        return R.layout.fragment_private_live_chat;
    }

    /**
     * The connection listener is added only after initQBComponents has built it. Both receivers
     * are registered as not exported, so outside apps cannot reach them, and they stay registered
     * until onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (chatConnectionListener != null)
                ChatHelper.getInstance().addConnectionListener(chatConnectionListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ContextCompat.registerReceiver(getActivity(), receiver, new IntentFilter("BroadcastRandomMatchSearch"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(getActivity(), receiverVimRequest, new IntentFilter("BroadcastVimRequest"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Mirrors onResume: the receivers registered there are unregistered here, and unregistering a
     * receiver that is not registered throws.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (chatConnectionListener != null)
                ChatHelper.getInstance().removeConnectionListener(chatConnectionListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getActivity().unregisterReceiver(receiver);
        getActivity().unregisterReceiver(receiverVimRequest);
    }

    /**
     * After this point, the isDestroy checks in the listeners and callbacks drop late results that
     * would otherwise touch the destroyed views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isDestroy = true;
    }

    /**
     * Detaches the dialog's receive and sent listeners and the status listener. The receive
     * listener is null when initQBComponents never got past its login check.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (qbChatDialog != null) {
            if (qbChatDialogMessageReceivedListener != null)
                qbChatDialog.removeMessageListrener(qbChatDialogMessageReceivedListener);
            qbChatDialog.removeMessageSentListener(qbChatDialogMessageSentListener);
        }
        if (QBChatService.getInstance().getMessageStatusesManager() != null)
            QBChatService.getInstance().getMessageStatusesManager().removeMessageStatusListener(qbMessageStatusListener);
    }

    /**
     * Binds the views and click targets, picks VIM or live mode from fromScreen, fetches the
     * dialog when an id is already known, and requests a banner ad.
     */
    @Override
    protected void initializeComponent(View view) {
        Toolbar myToolbar = view.findViewById(R.id.my_toolbar);
        if (myToolbar != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(myToolbar);
        }

        viewParentContainer = view;
        tvNoDataFound = view.findViewById(R.id.frag_private_chat_tvNoDataFound);
        ibAttachment = view.findViewById(R.id.frag_private_chat_ibAttachment);
        slvMessage = view.findViewById(R.id.fragment_quickblox_chat_slv_messages);
        etMessage = view.findViewById(R.id.frag_private_chat_etMessage);
        ibSendMessage = view.findViewById(R.id.frag_private_chat_ibSendMessage);
        progressBarChat = view.findViewById(R.id.frag_private_chat_progressBarChat);
        llVimLayout = view.findViewById(R.id.tl_bar_private_live_chat_llVimLayout);
        tvUserName = view.findViewById(R.id.tl_bar_private_live_chat_tvUserName);
        tvUserAgeLocation = view.findViewById(R.id.tl_bar_private_live_chat_tvAgeLocation);
        tvSearch = view.findViewById(R.id.fragment_live_chat_tvSearch);
        tvMsg = view.findViewById(R.id.fragment_private_live_chat_tvMessage);
        tvUserTimer = view.findViewById(R.id.tl_bar_private_live_chat_tvTimer);
        ImageView ivBack = view.findViewById(R.id.tl_bar_private_live_chat_ivBack);
        ImageView ivSearchBack = view.findViewById(R.id.tl_bar_private_live_chat_search_ivBack);
        ivTlChatMenuDots = view.findViewById(R.id.tl_bar_private_Live_chat_ivMenuDots);
        ivTlChatSearchMenuDots = view.findViewById(R.id.tl_bar_private_live_chat_search_ivMore);
        ivAddVim = view.findViewById(R.id.tl_bar_private_live_chat_ivAddVim);
        ivNextMatch = view.findViewById(R.id.tl_bar_private_live_chat_ivNextMatch);
        ivUserProfilePic = view.findViewById(R.id.tl_bar_private_live_chat_ivUserProfilePic);
        ImageView ivCameraChatBox = view.findViewById(R.id.frag_private_chat_ivCameraChatBox);
        ImageView ivProfilePicChatBox = view.findViewById(R.id.frag_private_chat_ivProfilePicChatBox);
        rlParentContainer = view.findViewById(R.id.fragment_chat_layout_root);
        rlSearchChat = view.findViewById(R.id.fragment_private_live_chat_rlSearchChat);
        tbChat = view.findViewById(R.id.fragment_private_live_chat_tbChat);
        tbSearchChat = view.findViewById(R.id.fragment_private_live_chat_tbSearch);
        circularProgressView = view.findViewById(R.id.fragment_live_chat_progress_view);

        ImageLoader.loadImage(getActivity(),ivProfilePicChatBox,Preference.getInstance().getUserProfilePicture(),R.drawable.ic_user_placeholder);
        tvUserName.setText(matchUserName);

        // Arriving from the VIM users list, the home feed or a VIM profile means a VIM chat with
        // the menu dots shown. Arriving from daily matches means a live chat with the dots hidden,
        // and any other screen leaves isVIMChat unchanged.
        if (fromScreen.equalsIgnoreCase(VIMUsersFragment.class.getSimpleName()) || fromScreen.equalsIgnoreCase(HomeFeedFragment.class.getSimpleName())||fromScreen.equalsIgnoreCase(VIMUserProfile.class.getSimpleName())) {
            isVIMChat = true;
            ivTlChatMenuDots.setVisibility(View.VISIBLE);
        } else if (fromScreen.equalsIgnoreCase(DailyMatchesFragment.class.getSimpleName())) {
            isVIMChat = false;
            ivTlChatMenuDots.setVisibility(View.GONE);
        }
        // A VIM chat shows userProfilePicPath. A live chat starts with the placeholder, and
        // showChatUI later puts in the match's picture.
        if (isVIMChat) {
            ImageLoader.loadImage(getActivity(),ivUserProfilePic,userProfilePicPath, R.drawable.ic_user_placeholder);
        } else {
            ImageLoader.loadImage(getActivity(),ivUserProfilePic,"", R.drawable.ic_user_placeholder);
        }

        // The fetched dialog replaces qbChatDialog. Nothing in this callback registers listeners;
        // that happens in initQBComponents.
        if (quickBloxChatDialogId != null && !TextUtils.isEmpty(quickBloxChatDialogId)) {
            ChatHelper.getInstance().getDialogById(quickBloxChatDialogId, new QbEntityCallbackImpl<QBChatDialog>() {
                @Override
                public void onSuccess(QBChatDialog qbChatDialog, Bundle bundle) {
                    PrivateLiveChatFragment.this.qbChatDialog = qbChatDialog;
                    WriteLogs.E(TAG, "Load Previous History _ " + quickBloxChatDialogId);
                    NetworkUtils.isOnline(getActivity(), true, true, true);
                }
            });
        }
        ibSendMessage.setOnClickListener(this);
        ibAttachment.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivSearchBack.setOnClickListener(this);
        ivTlChatMenuDots.setOnClickListener(this);
        ivTlChatSearchMenuDots.setOnClickListener(this);
        ivNextMatch.setOnClickListener(this);
        ivAddVim.setOnClickListener(this);
        tvSearch.setOnClickListener(this);

        // Requests a banner ad for the ad view in the chat layout.
        AdView adView = view.findViewById(R.id.fragment_private_live_chat_adView);

        adView.loadAd(new AdRequest.Builder().build());
    }

    private void setUserProfilePicture(final ImageView ivUserProfilePic) {

        try {

            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    try {
                        ivUserProfilePic.setImageBitmap(BlurImage.fastblur(bitmap, 1f, 80));
                    } catch (OutOfMemoryError e) {
                        e.getMessage();
                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    ivUserProfilePic.setImageResource(R.drawable.ic_user_placeholder);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    ivUserProfilePic.setImageResource(R.drawable.ic_user_placeholder);
                }
            };

            if (!TextUtils.isEmpty(userProfilePicPath) && userProfilePicPath != null) {
                ivUserProfilePic.setTag(target);
                Picasso.with(getActivity())
                        .load(userProfilePicPath)
                        .error(R.drawable.ic_user_placeholder)
                        .placeholder(R.drawable.ic_user_placeholder)
                        .into(target);
            } else {
                Utils.displayImageFromPath(getActivity(),ivUserProfilePic,"");

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Needs both a dialog and a match id. When the chat is logged in, it binds the dialog,
     * registers the three listeners and, if online, loads the users and the history. Otherwise it
     * starts a sign-in and calls createChatDialog 2000 ms later, whose success goes through
     * quickBloxLogin back into this method for another try.
     */
    private void initQBComponents(View view) {

        if (qbChatDialog != null && !matchUserQuickBloxId.equals("")) {
            if (QBChatService.getInstance().isLoggedIn()) {
                WriteLogs.E(TAG, "initQBComponents__Dialog Not Null " + qbChatDialog);
                viewParentContainer = view;

                // initForChat ties the dialog to the chat service, and the listeners and
                // sendMessage need this step done first.
                qbChatDialog.initForChat(QBChatService.getInstance());

                qbChatDialogMessageReceivedListener = new ChatMessageListener();
                qbChatDialog.addMessageListener(qbChatDialogMessageReceivedListener);

                if (qbChatDialogMessageSentListener != null) {
                    qbChatDialog.addMessageSentListener(qbChatDialogMessageSentListener);
                    WriteLogs.E(TAG, "qbChatDialogMessageSentListener Registered.");
                } else {
                    WriteLogs.E(TAG, "qbChatDialogMessageSentListener Not Registered.");
                }

                /*It will listen Message Status*/
                if (QBChatService.getInstance().getMessageStatusesManager() != null && qbMessageStatusListener != null) {
                    QBChatService.getInstance().getMessageStatusesManager().addMessageStatusListener(qbMessageStatusListener);
                }

                // Stored here and registered in onResume. It is given the chat root layout.
                chatConnectionListener = new VerboseQbChatConnectionListener(viewParentContainer.findViewById(R.id.fragment_chat_layout_root));

                if (NetworkUtils.isOnline(getActivity(), true, true, true)) {
                    loadDialogUsers();

                }
            } else {

                // Relogin to Chat Server when QuickBlox gets disconnected
                ChatHelper.getInstance().QBSignIn(getActivity());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createChatDialog();
                    }
                }, 2000);
            }
        } else {
            WriteLogs.E(TAG, "initQBComponents__Dialog Null");
        }
    }

    /**
     * QuickBlox Login
     */
    private void quickBloxLogin(final View view) {
        // Looks up the stored QuickBlox login with getUserByLogin, saves the returned user and
        // enables message carbons, then continues into initQBComponents. The QBUser is built only
        // to read its login back. On failure it shows an error and still calls initQBComponents,
        // which either goes on with an existing chat login or signs in again.
        QBUsers.getUserByLogin(new QBUser(Preference.getInstance().getQBUserLogin(), Preference.getInstance().getQBUserPassword()).getLogin()).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser qbUser, Bundle bundle) {
                if (isAdded() && view != null && !isDestroy) {
                    WriteLogs.E(TAG, "quickBloxLogin Success...");

                    Preference.getInstance().saveQbUser(qbUser);
                    Preference.getInstance().setLoggedIn(true);
                    try {
                        // If enabling carbons fails, the error is printed or ignored and the setup
                        // continues.
                        QBChatService.getInstance().enableCarbons();
                    } catch (XMPPException | SmackException e) {
                        e.printStackTrace();
                    } catch (Exception exp) {

                    }
                    initQBComponents(view);
                }
            }

            @Override
            public void onError(QBResponseException errors) {
                String errorMessage = "";
                // A 404 or any other status shows the generic error. Status 0, where no HTTP
                // status was set, shows the exception's own message.
                if (errors.getHttpStatusCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                    errorMessage = getString(R.string.alert_message_error);
                } else if (errors.getHttpStatusCode() == 0) {
                    errorMessage = errors.getMessage();
                } else {
                    errorMessage = getString(R.string.alert_message_error);
                }

                if (getView() != null) {
                    Utils.displaySnackBar(getActivity(), getView(), true, errorMessage);
                }

                if (isAdded() && view != null && !isDestroy) {
                    initQBComponents(view);
                }

                WriteLogs.E("quickBloxLogin Error", "Error message " + errorMessage);
            }
        });
    }


    /**
     * Builds one message holding either an attachment or a text body, sends it over the dialog,
     * adds it to the list on screen and, in VIM chats, sends a push. qbChatDialog must be set and
     * matchUserQuickBloxId must be numeric.
     */
    private void sendChatMessage(String messageText, QBAttachment attachment) {
        try {
            tvNoDataFound.setVisibility(View.GONE);
            slvMessage.setVisibility(View.VISIBLE);

            QBChatMessage chatMessage = new QBChatMessage();
            // With an attachment the body stays unset. With text, the input box is cleared right
            // away.
            if (attachment != null) {
                chatMessage.addAttachment(attachment);
            } else {
                chatMessage.setBody(messageText);
                etMessage.setText("");
            }

            chatMessage.setSenderId(Preference.getInstance().getQBUserId());
            chatMessage.setRecipientId(Integer.valueOf(matchUserQuickBloxId));
            chatMessage.setSaveToHistory(true);
            // Marking the message markable makes the other side send delivered and read receipts,
            // which reach qbMessageStatusListener.
            chatMessage.setMarkable(true); // for read and delivered

            chatMessage.setProperty("send_to_chat", "1");
            chatMessage.setProperty("save_to_history", "1");

            // The send time is stored in whole seconds; for example, 12345 ms gives 12 after
            // integer division.
            chatMessage.setDateSent(Calendar.getInstance().getTimeInMillis() / 1000);
            qbChatDialog.sendMessage(chatMessage);

            etMessage.setText("");

            // The message is added to the list right after sending, without waiting for the sent
            // callback. In a VIM chat the push carries a fixed text for images and videos and the
            // typed text for text messages. Live chats and other attachment types send no push.
            showMessage(chatMessage);

            /*Send QB Push Notification*/
            if (attachment != null) {
                if (attachment.getType().equalsIgnoreCase("image")) {
                    if (isVIMChat) {
                        sendPushNotification(getResources().getString(R.string.private_chat_received_an_image), qbChatDialog.getOccupants(), quickBloxChatDialogId);
                    }
                } else if (attachment.getType().equalsIgnoreCase("video")) {
                    if (isVIMChat) {
                        sendPushNotification(getResources().getString(R.string.private_chat_received_a_video), qbChatDialog.getOccupants(), quickBloxChatDialogId);
                    }
                }
            } else {
                if (isVIMChat) {
                    sendPushNotification(messageText, qbChatDialog.getOccupants(), quickBloxChatDialogId);
                }
            }
        } catch (SmackException.NotConnectedException e) {
            // Reached when the chat is not connected. In that case showMessage and the push are
            // skipped.
            e.printStackTrace();
        }
    }

    /**
     * Sends a one-shot push event to the other occupants of the dialog with a JSON payload of
     * sender and dialog details. The result is only logged.
     */
    public void sendPushNotification(String message, List<Integer> recipientId, String dialogID) {
        WriteLogs.E(TAG, "PushMessage_ " + message);
        WriteLogs.E(TAG, "PushRecipientId_ " + recipientId);
        WriteLogs.E(TAG, "PushDialogId_ " + dialogID);
        String userName;
        if (!TextUtils.isEmpty(Preference.getInstance().getQbUser().getFullName())) {
            userName = Preference.getInstance().getQbUser().getFullName();
        } else {
            userName = Preference.getInstance().getQbUser().getLogin();
        }
        // The current user's id is removed from the list passed in, so the sender does not get its
        // own push.
        recipientId.remove(Preference.getInstance().getQbUser().getId());
        StringifyArrayList<Integer> userIds = new StringifyArrayList<>();


        userIds.addAll(recipientId);

        QBEvent qbEvent = new QBEvent();
        qbEvent.setUserIds(userIds);
        qbEvent.setType(QBEventType.ONE_SHOT);
        qbEvent.setEnvironment(QBEnvironment.DEVELOPMENT);
        qbEvent.setNotificationType(QBNotificationType.PUSH);

        JSONObject pushMessage = new JSONObject();

        try {
            //set parameters
            pushMessage.put("username", "" + Preference.getInstance().getUserName());
            // Each value is joined to an empty string, so a null value becomes the text "null"
            // instead of being left out.
            pushMessage.put("profile_pic", "" + userProfilePicPath);
            pushMessage.put("message", "" + message);
            pushMessage.put("user_id", "" + Preference.getInstance().getUserId());
            pushMessage.put("thread_id", "1");
            //push notification types
            pushMessage.put("notification_type", "chat");

            //push dialogs id
            pushMessage.put("dialog_id", "" + dialogID);
            pushMessage.put("quick_blox_id", "" + Preference.getInstance().getQBUserId());
            pushMessage.put("fromScreen", "" + fromScreen);

        } catch (Exception e) {
            e.printStackTrace();
        }

        qbEvent.setMessage(pushMessage.toString());

        QBPushNotifications.createEvent(qbEvent).performAsync(new QBEntityCallback<QBEvent>() {
            @Override
            public void onSuccess(QBEvent qbEvent, Bundle bundle) {
                WriteLogs.E(PrivateLiveChatFragment.class.getSimpleName(), "send notification successfully");
            }

            @Override
            public void onError(QBResponseException errors) {
                WriteLogs.E(PrivateLiveChatFragment.class.getSimpleName(), "send notification failed");
            }
        });
    }

    /**
     * Adds a message to the adapter and scrolls to it. Nothing is shown before loadChatHistory has
     * built the adapter, or after the view is gone.
     */
    public void showMessage(QBChatMessage message) {
        if (isAdded() && !isDestroy) {
            if (privateChatAdapter != null && message != null) {
                privateChatAdapter.add(message);
                privateChatAdapter.notifyDataSetChanged();
                scrollMessageListDown();
            }
        }
    }

    /**
     * Shows AddAsVIMDialog through the platform fragment manager, with this fragment as its
     * listener. Its buttons come back as onConfirmClick and onRejectClick.
     */
    private void showAddUserAsVIMDialog(String userName) {
        FragmentManager fragmentManager = getActivity().getFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putString("UserName", userName);
        addAsVIMDialog = new AddAsVIMDialog();
        addAsVIMDialog.setArguments(bundle);
        addAsVIMDialog.setAddAsVIMDialogListener(this);
        addAsVIMDialog.show(fragmentManager, MissingSignUpInfoDialog.class.getSimpleName());
    }

    /**
     * Closes the add-VIM dialog only when it exists and is visible.
     */
    private void dismissAddUserAsVIMDialog() {
        if (addAsVIMDialog != null) {
            if (addAsVIMDialog.isVisible()) {
                addAsVIMDialog.dismiss();
            }
        }
    }

    /**
     * Splits alChatMessages by sender into the sent and received lists. The sent-limit flag is set
     * once the sent count reaches dailyMatchMsgExchangeLimit. A null alChatMessages counts as empty.
     */
    private void analyzeMessageCount() {
        alTotalSentMessages.clear();
        alTotalReceivedMessages.clear();

        for (int i = 0; alChatMessages != null && i < alChatMessages.size(); i++) {
            if (alChatMessages.get(i).getSenderId() == Preference.getInstance().getQBUserId()) {
                alTotalSentMessages.add(alChatMessages.get(i).getSenderId());
            } else {
                alTotalReceivedMessages.add(alChatMessages.get(i).getSenderId());
            }
        }

        int countReceivedMessages = alTotalReceivedMessages.size();
        int countSentMessages = alTotalReceivedMessages.size();
        int countAlTotalSentMessages = alTotalSentMessages.size();


        if (alTotalSentMessages.size() >= dailyMatchMsgExchangeLimit) {
            isSentMessageLimitReached = true;
        }


        // The timer starts at most once per instance, when both sides have at least one message.
        // History with 3 sent and 0 received starts nothing, and the first received message then
        // starts it.
        if (alTotalSentMessages.size() > 0 && alTotalReceivedMessages.size() > 0 && !isTimerOn) {
            isTimerOn = true;
            startTimer();
        }
    }

    /**
     * Selects the last row. With an empty list this passes -1.
     */
    private void scrollMessageListDown() {
        slvMessage.setSelection(slvMessage.getCount() - 1);
    }

    /**
     * Checks for null so that it can run before initializeComponent has bound the progress bar.
     */
    protected void setProgressBarVisible(boolean visible) {
        if (progressBarChat != null) {
            progressBarChat.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /*Load Dialog Users*/
    private void loadDialogUsers() {
        // The chain is message count, then dialog users, then chat history. A failure to get the
        // users retries the chain once while the fragment stays added. A failure to get the count
        // stops and shows a network error.
        try {

            setProgressBarVisible(true);
            slvMessage.setVisibility(View.GONE);

            // The message count is stored in totalMessageCount before the users are requested.
            QBRestChatService.getDialogMessagesCount(qbChatDialog.getDialogId()).performAsync(new QBEntityCallback<Integer>() {
                @Override
                public void onSuccess(Integer messageCount, Bundle bundle) {
                    // This step checks only isDestroy, while the steps after it also require
                    // isAdded.
                    if (!isDestroy) {
                        totalMessageCount = messageCount;
                        ChatHelper.getInstance().getUsersFromDialog(qbChatDialog, new QBEntityCallback<ArrayList<QBUser>>() {
                            @Override
                            public void onSuccess(ArrayList<QBUser> usersList, Bundle bundle) {
                                if (!isDestroy && isAdded()) {
                                    WriteLogs.E(TAG, "loadDialogUsers_Success");
                                    // Starts the history request. The opponent is then added to
                                    // the roster without waiting for the history.
                                    loadChatHistory();

                                    /*Add opponent to roster*/
                                    ChatHelper.getInstance().addtoRoaster(QbDialogUtils.getOpponentIdForPrivateDialog(qbChatDialog));
                                }
                            }

                            @Override
                            public void onError(QBResponseException e) {
                                if (!isDestroy && isAdded()) {
                                    WriteLogs.E(TAG, "loadDialogUsers_Failed 01" + e.getMessage());
                                    setProgressBarVisible(false);
                                    slvMessage.setVisibility(View.VISIBLE);
                                    Utils.displaySnackBar(getActivity(), getView(), true, getString(R.string.alert_message_error));
                                    // The retry runs the whole chain again, starting from the
                                    // message count.
                                    if (!isDialogUsersRetried) {
                                        isDialogUsersRetried = true;
                                        loadDialogUsers();
                                    }
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError(QBResponseException e) {
                    if (!isDestroy && isAdded()) {
                        WriteLogs.E(TAG, "loadDialogUsers_Failed 02" + e.getMessage());
                        Utils.displaySnackBar(getActivity(), rlParentContainer, true, "Network Error, Please try after some time.");
                        setProgressBarVisible(false);
                        slvMessage.setVisibility(View.VISIBLE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Load Chat History*/
    private void loadChatHistory() {
        // Requests the page at skipPagination. The increment below runs at once, before this
        // callback, so the error path undoes it. For example, a first call asks for offset 0 and
        // leaves the field at 100; if the request fails, the field goes back to 0.
        ChatHelper.getInstance().loadChatHistory(qbChatDialog, skipPagination, new QBEntityCallback<ArrayList<QBChatMessage>>() {
            @Override
            public void onSuccess(final ArrayList<QBChatMessage> messages, Bundle args) {
                WriteLogs.E(TAG, "loadChatHistory_Success...");

                if (!isDestroy && isAdded()) {
                    // The returned list becomes alChatMessages and is reversed in place, so the
                    // list on screen is in the opposite order to the one received.
                    alChatMessages = messages;
                    WriteLogs.E(TAG, "Chat History SIZE..." + alChatMessages.size());

                    if (alChatMessages.size() > 0) {
                        tvNoDataFound.setVisibility(View.GONE);
                        slvMessage.setVisibility(View.VISIBLE);
                    } else {
                        slvMessage.setVisibility(View.GONE);
                        tvNoDataFound.setVisibility(View.VISIBLE);
                    }
                    Collections.reverse(alChatMessages);

                    scrollMessageListDown();

                    /*check whether the message limits have been reached*/
                    if (!isVIMChat) {
                        // Live chats recount from the loaded history, which can set the limit flag
                        // and start the timer.
                        analyzeMessageCount();
                    }

                    setProgressBarVisible(false);
                    // The first load creates the adapter around this list. Later loads call
                    // addList and jump near the end of the list.
                    if (privateChatAdapter == null) {
                        privateChatAdapter = new PrivateChatAdapter(getActivity(), qbChatDialog, alChatMessages, PrivateLiveChatFragment.this);
                        privateChatAdapter.setItemClickInterface(PrivateLiveChatFragment.this);
                        scrollMessageListDown();
                        slvMessage.setAdapter(privateChatAdapter);
                        slvMessage.setDivider(null);
                    } else {
                        privateChatAdapter.addList(alChatMessages);
                        slvMessage.setSelection(messages.size());
                        slvMessage.smoothScrollToPosition(alChatMessages.size());
                    }

                    // Switches from the search layout to the chat layout and fills the header from
                    // randomUser.
                    showChatUI();
                }
            }

            @Override
            public void onError(QBResponseException e) {
                if (!isDestroy && isAdded()) {
                    WriteLogs.E(TAG, "loadChatHistory_Failed..." + e.getMessage());
                    setProgressBarVisible(false);
                    slvMessage.setVisibility(View.VISIBLE);
                    skipPagination = skipPagination - 100;
                    Utils.displaySnackBar(getActivity(), rlParentContainer, true, "Network Error, Please try after some time.");
                }
            }
        });
        skipPagination += 100;
    }

    /**
     * Shared task pattern. A PENDING task runs with the values it was built with, a missing or
     * FINISHED task is replaced by one built from these arguments, and a RUNNING task makes this
     * call do nothing. execute() puts the task on the serial executor.
     */
    private void callReportMessageTask(int reportType, String ownerId, String message, String messageType, String videoThumbnail) {
        if (asyncTaskReportMessage != null && asyncTaskReportMessage.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskReportMessage.execute();
        } else if (asyncTaskReportMessage == null || asyncTaskReportMessage.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskReportMessage = new AsyncTaskReportMessage(reportType, ownerId, message, messageType, videoThumbnail);
            asyncTaskReportMessage.execute();
        }
    }

    /**
     * Same pattern. The task reads matchUserId, notificationId and isAcceptedAsVIM when it runs,
     * so they must be set before this call.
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
     * Same pattern, but the task runs on the thread pool, so it does not wait behind tasks queued
     * on the serial executor.
     */
    private void callStateChatInitiationTask() {
        if (asyncTaskStateChatInitiation != null && asyncTaskStateChatInitiation.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskStateChatInitiation.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (asyncTaskStateChatInitiation == null || asyncTaskStateChatInitiation.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskStateChatInitiation = new AsyncTaskStateChatInitiation();
            asyncTaskStateChatInitiation.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void callChatDialogExistsTask() {
        if (asyncTaskCheckIdChatDialogIdExists != null && asyncTaskCheckIdChatDialogIdExists.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskCheckIdChatDialogIdExists.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (asyncTaskCheckIdChatDialogIdExists == null || asyncTaskCheckIdChatDialogIdExists.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskCheckIdChatDialogIdExists = new AsyncTaskCheckIdChatDialogIdExists();
            asyncTaskCheckIdChatDialogIdExists.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    /**
     * Marks the match as found before the request, so later search results and notifications do
     * not start a second dialog, then creates a private dialog with the match. On success it
     * stores the dialog and its id and, if online, continues into quickBloxLogin. On failure it
     * hides the progress bar and shows an error.
     */
    private void createPrivateChatDialog() {
        isMatchFound = true;
        qbChatDialog = DialogUtils.buildPrivateDialog(Integer.parseInt(matchUserQuickBloxId));
        WriteLogs.E(TAG, "qbChatDialog___in createPrivateChatDialog" + qbChatDialog);
        QBRestChatService.createChatDialog(qbChatDialog).performAsync(new QBEntityCallback<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog qbDialog, Bundle args) {
                qbChatDialog = qbDialog;
                // From here on, onStop and the server requests use this dialog id.
                quickBloxChatDialogId = qbDialog.getDialogId();
                WriteLogs.E(TAG, "Create New ChatDialog _ " + quickBloxChatDialogId);

                /*QuickBlox Initialization : Will use CreateNewDialogId*/
                if (NetworkUtils.isOnline(getActivity(), true, true, true)) {
                    quickBloxLogin(viewParentContainer);
                }

                /*Add recipient to roster*/
                ChatHelper.getInstance().addtoRoaster(qbDialog.getRecipientId());
            }

            @Override
            public void onError(QBResponseException responseException) {
                WriteLogs.E(TAG, "Error in creating New ChatDialog...");
                setProgressBarVisible(false);
                Utils.displaySnackBar(getActivity(), rlParentContainer, true, getResources().getString(R.string.alert_message_error));
            }
        });
    }

    /**
     * Called after a fresh chat sign-in from initQBComponents. It builds the dialog from the
     * stored current user and a user object that holds only the match's id, then continues the
     * same way as createPrivateChatDialog.
     */
    private void createChatDialog() {
        ArrayList<QBUser> users = new ArrayList<>();
        users.add(Preference.getInstance().getQbUser());
        QBUser qbUserNew = new QBUser();
        qbUserNew.setId(Integer.parseInt(matchUserQuickBloxId));
        users.add(qbUserNew);

        ChatHelper.getInstance().createDialogWithSelectedUsers(users, new QBEntityCallback<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog qbDialog, Bundle args) {
                qbChatDialog = qbDialog;
                quickBloxChatDialogId = qbDialog.getDialogId();
                WriteLogs.E(TAG, "Create New ChatDialog _ " + quickBloxChatDialogId);

                /*QuickBlox Initialization : Will use CreateNewDialogId*/
                if (NetworkUtils.isOnline(getActivity(), true, true, true)) {
                    quickBloxLogin(viewParentContainer);
                }

                /*Add recipient to roster*/
                ChatHelper.getInstance().addtoRoaster(qbDialog.getRecipientId());
            }

            @Override
            public void onError(QBResponseException responseException) {
                WriteLogs.E(TAG, "Error in creating New ChatDialog...");
                setProgressBarVisible(false);
                Utils.displaySnackBar(getActivity(), rlParentContainer, true, getResources().getString(R.string.alert_message_error));
            }
        });
    }

    public void openVIMRequestDialog() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.bottom_sheet_vim_request_received, null);
        btmSheetDlgVIMReqReceived = new BottomSheetDialog(getActivity());
        btmSheetDlgVIMReqReceived.setContentView(view);
        btmSheetDlgVIMReqReceived.show();

        TextView tvOkay = view.findViewById(R.id.btm_sheet_vim_req_received_tvOkay);
        tvOkay.setOnClickListener(this);
    }

    /**
     * Builds a new sheet on each call with two report choices and a cancel option. onClick handles
     * the taps and dismisses the sheet through this field.
     */
    public void openBtmSheetOverFlowMenuClick() {
        btmSheetOverFlowMenuClick = new BottomSheetDialog(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.bottom_sheet_home_common, null);
        btmSheetOverFlowMenuClick.setContentView(view);
        btmSheetOverFlowMenuClick.show();

        TextView tv1 = view.findViewById(R.id.btm_sheet_common_tv1);
        TextView tv2 = view.findViewById(R.id.btm_sheet_common_tv2);
        TextView tvCancel = view.findViewById(R.id.btm_sheet_common_tvCancel);

        tv1.setText(getResources().getString(R.string.btm_sheet_inappropriate_content));
        tv2.setText(getResources().getString(R.string.btm_sheet_spam));

        tv1.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_post_det_inappropriate_content), null, null, null);
        tv2.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_report_spam), null, null, null);

        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    /**
     * On OK the dialog closes, a refresh of the VIM users list is broadcast, and the fragment
     * leaves this screen. The context must be an Activity, and nothing is shown while that
     * activity is finishing.
     */
    public void showReportSubmittedDialog(Context mContext, String alertMessage) {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext, R.style.StyleAlertDialog).create();
        alertDialog.setMessage(alertMessage);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, mContext.getResources().getString(R.string.ok)
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        broadcastRefreshHomeFeed();
                        getFragmentManager().popBackStack();
                    }
                });

        if (!((Activity) mContext).isFinishing())
            alertDialog.show();
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered with it for this action get
     * it.
     */
    private void broadcastRefreshHomeFeed() {
        Intent intent = new Intent();
        intent.setAction("BroadcastRefreshVIMUsersList");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * The adapter calls this for a message picked for reporting. The details are stored, and the
     * choice made on the sheet picks the report type.
     */
    @Override
    public void onReportAbuseClick(String messageToReportAbuse, String messageTypeToReportAbuse, String messageThumbnailAbuse) {
        this.messageToReportAbuse = messageToReportAbuse;
        this.messageTypeToReportAbuse = messageTypeToReportAbuse;
        this.messageThumbnailAbuse = messageThumbnailAbuse;
        openBtmSheetOverFlowMenuClick();
    }

    /**
     * Rejecting only closes the dialog; no request goes to the server.
     */
    @Override
    public void onRejectClick() {
        dismissAddUserAsVIMDialog();
    }

    /**
     * The flag is set before the task starts because the task reads it when it runs.
     */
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

    /**
     * Taps within 1000 ms of the last accepted tap are dropped. With taps at 5000, 5600 and 6100
     * ms, the second is dropped and the third is accepted, because only accepted taps update
     * mLastClickTime.
     */
    @Override
    public void onClick(View v) {
        /*prevent double click*/
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }

        mLastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            // Both report choices send the stored message with matchUserId as the owner, and only
            // when the network is up.
            case R.id.btm_sheet_common_tv1:
                btmSheetOverFlowMenuClick.dismiss();
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    callReportMessageTask(REPORT_TYPE_INAPPROPRIATE_CONTENT, matchUserId, messageToReportAbuse, messageTypeToReportAbuse, messageThumbnailAbuse);
                } else {
                    Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
                }
                break;

            case R.id.btm_sheet_common_tv2:
                btmSheetOverFlowMenuClick.dismiss();
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    callReportMessageTask(REPORT_TYPE_SPAM, matchUserId, messageToReportAbuse, messageTypeToReportAbuse, messageThumbnailAbuse);
                } else {
                    Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
                }
                break;

            case R.id.btm_sheet_common_tvCancel:
                btmSheetOverFlowMenuClick.dismiss();
                break;

            case R.id.btm_sheet_vim_req_received_tvOkay:
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
                getFragmentManager().popBackStack();
                break;

            case R.id.frag_private_chat_ibAttachment:
                // The picker opens only when online, and its result arrives in imageSelector.
                if (NetworkUtils.isOnline(getActivity(), true, true, true)) {
                    showCameraDialog();
                }
                break;
            case R.id.frag_private_chat_ibSendMessage:
                String message = etMessage.getText().toString();
                // Empty input is ignored. After a disconnect broadcast, sending shows the
                // disconnected dialog instead.
                if (!TextUtils.isEmpty(message)) {
                    if (isChatDisconnected) {
                        showChatDisconnectedDialog();
                    } else {
                        sendChatMessage(message, null);
                    }
                }
                break;

            case R.id.fragment_live_chat_tvSearch:
                // Resetting the count to 1 allows two requests before giving up. The search
                // started from onStart begins at 0 and gets three.
                apiCallCount = 1;
                callGetRandomMatchSearchTask(userProfileModel);
                break;

            // Both dots icons open the activity's options menu, which onCreateOptionsMenu fills
            // from myMenu.
            case R.id.tl_bar_private_Live_chat_ivMenuDots:
            case R.id.tl_bar_private_live_chat_search_ivMore:
                getActivity().openOptionsMenu();
                break;
            case R.id.tl_bar_private_chat_ivMenuDots:
                Toast.makeText(getActivity(), "Long press a message you want to report as editspam or inappropriate", Toast.LENGTH_LONG).show();
                break;
            case R.id.tl_bar_private_live_chat_ivAddVim:
                // Needs randomUser, which is set when a match is found.
                showAddUserAsVIMDialog(randomUser.getUsername());
                break;
            case R.id.tl_bar_private_live_chat_ivBack:
            case R.id.tl_bar_private_live_chat_search_ivBack:
                // The keyboard is hidden before leaving so that it does not stay open over the
                // previous screen.
                Utils.hideSoftKeyBoard(getActivity(), etMessage);
                getFragmentManager().popBackStack();
                break;
            case R.id.tl_bar_private_live_chat_ivNextMatch:
                // Asks the user first; the dialog's OK button leaves this screen.
                showLeaveChatDialog();
                break;
        }
    }

    /**
     * Opened with the child fragment manager. The picked file comes back through imageSelector.
     */
    private void showCameraDialog() {
        ImagePickerDialog imagePickerDialog = new ImagePickerDialog();
        Bundle bundle = new Bundle();
        bundle.putString("FromScreen", PrivateLiveChatFragment.class.getSimpleName());
        imagePickerDialog.setArguments(bundle);
        imagePickerDialog.setImageSelector(imageSelector);
        imagePickerDialog.show(getChildFragmentManager(), ImagePickerDialog.class.getSimpleName());
    }

    /**
     * Uploads the file and sends it as an attachment, with the type taken from the MIME type:
     * "video/mp4" gives "video", and a null or unknown type gives "file". Videos go through
     * retrieveVideoFrameFromVideo for a thumbnail first; other files are sent as soon as the
     * upload finishes.
     */
    private void sendAttachment(File file) {
        String fileMimetype = Utils.getMimeType(file.getPath());
        String attachmentType;
        if (fileMimetype != null && fileMimetype.startsWith("image")) {
            attachmentType = "image";
        } else if (fileMimetype != null && fileMimetype.startsWith("video")) {
            attachmentType = "video";
        } else {
            attachmentType = "file";
        }

        // The progress dialog follows the upload percentage. For videos it stays open until the
        // thumbnail step ends.
        final ProgressDialog progressDialogNew = showProgressDialog();

        QBContent.uploadFileTask(file, true, "tag_1", new QBProgressCallback() {
            @Override
            public void onProgressUpdate(int progress) {
                progressDialogNew.setProgress(progress);
            }
        }).performAsync(new QBEntityCallback<QBFile>() {
            @Override
            public void onSuccess(QBFile qbFile, Bundle params) {
                if (!isDestroy && isAdded()) {
                    QBAttachment attachment = new QBAttachment(attachmentType);
                    // The attachment carries the file's uid and its private URL, and onOpen later
                    // opens that URL.
                    attachment.setId(qbFile.getUid());
                    attachment.setUrl(qbFile.getPrivateUrl());


                    if (attachmentType.equals("video")) {
                        progressDialogNew.setMessage(getString(R.string.label_sending_file));
                        // The dialog text changes to the sending label while the thumbnail is made
                        // and uploaded.
                        retrieveVideoFrameFromVideo(getActivity(), file.getAbsolutePath(), attachment, progressDialogNew);
                    } else {
                        progressDialogNew.dismiss();
                        sendChatMessage(null, attachment);
                    }
                }
            }

            @Override
            public void onError(QBResponseException responseException) {
                if (!isDestroy && isAdded()) {
                    progressDialogNew.dismiss();
                    responseException.printStackTrace();
                    Utils.displaySnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                }
            }
        });
    }

    /**
     * Makes a thumbnail from the video, saves it through Utils and uploads it. The thumbnail's
     * private URL goes into the attachment's data before the message is sent. The thumbnail is
     * made on the calling thread.
     */
    private void retrieveVideoFrameFromVideo(Context context, String videoPath, final QBAttachment attachment, final ProgressDialog progressDialogNew) {

        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 1);

        String path = Utils.saveBitMapOnSdCard(context, bitmap);

        QBContent.uploadFileTask(new File(path), true, "tag_2", new QBProgressCallback() {
            @Override
            public void onProgressUpdate(int seconds) {

            }
        }).performAsync(new QBEntityCallback<QBFile>() {
            @Override
            public void onSuccess(QBFile qbFile, Bundle params) {
                progressDialogNew.dismiss();
                attachment.setData(qbFile.getPrivateUrl());
                sendChatMessage(null, attachment);
            }

            @Override
            public void onError(QBResponseException responseException) {
                if (!isDestroy && isAdded()) {
                    progressDialogNew.dismiss();
                    responseException.printStackTrace();
                    Utils.displaySnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                }
            }
        });
    }

    /**
     * A horizontal progress dialog from 0 to 100 that cannot be cancelled, so it stays open until
     * an upload callback dismisses it.
     */
    private ProgressDialog showProgressDialog() {
        ProgressDialog progressDialogNew = new ProgressDialog(getActivity());
        progressDialogNew.setMax(100);
        progressDialogNew.setMessage(getString(R.string.uploading));
        progressDialogNew.setTitle(getString(R.string.app_name));
        progressDialogNew.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialogNew.setCanceledOnTouchOutside(false);
        progressDialogNew.setCancelable(false);
        progressDialogNew.show();
        return progressDialogNew;
    }

    /**
     * Opens a tapped attachment. An image with a URL opens in ImageViewerFragment when online, a
     * video with a URL goes to an external player, and other types do nothing. The keyboard is
     * hidden even for a tap that the debounce drops.
     */
    @Override
    public void onOpen(final QBAttachment attachment) {

        Utils.hideSoftKeyBoard(getActivity(), getView());
        /*prevent double click*/
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        try {
            if (attachment.getUrl() != null && attachment.getType().equalsIgnoreCase("image") && !TextUtils.isEmpty(attachment.getUrl())) {
                if (NetworkUtils.isOnline(getActivity(), true, true, false)) {

                    Bundle bundle = new Bundle();
                    ArrayList<String> allImagesList = new ArrayList<>(10);
                    // ImageViewerFragment takes a list of URLs; here the list holds only this one.
                    allImagesList.add(attachment.getUrl());

                    bundle.putStringArrayList("BUNDLE_IMAGE_LIST", allImagesList);

                    ImageViewerFragment imageViewerFragment = new ImageViewerFragment();
                    imageViewerFragment.setArguments(bundle);
                    addFragment(R.id.activity_home_rlContainer, PrivateLiveChatFragment.this, imageViewerFragment, false, false);
                }
            } else if (attachment.getUrl() != null && attachment.getType().equalsIgnoreCase("video") && !TextUtils.isEmpty(attachment.getUrl())) {
                Utils.openVideoPlayerApp(Objects.requireNonNull(getActivity()), attachment.getUrl());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(myMenu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Every item returns true, handled or not, so the menu event is always treated as consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_private_chat_leave_chat:
            case R.id.menu_private_chat_search_leave_chat:
                // The user is marked offline before leaving.
                callSetUserOnlineOfflineStatus(false);
                if (getActivity() != null)
                    getActivity().onBackPressed();
                break;

            case R.id.menu_private_chat_report:
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    // The menu report sends "text" as the type together with whatever message
                    // onReportAbuseClick last stored, which is empty if no message was picked.
                    callReportMessageTask(REPORT_TYPE_INAPPROPRIATE_CONTENT, matchUserId, messageToReportAbuse, "text", messageThumbnailAbuse);
                } else {
                    Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
                }
                break;

            case R.id.menu_private_chat_search_5_matches:
                openSubscriptionPlanFragment();
                break;

            case R.id.menu_private_live_chat_filter_match:
            case R.id.menu_private_live_chat_search_filter_match:
                if (getActivity() != null)
                    getActivity().onBackPressed();
                break;
            case R.id.menu_private_live_chat_search_again:
                // Same reset as the search button, so a search from the menu also gets two
                // requests.
                apiCallCount = 1;
                callGetRandomMatchSearchTask(userProfileModel);
                break;
        }
        return true;
    }

    /**
     * Replaces the main container with SubscriptionFragment, flagged to show the plan for extra
     * matches.
     */
    private void openSubscriptionPlanFragment() {
        SubscriptionFragment subscriptionFragment = new SubscriptionFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("BUNDLE_IS_SHOW_5_MORE_SUB_PLAN", true);
        subscriptionFragment.setArguments(bundle);
        replaceFragment(R.id.activity_home_rlContainer, getActivity().getSupportFragmentManager(), subscriptionFragment, false, false);
    }

    /**
     * Deletes the dialog before going back.
     */
    private void openFilterFragment() {
        deleteChatDialog(); // delete the chat dialog if created
        if (getActivity() != null)
            getActivity().onBackPressed();
    }

    private CountDownTimer cTimer;
    /**
     * Filled with the server's message count in loadDialogUsers.
     */
    private int totalMessageCount = 0;

    /**
     * Receives messages in this dialog. In live chats it counts them toward the limits and updates
     * the menu dots. It then marks markable messages as read, adds the message to the list and
     * recounts from alChatMessages.
     */
    public class ChatMessageListener extends QbChatDialogMessageListenerImp {
        @Override
        public void processMessage(String s, QBChatMessage qbChatMessage, Integer integer) {

            if (!isDestroy && isAdded()) {
                WriteLogs.E(TAG, "--- Received_Message___" + qbChatMessage.getBody());
                tvNoDataFound.setVisibility(View.GONE);
                slvMessage.setVisibility(View.VISIBLE);
                if (!isVIMChat) {
                    int CurrentLoginUserId = Preference.getInstance().getQBUserId();
                    // Only messages from the other user are counted, and none are counted once the
                    // received limit is set.
                    if (qbChatMessage.getSenderId() != CurrentLoginUserId) {
                        if (!isReceivedMessageLimitReached) {
                            alTotalReceivedMessages.add(1);
                        }
                    }

                    if (showMenuOption) {
                        ivTlChatMenuDots.setVisibility(View.VISIBLE);
                    } else {
                        ivTlChatMenuDots.setVisibility(View.GONE);
                    }

                    // The fifth received message sets the flag that processMessageSent needs
                    // before it shows the menu dots.
                    if (alTotalReceivedMessages.size() == 5) {
                        isIncomingOptionLimitReached = true;
                    }
                    if (alTotalReceivedMessages.size() == dailyMatchMsgExchangeLimit) {
                        isReceivedMessageLimitReached = true;
                    }
                }
                // Reading a markable message sends a read receipt back to the sender. A failure is
                // only logged.
                if (qbChatMessage.isMarkable()) {
                    try {
                        qbChatDialog.readMessage(qbChatMessage);
                    } catch (XMPPException | SmackException.NotConnectedException e) {
                        e.printStackTrace();
                    }
                }
                showMessage(qbChatMessage);
                analyzeMessageCount();
            }
        }

        /**
         * Passes the error to the base class and logs it.
         */
        @Override
        public void processError(String dialogID, QBChatException exc, QBChatMessage message, Integer senderID) {
            super.processError(dialogID, exc, message, senderID);
            WriteLogs.E(TAG, "Error Sent Message___" + exc.getMessage());
        }
    }

    /**
     * Replaces the VIM layout with a two-minute countdown and cancels any running timer first, so
     * at most one timer runs. When the countdown ends, showUIToAddVIM runs.
     */
    private void startTimer() {
        llVimLayout.setVisibility(View.GONE);
        tvUserTimer.setVisibility(View.VISIBLE);
        if (cTimer != null)
            cTimer.cancel();
        cTimer = new CountDownTimer(120000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Shows minutes within the hour and seconds within the minute. For example, 95000
                // ms left gives 1 minute and 95 - 60 = 35 seconds, so the text is "01 : 35 min".
                String hms = String.format("%02d : %02d min", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                tvUserTimer.setText(hms);
            }

            public void onFinish() {
                showUIToAddVIM();
            }
        }.start();
    }

    private void ShowDialogForNoChatInitiated() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.StyleAlertDialog);
        builder.setTitle(getActivity().getResources().getString(R.string.app_name));
        builder.setIcon(R.mipmap.ic_launcher_round);
        builder.setCancelable(false);
        builder.setMessage("Its seems that user is not interested for chatting, finding a new match for you.");
        builder.setPositiveButton("Next match", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showChatSearchUI();
                callGetRandomMatchSearchTask(userProfileModel);
            }
        });
        builder.setNegativeButton("Change filter", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                getActivity().onBackPressed();
            }
        });
        builder.show();
    }

    /**
     * Shows the info dialog and replaces the timer with the VIM layout.
     */
    private void showUIToAddVIM() {
        showInfoDialog();
        tvUserTimer.setVisibility(View.GONE);
        llVimLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Sends a report about a chat message and shows the server's reply. Its spinner is stored in
     * the shared progressDialog field.
     */
    private class AsyncTaskReportMessage extends AsyncTask<Void, Void, Void>
    {
        private int reportType;
        private String userId;
        private String message;
        private String messageType;
        private String videoThumbnail;
        private ReportAbuseChatUserService reportAbuseChatUserService;

        public AsyncTaskReportMessage(int reportType, String userId, String message, String messageType, String videoThumbnail)
        {
            this.reportType = reportType;
            this.userId = userId;
            this.message = message;
            this.messageType = messageType;
            this.videoThumbnail = videoThumbnail;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.show();
            // After show(), the window background is made transparent and the content is replaced
            // with a circular spinner layout.
            progressDialog.getWindow().setBackgroundDrawableResource(R.color.colorTransparent);
            progressDialog.setContentView(R.layout.circular_progress_bar);
            progressDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            try {
                reportAbuseChatUserService = new ReportAbuseChatUserService(getActivity());
                if (reportType == REPORT_TYPE_INAPPROPRIATE_CONTENT) {
                    // The two calls differ only in the reason text, and both send the dialog id
                    // and the message details. Exceptions are only printed.
                    reportAbuseChatUserService.executeService(userId, "message", "inappropriateContent", "", message, quickBloxChatDialogId, messageType, videoThumbnail, Preference.getInstance().getApiResponseToken());
                } else if (reportType == REPORT_TYPE_SPAM) {
                    reportAbuseChatUserService.executeService(userId, "message", "spam", "", message, quickBloxChatDialogId, messageType, videoThumbnail, Preference.getInstance().getApiResponseToken());
                }
            }
            catch (Exception e) { e.printStackTrace(); }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }

            // Status 1 shows the reply: in a VIM chat through showReportSubmittedDialog, which
            // leaves the screen on OK, and in a live chat as a plain alert. Status 0 shows the
            // message only when it is non-empty, and other statuses show nothing.
            if (!isCancelled())
            {
                String message = reportAbuseChatUserService.getResponseMessage();
                if (reportAbuseChatUserService.getResponseStatus() == 1)
                {
                    if (isVIMChat) {
                        showReportSubmittedDialog(getActivity(), message);
                    } else {
                        Utils.displayCommonAlertDialog(getActivity(), message);
                    }
                }
                else if (reportAbuseChatUserService.getResponseStatus() == 0)
                {
                    if (!TextUtils.isEmpty(message))
                        Utils.displayCommonAlertDialog(getActivity(), message);
                }
            }
        }
    }

    /**
     * Sends the answer to a VIM request, using isAcceptedAsVIM and notificationId, while a spinner
     * is shown.
     */
    private class AsyncTaskAcceptRejectVIMUser extends AsyncTask<Void, Void, Void>
    {
        private AcceptRejectVIMUserService acceptRejectVIMUserService;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.show();
            progressDialog.getWindow().setBackgroundDrawableResource(R.color.colorTransparent);
            progressDialog.setContentView(R.layout.circular_progress_bar);
            progressDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                acceptRejectVIMUserService = new AcceptRejectVIMUserService(getActivity());
                acceptRejectVIMUserService.executeService(matchUserId, quickBloxChatDialogId, notificationId, isAcceptedAsVIM, Preference.getInstance().getApiResponseToken());
            }
            catch (Exception e) { e.printStackTrace(); }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }

            if (!isCancelled())
            {
                String message = acceptRejectVIMUserService.getResponseMessage();
                // On status 1, a request that came from a notification ends with
                // openFilterFragment, which deletes the dialog and leaves. Otherwise, only an
                // accept shows the request-sent dialog.
                if (acceptRejectVIMUserService.getResponseStatus() == 1)
                {
                    if (isRequestFromNotification) {
                        openFilterFragment();
                    } else {
                        if (isAcceptedAsVIM) {
                            showAddVimRequestSendDialog();
                        }
                    }
                }
                else if (acceptRejectVIMUserService.getResponseStatus() == 0)
                {
                    if (!TextUtils.isEmpty(message))
                        Utils.displayCommonAlertDialog(getActivity(), message);
                }
            }
        }
    }

    /**
     * Tells the server that this live chat has started, without any UI. isChatInitiated follows
     * the reply: true for 1, false for 0 and unchanged otherwise, and it decides whether
     * processMessageSent asks again.
     */
    private class AsyncTaskStateChatInitiation extends AsyncTask<Void, Void, Void>
    {
        private StateChatInitiationService stateChatInitiationService;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                stateChatInitiationService = new StateChatInitiationService(getActivity());
                stateChatInitiationService.executeService(matchUserId, quickBloxChatDialogId, Preference.getInstance().getApiResponseToken());
            }
            catch (Exception e) { e.printStackTrace(); }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);

            if (!isCancelled())
            {
                String message = stateChatInitiationService.getResponseMessage();
                if (stateChatInitiationService.getResponseStatus() == 1)
                {
                    isChatInitiated = true;
                }
                else if (stateChatInitiationService.getResponseStatus() == 0)
                {
                    isChatInitiated = false;
                    TextUtils.isEmpty(message);
                }
            }
        }
    }

    private class AsyncTaskCheckIdChatDialogIdExists extends AsyncTask<Void, Void, Void>
    {
        private CheckChatDialogIdExistsService checkChatDialogIdExistsService;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                checkChatDialogIdExistsService = new CheckChatDialogIdExistsService(getActivity());
                checkChatDialogIdExistsService.executeService(matchUserId, Preference.getInstance().getApiResponseToken());
            }
            catch (Exception e) { e.printStackTrace(); }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);

            if (!isCancelled())
            {
                String message = checkChatDialogIdExistsService.getResponseMessage();
                if (checkChatDialogIdExistsService.getResponseStatus() == 0)
                {
                    if (!TextUtils.isEmpty(message))
                        Utils.displayCommonAlertDialog(getActivity(), message);
                }
            }
        }
    }

    /**
     * Tells the server whether the user is live in a chat with the match, and shows the spinner
     * while the request runs.
     */
    private class AsyncTaskUpdateIsLiveInChat extends AsyncTask<Void, Void, Void>
    {
        private UpdateIsLiveInChatService updateIsLiveInChatService;
        private Boolean isOnline;
        private String oppositeUserId;

        public AsyncTaskUpdateIsLiveInChat(Boolean isOnline, String oppositeUserId)
        {
            this.isOnline = isOnline;
            this.oppositeUserId = oppositeUserId;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            circularProgressView.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                updateIsLiveInChatService = new UpdateIsLiveInChatService(getActivity());
                updateIsLiveInChatService.executeService(isOnline, oppositeUserId, Preference.getInstance().getApiResponseToken());
            }
            catch (Exception e) { e.printStackTrace(); }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            circularProgressView.setVisibility(View.GONE);
            // The result is used only while the fragment is visible. A successful online update
            // then starts the random match search.
            if (!isCancelled() && isVisible())
            {
                String message = updateIsLiveInChatService.getResponseMessage();
                if (updateIsLiveInChatService.getResponseStatus() == 1)
                {
                    Log.d(TAG, "onPostExecute: online status Updated");
                    if (isOnline) {
                        callGetRandomMatchSearchTask(userProfileModel);
                    }
                }
                else if (updateIsLiveInChatService.getResponseStatus() == 0)
                {
                    if (!TextUtils.isEmpty(message))
                        Utils.displayCommonAlertDialog(getActivity(), message);
                }
            }
        }
    }

    /**
     * Marking the user live starts the chain that ends in a match search.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "onStart: ");
        callSetUserOnlineOfflineStatus(true);
    }

    /**
     * Ends the session: stops the timer, resets its text to the full two minutes, deletes the
     * dialog if one was created, and marks the user offline.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (cTimer != null) {
            cTimer.cancel();
        }
        tvUserTimer.setText("02 : 00 min");
        if (!quickBloxChatDialogId.isEmpty()) {
            deleteChatDialog();
        }
        callSetUserOnlineOfflineStatus(false);
    }

    @Override
    public void onDeleteMessage(Set<String> chatMessagesIds) {

    }

    private void callSetUserOnlineOfflineStatus(boolean isOnline) {
        // A task that was created but not yet executed (PENDING) is started as it is, with the
        // isOnline value it was built with. A finished or missing task is replaced by a new one
        // carrying the given isOnline. While a task is RUNNING, an online call is dropped, and an
        // offline call is queued behind it on the serial executor.
        if (asyncTaskSetUserOnlineOfflineStatus != null && asyncTaskSetUserOnlineOfflineStatus.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskSetUserOnlineOfflineStatus.execute();
        } else if (asyncTaskSetUserOnlineOfflineStatus == null || asyncTaskSetUserOnlineOfflineStatus.getStatus() == AsyncTask.Status.FINISHED || !isOnline) {
            asyncTaskSetUserOnlineOfflineStatus = new AsyncTaskUpdateIsLiveInChat(isOnline, matchUserId);
            asyncTaskSetUserOnlineOfflineStatus.execute();
        }
    }

    /**
     * Number of finished search replies. The search task adds one per reply and stops retrying
     * when it reaches 3.
     */
    private int apiCallCount = 0;
    /**
     * Set by the disconnect broadcast and read by the send button.
     */
    private boolean isChatDisconnected = false;
    /**
     * Set when the timer first starts, so that analyzeMessageCount starts it only once.
     */
    private boolean isTimerOn = false;
    /**
     * Set before a dialog is created, so that a second match does not create another one.
     */
    private boolean isMatchFound = false;
    /**
     * Set by a VIM request broadcast, and decides how a successful accept or reject ends.
     */
    private boolean isRequestFromNotification = false;
    private String notificationId = "";
    /**
     * Result of the last chat-initiation request.
     */
    private boolean isChatInitiated;
    /**
     * Keeps the disconnected dialog from showing while an accept or reject dialog is up.
     */
    private boolean isExit = false;

    /**
     * Runs one random match request with the user's filter. The reply either gives a match, which
     * leads to dialog creation, or no user, which triggers a retry after one second until the
     * count reaches 3.
     */
    private class AsyncTaskGetRandomMatchSearch extends AsyncTask<UserProfileModel, Void, Void>
    {
        private GetRandomMatchSearchService getRandomMatchSearchService;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // While the search runs, the search button is hidden and the waiting text and spinner
            // are shown.
            tvSearch.setVisibility(View.GONE);
            tvMsg.setText(R.string.wait_as_we_search_for_potential_n_matches_in_your_area);
            circularProgressView.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(UserProfileModel... params)
        {
            try {
                UserProfileModel userProfileModel = params[0];
                getRandomMatchSearchService = new GetRandomMatchSearchService(getActivity());
                getRandomMatchSearchService.executeService(userProfileModel, Preference.getInstance().getApiResponseToken());
            }
            catch (Exception e) { e.printStackTrace(); }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);

            // The count rises with each reply. Starting from 0, the first and second replies retry
            // and the third stops; starting from the reset value 1, the second reply stops.
            apiCallCount++;

            if (!isCancelled())
            {
                String message = getRandomMatchSearchService.getResponseMessage();
                // Statuses 1 and 2 both carry a match model, which may be empty.
                if (getRandomMatchSearchService.getResponseStatus() == 1 || getRandomMatchSearchService.getResponseStatus() == 2)
                {
                    randomUser = getRandomMatchSearchService.getRandomMatchesModel();
                    // An empty user id means no match yet. A user id without a QuickBlox id shows
                    // an alert instead.
                    if (!(randomUser.getUserId() == null || randomUser.getUserId().isEmpty()))
                    {
                        if (!(randomUser.getQuickBloxId() == null || randomUser.getQuickBloxId().isEmpty()))
                        {
                            matchUserQuickBloxId = randomUser.getQuickBloxId();
                            matchUserId = randomUser.getUserId();
                            tvMsg.setText(String.format("We found a match!\n Wait as we connect you to %s", randomUser.getUsername()));

                            // A dialog is created only for the first match.
                            if (!isMatchFound) {
                                createPrivateChatDialog();
                            }
                        }
                        else
                        {
                            Utils.displayCommonAlertDialog(getActivity(), "QuickBlox ID not found");
                        }
                    }
                    else
                    {
                        // No match yet: retry after a second, give up on the third call
                        if (apiCallCount >= 3) {
                            circularProgressView.setVisibility(View.GONE);
                            showNoUserFoundUI();
                        } else {
                            // The retry uses the fragment's userProfileModel field, not the task's
                            // parameter.
                            new Handler().postDelayed(() -> callGetRandomMatchSearchTask(userProfileModel), 1000);
                        }

                    }
                }
                else if (getRandomMatchSearchService.getResponseStatus() == 0)
                {
                    if (!TextUtils.isEmpty(message)) {
                        Utils.displayCommonAlertDialog(getActivity(), message);
                    }
                }
            }
        }
    }

    /**
     * Same task pattern as callReportMessageTask, so a call made while a search is running is
     * ignored.
     */
    private void callGetRandomMatchSearchTask(UserProfileModel userProfileModel) {
        if (asyncTaskGetRandomMatchSearch != null && asyncTaskGetRandomMatchSearch.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskGetRandomMatchSearch.execute(userProfileModel);
        } else if (asyncTaskGetRandomMatchSearch == null || asyncTaskGetRandomMatchSearch.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskGetRandomMatchSearch = new AsyncTaskGetRandomMatchSearch();
            asyncTaskGetRandomMatchSearch.execute(userProfileModel);
        }
    }

    /**
     * Shows the no-user dialog and the search layout, with the search button visible again and the
     * no-user text.
     */
    private void showNoUserFoundUI() {
        showNoUserFoundDialog();
        rlSearchChat.setVisibility(View.VISIBLE);
        tbSearchChat.setVisibility(View.VISIBLE);
        rlParentContainer.setVisibility(View.GONE);
        tbChat.setVisibility(View.GONE);
        tvSearch.setVisibility(View.VISIBLE);
        tvMsg.setText(R.string.no_random_user_found);
    }

    private void showChatSearchUI() {
        rlSearchChat.setVisibility(View.VISIBLE);
        tbSearchChat.setVisibility(View.VISIBLE);
        rlParentContainer.setVisibility(View.GONE);
        tbChat.setVisibility(View.GONE);
    }

    /**
     * Shows the chat layout and fills the header as "age - state, country"; for example, 27,
     * "Texas" and "USA" give "27 - Texas, USA". The full picture is shown only when the subscribed
     * product id matches one of the two monthly ids listed. A null or other id shows the blurred
     * picture.
     */
    private void showChatUI() {
        rlSearchChat.setVisibility(View.GONE);
        tbSearchChat.setVisibility(View.GONE);
        rlParentContainer.setVisibility(View.VISIBLE);
        tbChat.setVisibility(View.VISIBLE);
        occupantUserName = randomUser.getUsername();
        tvUserName.setText(occupantUserName);
        tvUserAgeLocation.setText(String.format("%d - %s, %s", randomUser.getAge(), randomUser.getLocState(), randomUser.getLocCountry()));
        if (randomUser.getLoginUserSubscribedProductId() == null) {
            Utils.displayUserProfileImage(getActivity(), ivUserProfilePic, randomUser.getProfilePicBlur());
        } else {
            if (randomUser.getLoginUserSubscribedProductId().equalsIgnoreCase("app.com.dateforce.monthly")
                    || randomUser.getLoginUserSubscribedProductId().equalsIgnoreCase("app.com.dateforce.monthly.premium")) {
                Utils.displayUserProfileImage(getActivity(), ivUserProfilePic, randomUser.getProfilePic());
            } else {
                Utils.displayUserProfileImage(getActivity(), ivUserProfilePic, randomUser.getProfilePicBlur());
            }
        }
    }

    /**
     * Deletes the dialog on the server. Either outcome only closes the shared progress dialog if
     * it is showing.
     */
    private void deleteChatDialog() {
        QBRestChatService.deleteDialog(quickBloxChatDialogId, true)
                .performAsync(new QBEntityCallback<Void>() {
                    @Override
                    public void onSuccess(Void result, Bundle params) {
                        Log.e(TAG, "onSuccess delete dialog: ");
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(QBResponseException responseException) {
                        Log.e(TAG, "onError delete dialog : ");
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Uses a match delivered by a broadcast, but only while no match is set, so later
     * notifications are ignored. Its steps then match the search task's success path.
     */
    public void chatFromNotification(DailyMatchesModel randomUser) {
        if (matchUserQuickBloxId.isEmpty()) {
            this.randomUser = randomUser;

            if (randomUser.getQuickBloxId() != null)
            {
                matchUserQuickBloxId = this.randomUser.getQuickBloxId();
                matchUserId = this.randomUser.getUserId();
                tvMsg.setText(String.format("We found a match!\n Wait as we connect you to %s", this.randomUser.getUsername()));

                if (!isMatchFound) {
                    createPrivateChatDialog();
                }
            }
            else
            {
                Utils.displayCommonAlertDialog(getActivity(), "QuickBlox ID not found");
            }
        }
    }

    /**
     * Asks the user to accept or reject the VIM request from randomUser. The dialog cannot be
     * cancelled, so one of the buttons must be picked. Nothing is shown when the activity is gone.
     */
    private void showVimRequestDialog() {
        if (getActivity() == null || getActivity().isDestroyed())
            return;

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), R.style.StyleAlertDialog);
        alertDialog.setTitle(getActivity().getResources().getString(R.string.app_name));
        alertDialog.setIcon(R.mipmap.ic_launcher_round);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(String.format(getString(R.string.alert_msg_new_vim_request), randomUser.getUsername()));
        alertDialog.setPositiveButton(R.string.accept, (dialog, which) -> {
            isAcceptedAsVIM = true;
            callAcceptRejectVIMUserTask();
        });
        alertDialog.setNegativeButton(R.string.reject, (dialog, which) -> {
            isAcceptedAsVIM = false;
            callAcceptRejectVIMUserTask();
        });
        alertDialog.show();
    }

    /**
     * Confirms that the add-VIM request was sent. The format string takes the match's name twice.
     */
    private void showAddVimRequestSendDialog() {
        if (getActivity() == null || getActivity().isDestroyed())
            return;

        final android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(getActivity(), R.style.StyleAlertDialog);
        alertDialog.setTitle(getActivity().getResources().getString(R.string.app_name));
        alertDialog.setIcon(R.mipmap.ic_launcher_round);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(String.format(getString(R.string.alert_msg_new_vim_request_send), randomUser.getUsername(), randomUser.getUsername()));
        alertDialog.setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss());
        alertDialog.show();
    }

    private boolean isAcceptedAsVIM;

    /**
     * Not shown while isExit is set. The message starts with the name in the header, and the only
     * button leaves the screen.
     */
    private void showChatDisconnectedDialog() {
        if (getActivity() == null || isExit) {
            return;
        }
        final android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(getActivity(), R.style.StyleAlertDialog);
        alertDialog.setTitle(getActivity().getResources().getString(R.string.app_name));
        alertDialog.setIcon(R.mipmap.ic_launcher_round);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(tvUserName.getText().toString().trim() + " " + getString(R.string.alert_msg_no_longer_connected));
        alertDialog.setPositiveButton("Edit filter", (dialog, which) -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });
        alertDialog.show();
    }

    /**
     * Shown after the accept broadcast. OK leaves the screen and clears isExit.
     */
    private void showVimAcceptDialog() {
        if (getActivity() == null) {
            return;
        }
        final android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(getActivity(), R.style.StyleAlertDialog);
        alertDialog.setTitle(getActivity().getString(R.string.app_name));
        alertDialog.setIcon(R.mipmap.ic_launcher_round);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(String.format(getString(R.string.msg_vim_accepted), occupantUserName));
        alertDialog.setPositiveButton(getActivity().getString(R.string.ok), (dialog, which) -> {
            getActivity().onBackPressed();
            isExit = false;
        });
        alertDialog.show();
    }

    /**
     * Same as the accept dialog, but for a rejected request.
     */
    private void showVimRejectDialog() {
        if (getActivity() == null) {
            return;
        }
        final android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(getActivity(), R.style.StyleAlertDialog);
        alertDialog.setTitle(getActivity().getString(R.string.app_name));
        alertDialog.setIcon(R.mipmap.ic_launcher_round);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(String.format(getString(R.string.msg_vim_rejected), occupantUserName));
        alertDialog.setPositiveButton(getActivity().getString(R.string.ok), (dialog, which) -> {
            getActivity().onBackPressed();
            isExit = false;
        });
        alertDialog.show();
    }

    /**
     * OK leaves the screen, and cancel only closes the dialog.
     */
    private void showLeaveChatDialog() {
        if (getActivity() == null) {
            return;
        }
        final android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(getActivity(), R.style.StyleAlertDialog);
        alertDialog.setTitle(getActivity().getString(R.string.app_name));
        alertDialog.setIcon(R.mipmap.ic_launcher_round);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(String.format(getString(R.string.leave_live_chat_msg), occupantUserName));
        alertDialog.setPositiveButton(getActivity().getString(R.string.ok), (dialog, which) -> {
            if (getActivity() != null)
                getActivity().onBackPressed();
        });
        alertDialog.setNegativeButton(getActivity().getString(android.R.string.cancel), (dialog, which) -> dialog.dismiss());
        alertDialog.show();
    }

    /**
     * Shown when the timer ends, with text about the chat buttons and the match's name.
     */
    private void showInfoDialog() {
        if (getActivity() == null) {
            return;
        }
        final android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(getActivity(), R.style.StyleAlertDialog);
        alertDialog.setTitle(getActivity().getString(R.string.app_name));
        alertDialog.setIcon(R.mipmap.ic_launcher_round);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(String.format(getString(R.string.msg_chat_button_info), occupantUserName));
        alertDialog.setPositiveButton(getActivity().getString(R.string.ok), (dialog, which) -> dialog.dismiss());
        alertDialog.show();
    }

    /**
     * OK only closes the dialog, and the search layout stays visible.
     */
    private void showNoUserFoundDialog() {
        if (getActivity() == null) {
            return;
        }
        final android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(getActivity(), R.style.StyleAlertDialog);
        alertDialog.setTitle(getActivity().getString(R.string.no_random_user_found_title));
        alertDialog.setIcon(R.mipmap.ic_launcher_round);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(getString(R.string.no_random_user_found_msg));
        alertDialog.setPositiveButton(getActivity().getString(R.string.ok), (dialog, which) -> {});
        alertDialog.show();
    }
}
