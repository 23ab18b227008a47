/*
 * Shows a live event's introduction page inside a video-capable WebView. On view creation it
 * builds the WebView in the bound container, starts the progress view and posts a request for the
 * intro data on the EventBus. The answer arrives as a LiveIntroduceEvent: success loads the HTML,
 * saves a read-history record and reveals the content after 100 ms, while failure shows a retry
 * view that posts the same request again. A sticky ViewFlags event sets background colours,
 * installs the handler that forwards playback URLs to the live screen, and switches the page's
 * night class. Page scripts call back through the inner JsInterface registered as
 * ProxyClickPicture, and onDestroy blanks, detaches and destroys the WebView.
 */
package com.jalvanex.ithome.ui.fragments;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.LiveDataController;
import com.jalvanex.ithome.account.NewsArticleLoader;
import com.jalvanex.ithome.base.AppWebViewClient;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.base.BaseWebView;
import com.jalvanex.ithome.base.RefreshPresenter;
import com.jalvanex.ithome.database.ReadHistoryEntity;
import com.jalvanex.ithome.entities.LiveIntroduceEntity;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.helpers.BottomBarInteractHelper;
import com.jalvanex.ithome.helpers.BrowsingHistoryHelper;
import com.jalvanex.ithome.helpers.LoadFailHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.ui.LiveActivity;
import com.jalvanex.ithome.ui.NewsInfoActivity;
import com.jalvanex.ithome.ui.PictureActivity;
import com.jalvanex.ithome.utils.ClickThrottleUtils;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.views.VideoEnabledWebChromeClient;
import com.jalvanex.ithome.views.VideoEnabledWebView;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import jalvanex.jssdk.JSSDKAPI;

/**
 * Extends RefreshPresenter, whose setRefreshing, detach and refresh hooks it overrides to switch
 * nested scrolling and the bottom padding of the web content.
 */
public class LiveIntroduceFragment extends RefreshPresenter {

    @BindView(R.id.nsv_container)
    NestedScrollView nsv_container;
    @BindView(R.id.fl_liveIntroduce_content)
    FrameLayout mWebViewContainer;

    @BindView(R.id.pb_liveIntroduce)
    ProgressViewMe mProgressView;

    /**
     * Read from the "newsId" argument in onCreate and sent with every intro request, hit report
     * and playback event.
     */
    private int newsId;

    private FrameLayout videoLayout;
    private VideoEnabledWebView webView;

    /**
     * Set when onDestroy starts tearing down the WebView, so page callbacks that arrive later skip
     * their work.
     */
    private boolean destroyed;
    /**
     * Image URLs from the last successful event; clickImg refuses to open the viewer while this is
     * null or empty.
     */
    private List<String> images;
    private String newsTitle = "";

    private Unbinder unbinder;

    private AppBarLayout appBarLayout;
    private AppBarLayout.Behavior appBarBehavior;
    private CoordinatorLayout coordinatorLayout;

    private RelativeLayout noVideoContainer;
    @BindView(R.id.rl_loadFail)
    RelativeLayout rl_loadFail;
    @BindView(R.id.view_reload)
    View view_reload;

    private boolean nestedScrollEnabled=true;

    private int scrollOffset;

    public void setAppBarLayout(AppBarLayout appBarLayout) {
        this.appBarLayout = appBarLayout;
    }

    public void setCoordinatorLayout(CoordinatorLayout coordinatorLayout) {
        this.coordinatorLayout = coordinatorLayout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments to be set; a missing "newsId" key gives 0, which is then used as the
        // id of every request.
        this.newsId = getArguments().getInt("newsId", 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_live_introduce, container, false);
        // Binding must come before initWebView, which adds views into mWebViewContainer, and
        // before the progress view is started.
        unbinder = ButterKnife.bind(this, rootView);
        initWebView();
        mProgressView.start();
        // The answer comes back as a LiveIntroduceEvent, handled on the main thread in
        // onShowLiveIntroduceDataEvent.
        EventBus.getDefault().post(new LiveDataController.LiveIntroduceRequest(newsId));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound fields are null, which is why the delayed reveal in
        // onShowLiveIntroduceDataEvent checks mWebViewContainer first.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is set before the blank page is loaded, so the page-start and page-finish
        // callbacks caused by that load return early.
        if (webView != null) {
            destroyed = true;
            webView.loadUrl("about:blank");
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            // Removes the JsInterface added in initWebView under the same name before the WebView
            // is destroyed and the field is cleared.
            webView.removeJavascriptInterface("ProxyClickPicture");
            webView.destroy();
            webView = null;
        }
    }

