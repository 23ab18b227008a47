package com.jalvanex.ithome.views;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvanex.ithome.views.Observable.ObservableWebView;

/**
 * An observable web view that knows whether its VideoEnabledWebChromeClient is showing an HTML5
 * video full screen, so back presses can leave the video first.
 */
public class VideoEnabledWebView extends ObservableWebView {

    private VideoEnabledWebChromeClient videoEnabledWebChromeClient;

    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True while a video is shown full screen by the attached VideoEnabledWebChromeClient.
     */
    public boolean isVideoFullscreen() {
        return videoEnabledWebChromeClient != null && videoEnabledWebChromeClient.isVideoFullscreen();
    }

    @Override
    public void setWebChromeClient(android.webkit.WebChromeClient client) {
        if (client instanceof VideoEnabledWebChromeClient) {
            this.videoEnabledWebChromeClient = (VideoEnabledWebChromeClient) client;
        }
        super.setWebChromeClient(client);
    }
}
