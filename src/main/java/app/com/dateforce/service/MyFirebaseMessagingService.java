/*
 * Turns incoming Firebase data messages into on-screen notifications or in-app broadcasts, and
 * registers each new push token with Preference and the QuickBlox push subscription.
 * onMessageReceived reads the payload into fields in one of two ways: as flat chat keys when a
 * notification_type key is present, or as a JSON object under the "data" key. It then builds a
 * HomeActivity intent whose extras tell the activity where to go. The current fragment in the
 * HomeActivity container, together with type and isChatNotification, decides whether a
 * notification is posted or a broadcast is sent. The broadcast helpers read type,
 * dailyMatchesModel and notificationId, so they only see correct values after parsing has set
 * those fields.
 */
package app.com.dateforce.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.com.dateforce.DateForce;
import app.com.dateforce.R;
import app.com.dateforce.activity.HomeActivity;
import app.com.dateforce.fragment.LiveChatSearchFragment;
import app.com.dateforce.fragment.PrivateChatFragment;
import app.com.dateforce.fragment.PrivateLiveChatFragment;
import app.com.dateforce.model.ChatNotificationBundleModel;
import app.com.dateforce.model.DailyMatchesModel;
import app.com.dateforce.utility.Preference;
import app.com.dateforce.utility.WriteLogs;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quickblox.messages.services.SubscribeService;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * NOTE:- "MyFirebaseMessagingService" class service for receiving FCM notifications from Firebase server.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    //***********************************************
    //	Global declarations
    //***********************************************
    private static final String TAG = "ContentValues";
    /**
     * These fields hold the values of the most recent message. Each branch below overwrites only
     * its own subset (a chat message clears type), so anything a message does not set keeps the
     * value from an earlier one.
     */
    private HomeActivity homeActivityContext;
    private DateForce dateForce;
    private PendingIntent pIntent;
    private Intent intent;
    private String message, title, userId, profilePicPath, chatDialogId, quickBloxUserId, fromScreen, notificationId;
    private boolean isChatNotification;
    private DailyMatchesModel dailyMatchesModel;
    /**
     * Starts as "" and later comes only from JSONObject.getString, which throws rather than
     * returning null, so the equalsIgnoreCase calls on it cannot hit null.
     */
    private String type = "";

    //********************************************************************
    //  INITIALIZE OVERRIDE METHODS
    //********************************************************************

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token is stored before subscribing, so it is kept even if the subscription throws;
        // that exception is caught and printed.
        Log.e("Firebase Token >>", token);
        //  Store Firebase Token in preference
        Preference.getInstance().setFirebaseToken(token);
        try {
            SubscribeService.subscribeToPushes(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //********************************************************************
    //  INITIALIZE OVERRIDE METHODS
    //********************************************************************
    @Override
    public void onCreate() {
        super.onCreate();
        // The cast requires the application class to be DateForce, otherwise service creation
        // fails with ClassCastException.
        dateForce = (DateForce) getApplicationContext();
        // Read once when the service is created, so it is null if no HomeActivity was registered
        // at that moment.
        homeActivityContext = dateForce.getHomeActivityContext();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        WriteLogs.E(TAG, "From: " + remoteMessage.getFrom());

        // A fresh intent is made for each message, so extras from an earlier message do not carry
        // into this one.
        intent = new Intent(this, HomeActivity.class);
        //  Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            WriteLogs.E(TAG, "Message data payload: " + remoteMessage.getData());
            WriteLogs.E(TAG, "Message data payload_CHAT: " + remoteMessage.getData().get("message"));
            try {
                // Only the presence of the key selects the chat branch; its value is never read.
                if (remoteMessage.getData().containsKey("notification_type")) {
                    isChatNotification = true;
                    type = "";
                    // Receivers get only the action, because the broadcast is sent before any
                    // field is parsed.
                    broadcastNotificationArrival();

                    // Map.get returns null for any missing key, and that null is passed on to the
                    // chat bundle.
                    title = remoteMessage.getData().get("username");
                    message = remoteMessage.getData().get("message");
                    chatDialogId = remoteMessage.getData().get("dialog_id");
                    quickBloxUserId = remoteMessage.getData().get("quick_blox_id");
                    userId = remoteMessage.getData().get("user_id");
                    profilePicPath = remoteMessage.getData().get("profile_pic");
                    fromScreen = remoteMessage.getData().get("fromScreen");
                    notificationId = remoteMessage.getData().get("notificationId");
                } else {
                    String notification = remoteMessage.getData().get("data");
                    JSONObject notificationResponse;
                    // Invalid JSON throws here and lands in the outer catch, yet execution
                    // continues to the notification code using field values left from an earlier
                    // message.
                    notificationResponse = new JSONObject(notification);

                    WriteLogs.E(TAG, "notificationResponse___: " + notificationResponse);
                    try {
                        isChatNotification = false;
                        broadcastNotificationArrival();

                        // getString throws JSONException for a missing key; fields assigned before
                        // that key keep their new values, and later ones keep the previous
                        // message's values.
                        title = notificationResponse.getString("username");
                        message = notificationResponse.getString("message");
                        type = notificationResponse.getString("type");
                        // When the key is absent, notificationId keeps its value from the previous
                        // message.
                        if (notificationResponse.has("notificationId"))
                            notificationId = notificationResponse.getString("notificationId");

                        if (type.equalsIgnoreCase("randomMatchSearch")) {
                            title = "Congratulations";
                            dailyMatchesModel = new DailyMatchesModel();

                            // getInt throws if age is missing or not numeric, which leaves
                            // dailyMatchesModel only partly filled.
                            dailyMatchesModel.setAge(notificationResponse.getInt("age"));
                            dailyMatchesModel.setLocCountry(notificationResponse.getString("locCountry"));
                            dailyMatchesModel.setLocState(notificationResponse.getString("locState"));
                            dailyMatchesModel.setQuickBloxId(notificationResponse.getString("quickBloxId"));
                            dailyMatchesModel.setUserId(notificationResponse.getString("userId"));
                            dailyMatchesModel.setQuickBloxId(notificationResponse.getString("quickBloxId"));
                            dailyMatchesModel.setProfilePicBlur(notificationResponse.getString("profilePicBlur"));
                            dailyMatchesModel.setUsername(notificationResponse.getString("username"));
                            dailyMatchesModel.setProfilePic(notificationResponse.getString("profilePic"));

                        } else if (type.equalsIgnoreCase("randomMatchSearchDisconnected")) {
                            title = "Oops!!";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (isChatNotification) {
                Bundle extras = new Bundle();

                ChatNotificationBundleModel chatNotificationBundleModel = new ChatNotificationBundleModel();
                chatNotificationBundleModel.setUserId(userId);
                chatNotificationBundleModel.setUserName(title);
                chatNotificationBundleModel.setUserProfilePicture(profilePicPath);
                chatNotificationBundleModel.setChatDialogId(chatDialogId);
                chatNotificationBundleModel.setQuickBloxUserId(quickBloxUserId);
                chatNotificationBundleModel.setFromScreen(fromScreen);
                chatNotificationBundleModel.setLaunchHomeFromNewIntent(true);

                extras.putParcelable("ChatNotificationBundleData", chatNotificationBundleModel);
                intent.putExtras(extras);
                // NEW_TASK is needed to start an activity from a service context, and CLEAR_TASK
                // removes the existing task so that HomeActivity starts fresh with these extras.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                WriteLogs.D(TAG, "NotificationType_ " + type);
                Bundle extras = new Bundle();

                // The redirect target comes from type: for example, "userPost" gives "userPost",
                // "randomMatchSearch" adds the match model, and "vimRequest" falls through to
                // "notificationList".
                if (type.equalsIgnoreCase("userPost")) {
                    extras.putString("redirectTo", "userPost");
                } else if (type.equalsIgnoreCase("randomMatchSearch")) {
                    extras.putParcelable("BUNDLE_RANDOM_USER_DATA", dailyMatchesModel);
                    extras.putString("redirectTo", "randomMatchSearch");
                } else {
                    extras.putString("redirectTo", "notificationList");
                }
                extras.putBoolean("is_from_push_notification", true);
                intent.putExtras(extras);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            // PendingIntent matching ignores extras, so a distinct request code per message stops
            // a notification from reusing an earlier PendingIntent with stale extras; the cast
            // keeps the low 32 bits of the millisecond clock.
            pIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, 0);

            // Random-match notifications get no content intent, so tapping them opens nothing.
            if (type.equalsIgnoreCase("randomMatchSearch") || type.equalsIgnoreCase("randomMatchSearchDisconnected")) {
                pIntent = null;
            }

            if (homeActivityContext == null) {
                if (getApplicationContext() instanceof HomeActivity) {
                    homeActivityContext = (HomeActivity) getApplicationContext();
                }
            }

            // Stays null when no HomeActivity is known, which suppresses chat notifications in
            // both branches below.
            Fragment fragment = null;
            if (homeActivityContext != null)
                fragment = homeActivityContext.getSupportFragmentManager().findFragmentById(R.id.activity_home_rlContainer);

            Notification notification = null;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Creating a channel with an id that already exists does not change its
                // importance; the id must equal the one given to setChannelId.
                NotificationChannel mChannel = new NotificationChannel("108", "DateForce", NotificationManager.IMPORTANCE_HIGH); // The user-visible name of the channel.

                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(mChannel);

                    // A random id keeps each notification as its own entry, so it does not replace
                    // the one before.
                    int notificationId = new Random().nextInt(); // Just use a unique ID

                    Notification channelNotification = new Notification.Builder(this)
                            .setContentTitle(title)
                            .setContentText(message)
                            .setContentIntent(pIntent)
                            .setSmallIcon(R.drawable.ic_app_logo_small)
                            .setChannelId("108")
                            .setAutoCancel(true).build();


                    WriteLogs.D(TAG, "isChatNotification_____" + isChatNotification);

                    // randomMatchSearch also reaches the last else below, so it is posted in any
                    // fragment; when both notify calls run, they use the same id and show one
                    // entry.
                    if (type.equalsIgnoreCase("randomMatchSearch")) {
                        if (fragment instanceof PrivateLiveChatFragment) {
                            notificationManager.notify(notificationId, channelNotification);
                        }
                    }

                    // On this branch randomMatchSearchDisconnected posts nothing; it is only
                    // forwarded by the broadcast at the end.
                    if (!type.equalsIgnoreCase("randomMatchSearchDisconnected")) {

                        // A chat notification shows only while some fragment other than
                        // PrivateChatFragment is in the container.
                        if (isChatNotification) {
                            if (fragment != null) {
                                WriteLogs.D(TAG, "fragment Instance _____" + fragment);
                                if (!(fragment instanceof PrivateChatFragment)) {
                                    notificationManager.notify(notificationId, channelNotification);
                                }
                            }
                        } else if (type.equalsIgnoreCase("vimRequest")) {
                            // While PrivateLiveChatFragment is showing, a video request is sent to
                            // it as a broadcast instead of a notification.
                            if (fragment instanceof PrivateLiveChatFragment) {
                                broadcastVimRequest();
                            } else {
                                notificationManager.notify(notificationId, channelNotification);
                            }
                        } else {
                            notificationManager.notify(notificationId, channelNotification);
                        }
                    }
                }

            } else {
                // Only this pre-O branch assigns notification, so the block after it runs only on
                // older Android versions.
                notification = new Notification.Builder(this)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setContentIntent(pIntent)
                        .setDefaults(Notification.DEFAULT_VIBRATE)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setSmallIcon(R.drawable.ic_app_logo_small)
                        .setContentIntent(pIntent).setAutoCancel(true).build();
            }

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null && notification != null) {
                WriteLogs.D(TAG, "isChatNotification_____" + isChatNotification);
                if (type.equalsIgnoreCase("randomMatchSearch") && fragment instanceof LiveChatSearchFragment) {
                    // The fixed id 0 makes each pre-O notification replace the previous one.
                    notificationManager.notify(0, notification);
                } else if (isChatNotification) {
                    if (fragment != null) {
                        WriteLogs.D(TAG, "fragment Instance _____" + fragment);
                        if (!(fragment instanceof PrivateChatFragment)) {
                            notificationManager.notify(0, notification);
                        }
                    } else {
                        WriteLogs.D(TAG, "fragment Instance NULL_____");
                    }
                } else {
                    notificationManager.notify(0, notification);
                }
            }

            // These four types are also passed to PrivateLiveChatFragment when it is showing,
            // whether or not a notification was posted.
            if (type.equalsIgnoreCase("randomMatchSearch")
                    || type.equalsIgnoreCase("randomMatchSearchDisconnected")
                    || type.equalsIgnoreCase("vimAccept")
                    || type.equalsIgnoreCase("vimReject")) {
                if (fragment instanceof PrivateLiveChatFragment) {
                    broadcastRandomChatUser();
                }
            }
        }
    }

    private void broadcastNotificationReceived() {
        Intent intent = new Intent();
        intent.setAction("BroadcastNotificationReceived");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void broadcastNotificationArrival() {
        Intent localIntent = new Intent();
        // LocalBroadcastManager delivers only to receivers registered in this app process.
        localIntent.setAction("PUSH_NOTIFICATION_RECEIVED");
        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
    }

    private void broadcastRandomChatUser() {
        // Uses a system broadcast, and setPackage limits its delivery to this app; the match model
        // is attached only for randomMatchSearch.
        Intent intent = new Intent("BroadcastRandomMatchSearch");
        if (type.equalsIgnoreCase("randomMatchSearch")) {
            intent.putExtra("BUNDLE_RANDOM_USER_DATA", dailyMatchesModel);
        }
        intent.putExtra("BUNDLE_NOTIFICATION_TYPE", type);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void broadcastVimRequest() {
        Intent intent = new Intent("BroadcastVimRequest");
        // Carries the notificationId field, which may be null or left from an earlier message when
        // this one had none.
        intent.putExtra("notificationId", notificationId);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
}
