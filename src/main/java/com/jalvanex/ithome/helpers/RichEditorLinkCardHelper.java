/*
 * Turns a link into link-card HTML. getCardHtml resolves the link with getIdEntityFromUrl into an
 * id, a card type and, for topics and users, an optional text key. It then runs getHtml on a
 * ThreadPoolHelper worker, which asks a server endpoint for the card markup. The result is posted
 * back to the main thread and handed to the Callback. Each Callback call is guarded by onEnable,
 * so a caller that answers false receives nothing. The private per-type builders render a card
 * locally through HtmlTemplate, using data fetched for each type.
 */
package com.jalvanex.ithome.helpers;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalvanex.ithome.account.UserInfoManager;
import com.jalvanex.ithome.entities.IthomeQuanItemAll;
import com.jalvanex.ithome.entities.IthomeRssItem;
import com.jalvanex.ithome.entities.LapinContent;
import com.jalvanex.ithome.entities.LiveIntroduceEntity;
import com.jalvanex.ithome.entities.UserInfoSimple;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CryptoUtil;
import com.jalvanex.ithome.utils.HtmlTemplate;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

@Deprecated
public class RichEditorLinkCardHelper {

    /**
     * Receives the outcome of getCardHtml. onEnable is asked before each of the other three calls,
     * and a false answer suppresses that call.
     */
    public interface Callback {
        boolean onEnable();

        void onShowProgressBar();

        void onSuccess(String html);

        void onError();
    }

    @Retention(RetentionPolicy.SOURCE)
    private @interface IdType {

    }

    /**
     * Card types stored in IdEntity.idType, where 0 means the link was not recognised. getHtml
     * maps topic, user and post to the server's codes 3, 2 and 1.
     */
    private static final int TYPE_NEWS = 10;
    private static final int TYPE_TOPIC = 12;
    private static final int TYPE_LIVE = 11;
    private static final int TYPE_LAPIN = 13;
    private static final int TYPE_POST = 14;
    private static final int TYPE_USER = 15;

