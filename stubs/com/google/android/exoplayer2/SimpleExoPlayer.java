// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2.SimpleExoPlayer): only 2.14.2/2.19.1 are served, whose API differs. A small player over
// android.media.MediaPlayer; no renderers or track selection are rebuilt.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.concurrent.CopyOnWriteArrayList;

/** Plays one MediaSource's Uri with MediaPlayer and reports the ExoPlayer states to the listeners. */
public class SimpleExoPlayer implements Player {
    private final Context context;
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (mediaPlayer != null) mediaPlayer.setDisplay(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mediaPlayer != null) mediaPlayer.setDisplay(null);
        }
    };
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private boolean prepared;
    private long pendingSeekMs = C.TIME_UNSET;

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        if (surfaceHolder != null) surfaceHolder.removeCallback(surfaceCallback);
        surfaceHolder = holder;
        if (holder != null) {
            holder.addCallback(surfaceCallback);
            if (mediaPlayer != null && holder.getSurface() != null && holder.getSurface().isValid()) {
                mediaPlayer.setDisplay(holder);
            }
        }
    }

    public void prepare(MediaSource mediaSource) {
        releaseMediaPlayer();
        prepared = false;
        mediaPlayer = new MediaPlayer();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                    .setUsage(AudioAttributes.USAGE_MEDIA).build());
        }
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (pendingSeekMs != C.TIME_UNSET) {
                mp.seekTo((int) Math.max(0, pendingSeekMs));
                pendingSeekMs = C.TIME_UNSET;
            }
            if (playWhenReady) mp.start();
            setState(STATE_READY);
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) setState(STATE_BUFFERING);
            else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) setState(STATE_READY);
            return false;
        });
        mediaPlayer.setOnCompletionListener(mp -> setState(STATE_ENDED));
        mediaPlayer.setOnSeekCompleteListener(mp -> {
            for (EventListener l : listeners) l.onSeekProcessed();
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            fail(new ExoPlaybackException(ExoPlaybackException.TYPE_RENDERER, "MediaPlayer error " + what + "/" + extra, null));
            return true;
        });
        try {
            mediaPlayer.setDataSource(context, mediaSource.getUri());
            if (surfaceHolder != null && surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            setState(STATE_BUFFERING);
            // Loading is reported as started but never as finished; ExoPlayer also calls
            // onLoadingChanged(false) when loading stops.
            for (EventListener l : listeners) l.onLoadingChanged(true);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            fail(new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, e.getMessage(), e));
        }
    }

    private void fail(ExoPlaybackException error) {
        prepared = false;
        setState(STATE_IDLE);
        for (EventListener l : listeners) l.onPlayerError(error);
    }

    private void setState(int newState) {
        state = newState;
        for (EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, state);
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        this.playWhenReady = playWhenReady;
        if (mediaPlayer != null && prepared) {
            if (playWhenReady) mediaPlayer.start();
            else if (mediaPlayer.isPlaying()) mediaPlayer.pause();
        }
        for (EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, state);
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
        // The window index is ignored, unlike ExoPlayer, which seeks within the given window; this
        // player holds only one source.
        seekTo(positionMs);
    }

    @Override
    public void seekTo(long positionMs) {
        // A position of C.TIME_UNSET is dropped here, whereas ExoPlayer seeks to the window's
        // default position.
        if (positionMs == C.TIME_UNSET) return;
        if (mediaPlayer != null && prepared) mediaPlayer.seekTo((int) Math.max(0, positionMs));
        else pendingSeekMs = positionMs;
    }

    @Override
    public void stop() {
        releaseMediaPlayer();
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        releaseMediaPlayer();
        setVideoSurfaceHolder(null);
        listeners.clear();
        state = STATE_IDLE;
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    @Override
    public int getCurrentWindowIndex() {
        return 0;
    }

    @Override
    public long getDuration() {
        if (mediaPlayer == null || !prepared) return C.TIME_UNSET;
        int d = mediaPlayer.getDuration();
        return d < 0 ? C.TIME_UNSET : d;
    }

    @Override
    public long getCurrentPosition() {
        if (mediaPlayer == null || !prepared) return pendingSeekMs == C.TIME_UNSET ? 0 : pendingSeekMs;
        return mediaPlayer.getCurrentPosition();
    }

    /** Live streams report no duration and cannot be seeked. */
    @Override
    public boolean isCurrentWindowSeekable() {
        // Seekability is taken from a known, positive duration, where ExoPlayer reads the timeline
        // window's isSeekable flag. A duration MediaPlayer reports as negative maps to TIME_UNSET
        // in getDuration and gives false here.
        return getDuration() != C.TIME_UNSET && getDuration() > 0;
    }
}
