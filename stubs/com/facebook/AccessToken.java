// Stand-in for the Facebook AccessToken: holds the signed-in account (the fields the sign-in result carried).
package com.facebook;

import android.os.Bundle;

public class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;
    private final Bundle account;

    /** The account bundle uses the Graph field names (id, name, email, ...) plus picture_url. */
    public AccessToken(String token, Bundle account) {
        this.token = token;
        this.account = new Bundle(account);
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    Bundle getAccount() {
        return account;
    }
}
