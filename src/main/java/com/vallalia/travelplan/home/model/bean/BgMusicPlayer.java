/*
 * Plays the looping background track bg.mp3 from the app assets through one shared MediaPlayer.
 * Callers get the lazily created singleton, call init with a Context before anything else, then
 * toggle the music with play and pause. release frees the player; after it, play and pause do
 * nothing until init runs again. play checks BgMusicSettings on each call, so the stored
 * preference can block a start.
 */
package com.vallalia.travelplan.home.model.bean;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

public class BgMusicPlayer {
    private static final String TAG = BgMusicPlayer.class.getSimpleName();
    private static BgMusicPlayer instance;

    private MediaPlayer mediaPlayer;
    private Context context;
    private float leftVolume, rightVolume;

    private BgMusicPlayer() {

    }

    public static BgMusicPlayer getInstance() {
        if (instance == null) {
            instance = new BgMusicPlayer();
        }
        return instance;
    }

    /**
     * Failures are only logged and release the player, so after a failed init play and pause do
     * nothing. The asset's descriptor is closed either way.
     */
    public final void init(Context context) {
        // Both channels play at half gain; setVolume takes values from 0.0 to 1.0.
        leftVolume = 0.5f;
        rightVolume = 0.5f;
        this.context = context;
        AssetFileDescriptor descriptor = null;
        try {
            descriptor = this.context.getAssets().openFd("bg.mp3");
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                    descriptor.getLength());
            mediaPlayer.setVolume(leftVolume, rightVolume);
            mediaPlayer.setLooping(true);
            // prepare is synchronous, so init blocks until the player is ready to start.
            mediaPlayer.prepare();
        } catch (Exception e) {
            Log.e(TAG, "init error.");
            release();
        } finally {
            try {
                if (descriptor != null) {
                    descriptor.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "close error.");
            }
        }
    }

    public final void play() {
        // The preference is read on every call; turning it off only prevents new starts and does
        // not pause a player that is already running.
        if (mediaPlayer != null && BgMusicSettings.isBgMusicEnabled(context)) {
            mediaPlayer.start();
        }
    }

    public final void pause() {
        if (mediaPlayer != null) {
            // Checking isPlaying first avoids calling pause on a player that is only prepared or
            // already paused.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    public final void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Nulling the field is what makes later calls to play and pause do nothing.
            mediaPlayer = null;
        }
    }

}
