/*
 * Keeps a single MediaPlayer for looping background music. setUpPlayer must come before play, and
 * after releasePlayer another setUpPlayer creates a fresh player. Play and pause check the current
 * state, so repeated calls do nothing more.
 */
package com.utilities;

import android.content.Context;
import android.media.MediaPlayer;

import com.dranono_sathi.R;

/**
 * One looping player for the dashboard's background music.
 */
public class MusicPlayerManager {

    private static MusicPlayerManager instance;
    private final Context context;
    private MediaPlayer mediaPlayer;

    private MusicPlayerManager(Context context) {
        this.context = context;
    }

    public static MusicPlayerManager getInstance(Context context) {
        // The instance is replaced only when a different application context is passed; it always
        // keeps the application context, not the caller's.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new MusicPlayerManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Creates the player once; later calls keep the existing one.
     */
    public void setUpPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(context, R.raw.background_music);
            // MediaPlayer.create returns null when it fails; play, pause and release then do
            // nothing.
            if (mediaPlayer != null) {
                mediaPlayer.setLooping(true);
            }
        }
    }

    public void playMusic() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void resumeMusic() {
        // A paused MediaPlayer continues from where it stopped when started again.
        playMusic();
    }

    public void pauseMusic() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Clearing the field lets the next setUpPlayer build a new player and makes later
            // calls no-ops.
            mediaPlayer = null;
        }
    }
}
