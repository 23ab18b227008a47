/*
 * Shows a page's full-screen video inside the app's own layout. When the web view hands over its
 * custom view, onShowCustomView adds it to activityVideoView, hides activityNonVideoView and
 * notifies the fullscreen callback. onHideCustomView undoes these steps and clears the stored view
 * and callback; it also runs when a hooked VideoView reports completion. Because isVideoFullscreen
 * guards the hide path, a hide without an earlier show does nothing. The optional loadingView is
 * shown when the web view asks for a progress view and hidden once a hooked VideoView is prepared.
 */
package com.jalvanex.ithome.views;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * A WebChromeClient that lets HTML5 videos go full screen: the video view the page hands over is
 * put into activityVideoView and the normal content (activityNonVideoView) is hidden until the
 * video leaves full screen.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    private View activityNonVideoView;
    private ViewGroup activityVideoView;
    private View loadingView;
    private WebView webView;

    private boolean isVideoFullscreen;
    private FrameLayout videoViewContainer;
    private CustomViewCallback videoViewCallback;
    private ToggledFullscreenCallback toggledFullscreenCallback;

    public VideoEnabledWebChromeClient() {
    }

    public VideoEnabledWebChromeClient(View activityNonVideoView, ViewGroup activityVideoView) {
        this.activityNonVideoView = activityNonVideoView;
        this.activityVideoView = activityVideoView;
    }

    public VideoEnabledWebChromeClient(View activityNonVideoView, ViewGroup activityVideoView, WebView webView) {
        this.activityNonVideoView = activityNonVideoView;
        this.activityVideoView = activityVideoView;
        this.webView = webView;
    }

    public VideoEnabledWebChromeClient(View activityNonVideoView, ViewGroup activityVideoView, View loadingView, WebView webView) {
        this(activityNonVideoView, activityVideoView, webView);
        this.loadingView = loadingView;
    }

    public boolean isVideoFullscreen() {
        return isVideoFullscreen;
    }

    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        this.toggledFullscreenCallback = callback;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (view instanceof FrameLayout && activityVideoView != null) {
            FrameLayout frameLayout = (FrameLayout) view;
            // The focused child is read before the view is moved into activityVideoView and is
            // used to find a VideoView to attach playback listeners to.
            View focusedChild = frameLayout.getFocusedChild();

            isVideoFullscreen = true;
            videoViewContainer = frameLayout;
            videoViewCallback = callback;

            if (activityNonVideoView != null) {
                // INVISIBLE keeps the normal content's size and place in the layout while it is
                // hidden.
                activityNonVideoView.setVisibility(View.INVISIBLE);
            }
            activityVideoView.addView(videoViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            activityVideoView.setVisibility(View.VISIBLE);

            // Only a focused VideoView child gets the prepared, completion and error listeners;
            // with any other custom view, neither onPrepared nor onCompletion is ever called.
            if (focusedChild instanceof VideoView) {
                VideoView videoView = (VideoView) focusedChild;
                videoView.setOnPreparedListener(this);
                videoView.setOnCompletionListener(this);
                videoView.setOnErrorListener(this);
            }

            if (toggledFullscreenCallback != null) {
                toggledFullscreenCallback.toggledFullscreen(true);
            }
        } else {
            // A view that is not a FrameLayout, or a client with no video container, goes to the
            // default handling and leaves isVideoFullscreen false.
            super.onShowCustomView(view, callback);
        }
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // The requested orientation is ignored, so both overloads behave the same.
        onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        if (!isVideoFullscreen) {
            return;
        }
        if (activityVideoView != null) {
            activityVideoView.setVisibility(View.INVISIBLE);
            activityVideoView.removeView(videoViewContainer);
        }
        if (activityNonVideoView != null) {
            activityNonVideoView.setVisibility(View.VISIBLE);
        }
        // The callback is not called when its class name contains ".chromium."; any other callback
        // is told that the custom view is gone.
        if (videoViewCallback != null && !videoViewCallback.getClass().getName().contains(".chromium.")) {
            videoViewCallback.onCustomViewHidden();
        }

        // These are cleared after the views are swapped back, so a second hide call returns at the
        // first check.
        isVideoFullscreen = false;
        videoViewContainer = null;
        videoViewCallback = null;

        if (toggledFullscreenCallback != null) {
            toggledFullscreenCallback.toggledFullscreen(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        if (loadingView != null) {
            // The loading view is made visible on every request, and onPrepared hides it again
            // only when a VideoView was hooked.
            loadingView.setVisibility(View.VISIBLE);
            return loadingView;
        }
        return super.getVideoLoadingProgressView();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        onHideCustomView();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false reports the error as not handled here, and no state is changed.
        return false;
    }
}
