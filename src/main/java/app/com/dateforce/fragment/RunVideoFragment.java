/*
 * Plays a video from the URL passed in the fragment arguments under "BUNDLE_VIDEO_URL", with a
 * media controller for playback controls. The URL is read in onCreate and used in
 * initializeComponent, which wires the view to the URL and three player listeners. Playback starts
 * as soon as the player is prepared, and toasts mark the start, the completion and any error.
 */
package app.com.dateforce.fragment;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import app.com.dateforce.R;
import app.com.dateforce.utility.WriteLogs;

public class RunVideoFragment extends BaseFragmentCommon
{
    private String videoUrl;
    private VideoView videoView;
    private MediaController mediaController;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            // videoUrl stays null when the fragment has no arguments.
            videoUrl = getArguments().getString("BUNDLE_VIDEO_URL");
            WriteLogs.D(TAG, "videoUrl_ " + videoUrl);
        }
    }

    @Override
    protected void initializeComponent(View view)
    {
        videoView = (VideoView) view.findViewById(R.id.frag_run_video_videoView);

        // Set the media controller buttons
        if (mediaController == null)
        {
            // Created once per fragment instance and reused if the view is built again.
            mediaController = new MediaController(getActivity());
            // Set the videoView that acts as the anchor for the MediaController.
            mediaController.setAnchorView(videoView);
        }
        // Set MediaController for VideoView
        videoView.setMediaController(mediaController);

        // Get the URI from the video URL string
        Uri video = Uri.parse(videoUrl);
        videoView.setVideoURI(video);
        videoView.requestFocus();
        // Preparation after setVideoURI is asynchronous, so playback starts here rather than right
        // after setting the URI.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mp)
            {
                videoView.start();
                Toast.makeText(getActivity(), "START...!!!", Toast.LENGTH_LONG).show();
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                Toast.makeText(getActivity(), "Thank You...!!!", Toast.LENGTH_LONG).show();
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener()
        {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra)
            {
                Toast.makeText(getActivity(), "Oops An Error Occur While Playing Video...!!!", Toast.LENGTH_LONG).show();
                // Returning false leaves the error unhandled, so VideoView goes on with its own
                // error handling after this toast.
                return false;
            }
        });
    }

    @Override
    protected int defineLayoutResource()
    {
        return R.layout.fragment_run_video;
    }
}