    private void initWebView() {
        // The inflated container supplies noVideoLayout, the parent for inline display, while the
        // full-screen target videoLayoutNewsInfo is looked up in the host activity, so the
        // activity layout must contain it.
        mWebViewContainer.addView(View.inflate(getContext(), R.layout.webview_container, null));

        noVideoContainer = (RelativeLayout) mWebViewContainer.findViewById(R.id.noVideoLayout);
        videoLayout = (FrameLayout) getActivity().findViewById(R.id.videoLayoutNewsInfo);
        webView = (VideoEnabledWebView) LayoutInflater.from(getContext()).inflate(R.layout.webview, noVideoContainer, false);
        noVideoContainer.addView(webView);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        // A wrap-content height lets the WebView grow to the height of its page, so the outer
        // NestedScrollView does the scrolling.
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        webView.setLayoutParams(layoutParams);


        // Given the inline container, the activity's video layout and the WebView; the callback
        // below adjusts the window whenever it reports a full-screen change.
        VideoEnabledWebChromeClient webChromeClient = new VideoEnabledWebChromeClient(noVideoContainer, videoLayout, webView);
        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            @SuppressLint("SourceLockedOrientationActivity")
            public void toggledFullscreen(boolean fullscreen) {
                // Entering full screen turns off the activity's gestures, hides the status bar,
                // forces landscape, blackens the navigation bar on Lollipop and later and keeps
                // the screen on; leaving undoes each step and gives orientation back to the user.
                if (fullscreen) {
                    ((BaseActivity) getActivity()).setGestureEnabled(false);
                    //全屏
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    //强制横屏
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getActivity().getWindow().setNavigationBarColor(Color.BLACK);
                    }

                    //保持屏幕唤醒
                    videoLayout.setKeepScreenOn(true);
                } else {
                    ((BaseActivity) getActivity()).setGestureEnabled(true);
                    //全屏退出
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    //恢复由用户决定屏幕方向
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ((BaseActivity) getActivity()).updateNavigationBarColor();
                    }

                    //取消屏幕常亮
                    videoLayout.setKeepScreenOn(false);
                }

            }
        });

        webView.setWebChromeClient(webChromeClient);

        webView.setCheckUrl(false);

        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        //开启缓存和dom存储功能
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // Removes bridge objects under these names so that page scripts cannot reach them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        JsInterface myJavascriptInterface = new JsInterface();
        // Page scripts call openRelatedPost, autoScroll, clickImg and navigateTo through this
        // name; onDestroy removes it by the same name.
        webView.addJavascriptInterface(myJavascriptInterface, "ProxyClickPicture");

    }

    /**
     * Retry path from the error view: it clears the error view, hides the reload view and repeats
     * the request sent in onCreateView.
     */
    private void reloadData() {
        rl_loadFail.removeAllViews();
        view_reload.setVisibility(View.GONE);
        mProgressView.start();
        EventBus.getDefault().post(new LiveDataController.LiveIntroduceRequest(newsId));
    }

    /**
     * Called for each successful event before the HTML is loaded, so each load gets a new client;
     * it does nothing once the WebView has been destroyed.
     */
    private void bindWebViewClient() {
        if (webView == null){
            return;
        }
        webView.setWebViewClient(new AppWebViewClient((BaseActivity) getActivity()) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (destroyed) {
                    return;
                }

                // Reports a hit for newsId at each page start, including pages loaded by later
                // successful events.
                NewsArticleLoader.reportHit(LiveIntroduceFragment.this.context, newsId);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (destroyed) {
                    return;
                }
                // Measuring with two UNSPECIFIED specs of size 0 makes the WebView compute its
                // full content size, so its wrap-content height follows the finished page.
                int width = (View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
                int height = (View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));

                view.measure(width, height);
            }
        });
    }

    /**
     * Main-thread handler for the answer to LiveIntroduceRequest; it stops the progress view first
     * in both branches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowLiveIntroduceDataEvent(LiveIntroduceEvent liveIntroduceEvent) {
        mProgressView.stop();
        // A null entity is treated as a failure, the same as an unsuccessful one.
        if (liveIntroduceEvent.data != null && liveIntroduceEvent.data.isSuccess()) {
            rl_loadFail.removeAllViews();
            view_reload.setVisibility(View.GONE);
            this.images = liveIntroduceEvent.data.getImages();

            this.newsTitle = liveIntroduceEvent.data.getNewsTitle();
            String newsContent = liveIntroduceEvent.data.getHtml();

            bindWebViewClient();

            if (webView != null) {
                // The base URL lets relative links and resources in the HTML resolve against that
                // host.
                webView.loadDataWithBaseURL("https://local.site.example/", newsContent, "text/html", "utf-8", null);
            }
            final Handler handler = new Handler(Looper.getMainLooper());
            // The container is shown 100 ms after the load call; the null check skips this if the
            // view was unbound in the meantime.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mWebViewContainer != null) {
                        mWebViewContainer.setVisibility(View.VISIBLE);
                        mProgressView.stop();
                    }
                }
            }, 100);

            Calendar calendar = Calendar.getInstance();
            // Stores the current time in milliseconds as a string together with today's date;
            // Calendar.MONTH counts from zero, so adding 1 gives 1 for January.
            ReadHistoryEntity readEntity = new ReadHistoryEntity(null,
                    liveIntroduceEvent.data.getId(),
                    liveIntroduceEvent.data.getThumbnail(),
                    liveIntroduceEvent.data.getNewsTitle(),
                    String.valueOf(System.currentTimeMillis()),
                    liveIntroduceEvent.data.getPreviewTime(),
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH),
                    false, false, true);
            BrowsingHistoryHelper.getInstance().insertReadHistory(context, readEntity);
        } else {
            // Shows the error view in rl_loadFail; tapping it runs reloadData.
            LoadFailHelper.showErrorView(activity, rl_loadFail, view_reload, new LoadFailHelper.ClickCallback() {
                @Override
                public void onClick() {
                    reloadData();
                }
            });
        }
    }

    /**
     * Sticky, so the last ViewFlags posted before subscription is delivered as soon as the
     * fragment subscribes; it uses webView and mWebViewContainer, so the view must already exist.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ViewFlags viewFlags) {
        mWebViewContainer.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());

        webView.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        // Set again on every ViewFlags event: a message named onGetLivePlaybackUrl becomes a
        // PlaybackUrlEvent for newsId with the urls array and the expand, autoplay and islive
        // flags, and any other name is ignored.
        webView.setOnReceiveMessageCallback(new BaseWebView.OnReceiveMessageCallback() {
            @Override
            public void onReceiveMessage(JSONObject data, JSSDKAPI.Callback<LinkedHashMap<String, Object>> callback) {
                // optString never returns null, so a message without a name falls to the default
                // branch.
                String name = data.optString("name");
                switch (name) {
                    case "onGetLivePlaybackUrl":
                        EventBus.getDefault().post(new LiveActivity.PlaybackUrlEvent(newsId,
                                data.optJSONArray("urls"),
                                data.optBoolean("expand"),
                                data.optBoolean("autoplay"),
                                data.optBoolean("islive")));
                        break;
                    default:
                        break;
                }
            }
        });

        if (webView != null) {
            // When enabled is true the night class is added to the page body through jQuery; when
            // false it is removed.
            if (!viewFlags.enabled) {
                webView.loadUrl("javascript:$(\"body\").removeClass(\"night\")");
            } else {
                webView.loadUrl("javascript:$(\"body\").addClass(\"night\");$('')");
            }
        }
        // The accent tint is applied to the progress drawable only when night mode is off.
        if (!viewFlags.enabled) {
            mProgressView.mProgressDrawable.setColorFilter(ThemeHelper.getInstance().getColorAccent(), PorterDuff.Mode.SRC_OVER);
        }
    }

    /**
     * RefreshPresenter hook: the flag passed in directly turns nested scrolling of the outer
     * scroll view on or off.
     */
    @Override
    public void setRefreshing(boolean refreshing) {

        nestedScrollEnabled=refreshing;
        nsv_container.setNestedScrollingEnabled(refreshing);
    }

    /**
     * Page scripts call these methods on the WebView's bridge thread, not on the main thread.
     */
    private class JsInterface {

        @JavascriptInterface
        public void openRelatedPost(int newsID) {
            NewsInfoActivity.startWithNewsId(activity, newsID);
            EventTracker.sendEventWithValue(getContext(), "ShowRelatedNews", "");
        }

        @JavascriptInterface
        public void autoScroll() {

        }

        @JavascriptInterface
        public void clickImg(final String clickedImageUrl) {
            // URLs starting with the listed image prefixes are ignored, as are clicks with no
            // image list or within the throttle window; any other click opens the picture viewer
            // with the whole list.
            if (clickedImageUrl.startsWith("https://img.site.example/images/") || clickedImageUrl.startsWith("http://img.site.example/images/")) {
                return;
            }
            if (images == null || images.isEmpty()) {
                return;
            }
            if (!ClickThrottleUtils.isClickAllowed()) {
                return;
            }
            // The cast needs the list returned by getImages to be an ArrayList at run time.
            PictureActivity.startWithDetail(activity, clickedImageUrl, (ArrayList<String>) images, newsTitle, "");
        }

        @JavascriptInterface
        public void navigateTo(String url, String name) {
            Logger.logError("TAG", "navigateTo: " + url);
            // Null or empty URLs are dropped; any other URL is handed to UriJumpHelper.
            if (!TextUtils.isEmpty(url)) {
                UriJumpHelper.handleJump(getContext(), url);
            }
        }
    }


    @Override
    public void detach() {
        // Adds 68 dp of bottom padding, converted to pixels for the current display; refresh sets
        // the padding back to zero.
        noVideoContainer.setPadding(0,0,0,CommonUtils.dpToPx(getContext(),68.0F));
    }

    @Override
    public void refresh() {
        noVideoContainer.setPadding(0,0,0,0);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (getActivity() != null) {
            // Binds the scroll view to the LiveActivity bottom bar each time the fragment becomes
            // visible; the cast expects that host activity.
            BottomBarInteractHelper.bind(nsv_container, ((LiveActivity) getActivity()).getBottomBar());
        }
    }

    /**
     * Carries the intro entity to onShowLiveIntroduceDataEvent; data may be null, which is handled
     * as a failure.
     */
    public static class LiveIntroduceEvent {
        public LiveIntroduceEntity data;

        public LiveIntroduceEvent(LiveIntroduceEntity data) {
            this.data = data;
        }
    }

}
