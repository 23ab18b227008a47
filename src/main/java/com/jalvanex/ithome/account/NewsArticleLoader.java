/*
 * Backs one news article's detail screen through the default EventBus. The constructor registers
 * the instance, and each @Subscribe handler runs on a background thread, does blocking HTTP work
 * and posts a NewsInfoActivity result event. Apart from the font-change handler, each one first
 * checks that the event's news id matches the held article; article loading also checks the
 * session key. Loading an article merges the fetched item into the held one, fetches reward data,
 * records read history and renders HTML. Grade handlers keep articleGrade and editorGrade in step
 * with the server and local DAO rows, while the related-news loaders use a thread pool and call
 * back on the main looper.
 */
package com.jalvanex.ithome.account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.database.ReadHistoryEntity;
import com.jalvanex.ithome.database.old.EditorGradeDAO;
import com.jalvanex.ithome.database.old.UserGradeDAO;
import com.jalvanex.ithome.entities.ArticleGradeEntity;
import com.jalvanex.ithome.entities.CommentFloorAllEntity;
import com.jalvanex.ithome.entities.EditorGradeEntity;
import com.jalvanex.ithome.entities.IthomeRssItem;
import com.jalvanex.ithome.entities.LapinContent;
import com.jalvanex.ithome.entities.NewsArticleDataEntity;
import com.jalvanex.ithome.entities.NewsInfoRelatedEntity;
import com.jalvanex.ithome.entities.NewsVoteEntity;
import com.jalvanex.ithome.entities.RewardList;
import com.jalvanex.ithome.helpers.AdClickTrickHelper;
import com.jalvanex.ithome.helpers.ApiRequest;
import com.jalvanex.ithome.helpers.BrowsingHistoryHelper;
import com.jalvanex.ithome.helpers.NewsInfoHtmlRender;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.ThreadPoolHelper;
import com.jalvanex.ithome.ui.NewsInfoActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CryptoUtil;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.SettingsStore;

import java.io.File;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Holds per-article state that background bus threads write and read: onGetArticleData replaces or
 * updates article, and all later handlers and renders read it.
 */
public class NewsArticleLoader {

    private Context context;
    /**
     * On a successful load this is replaced outright when type is nonzero, and otherwise updated
     * field by field. Its news id is what every id check compares against.
     */
    private IthomeRssItem article;
    /**
     * Passed to HttpUtils.loadArticle. It also decides whether a fetched item replaces article
     * (nonzero) or is merged into it (0).
     */
    private int type;

    /**
     * Latest grade snapshot. The grade refresh handler sets it, or sets it to null when fetching
     * or parsing fails; the post and cancel handlers update it; buildArticleData reads whatever it
     * holds when rendering.
     */
    private ArticleGradeEntity articleGrade;
    private EditorGradeEntity editorGrade;
    /**
     * Volatile so that the reset to false at the end of a handler is seen by other bus threads.
     * They are set to true only inside the synchronized tryStart methods.
     */
    private volatile boolean gradePosting;
    private volatile boolean editorGradePosting;
    private int rewardCount;
    /**
     * Compared with ArticleDataEvent.key, so only the loader built with the same key answers an
     * article data request.
     */
    private String sessionKey = "";
    /**
     * Avatar img markup built by loadRewardList. It keeps its previous value when a fetched list
     * has no users.
     */
    private String rewardAvatarsHtml = "";
    /**
     * Last list returned by loadRewardList, reused when re-rendering for a font change.
     */
    private RewardList rewardList;
    private int fontSize;
    private List<CommentFloorAllEntity> commentFloors;
    private List<LapinContent> lapinContents;

    private UserGradeDAO userGradeDao;
    private EditorGradeDAO editorGradeDao;

    /**
     * Running sum, per vote id, of the bar percentages already given to earlier options of a
     * single-choice vote. It is reset when the first option's bar is computed.
     */
    private SparseArray<Double> percentByOption = new SparseArray<>();
    /**
     * Copied from the last ArticleDataEvent that passed the id and key checks.
     */
    private boolean fromCache;

    /**
     * Creates both grade DAOs and then registers with the default EventBus, so handlers may fire
     * as soon as this returns. key becomes the session key that onGetArticleData matches.
     */
    public NewsArticleLoader(Context context, IthomeRssItem item, int type, String key) {
        this.context = context;
        this.article = item;
        this.type = type;
        this.sessionKey = key;

        userGradeDao = new UserGradeDAO(context);
        editorGradeDao = new EditorGradeDAO(context);

        EventBus.getDefault().register(this);
    }

    public ArticleGradeEntity getArticleGrade() {
        return articleGrade;
    }

    public EditorGradeEntity getEditorGrade() {
        return editorGrade;
    }

    public boolean isGradePosting() {
        return gradePosting;
    }

    /**
     * Check-and-set under the instance lock: it claims the flag and returns true only when no
     * user-grade post or cancel is running, so two bus threads can't both get through. The handler
     * that claims the flag clears it after posting its result.
     */
    private synchronized boolean tryStartGradePosting() {
        if (gradePosting) return false;
        gradePosting = true;
        return true;
    }

    public boolean isEditorGradePosting() {
        return editorGradePosting;
    }

    /**
     * Same check-and-set as tryStartGradePosting, but guarding editor-grade posts and cancels,
     * which share this flag with each other and not with user grades.
     */
    private synchronized boolean tryStartEditorGradePosting() {
        if (editorGradePosting) return false;
        editorGradePosting = true;
        return true;
    }

    /**
     * Joins the title, the post date formatted as yyyy-MM-dd HH:mm and the source markup from
     * NewsInfoHtmlRender.getSource into a header div. The source is placed after the date span
     * inside post_meta_container.
     */
    private String buildHeader(int fontSize) {
        String newsTitle = article.getTitle();
        String postDate = CommonUtils.formatDate(article.getPostdate(), "yyyy-MM-dd HH:mm");
        String newsSource = NewsInfoHtmlRender.getSource(article);

        return "<div class=\"post_header\"><h1>".concat(newsTitle)
                .concat("</h1><div id=\"post_meta_container\"><span id=\"post_date\">").concat(postDate).concat(" </span>")
                .concat(newsSource).concat("</div></div>");
    }

