/*
 * Plays one video full screen from a URL passed in the launching intent under "video_url", keeping
 * the screen on while it is open. onCreate reads that extra and then initView hands the parsed Uri
 * to the video layout with autoplay on. The back key and the cross button both just finish the
 * activity.
 */
package com.dranono.gallary;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.dranono_sathi.R;
import com.utilities.videoplayer.FullscreenVideoLayout;

import java.io.IOException;

public class VideoViewerActivity extends AppCompatActivity {
    //++++++++++++++++++UI veriable++++++++++++++++++++++++++

    private FullscreenVideoLayout fvl_video;

    private String videoURI = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is inflated so the display stays awake for the whole time the
        // video is on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.dialog_video_viewer_layout);

        try {
            videoURI = getIntent().getStringExtra("video_url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        initView();
    }

    private void initView() {
        fvl_video = (FullscreenVideoLayout) findViewById(R.id.fvl_video);
        fvl_video.setActivity(VideoViewerActivity.this);
        Uri videoURL = Uri.parse(videoURI);
        try {
            fvl_video.setShouldAutoplay(true);
            fvl_video.setVideoURI(videoURL);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * Any other view id routed here is ignored, so only btn_cross closes the viewer.
     */
    public void onButtonClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cross) {
            finish();

        }
    }
}
