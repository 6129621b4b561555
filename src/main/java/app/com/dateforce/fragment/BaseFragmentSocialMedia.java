/*
 * Lets a screen sign a user in through Facebook or Google from two optional icons and read back
 * basic profile fields. Both SDKs are set up in onCreate. Facebook gets its app id, SDK start-up
 * and a callback manager registered with the shared LoginManager. Google gets a sign-in client
 * that asks for email and profile. A click starts the chosen flow, and onActivityResult sends the
 * Google request code to the Google handler and every other code to the Facebook callback manager;
 * once each provider has returned, the code signs out of it again.
 */
package app.com.dateforce.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.com.dateforce.R;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Collections;

import org.json.JSONObject;

/**
 * Abstract base whose subclasses supply a layout; any subclass layout holding ivFacebook or
 * ivGooglePlus gets social login on those icons.
 */
public abstract class BaseFragmentSocialMedia extends BaseFragmentCommon implements View.OnClickListener
{
    private static final String TAG = BaseFragmentSocialMedia.class.getSimpleName();

    /**
     * Created in initializeFacebook and must exist before onActivityResult forwards a non-Google
     * result to it.
     */
    private CallbackManager fbCallbackManager;
    private GoogleSignInClient googleSignInClient;

    /**
     * Request code that tags the Google sign-in activity so onActivityResult can tell its result
     * apart from Facebook's.
     */
    private static final int RC_SIGN_IN = 9001;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Both set-ups run in onCreate because they need getActivity(), and because
        // onActivityResult later relies on fbCallbackManager and googleSignInClient being set.
        initializeFacebook();
        initializeGoogle();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        ImageView ivFacebook = view.findViewById(R.id.ivFacebook);
        ImageView ivGooglePlus = view.findViewById(R.id.ivGooglePlus);

        // The null checks let a subclass layout leave out either icon without a crash.
        if(ivFacebook != null)
            ivFacebook.setOnClickListener(this);

        if(ivGooglePlus != null)
            ivGooglePlus.setOnClickListener(this);
    }

    private void loginWithFacebook()
    {
        // Passing the fragment routes the login result to this fragment's onActivityResult, which
        // forwards it to fbCallbackManager.
        LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("email,public_profile"));
    }

    /**
     * Key names used both to ask the Graph API for fields and to read the same fields back from
     * the JSON response.
     */
    private static class FacebookFields
    {
        static final String ID = "id";
        static final String EMAIL = "email";
        static final String FIRST_NAME = "first_name";
        static final String LAST_NAME = "last_name";
        static final String PICTURE = "picture";
        static final String DATA = "data";
        static final String URL = "url";

        static String getPermissions()
        {
            // Joins the keys into "id,email,first_name,last_name,picture", which is sent as the
            // "fields" parameter of the profile request.
            return TextUtils.join(",", new String[]{ID, EMAIL, FIRST_NAME, LAST_NAME, PICTURE});
        }
    }

    private void initializeFacebook()
    {
        FacebookSdk.setApplicationId(getString(R.string.facebook_app_id));
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());


        fbCallbackManager = CallbackManager.Factory.create();

        // Callbacks on the shared LoginManager singleton: success starts the profile request,
        // cancel only logs, and error shows the SDK message in a long toast.
        LoginManager.getInstance().registerCallback(fbCallbackManager, new FacebookCallback<LoginResult>()
        {
            @Override
            public void onSuccess(LoginResult loginResult)
            {
                Log.e(TAG, "Facebook login Success");
                getFacebookProfileData(loginResult);
            }

            @Override
            public void onCancel()
            {
                Log.e(TAG, "Facebook login cancelled");
            }

            @Override
            public void onError(FacebookException exception)
            {
                Log.e(TAG, "Facebook login onError");
                Toast.makeText(getActivity(), exception.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void getFacebookProfileData(LoginResult loginResult)
    {
        GraphRequest request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback()
        {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response)
            {
                parseFacebookData(object);

                // Logs out once the profile has been read, so the Facebook token is not kept after
                // this callback.
                LoginManager.getInstance().logOut();
            }
        });

        Bundle parameters = new Bundle();
        parameters.putString("fields", FacebookFields.getPermissions());
        request.setParameters(parameters);
        // Runs off the main thread; onCompleted fires later with the JSON, or with null if the
        // request failed.
        request.executeAsync();
    }

    private void parseFacebookData(JSONObject object)
    {
        String id = "", firstName = "", lastName = "", email = "", strPicturePath = "";

        // On a null response every value stays an empty string and no picture Uri is built.
        if (object != null)
        {
            id = object.optString(FacebookFields.ID);
            email = object.optString(FacebookFields.EMAIL);
            firstName = object.optString(FacebookFields.FIRST_NAME);
            lastName = (object.optString(FacebookFields.LAST_NAME));

            // The picture URL sits at picture.data.url; optJSONObject gives null for a missing
            // level, so the path stays empty instead of throwing.
            JSONObject picture = object.optJSONObject(FacebookFields.PICTURE);

            if (picture != null)
            {
                JSONObject data = picture.optJSONObject(FacebookFields.DATA);

                if (data != null)
                    strPicturePath = data.optString(FacebookFields.URL);
            }

            Uri profilePicture = null;

            // The Uri is only parsed from a non-empty URL, otherwise it stays null.
            if (!TextUtils.isEmpty(strPicturePath))
                profilePicture = Uri.parse(strPicturePath);
        }
    }

    private void loginWithGoogle()
    {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        // The result comes back to onActivityResult tagged with RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void initializeGoogle()
    {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .build();

        googleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
    }

    private void getGoogleProfileData(Task<GoogleSignInAccount> completedTash)
    {
        try
        {
            Log.e(TAG, "Google Login success");

            // getResult throws ApiException when sign-in failed or was cancelled, which skips the
            // sign-out and jumps to the catch.
            GoogleSignInAccount googleAccount = completedTash.getResult(ApiException.class);

            // Signs out straight after reading the account so no Google session is kept; tying the
            // listener to the activity binds it to that activity's lifecycle.
            googleSignInClient.signOut().addOnCompleteListener(getActivity(), new OnCompleteListener<Void>()
            {
                @Override
                public void onComplete(@NonNull Task<Void> task)
                {
                    Log.e(TAG, "Google Logout success");
                }
            });
        }
        catch (ApiException e)
        {
            Log.e(TAG, "Google Login fail");
        }
    }

    private void setUserData(String type, String id, String email, String firstName, String lastName, Uri photoUrl)
    {
        Log.e(TAG, "Type : " + type);
        Log.e(TAG, "Id : " + id);
        Log.e(TAG, "Email : " + email);
        Log.e(TAG, "F Name : " + firstName);
        Log.e(TAG, "L Name : " + lastName);
        Log.e(TAG, "PhotoUrl : " + photoUrl);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RC_SIGN_IN goes to the Google handler; any other request code is handed to the
        // Facebook callback manager.
        if (requestCode == RC_SIGN_IN)
        {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            getGoogleProfileData(task);
        }
        else
        {
            fbCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ivFacebook:
                loginWithFacebook();
                break;

            case R.id.ivGooglePlus:
                loginWithGoogle();
                break;
        }
    }
}