    /**
     * Picks the star image asset from the current window background color. Two specific color
     * values select the night and black images, and any other color selects the default image. The
     * same URL goes into both the #star and #star2 rules.
     */
    public static String buildStarCss() {
        String nightModeAppend = "";
        switch (ThemeHelper.getInstance().getWindowBackgroundColor()) {
            case -14935011:
                nightModeAppend = "file:///android_asset/score_star_night.png";
                break;
            case -16777216:
                nightModeAppend = "file:///android_asset/score_star_black.png";
                break;
            default:
                nightModeAppend = "file:///android_asset/score_star.png";
                break;
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("#star{background:url(").append(nightModeAppend).append(") no-repeat;background-size:cover;}")
                .append("#star2{background:url(").append(nightModeAppend).append(") no-repeat;background-size:cover;");

        return stringBuilder.toString();
    }

    /**
     * Returns an empty string for a null vote. Otherwise it builds the vote box, HTML-escaping the
     * title and item text; options are radio buttons when votetype is 1 and checkboxes otherwise.
     * Each option gets a hidden result div with a bar width and a percentage text. The submit link
     * calls the page's submitVote with the id and votetype. The id must parse as an int, because
     * Integer.parseInt throws otherwise, and onGetVoteData then sends empty HTML.
     */
    private String buildVoteHtml(NewsVoteEntity vote) {
        if (vote == null) return "";
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<div id=\"vote".concat(vote.getId()).concat("\">"));
        stringBuilder.append("<div class=\"contentBox\" ><div class=\"rightBox\"><div class=\"title1\">"
                .concat(TextUtils.htmlEncode(vote.getTitle()))
                .concat("</div><div class=\"my\"><span class=\"my_1\" style=\"margin-right:15px;\">【示例资讯调查】</span><span class=\"my_1\">投票人数：<i>")
                .concat(String.valueOf(vote.getTotal()))
                .concat("</i>人</span></div><div class=\"mainBox\"><div class=\"displayBox\">"));
        stringBuilder.append("<div class=\"display\"><span class=\"display_1\">最多可选"
                .concat(String.valueOf(vote.getVotetype()))
                .concat("项 （投票后查看结果）</span></div></div><div class=\"buy\"> </div>"));
        stringBuilder.append("<div class=\"xuanBox\">");
        // i cycles through 2..8 to pick each option's div_N class, and j is the option index given
        // to calcVotePercent. Example: the first seven options get div_2 to div_8, then i becomes
        // 9 and resets, so the eighth option gets div_2 again.
        int i = 2;
        int j = 0;
        for (NewsVoteEntity.Item item : vote.getItems()) {
            String itemId = TextUtils.htmlEncode(item.getI());
            String itemText = TextUtils.htmlEncode(item.getT());
            // calcVotePercent runs twice per option, bar first and then text. The bar call resets
            // the running sum at option 0 and adds to it, so it must be evaluated before the text
            // call reads that sum, for example when a single option is also the last one.
            stringBuilder.append("<div class=\"xuanxiang\"><input type=\""
                    .concat(vote.getVotetype() == 1 ? "radio" : "checkbox")
                    .concat("\" name=\"checkbox").concat(vote.getId()).concat("[]\" id=\"checkbox_id_").concat(itemId)
                    .concat("\" value=\"").concat(itemId).concat("\"/>")
                    .concat("<label for=\"checkbox_id_").concat(itemId).concat("\">").concat(itemText).concat("</label></div>")
                    .concat("<div class=\"div_con div_").concat(String.valueOf(i)).concat("\" style=\"display: none\"><div class=\"check\">")
                    .concat(itemText).concat("</div>")
                    .concat("<div class=\"bili\">")
                    .concat(" <div class=\"control\"><div class=\"bili_con\" style=\"width:")
                    .concat(calcVotePercent(Integer.parseInt(vote.getId()), item.getC(), vote.getTotal(), j, vote.getItems().size(), true, vote.getVotetype()))
                    .concat(" \"></div></div>")
                    .concat("</div>")
                    .concat("<div class=\"bili_2\">")
                    .concat(calcVotePercent(Integer.parseInt(vote.getId()), item.getC(), vote.getTotal(), j, vote.getItems().size(), false, vote.getVotetype()))
                    .concat("</div>")
                    .concat("<div class=\"piaoshu\">( ").concat(TextUtils.htmlEncode(item.getC())).concat("票 )</div>")
                    .concat("</div>"));
            i++;
            j++;
            if (i > 8) {
                i = 2;
            }
        }

        stringBuilder.append("</div>")
                .append("</div>")
                .append("<div class=\"btn\"><a id=\"btnSubmitVote\" class=\"btn_1\" onclick=\"submitVote("
                        .concat(vote.getId()).concat(",").concat(String.valueOf(vote.getVotetype()))
                        .concat(")\">提交</a></div>"))
                .append("</div>")
                .append("</div>")
                .append("</div>");

        return stringBuilder.toString();
    }

