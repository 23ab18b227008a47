/*
 * Builds the complete HTML page for one news article from template fragments. rend fills the page
 * skeleton's head with stylesheets, fonts, theme colours and scripts, then adds the title and
 * author block, the article body, the editor line, reward avatars and rating blocks, and finally
 * embeds the article JSON as a script variable. The body is parsed with Jsoup and rewritten to
 * suit the in-app web view; the same pass collects vote ids, a share image, image URLs and video
 * and code flags. When the item carries an encrypted body, rend tries the configured keys and
 * takes those results from the decrypted text. Construct, optionally call setOptions, call rend,
 * then read getHtml and the other getters.
 */
package com.jalvanex.ithome.helpers;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.jalvanex.emotionkeyboard.emoji.EmojiManager;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.account.NewsArticleLoader;
import com.jalvanex.ithome.cloud.CloudConfigRunnable;
import com.jalvanex.ithome.entities.ArticleGradeEntity;
import com.jalvanex.ithome.entities.EditorGradeEntity;
import com.jalvanex.ithome.entities.ITAccountEntity;
import com.jalvanex.ithome.entities.IthomeRssItem;
import com.jalvanex.ithome.entities.RewardList;
import com.jalvanex.ithome.entities.UserInfoSimple;
import com.jalvanex.ithome.ui.ChameleonActivity;
import com.jalvanex.ithome.utils.NetworkStateUtils;
import com.jalvanex.ithome.utils.SharePrefUtils;
import com.jalvanex.ithome.utils.CachePaths;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CustomFontManager;
import com.jalvanex.ithome.utils.CryptoUtil;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.utils.HtmlTemplate;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Each instance renders one article; the result fields below are filled by rend and keep their
 * initial values until it runs.
 */
public class NewsInfoHtmlRender {

    /**
     * When true, setupIndex loads one stylesheet and the article-page script from a fixed network
     * host instead of from files in the app's files directory.
     */
    public static boolean testLocalNewsDetailJavascript = false;
    private Context context;
    private String title;
    private String date;
    private String source;
    private String content;
    /**
     * Editor line for the zebian fragment; the item constructor adds a fixed label in front only
     * when the editor name is non-empty.
     */
    private String zebian;
    /**
     * Encrypted body text; when non-empty, rend tries to decrypt it and setupIndex adds the
     * news-content-encrypted class whether or not decryption succeeds.
     */
    private String contentDes;
    /**
     * Set by rend only when decryption yields text; it holds the rewritten decrypted body and is
     * added to the embedded JSON as detailpro.
     */
    private String contentDecrypt;
    private int newsId;
    private IthomeRssItem.AuthorBean author;
    private ITAccountEntity itAccountAuthor;
    /**
     * View count added to the date line for account authors when the current user passes the
     * isMNewOrCertified check.
     */
    private int hitCount;
    private boolean showReward;
    private int rewardCount;
    private List<UserInfoSimple> rewardList;
    private boolean showGrade;
    /**
     * Must be true, together with Options.showZebian, for the editor block to render; otherwise
     * rend inserts an 80px-high empty div.
     */
    private boolean showZebianErrorPick;
    private ArticleGradeEntity mGradeEntity;
    private EditorGradeEntity mEditorGradeEntity;
    /**
     * Lets getContentRender point images at the on-disk image folder for this news id when that
     * folder exists; rend never uses it for decrypted content.
     */
    private boolean useCache;
    private String html;
    /**
     * These result fields are copied from whichever content pass rend settles on, the decrypted
     * one when it exists.
     */
    private boolean hasVote = false;
    private List<String> voteIdList = new ArrayList<>();
    private String shareImgUrl;
    private List<String> imageUrlList;
    private boolean hasVideo = false;
    private boolean hasCode = false;
    private Options mOptions = new Options();

    /**
     * Takes the display values directly; it sets no encrypted body, author, account or hit count
     * and leaves showZebianErrorPick false, so rend uses the empty div instead of the editor
     * block. A null reward list becomes an empty list so getRewardRender can iterate it.
     */
    @Deprecated
    public NewsInfoHtmlRender(Context context, int newsId, String titleOrigin, String dateOrigin,
                              String sourceOrigin, String content, String zebianOrigin,
                              boolean showReward, int rewardCount, List<UserInfoSimple> rewardList,
                              boolean showGrade, ArticleGradeEntity gradeEntity,
                              EditorGradeEntity editorGradeEntity, boolean useCache) {
        this.context = context;
        this.newsId = newsId;
        this.title = checkNull(titleOrigin);
        this.date = checkNull(dateOrigin);
        this.source = checkNull(sourceOrigin);
        this.content = checkNull(content);
        this.zebian = checkNull(zebianOrigin);

        this.showReward = showReward;
        this.rewardCount = rewardCount;
        this.rewardList = rewardList != null ? rewardList : new ArrayList<UserInfoSimple>();
        this.showGrade = showGrade;
        this.mGradeEntity = gradeEntity;
        this.mEditorGradeEntity = editorGradeEntity;
        this.useCache = useCache;
    }

    /**
     * Reads all display data from the item; the date is formatted as year-month-day hours:minutes,
     * null strings become empty through checkNull, and a null reward list gives a count of 0 and
     * an empty user list. The item's grade and error-pick flags are inverted: both blocks are
     * allowed unless the item says to hide them.
     */
    public NewsInfoHtmlRender(Context context, IthomeRssItem item, RewardList rewardList, ArticleGradeEntity gradeEntity,
                              EditorGradeEntity editorGradeEntity, boolean useCache) {
        String zebianOrigin = item.getZ();
        if (zebianOrigin == null) zebianOrigin = "";
        // The label is added only for a real name, so an item without an editor keeps an empty
        // zebian rather than a bare label.
        if (!TextUtils.isEmpty(zebianOrigin)) zebianOrigin = "责任编辑：" + zebianOrigin;

        this.context = context;
        this.newsId = item.getNewsid();

        this.author = item.getAuthor();
        this.itAccountAuthor = item.getItAccount();

        this.title = checkNull(item.getTitle());
        this.date = checkNull(CommonUtils.formatDate(item.getPostdate(), "yyyy-MM-dd HH:mm"));
        this.hitCount = item.getHitcount();
        this.source = checkNull(getSource(item));
        this.content = checkNull(item.getDetail());
        this.contentDes = checkNull(item.getDetailnew());
        this.zebian = checkNull(zebianOrigin);

        this.showReward = item.isShowReward();
        this.rewardCount = rewardList != null ? rewardList.getCount() : 0;
        this.rewardList = rewardList != null ? rewardList.getUsers() : new ArrayList<UserInfoSimple>();
        this.showGrade = !item.isNoDisplayGrade();
        this.showZebianErrorPick = !item.isHideZebianErrorPick();
        this.mGradeEntity = gradeEntity;
        this.mEditorGradeEntity = editorGradeEntity;
        this.useCache = useCache;
    }

