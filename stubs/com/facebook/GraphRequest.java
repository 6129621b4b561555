// Stand-in for the Facebook GraphRequest "me" call: answers with the token's account fields, off the main thread, callback on it.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    /** Fields answered when the request names none. */
    private static final String DEFAULT_FIELDS = "id,name";

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Returns nothing here, whereas the SDK's executeAsync returns the GraphRequestAsyncTask it
     * started.
     */
    public void executeAsync() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The answer comes from the token's account bundle and no network call is made,
                // whereas the SDK sends the request to the Graph API.
                final JSONObject me = buildMe();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onCompleted(me, new GraphResponse(me));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The "fields" parameter picks what is answered; modifiers such as picture.type(large) are
     * dropped. Fields the account lacks are left out. Without a token the answer is null.
     */
    private JSONObject buildMe() {
        if (accessToken == null) {
            return null;
        }
        Bundle account = accessToken.getAccount();
        String fields = parameters != null ? parameters.getString("fields") : null;
        if (TextUtils.isEmpty(fields)) {
            fields = DEFAULT_FIELDS;
        }
        JSONObject me = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                String name = field.trim();
                int modifier = name.indexOf('.');
                if (modifier >= 0) {
                    name = name.substring(0, modifier);
                }
                if ("picture".equals(name)) {
                    String url = account.getString("picture_url");
                    if (url != null) {
                        JSONObject data = new JSONObject();
                        data.put("url", url);
                        me.put("picture", new JSONObject().put("data", data));
                    }
                } else if (!name.isEmpty() && account.getString(name) != null) {
                    me.put(name, account.getString(name));
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return me;
    }
}
