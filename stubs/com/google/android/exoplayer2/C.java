// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2.C): only 2.14.2/2.19.1 are served, whose API differs. A small player over
// android.media.MediaPlayer; no renderers or track selection are rebuilt.
package com.google.android.exoplayer2;

public final class C {
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;
    public static final int INDEX_UNSET = -1;

    private C() {
    }
}
