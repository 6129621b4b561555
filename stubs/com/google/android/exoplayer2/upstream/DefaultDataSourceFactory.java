// Stand-in for ExoPlayer 2's DefaultDataSourceFactory: keeps the user agent (nothing is read by the stand-in player).
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.userAgent = userAgent;
    }
}
