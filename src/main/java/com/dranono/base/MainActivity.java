/*
 * Hosts the main layout and starts on the dashboard, pushed onto the back stack. It drives
 * background music from the header checkbox. The checkbox state is saved as MUSIC_PLAYABLE and
 * restored on resume. Playback pauses on every pause, and the player is released on destroy.
 */
package com.dranono.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dranono.dashboard.DashboardFragment;
import com.dranono_sathi.R;
import com.utilities.MusicPlayerManager;
import com.utilities.PreferenceUtility;

public class MainActivity extends BaseActivity {

    private CheckBox cbMusic;
    private PreferenceUtility preferenceUtility;
    private MusicPlayerManager musicPlayerManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, since cb_music exists only after inflation; the base override
        // also binds the header here.
        setContentView(R.layout.activity_main_layout);
        initView();
        attachListener();

        //start with dashboard fragment
        pushFragment(new DashboardFragment(), true);
    }

    private void initView() {
        cbMusic = (CheckBox) findViewById(R.id.cb_music);
        preferenceUtility = PreferenceUtility.getInstance(this);
        musicPlayerManager = MusicPlayerManager.getInstance(this);
    }

    private void attachListener() {
        cbMusic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking sets up and starts the player, while unchecking only pauses it and
                // leaves release to onDestroy.
                if (isChecked) {
                    musicPlayerManager.setUpPlayer();
                    musicPlayerManager.playMusic();
                    preferenceUtility.saveBoolean("MUSIC_PLAYABLE", true);
                } else {
                    musicPlayerManager.pauseMusic();
                    preferenceUtility.saveBoolean("MUSIC_PLAYABLE", false);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setChecked fires the listener only when the state changes. So if the box was unchecked,
        // the listener's start path also runs before resumeMusic.
        if(preferenceUtility.getBoolean("MUSIC_PLAYABLE", false)) {
            cbMusic.setChecked(true);
            musicPlayerManager.setUpPlayer();
            musicPlayerManager.resumeMusic();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        musicPlayerManager.pauseMusic();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        musicPlayerManager.releasePlayer();
    }
}
