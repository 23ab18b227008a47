/*
 * Shows one calendar event's details in a WebView and lets the user copy it into the system
 * calendar with a reminder, or edit or delete it. The event either arrives in the intent or is
 * fetched by id. showEventDetail then fills an HTML template with the event fields and
 * theme-dependent CSS and scripts, after processHtml rewrites the memo's votes, images and
 * iframes. The WebView must exist before that render, which is why init sets up views first. The
 * calendar path runs from showAddToSystemDialog through addToCalendar's permission request to
 * insertCalendarEvent. That method writes to calendar id 1 when it exists and otherwise opens the
 * system insert screen.
 */
package com.jalvanex.ithome.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.privelia.picker.DatePicker;
import com.privelia.picker.HourMinutePicker;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.AppWebViewClient;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.callbacks.ClipboardBridge;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.cloud.CloudConfigRunnable;
import com.jalvanex.ithome.account.CalendarDataLoader;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.entities.EventEntity;
import com.jalvanex.ithome.helpers.LoadFailHelper;
import com.jalvanex.ithome.helpers.PermissionHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.ToastHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.ui.fragments.CalendarFragment;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CustomFontManager;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.HtmlTemplate;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.NetworkStateUtils;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.views.VideoEnabledWebChromeClient;
import com.jalvanex.ithome.views.VideoEnabledWebView;
import com.jalvanex.ithome.views.material.ProgressViewMe;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.select.Elements;

import jalvanex.jssdk.EventInfo;

@Deprecated
public class EventDetailWebActivity extends BaseToolBarActivity {

    /**
     * The event being shown. It stays null until it comes from the "data" extra or from a
     * successful fetch, and the menu actions are ignored while it is null.
     */
    private EventEntity eventEntity;
    /**
     * Id used to fetch the event. It is 0 when no "id" extra was given, and then nothing is
     * fetched. After a passed-in entity is shown, it is overwritten with that entity's id.
     */
    private int         eventId;
    /**
     * True when the event start time is later than the moment the page was rendered. It controls
     * the add button's visibility, the extra bottom margin in the page, and whether addToSystem
     * may open the dialog.
     */
    private boolean     isUpcoming;
    /**
     * Read from the "addToSystem" extra. When set, the reminder dialog opens automatically once
     * the details are rendered, but only for upcoming events.
     */
    private boolean     addToSystem;

    @BindView(R.id.rl_content)
    RelativeLayout     rl_content;
    @BindView(R.id.rl_failContainer)
    RelativeLayout     rl_failContainer;
    @BindView(R.id.view_reload)
    View               view_reload;
    @BindView(R.id.fl_eventDetail_content)
    FrameLayout        fl_eventDetail_content;
    @BindView(R.id.pb_eventDetail)
    ProgressViewMe     pb_eventDetail;
    @BindView(R.id.tv_addEventToSystem)
    TextView           tv_addEventToSystem;
    @BindView(R.id.fl_addEventToSystem)
    FrameLayout        fl_addEventToSystem;
    /**
     * Created in setupWebView and reused for every render, so showEventDetail must not run before
     * initViews.
     */
    private VideoEnabledWebView    webView;
    /**
     * Serves both as the HTML template's page name and as the page label sent with tracking
     * events.
     */
    private static final String pageName = "EventDetail";

    /**
     * Builds the same intent as createIntent, with the entity under "data", and starts it right
     * away from the given activity.
     */
    public static void start(Activity context, EventEntity eventEntity) {
        Intent intent = createIntent(context, eventEntity);
        context.startActivity(intent);
    }

    public static Intent createIntent(Activity context, EventEntity eventEntity) {
        return new Intent(context, EventDetailWebActivity.class)
                .putExtra("data", eventEntity);
    }

    public static Intent createIntentForId(Context context, int eventId) {
        return new Intent(context, EventDetailWebActivity.class)
                .putExtra("id", eventId);
    }

    /**
     * Adds the "addToSystem" flag so the reminder dialog opens as soon as the fetched event turns
     * out to be upcoming.
     */
    public static Intent createIntentToAddToSystem(Context context, int eventId, boolean isMOld) {
        return new Intent(context, EventDetailWebActivity.class)
                .putExtra("id", eventId)
                .putExtra("addToSystem", true);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        inflateContentLayout(R.layout.activity_event_detail_web);
        ButterKnife.bind(this);
        // Runs after ButterKnife.bind, because init touches the bound views.
        init();
    }

    private void init() {
        // Extras are read before the views are built, and both happen before the branch below,
        // which needs the entity, the id and the WebView.
        readIntentExtras();
        initViews();
        if (eventEntity != null) {
            showEventDetail();
            eventId = eventEntity.getID();
        } else {
            if (eventId > 0) {
                fetchEventDetail();
            }
        }
    }

