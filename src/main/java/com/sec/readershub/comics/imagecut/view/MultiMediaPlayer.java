/*
 * Plays one sound from a URI string through a single MediaPlayer kept in a field. startMediaPlayer
 * creates and starts the player. The stop, pause and release methods act on whichever player was
 * created last, and do nothing while none exists.
 */
package com.sec.readershub.comics.imagecut.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

public class MultiMediaPlayer {
    private Context mContext;
    private MediaPlayer mMediaPlayer;

    public MultiMediaPlayer(Context context) {
        mContext = context;
    }

    /**
     * Returns false only when an IllegalStateException is caught. If MediaPlayer.create returns
     * null, nothing plays but the result is still true.
     */
    public boolean startMediaPlayer(String sound) {
        boolean mustInit = true;
        try {
            Uri myUri = Uri.parse(sound);
            mMediaPlayer = MediaPlayer.create(mContext, myUri);
            if (mMediaPlayer != null) {
                AudioManager audiomanager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                int currentVolume = audiomanager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Both channels get the same value: the current music stream level read from
                // AudioManager.
                mMediaPlayer.setVolume(currentVolume, currentVolume);
                mMediaPlayer.start();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            mustInit = false;
        }
        return mustInit;
    }

    public void stopMediaPlayer() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void releaseMediaPlayer() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pauseMediaPlayer() {
        // The isPlaying check means pause is called only on a player that is playing.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }
}
