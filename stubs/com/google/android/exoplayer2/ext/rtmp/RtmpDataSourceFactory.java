// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2.ext.rtmp.RtmpDataSourceFactory): only 2.14.2/2.19.1 are served, whose API differs. A small player over
// android.media.MediaPlayer; no renderers or track selection are rebuilt.
package com.google.android.exoplayer2.ext.rtmp;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

/** RTMP needs the native librtmp extension, which is not served; MediaPlayer reports such Uris as errors. */
public final class RtmpDataSourceFactory implements DataSource.Factory {
    public RtmpDataSourceFactory(TransferListener listener) {
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
        };
    }
}