    /**
     * Formats count/total*100 with up to two decimals, rounding up (CEILING), and appends %; a
     * total of 0 gives 0% for every option. For single-choice votes, the bar calls of all options
     * but the last add their rounded value to the sum, and the last option shows 100 minus that
     * sum. Example: counts 1, 1, 1 of 3 give 33.34 and 33.34, a sum of 66.68, and 33.32 for the
     * last. c must be numeric or parseDouble throws.
     */
    private String calcVotePercent(int voteId, String c, int total, int index, int size, boolean isBar, int voteType) {
        // Only the first option's bar call resets the sum, so rendering the same vote again starts
        // from zero instead of adding to the earlier total.
        if (isBar && index == 0) {
            percentByOption.put(voteId, 0.0d);
        }

        double count = Double.parseDouble(c);
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        decimalFormat.setRoundingMode(RoundingMode.CEILING);
        double result = total > 0 ? count / total * 100 : 0d;

        String percentValue = decimalFormat.format(result);

        // Single-choice votes: the last option takes the remainder so the bars add up to 100%
        if (voteType == 1) {
            if (index != size - 1) {
                // Re-parses the formatted text so the running sum adds exactly the values shown on
                // the bars, not the unrounded ones.
                double formatPercent = Double.parseDouble(decimalFormat.format(result));
                if (isBar) {
                    double percentForVoteIdAdd = percentByOption.get(voteId) + formatPercent;
                    percentByOption.put(voteId, percentForVoteIdAdd);
                }
            } else {
                double percentForVoteId = percentByOption.get(voteId);
                // When rounding up has pushed the earlier options to 100 or more, the last option
                // shows 0.00 instead of a negative value.
                percentValue = 100d - percentForVoteId > 0 ? decimalFormat.format(100d - percentForVoteId) : "0.00";
            }
        }

        return percentValue + "%";
    }

    /**
     * True only when external storage is mounted and a file or directory named <newsid>Img exists
     * under newscache in the app's external files directory.
     */
    private boolean hasImageCache() {
        if (!CommonUtils.isExternalStorageMounted()) return false;

        String imgurlPath = context.getExternalFilesDir(null) + File.separator + "newscache"
                + File.separator + article.getNewsid() + "Img";

        return new File(imgurlPath).exists();
    }

