package com.alibaba.security.biometrics.face.auth.media.sound;

import android.content.Context;
import android.media.MediaPlayer;

/** Plays the spoken action hints (raw resources), one at a time. */
public class SoundPlayer {
    private final Context context;
    private MediaPlayer player;

    public SoundPlayer(Context context) {
        this.context = context;
    }

    public void play(int resId) {
        stop();
        player = MediaPlayer.create(context, resId);
        if (player != null) player.start();
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
