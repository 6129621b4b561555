// Stand-in for the video trimmer's screen: copies the picked video, untrimmed, into the destination folder and returns its path.
package com.gowtham.library.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.gowtham.library.utils.TrimVideo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * No UI: the copy is made in onCreate, then the activity finishes with RESULT_OK and the copy's
 * path in TrimVideo.EXTRA_TRIMMED_VIDEO_PATH, or with RESULT_CANCELED and no data when the source
 * cannot be read or the copy cannot be written.
 */
public class ActVideoTrimmer extends Activity {

    private static final String TAG = ActVideoTrimmer.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String videoUri = getIntent().getStringExtra(TrimVideo.EXTRA_VIDEO_URI);
        String destination = getIntent().getStringExtra(TrimVideo.EXTRA_DESTINATION);
        try {
            File copy = copyVideo(Uri.parse(videoUri), new File(destination));
            Intent result = new Intent();
            result.putExtra(TrimVideo.EXTRA_TRIMMED_VIDEO_PATH, copy.getAbsolutePath());
            setResult(RESULT_OK, result);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Could not copy " + videoUri, e);
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** A URI without a scheme is read as a file path. */
    private File copyVideo(Uri source, File folder) throws IOException {
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        File copy = new File(folder, "trimmed_video_" + System.currentTimeMillis() + ".mp4");
        if (source.getScheme() == null) {
            source = Uri.fromFile(new File(source.getPath()));
        }
        InputStream in = getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("Cannot open " + source);
        }
        try (InputStream input = in; OutputStream output = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
        }
        return copy;
    }
}
