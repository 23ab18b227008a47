/*
 * Stand-in for the app's servers, feature part: the calendar (events, push history, read history; CalendarDataLoader),
 * news grades (NewsArticleLoader), deal votes, favourites, hit counts and topics (LapinArticleLoader,
 * TopicLoader), splash review (SplashReviewActivity), live intro and posts (LiveDataController), the live
 * editor check (UserInfoController), news topics
 * (NewsTopicLoader), IT accounts (ITAccountPageActivity, FollowUserHelper), keyword subscriptions
 * (KeywordController), medals, coin tasks, blocked users, device names and contribution counts
 * (UserInfoController, GoldTaskController, BlackListUserHelper, ContributeGlanceActivity), and the IP
 * lookup page of the network check (NetworkDiagnoseActivity), which reports the caller's address, and the
 * QR scan record (QRActivity).
 */
package com.jalvanex.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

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

final class FeatureRoutes {

    private static final ZoneId SERVER_ZONE = ZoneId.of("GMT+08:00");

    private FeatureRoutes() {
    }

    static void register() {
        StubServer.prefix("/api/newsevent/", FeatureRoutes::events);
        StubServer.route("/api/newsevent", FeatureRoutes::event);
        StubServer.prefix("/xml/newslist/pushandroid/", FeatureRoutes::pushHistory);
        StubServer.route("/json/newshistory/userrh", FeatureRoutes::readHistory);
        StubServer.route("/api/newsreadhistory/post", FeatureRoutes::saveReadHistory);
        StubServer.route("/api/newsgrade/get", FeatureRoutes::grades);
        StubServer.route("/api/newsgrade/create", req -> grade(req, false));
        StubServer.route("/api/newsgrade/cancel", req -> grade(req, true));
        StubServer.route("/callback/getladufavorite", FeatureRoutes::dealBar);
        StubServer.route("/callback/getorvoteladu", FeatureRoutes::dealVote);
        StubServer.route("/callback/getorvotefavorite", FeatureRoutes::dealFavourite);
        StubServer.route("/shared/hitcount", FeatureRoutes::dealHit);
        StubServer.route("/specialtopic/getspecialtopicnew", FeatureRoutes::dealTopic);
        StubServer.route("/specialtopic/getsubspecialtopicnew", FeatureRoutes::dealSubTopic);
        StubServer.route("/api/appsplash/get", req -> Resp.json(LaunchRoutes.splashes()));
        StubServer.route("/newsinfo/getnewsinfo", FeatureRoutes::liveInfo);
        StubServer.route("/newsinfo/getnewspublished", FeatureRoutes::livePosts);
        StubServer.route("/api/Users.asmx", FeatureRoutes::usersSoap);
        StubServer.route("/api/news/getspecial", FeatureRoutes::newsTopic);
        StubServer.route("/api/news/special/count", FeatureRoutes::newsTopicHit);
        StubServer.prefix("/static/api/news/itaccount/accountinfo/", FeatureRoutes::itAccount);
        StubServer.prefix("/static/api/news/user/allfollow/", req -> followedAccounts(StubServer.userById(MeRoutes.idIn(req.rest, "KEY_HERE"))));
        StubServer.route("/api/news/user/allfollow", req -> followedAccounts(req.user()));
        StubServer.route("/api/keywordsubscribe/get", FeatureRoutes::keywords);
        StubServer.route("/api/keywordsubscribe/del", FeatureRoutes::removeKeyword);
        StubServer.route("/setting/medal", req -> Resp.json(map("result", StubServer.arr("medals"))));
        StubServer.route("/api/cointask/get", FeatureRoutes::coinTask);
        StubServer.route("/api/user/getblockuser", FeatureRoutes::blockedUsers);
        StubServer.route("/api/appdevice/get", FeatureRoutes::deviceName);
        StubServer.route("/api/tougao.asmx/GetCount", FeatureRoutes::contributionCount);
        StubServer.route("/ips138.asp", FeatureRoutes::ipLookup);
        StubServer.route("/api/scan/submit", FeatureRoutes::scanRecord);
    }

