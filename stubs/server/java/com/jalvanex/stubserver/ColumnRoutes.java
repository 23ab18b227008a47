/*
 * Stand-in for the app's servers, news-column part: the ranking lists of column 102 (RankNewsFragment),
 * the keyword-subscription news of column 180 (KeywordSubscribeFragment, hot and personal), the
 * IT-account page's next page, follow, unfollow and push switch (ITAccountPageActivity,
 * FollowUserHelper), the hot search words (SearchActivity, SearchFloatingLayerHelper) and plain
 * placeholder pictures for the news thumbnails, IT-account avatars, discover tool icons, deal pictures,
 * deal topic banners and news topic banners of data.json (user avatars: UserRoutes).
 */
package com.jalvanex.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.jalvanex.stubserver.StubServer.Req;
import static com.jalvanex.stubserver.StubServer.Resp;
import static com.jalvanex.stubserver.StubServer.find;
import static com.jalvanex.stubserver.StubServer.list;
import static com.jalvanex.stubserver.StubServer.map;
import static com.jalvanex.stubserver.StubServer.millis;
import static com.jalvanex.stubserver.StubServer.n;
import static com.jalvanex.stubserver.StubServer.obj;
import static com.jalvanex.stubserver.StubServer.s;
import static com.jalvanex.stubserver.StubServer.time;

final class ColumnRoutes {

    private static final int PAGE = 20;
    private static final int RANK_SIZE = 10;
    private static final long DAY = 24L * 3600 * 1000;

    private ColumnRoutes() {
    }

    static void register() {
        StubServer.route("/json/newslist/rank", ColumnRoutes::ranks);
        StubServer.prefix("/json/keywordsubscribe/getnewslist/", req -> keywordNews(req, null, req.rest));
        StubServer.route("/api/keywordsubscribe/getnewslist", req -> req.user() == null ? Resp.json(map("success", false, "message", "请先登录"))
                : keywordNews(req, req.user(), req.p("ot")));
        StubServer.route("/api/news/itaccount/getusernewslist", ColumnRoutes::accountNewsPage);
        StubServer.route("/api/news/itaccount/follow", req -> follow(req, true));
        StubServer.route("/api/news/itaccount/unfollow", req -> follow(req, false));
        StubServer.route("/api/news/itaccount/openpush", ColumnRoutes::openPush);
        StubServer.route("/api/newssearch/gethotwords", req -> hotWords("news", "keyword"));
        StubServer.route("/api/dealsapp/hotsearchkey", req -> hotWords("deals", "KeyValue"));
        StubServer.prefix("/newsuploadfiles/thumbnail/", req -> picture(req, "news", "image", 240, 180));
        StubServer.prefix("/itaccount/", req -> picture(req, "itAccounts", "avatarurl", 96, 96));
        StubServer.prefix("/app/tools/", ColumnRoutes::toolIcon);
        StubServer.prefix("/img/", req -> picture(req, "deals", "picture", 240, 240));
        StubServer.prefix("/topic/", req -> picture(req, "dealTopics", "picture", 360, 160));
        StubServer.prefix("/zt/", req -> picture(req, "newsTopics", "img", 720, 300));
    }

    /** The icon of a discover tool of data.json (the main screen's find tab), a plain square. */
    private static Resp toolIcon(Req req) throws Exception {
        for (JsonElement cat : StubServer.data.getAsJsonObject("tools").getAsJsonArray("list")) {
            for (JsonElement tool : cat.getAsJsonObject().getAsJsonArray("tools")) {
                if (s(tool.getAsJsonObject(), "image").endsWith(req.path)) {
                    Resp r = Resp.text("");
                    r.type = "image/png";
                    r.body = LaunchRoutes.image(req.path, 48, 48);
                    return r;
                }
            }
        }
        return null;
    }

    /** A plain placeholder for a picture that a data.json record names (news thumbnails, IT-account avatars). */
    private static Resp picture(Req req, String records, String field, int width, int height) throws Exception {
        for (JsonObject o : list(records)) {
            if (!req.rest.isEmpty() && s(o, field).endsWith(req.path)) {
                Resp r = Resp.text("");
                r.type = req.path.endsWith(".png") ? "image/png" : "image/jpeg";
                r.body = LaunchRoutes.image(req.path, width, height);
                return r;
            }
        }
        return null;
    }

    // ---- ranking (102) -----------------------------------------------------------------------

    /**
     * The four ranking lists, counted back from the newest news item: 48 hours and month by hits,
     * week by hits and week by comments.
     */
    private static Resp ranks(Req req) {
        long newest = 0;
        for (JsonObject o : list("news")) {
            newest = Math.max(newest, millis(s(o, "postdate")));
        }
        Comparator<JsonObject> hits = Comparator.comparingLong(o -> -n(o, "hitcount"));
        Comparator<JsonObject> comments = Comparator.comparingLong(o -> -NewsRoutes.commentCount("newsid", n(o, "newsid")));
        return Resp.json(map("channel48rank", rank(newest - 2 * DAY, hits), "channelweekhotrank", rank(newest - 7 * DAY, hits),
                "channelweekcommentrank", rank(newest - 7 * DAY, comments.thenComparing(hits)), "channelmonthrank", rank(newest - 30 * DAY, hits)));
    }

