/*
 * Application entry point that, on process start, configures the QuickBlox SDK from a JSON config
 * file in the assets or classpath read by CoreConfigUtils, attaches logging listeners for sessions
 * and push subscriptions, subscribes to pushes and signs in to chat when a login is stored. The
 * steps in onCreate depend on order: initQbConfigs fills qbConfigs, which initCredentials then
 * reads, and a null config leaves the SDK settings untouched. The instance and the sample configs
 * are exposed through static getters. A HomeActivity reference is also kept here for other code to
 * fetch.
 */
package app.com.dateforce;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.com.dateforce.activity.HomeActivity;
import app.com.dateforce.quickblox.chat.ChatHelper;
import app.com.dateforce.quickblox.configs.ConfigUtils;
import app.com.dateforce.quickblox.configs.CoreConfigUtils;
import app.com.dateforce.quickblox.model.QbConfigs;
import app.com.dateforce.quickblox.model.SampleConfigs;
import app.com.dateforce.utility.Constants;
import app.com.dateforce.utility.Preference;

import com.google.android.gms.common.GoogleApiAvailability;
import com.quickblox.auth.session.QBSession;
import com.quickblox.auth.session.QBSessionManager;
import com.quickblox.auth.session.QBSessionParameters;
import com.quickblox.auth.session.QBSettings;
import com.quickblox.core.ServiceZone;
import com.quickblox.messages.services.QBPushManager;
import com.quickblox.messages.services.SubscribeService;

import java.io.IOException;

public class DateForce extends Application {

    /**
     * Assigned at the start of onCreate, so getInstance returns null until the Application has
     * been created.
     */
    private static DateForce dateForce;
    /**
     * Only set and read through the two accessors below; nothing in this class clears it.
     */
    private HomeActivity homeActivity;
    protected QbConfigs qbConfigs;
    /**
     * Filled by initSampleConfigs and stays null if reading the sample file throws IOException,
     * because the exception is only printed.
     */
    private static SampleConfigs sampleConfigs;
    private static final String QB_CONFIG_DEFAULT_FILE_NAME = "qb_config.json";

    public static final String TAG = DateForce.class.getSimpleName();

    public static DateForce getInstance() {
        return dateForce;
    }

    public void onCreate() {
        super.onCreate();
        // Assigned before any init step, so getInstance already returns this object while the
        // steps below run.
        dateForce = this;
        // The session listener is attached before SDK settings are initialised, so session events
        // raised during setup and sign-in are logged as well.
        initQBSessionManager();
        // Must run before initCredentials, which reads qbConfigs; swapping them would leave the
        // SDK without app id and keys.
        initQbConfigs();
        initCredentials();
        initSampleConfigs();

        initPushManager();

        // Register to receive push messages.
        LocalBroadcastManager.getInstance(this).registerReceiver(pushBroadcastReceiver, new IntentFilter("new-push-event"));

        SubscribeService.subscribeToPushes(this, true);

        // The returned helper is discarded; the call is made only for what getInstance does on
        // access.
        ChatHelper.getInstance();

        // Chat sign-in is attempted only when the stored preference reports a logged in user;
        // otherwise the app starts with no chat session.
        if (Preference.getInstance().isLoggedIn()) {
            ChatHelper.getInstance().QBSignIn(getApplicationContext());
        }
    }

    private void initSampleConfigs() {
        try {
            sampleConfigs = ConfigUtils.getSampleConfigs(Constants.SAMPLE_CONFIG_FILE_NAME);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setHomeActivityContext(HomeActivity homeActivityContext) {
        this.homeActivity = homeActivityContext;
    }

    public HomeActivity getHomeActivityContext() {
        return homeActivity;
    }


    public static SampleConfigs getSampleConfigs() {
        return sampleConfigs;
    }

    public QbConfigs getQbConfigs() {
        return qbConfigs;
    }

    private void initQbConfigs() {
        Log.e(TAG, "QB CONFIG FILE NAME: " + getQbConfigFileName());
        // A null result is tolerated here: initCredentials then skips all QBSettings setup.
        qbConfigs = CoreConfigUtils.getCoreConfigsOrNull(getQbConfigFileName());
    }

    public void initCredentials() {
        if (qbConfigs != null) {
            QBSettings.getInstance().init(getApplicationContext(),
                    qbConfigs.getAppId(),
                    qbConfigs.getAuthKey(),
                    qbConfigs.getAuthSecret());
            QBSettings.getInstance().setAccountKey(qbConfigs.getAccountKey());
            // Custom endpoints and the zone are set only when both the API and chat domains are
            // non-empty; if either is empty, QBSettings keeps its own defaults. Both calls use
            // ServiceZone.DEVELOPMENT.
            if (!TextUtils.isEmpty(qbConfigs.getApiDomain()) && !TextUtils.isEmpty(qbConfigs.getChatDomain())) {
                QBSettings.getInstance().setEndpoints(qbConfigs.getApiDomain(),
                        qbConfigs.getChatDomain(), ServiceZone.DEVELOPMENT);
                QBSettings.getInstance().setZone(ServiceZone.DEVELOPMENT);
            }
        }
    }

    private void initQBSessionManager() {
        // Every callback only logs; onProviderSessionExpired writes the same text as
        // onSessionExpired, so the two cases look alike in the log.
        QBSessionManager.getInstance().addListener(new QBSessionManager.QBSessionListener() {
            @Override
            public void onSessionCreated(QBSession qbSession) {
                Log.d(TAG, "Session Created");
            }

            @Override
            public void onSessionUpdated(QBSessionParameters qbSessionParameters) {
                Log.d(TAG, "Session Updated");
            }

            @Override
            public void onSessionDeleted() {
                Log.d(TAG, "Session Deleted");
            }

            @Override
            public void onSessionRestored(QBSession qbSession) {
                Log.d(TAG, "Session Restored");
            }

            @Override
            public void onSessionExpired() {
                Log.d(TAG, "Session Expired");
            }

            @Override
            public void onProviderSessionExpired(String s) {
                Log.d(TAG, "Session Expired");
            }
        });
    }

    private final BroadcastReceiver pushBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String message = intent.getStringExtra("message");
            String from = intent.getStringExtra("from");
            Log.i(TAG, "Receiving message: " + message + ", from " + from);
        }
    };

    private void initPushManager() {
        QBPushManager.getInstance().addListener(new QBPushManager.QBSubscribeListener() {
            @Override
            public void onSubscriptionCreated() {
                Log.d(TAG, "SubscriptionCreated");
            }

            @Override
            public void onSubscriptionError(Exception e, int i) {
                // The code is turned into a Google Play services error text only when it is zero
                // or greater; negative codes log nothing, and the exception itself is never
                // logged.
                if (i >= 0) {
                    String error = GoogleApiAvailability.getInstance().getErrorString(i);
                    Log.d(TAG, "SubscriptionError playServicesAbility: " + error);
                }
            }

            @Override
            public void onSubscriptionDeleted(boolean b) {
                Log.e("sdsd","dsds");
            }
        });
    }

    /**
     * The only reader of the file name is initQbConfigs, so a subclass that overrides this changes
     * which config file is loaded.
     */
    protected String getQbConfigFileName() {
        return QB_CONFIG_DEFAULT_FILE_NAME;
    }
}
