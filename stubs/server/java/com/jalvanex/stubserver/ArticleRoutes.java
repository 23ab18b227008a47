/*
 * Stand-in for the app's servers, article part: the comment count of an article or live
 * page (CommentLoader.getCommentCount), article error reports (FeedbackManager) and the plain H5
 * error-report and content-report pages, the reward list of an article (NewsArticleLoader,
 * RewardDialog), editors' article data, options and pinning (NewsEditor), and the word segmenter
 * of the big bang screen (BigBangActivity), which splits and tags the text with HanLP.
 */
package com.jalvanex.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hankcs.hanlp.HanLP;
import com.hankcs.hanlp.seg.common.Term;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;


import static com.jalvanex.stubserver.StubServer.Req;
import static com.jalvanex.stubserver.StubServer.Resp;
import static com.jalvanex.stubserver.StubServer.find;
import static com.jalvanex.stubserver.StubServer.list;
import static com.jalvanex.stubserver.StubServer.map;
import static com.jalvanex.stubserver.StubServer.n;
import static com.jalvanex.stubserver.StubServer.obj;
import static com.jalvanex.stubserver.StubServer.s;
import static com.jalvanex.stubserver.StubServer.time;

final class ArticleRoutes {

    /** The key CommentLoader.getCommentCount names for the "sn" parameter. */
    private static final String SN_KEY = "YOUR_SN_KEY";

    private ArticleRoutes() {
    }

    static void register() {
        StubServer.route("/api/newserror/get", ArticleRoutes::errorReports);
        StubServer.route("/api/newserror/create", ArticleRoutes::saveErrorReport);
        StubServer.route("/app/errorfeedback/index.html", req -> page(req, "文章纠错", "请选择错误类型并说明具体错误之处，编辑核实后会更正并奖励金币。",
                "/api/newserror/create", "memo", "<select name=\"errortype\">" + ERROR_TYPES + "</select><input type=\"hidden\" id=\"id\" name=\"newsid\">",
                "id.value=i.newsId||'';"));
        StubServer.route("/app/report/index.html", req -> page(req, "举报", "请选择举报理由并补充说明，我们会尽快核实处理。",
                "", "reason", "<input type=\"hidden\" id=\"id\">",
                "var t={comment:['/api/comment/complain','commentid'],commentLapin:['/api/comment/complain','commentid'],post:['/api/post/complain','postId'],"
                        + "postReply:['/s/reply.asmx/ReplyComplain','strReplyID']}[i.type];if(t){f.action=t[0];id.name=t[1];id.value=i.contentId;}"));
        StubServer.route("/api/newsreward/query", ArticleRoutes::rewards);
        StubServer.route("/tag/analysis", ArticleRoutes::segment);
        StubServer.route("/api/news/getnews", ArticleRoutes::editArticle);
        StubServer.route("/api/news/modifynews", ArticleRoutes::modifyArticle);
        StubServer.route("/api/news/gettopnews", ArticleRoutes::topAttr);
        StubServer.route("/api/news/settopnews", req -> setTop(req, true));
        StubServer.route("/api/news/settopnewscancel", req -> setTop(req, false));
    }

    // ---- comment count -------------------------------------------------------------------------

    /** POST getcount?sn=...: the id comes DES-encrypted with SN_KEY; answers its comment count. */
    static Resp commentCount(Req req) {
        long id;
        try {
            id = Long.parseLong(StubServer.decodeDes(req.p("sn"), SN_KEY).trim());
        } catch (Exception e) {
            return Resp.json(map("success", false, "message", "参数错误"));
        }
        return Resp.json(map("success", true, "content", NewsRoutes.commentCount("newsid", id)));
    }

    // ---- error reports -----------------------------------------------------------------------