    /**
     * Starts the progress view and loads the event by eventId. On success it stores the result and
     * renders it. On error it hides the content and shows a retry view. Retrying clears that view
     * and calls this method again, so failures can be retried any number of times.
     */
    private void fetchEventDetail() {
        pb_eventDetail.start();
        CalendarDataLoader.loadEventDetail(this, eventId, new ResultCallback<EventEntity, Void>() {
            @Override
            public void onSuccess(EventEntity result) {
                pb_eventDetail.stop();
                eventEntity = result;
                showEventDetail();
            }

            @Override
            public void onError(Void error) {
                pb_eventDetail.stop();
                fl_eventDetail_content.setVisibility(View.GONE);
                LoadFailHelper.ClickCallback reloadCallback = new LoadFailHelper.ClickCallback() {
                    @Override
                    public void onClick() {
                        // The failure view is cleared before refetching so that a second failure
                        // does not stack a new error view on the old one.
                        rl_failContainer.removeAllViews();
                        view_reload.setVisibility(View.GONE);
                        fetchEventDetail();
                    }
                };
                LoadFailHelper.showErrorView(EventDetailWebActivity.this, rl_failContainer, view_reload, reloadCallback);
            }
        });
    }

    /**
     * Renders eventEntity into the WebView. Any leftover error view is removed first, since this
     * also runs after a failed fetch is retried. The page is rebuilt in full on every call,
     * including the theme styles, so later calls such as onRefreshData pick up current theme and
     * settings.
     */
    private void showEventDetail() {
        rl_failContainer.removeAllViews();
        view_reload.setVisibility(android.view.View.GONE);
        long millis = CommonUtils.toMillis(eventEntity.getRealTime());
        long nows = System.currentTimeMillis();
        // The start time is compared with the current clock only once per render, so a page left
        // open past the start time keeps its upcoming state until it is rendered again.
        isUpcoming = millis > nows;
        if (isUpcoming) {
            fl_addEventToSystem.setVisibility(View.VISIBLE);
        } else {
            fl_addEventToSystem.setVisibility(View.GONE);
        }

        fl_eventDetail_content.setVisibility(View.VISIBLE);
        String memohtml = eventEntity.getMemoHtml();
        // Plain-text memos with no "<p>" tag anywhere are wrapped in a paragraph, and each newline
        // becomes a paragraph break. For example, "a\nb" becomes "<p>a\nb</p>" and then
        // "<p>a</p><p>b</p>". Memos that already contain "<p>" are left as they are.
        if (!memohtml.contains("<p>")) {
            memohtml = "<p>" + memohtml + "</p>";
            memohtml = memohtml.replaceAll("\\n", "</p><p>");
        }
        memohtml = processHtml(memohtml);
        HtmlTemplate template = new HtmlTemplate(this, pageName, "index");

        String link = "";
        // The ripple stylesheet is linked only on Lollipop or later, matching the ripple script
        // added to the body below under the same check.
        if (CommonUtils.isLollipopOrLater()) {
            link += "<link rel=\"stylesheet\" href=\"file:///android_asset/newsInfo/ripple.min.css\" type=\"text/css\"/>";
        }
        // A reversed (night) colour scheme swaps the code-highlighting stylesheet. Both variants
        // keep the element id "myPrettify".
        if (!ThemeHelper.getInstance().isColorReverse()) {
            link += "<link id=\"myPrettify\" rel=\"stylesheet\" href=\"file:///android_asset/prettify.css\" type=\"text/css\"/>";
        } else {
            link += "<link id=\"myPrettify\" rel=\"stylesheet\" href=\"file:///android_asset/tomorrow-night.min.css\" type=\"text/css\"/>";
        }

        // Two more stylesheets are read from the app's private files directory, under file names
        // supplied by CloudConfigRunnable. The page can only use them if those files exist there.
        link += "<link rel=\"stylesheet\" href=\"file://" + getFilesDir() + File.separator + CloudConfigRunnable.getLapinCardCssFilename() + "\" type=\"text/css\"/>";
        link += "<link rel=\"stylesheet\" href=\"file://" + getFilesDir() + File.separator + CloudConfigRunnable.getLinkCardCssFilename() + "\" type=\"text/css\"/>";


        template.setLink("custom", link);

        String font = "";
        // A custom font file is preferred over the system font file. If neither is available, no
        // @font-face is emitted and the body falls back to the default font stack.
        if (CustomFontManager.isCustomFontAvailable(EventDetailWebActivity.this)) {
            font += "<style>@font-face{font-family: myFirstFont; src: url('file://" + CustomFontManager.getCustomFontPath(EventDetailWebActivity.this) + "')}" +
                    "body{font-family:myFirstFont,Arial,sans-serif;}</style>";
        } else if (CustomFontManager.isSystemFontAvailable(EventDetailWebActivity.this)) {
            font += "<style>@font-face{font-family: myFirstFont; src: url('file://" + CustomFontManager.getSystemFontFilePath(EventDetailWebActivity.this, false) + "') format('truetype')}" +
                    "body{font-family:myFirstFont,Arial,sans-serif;}</style>";
        }

        int fontSize = 17;
        String colorAccentHex = ChameleonActivity.toHexString(ThemeHelper.getInstance().getColorAccent());
        // Justified text with ideographic justification is used on Lollipop and later; older
        // versions get break-all wrapping instead. The 50px bottom margin is added only while the
        // add button is visible. Links and several decorations take the theme accent colour.
        String style = font + "<style>html{font-size:" + fontSize + "px;}body{" +
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? "word-wrap: break-word;text-align: justify;text-justify:inter-ideograph;" : "word-break:break-all;word-wrap:break-word;")
                + (isUpcoming ? "margin-bottom:50px;" : "") +
                "}.content p:first-child{padding-top:0px;}.content li p{margin-bottom:0px;padding:0px}" +
                ".content a{color:" + colorAccentHex + ";text-decoration:none;border-bottom:1px solid " + colorAccentHex + ";}" +
                ".night .gradeButton{border: 0px solid " + colorAccentHex + ";}.related_post h2:before{background-color:" + colorAccentHex + ";}" +
                ".related_post1 ul li .promotion{color:" + colorAccentHex + ";}.related_title_h:before{background-color:" + colorAccentHex + ";}" +
                "#newshotcomment h3.icon2:before{background-color:" + colorAccentHex + ";}.content li p::before{color:" + colorAccentHex + ";}" +
                "</style>";