    /**
     * Parses postDate as yyyy-MM-dd HH:mm:ss in GMT+08:00, then compares its calendar day with
     * today's in the device time zone. The same day gives HH:mm and any other day gives month-day
     * without leading zeros. If parsing fails, postDateObj stays a copy of now, so the current
     * time of day is returned.
     */
    private String formatTime(String postDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat dayFormat = new SimpleDateFormat("M-d", Locale.getDefault());
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

        Date now = new Date();
        Date postDateObj = (Date) now.clone();

        try {
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            postDateObj = sdf.parse(postDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        sdfDate.setTimeZone(TimeZone.getDefault());

        String nowDateStr = sdfDate.format(now);
        String postDateStr = sdfDate.format(postDateObj);

        if (postDateStr.equals(nowDateStr)) {
            timeFormat.setTimeZone(TimeZone.getDefault());
            return timeFormat.format(postDateObj);
        } else {
            dayFormat.setTimeZone(TimeZone.getDefault());
            return dayFormat.format(postDateObj);
        }
    }

    /**
     * Maps a grade to a score from 0 to 100: 100*g/7 plus floor(g)*100/14, rounded half-even by
     * Math.rint and capped at 100. Example: g=3.5 gives 50 + 21.43 = 71.43, so 71. g=5.5 gives
     * 78.57 + 35.71 = 114.29, so 114, capped to 100.
     */
    private int calcScore(float grade) {
        int score = (int) Math.rint((100 * grade / 7) + ((Math.floor(grade)) * 100 / 14));
        return score > 100 ? 100 : score;
    }

    /**
     * Ignores events for another article or session key; event.key must be non-null because equals
     * is called on it. News id 0 posts an empty entity with code 1000 without fetching anything.
     * Otherwise loadArticle drives the rest: success merges the item, fetches extras, records
     * history and posts the rendered data; failure posts an empty entity with the loader's code
     * and reason.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetArticleData(final ArticleDataEvent event) {
        int newsId = article.getNewsid();
        if (newsId != event.newsId || !event.key.equals(sessionKey)) return;
        if (newsId == 0) {
            EventBus.getDefault().post(new NewsInfoActivity.ArticleDataResultEvent(article.getNewsid(), new NewsArticleDataEntity(), 1000, "", event.key));
            return;
        }

        this.fromCache = event.fromCache;

        HttpUtils.loadArticle(context, String.valueOf(newsId), type, article.getITAccountPreviewFrom(), event.forceRefresh, new HttpUtils.ArticleLoadCallback() {
            @Override
            public void onSuccess(@NonNull IthomeRssItem articel) {
                // A nonzero type takes the fetched item as is. Type 0 copies only the listed
                // fields, so fields set on the original item, such as its news id, are kept, and
                // an empty fetched title does not overwrite the existing one.
                if (type != 0) {
                    article = articel;
                } else {
                    if (!TextUtils.isEmpty(articel.getTitle())) article.setTitle(articel.getTitle());
                    article.setDetailnew(articel.getDetailnew());
                    article.setDetail(articel.getDetail());
                    article.setNewssource(articel.getNewssource());
                    article.setNewsauthor(articel.getNewsauthor());
                    article.setUrl(articel.getUrl());
                    article.setPostdate(articel.getPostdate());
                    article.setDescription(articel.getDescription());
                    article.setImage(articel.getImage());
                    article.setTags(articel.getTags());
                    article.setZ(articel.getZ());
                    article.setShowReward(articel.isShowReward());
                    article.setForbidcomment(articel.isForbidcomment());
                    article.setNoDisplayGrade(articel.isNoDisplayGrade());
                    article.setOtherlink(articel.getOtherlink());
                    article.setAuthor(articel.getAuthor());
                    article.setItAccount(articel.getItAccount());
                }

                // Grade data is requested over the bus, so onGetArticleGradeData runs on another
                // thread and may finish before or after the HTML below is built. The render uses
                // whatever articleGrade holds at that moment.
                if (!article.isNoDisplayGrade()) {
                    EventBus.getDefault().post(new GradeRefreshEvent(article.getNewsid()));
                }

                // For lapin-comment articles the comment count comes from a separate POST. It
                // sends lapinid with from=0 when lapinid is positive, and the news id with from=1
                // otherwise. Any failure is printed and leaves the count unchanged.
                if (article.useLapinComment()) {
                    try {
                        String removeLapinAdUrl = ServerInterfaceHelper.getInstance().get("lapinGetCommentCount");
                        String removeLapinAdData = HttpUtils.postBody(removeLapinAdUrl + "?productid=" + (article.getLapinid() > 0 ? article.getLapinid() : newsId) + "&from=" + (article.getLapinid() > 0 ? 0 : 1), 7 * 1000, null);
                        JSONObject removeLapinAdJsonObj = new JSONObject(removeLapinAdData);
                        article.setCommentcount(removeLapinAdJsonObj.getInt("result"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Must run before buildArticleData because the render takes the reward list; it
                // also updates rewardAvatarsHtml and rewardCount.
                rewardList = loadRewardList();

                Calendar cal = Calendar.getInstance();

                // Stores the read time in milliseconds as a string, plus the local year, month and
                // day. One is added to the month because Calendar.MONTH is 0-based.
                ReadHistoryEntity readHistoryEntity = new ReadHistoryEntity(null, newsId
                        , article.getImage()
                        , article.getTitle()
                        , String.valueOf(System.currentTimeMillis())
                        , article.getPostdate()
                        , cal.get(Calendar.YEAR)
                        , cal.get(Calendar.MONTH) + 1
                        , cal.get(Calendar.DAY_OF_MONTH)
                        , false
                        , false
                        , false);
                BrowsingHistoryHelper.getInstance().insertReadHistory(context, readHistoryEntity);

                NewsArticleDataEntity dataEntity = buildArticleData(rewardList, event.fromCache);

                // Empty HTML turns the result into code 1000. The parse-failure message is
                // attached in both cases, so receivers must use the code to tell whether the load
                // succeeded.
                int resultCode = !TextUtils.isEmpty(dataEntity.getHtml()) ? 0 : 1000;
                String errorMsg = context.getString(R.string.news_info_data_parse_failed_tip);
                EventBus.getDefault().post(new NewsInfoActivity.ArticleDataResultEvent(article.getNewsid(), dataEntity, resultCode, errorMsg, event.key));

                // Non-lapin articles fetch their comment count through CommentLoader after the
                // data event is posted, and post a count event only when that count is positive.
                if (!article.useLapinComment()) {
                    int commentCount = CommentLoader.getCommentCount(event.newsId);
                    if (commentCount > 0)
                        EventBus.getDefault().post(new NewsInfoActivity.CommentCountEvent(event.newsId, commentCount));
                }

                String properUrl = AdClickTrickHelper.getInstance().getProperUrl();
                if (!TextUtils.isEmpty(properUrl))
                    EventBus.getDefault().post(new NewsInfoActivity.ProperUrlEvent(properUrl));
            }

            @Override
            public void onFailure(int code, String reason) {
                EventBus.getDefault().post(new NewsInfoActivity.ArticleDataResultEvent(article.getNewsid(), new NewsArticleDataEntity(), code, reason, event.key));
            }
        });
    }

    /**
     * Renders the held article with the current grade fields and the given reward list, then
     * copies the renderer's outputs into a new entity. fromCache only reaches the renderer.
     */
    private NewsArticleDataEntity buildArticleData(@Nullable RewardList rewardList, boolean fromCache) {
        NewsInfoHtmlRender htmlRender = new NewsInfoHtmlRender(context, article, rewardList, articleGrade, editorGrade, fromCache).rend();

        NewsArticleDataEntity dataEntity = new NewsArticleDataEntity();
        dataEntity.setItem(article);
        dataEntity.setRewardList(rewardList);
        dataEntity.setHtml(htmlRender.getHtml());
        dataEntity.setHasCode(htmlRender.isHasCode());
        dataEntity.setHasVideo(htmlRender.isHasVideo());
        dataEntity.setHasVote(htmlRender.isHasVote());
        dataEntity.setImageUrlList(htmlRender.getImageUrlList());
        dataEntity.setShareImgUrl(htmlRender.getShareImgUrl());
        dataEntity.setVoteIdList(htmlRender.getVoteIdList());

        return dataEntity;
    }

    /**
     * Stays null when rewards aren't shown, the response is empty, success is false, or parsing
     * throws before assignment; any exception is printed. userhash is added only for a logged-in
     * user who is the article's ui user or for whom isMOld is true. rtype is 2 when the article
     * has an IT account with a positive id, and 0 otherwise. A list with a positive count and
     * users produces one lazy-loading avatar img per user.
     */
    private RewardList loadRewardList() {
        RewardList rewardList = null;
        if (article.isShowReward()) {
            try {
                String timeLineUrl = ServerInterfaceHelper.getInstance().get("postRewardList")
                        + "?newsid=" + article.getNewsid();

                if (UserInfoController.getInstance().isLoggedIn() && (UserInfoController.getInstance().getUserInfo().getUserID() == article.getUi() || UserInfoController.getInstance().getUserInfo().isMOld())) {
                    timeLineUrl += "&userhash=" + UserInfoController.getInstance().getUserHashOrCredentials();
                }

                timeLineUrl += "&appver=" + CommonUtils.getVersionNumber(context);

                timeLineUrl += "&rtype=" + (article.getItAccount() != null && article.getItAccount().getAccountId() > 0 ? 2 : 0);

                String timeLineData = ApiRequest.getStringSync(timeLineUrl);

                if (!TextUtils.isEmpty(timeLineData)) {
                    JSONObject jsonObject = new JSONObject(timeLineData);
                    boolean success = jsonObject.optBoolean("success");
                    if (success) {
                        Gson gson = new Gson();
                        rewardList = gson.fromJson(jsonObject.optString("content"), RewardList.class);
                        if (rewardList.getCount() > 0 && rewardList.getUsers().size() > 0) {
                            StringBuilder stringBuilder = new StringBuilder();
                            for (int index = 0; index < rewardList.getUsers().size(); index++) {
                                String avatarImgUrl = CommonUtils.getAvatarUrl(rewardList.getUsers().get(index).getUuid(), context);

                                stringBuilder.append("<img class=\"lazy user_avatar\"")
                                        .append(" data-userid=\"").append(rewardList.getUsers().get(index).getUuid()).append("\"")
                                        .append(" onerror=\"\"")
                                        .append(" data-errorImg=\"file:///android_asset/avatar_default_rect.png\"")
                                        .append(" src=\"").append(avatarImgUrl).append("\"")
                                        .append(" data-original=\"").append(avatarImgUrl).append("\">");
                            }

                            // Example: a count of 12 with 10 users listed adds the more_reward
                            // image after the 10 avatars; a count equal to the users listed adds
                            // nothing.
                            if (rewardList.getCount() > rewardList.getUsers().size()) {
                                stringBuilder.append("<img class=\"lazy user_avatar\" src=\"file:///android_asset/more_reward.png\">");
                            }

                            rewardAvatarsHtml = stringBuilder.toString();

                            rewardCount = rewardList.getCount();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return rewardList;
    }

    /**
     * Fetches on the thread pool and calls back on the main thread. It passes null when the
     * request throws or the body lacks tag_jsonp or a '['.
     */
    public void loadRelated(final int newsId, final ResultCallback<List<NewsInfoRelatedEntity>, Void> callback) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                String relatedDataUrl = ServerInterfaceHelper.getInstance().get("newsInfoRelated");
                // Pad the id to 7 digits; its first 4 digits name the directory
                StringBuilder jsonAssist = new StringBuilder("" + newsId);
                // Example: id 12345 pads to 0012345, so the URL ends in 0012/12345.json. An id of
                // seven or more digits is not padded, and its first four digits are used.
                while (jsonAssist.length() < 7) {
                    jsonAssist.insert(0, "0");
                }
                relatedDataUrl = relatedDataUrl + new StringBuilder(jsonAssist.substring(0, 4)) + "/" + newsId + ".json";

                List<NewsInfoRelatedEntity> relatedEntity = null;
                try {
                    String jsonResult = ApiRequest.getStringSync(relatedDataUrl);
                    if (jsonResult.contains("tag_jsonp") && jsonResult.contains("[")) {
                        // Keeps only the text from the first '[' to the first ']', so the array
                        // must contain no ']' before its real end.
                        jsonResult = jsonResult.substring(jsonResult.indexOf("["), jsonResult.indexOf("]") + 1);

                        Gson gson = new Gson();
                        relatedEntity = gson.fromJson(jsonResult, new TypeToken<List<NewsInfoRelatedEntity>>() {
                        }.getType());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final List<NewsInfoRelatedEntity> result = relatedEntity;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onSuccess(result);
                    }
                });
            }
        });
    }

    /**
     * Builds the URL from the newsInfoRelatedMore base, the news id and the cursor encrypted with
     * CryptoUtil.encryptDes. It posts a RelatedMorePage on the main thread: at most the first 10
     * items, with hasMore taken from the content's bnp flag. On any failure or a false success,
     * items stay null and hasMore stays false.
     */
    public void loadRelatedMore(final int newsId, final String cursor, final ResultCallback<RelatedMorePage, Void> callback) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                final RelatedMorePage page = new RelatedMorePage();
                try {
                    String relatedDataUrl = ServerInterfaceHelper.getInstance().get("newsInfoRelatedMore");
                    relatedDataUrl += newsId + "/";
                    relatedDataUrl += CryptoUtil.encryptDes(cursor, "YOUR_DES_KEY");
                    String jsonResult = ApiRequest.getStringSync(relatedDataUrl);
                    JSONObject jsonObject = new JSONObject(jsonResult);
                    if (jsonObject.optBoolean("success")) {
                        JSONObject contentObject = jsonObject.optJSONObject("content");
                        String newslistJson = contentObject.optJSONArray("newslist").toString();
                        List<NewsInfoRelatedEntity> relatedEntities = new Gson().fromJson(newslistJson, new TypeToken<List<NewsInfoRelatedEntity>>() {
                        }.getType());
                        if (relatedEntities != null && !relatedEntities.isEmpty() && relatedEntities.size() > 10)
                            relatedEntities = relatedEntities.subList(0, 10);
                        page.items = relatedEntities;
                        page.hasMore = contentObject.optBoolean("bnp");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onSuccess(page);
                    }
                });
            }
        });
    }

    /**
     * Fetches the vote XML for this vote id and user, using uid 0 without user info; a millisecond
     * timestamp makes each URL differ. It parses the XML and renders HTML. Failures are swallowed
     * and the result event still goes out: a failed fetch or parse leaves empty HTML and a null
     * entity, while a failed render sends the entity with empty HTML.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetVoteData(VoteDataEvent event) {
        if (event.newsId != article.getNewsid()) return;

        String voteHTML = "";
        NewsVoteEntity voteEntity = null;
        try {
            String uid = UserInfoController.getInstance().getUserInfo() != null ? String.valueOf(UserInfoController.getInstance().getUserInfo().getUserID()) : "0";
            String voteUrl = ServerInterfaceHelper.getInstance().get("voteData");
            voteUrl += event.voteId + "_" + uid + ".xml?r=" + System.currentTimeMillis();
            String voteResult = ApiRequest.getStringSync(voteUrl);
            voteEntity = NewsListParser.getInstance().parseNewsVote(context, voteResult);
            voteHTML = buildVoteHtml(voteEntity);
        } catch (Exception e) {
        }

        EventBus.getDefault().post(new NewsInfoActivity.VoteDataResultEvent(article.getNewsid(), voteHTML, voteEntity));
    }

    /**
     * Checks device limits before voting. A non-empty los lacking "android", or a non-empty ld
     * lacking this device's model name, rejects the vote with lt as the message, or a fixed
     * can't-vote text when lt is empty. event.voteEntity must be non-null, because it is read
     * before the try.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onPostVote(VotePostEvent event) {
        if (event.newsId != article.getNewsid()) return;

        String device = CommonUtils.getDeviceModelName(context);
        String lt = event.voteEntity.getLt();
        String los = event.voteEntity.getLos();
        if (!TextUtils.isEmpty(los)) {
            if (!los.contains("android")) {
                EventBus.getDefault().post(new NewsInfoActivity.VoteResultEvent(article.getNewsid(), event.voteEntity.getId(), TextUtils.isEmpty(lt) ? "当前设备无法投票" : lt, false));
                return;
            }
        }

        String ld = event.voteEntity.getLd();
        if (!TextUtils.isEmpty(ld)) {
            if (!ld.contains(device)) {
                EventBus.getDefault().post(new NewsInfoActivity.VoteResultEvent(article.getNewsid(), event.voteEntity.getId(), TextUtils.isEmpty(lt) ? "当前设备无法投票" : lt, false));
                return;
            }
        }

        try {
            String userhash = UserInfoController.getInstance().getUserHashOrCredentials();
            // The device name is URL-encoded as gb2312, while items and userhash are appended
            // unencoded.
            String postVoteUrl = ServerInterfaceHelper.getInstance().get("vote")
                    + "?userhash=" + userhash + "&voteid=" + event.voteEntity.getId()
                    + "&items=" + event.items
                    + "&os=android" + "&device=" + URLEncoder.encode(device, "gb2312");

            // The request's success flag decides the outcome; the body is not read. On success the
            // message is lt, or a default success text when lt is empty.
            boolean voted = ApiRequest.getStringSyncWithStatus(postVoteUrl).success;
            EventBus.getDefault().post(new NewsInfoActivity.VoteResultEvent(article.getNewsid(), event.voteEntity.getId(), !voted ? "投票失败" : TextUtils.isEmpty(lt) ? "投票成功" : lt, voted));
        } catch (Exception e) {
            EventBus.getDefault().post(new NewsInfoActivity.VoteResultEvent(article.getNewsid(), event.voteEntity.getId(), "投票失败", false));
        }
    }

    /**
     * Fetches the user grade counts first, then, when the showEditorGrade setting is on (default
     * true), the editor counts. Each part posts its event only when parsing succeeded; a failure
     * sets that part's field to null, so later renders omit it.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetArticleGradeData(GradeRefreshEvent event) {
        if (event.newsId != article.getNewsid()) return;
        String uid = UserInfoController.getInstance().getUserInfo() != null ? String.valueOf(UserInfoController.getInstance().getUserInfo().getUserID()) : "0";
        String gradeUrl = ServerInterfaceHelper.getInstance().get("newsGradeData");
        gradeUrl += "?newsid=" + article.getNewsid() + "&userid=" + uid;

        try {
            String gradeResult = ApiRequest.getStringSync(gradeUrl);
            JSONObject jsonObject = new JSONObject(gradeResult);

            String newsIdString = String.valueOf(article.getNewsid());
            int meInSQL = userGradeDao.query(uid, newsIdString);
            int meInServer = jsonObject.getInt("me");
            // The result is always meInSQL: equal values give the same number, and a mismatch
            // takes the locally stored grade over the server's me.
            int me = meInSQL == meInServer ? meInServer : meInSQL;

            articleGrade = new ArticleGradeEntity();
            articleGrade.setValueLess(jsonObject.getInt("g1"));
            articleGrade.setValueNormal(jsonObject.getInt("g2"));
            articleGrade.setValueMost(jsonObject.getInt("g3"));
            articleGrade.setUserGrade(me);
            articleGrade.setAverageScore(Float.valueOf(jsonObject.getString("Grade")));
        } catch (Exception e) {
            articleGrade = null;
        }

        if (articleGrade != null)
            EventBus.getDefault().post(new NewsInfoActivity.ArticleGradeDataEvent(article.getNewsid(), articleGrade));

        if ((Boolean) SettingsStore.getValue("showEditorGrade", true)) {
            // gradeUrl still carries the newsid and userid query, so appending gradetype=1
            // requests the editor figures for the same article and user.
            gradeUrl += "&gradetype=1";
            try {
                String gradeResult = ApiRequest.getStringSync(gradeUrl);
                JSONObject jsonObject = new JSONObject(gradeResult);

                String newsIdString = String.valueOf(article.getNewsid());
                int meInSQL = editorGradeDao.query(uid, newsIdString);
                int meInServer = jsonObject.getInt("me");
                int me = meInSQL == meInServer ? meInServer : meInSQL;

                editorGrade = new EditorGradeEntity();
                editorGrade.setValueLess(jsonObject.getInt("g1"));
                editorGrade.setValueNormal(jsonObject.getInt("g2"));
                editorGrade.setValueMost(jsonObject.getInt("g3"));
                editorGrade.setUserGrade(me);
                editorGrade.setAverageScore(Float.valueOf(jsonObject.getString("Grade")));
            } catch (Exception e) {
                editorGrade = null;
            }

            if (editorGrade != null)
                EventBus.getDefault().post(new NewsInfoActivity.EditorGradeDataEvent(article.getNewsid(), editorGrade));
        }
    }

    /**
     * Returns early if another user-grade post or cancel holds the flag. Codes 18, 19 and 20
     * become server grades 2, 1 and 0; any other code sends no grade and stores -1 locally. A
     * parsed reply replaces the counts and me in articleGrade and inserts the local row. On
     * failure msg stays empty and articleGrade keeps its earlier values. Afterwards the result is
     * posted and the flag cleared.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onPostUserGrade(UserGradeEvent event) {
        if (event.newsId != article.getNewsid() || !tryStartGradePosting()) return;
        String msg = "";
        int saveGradeInSQL = -1;

        String userHash = UserInfoController.getInstance().getUserHashOrCredentials();
        String postGradeUrl = ServerInterfaceHelper.getInstance().get("newsGrade");
        postGradeUrl += "?user=" + userHash + "&newsid=" + article.getNewsid();

        switch (event.grade) {
            case 18:
                postGradeUrl += "&grade=2";
                saveGradeInSQL = 2;
                break;
            case 19:
                postGradeUrl += "&grade=1";
                saveGradeInSQL = 1;
                break;
            case 20:
                postGradeUrl += "&grade=0";
                saveGradeInSQL = 0;
                break;
        }

        try {
            String gradeResult = ApiRequest.getStringSync(postGradeUrl);
            Logger.logError("TAG", "执行打分动作： " + gradeResult);
            JSONObject jsonObject = new JSONObject(gradeResult);
            msg = jsonObject.getString("msg");

            if (articleGrade == null) articleGrade = new ArticleGradeEntity();

            articleGrade.setValueLess(jsonObject.getInt("g1"));
            articleGrade.setValueNormal(jsonObject.getInt("g2"));
            articleGrade.setValueMost(jsonObject.getInt("g3"));
            articleGrade.setUserGrade(jsonObject.getInt("me"));
            articleGrade.setAverageScore(Float.valueOf(jsonObject.getString("Grade")));

            String newsIdString = String.valueOf(article.getNewsid());
            // Without user info the local row is stored under an empty uid.
            String uid = UserInfoController.getInstance().getUserInfo() != null ? String.valueOf(UserInfoController.getInstance().getUserInfo().getUserID()) : "";
            userGradeDao.insert(uid, newsIdString, saveGradeInSQL);
        } catch (Exception e) {
        }

        EventBus.getDefault().post(new NewsInfoActivity.UserGradeResultEvent(article.getNewsid(), msg, event.grade, articleGrade));
        gradePosting = false;
    }

    /**
     * Same flow as onPostUserGrade, but it adds gradetype=1 and updates editorGrade and
     * editorGradeDao under the editor flag.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onPostEditorGrade(EditorGradeEvent event) {
        if (event.newsId != article.getNewsid() || !tryStartEditorGradePosting()) return;
        String msg = "";
        int saveGradeInSQL = -1;

        String userHash = UserInfoController.getInstance().getUserHashOrCredentials();
        String postGradeUrl = ServerInterfaceHelper.getInstance().get("newsGrade");
        postGradeUrl += "?user=" + userHash + "&newsid=" + article.getNewsid() + "&gradetype=1";

        switch (event.grade) {
            case 18:
                postGradeUrl += "&grade=2";
                saveGradeInSQL = 2;
                break;
            case 19:
                postGradeUrl += "&grade=1";
                saveGradeInSQL = 1;
                break;
            case 20:
                postGradeUrl += "&grade=0";
                saveGradeInSQL = 0;
                break;
        }

        try {
            String gradeResult = ApiRequest.getStringSync(postGradeUrl);
            Logger.logError("TAG", "执行打分动作： " + gradeResult);
            JSONObject jsonObject = new JSONObject(gradeResult);
            msg = jsonObject.getString("msg");

            if (editorGrade == null) editorGrade = new EditorGradeEntity();

            editorGrade.setValueLess(jsonObject.getInt("g1"));
            editorGrade.setValueNormal(jsonObject.getInt("g2"));
            editorGrade.setValueMost(jsonObject.getInt("g3"));
            editorGrade.setUserGrade(jsonObject.getInt("me"));
            editorGrade.setAverageScore(Float.valueOf(jsonObject.getString("Grade")));

            String newsIdString = String.valueOf(article.getNewsid());
            String uid = UserInfoController.getInstance().getUserInfo() != null ? String.valueOf(UserInfoController.getInstance().getUserInfo().getUserID()) : "";
            editorGradeDao.insert(uid, newsIdString, saveGradeInSQL);
        } catch (Exception e) {
        }

        EventBus.getDefault().post(new NewsInfoActivity.EditorGradeResultEvent(article.getNewsid(), msg, event.grade, editorGrade));
        editorGradePosting = false;
    }

    /**
     * Shares the user-grade flag with onPostUserGrade, so a cancel is dropped while a post runs
     * and the other way round. Only a msg containing 成功 counts as success. Then the user grade
     * becomes -1, the count matching the event code is decremented (18 most, 19 normal, 20 less),
     * and the local row is deleted. The result event carries grade -1.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onPostUserGradeCancel(UserGradeCancelEvent event) {
        if (event.newsId != article.getNewsid() || !tryStartGradePosting()) return;
        String msg = "";

        String userHash = UserInfoController.getInstance().getUserHashOrCredentials();
        String postGradeUrl = ServerInterfaceHelper.getInstance().get("newsGradeCancel");
        postGradeUrl += "?user=" + userHash + "&newsid=" + article.getNewsid();

        try {
            String gradeResult = ApiRequest.getStringSync(postGradeUrl);
            Logger.logError("TAG", "取消打分动作： " + gradeResult);
            JSONObject jsonObject = new JSONObject(gradeResult);
            msg = jsonObject.getString("msg");

            if (!TextUtils.isEmpty(msg) && msg.contains("成功")) {
                if (articleGrade != null) {
                    articleGrade.setUserGrade(-1);
                    switch (event.grade) {
                        case 18:
                            articleGrade.setValueMost(articleGrade.getValueMost() - 1);
                            break;
                        case 19:
                            articleGrade.setValueNormal(articleGrade.getValueNormal() - 1);
                            break;
                        case 20:
                            articleGrade.setValueLess(articleGrade.getValueLess() - 1);
                            break;
                    }
                }

                String uid = UserInfoController.getInstance().getUserInfo() != null ? String.valueOf(UserInfoController.getInstance().getUserInfo().getUserID()) : "";
                String newsIdString = String.valueOf(article.getNewsid());
                userGradeDao.delete(uid, newsIdString);
            }
        } catch (Exception e) {
        }

        EventBus.getDefault().post(new NewsInfoActivity.UserGradeResultEvent(article.getNewsid(), msg, -1, articleGrade));
        gradePosting = false;
    }

    /**
     * Mirrors onPostUserGradeCancel for editor grades under the editor flag. It switches on the
     * event's gradeType field, which carries the same 18, 19 and 20 codes.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onPostEditorGradeCancel(EditorGradeCancelEvent event) {
        if (event.newsId != article.getNewsid() || !tryStartEditorGradePosting()) return;
        String msg = "";

        String userHash = UserInfoController.getInstance().getUserHashOrCredentials();
        String postGradeUrl = ServerInterfaceHelper.getInstance().get("newsGradeCancel");
        postGradeUrl += "?user=" + userHash + "&newsid=" + article.getNewsid() + "&gradetype=1";

        try {
            String gradeResult = ApiRequest.getStringSync(postGradeUrl);
            Logger.logError("TAG", "取消打分动作： " + gradeResult);
            JSONObject jsonObject = new JSONObject(gradeResult);
            msg = jsonObject.getString("msg");

            if (!TextUtils.isEmpty(msg) && msg.contains("成功")) {
                if (editorGrade != null) {
                    editorGrade.setUserGrade(-1);
                    switch (event.gradeType) {
                        case 18:
                            editorGrade.setValueMost(editorGrade.getValueMost() - 1);
                            break;
                        case 19:
                            editorGrade.setValueNormal(editorGrade.getValueNormal() - 1);
                            break;
                        case 20:
                            editorGrade.setValueLess(editorGrade.getValueLess() - 1);
                            break;
                    }
                }

                String uid = UserInfoController.getInstance().getUserInfo() != null ? String.valueOf(UserInfoController.getInstance().getUserInfo().getUserID()) : "";
                String newsIdString = String.valueOf(article.getNewsid());
                editorGradeDao.delete(uid, newsIdString);
            }
        } catch (Exception e) {
        }

        EventBus.getDefault().post(new NewsInfoActivity.EditorGradeResultEvent(article.getNewsid(), msg, -1, editorGrade));
        editorGradePosting = false;
    }

    /**
     * Re-renders from the held article, grades and reward list with fromCache always true, and
     * posts the entity wrapped in ArticleDataHolder. With no news id check, every registered
     * loader answers each FontChangeEvent.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onReGenerateHtml4Font(FontChangeEvent event) {
        NewsArticleDataEntity dataEntity = buildArticleData(rewardList, true);
        EventBus.getDefault().post(new NewsInfoActivity.ArticleDataHolder(dataEntity));
    }

    /**
     * Fire-and-forget hit report on the thread pool; the response and any exception are ignored.
     */
    public static void reportHit(Context context, final int newsId) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                String statsUrl = ServerInterfaceHelper.getInstance().get("newsHitCount") + "?newsid=" + newsId + "&dev=android";
                try {
                    ApiRequest.getStringSync(statsUrl);
                } catch (Exception e) {
                }
            }
        });
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * Carries no data; posting one makes every registered loader re-render its article.
     */
    public static class FontChangeEvent {
    }

    /**
     * gradeType holds the grade code 18, 19 or 20 being withdrawn; it chooses which editor count
     * is decremented.
     */
    public static class EditorGradeCancelEvent {
        public int newsId;
        public int gradeType;

        public EditorGradeCancelEvent(int newsId, int gradeType) {
            this.newsId = newsId;
            this.gradeType = gradeType;
        }
    }

    /**
     * grade is the code 18, 19 or 20 being withdrawn; it chooses which count is decremented on a
     * successful cancel.
     */
    public static class UserGradeCancelEvent {
        public int newsId;
        public int grade;

        public UserGradeCancelEvent(int newsId, int grade) {
            this.newsId = newsId;
            this.grade = grade;
        }
    }

    /**
     * grade is the code 18, 19 or 20 that onPostEditorGrade turns into server grade 2, 1 or 0.
     */
    public static class EditorGradeEvent {
        public int newsId;
        public int grade;

        public EditorGradeEvent(int newsId, int grade) {
            this.newsId = newsId;
            this.grade = grade;
        }
    }

    /**
     * grade is the code 18, 19 or 20 that onPostUserGrade turns into server grade 2, 1 or 0.
     */
    public static class UserGradeEvent {
        public int newsId;
        public int grade;

        public UserGradeEvent(int newsId, int grade) {
            this.newsId = newsId;
            this.grade = grade;
        }
    }

    /**
     * Private, so only this class posts it: onGetArticleData posts it after a successful load
     * unless the article hides grades.
     */
    private static class GradeRefreshEvent {
        public int newsId;

        public GradeRefreshEvent(int newsId) {
            this.newsId = newsId;
        }
    }

    /**
     * items goes into the vote URL unencoded; voteEntity supplies the id and the los, ld and lt
     * fields used for the device checks and messages.
     */
    public static class VotePostEvent {
        public int newsId;
        public String items;
        public NewsVoteEntity voteEntity;

        public VotePostEvent(int newsId, String items, NewsVoteEntity voteEntity) {
            this.newsId = newsId;
            this.items = items;
            this.voteEntity = voteEntity;
        }
    }

    /**
     * voteId and the user id together form the vote data file name in the request URL.
     */
    public static class VoteDataEvent {
        public int newsId;
        public String voteId;

        public VoteDataEvent(int newsId, String voteId) {
            this.newsId = newsId;
            this.voteId = voteId;
        }
    }

    /**
     * key must be non-null and equal to the loader's session key. fromCache is passed on to
     * rendering, and forceRefresh to HttpUtils.loadArticle.
     */
    public static class ArticleDataEvent {
        public int newsId;
        public boolean fromCache;
        public boolean forceRefresh;
        public String key;

        public ArticleDataEvent(int newsId, boolean fromCache, boolean forceRefresh, String key) {
            this.newsId = newsId;
            this.fromCache = fromCache;
            this.forceRefresh = forceRefresh;
            this.key = key;
        }
    }

    /**
     * Result of loadRelatedMore: items is null and hasMore false unless the response reported
     * success, and items holds at most 10 entries.
     */
    public static class RelatedMorePage {
        public List<NewsInfoRelatedEntity> items;
        public boolean hasMore;
    }
}
