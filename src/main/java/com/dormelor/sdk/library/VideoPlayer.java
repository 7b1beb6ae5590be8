package com.dormelor.sdk.library;

/** Player of an ad video. */
public interface VideoPlayer {
    void setVolumeMute(boolean mute);
}
