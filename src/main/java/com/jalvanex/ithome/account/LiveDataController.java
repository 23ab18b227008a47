/*
 * Serves a live-coverage screen over the event bus: each subscriber method runs on a background
 * thread, takes a request event, fetches or parses data, and answers by posting a result event for
 * the introduction fragment, the core fragment or the live activity. The introduction handler
 * downloads JSON, has the news renderer turn it into HTML and image URLs, then looks up a comment
 * count. The published-updates handler downloads all entries, puts sticky ones first, collects
 * large image URLs for a viewer, and can reverse the rest. The push handler turns one JSON message
 * into a content entity. The controller must be registered with the default EventBus for these
 * methods to be called.
 */
package com.jalvanex.ithome.account;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalvanex.ithome.entities.LiveEntity;
import com.jalvanex.ithome.entities.LiveIntroduceEntity;
import com.jalvanex.ithome.helpers.NewsInfoHtmlRender;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.ChameleonActivity;
import com.jalvanex.ithome.ui.LiveActivity;
import com.jalvanex.ithome.ui.fragments.LiveCoreFragment;
import com.jalvanex.ithome.ui.fragments.LiveIntroduceFragment;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CustomFontManager;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.NetworkStateUtils;
import com.jalvanex.ithome.utils.SettingsStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class LiveDataController {

    /**
     * Kept for the controller's lifetime and used for HTML rendering, network checks and
     * screen-size conversions.
     */
    private Context context;

    public LiveDataController(Context context) {
        this.context = context;
    }

    /**
     * 加载当前直播简介
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetLiveIntroduceData(LiveIntroduceRequest requestEvent) {
        // Stays null if the download or JSON parse throws, so the fragment then gets a null-data
        // event; if only rendering throws, the parsed entity is posted without HTML or images.
        LiveIntroduceEntity data = null;
        int newsId = requestEvent.newsId;
        // An id of 0 means there is no item: a null event is posted at once and the comment-count
        // lookup is skipped.
        if (newsId == 0) {
            EventBus.getDefault().post(new LiveIntroduceFragment.LiveIntroduceEvent(null));
            return;
        }
        String urlString = ServerInterfaceHelper.getInstance().get("liveInfo") + "?newsid=" + newsId;
        try {
            // Blocking call with an 8000 ms timeout; this handler already runs on a background bus
            // thread, so blocking is allowed here.
            String rawResult = HttpUtils.fetchWithTimeout(urlString, 8000);
            Gson gson = new Gson();
            data = gson.fromJson(rawResult, LiveIntroduceEntity.class);

            // The renderer gets only the title and memo from the response; every other argument is
            // passed as null, false or 0.
            NewsInfoHtmlRender renderer = new NewsInfoHtmlRender(context,
                    newsId, data.getNewsTitle(), null, null,
                    data.getNewsMemo(), null, false, 0,
                    null, false, null,
                    null, true);

            NewsInfoHtmlRender.Options options = new NewsInfoHtmlRender.Options();
            options.showTitleTemplate = false;
            options.bodyPaddingTop = 0;
            options.bodyMarginBottom = 50;
            // Paragraph vertical padding is three quarters of the font size; for a font size of 16
            // this gives 16 * 1.5 / 2 = 12.0, written into the CSS as "12.0px".
            options.customHeadStyle = "<style>.content p{padding: " + (CommonUtils.getFontSize() * 1.5 / 2) + "px 0px;}</style>";
            options.bodyHasBackground = false;
            options.showZebian = false;
            // The raw response text is handed to the renderer together with the options.
            options.orignalJson = rawResult;
            renderer.setOptions(options);

            renderer.rend();

            // Images and HTML can only be read after rend() has run, because both are its output.
            data.setImages(renderer.getImageUrlList());
            data.setHtml(renderer.getHtml());

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted whether or not loading succeeded, so the fragment always gets a reply to its
        // request.
        EventBus.getDefault().post(new LiveIntroduceFragment.LiveIntroduceEvent(data));
        // The comment count is fetched on the same background thread after the introduction is
        // posted; the activity hears about it only when the count is positive, so zero leaves its
        // display unchanged.
        int commentCount = CommentLoader.getCommentCount(requestEvent.newsId);
        if (commentCount > 0) {
            EventBus.getDefault().post(new LiveActivity.CommentCountEvent(commentCount));
        }
    }

    /**
     * Builds a full HTML page by hand from the item's memo: removes vote scripts, rewrites each
     * image tag according to network state, no-image mode and the GIF setting, collects image
     * URLs, then wraps the body in meta tags, scripts, fonts and accent-colour styles. An empty
     * memo leaves the images untouched and sets the HTML to the empty string.
     */
    @Deprecated
    private void renderIntroHtml(LiveIntroduceEntity data) {
        // Read once and reused for both the image rewriting and the choice of whether to include
        // the lazy-load script.
        boolean isNetworkAvailable = NetworkStateUtils.isNetworkAvailable(context);
        int fontSize = CommonUtils.getFontSize();
        String html = "";
        String newsContent = data.getNewsMemo();
        if (!TextUtils.isEmpty(newsContent)) {
            Document doc = Jsoup.parse(newsContent);// 内容
            // 删除投票的script
            Elements scriptElements = doc.getElementsByTag("script");
            // Only scripts whose text holds a vote page address or a vote element lookup are
            // removed; all other scripts stay in the page.
            for (Element scriptElement : scriptElements) {
                String innerHtml = scriptElement.html();
                if (innerHtml != null && (innerHtml.contains("http://www.ithome.com/vote") || innerHtml.contains("document.getElementById(\"vote") || innerHtml.contains("https://www.ithome.com/vote"))) {
                    scriptElement.remove();
                }
            }
            boolean hideImages = ThemeHelper.getInstance().isNoImg();// 无图模式
            // 处理图片
            Elements aElements = doc.getElementsByTag("img");// 图片
            List<String> imageCollection = new ArrayList<>();
            // Image display width in dp is the screen width minus 30 dp of margin; for example a
            // 1080 px screen at density 3 gives 1080 - 90 = 990 px, which is 330 dp.
            int realWidth = CommonUtils.getScreenWidth(context) - CommonUtils.dpToPx(context, 30.0F);
            int showWidth = CommonUtils.pxToDp(context, (float) realWidth);
            // The placeholder asset depends on the colour-reverse (night) theme.
            String errorPicturePath = "file:///android_asset/";
            if (ThemeHelper.getInstance().isColorReverse()) {
                errorPicturePath += "picture_place_holder_night.png";
            } else {
                errorPicturePath += "picture_place_holder.png";
            }
            for (Element aElement : aElements) {
                String src = aElement.attr("src");
                // When offline, image tags are left as they are, but their URLs are still
                // collected below.
                if (isNetworkAvailable) {
                    if (hideImages) {
                        // In no-image mode the tag is replaced by one that shows the placeholder
                        // and keeps the real URL in originsrc, to be loaded by the click handler.
                        aElement.after("<img originsrc=" + "\"" + src + "\"" + " loadingsrc=\"file:///android_asset/jalvanex_webview_loadingimage.png\" onError=\"this.src='" + errorPicturePath + "'\" onclick=\"IsImageLoadedNew(" + (ThemeHelper.getInstance().isColorReverse() ? "1" : "0") + ");\" onload=\"imageload();\"" + "src=\"" + errorPicturePath + "\"" + "/>");
                        aElement.remove();
                    } else {
                        String parentTagName = "";
                        if (aElement.parent() != null) {
                            parentTagName = aElement.parent().tagName();
                        }
                        boolean loadGif = (boolean) SettingsStore.getValue("loadGif4G",false);
                        // 移动网络下不在链接内的GIF图片用占位图代替
                        if (!"a".equals(parentTagName) && NetworkStateUtils.getActiveNetworkType(context) == ConnectivityManager.TYPE_MOBILE && src.endsWith("gif") && !loadGif) {
                            aElement.after("<img originsrc=" + "\"" + src + "\"" + " loadingsrc=\"file:///android_asset/jalvanex_webview_loadingimage.png\" onError=\"this.src='file:///android_asset/" + (ThemeHelper.getInstance().isColorReverse() ? "picture_place_holder_gif_night.png" : "picture_place_gif_holder.png") + "'\" onclick=\"IsGifImageLoadedNew(" + (ThemeHelper.getInstance().isColorReverse() ? "1" : "0") + ");\" onload=\"imageload();\"" + "src=\"file:///android_asset/" + (ThemeHelper.getInstance().isColorReverse() ? "picture_place_holder_gif_night.png" : "picture_place_gif_holder.png") + "\"" + "/>");
                            aElement.remove();
                        } else {
                            // Normal path for lazy loading: the real URL moves to data-original
                            // and the "lazy" class marks the tag for the lazyload call at the end
                            // of the page.
                            aElement.attr("text-align", "center");
                            aElement.attr("onclick", "clickImg(this)");
                            aElement.attr("src", errorPicturePath);
                            aElement.attr("data-original", src);
                            aElement.attr("class", "lazy");
                            int originalWidth = 0, originalHeight = 0;
                            try {
                                // Missing or non-numeric w/h attributes throw; the exception is
                                // ignored and both values stay 0, which skips the sizing below.
                                originalWidth = Integer.parseInt(aElement.attr("w"));
                                originalHeight = Integer.parseInt(aElement.attr("h"));
                            } catch (Exception e) {
                            }
                            if (originalWidth > 0 && originalHeight > 0) {
                                // Height keeps the source aspect ratio; for example a width of 330
                                // with an 800x600 source gives 330 * 0.75 = 247.
                                int showHeight = (int) (showWidth * ((float) originalHeight / originalWidth));
                                if (showWidth > 0 && showHeight > 0) {
                                    // Once the size is known, a transparent placeholder sets the
                                    // box size so the layout does not jump when the image loads.
                                    aElement.attr("src", "file:///android_asset/image_src_placeholder_transparent.png");
                                    aElement.attr("width", String.valueOf(showWidth));
                                    aElement.attr("height", String.valueOf(showHeight));
                                }
                            }
                        }
                    }
                }
                // URLs under either of the two image-host prefixes are left out; every other src
                // is collected, whatever the network state or image mode.
                if (!src.startsWith("https://img.ithome.com/images/") && !src.startsWith("http://img.ithome.com/images/")) {
                    imageCollection.add(src);
                }
            }
            data.setImages(imageCollection);

            // Serialises the rewritten body, including its own body tag, and puts it inside the
            // content div below.
            String content = doc.body().toString();
            // 写入
            html += "<!DOCTYPE html>";//html5
            html += "<html lang=\"zh-CN\">";
            html += "<head>";
            html += "<meta charset=\"utf-8\">";

            html += "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge,chrome=1\">";
            html += "<meta http-equiv=\"Cache-control\" content=\"public\" />";
            html += "<meta name=\"format-detection\" content=\"telephone=no\" />";
            html += "<meta name=\"format-detection\" content=\"telephone=no\" />";
            html += "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,user-scalable=no,minimum-scale=1.0,maximum-scale=1.0\" />";
            html += "<link rel=\"stylesheet\" href=\"file:///android_asset/news.css\" type=\"text/css\">";

            html += "<script src=\"file:///android_asset/jquery.min.js\"></script>";

            // The lazy-load plugin is included only when images were rewritten into lazy tags,
            // meaning the network is up and no-image mode is off.
            if (isNetworkAvailable && !hideImages) {
                html += "<script src=\"file:///android_asset/jquery.lazyload.js\"></script>";
            }
            // Defines a page function that calls copyTool.notifyAppCopyText, so it works only
            // where a copyTool object is present in the page's script context.
            html += "<script>"
                    + "function copyToAppClickboard(copyText){"
                    + "copyTool.notifyAppCopyText(copyText, \"复制成功\");"
                    + "}" +
                    "</script>";

            // A custom font file takes priority over the system font file; if neither is
            // available, the font stack from the stylesheet applies.
            if (CustomFontManager.isCustomFontAvailable(context)) {
                html += "<style>@font-face{font-family: myFirstFont; src: url('file://" + CustomFontManager.getCustomFontPath(context) + "')}body{font-family:myFirstFont,Arial,sans-serif;}</style>";
            }else if(CustomFontManager.isSystemFontAvailable(context)){
                String systemFontFile = CustomFontManager.getSystemFontFilePath(context,false);
                html += "<style>@font-face{font-family: myFirstFont; src: url('file://"+ systemFontFile +"') format('truetype')}body{font-family:myFirstFont,Arial,sans-serif;}</style>";
            }

            String hexAccentColor = ChameleonActivity.toHexString(ThemeHelper.getInstance().getColorAccent());
            // On Lollipop and newer, text is justified with inter-ideograph spacing; older
            // versions break words anywhere instead.
            html += "<style>"
                    + "body{font-size:" + fontSize + "px;"
                    + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? "word-wrap: break-word;text-align: justify;text-justify:inter-ideograph;" : "word-break:break-all;word-wrap:break-word;")
                    + "margin-bottom:50px;}"
                    + ".content p{padding:" + (fontSize * 1.5 / 2) + "px 0px}"
                    + ".content p:first-child{padding-top:0px;}"
                    + ".content li p{margin-bottom:0px;padding:0px}"
                    + ".content a{color:" + hexAccentColor + ";text-decoration:none;border-bottom:1px solid " + hexAccentColor + ";}"
                    + ".gradeButton{border: 1px solid " + hexAccentColor + ";}"
                    + ".gradeButton .value{color:" + hexAccentColor + ";}"
                    + ".related_post h2:before{background-color:" + hexAccentColor + ";}"
                    + ".related_post1 h3:before{background-color:" + hexAccentColor + ";}"
                    + "#newshotcomment h3.icon2:before{background-color:" + hexAccentColor + ";}"
                    + ".content li p::before{color:" + hexAccentColor + ";}"
                    + "</style>";
            html += "</head>";

            // The night class lets news.css switch to dark styles when the colour-reverse theme is
            // on.
            html += "<body" + (ThemeHelper.getInstance().isColorReverse() ? " class='night'" : "") + ">";
            html += "<div class='content' style='margin-top:" + fontSize + "px;'>";
            // Content
            html += content;
            html += "</div>";
            // Starts lazy loading after the DOM is ready; a threshold of 100 begins loading images
            // shortly before they scroll into view.
            html += "<script>$(function(){$(\"img.lazy\").lazyload({effect:\"fadeIn\", threshold:100});});</script>";
            html += "<script src=\"file:///android_asset/info.js\"></script>";
            html += "</body>";
            html += "</html>";
        }
        data.setHtml(html);
    }

    /**
     * 请求所有实况更新数据
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetLivePublishedData(LivePublishedRequest requestEvent) {
        // Stays null when the id is 0 or an exception happens before the list is built, and is
        // posted as null in that case.
        List<LiveEntity.ContentsEntity> contents = null;
        List<String> imagesForViewer = new ArrayList<>();
        int newsId = requestEvent.newsId;
        if (newsId != 0) {
            String urlString = ServerInterfaceHelper.getInstance().get("livePublished") + "?newsid=" + newsId;
            try {
                String result = HttpUtils.fetchWithTimeout(urlString,8000);
                Gson gson = new Gson();
                LiveEntity data = gson.fromJson(result, LiveEntity.class);
                // Each entry's newsContent is itself a JSON string, so it is parsed a second time
                // into a structured entity.
                for (LiveEntity.ContentsEntity entity : data.getContents()) {
                    LiveEntity.NewsContentEntity contentEntity = gson.fromJson(entity.getNewsContent(), LiveEntity.NewsContentEntity.class);
                    entity.setNewsContentEntity(contentEntity);
                }

                // Sticky entries are gathered and then removed from the main list, so they can be
                // put in front of the sorted non-sticky entries.
                List<LiveEntity.ContentsEntity> stickyContent = new ArrayList<>();
                for (int i = 0; i < data.getContents().size(); i++) {
                    LiveEntity.ContentsEntity item = data.getContents().get(i);
                    boolean isStick = item.isStick();
                    if (isStick) {
                        stickyContent.add(item);
                    }
                }
                for (int i = 0; i < stickyContent.size(); i++) {
                    LiveEntity.ContentsEntity item = stickyContent.get(i);
                    data.getContents().remove(item);
                }
                if (data.getContents() != null) {
                    contents = new ArrayList<>();
                    for (LiveEntity.ContentsEntity entity : data.getContents()) {
                        contents.add(entity);
                    }
                    // Sorting relies on ContentsEntity's own Comparable ordering; sticky entries
                    // are sorted by the same rule.
                    Collections.sort(contents);
                    Collections.sort(stickyContent);
                    // Reversing the sticky list and then inserting each item at index 0 restores
                    // the sorted order at the front: sorted [A,B,C] becomes [C,B,A], and the
                    // inserts give [C], [B,C], [A,B,C].
                    Collections.reverse(stickyContent);
                    for (int i = 0; i < stickyContent.size(); i++) {
                        LiveEntity.ContentsEntity stick = stickyContent.get(i);
                        contents.add(0, stick);
                    }
                }
                // Flattens the big image URL of every image in every news block, in display order,
                // so viewer indexes match the list.
                for(LiveEntity.ContentsEntity contentsEntity:contents){
                    List<LiveEntity.NewsContentEntity.NewsEntity> newsEntityList = contentsEntity.getNewsContentEntity().getNews();
                    for(LiveEntity.NewsContentEntity.NewsEntity newsEntity:newsEntityList){
                        List<LiveEntity.NewsContentEntity.NewsEntity.ImgEntity> imgEntityList = newsEntity.getImg();
                        for(LiveEntity.NewsContentEntity.NewsEntity.ImgEntity imgEntity:imgEntityList){
                            imagesForViewer.add(imgEntity.getBig());
                        }
                    }
                }
                // With stickFirst, the leading run of sticky entries stays on top in its order and
                // the rest is reversed; for example [S1,S2,N1,N2,N3] becomes [S1,S2,N3,N2,N1].
                if(requestEvent.stickFirst){
                    List<LiveEntity.ContentsEntity> postFirstContent = new ArrayList<>();
                    for(LiveEntity.ContentsEntity contentsEntity:contents){
                        if(contentsEntity.isStick()){
                            postFirstContent.add(contentsEntity);
                        }else{
                            // Stops at the first non-sticky entry, so only the leading run of
                            // sticky entries is moved; after the earlier step this is every sticky
                            // entry.
                            break;
                        }
                    }
                    for(LiveEntity.ContentsEntity removeFirstContentEntity:postFirstContent){
                        contents.remove(removeFirstContentEntity);
                    }
                    Collections.reverse(contents);
                    // Reversed here and inserted at index 0 one by one, which puts the sticky run
                    // back in its original order.
                    Collections.reverse(postFirstContent);
                    List<LiveEntity.ContentsEntity> mContentList = new ArrayList<>();
                    for(LiveEntity.ContentsEntity contentsEntity:contents){
                        mContentList.add(contentsEntity);
                    }
                    for (int i = 0; i < postFirstContent.size(); i++) {
                        LiveEntity.ContentsEntity postFirst = postFirstContent.get(i);
                        mContentList.add(0, postFirst);
                    }
                    // The image list is rebuilt so its order matches the reordered entries.
                    List<String> mImages = new ArrayList<>();
                    for(LiveEntity.ContentsEntity contentsEntity:mContentList){
                        List<LiveEntity.NewsContentEntity.NewsEntity> newsEntityList = contentsEntity.getNewsContentEntity().getNews();
                        for(LiveEntity.NewsContentEntity.NewsEntity newsEntity:newsEntityList){
                            List<LiveEntity.NewsContentEntity.NewsEntity.ImgEntity> imgEntityList = newsEntity.getImg();
                            for(LiveEntity.NewsContentEntity.NewsEntity.ImgEntity imgEntity:imgEntityList){
                                mImages.add(imgEntity.getBig());
                            }
                        }
                    }
                    contents = mContentList;
                    imagesForViewer = mImages;
                }
            } catch (Exception e) {
                // 出错时发送已处理到的部分数据
            }
        }
        EventBus.getDefault().post(new LiveCoreFragment.PublishedDataEvent(contents,imagesForViewer));
    }

    /**
     * 接收推送的直播数据
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onReceivePushData(PushDataEvent pushEvent){
        // Null or empty content is dropped without posting any event.
        if(TextUtils.isEmpty(pushEvent.content)){
            return;
        }
        // Stays null for an unrecognised method name or a parse failure, and the null is still
        // posted to the fragment.
        LiveEntity.ContentsEntity resultData = null;
        try {
            JSONObject rootJson = new JSONObject(pushEvent.content);
            // The message holds a method name under "M" and an argument array under "A"; none of
            // the branches reads element 0 of the array.
            String target = rootJson.getString("M");
            JSONArray params = rootJson.getJSONArray("A");
            if("addLiveMessage".equals(target)){
                resultData = new LiveEntity.ContentsEntity();
                // Type codes 0, 1 and 2 tell the consumer which fields are set: message content,
                // new state, or video change.
                resultData.setType(0);

                Gson gson = new Gson();
                // Argument 1 is a JSON string parsed into news content; arguments 2, 3 and 4 give
                // the number, post time and sticky flag, and any missing or wrongly typed value
                // throws, leaving the partly filled entity to be posted.
                LiveEntity.NewsContentEntity newsContentEntity = gson.fromJson(params.getString(1), LiveEntity.NewsContentEntity.class);
                resultData.setNewsContentEntity(newsContentEntity);
                resultData.setNewsNo(params.getInt(2));
                resultData.setPostTime(params.getString(3));
                resultData.setStick(params.getBoolean(4));
            }else if("liveStateModified".equals(target)){
                resultData = new LiveEntity.ContentsEntity();
                resultData.setType(1);
                resultData.setNewState(params.getInt(1));
            }else if("liveVideoUpdate".equals(target)){
                resultData = new LiveEntity.ContentsEntity();
                resultData.setType(2);
                Gson gson = new Gson();
                LiveEntity.ContentsEntity.VideoChangeEntity videoChangeEntity = gson.fromJson(params.getString(1), LiveEntity.ContentsEntity.VideoChangeEntity.class);
                resultData.setVideoChangeEntity(videoChangeEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new LiveCoreFragment.PushEvent(resultData));
    }

    /**
     * Request event for the introduction handler; an id of 0 gets back a null introduction.
     */
    public static class LiveIntroduceRequest {
        public int newsId;

        public LiveIntroduceRequest(int newsId) {
            this.newsId = newsId;
        }
    }

    /**
     * Request event for the published-updates handler; an id of 0 gets back null contents and an
     * empty image list.
     */
    public static class LivePublishedRequest {
        public int newsId;
        public boolean stickFirst;//为true时倒序排列，置顶内容仍在最前

        public LivePublishedRequest(int newsId,boolean stickFirst) {
            this.newsId = newsId;
            this.stickFirst=stickFirst;
        }
    }

    /**
     * Carries raw push text; the receiving handler expects a JSON object with "M" and "A" keys.
     */
    public static class PushDataEvent{
        public String content;

        public PushDataEvent(String content) {
            this.content = content;
        }
    }

}
