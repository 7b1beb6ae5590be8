/* Stand-in for GSYVideoPlayer (not served by any registry; a player): only the members this app calls; nothing is played, the player shows only its cover. */
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack {
    public void onPrepared(String url, Object... objects) {}

    public void onEnterFullscreen(String url, Object... objects) {}

    public void onQuitFullscreen(String url, Object... objects) {}
}
