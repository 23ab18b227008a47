// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2.source.hls.HlsMediaSource): only 2.14.2/2.19.1 are served, whose API differs. A small player over
// android.media.MediaPlayer; no renderers or track selection are rebuilt.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/** An HLS (.m3u8) source; MediaPlayer plays HLS itself. */
public final class HlsMediaSource implements MediaSource {
    private final Uri uri;

    private HlsMediaSource(Uri uri) {
        this.uri = uri;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    public static final class Factory {
        public Factory(DataSource.Factory dataSourceFactory) {
        }

        public HlsMediaSource createMediaSource(Uri playlistUri) {
            return new HlsMediaSource(playlistUri);
        }
    }
}
