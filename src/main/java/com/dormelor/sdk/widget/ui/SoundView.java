/*
 * A LinearLayout that inflates a sound button and, on each click, flips the mute state of a video
 * player, then shows an open or closed sound icon for the new state. initView swaps any children
 * for the inflated layout, binds the click handler and draws the icon. The click handler needs a
 * listener that is a FnVideoActivity.VolumeToggleListener, since it casts the listener to reach
 * the activity's player. The muted flag is the view's own copy of the state: setVolumeMute writes
 * it and updateSoundIcon reads it, so the icon changes only after updateSoundIcon runs.
 */
package com.dormelor.sdk.widget.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dormelor.player.FNVideoPlayerStandard;
import com.dormelor.sdk.R;
import com.dormelor.sdk.activity.FnVideoActivity;
import com.dormelor.sdk.library.VideoPlayer;

public class SoundView extends LinearLayout{

    public ImageView soundButton;
    public OnSoundViewListener soundViewListener;
    /**
     * Starts false and is not read from the player, so the first icon is sound_open until a click
     * or setVolumeMute changes it.
     */
    public boolean muted = false;

    public interface OnSoundViewListener {
    }

    public SoundView(Context context) {
        this(context, null);
    }

    public SoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public final void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.widget_sound_button,
                null);
        // Clearing old children lets initView run again without stacking a second button layout.
        if (getChildCount() > 0) {
            removeAllViews();
        }

        rootView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        addView(rootView);

        soundButton = rootView.findViewById(R.id.btn_sound);
        soundButton.setOnClickListener(clickListener);
        updateSoundIcon();
    }

    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no listener set, a click changes neither the player nor the icon.
            if (soundViewListener != null) {
                FnVideoActivity.VolumeToggleListener listener =
                        (FnVideoActivity.VolumeToggleListener) soundViewListener;
                VideoPlayer player = listener.activity.playerHolder.player;
                boolean unmuted;
                // A missing player is treated as muted, so the click unmutes
                if (player != null ? ((FNVideoPlayerStandard) player).isVolumeMute() : true) {
                    // When no player is held, nothing is muted, yet the view still switches to
                    // unmuted.
                    VideoPlayer currentPlayer = listener.activity.playerHolder.player;
                    if (currentPlayer != null) {
                        currentPlayer.setVolumeMute(false);
                    }
                    unmuted = true;
                } else {
                    VideoPlayer currentPlayer = listener.activity.playerHolder.player;
                    if (currentPlayer != null) {
                        currentPlayer.setVolumeMute(true);
                    }
                    unmuted = false;
                }
                // Example: a muted player is unmuted, unmuted is true, muted becomes false and the
                // icon turns to sound_open.
                if (unmuted) {
                    setVolumeMute(false);
                } else {
                    setVolumeMute(true);
                }
                updateSoundIcon();
            }
        }
    };

    public final void updateSoundIcon() {
        if (!muted) {
            soundButton.setImageResource(R.drawable.sound_open);
        } else {
            soundButton.setImageResource(R.drawable.sound_close);
        }
    }

    public void setOnSoundViewListener(OnSoundViewListener listener){
        soundViewListener = listener;
    }

    /**
     * Only stores the flag; call updateSoundIcon afterwards to redraw the button.
     */
    public void setVolumeMute(boolean mute){
        muted = mute;
    }
}
