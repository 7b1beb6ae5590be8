/* Stand-in for GSYVideoPlayer (not served by any registry; a player): only the members this app calls; nothing is played, the player shows only its cover. */
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();
    private boolean needMute;

    public static GSYVideoManager instance() { return INSTANCE; }

    /** Nothing plays: no position. */
    public int getPlayPosition() { return -1; }

    public String getPlayTag() { return ""; }

    public boolean isNeedMute() { return needMute; }

    public void setNeedMute(boolean needMute) { this.needMute = needMute; }

    public static boolean isFullState(Activity activity) { return false; }

    public static boolean backFromWindowFull(Context context) { return false; }

    public static void releaseAllVideos() {}

    public static void onPause() {}

    public static void onResume(boolean seek) {}
}
