package com.dormelor.sdk.activity;

import com.dormelor.player.FNVideoPlayerStandard;
import com.dormelor.sdk.R;
import com.dormelor.sdk.library.BaseWebActivity;
import com.dormelor.sdk.library.VideoAdParam;
import com.dormelor.sdk.library.VideoPlayer;
import com.dormelor.sdk.widget.ui.SoundView;

/** Plays the ad video (extra "videoParam") muted, with a sound switch. */
public class FnVideoActivity extends BaseWebActivity {
    public VideoAdParam videoParam;
    public final PlayerHolder playerHolder = new PlayerHolder();

    public static class PlayerHolder {
        public VideoPlayer player;
    }

    /** Lets the sound switch reach the player of its activity. */
    public static class VolumeToggleListener implements SoundView.OnSoundViewListener {
        public final FnVideoActivity activity;

        public VolumeToggleListener(FnVideoActivity activity) {
            this.activity = activity;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fn_activity_video;
    }

    @Override
    public void initViews() {
        FNVideoPlayerStandard player = findViewById(R.id.videoPlayer);
        playerHolder.player = player;
        player.setVolumeMute(true);
        SoundView sound = findViewById(R.id.soundView);
        sound.setVolumeMute(true);
        sound.updateSoundIcon();
        sound.setOnSoundViewListener(new VolumeToggleListener(this));
        player.setVideoPath(videoParam.videoUrl);
        player.start();
    }
}