    private static List<Object> rank(long since, Comparator<JsonObject> order) {
        List<JsonObject> in = new ArrayList<>();
        for (JsonObject o : list("news")) {
            if (millis(s(o, "postdate")) >= since) {
                in.add(o);
            }
        }
        in.sort(order);
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < in.size() && i < RANK_SIZE; i++) {
            out.add(NewsRoutes.listItem(in.get(i)));
        }
        return out;
    }

    // ---- keyword subscriptions (180) ---------------------------------------------------------

    /**
     * News whose title holds a subscribed keyword, newest first, older than the order time "ot"
     * (milliseconds; 0 for the first page). Signed out (user null) the keywords are every
     * subscribed one, the hot list; signed in, the user's own.
     */
    private static Resp keywordNews(Req req, JsonObject user, String ot) {
        Set<String> words = new LinkedHashSet<>();
        for (JsonObject k : list("keywords")) {
            if (user == null || n(k, "userid") == n(user, "userid")) {
                words.add(s(k, "keyword").toLowerCase());
            }
        }
        long before = 0;
        try {
            before = Long.parseLong(ot.trim());
        } catch (NumberFormatException ignored) {
        }
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject o : list("news")) {
            String title = s(o, "title").toLowerCase();
            long t = millis(s(o, "postdate"));
            if ((before <= 0 || t < before) && words.stream().anyMatch(title::contains)) {
                hits.add(o);
            }
        }
        hits.sort(Comparator.comparingLong((JsonObject o) -> millis(s(o, "postdate"))).reversed());
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < hits.size() && i < PAGE; i++) {
            out.add(NewsRoutes.listItem(hits.get(i)));
        }
        return Resp.json(map("success", true, "message", "", "content", map("newslist", out)));
    }

    // ---- IT accounts -------------------------------------------------------------------------

    /** The account's news after the item "id", in the order the account page lists them. */
    private static Resp accountNewsPage(Req req) {
        JsonObject a = find("itAccounts", "accountid", req.num("accountid", -1));
        if (a == null) {
            return Resp.json(map("success", false, "message", "账号不存在"));
        }
        List<Object> out = new ArrayList<>();
        boolean after = false;
        for (JsonElement id : a.getAsJsonArray("news")) {
            JsonObject x = find("news", "newsid", id.getAsLong());
            if (after && x != null && out.size() < PAGE) {
                out.add(accountNews(a, x));
            }
            after |= id.getAsLong() == req.num("id", -1);
        }
        return Resp.json(map("success", true, "content", map("newslist", out)));
    }

    /** One news row of an IT account's list. */
    static Map<String, Object> accountNews(JsonObject a, JsonObject x) {
        List<String> thumbs = new ArrayList<>();
        thumbs.add(s(x, "image"));
        return map("id", n(x, "newsid"), "newsid", n(x, "newsid"), "newstitle", s(x, "title"), "addtime", time(millis(s(x, "postdate"))),
                "commentcount", NewsRoutes.commentCount("newsid", n(x, "newsid")), "vistitcount", n(x, "hitcount"),
                "accountid", n(a, "accountid"), "state", 1, "thumbs", thumbs);
    }

    private static JsonObject followOf(JsonObject user, long accountId) {
        for (JsonObject f : list("itFollows")) {
            if (n(f, "userid") == n(user, "userid") && n(f, "accountid") == accountId) {
                return f;
            }
        }
        return null;
    }

    private static Resp follow(Req req, boolean add) {
        JsonObject u = req.user();
        long accountId = req.num("accountid", -1);
        if (u == null) {
            return Resp.json(map("success", false, "message", "请先登录"));
        }
        if (find("itAccounts", "accountid", accountId) == null) {
            return Resp.json(map("success", false, "message", "账号不存在"));
        }
        synchronized (StubServer.class) {
            JsonObject f = followOf(u, accountId);
            if (add && f == null) {
                StubServer.add("itFollows", obj("userid", n(u, "userid"), "accountid", accountId,
                        "time", time(System.currentTimeMillis()).replace('T', ' ')));
            } else if (!add && f != null) {
                StubServer.arr("itFollows").remove(f);
            }
        }
        return Resp.json(map("success", true, "message", add ? "关注成功" : "已取消关注"));
    }

    /** Push for a followed account's new articles, kept on the follow record. */
    private static Resp openPush(Req req) {
        JsonObject u = req.user();
        JsonObject f = u == null ? null : followOf(u, req.num("accountid", -1));
        if (f == null) {
            return Resp.json(map("success", false, "message", u == null ? "请先登录" : "未关注该作者"));
        }
        f.addProperty("push", Boolean.parseBoolean(req.p("push")));
        return Resp.json(map("success", true, "message", ""));
    }

    // ---- hot search words --------------------------------------------------------------------

    /** data.json "hotSearch" words of one kind, most searched first, under the field the app reads. */
    private static Resp hotWords(String kind, String field) {
        List<JsonObject> words = new ArrayList<>();
        for (JsonObject w : list("hotSearch")) {
            if (kind.equals(s(w, "kind"))) {
                words.add(w);
            }
        }
        words.sort(Comparator.comparingLong(w -> -n(w, "count")));
        List<Object> out = new ArrayList<>();
        for (JsonObject w : words) {
            out.add(map(field, s(w, "word"), "mark", s(w, "mark")));
        }
        return Resp.json(map("success", true, "message", "", "content", out));
    }
}
