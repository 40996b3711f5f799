/*
 * A frame layout holding one VideoView that fills it and listens for the video to be prepared.
 * setVideoURI rejects a null or empty address. When preparation ends, playback starts only if
 * autoplay is set and an activity is given that is not finishing, so both setters need to run
 * before the video is prepared.
 */
package com.utilities.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.io.IOException;

/**
 * A layout holding one video view that fills it. With autoplay set, the video starts as soon as it
 * is prepared.
 */
public class FullscreenVideoLayout extends FrameLayout implements MediaPlayer.OnPreparedListener {

    private final VideoView videoView;
    private Activity activity;
    private boolean shouldAutoplay;

    /**
     * Only the XML constructor exists, so the layout is built from a layout file.
     */
    public FullscreenVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(this);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setShouldAutoplay(boolean shouldAutoplay) {
        this.shouldAutoplay = shouldAutoplay;
    }

    public void setVideoURI(Uri uri) throws IOException {
        // A checked exception makes the caller handle a missing address.
        if (uri == null || uri.toString().isEmpty()) {
            throw new IOException("No video address");
        }
        videoView.setVideoURI(uri);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Without an activity, the video never starts on its own; a finishing activity also keeps
        // it from starting.
        if (shouldAutoplay && activity != null && !activity.isFinishing()) {
            videoView.start();
        }
    }
}