    /** A scanned code (QRActivity): kept with the scanning user, if signed in. */
    private static Resp scanRecord(Req req) {
        StubServer.add("scans", obj("content", req.p("Content"), "client", req.p("client"), "userid", req.num("UserId", 0),
                "time", time(System.currentTimeMillis()).replace('T', ' ')));
        return Resp.json(map("success", true, "message", ""));
    }

    // ---- calendar ----------------------------------------------------------------------------

    /** "{year}/{month}": the month's approved events (EventEntity, by RealTime); "modify": add or edit one. */
    private static Resp events(Req req) {
        if (req.rest.equalsIgnoreCase("modify")) {
            return saveEvent(req);
        }
        String[] ym = req.rest.split("/");
        if (ym.length < 2 || !ym[0].matches("\\d+") || !ym[1].matches("\\d+")) {
            return null;
        }
        int year = Integer.parseInt(ym[0]);
        int month = Integer.parseInt(ym[1]);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : list("events")) {
            LocalDate d = LocalDate.parse(s(e, "RealTime").substring(0, 10));
            if (d.getYear() == year && d.getMonthValue() == month && !"false".equals(s(e, "IsApproved"))) {
                out.add(withMemoHtml(e));
            }
        }
        out.sort(Comparator.comparingLong((JsonObject e) -> millis(s(e, "RealTime"))));
        return Resp.json(out);
    }

    private static Resp event(Req req) {
        JsonObject e = find("events", "ID", req.num("eventid", -1));
        return e == null ? null : Resp.json(withMemoHtml(e));
    }

    /** The event with its memo as HTML too (MemoHtml, which the detail page renders): the plain text, escaped. */
    private static JsonObject withMemoHtml(JsonObject e) {
        JsonObject out = e.deepCopy();
        out.addProperty("MemoHtml", s(e, "Memo").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        return out;
    }

    /** The app posts the EventEntity's exposed fields as JSON; ID 0 adds, another ID replaces. */
    private static Resp saveEvent(Req req) {
        JsonObject u = req.user();
        if (u == null) {
            return Resp.json(map("ok", 0, "msg", "请先登录"));
        }
        JsonObject e = req.json();
        if (s(e, "Title").trim().isEmpty() || millis(s(e, "RealTime")) == 0) {
            return Resp.json(map("ok", 0, "msg", "标题和时间不能为空"));
        }
        synchronized (StubServer.class) {
            JsonObject old = find("events", "ID", n(e, "ID"));
            if (n(e, "ID") != 0 && old == null) {
                return Resp.json(map("ok", 0, "msg", "事件不存在"));
            }
            if (old == null) {
                e.addProperty("ID", StubServer.nextId("events", "ID"));
                e.addProperty("AddTime", time(System.currentTimeMillis()));
            } else {
                StubServer.arr("events").remove(old);
            }
            e.addProperty("Editor", s(u, "nickname"));
            StubServer.add("events", e);
        }
        return Resp.json(map("ok", 1, "msg", "提交成功"));
    }

    /** News pushed on a day ("y-m-d", server zone) or of "newsids", newest first, as the RSS XML RssParser reads. */
    private static Resp pushHistory(Req req) {
        String[] ymd = req.rest.split("-");
        LocalDate day;
        try {
            day = LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
        } catch (Exception e) {
            day = null;
        }
        // PushListActivity asks for the pushes of the given news instead: "?newsids=" (any separator)
        String ids = "," + req.p("newsids").replaceAll("\\D+", ",") + ",";
        if (day == null && ids.replace(",", "").isEmpty()) {
            return null;
        }
        List<JsonObject> pushed = new ArrayList<>();
        for (JsonObject p : list("pushHistory")) {
            if (day != null ? s(p, "time").startsWith(day.toString()) : ids.contains("," + n(p, "newsid") + ",")) {
                pushed.add(p);
            }
        }
        pushed.sort(Comparator.comparingLong((JsonObject p) -> millis(s(p, "time"))).reversed());
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><rss version=\"2.0\"><channel>");
        for (JsonObject p : pushed) {
            JsonObject news = find("news", "newsid", n(p, "newsid"));
            if (news == null) {
                continue;
            }
            xml.append("<item><newsid>").append(n(news, "newsid")).append("</newsid><title>").append(xml(s(news, "title")))
                    .append("</title><url>").append(xml(NewsRoutes.articleUrl(n(news, "newsid"))))
                    .append("</url><postdate>").append(xml(time(millis(s(p, "time"))))).append("</postdate><description>")
                    .append(xml(s(news, "description"))).append("</description><image>").append(xml(s(news, "image")))
                    .append("</image><hitcount>").append(n(news, "hitcount")).append("</hitcount><commentcount>")
                    .append(NewsRoutes.commentCount("newsid", n(news, "newsid"))).append("</commentcount><cid>")
                    .append(xml(s(news, "cid"))).append("</cid></item>");
        }
        Resp r = Resp.text(xml.append("</channel></rss>").toString());
        r.type = "text/xml; charset=utf-8";
        return r;
    }

    /** The signed-in user's news reads of a day ("dt" y-m-d, server zone), as ReadHistoryEntity rows. */
    private static Resp readHistory(Req req) {
        JsonObject user = StubServer.Sessions.userFor(req.p("user"));
        String[] ymd = req.p("dt").split("-");
        if (user == null || ymd.length != 3) {
            return Resp.json(new ArrayList<>());
        }
        LocalDate day = LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
        List<Object> out = new ArrayList<>();
        for (JsonObject r : list("readHistory")) {
            JsonObject news = find("news", "newsid", n(r, "newsid"));
            if (news != null && n(r, "userid") == n(user, "userid") && s(r, "time").startsWith(day.toString())) {
                out.add(map("newsID", n(news, "newsid"), "title", s(news, "title"), "image", s(news, "image"),
                        "readTime", String.valueOf(millis(s(r, "time"))), "postTime", time(millis(s(news, "postdate"))),
                        "year", day.getYear(), "month", day.getMonthValue(), "day", day.getDayOfMonth()));
            }
        }
        return Resp.json(out);
    }

    /** Reads the app uploads (BrowsingHistoryHelper): "NewsIDs" and "ReadTimes" (ms), "|"-separated, of "User". */
    private static Resp saveReadHistory(Req req) {
        JsonObject user = StubServer.Sessions.userFor(req.p("User"));
        String[] ids = req.p("NewsIDs").split("\\|");
        String[] times = req.p("ReadTimes").split("\\|");
        if (user == null || ids.length != times.length) {
            return Resp.json(map("success", false, "message", user == null ? "请先登录" : "参数错误"));
        }
        for (int i = 0; i < ids.length; i++) {
            StubServer.add("readHistory", obj("userid", n(user, "userid"), "newsid", Long.parseLong(ids[i].trim()),
                    "time", time(Long.parseLong(times[i].trim())).replace('T', ' ')));
        }
        return Resp.json(map("success", true, "message", ""));
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- news grades -------------------------------------------------------------------------

    /**
     * Counts of grade 0 (g1, less), 1 (g2, normal) and 2 (g3, most) for a news item and grade type
     * (0 readers, 1 editor), the asking user's grade ("me", -1 none) and the mean grade.
     */
    private static Map<String, Object> gradeSummary(long newsId, long type, long userId) {
        int[] g = new int[3];
        int me = -1;
        for (JsonObject x : list("grades")) {
            if (n(x, "newsid") == newsId && n(x, "gradetype") == type) {
                g[(int) n(x, "grade")]++;
                if (userId > 0 && n(x, "userid") == userId) {
                    me = (int) n(x, "grade");
                }
            }
        }
        int total = g[0] + g[1] + g[2];
        String mean = total == 0 ? "0" : String.format(Locale.ROOT, "%.1f", (g[1] + 2.0 * g[2]) / total);
        return map("g1", g[0], "g2", g[1], "g3", g[2], "me", me, "Grade", mean, "total", total);
    }

    private static Resp grades(Req req) {
        return Resp.json(gradeSummary(req.num("newsid", 0), req.num("gradetype", 0), req.num("userid", 0)));
    }

    /** create (grade 0..2, one per user, news and type) or cancel; "user" is the userHash. */
    private static Resp grade(Req req, boolean cancel) {
        JsonObject u = StubServer.Sessions.userFor(req.p("user"));
        long newsId = req.num("newsid", 0);
        long type = req.num("gradetype", 0);
        long grade = req.num("grade", -1);
        if (u == null) {
            return Resp.json(map("ok", 0, "msg", "请先登录"));
        }
        if (find("news", "newsid", newsId) == null || (!cancel && (grade < 0 || grade > 2))) {
            return Resp.json(map("ok", 0, "msg", "参数错误"));
        }
        String msg;
        synchronized (StubServer.class) {
            JsonObject old = null;
            for (JsonObject x : list("grades")) {
                if (n(x, "newsid") == newsId && n(x, "gradetype") == type && n(x, "userid") == n(u, "userid")) {
                    old = x;
                }
            }
            if (cancel) {
                msg = old == null ? "尚未打分" : "取消成功";
                if (old != null) {
                    StubServer.arr("grades").remove(old);
                }
            } else if (old != null) {
                msg = "已经打过分了";
            } else {
                StubServer.add("grades", obj("newsid", newsId, "userid", n(u, "userid"), "gradetype", type, "grade", grade));
                msg = "打分成功";
            }
        }
        Map<String, Object> out = gradeSummary(newsId, type, n(u, "userid"));
        out.put("msg", msg);
        return Resp.json(out);
    }

    // ---- deals -------------------------------------------------------------------------------

    /** Votes (ladutype 1 worth it, 2 not) and favourites of a deal, with the user's own state. */
    private static Map<String, Object> dealState(long pid, JsonObject u) {
        int la = 0;
        int bula = 0;
        int mine = 0;
        for (JsonObject v : list("dealVotes")) {
            if (n(v, "productid") == pid) {
                if (n(v, "type") == 1) {
                    la++;
                } else {
                    bula++;
                }
                if (u != null && n(v, "userid") == n(u, "userid")) {
                    mine = (int) n(v, "type");
                }
            }
        }
        int favourites = 0;
        int favourite = 0;
        for (JsonObject f : list("dealFavorites")) {
            if (n(f, "productid") == pid) {
                favourites++;
                if (u != null && n(f, "userid") == n(u, "userid")) {
                    favourite = 1;
                }
            }
        }
        return map("productid", pid, "La", la, "Bula", bula, "LaduType", mine, "Ladupercent", la + bula == 0 ? 0 : la * 100 / (la + bula),
                "Total", favourites, "Favorite", favourite, "laduTotal", la + bula);
    }

    private static Resp dealBar(Req req) {
        long pid = req.num("pid", 0);
        if (find("deals", "productid", pid) == null) {
            return Resp.json(map("success", false, "message", "商品不存在"));
        }
        return Resp.json(map("success", true, "content", dealState(pid, req.user())));
    }

    private static Resp dealVote(Req req) {
        long pid = req.num("pid", 0);
        long type = req.num("ladutype", 0);
        JsonObject u = req.user();
        if (u == null || find("deals", "productid", pid) == null || (type != 1 && type != 2)) {
            return Resp.json(map("success", false, "message", u == null ? "请先登录" : "参数错误"));
        }
        synchronized (StubServer.class) {
            if ((int) dealState(pid, u).get("LaduType") != 0) {
                return Resp.json(map("success", false, "message", "已经打过分了"));
            }
            StubServer.add("dealVotes", obj("productid", pid, "userid", n(u, "userid"), "type", type));
        }
        return Resp.json(map("success", true, "content", dealState(pid, u)));
    }

    /** favoritetype 1 adds the deal to the user's favourites, 2 removes it. */
    private static Resp dealFavourite(Req req) {
        long pid = req.num("pid", 0);
        long type = req.num("favoritetype", 0);
        JsonObject u = req.user();
        if (u == null || find("deals", "productid", pid) == null || (type != 1 && type != 2)) {
            return Resp.json(map("success", false, "message", u == null ? "请先登录" : "参数错误"));
        }
        synchronized (StubServer.class) {
            JsonObject old = null;
            for (JsonObject f : list("dealFavorites")) {
                if (n(f, "productid") == pid && n(f, "userid") == n(u, "userid")) {
                    old = f;
                }
            }
            if (type == 1 && old == null) {
                StubServer.add("dealFavorites", obj("productid", pid, "userid", n(u, "userid"), "time", time(System.currentTimeMillis())));
            } else if (type == 2 && old != null) {
                StubServer.arr("dealFavorites").remove(old);
            }
        }
        return Resp.json(map("success", true, "content", dealState(pid, u)));
    }

    /** Click feedback: counts a click on the deal. */
    private static Resp dealHit(Req req) {
        JsonObject d = find("deals", "productid", req.num("pid", 0));
        if (d == null) {
            return Resp.json(map("success", false));
        }
        synchronized (StubServer.class) {
            d.addProperty("clicks", n(d, "clicks") + 1);
        }
        return Resp.json(map("success", true, "content", n(d, "clicks")));
    }

    /** A deal topic (LapinTopicEntity) with its products in the topic's order. */
    private static Resp dealTopic(Req req) {
        JsonObject t = find("dealTopics", "id", req.num("id", 0));
        if (t == null) {
            return Resp.json(map("success", false, "message", "专题不存在"));
        }
        List<Object> products = new ArrayList<>();
        for (JsonElement id : t.getAsJsonArray("products")) {
            JsonObject d = find("deals", "productid", id.getAsLong());
            if (d != null) {
                products.add(AccountRoutes.deal(d));
            }
        }
        List<Object> subTopics = new ArrayList<>();
        if (t.has("subTopics")) {
            for (JsonElement sub : t.getAsJsonArray("subTopics")) {
                subTopics.add(map("SubTitleOrder", n(sub.getAsJsonObject(), "order"), "SubTitle", s(sub.getAsJsonObject(), "title")));
            }
        }
        return Resp.json(map("success", true, "message", "", "content", map("Name", s(t, "name"), "Abstract", s(t, "abstract"),
                "InnerPicture", s(t, "picture"), "InnerPictureLink", "", "ShareUrl", "https://m.deals.example/topic/" + n(t, "id") + ".htm",
                "Color", s(t, "color"), "FocusColor", s(t, "color"), "PromotionInfo", "", "Products", products,
                "SubSpecialTopics", subTopics)));
    }

    /** One page of a deal topic's sub-topic (subId is its order), as LapinContent rows. */
    private static Resp dealSubTopic(Req req) {
        JsonObject t = find("dealTopics", "id", req.num("id", 0));
        List<Object> products = new ArrayList<>();
        if (t != null && t.has("subTopics")) {
            for (JsonElement sub : t.getAsJsonArray("subTopics")) {
                if (n(sub.getAsJsonObject(), "order") == req.num("subId", 0)) {
                    for (JsonElement id : sub.getAsJsonObject().getAsJsonArray("products")) {
                        JsonObject d = find("deals", "productid", id.getAsLong());
                        if (d != null) {
                            products.add(AccountRoutes.deal(d));
                        }
                    }
                }
            }
        }
        int size = (int) req.num("pageSize", 20);
        int from = (int) Math.min(products.size(), (req.num("page", 1) - 1) * size);
        return Resp.json(map("success", true, "message", "", "content", products.subList(from, Math.min(products.size(), from + size))));
    }

    // ---- news topics, live, IT accounts ------------------------------------------------------

    /** LiveIntroduceEntity of a news item. */
    private static Resp liveInfo(Req req) {
        JsonObject news = find("news", "newsid", req.num("newsid", 0));
        if (news == null) {
            return Resp.json(map("success", false));
        }
        boolean closed = news.has("forbidcomment") && news.get("forbidcomment").getAsBoolean();
        return Resp.json(map("success", true, "id", n(news, "newsid"), "NewsTitle", s(news, "title"), "NewsMemo", s(news, "detail"),
                "NewsAuthor", s(news, "newsauthor"), "NewsState", 1, "NewsNo", n(news, "newsid"), "BannerPicture", s(news, "image"),
                "PreviewTime", time(millis(s(news, "postdate"))).replace('T', ' ').substring(0, 16), "BeginTime", time(millis(s(news, "postdate"))), "EndTime", null,
                "ForbidComment", closed, "thumbnail", s(news, "image"), "url", NewsRoutes.articleUrl(n(news, "newsid"))));
    }

    /** The posts of a live event (LiveEntity): each post's content is itself JSON text (NewsContentEntity). */
    private static Resp livePosts(Req req) {
        long newsId = req.num("newsid", 0);
        List<Object> out = new ArrayList<>();
        for (JsonObject p : list("livePosts")) {
            if (n(p, "newsid") == newsId) {
                String content = StubServer.GSON.toJson(map("news", List.of(map("p", s(p, "text"), "img", new ArrayList<>()))));
                out.add(map("type", 0, "newsNo", n(p, "no"), "postTime", time(millis(s(p, "time"))).replace('T', ' '),
                        "stick", p.has("stick") && p.get("stick").getAsBoolean(), "newsContent", content, "newState", 1));
            }
        }
        return Resp.json(map("contents", out));
    }

    /** Users.asmx SOAP calls: IE tells whether the signed-in user is an editor (who posts to live events). */
    private static Resp usersSoap(Req req) {
        String method = req.soapMethod();
        if (!method.equals("IE")) {
            return null;
        }
        JsonObject u = req.user();
        return Resp.soap(method, String.valueOf(u != null && u.has("editor") && u.get("editor").getAsBoolean()));
    }

    /** A topic by "strsid" (id through CryptoUtil's default key) or "domain". */
    private static JsonObject topic(Req req) {
        String enc = req.p("strsid");
        long sid = enc.isEmpty() ? -1 : StubServer.defaultKeyId(enc);
        for (JsonObject t : list("newsTopics")) {
            if (sid > 0 ? n(t, "sid") == sid : !req.p("domain").isEmpty() && req.p("domain").equalsIgnoreCase(s(t, "domain"))) {
                return t;
            }
        }
        return null;
    }

    private static Resp newsTopic(Req req) {
        JsonObject t = topic(req);
        if (t == null) {
            return Resp.json(map("success", false, "message", "专题不存在"));
        }
        List<Object> groups = new ArrayList<>();
        for (JsonElement group : t.getAsJsonArray("newslist")) {
            List<Object> items = new ArrayList<>();
            for (JsonElement id : group.getAsJsonArray()) {
                JsonObject news = find("news", "newsid", id.getAsLong());
                if (news != null) {
                    items.add(NewsRoutes.listItem(news));
                }
            }
            groups.add(items);
        }
        return Resp.json(map("sid", n(t, "sid"), "title", s(t, "title"), "desc", s(t, "desc"), "img", s(t, "img"),
                "thumb", s(t, "img"), "url", "https://www.newsapp.example/zt/" + s(t, "domain"), "hitcount", n(t, "hits"),
                "category", t.get("category"), "newslist", groups));
    }

    private static Resp newsTopicHit(Req req) {
        JsonObject t = topic(req);
        if (t == null) {
            return Resp.json(map("success", false));
        }
        synchronized (StubServer.class) {
            t.addProperty("hits", n(t, "hits") + 1);
        }
        return Resp.json(map("success", true, "content", n(t, "hits")));
    }

    private static Resp itAccount(Req req) {
        JsonObject a = req.rest.matches("\\d+") ? find("itAccounts", "accountid", Long.parseLong(req.rest)) : null;
        if (a == null) {
            return Resp.json(map("success", false, "message", "账号不存在"));
        }
        List<Object> news = new ArrayList<>();
        for (JsonElement id : a.getAsJsonArray("news")) {
            JsonObject x = find("news", "newsid", id.getAsLong());
            if (x != null) {
                news.add(ColumnRoutes.accountNews(a, x));
            }
        }
        int fans = 0;
        for (JsonObject f : list("itFollows")) {
            if (n(f, "accountid") == n(a, "accountid")) {
                fans++;
            }
        }
        return Resp.json(map("success", true, "content", map("account", map("accountid", n(a, "accountid"), "userid", n(a, "userid"),
                "avatarurl", s(a, "avatarurl"), "accountname", s(a, "accountname"), "memo", s(a, "memo"), "newscount", news.size(),
                "fanscount", fans, "isinternal", a.has("isinternal") && a.get("isinternal").getAsBoolean(), "newslist", news))));
    }

    /**
     * IT accounts a user follows. The static path ends in the user id, DES-encoded under the key
     * FollowUserHelper writes out in plain ("KEY_HERE"); the keyword screen asks with its userHash.
     */
    private static Resp followedAccounts(JsonObject u) {
        if (u == null) {
            return Resp.json(map("success", false, "message", "用户不存在"));
        }
        List<Object> out = new ArrayList<>();
        for (JsonObject f : list("itFollows")) {
            JsonObject a = find("itAccounts", "accountid", n(f, "accountid"));
            if (n(f, "userid") == n(u, "userid") && a != null) {
                out.add(map("accountid", n(a, "accountid"), "userid", n(a, "userid"), "accountname", s(a, "accountname"),
                        "memo", s(a, "memo"), "isinternalaccount", a.has("isinternal") && a.get("isinternal").getAsBoolean(),
                        "followtime", s(f, "time"), "avatarurl", s(a, "avatarurl"),
                        "usernick", s(StubServer.userById(n(a, "userid")), "nickname"), "ispush", f.has("push") && f.get("push").getAsBoolean()));
            }
        }
        return Resp.json(map("success", true, "content", map("followuserlist", out)));
    }

    // ---- keywords ----------------------------------------------------------------------------

    /** The user's keywords (KeywordItem); Count is the number of subscribers. */
    private static Resp keywords(Req req) {
        JsonObject u = req.user();
        if (u == null) {
            return Resp.json(map("success", false, "message", "请先登录"));
        }
        List<Object> out = new ArrayList<>();
        for (JsonObject k : list("keywords")) {
            if (n(k, "userid") == n(u, "userid")) {
                out.add(map("KId", n(k, "kid"), "Keyword", s(k, "keyword"), "Count", ProfileRoutes.subscribers(s(k, "keyword")),
                        "IsSubscribe", true, "IsPush", n(k, "push")));
            }
        }
        return Resp.json(map("success", true, "message", "", "content", map("list", out)));
    }

    private static Resp removeKeyword(Req req) {
        JsonObject u = req.user();
        JsonObject k = find("keywords", "kid", req.num("kid", 0));
        if (u == null || k == null || n(k, "userid") != n(u, "userid")) {
            return Resp.json(map("success", false, "content", map("msg", u == null ? "请先登录" : "未订阅该关键词", "kid", 0)));
        }
        synchronized (StubServer.class) {
            StubServer.arr("keywords").remove(k);
        }
        return Resp.json(map("success", true, "content", map("msg", "已取消订阅", "kid", n(k, "kid"))));
    }

    // ---- account extras ----------------------------------------------------------------------

    private static Resp coinTask(Req req) {
        JsonObject u = req.user();
        if (u == null) {
            return Resp.json(map("success", false, "message", "请先登录"));
        }
        LocalDate today = LocalDate.now(SERVER_ZONE);
        boolean signed = AccountRoutes.checkInDays(n(u, "userid")).contains(today);
        return Resp.json(map("issign", signed, "signcoin", AccountRoutes.reward(), "coin", signed ? AccountRoutes.reward() : 0,
                "totalcoin", n(u, "coin"), "cdays", AccountRoutes.consecutiveDays(n(u, "userid"), today)));
    }

    private static Resp blockedUsers(Req req) {
        JsonObject u = req.user();
        if (u == null) {
            return Resp.json(map("maxcount", 0, "content", new ArrayList<>()));
        }
        List<Object> out = new ArrayList<>();
        for (JsonObject b : list("blocks")) {
            JsonObject x = StubServer.userById(n(b, "blockedid"));
            if (n(b, "userid") == n(u, "userid") && x != null) {
                out.add(map("UserId", n(x, "userid"), "UserNick", s(x, "nickname"), "rank", n(x, "rank"), "medal", s(x, "medal"),
                        "regtime", s(x, "userreg"), "AddTime", s(b, "time")));
            }
        }
        return Resp.json(map("maxcount", maxBlockCount(), "content", out));
    }

    /** How many users one may block (data "maxBlockCount"). */
    static long maxBlockCount() {
        return StubServer.data.has("maxBlockCount") ? StubServer.data.get("maxBlockCount").getAsLong() : 10;
    }

    /**
     * Marketing name of the posted device model (data.json deviceNames), else the model itself. A
     * posted "devicename" (the tail's correction) is kept as that model's name.
     */
    private static Resp deviceName(Req req) {
        String model = req.p("device").trim();
        JsonObject names = StubServer.data.getAsJsonObject("deviceNames");
        if (names != null && !model.isEmpty() && !req.p("devicename").trim().isEmpty()) {
            names.addProperty(model, req.p("devicename").trim());
        }
        String name = names != null && names.has(model) ? names.get(model).getAsString() : model;
        return Resp.json(map("ok", name.isEmpty() ? 0 : 1, "device", name));
    }

    /** The IP lookup page (gb2312) the network check reads: the caller's address and what kind it is. */
    private static Resp ipLookup(Req req) throws Exception {
        String ip = req.headers.getOrDefault("x-remote-addr", "");
        java.net.InetAddress a = java.net.InetAddress.getByName(ip);
        String page = "<html><body><center>您的IP地址是：[" + ip + "] 来自：" + (a.isLoopbackAddress() ? "本机" : a.isSiteLocalAddress() ? "局域网" : "未知") + "<br/></center></body></html>";
        Resp r = Resp.text("");
        r.type = "text/html; charset=gb2312";
        r.body = page.getBytes("GBK");
        return r;
    }

    /** The user's contributions by state: check (waiting), posted, ig (not taken). */
    private static Resp contributionCount(Req req) {
        JsonObject u = req.user();
        if (u == null) {
            return Resp.json(map());
        }
        int all = 0;
        int check = 0;
        int posted = 0;
        int ig = 0;
        for (JsonObject c : list("contributions")) {
            if (n(c, "userid") == n(u, "userid")) {
                all++;
                switch (s(c, "state")) {
                    case "check":
                        check++;
                        break;
                    case "posted":
                        posted++;
                        break;
                    default:
                        ig++;
                }
            }
        }
        return Resp.json(map("all", all, "check", check, "posted", posted, "ig", ig));
    }
}
