// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2.source.TrackGroupArray): only 2.14.2/2.19.1 are served, whose API differs. A small player over
// android.media.MediaPlayer; no renderers or track selection are rebuilt.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
    public final int length = 0;
}
