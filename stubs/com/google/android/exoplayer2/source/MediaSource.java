// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2.source.MediaSource): only 2.14.2/2.19.1 are served, whose API differs. A small player over
// android.media.MediaPlayer; no renderers or track selection are rebuilt.
package com.google.android.exoplayer2.source;

import android.net.Uri;

/** A playable source: the stand-in keeps its Uri. */
public interface MediaSource {
    Uri getUri();

    final class MediaPeriodId {
        public final Object periodUid;
        public final long windowSequenceNumber;

        public MediaPeriodId(Object periodUid, long windowSequenceNumber) {
            this.periodUid = periodUid;
            this.windowSequenceNumber = windowSequenceNumber;
        }
    }
}