        style += "<style>body{background:" + ChameleonActivity.toHexString(ThemeHelper.getInstance().getWindowBackgroundColor()) + "}</style>";

        // Image corner radius in pixels from settings. It defaults to 2 when unset.
        int imgRadius = (int) SettingsStore.getValue("imgRadius", 2);
        style += "<style>img{border-radius:" + imgRadius + "px;}</style>";
        template.setCustomStyle(style);
        String js = "";
        // The lazy-load script is included only when a network is available and the no-image mode
        // is off.
        if (NetworkStateUtils.isNetworkAvailable(this) && !ThemeHelper.getInstance().isNoImg()) {
            js += "<script src=\"file:///android_asset/jquery.lazyload.js\"></script>";
        }
        template.setScript("customHead", js);
        String js1 = "";
        if (CommonUtils.isLollipopOrLater()) {
            js1 += "<script src=\"file:///android_asset/newsInfo/ripple.min.js\"></script>";
        }
        template.setScript("customBody", js1);
        // Builds the body class list: "night" for the reversed scheme, "amoled" when that theme
        // flag is set, and always the fixed platform class.
        String addClass = ThemeHelper.getInstance().isColorReverse() ? "night " : "";
        addClass += ThemeHelper.getInstance().isAPingHei() ? "amoled " : "";
        addClass += "ithome-android ";
        template.setValue("additionClass", addClass);
        template.setValue("title", eventEntity.getTitle());
        template.setValue("desc", memohtml);
        // The address and start-time lines are empty strings when their fields are empty. The
        // end-time line is always shown and reads "待定" when no end time is set.
        template.setValue("address", !TextUtils.isEmpty(eventEntity.getEventPlace()) ? "地点：" + eventEntity.getEventPlace() : "");
        template.setValue("startTime", !TextUtils.isEmpty(eventEntity.getRealTime()) ? "开始时间：" + CommonUtils.formatDate(eventEntity.getRealTime(), "yyyy-MM-dd HH:mm") : "");
        template.setValue("endTime", "结束时间：" + (!TextUtils.isEmpty(eventEntity.getEndTime()) ? CommonUtils.formatDate(eventEntity.getEndTime(), "yyyy-MM-dd HH:mm") : "待定"));
        String contentHtml = template.render();
        // Each load gets a base URL made distinct by the current time in milliseconds, and
        // relative URLs in the rendered page resolve against it.
        webView.loadDataWithBaseURL("https://local.news.example/" + System.currentTimeMillis(), contentHtml, "text/html", "utf-8", null);
        if (addToSystem) {
            if (isUpcoming) {
                // The dialog is posted rather than called directly, so it opens after this render
                // has returned.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showAddToSystemDialog();
                    }
                });
            } else {
                Toast.makeText(this, "无法将过期事件添加至系统日历", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Rewrites the memo HTML with jsoup and returns the body element's HTML, or "" for null or
     * empty input. It removes scripts whose text mentions the vote endpoints or
     * getElementById("vote, and renames vote paragraphs. Images are swapped for placeholders in
     * no-image mode, or for GIF placeholders on a mobile network. Remaining images, and all
     * iframes, are sized to the content width when they carry numeric w and h attributes.
     */
    private String processHtml(String bodyHtml) {
        String newsInfoContent = "";
        if (!TextUtils.isEmpty(bodyHtml)) {
            org.jsoup.nodes.Document doc = org.jsoup.Jsoup.parse(bodyHtml);
            Elements scriptElements = doc.getElementsByTag("script");
            for (org.jsoup.nodes.Element scriptElement : scriptElements) {
                String str = scriptElement.html();
                if (str != null) {
                    if (str.contains("http://www.news.example/vote") || str.contains("document.getElementById(\"vote") || str.contains("https://www.news.example/vote") || str.contains("http://dyn.news.example/vote") || str.contains("https://dyn.news.example/vote")) {
                        scriptElement.remove();
                    }
                }
            }
            Elements elements = doc.getElementsByTag("p");
            for (org.jsoup.nodes.Element element : elements) {
                String id = element.attr("id");
                // Paragraph ids longer than four characters that contain "vote" get their first
                // four characters replaced. For example, "vote123" becomes "voteByApp123", and the
                // paragraph's class becomes voteContainer.
                if (!TextUtils.isEmpty(id) && id.length() > 4 && id.contains("vote")) {
                    element.attr("id", "voteByApp" + id.substring(4));
                    element.attr("class", "voteContainer");
                }
            }

            boolean isNoImg = ThemeHelper.getInstance().isNoImg();
            elements = doc.getElementsByTag("img");
            int screenWidth = CommonUtils.getScreenWidth(this);
            // The content width, obtained by subtracting 30dp from the screen width and converting
            // the result with pxToDp. Both images and iframes are sized to this value.
            int maxImageWidth = CommonUtils.pxToDp(this, (float) (screenWidth - CommonUtils.dpToPx(this, 30.0F)));
            String errorImg = "file:///android_asset/" + (!ThemeHelper.getInstance().isColorReverse() ? "picture_place_holder.png" : "picture_place_holder_night.png");
            for (org.jsoup.nodes.Element element : elements) {
                String src = element.attr("src");
                if (isNoImg) {
                    // In no-image mode, each image is replaced by a placeholder that keeps the
                    // real URL in originsrc. Its click handler gets 1 in night mode and 0
                    // otherwise, so page scripts can load the real image on demand.
                    element.after("<img originsrc=\"" + src + "\" loadingsrc=\"file:///android_asset/jalvanex_webview_loadingimage.png\"" + " onError=\"this.src='" + errorImg + "'\"" + " onclick=\"IsImageLoadedNew(" + (ThemeHelper.getInstance().isColorReverse() ? 1 : 0) + ");\" onload=\"imageload();\"" + "src=\"" + errorImg + "\"" + "/>");
                    element.remove();
                } else {
                    String parentTagName = element.parent() != null ? element.parent().tagName() : "";
                    boolean canLoadGifOn4G = (boolean) SettingsStore.getValue("loadGif4G", false);
                    // A GIF is held back only when all of these hold: it is not inside a link, the
                    // active network is mobile, its src ends in "gif" (case-insensitive), and the
                    // loadGif4G setting is off.
                    if (!"a".equals(parentTagName) && NetworkStateUtils.getActiveNetworkType(this) == ConnectivityManager.TYPE_MOBILE && src.toLowerCase().endsWith("gif") && !canLoadGifOn4G) {
                        String gifErrorImg = "file:///android_asset/" + (!ThemeHelper.getInstance().isColorReverse() ? "picture_place_gif_holder.png" : "picture_place_holder_gif_night.png");
                        element.after("<img originsrc=\"" + src + "\" loadingsrc=\"file:///android_asset/jalvanex_webview_loadingimage.png\"" + " onError=\"this.src='" + gifErrorImg + "'\"" + " onclick=\"IsGifImageLoadedNew(" + (ThemeHelper.getInstance().isColorReverse() ? 1 : 0) + ");\" onload=\"imageload();\"" + "src=\"" + "file:///android_asset/" + (ThemeHelper.getInstance().isColorReverse() ? "picture_place_holder_gif_night.png" : "picture_place_gif_holder.png") + "\"" + "/>");
                        element.remove();
                    } else {
                        element.attr("text-align", "center");
                        element.attr("onclick", "clickImg(this)");
                        // Missing or non-numeric w or h attributes make parseInt throw. The
                        // exception is swallowed and the size stays 0, so that image keeps its own
                        // attributes. If w parses and h does not, only imgWidth is set, and the
                        // check below still skips the image.
                        int imgWidth = 0, imgHeight = 0;
                        try {
                            imgWidth = Integer.parseInt(element.attr("w"));
                            imgHeight = Integer.parseInt(element.attr("h"));
                        } catch (Exception ignored) {
                        }
                        if (imgWidth > 0 && imgHeight > 0) {
                            // The height keeps the source aspect ratio at the content width. For
                            // example, with maxImageWidth 330 and w=600, h=400, the proportion is
                            // 0.6667 and the height is (int) 220.0 = 220.
                            float proportion = (float) imgHeight / (float) imgWidth;
                            int maxImageHeight = (int) (maxImageWidth * proportion);
                            if (maxImageWidth > 0 && maxImageHeight > 0) {
                                element.attr("width", String.valueOf(maxImageWidth));
                                element.attr("height", String.valueOf(maxImageHeight));
                            }
                        }
                    }
                }
            }
            // Iframes are scaled by the same rule as images, using their w and h attributes and
            // the same content width.
            elements = doc.getElementsByTag("iframe");
            for (org.jsoup.nodes.Element element : elements) {
                int videoWidth = 0, videoHeight = 0;
                try {
                    videoWidth = Integer.parseInt(element.attr("w"));
                    videoHeight = Integer.parseInt(element.attr("h"));
                } catch (Exception ignored) {
                }
                if (videoWidth > 0 && videoHeight > 0) {
                    float proportion = (float) videoHeight / (float) videoWidth;
                    int maxVideoHeight = (int) (maxImageWidth * proportion);
                    if (maxImageWidth > 0 && maxVideoHeight > 0) {
                        element.attr("width", String.valueOf(maxImageWidth));
                        element.attr("height", String.valueOf(maxVideoHeight));
                    }
                }
            }
            // doc.body().toString() includes the surrounding body tag itself, not just its
            // children.
            newsInfoContent = doc.body().toString();
        }
        return newsInfoContent;
    }


    private void initViews() {
        setToolbarTitle("事件详情");
        setupWebView();
    }

    /**
     * Bridge exposed to page scripts as "ProxyClickPicture". Its methods are the only
     * page-to-native calls this class defines, apart from the clipboard bridge.
     */
    public class JsInterface {
        @JavascriptInterface
        public void showDetailInLapinApp(String productId, final String downloadUrl) {
            if (!TextUtils.isEmpty(productId)) {
                final String lapinUrl = "lapin://deals.example/?productid=" + productId;
                CommonUtils.openAppOrFallback(EventDetailWebActivity.this, "com.jalvanex.lapin", lapinUrl, new CommonUtils.JumpCallback() {
                    @Override
                    public void onResult(boolean isOpenApp, boolean isOpenBrowser) {
                        if (!isOpenApp) {
                            if (isOpenBrowser || TextUtils.isEmpty(downloadUrl)) {
                                LapinInfoActivity.startByProductIdText(EventDetailWebActivity.this, productId);
                            } else {
                                UriJumpHelper.handleJump(EventDetailWebActivity.this, downloadUrl);
                                EventTracker.onJumpLapinApp(getApplicationContext(), "卡片跳下载");
                            }
                        } else {
                            EventTracker.onJumpLapinApp(getApplicationContext(), "卡片跳详情");
                        }
                    }
                });

            }
        }



        @JavascriptInterface
        public void navigateTo(String url, String parameter) {
            Logger.logError("TAG", "navigateTo: " + url);
            if (!TextUtils.isEmpty(url)) {
                UriJumpHelper.handleJump(EventDetailWebActivity.this, url);
            }
        }
    }

    /**
     * Inflates a container with a normal layout and a video layout. The WebView goes into the
     * normal layout, and the chrome client receives both so it can move full-screen video between
     * them. The WebView then gets two JavaScript bridges, has three built-in bridge names removed,
     * and is given settings that allow file access, JavaScript, storage, mixed content and
     * third-party cookies.
     */
    private void setupWebView() {
        View container = View.inflate(this, R.layout.webview_container, null);
        fl_eventDetail_content.addView(container);
        RelativeLayout noVideoLayout = (RelativeLayout) fl_eventDetail_content.findViewById(R.id.noVideoLayout);
        FrameLayout videoLayout = (FrameLayout) fl_eventDetail_content.findViewById(R.id.videoLayout);
        webView = (VideoEnabledWebView) getLayoutInflater().inflate(R.layout.webview, noVideoLayout, false);
        noVideoLayout.addView(webView);
        VideoEnabledWebChromeClient webChromeClient = new VideoEnabledWebChromeClient(noVideoLayout, videoLayout, webView);
        webView.setWebChromeClient(webChromeClient);
        // Normal web view settings
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setWebViewClient(new AppWebViewClient(this, true) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }


        });
        webView.addJavascriptInterface(new JsInterface(), "ProxyClickPicture");
        webView.addJavascriptInterface(new ClipboardBridge(this), "copyTool");
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        //开启JavaScript支持
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        //设置适应Html5的一些方法
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        //web表, localStorage
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //noinspection NewApi
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        webView.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
    }

    /**
     * Missing extras yield a null entity, id 0 and addToSystem false.
     */
    private void readIntentExtras() {
        eventEntity = (EventEntity) getIntent().getSerializableExtra("data");
        eventId = getIntent().getIntExtra("id", 0);
        addToSystem = getIntent().getBooleanExtra("addToSystem", false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_event_detail, menu);
        // Both items are tinted for the toolbar. They are made visible here only for a logged-in
        // user whose info reports isMOld(); otherwise they keep the visibility set in the menu
        // resource.
        ThemeHelper.initOptionMenuColor(toolbar, menu.findItem(R.id.action_edit));
        ThemeHelper.initOptionMenuColor(toolbar, menu.findItem(R.id.action_delete));
        if (UserInfoController.getInstance().isLoggedIn() && UserInfoController.getInstance().getUserInfo().isMOld()) {
            menu.findItem(R.id.action_edit).setVisible(true);
            menu.findItem(R.id.action_delete).setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu actions are swallowed until an event is available, since edit and delete both read
        // eventEntity.
        if (eventEntity == null) return true;
        if (item.getItemId() == R.id.action_edit) {
            // When the server config supplies an edit page URL, the entity is serialised to JSON
            // with Gson and passed to that page. Without it, the native modify screen is used. A
            // JSON conversion failure is only logged.
            String eventAddSignalPageUrl = ServerInterfaceHelper.getInstance().get("eventAddWeb");
            if (!TextUtils.isEmpty(eventAddSignalPageUrl)) {
                try {
                    JSONObject jsonObject = new JSONObject(new Gson().toJson(eventEntity));
                    UriJumpHelper.handleJSSDKUrlJUmp(this, eventAddSignalPageUrl, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                EventAddModifyNewActivity.startModify(this, eventEntity);
            }
        } else if (item.getItemId() == R.id.action_delete) {
            showDeleteDialog();
        }
        return true;
    }

    @OnClick(R.id.fl_addEventToSystem)
    public void showAddToSystemDialog() {
        final Calendar mincalendar = Calendar.getInstance();
        final Calendar maxcalendar = Calendar.getInstance();
        // The event start serves as the upper bound for the picker and as the reference point for
        // the reminder offset.
        maxcalendar.setTimeInMillis(CommonUtils.toMillis(eventEntity.getRealTime()));

        View dialogview = View.inflate(this, R.layout.dialog_date_time_picker, null);
        final DatePicker datePicker = (DatePicker) dialogview.findViewById(R.id.date_picker);
        datePicker.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        final HourMinutePicker timePicker = (HourMinutePicker) dialogview.findViewById(R.id.time_picker);
        timePicker.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        datePicker.setSelectionDivider(new ColorDrawable(ThemeHelper.getInstance().getColorAccent()));
        timePicker.setSelectionDivider(new ColorDrawable(ThemeHelper.getInstance().getColorAccent()));
        datePicker.setMinDate(mincalendar.getTimeInMillis());
        datePicker.setMaxDate(maxcalendar.getTimeInMillis());
        datePicker.updateDate(maxcalendar.get(Calendar.YEAR), maxcalendar.get(Calendar.MONTH), maxcalendar.get(Calendar.DATE));

        timePicker.setCurrentHour(maxcalendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(maxcalendar.get(Calendar.MINUTE));
        final AlertDialog dialog = CommonUtils.createAlertDialogBuilder(this)
                .setTitle("请选择提醒日期")
                .setView(dialogview)
                .setPositiveButton("添加", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.show();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {

                // Builds a string such as "2xxx-3-5 9:7" without zero padding. SimpleDateFormat
                // still parses it with "yyyy-MM-dd HH:mm", because numeric fields followed by a
                // separator accept fewer digits.
                String dateString = String.valueOf(datePicker.getYear()) + "-" + String.valueOf((datePicker.getMonth() + 1)) +
                        "-" + String.valueOf(datePicker.getDayOfMonth()) + " " + timePicker.getCurrentHour() + ":" + timePicker.getCurrentMinute();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                try {
                    Date date = dateFormat.parse(dateString);
                    long selectTime = date.getTime();
                    // A pick later than the start is rejected with a toast, and the dialog stays
                    // open for another choice.
                    if (selectTime > maxcalendar.getTimeInMillis()) {
                        Toast.makeText(EventDetailWebActivity.this, "所选日期不能超过事件开始日期", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The reminder offset in whole minutes, truncated. For example, picking 08:30
                    // for a 10:00 start gives 5,400,000 ms / 60,000 = 90. Because the start may
                    // carry seconds, a start at 10:00:30 with 10:00 picked gives 30,000 ms, which
                    // truncates to 0.
                    int minutesBefore = (int) ((maxcalendar.getTimeInMillis() - selectTime) / (1000 * 60));
                    eventEntity.setAlertMinutesBefore(minutesBefore);

                    // eventEntity is passed where an EventInfo is expected, so the reminder
                    // minutes set on it just above travel with it to the calendar insert.
                    EventDetailWebActivity.addToCalendar(EventDetailWebActivity.this, eventEntity);
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        EventTracker.sendEventWithPairs(getApplicationContext(), pageName, new String[][]{{"btnName", "AddToSystem"}});
    }

    /**
     * After confirmation, the delete is carried out by saving the event with isApproved set to
     * false, and its realTime is first rewritten to the "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" pattern.
     * Those changes stay on eventEntity even if the save fails. The progress dialog cannot be
     * cancelled, so it stays until a callback dismisses it.
     */
    private void showDeleteDialog() {
        CommonUtils.createAlertDialogBuilder(this).setTitle("提示").setMessage("确定删除该事件？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final ProgressDialog progressDialog = CommonUtils.createProgressDialog(EventDetailWebActivity.this);
                progressDialog.setMessage("请稍后...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
                String realTime = CommonUtils.formatDate(eventEntity.getRealTime(), "yyyy-MM-dd HH:mm");
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                int year = 0;
                int d = 0;
                try {
                    Calendar instance = Calendar.getInstance();
                    instance.setTime(dateFormat.parse(realTime));
                    year = instance.get(Calendar.YEAR);
                    // Calendar.MONTH is zero-based, so 1 is added to get a 1 to 12 month. If
                    // parsing fails, both the year and the month stay 0.
                    d = instance.get(Calendar.MONTH) + 1;
                } catch (Exception ignored) {
                }
                final int finalYear = year;
                final int finalD = d;

                realTime = CommonUtils.convertDateFormat(realTime, "yyyy-MM-dd HH:mm", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                eventEntity.setRealTime(realTime);
                eventEntity.setIsApproved(false);
                CalendarDataLoader.saveEvent(getApplicationContext(), eventEntity, new ResultCallback<String, String>() {
                    @Override
                    public void onSuccess(String result) {
                        // Callbacks do nothing once the activity is finishing, which keeps
                        // dismiss, toast and finish from acting on a closing screen.
                        if (!isFinishing()) {
                            progressDialog.dismiss();
                            Toast.makeText(EventDetailWebActivity.this, result, Toast.LENGTH_SHORT).show();
                            // The calendar list is told to reload the year and month the event
                            // started in, and then this screen closes.
                            EventBus.getDefault().post(new CalendarFragment.RefreshEventsEvent(finalYear, finalD));
                            finish();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        if (!isFinishing()) {
                            progressDialog.dismiss();
                            Toast.makeText(EventDetailWebActivity.this, error, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).setNegativeButton("取消", null).show();
    }

    /**
     * Empty marker event. Posting it makes a subscribed instance refetch its event by id.
     */
    public static class RefreshEvent {}

    /**
     * Runs on the main thread because fetchEventDetail touches views. It refetches using the
     * current eventId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshData(RefreshEvent event) {
        fetchEventDetail();
    }

    /**
     * Reapplies theme colours to the background, the progress drawable and the add button. The
     * button's text colour follows the reversed-scheme flag.
     */
    @Override
    protected void onStatusBarRefresh() {
        super.onStatusBarRefresh();
        rl_content.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        pb_eventDetail.mProgressDrawable.setColorFilter(ThemeHelper.getInstance().getColorAccent(), PorterDuff.Mode.SRC_OVER);
        tv_addEventToSystem.setBackgroundColor(ThemeHelper.getInstance().getColorAccent());
        tv_addEventToSystem.setTextColor(ContextCompat.getColor(EventDetailWebActivity.this, !ThemeHelper.getInstance().isColorReverse() ? R.color.btn_text_light : R.color.btn_text_light_night));
    }


    /**
     * Fallback path: opens the system calendar's insert screen prefilled with the title, notes,
     * times and the app package and URI. No reminder offset is passed, so the user sets any
     * reminder there.
     */
    private static void startCalendarInsert(Activity context, EventInfo e) {
        Calendar beginTime = Calendar.getInstance();
        beginTime.setTimeInMillis(CommonUtils.toMillis(e.getCStartTime()));
        Calendar endTime = Calendar.getInstance();
        endTime.setTimeInMillis(CommonUtils.toMillis(e.getCEndTime()));
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis())
                .putExtra(CalendarContract.Events.TITLE, e.getCTitle())
                .putExtra(CalendarContract.Events.DESCRIPTION, e.getCNotes())
                .putExtra(CalendarContract.Events.CUSTOM_APP_PACKAGE, e.getPackageName())
                .putExtra(CalendarContract.Events.CUSTOM_APP_URI, e.getCUrl());
        context.startActivity(intent);
    }

    /**
     * Requests read and write calendar permissions. When granted, the event is inserted directly;
     * when denied, the denial handler picks a manual route.
     */
    public static void addToCalendar(final Activity context, final EventInfo e) {
        AndPermission.with(context)
                .runtime()
                .permission(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                .onGranted(permissions -> insertCalendarEvent(e, context, permissions))
                .onDenied(permissions -> handlePermissionDenied(context, e, permissions))
                .rationale(new PermissionHelper.RuntimeRationale())
                .start();
    }

    /**
     * Inserts only when a calendar with _ID 1 is found. Otherwise, or if the insert returns no
     * URI, it shows a toast and falls back to the system insert screen. A query failure is logged
     * and treated as if no calendar were found. Both resolvers come from the application context;
     * the activity is used only for the fallback.
     */
    private static void insertCalendarEvent(EventInfo e, Activity context, List permissions) {
        ContentResolver contentResolver = Utils.getApp().getContentResolver();
        Uri uri = CalendarContract.Calendars.CONTENT_URI;
        String[] mProjection = new String[]{
                CalendarContract.Calendars._ID,
        };
        Cursor cursor = null;
        boolean contaiDefaultCalendar = false;
        try {
            cursor = contentResolver.query(uri, mProjection, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    // 检查是否有_id==1的日历，如果有，则表示已经有默认日历
                    if (id == 1) {
                        contaiDefaultCalendar = true;
                        break;
                    }

                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (contaiDefaultCalendar) {
            Calendar beginTime = Calendar.getInstance();
            beginTime.setTimeInMillis(CommonUtils.toMillis(e.getCStartTime()));
            Calendar endTime = Calendar.getInstance();
            endTime.setTimeInMillis(CommonUtils.toMillis(e.getCEndTime()));
            Uri eventUri = null;
            ContentResolver resolver = Utils.getApp().getContentResolver();
            ContentValues eventTable = new ContentValues();
            eventTable.put(CalendarContract.Events.DTSTART, beginTime.getTimeInMillis());
            eventTable.put(CalendarContract.Events.DTEND, endTime.getTimeInMillis());
            eventTable.put(CalendarContract.Events.TITLE, e.getCTitle());
            eventTable.put(CalendarContract.Events.DESCRIPTION, e.getCNotes());
            eventTable.put(CalendarContract.Events.CALENDAR_ID, 1);
            eventTable.put(CalendarContract.Events.CUSTOM_APP_PACKAGE, e.getPackageName());
            eventTable.put(CalendarContract.Events.CUSTOM_APP_URI, e.getCUrl());
            // Every directly inserted event is stored with the "asia/shanghai" time zone,
            // regardless of the device zone.
            eventTable.put(CalendarContract.Events.EVENT_TIMEZONE, "asia/shanghai");
            try {
                eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, eventTable);
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            if (eventUri != null) {
                // The new event's id is the last path segment of the URI returned by the insert.
                // The reminder row is linked to the event through that id.
                long eventID = Long.parseLong(eventUri.getLastPathSegment());
                resolver = Utils.getApp().getContentResolver();
                ContentValues reminderTable = new ContentValues();
                // The reminder uses the alert minutes carried on the event. For a dialog-driven
                // add, that is the offset computed when the time was picked.
                reminderTable.put(CalendarContract.Reminders.MINUTES, e.getCAlertMinutes());
                reminderTable.put(CalendarContract.Reminders.EVENT_ID, eventID);
                reminderTable.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminderTable);
                ToastHelper.showShort("添加成功");

            } else {
                ToastHelper.showShort("添加失败，请手动添加事件");
                startCalendarInsert(context, e);
            }
        } else {
            ToastHelper.showShort("未找到默认日历，请手动添加事件");
            startCalendarInsert(context, e);
        }
    }


    /**
     * When a permission is permanently denied, a dialog offers the app settings screen or a manual
     * add. Otherwise the user is sent straight to the system insert screen with a toast. Either
     * way the event can still be added without the permission.
     */
    private static void handlePermissionDenied(final Activity context, final EventInfo e, List permissions) {
        if (PermissionHelper.hasAlwaysDeniedPermission(context, permissions)) {
            CommonUtils.createAlertDialogBuilder(context)
                    .setTitle(R.string.tip)
                    .setMessage("未能获取到日历权限，请前往系统设置中打开示例资讯相应的权限！")
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            com.blankj.utilcode.util.AppUtils.launchAppDetailsSettings();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("手动添加", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startCalendarInsert(context, e);
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            ToastHelper.showShort("请手动添加事件");
            startCalendarInsert(context, e);
        }

    }


}
