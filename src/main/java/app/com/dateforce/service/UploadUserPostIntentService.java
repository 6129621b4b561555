/*
 * Uploads one user post per queued intent on IntentService's worker thread. onStartCommand stamps
 * each intent with its start id. onHandleIntent reads the media and description, then runs
 * CreatePostService synchronously and branches on its response status: 1 sends a local broadcast
 * to refresh the user profile, while 0 and -1 end with stopSelf for this start id. Intents are
 * handled one at a time, so the fields hold the upload in progress.
 */
package app.com.dateforce.service;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.com.dateforce.utility.Preference;
import app.com.dateforce.utility.Utils;
import app.com.dateforce.utility.WriteLogs;
import app.com.dateforce.webservice.CreatePostService;

/**
 * NOTE:- "UploadUserPostIntentService" class service for uploading user post data to server.
 */
public class UploadUserPostIntentService extends IntentService {
    //***********************************************
    //	Global declarations
    //***********************************************
    private static final String TAG = UploadUserPostIntentService.class.getSimpleName();
    private String userPostMedia = "";
    private String userPostDescription = "";
    private CreatePostService createPostService;
    /**
     * -1 is the fallback when an intent carries no stamped start id.
     */
    private int currentStartId = -1;

    //********************************************************************
    //  INITIALIZE OVERRIDE METHODS
    //********************************************************************
    public UploadUserPostIntentService() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // onStartCommand can receive a null intent, hence the guard; the stamped id lets the
            // worker thread later stop for exactly this start request.
            intent.putExtra("UploadStartId", startId);
        }
        // The superclass queues the intent for onHandleIntent on the worker thread.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        currentStartId = intent.getIntExtra("UploadStartId", -1);
        userPostMedia = intent.getStringExtra("UserPostMedia");
        // getExtras() is non-null here because onStartCommand has already added UploadStartId.
        userPostDescription = intent.getExtras().getString("UserPostDescription");

        // A new CreatePostService per intent means the status read below belongs to this upload
        // only.
        createPostService = new CreatePostService(UploadUserPostIntentService.this);
        // Start uploading the user post.
        uploadUserPostToServer();
    }

    //  Upload user post to server
    public void uploadUserPostToServer() {
        try {

            // Execute CreatePostService to send the user post
            createPostService.executeService(this.userPostMedia, this.userPostDescription, Preference.getInstance().getApiResponseToken());


            // A status of -1 is treated as the case where no usable response was received.
            if (createPostService.getResponseStatus() != -1) {
                String responseMessage = Utils.checkString(createPostService.getResponseMessage());

                if (createPostService.getResponseStatus() == 1) {

                    try {
                        // Broadcast user profile
                        broadcastRefreshUserProfile();

                    } catch (Exception e) {
                        e.printStackTrace();
                        // IntentService stops itself once its queue is empty. stopSelf with this
                        // upload's start id ends it earlier on the failure paths, unless another
                        // upload has been queued since.
                        stopSelf(currentStartId);
                    }

                } else if (createPostService.getResponseStatus() == 0) {
                    // stopSelf is reached only when the message is non-null; otherwise the service
                    // ends once its queue empties.
                    if (responseMessage != null) {
                        WriteLogs.E(TAG, responseMessage);
                        stopSelf(currentStartId);
                    }
                }
            } else {
                stopSelf(currentStartId);
                WriteLogs.E(TAG, "Stop Intent Service...");
            }
        } catch (Exception e) {
            // Any exception from the upload is logged here and the service moves on to its next
            // queued intent.
            e.printStackTrace();
            WriteLogs.E(TAG, "Upload user post failed: " + e.getMessage());
        }
    }

    //  Broadcast to refresh user profile
    private void broadcastRefreshUserProfile() {
        Intent intent = new Intent();
        intent.setAction("BroadcastRefreshUserProfile");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
