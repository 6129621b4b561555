// Stand-in for AdMob's AdListener: load callbacks, empty by default (the stand-in only ever reports failures).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
