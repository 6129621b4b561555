// Stand-in for the Facebook LoginManager: starts the sign-in as an activity result (answered by the test), no network.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

/**
 * The sign-in is an Intent with the plain action {@link #ACTION_LOGIN}, started for result with
 * {@link #LOGIN_REQUEST_CODE}. Nothing in the app handles it: whoever answers it returns
 * RESULT_OK with the account in the extras below (id is required), or RESULT_CANCELED.
 */
public class LoginManager {

    public static final String ACTION_LOGIN = "com.facebook.login.STUB_LOGIN";
    public static final int LOGIN_REQUEST_CODE = 6401;
    public static final String EXTRA_PERMISSIONS = "permissions";

    /** Result extras carrying the account; the names are the Graph field names. */
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_FIRST_NAME = "first_name";
    public static final String EXTRA_LAST_NAME = "last_name";
    public static final String EXTRA_GENDER = "gender";
    public static final String EXTRA_PICTURE_URL = "picture_url";

    private static LoginManager instance;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                deliverResult(resultCode, data, callback);
                return true;
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(loginIntent(permissions), LOGIN_REQUEST_CODE);
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        fragment.startActivityForResult(loginIntent(permissions), LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private static Intent loginIntent(Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        return intent;
    }

    private static void deliverResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getExtras() == null
                || TextUtils.isEmpty(data.getStringExtra(EXTRA_ID))) {
            callback.onError(new FacebookException("Sign-in returned no account"));
            return;
        }
        AccessToken accessToken = new AccessToken(UUID.randomUUID().toString(), data.getExtras());
        AccessToken.setCurrentAccessToken(accessToken);
        callback.onSuccess(new LoginResult(accessToken));
    }
}
