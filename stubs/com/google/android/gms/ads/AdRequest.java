// Stand-in for AdMob's AdRequest: an empty request (the stand-in serves no ads).
package com.google.android.gms.ads;

public final class AdRequest {

    /** The error code every load reports: no ad to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
