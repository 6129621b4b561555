/*
 * Shows a looping video inside a fragment. Its overrides of BaseFragmentCommon's
 * defineLayoutResource and initializeComponent supply the layout id and find the toolbar and
 * PlayerView. The URL is read from the arguments in onCreate and kept in a field. On each
 * onResume, initReleasePlayer first discards any existing player; then initializeVideoPlayer
 * builds an ExoPlayer, binds it to the PlayerView, prepares a single-file media source from the
 * URL and starts it. releasePlayer is the one teardown path and runs from both onPause and
 * onDestroyView, so after either of them the player field is null. The toolbar back icon pops the
 * fragment back stack.
 */
package app.com.dateforce.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.com.dateforce.R;
import app.com.dateforce.utility.Utils;
import app.com.dateforce.utility.WriteLogs;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.video.VideoListener;

/**
 * Plays the video named by the "BUNDLE_VIDEO_URL" argument on repeat. A player is built on every
 * resume and released when the fragment pauses or the view is destroyed.
 */
public class VideoPlayerFragment extends BaseFragmentCommon implements View.OnClickListener {
    /**
     * Read once from the arguments in onCreate and only turned into a Uri when a player is built.
     */
    private String videoUrl;
    private PlayerView playerView;
    /**
     * Created lazily in initializeVideoPlayer and set back to null by releasePlayer, so a non-null
     * value means a player that has not been released.
     */
    public SimpleExoPlayer simpleExoVideoPlayer;
    /**
     * Set only when initializeVideoPlayer receives a non-null end listener; it forwards the
     * player's STATE_ENDED to mediaEndListener.
     */
    private MediaPlayEventListener mediaPlayEventListener;
    private MediaEndListener mediaEndListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, videoUrl stays null.
        if (getArguments() != null) {
            videoUrl = getArguments().getString("BUNDLE_VIDEO_URL");
        }
    }

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_video_player;
    }

    @Override
    protected void initializeComponent(View containerView) {
        Utils.manageDrawerIconVisibility(getActivity(), false);

        ImageView ivBack = containerView.findViewById(R.id.tl_bar_common_ivBack);
        TextView tvTitle = containerView.findViewById(R.id.tl_bar_common_tvTitle);
        tvTitle.setText(getResources().getText(R.string.video_player_title));

        // Kept in a field because the lifecycle methods, not this one, bind the player to this
        // view and release it.
        playerView = containerView.findViewById(R.id.fragment_video_player_pvExoPlayer);

        ivBack.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Playback is rebuilt from scratch on every resume, and no position is saved, so the video
        // restarts from its beginning.
        initReleasePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Frees the player's resources while the fragment is not in the foreground; the next
        // onResume builds a new player.
        releasePlayer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // A second release after onPause does nothing harmful, because releasePlayer skips a
        // player field that is already null.
        releasePlayer();
    }

    private void initReleasePlayer() {
        // Releasing first leaves the field null, so initializeVideoPlayer creates a fresh instance
        // and no listeners from the previous player are carried over.
        releasePlayer();

        // play video
        initializeVideoPlayer(playerView, Player.REPEAT_MODE_ONE, videoUrl, new MediaEndListener() {
            @Override
            public void onMediaEnd() {
            }
        });
    }

    public void initializeVideoPlayer(PlayerView playerView, final int playerReplayStatus,
                                      String videoUrl, MediaEndListener listener) {
        try {
            // A player is built only when none is held; if one is still held, it is reused
            // together with the listeners already on it.
            if (simpleExoVideoPlayer == null) {
                simpleExoVideoPlayer = ExoPlayerFactory.newSimpleInstance(getActivity(), new DefaultTrackSelector());
            }

            // A null view skips all further setup, which leaves a newly created player unprepared
            // and unbound.
            if (playerView != null) {
                // The passed view replaces the field, so releasePlayer acts on the view that now
                // shows the video.
                this.playerView = playerView;

                Log.e("@@@", "initializeVideoPlayer");

                // A null listener leaves any earlier mediaEndListener and mediaPlayEventListener
                // fields as they were.
                if (listener != null) {
                    mediaEndListener = listener;
                    mediaPlayEventListener = new MediaPlayEventListener();
                }

                // Bind the player to the view.
                playerView.setPlayer(simpleExoVideoPlayer);

                // prepare must run before anything plays; with setPlayWhenReady(true), playback
                // then starts as soon as enough data is buffered.
                MediaSource mediaSource = initVideoMediaSource(videoUrl);
                simpleExoVideoPlayer.prepare(mediaSource);
                simpleExoVideoPlayer.setPlayWhenReady(true);
                // The repeat mode comes from the caller; from initReleasePlayer it is
                // REPEAT_MODE_ONE.
                simpleExoVideoPlayer.setRepeatMode(playerReplayStatus);
                simpleExoVideoPlayer.addVideoListener(new VideoListener() {
                    @Override
                    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                    }

                    @Override
                    public void onRenderedFirstFrame() {
                    }
                });

                // Playback errors are only logged with their type and stack trace; no retry or
                // on-screen message follows.
                simpleExoVideoPlayer.addListener(new Player.DefaultEventListener() {
                    @Override
                    public void onPlayerError(ExoPlaybackException error) {
                        super.onPlayerError(error);
                        WriteLogs.E("@@@", "video onPlayerError" + error.type);
                        error.printStackTrace();
                    }
                });

                // Added after the error listener. Both stay on this player until it is released,
                // except that the end listener removes itself on STATE_ENDED.
                if (mediaPlayEventListener != null) {
                    simpleExoVideoPlayer.addListener(mediaPlayEventListener);
                }
            }
        } catch (Exception e) {
            // Any exception during setup is printed and swallowed here, leaving the screen without
            // playback.
            e.printStackTrace();
        }
    }

    public void releasePlayer() {
        Log.e("@@@", "releasePlayer");

        // Setting the field to null after release is what makes the next initializeVideoPlayer
        // build a new instance instead of reusing a released one.
        if (simpleExoVideoPlayer != null) {
            simpleExoVideoPlayer.release();
            simpleExoVideoPlayer = null;
        }

        if (playerView != null) {
            playerView.getVideoSurfaceView().setVisibility(View.GONE);
            playerView.getVideoSurfaceView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Build video media source for video in url
     *
     * @return video media source
     */
    private MediaSource initVideoMediaSource(String videoUrl) {
        // Uri.parse is lenient, so a malformed URL is not rejected at this point.
        Uri videoMediaUrl = Uri.parse(videoUrl);
        // The app name string is passed as the HTTP user agent for the requests this factory's
        // data sources make.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity(),
                getResources().getString(R.string.app_name));

        // ExtractorMediaSource plays single-file container formats read through the data source
        // factory.
        ExtractorMediaSource.Factory extractorMediaSource = new ExtractorMediaSource.Factory(dataSourceFactory);
        return extractorMediaSource.createMediaSource(videoMediaUrl);
    }

    /**
     * OnclickListener for Views
     *
     * @param v clicked view
     * @see View.OnClickListener#onClick(View)
     */
    @Override
    public void onClick(View v) {
        // Only the toolbar back icon is handled; any other id falls through without action.
        switch (v.getId()) {
            case R.id.tl_bar_common_ivBack:
                // Returns to the previous back-stack entry.
                getFragmentManager().popBackStack();
                break;
        }
    }

    /**
     * An inner class, so it can reach the fragment's current player and its mediaEndListener.
     */
    protected class MediaPlayEventListener extends Player.DefaultEventListener {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Log.e(TAG, "State=" + playbackState);
            switch (playbackState) {
                // On end, the listener detaches itself from the current player before notifying,
                // so each attachment reports the end at most once.
                case Player.STATE_ENDED:
                    Log.e(TAG, "changed state to ExoPlayer.STATE_ENDED playWhenReady: " + playWhenReady);
                    // The player may already have been released and set to null, hence the check.
                    if (simpleExoVideoPlayer != null)
                        simpleExoVideoPlayer.removeListener(mediaPlayEventListener);

                    if (mediaEndListener != null) {
                        mediaEndListener.onMediaEnd();
                    }
                    break;
                case Player.STATE_READY:
                    WriteLogs.D(TAG, "Video started playing...");
                    break;
                // The idle and buffering states land here and are logged as unknown.
                default:
                    Log.e(TAG, "changed state to UNKNOWN_STATE playWhenReady: " + playWhenReady);
                    break;
            }
        }
    }

    // call back when video end play
    public interface MediaEndListener {
        /**
         * Called by MediaPlayEventListener when the player reports STATE_ENDED, after that
         * listener has removed itself from the player.
         */
        void onMediaEnd();
    }
}
