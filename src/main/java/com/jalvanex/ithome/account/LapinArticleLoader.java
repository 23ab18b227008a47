/*
 * Builds and delivers the data for one product's detail screen, mostly through EventBus. The
 * constructor registers the loader, so `onGetArticleData` receives every `ArticleLoadEvent`,
 * ignores those for other product ids, and runs on a background thread. For a match it loads the
 * product and its comment count, renders a full HTML page with `buildArticleData`, and posts it.
 * `loadExtras` then fetches bottom-bar stats, related items and hot comments, posting each as a
 * separate event with its own HTML fragment. `fetchLapinLevel` and `submitCollect` are separate
 * signed requests run on the thread pool; only `fetchLapinLevel` reports back, on the main thread.
 */
package com.jalvanex.ithome.account;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.ithome.cloud.CloudConfigRunnable;
import com.jalvanex.ithome.entities.CommentFloorAllEntity;
import com.jalvanex.ithome.entities.CommentFloorEntity;
import com.jalvanex.ithome.entities.LapinArticleDataEntity;
import com.jalvanex.ithome.entities.LapinContent;
import com.jalvanex.ithome.entities.LapinInfoBottomBarEntity;
import com.jalvanex.ithome.helpers.NewsInfoHtmlRender;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.ThreadPoolHelper;
import com.jalvanex.ithome.ui.ChameleonActivity;
import com.jalvanex.ithome.ui.LapinInfoActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CustomFontManager;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.NetworkStateUtils;
import com.jalvanex.ithome.utils.SettingsStore;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Shared state is written by the async EventBus handler and the thread pool, and read by the HTML
 * builders on those same threads; only `loading` is marked volatile.
 */
public class LapinArticleLoader {
    private Context context;
    private LapinContent content;
    /**
     * Stored from the constructor but not read by any method here.
     */
    private int type;
    private int topPadding;
    /**
     * Guards `fetchLapinLevel` against overlapping requests; it is volatile because it is set on
     * the caller's thread and cleared on a pool thread.
     */
    private volatile boolean loading;
    /**
     * Reset to empty at the start of every article load and filled only from the triggering event,
     * so a later load never sees an earlier product's URL.
     */
    private String buyUrl = "";
    private String quanUrl = "";
    /**
     * Written by `loadExtras` and read by `buildRelatedHtml`; the list order defines the index
     * passed to the click handler in the related-items markup.
     */
    private List<LapinContent> relatedItems;
    private List<CommentFloorAllEntity> hotComments;

    /**
     * Registering here means the instance starts receiving article load events as soon as it
     * exists, even before `setTopPadding` is called.
     */
    public LapinArticleLoader(Context context, LapinContent content, int type) {
        this.context = context;
        this.content = content;
        this.type = type;
        EventBus.getDefault().register(this);
    }

