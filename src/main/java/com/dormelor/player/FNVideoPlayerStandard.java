package com.dormelor.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.dormelor.sdk.library.VideoPlayer;

/** Video view of the ad video whose sound can be switched off. */
public class FNVideoPlayerStandard extends VideoView implements VideoPlayer {
    private boolean mute;
    private MediaPlayer player;

    public FNVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(mp -> {
            player = mp;
            setVolumeMute(mute);
        });
    }

    @Override
    public void setVolumeMute(boolean mute) {
        this.mute = mute;
        if (player != null) player.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
    }

    public boolean isVolumeMute() {
        return mute;
    }
}