    /**
     * Resolves url on the caller's thread, then fetches off it. onError is returned at once only
     * for a topic or user link that has neither a positive id nor text. Every other result goes to
     * the server, including an unrecognised link whose type stayed 0.
     */
    public static void getCardHtml(final Context context, final String url, final Callback callback) {
        final IdEntity idEntity = getIdEntityFromUrl(url);
        if (idEntity.id > 0 || !(idEntity.idType == TYPE_TOPIC || idEntity.idType == TYPE_USER) || !TextUtils.isEmpty(idEntity.text)) {
            // Progress is shown only to an enabled caller, but the request runs either way.
            if (callback.onEnable()) {
                callback.onShowProgressBar();
            }
            ThreadPoolHelper.execute(new Runnable() {
                @Override
                public void run() {
                    // getHtml catches its own failures and returns an empty string instead, so
                    // nothing escapes the pool thread.
                    final String html = getHtml(context, idEntity, url);
                    // The result is delivered on the main thread, whichever thread called
                    // getCardHtml.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // onEnable is asked again because its answer may have changed while
                            // the request ran. An empty html counts as failure.
                            if (callback.onEnable()) {
                                if (!TextUtils.isEmpty(html)) {
                                    callback.onSuccess(html);
                                } else {
                                    callback.onError();
                                }
                            }
                        }
                    });
                }
            });
        } else {
            if (callback.onEnable()) {
                callback.onError();
            }
        }
    }

    /**
     * Parsed form of a link. id is positive when a numeric id was found and 0 otherwise. text
     * holds a topic segment or user nickname when there is no id, and is empty otherwise.
     */
    private static class IdEntity {
        private int id;
        private int idType;

        private String text;

        private IdEntity(int id, int idType, String text) {
            this.id = id;
            this.idType = idType;
            this.text = text;
        }
    }

    // Resolves a web link or an app link to an id and a card type; topics and users
    // without a numeric id are identified by text instead.
    private static IdEntity getIdEntityFromUrl(String url) {
        // These defaults are what any unmatched link returns: id 0, type 0 and empty text.
        int id = 0;
        int idType = 0;
        String text = "";
        Uri uri = Uri.parse(url);
        // Web links are accepted only when their top-level domain is one of the six listed; any
        // other host returns the defaults at once.
        if (UriJumpHelper.isHttpOrHttpsUri(uri)) {
            String topLevelDomain = CommonUtils.getTopLevelDomain(url);
            if (!"ithome.com".equalsIgnoreCase(topLevelDomain) &&
                    !"jalvanex.com".equalsIgnoreCase(topLevelDomain) &&
                    !"lapin365.com".equalsIgnoreCase(topLevelDomain) &&
                    !"vista123.com".equalsIgnoreCase(topLevelDomain) &&
                    !"win8china.com".equalsIgnoreCase(topLevelDomain) &&
                    !"win7china.com".equalsIgnoreCase(topLevelDomain)) {
                return new IdEntity(id, idType, text);
            }
            // Branches are tested in order, so the specific prefixes (news pages, topics, users)
            // must stay ahead of the general prefixes for the same host. Each branch parses before
            // assigning, so a parse failure swallowed below leaves id 0 and type 0.
            try {
                if (url.startsWith("http://www.ithome.com/html/") || url.startsWith("http://wap.ithome.com/html/")
                        || url.startsWith("https://www.ithome.com/html/") || url.startsWith("https://wap.ithome.com/html/")
                        || url.startsWith("http://m.ithome.com/html/") || url.startsWith("https://m.ithome.com/html/")) {
                    // The search for .htm starts at index 20, past the scheme and host. The id is
                    // the text between the last slash before .htm and .htm, so a path ending in
                    // /2/512.htm gives 512.
                    int newsIdStart = url.indexOf(".htm", 20);
                    String newsIdStr = url.substring(url.lastIndexOf("/", newsIdStart) + 1, newsIdStart);
                    id = Integer.valueOf(newsIdStr);
                    idType = TYPE_NEWS;
                } else if (url.startsWith("http://live.ithome.com/item/") || url.startsWith("https://live.ithome.com/item/")
                        || url.startsWith("http://live2.ithome.com/item/") || url.startsWith("https://live2.ithome.com/item/")) {
                    // Same extraction as the news case: the file name before .htm is the live id.
                    int newsIdStart = url.indexOf(".htm", 20);
                    String newsIdStr = url.substring(url.lastIndexOf("/", newsIdStart) + 1, newsIdStart);
                    id = Integer.valueOf(newsIdStr);
                    idType = TYPE_LIVE;
                } else if (url.startsWith("http://www.ithome.com/zt/") || url.startsWith("https://www.ithome.com/zt/")) {
                    // Query, fragment and one trailing slash are removed in that order, so the
                    // last path segment becomes the topic key.
                    if (url.contains("?")) {
                        url = url.substring(0, url.indexOf("?"));
                    }
                    if (url.contains("#")) {
                        url = url.substring(0, url.indexOf("#"));
                    }
                    if (url.endsWith("/")) {
                        url = url.substring(0, url.length() - 1);
                    }
                    String idStr = url.substring(url.lastIndexOf("/") + 1);
                    // A numeric segment is a topic id. Otherwise the percent-decoded segment is
                    // kept as text, and an empty segment leaves the link unrecognised.
                    try {
                        int idResult = Integer.parseInt(idStr);
                        id = idResult;
                        idType = TYPE_TOPIC;
                    } catch (Exception e) {
                        if (!TextUtils.isEmpty(idStr)) {
                            text = Uri.decode(idStr);
                            idType = TYPE_TOPIC;
                        } else {
                            idType = 0;
                        }
                    }
                } else if (LapinLinkTools.getLapinProId(url) > 0) {
                    // LapinLinkTools is consulted twice, once in the test above and again here to
                    // store the id.
                    id = LapinLinkTools.getLapinProId(url);
                    idType = TYPE_LAPIN;
                } else if (url.startsWith("http://quan.ithome.com/user/") || url.startsWith("https://quan.ithome.com/user/")) {
                    // Same stripping as for topics. A non-numeric user segment throws, and the
                    // outer catch turns the link into type 0.
                    if (url.contains("?")) {
                        url = url.substring(0, url.indexOf("?"));
                    }
                    if (url.contains("#")) {
                        url = url.substring(0, url.indexOf("#"));
                    }
                    if (url.endsWith("/")) {
                        url = url.substring(0, url.length() - 1);
                    }
                    String userIdStr = url.substring(url.lastIndexOf("/") + 1, url.length());
                    int userId = Integer.parseInt(userIdStr);
                    id = userId;
                    idType = TYPE_USER;
                } else if (url.startsWith("http://quan.ithome.com/") || url.startsWith("http://quan.ithome.com/wap/")
                        || url.startsWith("https://quan.ithome.com/") || url.startsWith("https://quan.ithome.com/wap/")) {
                    // Takes the ten characters before .htm and drops slashes, so a slice of
                    // 12/345/678 yields id 12345678. A shorter or non-numeric slice throws and
                    // falls to the catch.
                    int newsIdStart = url.indexOf(".htm", 6);
                    String newsIdStr = url.substring(newsIdStart - 10, newsIdStart).replace("/", "");
                    id = Integer.valueOf(newsIdStr);
                    idType = TYPE_POST;
                } else if (url.startsWith("http://www.ithome.com/") || url.startsWith("https://www.ithome.com/")) {
                    // Fallback for other pages on the main host. It reads the id the same
                    // ten-character way as posts but types it as news.
                    int newsIdStart = url.indexOf(".htm", 6);
                    String newsIdStr = url.substring(newsIdStart - 10, newsIdStart).replace("/", "");
                    id = Integer.valueOf(newsIdStr);
                    idType = TYPE_NEWS;
                }
            } catch (Exception ignored) {
            }
        } else if (UriJumpHelper.isIthomeUri(uri)) {
            String host = uri.getHost();
            id = UriJumpHelper.getParamInt(uri, "id");
            // Each case keeps id only when it is positive and otherwise resets it to 0 with type
            // 0. Unknown hosts are reset the same way.
            switch (host) {
                case "news":
                    if (id > 0) {
                        // A news link whose type parameter is live becomes a live card.
                        idType = "live".equals(UriJumpHelper.getParamStr(uri, "type")) ? TYPE_LIVE : TYPE_NEWS;
                    } else {
                        id = 0;
                    }
                    break;
                case "newstopic":
                    if (id > 0) {
                        idType = TYPE_TOPIC;
                    } else {
                        id = 0;
                    }
                    break;
                case "product":
                    if (id > 0) {
                        idType = TYPE_LAPIN;
                    } else {
                        id = 0;
                    }
                    break;
                case "quan":
                    if (id > 0) {
                        idType = TYPE_POST;
                    } else {
                        id = 0;
                    }
                    break;
                // A user page may be named by nickname alone. With no positive id, a non-empty
                // usernick becomes text with type user, which lets getCardHtml accept it.
                case "userpage": {
                    String userNick = UriJumpHelper.getParamStr(uri, "usernick");
                    if (id > 0) {
                        idType = TYPE_USER;
                    } else if (!TextUtils.isEmpty(userNick)) {
                        text = userNick;
                        id = 0;
                        idType = TYPE_USER;
                    } else {
                        id = 0;
                    }
                }
                break;
                default:
                    id = 0;
                    break;
            }
        }

        return new IdEntity(id, idType, text);
    }


    /**
     * Fetches rendered card markup from the endpoint registered as getLinkCardHtml. News, live,
     * product and unrecognised links all send type 0; only topic, user and post get their own
     * codes.
     */
    private static String getHtml(Context context, IdEntity idEntity, String url) {
        int type = 0;
        switch (idEntity.idType) {
            case TYPE_TOPIC:
                type = 3;
                break;
            case TYPE_USER:
                type = 2;
                break;
            case TYPE_POST:
                type = 1;
                break;
            default:
                break;
        }

        String html = "";

        try {
            String urlNet;

            String serverUrl = ServerInterfaceHelper.getInstance().get("getLinkCardHtml");

            // A positive id is sent encrypted as strId. Otherwise the text is sent as strParm,
            // URL-encoded.
            if (idEntity.id > 0) {
                String enID = CryptoUtil.encrypt(String.valueOf(idEntity.id));
                urlNet = serverUrl + "?strId=" + enID;
            } else {
                urlNet = serverUrl + "?strParm=" + Uri.encode(idEntity.text);
            }

            // Example: a post with id 42 sends strId set to the encrypted form of 42, followed by
            // type=1.
            urlNet += "&type=" + type;

            // The request waits at most 8000 ms. A timeout, bad JSON or a bad response is caught
            // below and leaves html empty.
            String json = HttpUtils.fetchWithTimeout(urlNet, 8000);
            JSONObject jsonObject = new JSONObject(json);
            // Only Ok equal to 1 counts as success; a missing Ok reads as 0 through optInt.
            boolean isSuccess = jsonObject.optInt("Ok") == 1;

            if (isSuccess) {
                String content = jsonObject.optString("Content");
                if (!TextUtils.isEmpty(content)) {
                    // Content is wrapped in a p element and parsed with Jsoup, and the body's
                    // inner HTML is returned, so the card comes back inside that paragraph as
                    // normalised by the parser.
                    Document doc = Jsoup.parse("<p>" + content + "</p>");
                    doc.getElementsByClass("link-card");
                    html = doc.body().html();
                }
            }

        } catch (Exception e) {
            // Failures are only logged; the caller sees them as an empty string.
            e.printStackTrace();
        }

        return html;
    }

    /**
     * Builds a news card locally from the article item loaded by HttpUtils and the news LinkCard
     * template. Returns an empty string on any failure.
     */
    private static String getNewsHtml(Context context, int id, String url, String encodeIdStr) {
        String html = "";
        try {
            IthomeRssItem ithomeRssItem = HttpUtils.loadArticleItem(context, String.valueOf(id), 1, false);
            String title = ithomeRssItem.getTitle();
            String src = ithomeRssItem.getImage();

            String version = ithomeRssItem.getV();
            boolean isJournalist = false;

            // A version whose third character is 1 gives an author made of the fixed label with
            // the author in parentheses. Otherwise the source is shown, with a non-empty author
            // appended, so source A and author B give A(B). A version shorter than three
            // characters throws and yields an empty card.
            if (!TextUtils.isEmpty(version) && "1".equals(String.valueOf(version.charAt(2)))) {
                isJournalist = true;
            }


            String author;
            if (isJournalist) {
                author = "IT之家(" + ithomeRssItem.getNewsauthor() + ")";
            } else {
                author = ithomeRssItem.getNewssource();
                if (!TextUtils.isEmpty(ithomeRssItem.getNewsauthor())) {
                    author += "(" + ithomeRssItem.getNewsauthor() + ")";
                }
            }

            html = new HtmlTemplate(context, "LinkCard", "news")
                    .setValue("href", url)
                    .setValue("title", title)
                    .setValue("src", src)
                    .setValue("author", author)
                    .setValue("id", encodeIdStr)
                    .render();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return html;
    }

    /**
     * Fetches live info by plain numeric newsid and maps it with Gson. The author is the fixed
     * label alone when the entity has no author, else the label followed by the author in
     * parentheses.
     */
    private static String getLiveHtml(Context context, int id, String url, String encodeIdStr) {
        String html = "";
        try {
            String serverUrl = ServerInterfaceHelper.getInstance().get("liveInfo");
            String urlNet = serverUrl + "?newsid=" + id;
            String json = HttpUtils.fetchWithTimeout(urlNet, 8000);
            LiveIntroduceEntity entity = new Gson().fromJson(json, LiveIntroduceEntity.class);
            String title = entity.getNewsTitle();
            String author = TextUtils.isEmpty(entity.getNewsAuthor()) ? "IT之家"
                    : "IT之家(" + entity.getNewsAuthor() + ")";
            String src = entity.getThumbnail();
            html = new HtmlTemplate(context, "LinkCard", "live").setValue("href", url).setValue("title", title)
                    .setValue("src", src).setValue("author", author).setValue("id", encodeIdStr).render();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return html;
    }

    /**
     * Looks up a topic by its encrypted id as strsid when id is positive, otherwise by idStr sent
     * as the domain parameter. Title and img read as empty strings when absent from the JSON.
     */
    private static String getTopicHtml(Context context, int id, String idStr, String url, String encodeIdStr) {
        String html = "";
        try {
            String json;
            String urlNet;

            String serverUrl = ServerInterfaceHelper.getInstance().get("getNewsTopicData");

            if (id > 0) {
                String enID = CryptoUtil.encrypt(String.valueOf(id));
                urlNet = serverUrl + "?strsid=" + enID;
            } else {
                urlNet = serverUrl + "?domain=" + idStr;
            }

            json = HttpUtils.fetchWithTimeout(urlNet, 8000);
            JSONObject jsonObject = new JSONObject(json);
            String title = jsonObject.optString("title");
            String src = jsonObject.optString("img");

            html = new HtmlTemplate(context, "LinkCard", "topic").setValue("href", url).setValue("title", title)
                    .setValue("src", src).setValue("id", encodeIdStr).render();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return html;
    }

    /**
     * Renders the lapin template from the product name and picture loaded through HttpUtils.
     */
    private static String getLapinHtml(Context context, int id, String url, String encodeIdStr) {
        String html = "";

        try {
            LapinContent lapinContent = HttpUtils.loadLapinContent(context, id);
            String name = lapinContent.getProductName();
            String picUrl = lapinContent.getResultPicture();
            html = new HtmlTemplate(context, "LinkCard", "lapin").setValue("href", url).setValue("title", name)
                    .setValue("src", picUrl).setValue("id", encodeIdStr).render();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return html;
    }

    /**
     * Fetches the post with needmore=1 and the app version appended. Title, author and cn pass
     * through CommonUtils.decodeText, and the avatar URL is derived from the poster's uid.
     */
    private static String getPostHtml(Context context, int id, String url, String encodeIdStr) {
        String html = "";
        try {
            String serverUrl = ServerInterfaceHelper.getInstance().get("quanPostAndFirst");
            String urlNet = serverUrl + "?id=" + id + "&needmore=1";
            urlNet += "&appver=" + CommonUtils.getAppVersion(context);
            String json = HttpUtils.fetchWithTimeout(urlNet, 8000);
            IthomeQuanItemAll ithomeQuanItemAll = new Gson().fromJson(json, IthomeQuanItemAll.class);

            String title = CommonUtils.decodeText(ithomeQuanItemAll.getT());
            String author = CommonUtils.decodeText(ithomeQuanItemAll.getUn());
            String src = CommonUtils.getAvatarUrl(ithomeQuanItemAll.getUid(), context);
            String customName = CommonUtils.decodeText(ithomeQuanItemAll.getCn());

            html = new HtmlTemplate(context, "LinkCard", "post").setValue("href", url).setValue("title", title)
                    .setValue("src", src).setValue("author", author).setValue("cn", customName).setValue("id", encodeIdStr).render();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return html;
    }

    /**
     * Fetches the user through UserInfoManager with both uid and nick. The avatar URL is derived
     * from the returned uuid, not from the uid argument.
     */
    private static String getUserHtml(Context context, int uid, String nick, String url, String encodeIdStr) {
        String html = "";
        try {
            UserInfoSimple userInfoSimple = UserInfoManager.fetchUserInfo(uid, nick);
            String title = CommonUtils.decodeText(userInfoSimple.getNickname());
            String src = CommonUtils.getAvatarUrl(userInfoSimple.getUuid(), context);
            html = new HtmlTemplate(context, "LinkCard", "user").setValue("href", url).setValue("title", title)
                    .setValue("src", src).setValue("id", encodeIdStr).render();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return html;
    }

}
