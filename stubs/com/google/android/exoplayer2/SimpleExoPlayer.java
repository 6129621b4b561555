// Stand-in for ExoPlayer 2's SimpleExoPlayer: decodes nothing, but keeps play/repeat/release state and reports state changes.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * prepare() goes to STATE_BUFFERING at once and to STATE_READY on the next main-thread turn.
 * Listeners hear (playWhenReady, state) on every state change and every playWhenReady change
 * after prepare. release() returns to STATE_IDLE and drops all listeners.
 */
public class SimpleExoPlayer implements Player {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<VideoListener> videoListeners = new ArrayList<>();
    private MediaSource mediaSource;
    private boolean playWhenReady;
    private int repeatMode = REPEAT_MODE_OFF;
    private int playbackState = STATE_IDLE;
    private boolean released;

    SimpleExoPlayer() {
    }

    public void prepare(final MediaSource mediaSource) {
        if (released) {
            return;
        }
        this.mediaSource = mediaSource;
        changeState(STATE_BUFFERING);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && SimpleExoPlayer.this.mediaSource == mediaSource) {
                    // READY follows without loading any media, and STATE_ENDED is never reached,
                    // whereas ExoPlayer buffers the media and ends once it runs out with repeat
                    // off.
                    changeState(STATE_READY);
                }
            }
        });
    }

    public void addVideoListener(VideoListener listener) {
        // Stored but never called here, whereas ExoPlayer reports video size changes and the first
        // rendered frame to these listeners.
        videoListeners.add(listener);
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (playbackState != STATE_IDLE) {
            notifyState();
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        // The mode is only stored, whereas ExoPlayer also tells its listeners that the repeat mode
        // changed.
        this.repeatMode = repeatMode;
    }

    @Override
    public int getRepeatMode() {
        return repeatMode;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void release() {
        released = true;
        mediaSource = null;
        playbackState = STATE_IDLE;
        listeners.clear();
        videoListeners.clear();
    }

    private void changeState(int state) {
        if (playbackState != state) {
            playbackState = state;
            notifyState();
        }
    }

    private void notifyState() {
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
