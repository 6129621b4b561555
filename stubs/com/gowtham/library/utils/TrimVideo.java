// Stand-in for the video trimmer's launcher: starts ActVideoTrimmer for result, which hands back an untrimmed copy.
package com.gowtham.library.utils;

import android.app.Activity;
import android.content.Intent;

import com.gowtham.library.ui.ActVideoTrimmer;

public final class TrimVideo {

    public static final int VIDEO_TRIMMER_REQ_CODE = 3240;

    /** Extras of the trimmer's start intent (source URI, destination folder) and of its result. */
    public static final String EXTRA_VIDEO_URI = "trim_video_uri";
    public static final String EXTRA_DESTINATION = "trim_video_destination";
    public static final String EXTRA_TRIMMED_VIDEO_PATH = "trimmed_video_path";

    private TrimVideo() {
    }

    public static ActivityBuilder activity(String uri) {
        return new ActivityBuilder(uri);
    }

    public static String getTrimmedVideoPath(Intent intent) {
        return intent.getStringExtra(EXTRA_TRIMMED_VIDEO_PATH);
    }

    public static final class ActivityBuilder {

        private final String videoUri;
        private String destination;

        private ActivityBuilder(String videoUri) {
            this.videoUri = videoUri;
        }

        /** Ignored: the copy is not compressed. */
        public ActivityBuilder setCompressOption(CompressOption compressOption) {
            return this;
        }

        /** The folder the copy is written to. */
        public ActivityBuilder setDestination(String destination) {
            this.destination = destination;
            return this;
        }

        /** Ignored: the copy is not trimmed. */
        public ActivityBuilder setTrimType(TrimType trimType) {
            return this;
        }

        /** Ignored: the copy is not trimmed. */
        public ActivityBuilder setMinToMax(long min, long max) {
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, ActVideoTrimmer.class);
            intent.putExtra(EXTRA_VIDEO_URI, videoUri);
            intent.putExtra(EXTRA_DESTINATION, destination);
            activity.startActivityForResult(intent, VIDEO_TRIMMER_REQ_CODE);
        }
    }
}