    /**
     * A null argument is ignored and the current options stay. Options only take effect if set
     * before rend.
     */
    public void setOptions(Options options) {
        if (options != null) {
            mOptions = options;
        }
    }

    /**
     * Fills the index template in a fixed order (head and classes, title, body, editor, reward,
     * grade, embedded JSON), then renders once into html. Returns this, so new
     * NewsInfoHtmlRender(...).rend().getHtml() works as one chain.
     */
    public NewsInfoHtmlRender rend() {
        HtmlTemplate template = new HtmlTemplate(context, "NewsDetail", "index");
        setupIndex(template);
        // With the title template turned off, the title slot is given empty text.
        if (mOptions.showTitleTemplate) {
            template.setTemplate("title", getTitleRender());
        } else {
            template.setTemplateText("title", "");
        }
        // The plain body is always rendered first, with the caller's cache flag; its fragment is
        // what fills the content slot.
        NewsContentInfo contentInfo = getContentRender(context, content, useCache, newsId);
        NewsContentInfo resultInfo = contentInfo;
        try {
            // The setting holds one or more keys separated by |, which tryDesContent tries from
            // last to first.
            String desKeyList = (String) SettingsStore.getValue("encryptNewsKey", "");
            if (!TextUtils.isEmpty(contentDes)) {
                // Only text that decrypts to a string starting with the fixed prefix is accepted,
                // and the prefix is stripped before rendering.
                String desStr = tryDesContent(contentDes, desKeyList, "ithome-encrypt-news-content");
                if (!TextUtils.isEmpty(desStr)) {
                    // The decrypted body is rendered again with the disk cache off, and its
                    // rewritten HTML is kept for the JSON detailpro field.
                    resultInfo = getContentRender(context, desStr, false, newsId);
                    contentDecrypt = resultInfo.getResultHtml();
                }
            }
        } catch (Exception e) {
            // fall back to the undecrypted content
        }
        // Flags and lists come from resultInfo, so with a decrypted body the vote ids, share image
        // and image list describe the decrypted text, not the displayed plain body.
        hasCode = resultInfo.isHasCode();
        hasVideo = resultInfo.isHasVideo();
        hasVote = resultInfo.isHasVote();
        shareImgUrl = resultInfo.getShareImgUrl();
        imageUrlList = resultInfo.getImageUrlList();
        voteIdList = resultInfo.getVoteIdList();

        // the page template keeps the original content; the decrypted html is passed on as "detailpro"
        template.setTemplate("content", contentInfo.getHtmlRender());
        // Both Options.showZebian and the item flag must allow the editor block; otherwise an
        // 80px-high empty div fills the slot.
        if (mOptions.showZebian && showZebianErrorPick) {
            template.setTemplate("zebian", getZebianRender());
        } else {
            template.setTemplateText("zebian", "<div style='height:80px'></div>");
        }
        // Rewards and grades are rendered only when a network is available at render time; offline
        // pages get empty slots for both.
        if (NetworkStateUtils.isNetworkAvailable(context) && showReward) {
            template.setTemplate("reward", getRewardRender());
        } else {
            template.setTemplateText("reward", "");
        }
        if (NetworkStateUtils.isNetworkAvailable(context) && showGrade) {
            template.setTemplate("grade", getGradeRender());
        } else {
            template.setTemplateText("grade", "");
        }
        // 在跟随结束的位置插入全局定义的其他变量
        StringBuilder scriptBuilder = new StringBuilder();
        // The article JSON is read from the cache file named after the news id, with
        // Options.orignalJson as the fallback when that read is empty. If neither is valid JSON
        // the JSONObject constructor throws, the catch prints the trace, and the newsDetail script
        // stays empty.
        try {
            String orignalJsonStr = CommonUtils.readFile(CachePaths.getCacheFilePath(context, String.valueOf(newsId)));
            if (TextUtils.isEmpty(orignalJsonStr) && !TextUtils.isEmpty(mOptions.orignalJson)) {
                orignalJsonStr = mOptions.orignalJson;
            }
            JSONObject newsDetailJsonObjectTmp = new JSONObject(orignalJsonStr);
            // detailpro is added only when decryption succeeded during this rend.
            if (!TextUtils.isEmpty(contentDecrypt)) {
                newsDetailJsonObjectTmp.putOpt("detailpro", contentDecrypt);
            }
            String orignalJson = newsDetailJsonObjectTmp.toString();
            if (!TextUtils.isEmpty(orignalJson)) {
                // Uri.encode percent-encodes quotes, backslashes and non-ASCII characters, so the
                // JSON fits inside a double-quoted script string and decodeURIComponent restores
                // it in the page.
                String jsonContent = Uri.encode(orignalJson);
                scriptBuilder.append("<script>");
                scriptBuilder.append("var newsDetail = JSON.parse(decodeURIComponent(\"");
                scriptBuilder.append(jsonContent);
                scriptBuilder.append("\"));");
                scriptBuilder.append("</script>");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The slot receives an empty string when the JSON step failed.
        template.setScript("newsDetail", scriptBuilder.toString());
        html = template.render();
        return this;
    }

    /**
     * Splits keyStr on | and tries each key from the last back to the first, turning the decrypted
     * bytes into text with the platform default charset. A key that throws or yields empty text is
     * skipped; a non-empty result is returned whole when removePrefix is empty, otherwise only if
     * it begins with removePrefix, which is then cut off. For keys a|b it tries b, then a. Returns
     * empty text when no key gives an accepted result.
     */
    private static String tryDesContent(String content, String keyStr, String removePrefix) {
        String[] keyArray = keyStr.split("\\|");
        try {
            for (int i = keyArray.length - 1; i >= 0; i--) {
                String desStr = "";
                try {
                    desStr = new String(CryptoUtil.decrypt(content, keyArray[i]));
                } catch (Exception e) {
                    // try the next key
                }
                if (!TextUtils.isEmpty(desStr)) {
                    if (TextUtils.isEmpty(removePrefix)) return desStr;
                    // A result without the prefix is treated as a wrong key, and the loop moves on
                    // to the next one.
                    if (desStr.startsWith(removePrefix)) return desStr.substring(removePrefix.length());
                }
            }
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Fills the reader rating fragment, then adds the editor rating to the same fragment through
     * editorGrade.
     */
    private HtmlTemplate getGradeRender() {
        HtmlTemplate template = new HtmlTemplate(context, "NewsDetail", "grade");
        // flag is false when there is no entity or no average, and every value below then falls
        // back to 0.
        boolean flag = mGradeEntity != null && mGradeEntity.getAverageScore(context) != null;

        int currentAmount = flag ? mGradeEntity.getUserAmount() : 0;
        float averageScore = flag ? mGradeEntity.getAverageScore(context) : 0;
        int valueLess = flag ? mGradeEntity.getValueLess() : 0;
        int valueNormal = flag ? mGradeEntity.getValueNormal() : 0;
        int valueMost = flag ? mGradeEntity.getValueMost() : 0;

        // A negative threshold is raised to 0, so any count of 0 or more shows the score block.
        int TIP_START_GRADE = (int) SharePrefUtils.getPreference(context, "gradeThreshold", 0);
        if (TIP_START_GRADE < 0) TIP_START_GRADE = 0;
        int TOTAL_STAR_SCORE = (int) SharePrefUtils.getPreference(context, "gradeTotalScore", 5);

        // The average is scaled to five stars before getStarWidth; with gradeTotalScore 10 and an
        // average of 8.0 the input is 4.0, which gives a width of 86.
        int width = getStarWidth(averageScore / TOTAL_STAR_SCORE * 5.0f);
        // The total-score block shows only once the rating count reaches the threshold, and the
        // tip span only below it; with a threshold of 10 and 3 ratings the score is hidden and the
        // tip shows 10.
        String styleTotalScoreStr = currentAmount >= TIP_START_GRADE ? "" : "display:none;";

        template.setValue("styleTotalScore", styleTotalScoreStr);
        template.setValue("averageScore", String.valueOf(averageScore));
        template.setValue("styleStarBackground", "width:" + width + "px;");
        template.setIntValue("userAmount", currentAmount);
        template.setValue("styleTipsSpan", currentAmount >= TIP_START_GRADE ? "display:none;" : "");
        template.setIntValue("tipSpan", TIP_START_GRADE);
        template.setIntValue("valueLessAmount", valueLess);
        template.setIntValue("valueNormalAmount", valueNormal);
        template.setIntValue("valueMostAmount", valueMost);
        editorGrade(template);

        return template;
    }

    /**
     * Mirrors getGradeRender for the editor's rating, with its own threshold and total-score
     * preferences and keys ending in 2.
     */
    private void editorGrade(HtmlTemplate template) {
        boolean showEditorGrade = (boolean) SettingsStore.getValue("showEditorGrade", true);
        boolean flag = mEditorGradeEntity != null && mEditorGradeEntity.getAverageScore(context) != null;
        int currentAmount = flag ? mEditorGradeEntity.getUserAmount() : 0;
        float averageScore = flag ? mEditorGradeEntity.getAverageScore(context) : 0;
        int valueLess = flag ? mEditorGradeEntity.getValueLess() : 0;
        int valueNormal = flag ? mEditorGradeEntity.getValueNormal() : 0;
        int valueMost = flag ? mEditorGradeEntity.getValueMost() : 0;

        int TIP_START_GRADE = (int) SharePrefUtils.getPreference(context, "editorGradeThreshold", 0);
        if (TIP_START_GRADE < 0) TIP_START_GRADE = 0;
        int TOTAL_STAR_SCORE = (int) SharePrefUtils.getPreference(context, "editorGradeTotalScore", 5);

        int width = getStarWidth(averageScore / TOTAL_STAR_SCORE * 5.0f);
        template.setValue("styleTotalScore2", currentAmount >= TIP_START_GRADE ? "" : "display:none;");
        template.setValue("averageScore2", String.valueOf(averageScore));
        template.setValue("styleStarBackground2", "width:" + width + "px;");
        template.setIntValue("userAmount2", currentAmount);
        // Written as the opposite comparison to styleTotalScore2, so exactly one of the score
        // block and the tip span is visible.
        template.setValue("styleTipsSpan2", currentAmount < TIP_START_GRADE ? "" : "display:none;");
        template.setIntValue("tipSpan2", TIP_START_GRADE);
        template.setIntValue("valueLessAmount2", valueLess);
        template.setIntValue("valueNormalAmount2", valueNormal);
        template.setIntValue("valueMostAmount2", valueMost);
        // The whole editor block is hidden when the showEditorGrade setting is off; the setting
        // defaults to on.
        template.setValue("editorGradeDivStyle", !showEditorGrade ? "display:none;" : "");
    }

    /**
     * Result of one content pass: the content fragment, its final body HTML, and what the pass
     * found. rend holds two of these when a decrypted body exists.
     */
    private static class NewsContentInfo {

        HtmlTemplate htmlRender;
        /**
         * Body HTML after all rewrites and emotion replacement, the same text set into the
         * fragment.
         */
        String resultHtml;
        boolean hasVote = false;
        List<String> voteIdList = new ArrayList<>();
        String shareImgUrl;
        List<String> imageUrlList;
        boolean hasVideo = false;
        boolean hasCode = false;

        public HtmlTemplate getHtmlRender() {
            return htmlRender;
        }

        public void setHtmlRender(HtmlTemplate htmlRender) {
            this.htmlRender = htmlRender;
        }

        public String getResultHtml() {
            return resultHtml;
        }

        public void setResultHtml(String resultHtml) {
            this.resultHtml = resultHtml;
        }

        public boolean isHasVote() {
            return hasVote;
        }

        public void setHasVote(boolean hasVote) {
            this.hasVote = hasVote;
        }

        public List<String> getVoteIdList() {
            return voteIdList;
        }

        public void setVoteIdList(List<String> voteIdList) {
            this.voteIdList = voteIdList;
        }

        public String getShareImgUrl() {
            return shareImgUrl;
        }

        public void setShareImgUrl(String shareImgUrl) {
            this.shareImgUrl = shareImgUrl;
        }

        public List<String> getImageUrlList() {
            return imageUrlList;
        }

        public void setImageUrlList(List<String> imageUrlList) {
            this.imageUrlList = imageUrlList;
        }

        public boolean isHasVideo() {
            return hasVideo;
        }

        public void setHasVideo(boolean hasVideo) {
            this.hasVideo = hasVideo;
        }

        public boolean isHasCode() {
            return hasCode;
        }

        public void setHasCode(boolean hasCode) {
            this.hasCode = hasCode;
        }

    }

    /**
     * Builds one lazily loaded avatar image per listed user, each carrying its uuid and falling
     * back to a bundled default image on error. Avatars appear only when the count is positive and
     * the list non-empty.
     */
    private HtmlTemplate getRewardRender() {
        HtmlTemplate template = new HtmlTemplate(context, "NewsDetail", "reward");
        template.setIntValue("rewardCount", rewardCount);
        String rewards = "";
        if (rewardCount > 0 && !rewardList.isEmpty()) {
            for (int i = 0; i < rewardList.size(); i++) {
                String userProfile = CommonUtils.getAvatarUrl(rewardList.get(i).getUuid(), context);
                rewards += "<img class=\"lazy user_avatar\" data-userid=\""
                        + rewardList.get(i).getUuid()
                        + "\" onerror=\"this.src='file:///android_asset/avatar_default_rect.png'\" data-errorImg=\"file:///android_asset/avatar_default_rect.png\""
                        + " src=\"" + userProfile + "\" data-original=\""+ userProfile +"\">";
            }
            // With a count of 12 and 8 listed users the page gets 8 avatars plus one more image.
            if (rewardCount > rewardList.size()) {
                rewards += "<img class=\"lazy user_avatar\" src=\"file:///android_asset/more_reward.png\">";
            }
        }
        template.setValue("rewardList", rewards);
        // With no rewards the style is empty, so the total block keeps whatever display the
        // template's own CSS gives it.
        String style = rewardCount > 0 ? "display:block;" : "";
        template.setValue("styleRewardTotal", style);

        return template;
    }

    private HtmlTemplate getZebianRender() {
        HtmlTemplate template = new HtmlTemplate(context, "NewsDetail", "zebian");
        template.setValue("zebian", zebian);

        return template;
    }


    /**
     * Parses the body with Jsoup and rewrites it in place: vote scripts removed, vote paragraphs
     * renamed, images pointed at local files, placeholders or lazy loading, and iframes sized to
     * the screen. It also takes a share image from the raw text and collects image URLs. It uses
     * no instance state, so rend can run it for both the plain and the decrypted body.
     */
    private static NewsContentInfo getContentRender(Context context, String content, boolean useCache, int newsId) {
        HtmlTemplate template = new HtmlTemplate(context, "NewsDetail", "content");

        List<String> voteIdList = new ArrayList<>();
        boolean hasVote = false;

        String shareImgUrl = "";

        Document doc = Jsoup.parse(content);
        // drop the inline vote scripts
        Elements scriptElements = doc.getElementsByTag("script");
        // Matching is by substring of the script text, against the listed vote URLs over http and
        // https and the getElementById pattern; a script that matches none of them stays.
        for (Element element : scriptElements) {
            String str = element.html();
            if (str != null) {
                if (str.contains("http://www.news-site.example/vote")
                        || str.contains("document.getElementById(\"vote")
                        || str.contains("https://www.news-site.example/vote")
                        || str.contains("http://dyn.news-site.example/vote")
                        || str.contains("https://dyn.news-site.example/vote")) {
                    element.remove();
                }
            }
        }

        Elements elements = doc.getElementsByTag("p");
        for (Element element : elements) {
            String str = element.attr("id");
            if (!TextUtils.isEmpty(str)) {
                // An id longer than four characters that contains vote marks a vote block, and the
                // first four characters are dropped to get its number. For id vote123 the
                // paragraph becomes voteByApp123 and 123 is collected.
                if (str.length() > 4 && str.contains("vote")) {
                    String voteId = str.substring(4);
                    element.attr("id", "voteByApp" + voteId);
                    element.attr("onclick", "voteContainerClick();" + voteId);
                    voteIdList.add(voteId);
                    hasVote = true;
                }
            }
        }

        // Searched in the raw content, before Jsoup rewrites it, and only for the exact <img src="
        // spelling; for <img src="a.jpg" alt=""> the share URL is a.jpg. An img tag with another
        // attribute before src does not match, so a later tag may supply the URL, or none does.
        int s = content.indexOf("<img src=\"");
        if (s >= 0) {
            s += "<img src=\"".length();
            int n = content.indexOf("\"", s);
            if (n > s) {
                shareImgUrl = content.substring(s, n);
            } else {
                shareImgUrl = "";
            }
        } else {
            shareImgUrl = "";
        }

        // hasCache is looked up once per pass and only when useCache is set.
        boolean noPicture = ThemeHelper.getInstance().isNoImg();
        boolean hasCache = false;
        if (useCache) {
            hasCache = checkImageDiskCache(context, newsId);
        }

        Elements imgElements = doc.getElementsByTag("img");
        List<String> imageUrlList = new ArrayList<>();
        // Available width in dp: the screen width less 42dp, converted to dp; images and iframes
        // wider than this are scaled down to it.
        int screenWidth = CommonUtils.px2dp(context, (float) (CommonUtils.getScreenWidth(context)
                - CommonUtils.dp2px(context, 42.0f)));
        // The placeholder image follows the theme, with a night variant when colours are reversed.
        String placeHolder = "file:///android_asset/";
        if (!ThemeHelper.getInstance().isColorReverse()) {
            placeHolder += "picture_place_holder.png";
        } else {
            placeHolder += "picture_place_holder_night.png";
        }
        // Each image takes one of four routes, checked in order: offline, no-image mode, disk
        // cache, then online handling.
        for (Element element : imgElements) {
            String srcOrigin = element.attr("src");

            // Images recognised as emoji icons are left unchanged and never reach imageUrlList.
            String emojiReplace = EmojiManager.findNameForIcon(context, srcOrigin);
            if (!TextUtils.isEmpty(emojiReplace)) {
                continue;
            }

            // The data-highquality attribute, or src when it is missing, is the URL collected for
            // imageUrlList.
            String highQuality = element.attr("data-highquality");
            if (TextUtils.isEmpty(highQuality)) {
                highQuality = srcOrigin;
            }
            // Offline, src points at externalFilesDir/newscache/<newsId>Img/<name>, where the name
            // is the text after the last slash of src; for id 42 and .../a/b.jpg that is
            // newscache/42Img/b.jpg. The file is not checked for existence here.
            if (!NetworkStateUtils.isNetworkAvailable(context)) {
                String filename = srcOrigin.substring(srcOrigin.lastIndexOf("/") + 1);
                String uri = "file://" + context.getExternalFilesDir(null) + File.separator
                        + "newscache" + File.separator + newsId + "Img" + File.separator
                        + filename;
                element.attr("src", uri);
            } else if (noPicture) {
                // In no-image mode the image is swapped for a placeholder that keeps the real URL
                // in originsrc and, when tapped, calls IsImageLoadedNew with 1 for reversed
                // colours and 0 otherwise; the original element is then removed.
                element.after("<img originsrc=\"" + srcOrigin + "\" loadingsrc=\"file:///android_asset/" +
                        "jalvanex_webview_loadingimage.png\" " +
                        "onError=\"this.src='" + placeHolder + "'\" " +
                        "onclick=\"IsImageLoadedNew(" + (ThemeHelper.getInstance()
                        .isColorReverse() ? "1" : "0") + ");\" onload=\"imageload();\"" +
                        "src=\"" + placeHolder + "\"/>");
                element.remove();
            } else if (hasCache) {
                String filename = srcOrigin.substring(srcOrigin.lastIndexOf("/") + 1);
                String uri = "file://" + context.getExternalFilesDir(null) + File.separator
                        + "newscache" + File.separator + newsId + "Img" + File.separator
                        + filename;
                element.attr("src", uri);
            } else {
                String parentTagName = element.parent() != null ? element.parent().tagName() : "";
                boolean loadGif4G = (boolean) SettingsStore.getValue("loadGif4G", false);
                // A GIF is deferred only when it is not inside a link, the network type is 0 and
                // the loadGif4G setting is off; the GIF test is a case-insensitive check on the
                // end of src.
                if (!"a".equals(parentTagName)
                        && NetworkStateUtils.getNetworkType(context) == 0
                        && srcOrigin.toLowerCase().endsWith("gif") && !loadGif4G) {
                    String placeGif = "file:///android_asset/";
                    if (!ThemeHelper.getInstance().isColorReverse()) {
                        placeGif += "picture_place_gif_holder.png";
                    } else {
                        placeGif += "picture_place_holder_gif_night.png";
                    }
                    element.after("<img originsrc=\"" + srcOrigin + "\" loadingsrc=\"file:///android_asset/" +
                            "jalvanex_webview_loadingimage.png\" " +
                            "onError=\"this.src='" + placeGif + "'\" " +
                            "onclick=\"IsGifImageLoadedNew(" + (ThemeHelper.getInstance()
                            .isColorReverse() ? "1" : "0") + ");\" onload=\"imageload();\"" +
                            "src=\"file:///android_asset/" + (!ThemeHelper.getInstance().isColorReverse() ?
                            "picture_place_gif_holder.png" : "picture_place_holder_gif_night.png") + "\"/>");
                    element.remove();
                } else {
                    // Otherwise the image is set up for the lazy-load script: the real URL moves
                    // to data-original and src shows the placeholder until it is swapped.
                    element.attr("text-align", "center");
                    element.attr("onclick", "clickImg(this)");
                    element.attr("src", placeHolder);
                    element.attr("data-original", srcOrigin);
                    element.attr("class", "lazy");
                    int imgWidth = 0;
                    int imgHeight = 0;
                    try {
                        imgWidth = Integer.parseInt(element.attr("w"));
                        imgHeight = Integer.parseInt(element.attr("h"));
                    } catch (Exception e) {
                        // no usable size attributes
                    }
                    // With valid w and h attributes the box is reserved up front: width is capped
                    // at the available width and height keeps the ratio. For w=1200, h=800 and
                    // 360dp available the factor is 0.667, giving 360 by 240 with a transparent
                    // src. Missing or non-numeric sizes leave 0 and skip this.
                    if (imgWidth > 0 && imgHeight > 0) {
                        float heightFactor = (float) imgHeight / imgWidth;
                        imgWidth = imgWidth > screenWidth ? screenWidth : imgWidth;
                        imgHeight = (int) (imgWidth * heightFactor);
                        if (imgWidth > 0 && imgHeight > 0) {
                            element.attr("src", "file:///android_asset/image_src_placeholder_transparent.png");
                            element.attr("width", String.valueOf(imgWidth));
                            element.attr("height", String.valueOf(imgHeight));
                        }
                    }
                }
            }
            // Only URLs outside the two image-host prefixes are collected, so the list can be
            // empty even when the article has images.
            if (!highQuality.startsWith("https://img.news-site.example/images/")
                    && !highQuality.startsWith("http://img.news-site.example/images/")) {
                if (highQuality.contains("@")) {
                    // The cut is made on highQuality at its last "@". For example, "x.jpg@w100"
                    // gives "x.jpg".
                    highQuality = highQuality.substring(0, highQuality.lastIndexOf("@"));
                }
                imageUrlList.add(highQuality);
            }
            // Images removed above (no-image mode and deferred GIFs) have no parent after removal,
            // so they skip the centring step; their replacement tags are not revisited.
            Element parent = element.parent();
            if (parent == null) {
                continue;
            }
            if (TextUtils.equals(parent.tagName(), "p")) {
                String parentStyleStr = parent.attributes().get("style");
                if (!TextUtils.isEmpty(parentStyleStr)) {
                    // Both spellings, with and without a space after the colon, are matched; other
                    // forms are left alone.
                    if (parentStyleStr.contains("text-align:center")
                            || parentStyleStr.contains("text-align: center")) {
                        // inline-block lets the paragraph's centred text alignment apply to the
                        // image.
                        element.attr("style", "display:inline-block !important;");
                    }
                }
            }
        }

        boolean hasVideo = false;
        Elements elementsIframe = doc.getElementsByTag("iframe");
        for (Element element : elementsIframe) {
            // Any iframe without the novideo class counts as video; every iframe is still sized
            // below.
            if (!element.hasClass("novideo")) {
                hasVideo = true;
            }
            int videoWidth = 0;
            int videoHeight = 0;
            try {
                videoWidth = Integer.parseInt(element.attr("w"));
                videoHeight = Integer.parseInt(element.attr("h"));
            } catch (Exception e) {
                // no usable size attributes
            }
            // Same scaling as for images: width capped at the available width, height keeping the
            // ratio.
            if (videoWidth > 0 && videoHeight > 0) {
                float heightFactor = (float) videoHeight / videoWidth;
                videoWidth = videoWidth > screenWidth ? screenWidth : videoWidth;
                videoHeight = (int) (videoWidth * heightFactor);
                if (videoWidth > 0 && videoHeight > 0) {
                    element.attr("width", String.valueOf(videoWidth));
                    element.attr("height", String.valueOf(videoHeight));
                }
            }
        }

        // Video is also reported for video or embed elements and the ithome_super_player class,
        // with or without iframes.
        hasVideo = hasVideo || doc.getElementsByTag("video").size() > 0 ||
                doc.getElementsByClass("ithome_super_player").size() > 0 ||
                doc.getElementsByTag("embed").size() > 0;

        boolean hasCode = false;
        Elements elementsCode = doc.getElementsByTag("pre");
        // Any pre element marks the body as containing code.
        if (elementsCode != null && elementsCode.size() > 0) {
            hasCode = true;
        }

        // Jsoup wraps the fragment in html, head and body while parsing; taking the body's inner
        // HTML keeps only the article markup.
        content = doc.body().html();
        // Emotion names are replaced on the final string, after all element rewrites.
        content = EmotionHelper.replaceEmotionNameToImg(context, content);
        template.setValue("content", content);
        // The fragment's top margin equals the news font size in px.
        template.setCustomStyle("margin-top:" + CommonUtils.getNewsFontSize() + "px;");

        NewsContentInfo info = new NewsContentInfo();
        info.setHtmlRender(template);
        info.setResultHtml(content);
        info.setHasVote(hasVote);
        info.setVoteIdList(voteIdList);
        info.setShareImgUrl(shareImgUrl);
        info.setImageUrlList(imageUrlList);
        info.setHasVideo(hasVideo);
        info.setHasCode(hasCode);
        return info;
    }

    /**
     * Builds the source line shown under the title; a null item gives empty text.
     */
    public static String getSource(IthomeRssItem news) {
        String source = "";
        if (news == null) {
            return source;
        }
        String v = news.getV();
        boolean isOrignal = false;
        // The third character of v decides whether the article is original; v "001" counts as
        // original, "000" does not.
        if (!TextUtils.isEmpty(v)) {
            char iso = v.charAt(2);
            isOrignal = "1".equals(String.valueOf(iso));
        }

        // Original articles show a fixed site label with the author; others show the item's source
        // followed by the author in brackets when one exists.
        if (isOrignal) {
            source = "新闻站(<span class='post_author_name'>" + news.getNewsauthor()
                    + "</span>)";
        } else {
            source += news.getNewssource();
            if (!TextUtils.isEmpty(news.getNewsauthor())) {
                source += "(<span class='post_author_name'>"
                        + news.getNewsauthor() + "</span>)";
            }
        }
        // The whole line is wrapped in a span with id post_author; original articles then get two
        // icons, one styled for day and one for night.
        source = "<span id=\"post_author\">" + source + "</span>";
        if (isOrignal) {
            source += "<img class='orignal_icon orignal_day' src='file:///android_asset/newsInfo/orignal.png' />" +
                    "<img class='orignal_icon orignal_night' src='file:///android_asset/newsInfo/orignal_night.png' />";
        }

        return source;
    }

    /**
     * Chooses the author block: an account author with a positive account id gets the account
     * fragment with avatar, name and follow controls, any other article the plain fragment with
     * date and source. The result is nested as the author slot of the title fragment.
     */
    private HtmlTemplate getTitleRender() {
        int UserId = 0;
        String ITAccountImg = "";
        int ITAccountId = 0;
        String ITAccountName = "";
        boolean ITAccountFollowed = false;
        // An account author takes precedence over a plain author, and only the account path sets
        // ITAccountId, so only it can reach the account fragment.
        if (itAccountAuthor != null) {
            UserId = itAccountAuthor.getUserId();
            ITAccountId = itAccountAuthor.getAccountId();
            ITAccountName = itAccountAuthor.getAccountName();
            ITAccountImg = itAccountAuthor.getAvatarUrl();
            ITAccountFollowed = FollowUserHelper.getInstance().isFollowedITAccount(ITAccountId);
        } else if (author != null) {
            UserId = author.getUserId();
            author.getUserNick();
            author.getM();
            FollowUserHelper.isFollowed(UserId);
        }

        HtmlTemplate authorTemplate;
        if (ITAccountId > 0) {
            if (UserInfoController.getInstance().isMNewOrCertified()) {
                // This changes the date field itself, adding three non-breaking spaces, the hit
                // count and a view label; a count of 1500 appends 1500 before the label.
                date += "&#160;&#160;&#160;";
                date += hitCount + "浏览";
            }

            // followState is 1 when the account is followed and -1 otherwise; showFollow is false
            // when the account's user is the current user.
            authorTemplate = new HtmlTemplate(context, "NewsDetail", "authorITAccount")
                    .setValue("date", date)
                    .setValue("authorAvatarUrl", ITAccountImg)
                    .setValue("authorNick", ITAccountName)
                    .setIntValue("itAccountId", ITAccountId)
                    .setValue("followState", ITAccountFollowed ? "1" : "-1")
                    .setValue("showFollow", String.valueOf(!UserInfoController.getInstance().isCurrentUser(UserId)));
        } else {
            authorTemplate = new HtmlTemplate(context, "NewsDetail", "authorNormal")
                    .setValue("date", date)
                    .setValue("source", source);
        }

        return new HtmlTemplate(context, "NewsDetail", "title")
                .setValue("title", title)
                .setTemplate("author", authorTemplate);
    }

    /**
     * Fills the page head and body attributes: stylesheet links, font and theme CSS, scripts, and
     * the body class list. It reads theme, font, settings and Options at call time, so later
     * changes to them show only on the next rend.
     */
    private void setupIndex(HtmlTemplate template) {
        template.setValue("title", title);
        StringBuilder sbCustomLinks = new StringBuilder();
        if (CommonUtils.isRippleSupported()) {
            sbCustomLinks.append("<link rel=\"stylesheet\" href=\"file:///android_asset/newsInfo/ripple.min.css\" type=\"text/css\">");
        }
        // The card stylesheets and the scripts below are files in the app's internal files
        // directory, with names supplied by CloudConfigRunnable.
        sbCustomLinks.append("<link rel=\"stylesheet\" href=\"file://");
        sbCustomLinks.append(context.getFilesDir());
        sbCustomLinks.append(File.separator);
        sbCustomLinks.append(CloudConfigRunnable.getLinkCardCssFilename());
        sbCustomLinks.append("\" type=\"text/css\">");
        if (testLocalNewsDetailJavascript) {
            sbCustomLinks.append("<link rel=\"stylesheet\" href=\"http://203.0.113.10:5500/news-common/app/jssdk/1.css\" type=\"text/css\">");
        } else {
            sbCustomLinks.append("<link rel=\"stylesheet\" href=\"file://");
            sbCustomLinks.append(context.getFilesDir());
            sbCustomLinks.append(File.separator);
            sbCustomLinks.append(CloudConfigRunnable.getLapinCardCssFilename());
            sbCustomLinks.append("\" type=\"text/css\">");
        }
        // Code highlighting follows the theme: a dark stylesheet when colours are reversed, the
        // light one otherwise, both with id myPrettify.
        if (ThemeHelper.getInstance().isColorReverse()) {
            sbCustomLinks.append("<link id=\"myPrettify\" rel=\"stylesheet\" href=\"file:///android_asset/tomorrow-night.min.css\" type=\"text/css\">");
        } else {
            sbCustomLinks.append("<link id=\"myPrettify\" rel=\"stylesheet\" href=\"file:///android_asset/prettify.css\" type=\"text/css\">");
        }
        template.setLink("custom", sbCustomLinks.toString());

        StringBuilder sbCustomStyle = new StringBuilder();

        // A custom font wins over the system font; with neither, no font-face rule is added and
        // the rules below still apply.
        if (CustomFontManager.isCustomFontAvailable(context)) {
            sbCustomStyle.append("<style>@font-face{font-family: myFirstFont; src: url('file://");
            sbCustomStyle.append(CustomFontManager.getCustomFontPath(context));
            sbCustomStyle.append("') format('truetype')}");
            sbCustomStyle.append("body{font-family:myFirstFont,Arial,sans-serif;}</style>");
        } else if (CustomFontManager.isSystemFontAvailable(context)) {
            sbCustomStyle.append("<style>@font-face{font-family: myFirstFont; src: url('file://");
            sbCustomStyle.append(CustomFontManager.getSystemFontFilePath(context, false));
            sbCustomStyle.append("') format('truetype')}");
            sbCustomStyle.append("body{font-family:myFirstFont,Arial,sans-serif;}</style>");
        }
        int newsFontSize = CommonUtils.getNewsFontSize();
        // Negative Options values mean the defaults, 50px top padding and 0 bottom margin. With a
        // translucent status bar its height in dp is added, for example 50 + 24 = 74.
        int paddingTop = mOptions.bodyPaddingTop >= 0 ? mOptions.bodyPaddingTop : 50;
        if ((boolean) SettingsStore.getValue("newsTranslucentStatusBar", false)) {
            paddingTop += CommonUtils.px2dp(context, (float) CommonUtils.getStatusBarHeight(context));
        }
        // The theme's accent colour is used for links, heading markers, promotions and selected
        // states in the rules below.
        String accentColor = ChameleonActivity.toHexString(ThemeHelper.getInstance().getColorAccent());
        int bodyMB = mOptions.bodyMarginBottom >= 0 ? mOptions.bodyMarginBottom : 0;

        int windowWidth = CommonUtils.getWindowWidth(context);
        int rightMarginAdd = CommonUtils.px2dp(context, (float) windowWidth) - 32 - 270;
        int marginLeftRight = rightMarginAdd / 2;
        // From Lollipop on, text is justified with inter-ideograph spacing; older versions break
        // words anywhere instead. The emotion image width is 1.1 times the font size.
        sbCustomStyle.append("<style>html{font-size:").append(newsFontSize).append("px;}body{padding-top:").append(paddingTop).append("px;").
                append(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                        "word-wrap: break-word;text-align: justify;text-justify:inter-ideograph;" :
                        "word-break:break-all;word-wrap:break-word;").
                append("margin-bottom:").append(bodyMB).append("px;}").
                append(".content p:first-child{padding-top:0px;}").
                append(".content li p{margin-bottom:0px;padding:0px}").
                append(".content a{color:").append(accentColor).
                append(";text-decoration:none;border-bottom:1px solid ").
                append(accentColor).append(";}").
                append(".night .gradeButton{border: 0px solid ").
                append(accentColor).
                append(";}").
                append(".related_post h2:before{background-color:").append(accentColor).
                append(";}").
                append(".related_post1 ul li .promotion{color:").append(accentColor).append(";}").
                append(".related_title_h:before{background-color:").append(accentColor).append(";}").
                append("#newshotcomment h3.icon2:before{background-color:").append(accentColor).append(";}").
                append(".content li p::before{color:").append(accentColor).append(";}").
                append(".userSelected2{background-color:").append(accentColor).append(";}").
                append(".night .userSelected2{background-color:").append(accentColor).append(";}").
                append(".post_header h1{border-left: 5px solid ").append(accentColor).append(";}").
                append("".concat("img.jalvanex-emotion{width: ").concat(String.valueOf(newsFontSize * 1.1)).concat("px;}")).
                append("</style>");
        String customBodyHeadStyle = sbCustomStyle.toString();
        // The page background matches the theme's window background unless Options turns it off.
        if (mOptions.bodyHasBackground) {
            customBodyHeadStyle += "<style>body{background:" + ChameleonActivity.toHexString(ThemeHelper.getInstance().getWindowBackgroundColor()) + "}</style>";
        }
        customBodyHeadStyle += "<style>" + NewsArticleLoader.buildStarCss() + "</style>";
        // Image corner radius comes from the imgRadius setting, 2px by default.
        customBodyHeadStyle += "<style>img{border-radius:" + ((int) SettingsStore.getValue("imgRadius", 2)) + "px;}</style>";
        // Options.customHeadStyle is inserted as markup after the built-in style blocks, so its
        // rules come later and win at equal specificity.
        if (!TextUtils.isEmpty(mOptions.customHeadStyle)) {
            customBodyHeadStyle += mOptions.customHeadStyle;
        }
        template.setCustomStyle(customBodyHeadStyle);

        final String customHead = "<script src=\"file:///android_asset/jquery.lazyload.js\"></script>";
        template.setScript("customHead", customHead);

        StringBuilder sbCustomBody = new StringBuilder();
        sbCustomBody.append("<script src=\"file://");
        sbCustomBody.append(context.getFilesDir());
        sbCustomBody.append(File.separator);
        sbCustomBody.append(CloudConfigRunnable.getJsSdkMinFilename());
        sbCustomBody.append("\"></script>");
        // The article script either comes from the internal files directory or, in test mode, from
        // the network host.
        if (!testLocalNewsDetailJavascript) {
            sbCustomBody.append("<script src=\"file://");
            sbCustomBody.append(context.getFilesDir());
            sbCustomBody.append(File.separator);
            sbCustomBody.append(CloudConfigRunnable.getNewsInfoJsFilename());
            sbCustomBody.append("\"></script>");
        } else {
            sbCustomBody.append("<script src=\"http://203.0.113.10:5500/news-common/app/jssdk/app-news-detail.js\"></script>");
        }
        template.setScript("customBody", sbCustomBody.toString());
        // Each class name ends with a space; with reversed colours, isAPingHei false and no
        // encrypted body, news id 42 gives night, the fixed platform class, then news-content-42.
        String additionClassName = "";
        if (ThemeHelper.getInstance().isColorReverse()) {
            additionClassName += "night ";
        }
        if (ThemeHelper.getInstance().isAPingHei()) {
            additionClassName += "amoled ";
        }
        additionClassName += "ithome-android ";
        additionClassName += "news-content-" + newsId + " ";
        // This class depends only on contentDes being non-empty, not on whether decryption
        // succeeded.
        if (!TextUtils.isEmpty(contentDes)) {
            additionClassName += "news-content-encrypted ";
        }
        template.setValue("additionClass", additionClassName);
    }

    /**
     * True only when external storage is available and the newscache/<newsId>Img directory exists
     * under the external files dir; the files inside are not checked.
     */
    private static boolean checkImageDiskCache(Context context, int newsId) {
        return CommonUtils.isExternalStorageAvailable() &&
                new File(context.getExternalFilesDir(null) + File.separator +
                        "newscache" + File.separator + newsId + "Img").exists();
    }

    /**
     * @param averageStar 当前平均星
     * @return 平均星与100%的比例
     */
    private int getStarWidth(float averageStar) {
        // The width is the average over 7 plus the whole stars over 14, in percent, rounded
        // half-even and capped at 100. For 4.5 that is 64.29 + 28.57 = 92.86, giving 93; for 5.0
        // it is 71.43 + 35.71 = 107.14, capped to 100.
        int integerFloat = (int) Math.floor(averageStar);
        int starWidth = (int) Math.rint((100.0F * averageStar / 7.0F) + (integerFloat * 100.0 / 14.0));
        return starWidth > 100 ? 100 : starWidth;
    }

    /**
     * These getters return the results of the last rend; before it runs, voteIdList is empty and
     * the other values are null or false.
     */
    public boolean isHasVote() {
        return hasVote;
    }

    public List<String> getVoteIdList() {
        return voteIdList;
    }

    public String getShareImgUrl() {
        return shareImgUrl;
    }

    public List<String> getImageUrlList() {
        return imageUrlList;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public String getHtml() {
        return html;
    }

    /**
     * Replaces the stored page; a later rend overwrites it.
     */
    public void setHtml(String html) {
        this.html = html;
    }

    public boolean isHasCode() {
        return hasCode;
    }

    private String checkNull(String str) {
        return str == null ? "" : str;
    }

    /**
     * Rendering switches read by rend and setupIndex; they must be set through setOptions before
     * rend to take effect.
     */
    public static class Options {

        public boolean showTitleTemplate = true;
        /**
         * -1 or any negative value means use the default padding of 50px; bottomMarginBottom works
         * the same way with a default of 0.
         */
        public int bodyPaddingTop = -1;
        public int bodyMarginBottom = -1;
        /**
         * Inserted as markup next to the style blocks built in setupIndex, so it should carry its
         * own style tags.
         */
        public String customHeadStyle = "";
        public boolean bodyHasBackground = true;
        public boolean showZebian = true;
        public boolean showErrorPick = true;
        /**
         * Fallback article JSON, used only when the cache file for the news id reads as empty.
         */
        public String orignalJson = "";

    }

}