    /** An article's reports, oldest first, as ErrorFeedbackRecord in "content". */
    private static Resp errorReports(Req req) {
        long newsId = req.num("newsid", -1);
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonObject r : list("errorReports")) {
            if (n(r, "newsid") == newsId) {
                out.add(map("nick", s(StubServer.userById(n(r, "userid")), "nickname"), "errortype", n(r, "errortype"),
                        "memo", s(r, "memo"), "msg", s(r, "msg"), "coin", n(r, "coin"), "addtime", s(r, "addtime")));
            }
        }
        return Resp.json(map("success", true, "content", out));
    }

    /** Stores a report of the signed-in user; code "1" when taken. */
    private static Resp saveErrorReport(Req req) {
        JsonObject user = req.user();
        if (user == null) {
            return Resp.json(map("code", "0", "message", "请登录后提交反馈~！"));
        }
        long newsId = req.num("newsid", -1);
        if (find("news", "newsid", newsId) == null) {
            return Resp.json(map("code", "0", "message", "文章不存在"));
        }
        StubServer.add("errorReports", obj("newsid", newsId, "userid", n(user, "userid"), "errortype", req.num("errortype", 6),
                "memo", req.p("memo"), "msg", "", "coin", 0, "addtime", time(System.currentTimeMillis()).replace('T', ' ')));
        return Resp.json(map("code", "1", "message", "提交成功，感谢您的反馈"));
    }

    /** The error types as ErrorPickActivity lists them (0 to 6). */
    private static final String ERROR_TYPES = "<option value=\"0\">错别字</option><option value=\"1\">排版有误</option><option value=\"2\">文章重复</option>"
            + "<option value=\"3\">广告软文</option><option value=\"4\">标题党</option><option value=\"5\">反动低俗</option><option value=\"6\">其他</option>";

    /**
     * A plain H5 page of the app's web bridge: the text and a form that posts, with the user's
     * hash, to the route the app's own report uses. Its script takes the ids from the page's
     * intent (getSystemInfo with needAuth), as ReportHelper and ErrorPickActivity pass them.
     */
    private static Resp page(Req req, String title, String text, String action, String textName, String fields, String fill) {
        return PageRoutes.page(req, title, u -> "<p>" + text + "</p><form id=\"f\" method=\"post\" action=\"" + action + "\">" + fields
                + "<textarea name=\"" + textName + "\" rows=\"4\" style=\"width:100%\"></textarea><input type=\"hidden\" name=\"userhash\" value=\""
                + req.p("userhash").replace("\"", "") + "\"><p><button type=\"submit\">提交</button></p></form>"
                + "<script>jsSdk.ready(function(){jsSdk.call('getSystemInfo',{needAuth:true},function(r){try{r=typeof r==='string'?JSON.parse(r):r;}catch(e){r={};}"
                + "var i=r&&r.intent||{},f=document.getElementById('f'),id=document.getElementById('id');" + fill + "});});</script>", false);
    }

    // ---- rewards -----------------------------------------------------------------------------

    /** Rewards paid for an article (data.json "rewards", rewardtype 0), as RewardList in "content". */
    private static Resp rewards(Req req) {
        long newsId = req.num("newsid", -1);
        List<Map<String, Object>> users = new ArrayList<>();
        double total = 0;
        for (JsonObject r : list("rewards")) {
            if (n(r, "newsid") == newsId && n(r, "rewardtype") == 0) {
                JsonObject u = StubServer.userById(n(r, "userid"));
                users.add(map("userid", n(r, "userid"), "nickname", s(u, "nickname"), "Money", s(r, "money"), "AddTime", s(r, "time")));
                total += Double.parseDouble(s(r, "money"));
            }
        }
        Map<String, Object> content = map("count", users.size(), "total", String.format(java.util.Locale.ROOT, "%.2f", total), "users", users);
        return Resp.json(map("success", true, "content", StubServer.GSON.toJson(content)));
    }

    // ---- big bang segmentation -------------------------------------------------------------

    /** The body is one text or an array of texts (JSON); answers [{"word":[...],"tag":[...]}] for each. */
    private static Resp segment(Req req) {
        JsonElement body = JsonParser.parseString(req.body);
        List<String> texts = new ArrayList<>();
        if (body.isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray()) {
                texts.add(e.getAsString());
            }
        } else {
            texts.add(body.getAsString());
        }
        List<Object> out = new ArrayList<>();
        for (String text : texts) {
            List<String> words = new ArrayList<>();
            List<String> tags = new ArrayList<>();
            for (Term term : HanLP.segment(text)) {
                if (term.word.trim().isEmpty()) {
                    continue;
                }
                words.add(term.word);
                tags.add(term.nature == null ? "x" : term.nature.toString());
            }
            out.add(map("word", words, "tag", tags));
        }
        return Resp.json(out);
    }

    // ---- editors -----------------------------------------------------------------------------

    private static boolean isEditor(JsonObject user) {
        return user != null && (user.has("ise") && user.get("ise").getAsBoolean() || user.has("m") && user.get("m").getAsBoolean());
    }

    /** The article as NewsEditArticleDataEntity, for an editor's userhash. */
    private static Resp editArticle(Req req) {
        JsonObject o = find("news", "newsid", req.num("newsid", -1));
        if (o == null || !isEditor(req.user())) {
            return Resp.json(new JsonObject());
        }
        boolean noContent = "true".equalsIgnoreCase(req.p("nocontent"));
        return Resp.json(map("NewsID", n(o, "newsid"), "NewsTitle", s(o, "title"), "NewsContent", noContent ? "" : s(o, "detail"),
                "IsShowIndex", !flag(o, "hideindex"), "CloseComment", flag(o, "forbidcomment"), "FobidComment", flag(o, "forbidcomment"),
                "IsApproved", true, "IsTop", flag(o, "top"), "LastUpdateUser", s(o, "lastupdateuser"), "IsReward", "1".equals(s(o, "reward")),
                "IsAdNews", flag(o, "adnews"), "IsLapinAd", flag(o, "lapinad"), "IsOriginal", flag(o, "original"), "IsDelUser", false, "DelReason", ""));
    }

    private static boolean flag(JsonObject o, String f) {
        return o.has(f) && o.get(f).getAsBoolean();
    }

    /** Saves an editor's changes: title, text (when sent) and options show in the next read. */
    private static Resp modifyArticle(Req req) {
        JsonObject o = find("news", "newsid", req.num("newsid", -1));
        if (o == null) {
            return Resp.json(map("ok", 0, "msg", "文章不存在"));
        }
        if (!isEditor(req.user())) {
            return Resp.json(map("ok", 0, "msg", "没有编辑权限"));
        }
        synchronized (StubServer.class) {
            if (!req.p("newstitle").isEmpty()) {
                o.addProperty("title", req.p("newstitle"));
            }
            if (!req.p("newscontent").isEmpty()) {
                o.addProperty("detail", req.p("newscontent"));
            }
            o.addProperty("hideindex", !"true".equalsIgnoreCase(req.p("isshowindex")));
            o.addProperty("forbidcomment", "true".equalsIgnoreCase(req.p("closecomment")) || "true".equalsIgnoreCase(req.p("fobidcomment")));
            o.addProperty("top", "true".equalsIgnoreCase(req.p("istop")));
            o.addProperty("reward", "true".equalsIgnoreCase(req.p("isreward")) ? "1" : "0");
            o.addProperty("adnews", "true".equalsIgnoreCase(req.p("isadnews")));
            o.addProperty("lapinad", "true".equalsIgnoreCase(req.p("islapinad")));
            o.addProperty("original", "true".equalsIgnoreCase(req.p("isoriginal")));
            o.addProperty("lastupdateuser", req.p("lastupdateuser"));
        }
        return Resp.json(map("ok", 1, "msg", ""));
    }

    /** The article's pinning as NewsTopAttrEntity in "content". */
    private static Resp topAttr(Req req) {
        JsonObject o = find("news", "newsid", req.num("newsid", -1));
        if (o == null) {
            return Resp.json(map("success", false, "message", "文章不存在"));
        }
        Map<String, Object> attr = map("istop", flag(o, "top"), "devices", o.has("topdevices") ? s(o, "topdevices") : "android,ios",
                "enddate", s(o, "topenddate"), "title", o.has("toptitle") ? s(o, "toptitle") : s(o, "title"));
        return Resp.json(map("success", true, "content", StubServer.GSON.toJson(attr)));
    }

    /** Pins (with end date, devices and title) or unpins an article for an editor. */
    private static Resp setTop(Req req, boolean top) {
        JsonObject o = find("news", "newsid", req.num("newsid", -1));
        if (o == null) {
            return Resp.json(map("success", false, "message", "文章不存在"));
        }
        if (!isEditor(req.user())) {
            return Resp.json(map("success", false, "message", "没有编辑权限"));
        }
        synchronized (StubServer.class) {
            o.addProperty("top", top);
            if (top) {
                o.addProperty("topenddate", req.p("enddate").replace('T', ' ').replaceAll("\\.\\d+$", ""));
                o.addProperty("topdevices", req.p("devices"));
                o.addProperty("toptitle", req.p("title"));
            }
        }
        return Resp.json(map("success", true, "message", top ? "置顶成功" : "已取消置顶"));
    }
}