    /**
     * Value in CSS pixels, used for the page body's top padding; leaving it at 0 makes
     * `buildArticleData` substitute 68.
     */
    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    /**
     * Sends a signed vote request, where `isCount` true sends ladutype 1 and false sends 2, then
     * reports the server's counts through `listener`. Only one request runs at a time, and the
     * listener may be null, in which case results are dropped.
     */
    public void fetchLapinLevel(final boolean isCount, final int pid, @Nullable final ArticleLevelCallback listener) {
        // A call made while a request is pending returns without any callback, so callers cannot
        // tell it was ignored.
        if (loading) {
            return;
        }
        loading = true;
        // Created on the calling thread but bound to the main looper, so both callback paths run
        // on the UI thread whatever thread the pool uses.
        final Handler handler = new Handler(Looper.getMainLooper());
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    loading = true;
                    // Seconds since the epoch; the same `ts` goes into the signature and the query
                    // string so the two can be checked against each other.
                    long ts = new Date().getTime() / 1000;
                    String signature = NewsListParser.getInstance().generateSignedToken(ts, pid);
                    String url = ServerInterfaceHelper.getInstance().get("lapinHotLevelGrade")
                            + "?platform=ithome_android&pid=" + pid + "&ladutype=" + (isCount ? 1 : 2) + "&userhash=" + UserInfoController.getInstance().getUserHashOrCredentials() + "&signature=" + signature + "&timestamp=" + ts;
                    String result = HttpUtils.fetchWithTimeout(url, 10000);
                    JSONObject json = new JSONObject(result);
                    // A missing `success` key throws, and the catch below turns that into
                    // `onFailure`, just like a false value.
                    boolean success = json.getBoolean("success");
                    if (success) {
                        JSONObject content = json.getJSONObject("content");
                        final LapinInfoBottomBarEntity entity = new LapinInfoBottomBarEntity();
                        // Each `getInt` throws when its key is missing, so a partially filled
                        // entity is never delivered; the exception path reports failure instead.
                        entity.setLa(content.getInt("La"));
                        entity.setBula(content.getInt("Bula"));
                        entity.setLadupercent(content.getInt("Ladupercent"));
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onSuccess(entity);
                                }
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onFailure();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // All errors are swallowed here, so execution always reaches the reset of
                    // `loading` below.
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onFailure();
                            }
                        }
                    });
                }
                // Cleared after the success, failure and exception paths alike, which lets the
                // next call through.
                loading = false;
            }
        });
    }

    /**
     * Fire-and-forget favourite toggle: `isCollect` selects favoritetype 1 or 2, and the request
     * is signed the same way as `fetchLapinLevel`. The response is discarded and errors are only
     * printed, so callers get no result.
     */
    public void submitCollect(final boolean isCollect, final int pid, final int productType) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    long ts = new Date().getTime() / 1000;
                    String signature = NewsListParser.getInstance().generateSignedToken(ts, pid);
                    String url = ServerInterfaceHelper.getInstance().get("lapinCollect")
                            + "?platform=ithome_android&pid=" + pid + "&favoritetype=" + (isCollect ? 1 : 2) + "&producttype=" + productType
                            + "&userhash=" + UserInfoController.getInstance().getUserHashOrCredentials()
                            + "&signature=" + signature + "&timestamp=" + ts;
                    HttpUtils.fetchWithTimeout(url, 10000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Renders the product detail as a complete HTML document for a WebView, and collects a share
     * image and an image URL list on the way. When `getProDetail` is empty, html stays "" and no
     * image data is set. It reads `buyUrl` and `quanUrl`, so `onGetArticleData` sets those before
     * calling it.
     */
    private LapinArticleDataEntity buildArticleData() {
        LapinArticleDataEntity entity = new LapinArticleDataEntity();
        boolean hasInternet = NetworkStateUtils.isNetworkAvailable(context);
        int fontSize = CommonUtils.getFontSize();
        boolean hasCoupon = !TextUtils.isEmpty(content.getQuanUrl());
        // A buy link counts as present if either the single URL is non-empty or the multi-URL list
        // has at least one entry.
        boolean hasBuyUrl = !TextUtils.isEmpty(content.getBuyUrl()) || (content.getBuyUrl_Multi() != null && !content.getBuyUrl_Multi().isEmpty());
        int extraPadding = 0;
        // Either link adds 70 px of bottom padding to the body; with neither, the padding stays 0.
        if (hasCoupon || hasBuyUrl) {
            extraPadding = 70;
        }
        String html = "";
        StringBuilder htmlSb = new StringBuilder(html);

        String body = content.getProDetail();
        if (!TextUtils.isEmpty(body)) {
            Document doc = Jsoup.parse(body);
            // Only script tags whose text mentions the vote endpoints or a vote element lookup are
            // dropped; every other script is kept in the page.
            Elements scripts = doc.getElementsByTag("script");
            for (Element script : scripts) {
                // This local name hides the `content` field only inside the loop; the title lookup
                // further down still reads the field.
                String content = script.html();
                if (content != null && (content.contains("http://www.ithome.com/vote")
                        || content.contains("document.getElementById(\"vote")
                        || content.contains("https://www.ithome.com/vote"))) {
                    script.remove();
                }
            }
            // The share image is taken from the raw string, not the parsed document, so it only
            // matches `<img src="` written exactly in that form. For `<p><img src="a.jpg"/></p>`,
            // idx1 ends up just after the opening quote and idx2 at the closing quote, giving
            // "a.jpg"; an empty src leaves idx2 equal to idx1, so nothing is set.
            int idx1 = body.indexOf("<img src=\"");
            if (idx1 >= 0) {
                idx1 = idx1 + "<img src=\"".length();
                int idx2 = body.indexOf("\"", idx1);
                if (idx2 > idx1) {
                    entity.setShareImgUrl(body.substring(idx1, idx2));
                }
            }

            int networkType = NetworkStateUtils.getActiveNetworkType(context);
            boolean noImg = ThemeHelper.getInstance().isNoImg();
            Elements images = doc.getElementsByTag("img");
            List<String> imageUrlList = new ArrayList<>();
            String placeHolder = "file:///android_asset/" + (!ThemeHelper.getInstance().isColorReverse() ? "picture_place_holder.png"
                    : "picture_place_holder_night.png");
            // Each image takes one of three paths. In no-image mode it is swapped for a
            // placeholder that keeps the real URL in originsrc. A gif not wrapped in a link, on
            // network type 0, with loadGif4G off, gets a gif placeholder. Anything else is
            // rewritten for lazy loading, with the real URL moved to data-original.
            for (Element image : images) {
                String originSrc = image.attr("src");
                if (noImg) {
                    image.after("<img originsrc=\"" + originSrc + "\" loadingsrc=\"file:///android_asset/jalvanex_webview_loadingimage.png\""
                            + " onError=\"this.src='" + placeHolder + "'\" onclick=\"IsImageLoaded("
                            + (ThemeHelper.getInstance().isColorReverse() ? "1" : "0") + ");\" onload=\"imageload();\"src=\""
                            + placeHolder + "\"/>");
                    image.remove();
                } else {
                    String parentTag = image.parent() != null ? image.parent().tagName() : "";
                    boolean gif4G = (Boolean) SettingsStore.getValue("loadGif4G", false);
                    if (!"a".equals(parentTag) && networkType == 0 && originSrc.endsWith("gif") && !gif4G) {
                        image.after("<img originsrc=\"" + originSrc + "\" loadingsrc=\"file:///android_asset/jalvanex_webview_loadingimage.png\""
                                + " onError=\"this.src='file:///android_asset/" + (!ThemeHelper.getInstance().isColorReverse() ? "picture_place_gif_holder.png"
                                : "picture_place_holder_gif_night.png") + "'\" onclick=\"IsGifImageLoadedNew("
                                + (ThemeHelper.getInstance().isColorReverse() ? "1" : "0") + ");\" onload=\"imageload();\"src=\"file:///android_asset/"
                                + (ThemeHelper.getInstance().isColorReverse() ? "picture_place_holder_gif_night.png" : "picture_place_gif_holder.png") + "\"/>");
                        image.remove();
                    } else {
                        image.attr("text-align", "center");
                        image.attr("onclick", "clickImg(this)");
                        image.attr("src", placeHolder);
                        image.attr("data-original", originSrc);
                        image.attr("class", "lazy");
                    }
                }
                // The list keeps document order and skips images under the two image-host
                // prefixes, whether or not the image was replaced above.
                if (!(originSrc.startsWith("https://img.ithome.com/images/") || originSrc.startsWith("http://img.ithome.com/images/"))) {
                    imageUrlList.add(originSrc);
                }
            }
            entity.setImageUrlList(imageUrlList);
            // From here `body` holds the rewritten markup as jsoup serializes it, no longer the
            // raw string used for the share image.
            body = doc.body().toString();

            htmlSb.append("<!DOCTYPE html>");
            htmlSb.append("<html lang=\"zh-CN\">");
            htmlSb.append("<head>");
            htmlSb.append("<meta charset=\"utf-8\">");
            htmlSb.append("<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge,chrome=1\">");
            htmlSb.append("<meta http-equiv=\"Cache-control\" content=\"public\" />");
            htmlSb.append("<meta name=\"format-detection\" content=\"telephone=no\" />");
            htmlSb.append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,user-scalable=no,minimum-scale=1.0,maximum-scale=1.0\" />");
            htmlSb.append("<link rel=\"stylesheet\" href=\"file:///android_asset/lapinDetail.css\" type=\"text/css\">");
            // Both stylesheets are referenced by absolute file paths under the app's files
            // directory, with file names supplied by `CloudConfigRunnable`.
            htmlSb.append("<link rel=\"stylesheet\" href=\"file://").append(context.getFilesDir()).append(File.separator).append(CloudConfigRunnable.getLinkCardCssFilename()).append("\" type=\"text/css\">");
            htmlSb.append("<link rel=\"stylesheet\" href=\"file://").append(context.getFilesDir()).append(File.separator).append(CloudConfigRunnable.getLapinCardCssFilename()).append("\" type=\"text/css\">");
            // These globals are written only when non-empty, and the URL is inserted between
            // single quotes without escaping.
            if (!TextUtils.isEmpty(buyUrl)) {
                htmlSb.append("<script>window.buyUrl='").append(buyUrl).append("';</script>");
            }
            if (!TextUtils.isEmpty(quanUrl)) {
                htmlSb.append("<script>window.quanUrl='").append(quanUrl).append("';</script>");
            }
            htmlSb.append("<script src=\"file:///android_asset/jquery.min.js\"></script>");
            // The lazy-load plugin is included only with network access and images enabled.
            if (hasInternet && !noImg) {
                htmlSb.append("<script src=\"file:///android_asset/jquery.lazyload.js\"></script>");
            }
            htmlSb.append("<script>function copyToAppClickboard(copyText){copyTool.notifyAppCopyText(copyText, \"复制成功\");}</script>");
            // A custom font takes precedence over the system font; when neither is available, no
            // @font-face rule is emitted and the page keeps its stylesheet fonts.
            if (CustomFontManager.isCustomFontAvailable(context)) {
                htmlSb.append("<style>@font-face{font-family: myFirstFont; src: url('file://").append(CustomFontManager.getCustomFontPath(context)).append("')}")
                        .append("body{font-family:myFirstFont,Arial,sans-serif;}</style>");
            } else if (CustomFontManager.isSystemFontAvailable(context)) {
                htmlSb.append("<style>@font-face{font-family: myFirstFont; src: url('file://").append(CustomFontManager.getSystemFontFilePath(context, false)).append("')")
                        .append(" format('truetype')}").append("body{font-family:myFirstFont,Arial,sans-serif;}</style>");
            }

            // Writing the default back into the field keeps 68 for every later build on this
            // instance.
            if (topPadding == 0) {
                topPadding = 68;
            }
            // `fontSize` becomes the root font size in px. On Lollipop and later, text is
            // justified with inter-ideograph spacing; older versions get break-all wrapping
            // instead. The theme accent colour is repeated across links, list markers, section
            // headings and the accent utility class.
            String htmlHeadStyle = "<style>html{font-size:" + fontSize + "px;}" +
                    "body{padding-top:" + topPadding + "px;" + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? "word-wrap: break-word;text-align: justify;text-justify:inter-ideograph;"
                    : "word-break:break-all;word-wrap:break-word;") + "margin-bottom:50px;padding-bottom:" + extraPadding + "px;}" +
                    ".content p:first-child{padding-top:0px;}" +
                    "." + "content li p{margin-bottom:0px;padding:0px}" +
                    ".content a{color:" + ChameleonActivity.toHexString(ThemeHelper.getInstance().getColorAccent()) + ";text-decoration:none;border-bottom:1px solid "
                    + ChameleonActivity.toHexString(ThemeHelper.getInstance().getColorAccent()) + "}.content li p::before{color:"
                    + ChameleonActivity.toHexString(ThemeHelper.getInstance().getColorAccent()) + "}" +
                    ".related_title_h:before{background-color:" + ChameleonActivity.toHexString(ThemeHelper.getInstance().getColorAccent()) + "}" +
                    "#newshotcomment h3.icon2:before{background-color:" + ChameleonActivity.toHexString(ThemeHelper.getInstance().getColorAccent()) + ";}" +
                    ".content li p::before{color:" + ChameleonActivity.toHexString(ThemeHelper.getInstance().getColorAccent()) + ";}" +
                    ".font-color-accent" + "{color:" + ChameleonActivity.toHexString(ThemeHelper.getInstance().getColorAccent()) + ";}" +
                    "</style>";
            htmlSb.append(htmlHeadStyle);

            String htmlCommonStyle = "<style>";
            htmlCommonStyle += "body{background:" + ChameleonActivity.toHexString(ThemeHelper.getInstance().getWindowBackgroundColor()) + "}";
            htmlCommonStyle += "</style>";
            htmlSb.append(htmlCommonStyle);

            String htmlSpecialStyle = "<style>";
            htmlSpecialStyle = htmlSpecialStyle + ".content .viewdetail{color:#ffffff; border-bottom:none}" +
                    ".content .goquan{color:#ffffff; border-bottom:none}";
            htmlSpecialStyle = htmlSpecialStyle + ".night .content .viewdetail{color:#ffffff}" +
                    ".night .content .goquan{color:#ffffff}";
            htmlSpecialStyle += "</style>";
            htmlSb.append(htmlSpecialStyle);

            htmlSb.append("<title>").append(content.getProductName()).append("</title>");
            htmlSb.append("</head>");

            // A night-theme, AMOLED-theme build yields "night amoled " followed by the fixed
            // platform class, with a trailing space either way.
            String bodyClass = "";
            bodyClass = ThemeHelper.getInstance().isColorReverse() ? bodyClass + "night " : bodyClass;
            bodyClass = ThemeHelper.getInstance().isAPingHei() ? bodyClass + "amoled " : bodyClass;
            bodyClass += "ithome-android ";
            // The content div's top margin equals the font size in px. The two placeholder divs
            // stay empty here; related items and hot comments are built later in `loadExtras` and
            // posted as separate events.
            htmlSb.append("<body class='").append(bodyClass).append("'>").append(buildHeaderHtml(fontSize));
            htmlSb.append("<div class='content' style='margin-top:").append(fontSize).append("px;'>").append(body).append("</div>");
            htmlSb.append("<div class=\"douzaimai_placeholder\"></div>").append("<div class=\"hotComment_placeholder\"></div>");
            htmlSb.append("<script>$(function(){$(\"img.lazy\").lazyload({effect" + ":\"fadeIn\", threshold:100});ProxyClickPicture.autoScroll();});</script>");
            htmlSb.append("<script src=\"file:///android_asset/info.js\"></script>");
            htmlSb.append("<script src=\"file://").append(context.getFilesDir().getAbsolutePath()).append(File.separator).append(CloudConfigRunnable.getJsSdkMinFilename()).append("\"></script>");
            htmlSb.append("<script src=\"file:///android_asset/md5.min.js\"></script>");
            // A static flag chooses the detail script source; normally it is a file in the app's
            // files directory named by `CloudConfigRunnable`.
            if (!NewsInfoHtmlRender.testLocalNewsDetailJavascript) {
                htmlSb.append("<script src=\"file://").append(context.getFilesDir().getAbsolutePath()).append(File.separator).append(CloudConfigRunnable.getLapinInfoJsFilename()).append("\"></script>");
            } else {
                htmlSb.append("<script src=\"http://192.168.1.219:5500/ithome-common/app/jssdk/app-lapin-detail.js\"></script>");
            }
            htmlSb.append("</body>");
            htmlSb.append("</html>");
        }

        entity.setHtml(htmlSb.toString());
        return entity;
    }

    /**
     * Assembles the title block: product name, optional promotion text, optional store badge, time
     * and author. Name, promotion, store name and author are inserted as given, without HTML
     * encoding.
     */
    private String buildHeaderHtml(int fontSize) {
        String customOriginStoreNameStyle = "";
        // The store colour, when set, becomes an inline background on the badge, which is omitted
        // entirely if the store name is empty.
        if (!TextUtils.isEmpty(content.getOriginStoreColor())) {
            customOriginStoreNameStyle = "style=\"background:" + content.getOriginStoreColor() + ";\"";
        }
        String originStoreHtml = TextUtils.isEmpty(content.getOriginStoreName()) ? "" : "<span id=\"orignal_icon\" " + customOriginStoreNameStyle + ">" + content.getOriginStoreName() + "</span>";
        String titleHtml = content.getProductName();
        String postTimeHtml = "<span id=\"post_date\">" + content.getLastModifyTime() + "</span> ";
        // The replace turns an ISO-style separator into a space, so a value in the form
        // yyyy-MM-ddTHH:mm:ss shows as yyyy-MM-dd HH:mm:ss.
        postTimeHtml = !TextUtils.isEmpty(postTimeHtml) ? postTimeHtml.replace("T", " ") : postTimeHtml;
        String postAuthorHtml = "<span id=\"post_author\">" + content.getAuthor()
                + "</span>";

        String headerHtml = "<div class=\"post_header\">";
        // The promotion span is always emitted after two non-breaking spaces, even when empty, so
        // the layout stays the same.
        headerHtml += "<h1>" + titleHtml + "<span class=\"title_promo font-color-accent\">&nbsp;&nbsp;"
                + (TextUtils.isEmpty(content.getPromotionInfo()) ? "" : content.getPromotionInfo()) + "</span></h1>";
        headerHtml += "<div id=\"post_meta_container\">";
        headerHtml += originStoreHtml;
        headerHtml += postTimeHtml;
        headerHtml += postAuthorHtml;
        headerHtml += "</div>";
        headerHtml += "</div>";
        return headerHtml;
    }

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" string read as GMT+8 into a short label. Posts from today in
     * the device zone show as HH:mm, and earlier days as month-day without zero padding. For
     * example, "... 09:30:00" on the current day, on a device in GMT+8, gives "09:30".
     */
    private String formatPostTime(String s) {
        SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat shortFormat = new SimpleDateFormat("M-d", Locale.getDefault());
        SimpleDateFormat hmFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        Date currentTime = new Date();
        // The clone is the fallback: if parsing fails, the post time stays as now, so the label
        // shows the current HH:mm.
        Date larkpostTime = (Date) currentTime.clone();
        try {
            simpleFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            larkpostTime = simpleFormat.parse(s);
        } catch (Exception e) {
            e.printStackTrace();
        }

        SimpleDateFormat ymdSdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        // The day comparison uses the device zone, so a post near midnight GMT+8 can fall on a
        // different local day than its source string shows.
        ymdSdf.setTimeZone(TimeZone.getDefault());
        String strCurrentTime = ymdSdf.format(currentTime);
        String strlarkpostTime = ymdSdf.format(larkpostTime);

        if (strCurrentTime.equals(strlarkpostTime)) {
            hmFormat.setTimeZone(TimeZone.getDefault());
            return hmFormat.format(larkpostTime);
        } else {
            shortFormat.setTimeZone(TimeZone.getDefault());
            return shortFormat.format(larkpostTime);
        }
    }

    /**
     * ASYNC mode runs this on an EventBus background thread, so the blocking network calls here
     * are allowed. Every registered loader sees every event and filters by product id; a
     * non-numeric product id makes parseInt throw before any reply is posted.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetArticleData(ArticleLoadEvent e) {
        int pid = Integer.parseInt(content.getProductid());
        if (pid != e.productId) {
            return;
        }
        // For id 0, or when loading fails, an empty entity is still posted so the screen waiting
        // for this product always gets an answer.
        if (pid == 0) {
            EventBus.getDefault().post(new LapinInfoActivity.ArticleDataEvent(pid, new LapinArticleDataEntity()));
            return;
        }
        LapinContent item = HttpUtils.loadLapinContent(context, pid);
        if (item == null) {
            EventBus.getDefault().post(new LapinInfoActivity.ArticleDataEvent(pid, new LapinArticleDataEntity()));
            return;
        }

        // Stays 0 if the count request or its parsing fails, and the article is delivered anyway.
        int commentCount = 0;
        try {
            String url = ServerInterfaceHelper.getInstance().get("lapinGetCommentCount") + "?productid=" + pid + "&from=0";
            String reply = HttpUtils.postBody(url, 7000, null);
            JSONObject json = new JSONObject(reply);
            commentCount = json.getInt("result");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The freshly loaded item replaces the field. The event's adzone, buy and quan values
        // override it only when non-empty, and only buy and quan also feed the page script
        // globals.
        content = item;
        buyUrl = "";
        quanUrl = "";
        if (e.content != null) {
            if (!TextUtils.isEmpty(e.content.getAdzoneId())) {
                content.setAdzoneId(e.content.getAdzoneId());
            }
            if (!TextUtils.isEmpty(e.content.getBuyUrl())) {
                buyUrl = e.content.getBuyUrl();
                content.setBuyUrl(buyUrl);
            }
            if (!TextUtils.isEmpty(e.content.getQuanUrl())) {
                quanUrl = e.content.getQuanUrl();
                content.setQuanUrl(quanUrl);
            }
        }
        // This must come after the URL fields are set, because `buildArticleData` reads them to
        // write the window globals.
        LapinArticleDataEntity entity = buildArticleData();
        entity.setLapinContent(content);
        entity.setCommentCount(commentCount);

        EventBus.getDefault().post(new LapinInfoActivity.ArticleDataEvent(pid, entity));
        // Runs on the same background thread after the main data is posted, so the article can
        // show before the extras arrive.
        loadExtras();
    }

    /**
     * After a 500 ms pause, fetches three independent extras and posts each as its own event. A
     * failure in one request is printed and does not stop the others. Without network access,
     * nothing is fetched or posted.
     */
    private void loadExtras() {
        SystemClock.sleep(500);
        if (!NetworkStateUtils.isNetworkAvailable(context)) {
            return;
        }
        int pid = Integer.parseInt(content.getProductid());
        LapinInfoBottomBarEntity bottomBarEntity = new LapinInfoBottomBarEntity();
        try {
            String url = ServerInterfaceHelper.getInstance().get("lapinBottomBar") + "?platform=ithome_android&pid=" + pid;
            // The user hash is added only when user info exists, unlike the vote and favourite
            // requests, which always send it.
            if (UserInfoController.getInstance().getUserInfo() != null) {
                url += "&userhash=" + UserInfoController.getInstance().getUserHashOrCredentials();
            }
            String reply = HttpUtils.fetchWithTimeout(url, 7000);
            JSONObject json = new JSONObject(reply);
            // On any failure `bottomBarEntity` keeps the empty instance created above, so an event
            // with default values is still posted; only a JSON null from Gson suppresses it.
            bottomBarEntity = new Gson().fromJson(json.getString("content"), LapinInfoBottomBarEntity.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (bottomBarEntity != null) {
            EventBus.getDefault().post(new LapinInfoActivity.BottomBarEvent(pid, bottomBarEntity));
        }

        // Related items are fetched only when this setting is true, which is its default when
        // unset.
        boolean showLapinAd = (boolean) SettingsStore.getValue("showLapinAd", true);
        if (showLapinAd) {
            try {
                // Asks for 5 items and excludes the current product by its id.
                String url = ServerInterfaceHelper.getInstance().get("lapinDouzaimaiNew") + "?count=5&remove=" + pid + "&platform=ithome_android";
                String reply = HttpUtils.fetchWithTimeout(url, 5000);
                relatedItems = NewsListParser.getInstance().parseLapinContents(reply);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            String html = buildRelatedHtml();
            // An empty or missing list yields "" and no event is posted.
            if (!TextUtils.isEmpty(html)) {
                EventBus.getDefault().post(new LapinInfoActivity.DouzaimaiEvent(pid, html, relatedItems));
            }
        }

        try {
            String url = ServerInterfaceHelper.getInstance().get("lapinHotComments") + "?productid=" + pid + "&from=0";
            String reply = HttpUtils.postBody(url, 7000, null);
            JSONObject json = new JSONObject(reply);
            String commentsString = json.getString("result");
            // The anonymous TypeToken subclass keeps the generic list type, which Gson needs to
            // build `CommentFloorAllEntity` elements rather than raw maps.
            Type type = new TypeToken<List<CommentFloorAllEntity>>() {
            }.getType();
            hotComments = new Gson().fromJson(commentsString, type);
            CommentLoader.removeBlockedItems(hotComments, new CommentFloorEntity());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // If the request fails, `hotComments` keeps its earlier value; an empty result produces no
        // event.
        String html = buildHotCommentsHtml();
        if (!TextUtils.isEmpty(html)) {
            EventBus.getDefault().post(new LapinInfoActivity.HotCommentEvent(pid, html));
        }
    }

    /**
     * Renders the related-items section. Each list item's click passes its index i, which the
     * caller can match against `relatedItems`, sent in the same event. The top margin is 1.2 times
     * the font size; a font size of 20 gives "24.0px".
     */
    private String buildRelatedHtml() {
        String html = "";
        if (relatedItems != null && !relatedItems.isEmpty()) {
            boolean noImg = ThemeHelper.getInstance().isNoImg();
            int fontSize = CommonUtils.getFontSize();
            String placeHolder = "file:///android_asset/" + (!ThemeHelper.getInstance().isColorReverse() ? "picture_place_holder.png"
                    : "picture_place_holder_night.png");
            html += "<div class='related_post1' style='margin-top:" + (fontSize * 1.2) + "px;'>";
            html += "<h3 class='" + "icon2 related_title_h" + "'>大家都在买</h3>";
            html += "<ul class='list'>";
            for (int i = 0; i < relatedItems.size(); i++) {
                LapinContent relatedItem = relatedItems.get(i);
                html += "<li onclick='ProxyClickPicture.clickDouZaiMai(" + String.valueOf(i) + ");'>";
                html += "<div class='imgdiv'>";
                // With images on, the real picture is the src; in no-image mode the placeholder is
                // shown and the real URL sits in originsrc.
                if (!noImg) {
                    html += "<img loadingsrc='file:///android_asset/jalvanex_webview_loadingimage.png' " +
                            "onError=\"this.src='file:///android_asset/picture_place_holder.png'\" " +
                            "onclick='IsImageLoaded1();' onload='imageload();' src='" + relatedItem.getPicture() + "'/>" +
                            "</img>";
                } else {
                    html += "<img originsrc='" + relatedItem.getPicture() + "' " +
                            "loadingsrc='file:///android_asset/jalvanex_webview_loadingimage.png' " +
                            "onError=\"this.src='file:///android_asset/picture_place_holder.png'\" " +
                            "onclick='IsImageLoaded1();' onload='imageload();' src='" + placeHolder + "'/>" +
                            "</img>";
                }
                html += "</div>";
                html += "<div class='titlediv'><a>" + relatedItem.getProductName() + "</a>";
                // Swapping the separator produces the "yyyy-MM-dd HH:mm:ss" form that
                // `formatPostTime` parses; any other format falls back to the current time.
                String lapinpPostTime = relatedItem.getCreateTime().replace("T", " ");
                lapinpPostTime = formatPostTime(lapinpPostTime);
                html += "<span class='storedate'>" + relatedItem.getOriginStoreName() + " | " + lapinpPostTime + "</span>";
                html += "<span class='promotion'>" + relatedItem.getPromotionInfo() + "</span>";
                html += "</div>";
                html += "</li>";
            }
            html += "</ul></div>";
        }
        return html;
    }

    /**
     * Renders the hot-comment section, with every item opening the full comment view when clicked.
     * Nickname, tail label, the `getY` text and the comment body are unicode-unescaped and then
     * HTML-encoded. The avatar and the `getS` count go in unencoded, and no-image mode uses the
     * bundled default avatar.
     */
    private String buildHotCommentsHtml() {
        String html = "";
        if (hotComments != null && !hotComments.isEmpty()) {
            boolean noImg = ThemeHelper.getInstance().isNoImg();
            int fontSize = CommonUtils.getFontSize();
            html += "<div id='newshotcomment' style='margin-top:" + (fontSize * 1.2) + "px;'>";
            html += "<h3 class='" + "icon2 related_title_h" + "'>最热评论</h3>";
            html += "<ul class='list'>";
            for (CommentFloorAllEntity comment : hotComments) {
                html += "<li class='entry' onclick='javascript:ProxyClickPicture.openComment();'>";
                html += "<div class='info rmp'>";
                html += "<img class='headerimage' onError=\"this.src='file:///android_asset/avatar_default_rect.png'\" src='"
                        + (noImg ? "file:///android_asset/avatar_default_rect.png" : CommonUtils.getAvatarUrl(comment.getM().getUi(), context)) + "'/>";
                html += "<div class='allnoimage'>";
                html += "<div class='nameanddev'>";
                html += "<strong class='nick'><a>" + TextUtils.htmlEncode(String.valueOf(CommonUtils.decodeUnicodeEscapes(comment.getM().getN()))) + "</a></strong>";
                // Index 0 is used as a CSS class suffix and index 1 as the visible label; the tail
                // span appears only when index 0 is non-empty.
                String[] urlHost = CommonUtils.normalizeUrlHost(comment.getM().getCl(), comment.getM().getTa());
                if (!TextUtils.isEmpty(urlHost[0])) {
                    html += "<span class='hot_comment_tail hot_comment_tail_" + urlHost[0]
                            + "'  onclick='javascript:event.cancelBubble=true;ProxyClickPicture.clickTail(this.innerHTML," + comment.getM().getCl() + ");'>"
                            + TextUtils.htmlEncode(String.valueOf(CommonUtils.decodeUnicodeEscapes(urlHost[1]))) + "</span>";
                }
                String posAndTime;
                posAndTime = TextUtils.htmlEncode(String.valueOf(CommonUtils.decodeUnicodeEscapes(comment.getM().getY()))) + "&nbsp;"
                        + CommonUtils.formatDate(comment.getM().getT(), "yyyy-MM-dd HH:mm");
                html += "</div>";
                html += "<span class='posandtime'>" + posAndTime + "</span>";
                html += "</div>";
                html += "<span class='dingcount'>" + comment.getM().getS() + "顶" + "</span>";
                html += "</div>";
                html += "<div class='comment_body'><p>" + TextUtils.htmlEncode(String.valueOf(CommonUtils.decodeUnicodeEscapes(comment.getM().getC()))) + "</p></div>";
                html += "</li>";
            }
            html += "</ul>";
            html += "<div class='more_comm'><a id='pagecomment' href='javascript:ProxyClickPicture.openComment();'>查看更多评论</a></div>";
            html += "</div>";
        }
        return html;
    }

    /**
     * For each request that `fetchLapinLevel` accepts, exactly one of these methods runs, on the
     * main thread; a call dropped by the loading guard triggers neither.
     */
    public interface ArticleLevelCallback {
        void onSuccess(LapinInfoBottomBarEntity result);

        void onFailure();
    }

    /**
     * Requests the data for one product. `productId` is compared with the loader's current product
     * id; `content` is optional and supplies adzone, buy and quan values that override the loaded
     * ones when non-empty.
     */
    public static class ArticleLoadEvent {
        public int productId;
        public LapinContent content;

        public ArticleLoadEvent(int pid, LapinContent content) {
            this.productId = pid;
            this.content = content;
        }
    }
}
