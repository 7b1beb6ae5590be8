/* Stand-in for GSYVideoPlayer (not served by any registry; a player): only the members this app calls; nothing is played, the player shows only its cover. */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class StandardGSYVideoPlayer extends FrameLayout {
    private final TextView titleTextView;
    private final ImageView backButton;
    private final ImageView fullscreenButton;

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleTextView = new TextView(context);
        backButton = new ImageView(context);
        fullscreenButton = new ImageView(context);
    }

    /** Shows the cover in place of the video. */
    public void setThumbImageView(View view) {
        removeAllViews();
        if (view != null) addView(view);
    }

    public TextView getTitleTextView() { return titleTextView; }

    public View getBackButton() { return backButton; }

    public View getFullscreenButton() { return fullscreenButton; }

    public StandardGSYVideoPlayer getCurrentPlayer() { return this; }

    public boolean isIfCurrentIsFullscreen() { return false; }

    /** There is no full-screen playback. */
    public void startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {}
}
