package app.com.dateforce.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.gowtham.library.utils.CompressOption;
import com.gowtham.library.utils.TrimType;
import com.gowtham.library.utils.TrimVideo;

/**
 * Trims the video given as the intent's data. It hands the video to the trimmer with the same
 * settings CreatePostFragment uses for its own trims (10 to 60 seconds, compressed, written to the
 * app's external files dir) and returns the trimmed file's path as the String extra "filepath"
 * with RESULT_OK. A trim that gives no file returns RESULT_CANCELED.
 */
public class TrimActivity extends Activity {

    private static final String FILEPATH = "filepath";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a re-creation the trimmer is already running; its result still arrives here.
        if (savedInstanceState == null) {
            Uri videoUri = getIntent().getData();
            if (videoUri == null) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            TrimVideo.activity(String.valueOf(videoUri))
                    .setCompressOption(new CompressOption(30, "1M", 640, 480))
                    .setDestination(getExternalFilesDir(null).getAbsolutePath())
                    .setTrimType(TrimType.MIN_MAX_DURATION)
                    .setMinToMax(10, 60)
                    .start(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TrimVideo.VIDEO_TRIMMER_REQ_CODE) {
            if (resultCode == RESULT_OK && data != null && TrimVideo.getTrimmedVideoPath(data) != null) {
                // The trimmer answers with a uri string; the caller wants a file path.
                Intent result = new Intent();
                result.putExtra(FILEPATH, Uri.parse(TrimVideo.getTrimmedVideoPath(data)).getPath());
                setResult(RESULT_OK, result);
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }
}
