/* Stand-in for the Tencent GDT ad SDK (com.qq.e.union:union, not served by any registry): only the members this app calls; there is never an ad, reported through the listener. */
package com.qq.e.ads.cfg;

public class VideoOption {
    private VideoOption() {}

    public static final class AutoPlayPolicy {
        public static final int WIFI = 0;
    }

    public static class Builder {
        public Builder setAutoPlayPolicy(int policy) { return this; }

        public Builder setAutoPlayMuted(boolean muted) { return this; }

        public VideoOption build() { return new VideoOption(); }
    }
}
