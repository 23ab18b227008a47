/*
 * Stand-in for the app's servers, news part: column lists and banners (NewsListDataController /
 * NewsListParser), news of a day (CalendarDataLoader), article detail (HttpUtils.loadArticle via NewsArticleLoader), comment lists,
 * counts, votes and posting (CommentLoader / CommentManager), for news and deal comments; the user's
 * newest comment, comment favourites, editing and deleting one's own comment.
 */
package com.jalvanex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.jalvanex.stubserver.StubServer.GSON;
import static com.jalvanex.stubserver.StubServer.Req;
import static com.jalvanex.stubserver.StubServer.Resp;
import static com.jalvanex.stubserver.StubServer.find;
import static com.jalvanex.stubserver.StubServer.list;
import static com.jalvanex.stubserver.StubServer.map;
import static com.jalvanex.stubserver.StubServer.millis;
import static com.jalvanex.stubserver.StubServer.n;
import static com.jalvanex.stubserver.StubServer.s;
import static com.jalvanex.stubserver.StubServer.time;

final class NewsRoutes {

    private static final int PAGE = 20;

    private NewsRoutes() {
    }

    static void register() {
        StubServer.prefix("/json/newslist/", NewsRoutes::newsList);
        StubServer.prefix("/json/newslist/date/", NewsRoutes::newsOfDay);
        StubServer.prefix("/json/listpage/", NewsRoutes::newsListPage);
        StubServer.prefix("/json/slide/", NewsRoutes::slides);
        StubServer.prefix("/json/newscontent/", NewsRoutes::article);
        StubServer.prefix("/json/newssearch/", NewsRoutes::article);
        StubServer.route("/api/newssearch", NewsRoutes::search);
        StubServer.prefix("/json/tags/", NewsRoutes::related);
        StubServer.route("/app/hitcount.aspx", NewsRoutes::hit);
        StubServer.route("/api/comment/getnewscomment", NewsRoutes::newsComments);
        StubServer.route("/api/comment/hotcommentlist", NewsRoutes::hotCommentColumn);
        StubServer.route("/api/comment/ghcl", NewsRoutes::allHotComments);
        StubServer.route("/api/comment/getcommentcontent", NewsRoutes::commentThread);
        StubServer.route("/app/postcomment.aspx", NewsRoutes::postNewsComment);
        StubServer.route("/api/comment/vote", req -> vote(req, false));
        StubServer.route("/api/comment/cancelvote", req -> vote(req, true));
        StubServer.route("/api/Comment/List", NewsRoutes::dealComments);
        StubServer.route("/api/Comment/Post", NewsRoutes::postDealComment);
        StubServer.route("/api/Comment/GetCount", NewsRoutes::dealCommentCount);
        StubServer.route("/api/Comment/GetTopestHotComments", NewsRoutes::dealHotComments);
        StubServer.route("/api/comment/getlastcomment", NewsRoutes::lastComment);
        StubServer.route("/api/comment/fav", req -> favourite(req, true));
        StubServer.route("/api/comment/delfav", req -> favourite(req, false));
        StubServer.route("/api/comment/modify", NewsRoutes::modifyComment);
        StubServer.route("/api/comment/userdc", NewsRoutes::deleteOwnComment);
    }

    // ---- news lists --------------------------------------------------------------------------

    /** News of a column, newest first. Column "news" (101, latest) holds every item. */
    private static List<JsonObject> columnNews(String column) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list("news")) {
            if (column.equals("news") || (o.has("columns") && o.getAsJsonArray("columns").toString().contains("\"" + column + "\""))) {
                out.add(o);
            }
        }
        out.sort(Comparator.comparingLong((JsonObject o) -> millis(s(o, "postdate"))).reversed());
        return out;
    }

    private static boolean knownColumn(String column) {
        for (JsonObject c : list("newsColumns")) {
            if (column.equals(s(c, "key"))) {
                return true;
            }
        }
        return false;
    }

    private static Resp newsList(Req req) {
        String column = req.rest.replaceAll("/.*", "");
        if (!knownColumn(column)) {
            return null;
        }
        List<JsonObject> all = columnNews(column);
        List<Object> top = new ArrayList<>();
        for (JsonObject o : all) {
            if (o.has("top") && o.get("top").getAsBoolean()) {
                top.add(listItem(o));
            }
        }
        return Resp.json(map("toplist", top, "newslist", page(all, 0)));
    }

    /** The news posted on a day ("y-m-d", server zone), newest first (the news calendar's news tab). */
    private static Resp newsOfDay(Req req) {
        String[] ymd = req.rest.split("-");
        String day;
        try {
            day = String.format("%04d-%02d-%02d", Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
        } catch (Exception e) {
            return null;
        }
        List<Object> out = new ArrayList<>();
        for (JsonObject o : columnNews("news")) {
            if (time(millis(s(o, "postdate"))).startsWith(day)) {
                out.add(listItem(o));
            }
        }
        return Resp.json(map("newslist", out));
    }

    /**
     * Load-more sends the order time (ms) of the last item the app holds, DES-encoded under the
     * key NewsListDataController writes out in plain ("YOUR_KEY"): the column's next older items.
     */
    private static Resp newsListPage(Req req) {
        int slash = req.rest.indexOf('/');
        String column = slash < 0 ? req.rest : req.rest.substring(0, slash);
        long before;
        try {
            before = Long.parseLong(StubServer.decodeDes(req.rest.substring(slash + 1), "YOUR_KEY").trim());
        } catch (NumberFormatException e) {
            return null;
        }
        if (!knownColumn(column)) {
            return null;
        }
        List<JsonObject> older = new ArrayList<>();
        for (JsonObject o : columnNews(column)) {
            if (millis(s(o, "postdate")) < before) {
                older.add(o);
            }
        }
        return Resp.json(map("newslist", page(older, 0)));
    }

    private static List<Object> page(List<JsonObject> all, int offset) {
        List<Object> out = new ArrayList<>();
        for (int i = offset; i < all.size() && i < offset + PAGE; i++) {
            out.add(listItem(all.get(i)));
        }
        return out;
    }

    /** One list row, the keys IthomeRssItem.setKeyValue reads. */
    static Map<String, Object> listItem(JsonObject o) {
        long id = n(o, "newsid");
        return map("newsid", id, "title", s(o, "title"), "postdate", time(millis(s(o, "postdate"))),
                "orderdate", time(millis(s(o, "postdate"))), "description", s(o, "description"),
                "image", s(o, "image"), "hitcount", n(o, "hitcount"), "commentcount", commentCount("newsid", id),
                "cid", s(o, "cid"), "url", articleUrl(id), "forbidcomment", String.valueOf(o.has("forbidcomment") && o.get("forbidcomment").getAsBoolean()),
                "kwdlist", o.has("kwdlist") ? o.get("kwdlist") : new ArrayList<>(), "aid", n(o, "aid"));
    }

    /**
     * News search (SearchTaskHandler): the keyword comes encrypted with CryptoUtils' derived key;
     * items whose title or description contains it, newest first, from the loadedcount offset.
     */
    private static Resp search(Req req) {
        String keyword;
        try {
            keyword = StubServer.decodeDefaultKey(req.p("keyword")).trim();
        } catch (Exception e) {
            return Resp.json(new ArrayList<>());
        }
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject o : columnNews("news")) {
            if (!keyword.isEmpty() && (s(o, "title").contains(keyword) || s(o, "description").contains(keyword))) {
                hits.add(o);
            }
        }
        int offset = 0;
        try {
            offset = Integer.parseInt(req.p("loadedcount"));
        } catch (NumberFormatException ignored) {
        }
        return Resp.json(page(hits, offset));
    }

    static String articleUrl(long id) {
        return "https://www.news.example/0/" + id / 1000 + "/" + id % 1000 + ".htm";
    }

    /** Banners: the column's items marked "slide"; "link" is the news id SlideAdapter opens. */
    private static Resp slides(Req req) {
        String column = req.rest.replaceAll("[/?].*", "");
        String listKey = column.equals("index") ? "news" : column;
        if (!knownColumn(listKey)) {
            return null;
        }
        List<Object> out = new ArrayList<>();
        for (JsonObject o : columnNews(listKey)) {
            if (o.has("slide") && o.get("slide").getAsBoolean()) {
                out.add(map("title", s(o, "title"), "image", s(o, "image"), "link", String.valueOf(n(o, "newsid")),
                        "cid", s(o, "cid"), "isad", false));
            }
        }
        return Resp.json(out);
    }

    // ---- article -----------------------------------------------------------------------------

    private static Resp article(Req req) {
        long id;
        try {
            id = Long.parseLong(req.rest.replaceAll("[^0-9].*", ""));
        } catch (NumberFormatException e) {
            return null;
        }
        JsonObject o = find("news", "newsid", id);
        if (o == null) {
            return Resp.json(map("success", false, "message", "资讯不存在或已被删除"));
        }
        Map<String, Object> m = listItem(o);
        m.put("success", true);
        m.put("detail", s(o, "detail"));
        m.put("newssource", s(o, "newssource"));
        m.put("newsauthor", s(o, "newsauthor"));
        m.put("reward", s(o, "reward"));
        m.put("tags", o.has("tags") ? o.get("tags") : new ArrayList<>());
        return Resp.json(m);
    }

    /**
     * Related news of an article ("{first 4 of the 7-digit id}/{id}.json"): the other items sharing
     * a tag with it, newest first, as the JSONP call tag_jsonp([...]) NewsArticleLoader.loadRelated reads.
     */
    private static Resp related(Req req) {
        JsonObject o;
        try {
            o = find("news", "newsid", Long.parseLong(req.rest.replaceAll(".*/", "").replaceAll("\\.json.*", "")));
        } catch (NumberFormatException e) {
            return null;
        }
        if (o == null || !o.has("tags")) {
            return Resp.text("tag_jsonp([])");
        }
        List<Object> out = new ArrayList<>();
        for (JsonObject other : columnNews("news")) {
            if (other == o || !other.has("tags")) {
                continue;
            }
            for (JsonElement tag : o.getAsJsonArray("tags")) {
                if (other.getAsJsonArray("tags").contains(tag)) {
                    out.add(map("newsid", n(other, "newsid"), "newstitle", s(other, "title"), "img", s(other, "image"),
                            "postdate", s(other, "postdate"), "url", articleUrl(n(other, "newsid"))));
                    break;
                }
            }
        }
        return Resp.text("tag_jsonp(" + StubServer.GSON.toJson(out) + ")");
    }

    private static Resp hit(Req req) {
        JsonObject o = find("news", "newsid", req.num("newsid", -1));
        if (o == null) {
            return Resp.json(map("ok", 0));
        }
        synchronized (o) {
            o.addProperty("hitcount", n(o, "hitcount") + 1);
        }
        return Resp.json(map("ok", 1, "hitcount", n(o, "hitcount")));
    }

    // ---- comments ----------------------------------------------------------------------------

    /** Comments on a news item ("newsid") or a deal ("productid"); replies carry "parentid". */
    private static List<JsonObject> comments(String field, long id) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : list("comments")) {
            if (n(c, field) == id) {
                out.add(c);
            }
        }
        out.sort(Comparator.comparingLong(c -> n(c, "ci")));
        return out;
    }

    static int commentCount(String field, long id) {
        return comments(field, id).size();
    }

    /** One comment as CommentFloorEntity (M, and each element of R). */
    static Map<String, Object> floor(JsonObject c, int floorNo) {
        JsonObject u = StubServer.userById(n(c, "userid"));
        return map("Ci", n(c, "ci"), "N", s(u, "nickname"), "Ui", n(c, "userid"), "C", s(c, "content"),
                "T", time(millis(s(c, "time"))), "S", n(c, "support"), "A", n(c, "against"), "Ta", s(c, "device"),
                "Y", s(c, "city"), "Cl", n(u, "rank"), "SF", floorNo > 0 ? floorNo + "楼" : "", "pCid", n(c, "parentid"),
                "vip", n(u, "vip"));
    }

    /** Top-level comments as CommentFloorAllEntity rows, each with its replies. */
    private static List<Map<String, Object>> floors(List<JsonObject> all) {
        List<Map<String, Object>> out = new ArrayList<>();
        int floorNo = 0;
        for (JsonObject c : all) {
            if (n(c, "parentid") != 0) {
                continue;
            }
            floorNo++;
            List<Object> replies = new ArrayList<>();
            for (JsonObject r : all) {
                if (n(r, "parentid") == n(c, "ci")) {
                    replies.add(floor(r, 0));
                }
            }
            // M's own "R" is the comment's status (0 = shown, see CommentFloorEntity.isCommentValid), not a reply count
            Map<String, Object> m = floor(c, floorNo);
            out.add(map("M", m, "R", replies, "SF", floorNo + "楼", "_ci", n(c, "ci"), "_s", n(c, "support")));
        }
        return out;
    }

    /**
     * Pages of 20 floors. Default order is by floor, "latest=1" newest first; the cursor is the
     * comment id of the last floor the app has ("cid" / "commentidlessthan"). The first page also
     * carries the hot floors: those with at least hotMinSupport votes, most supported first.
     */
    private static Map<String, Object> commentPage(String field, long id, boolean latest, long cursor, boolean first) {
        List<Map<String, Object>> all = floors(comments(field, id));
        if (latest) {
            Collections.reverse(all);
        }
        List<Map<String, Object>> page = new ArrayList<>();
        for (Map<String, Object> f : all) {
            long ci = (Long) f.get("_ci");
            if (page.size() < PAGE && (cursor <= 0 || (latest ? ci < cursor : ci > cursor))) {
                page.add(f);
            }
        }
        List<Map<String, Object>> hotFloors = hotFloors(all);
        int hc = hotFloors.size();
        // Hot floors come without their replies: the app ends the hot part at the first row that is not a hot
        // floor (CommentListDataController.arrangeComments), and lists each floor's replies under it in clist.
        List<Map<String, Object>> hot = new ArrayList<>();
        for (Map<String, Object> f : hotFloors.subList(0, Math.min(5, hc))) {
            Map<String, Object> bare = new LinkedHashMap<>(f);
            bare.put("R", new ArrayList<>());
            hot.add(bare);
        }
        JsonObject news = field.equals("newsid") ? find("news", "newsid", id) : null;
        return map("clist", strip(page), "hlist", first ? strip(hot) : new ArrayList<>(), "tlist", new ArrayList<>(), "hc", hc,
                "forbidcomment", news != null && news.has("forbidcomment") && news.get("forbidcomment").getAsBoolean(),
                "nocommentrem", "");
    }

    /** The hot floors: those with at least hotMinSupport votes, most supported first. */
    private static List<Map<String, Object>> hotFloors(List<Map<String, Object>> all) {
        List<Map<String, Object>> hot = new ArrayList<>();
        for (Map<String, Object> f : all) {
            if ((Long) f.get("_s") >= hotMin()) {
                hot.add(f);
            }
        }
        hot.sort(Comparator.comparingLong((Map<String, Object> f) -> (Long) f.get("_s")).reversed());
        return hot;
    }

    /** All hot floors of a news item ("sn"), for the "all hot comments" screen. */
    private static Resp allHotComments(Req req) {
        long id = StubServer.defaultKeyId(req.p("sn"));
        return Resp.json(strip(hotFloors(floors(comments("newsid", id)))));
    }

    /**
     * One floor with all its replies, as a one-element list of CommentTostResult (M, R). The
     * "commentid" may name the floor or one of its replies. The deal call of the same path sends
     * "commenthashid" and reads the list as a JSON string in "result".
     */
    private static Resp commentThread(Req req) {
        boolean deal = req.params.containsKey("commenthashid");
        JsonObject c = find("comments", "ci", StubServer.defaultKeyId(req.p(deal ? "commenthashid" : "commentid")));
        while (c != null && n(c, "parentid") != 0) {
            c = find("comments", "ci", n(c, "parentid"));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        if (c != null) {
            String field = c.has("productid") ? "productid" : "newsid";
            for (Map<String, Object> f : floors(comments(field, n(c, field)))) {
                if ((Long) f.get("_ci") == n(c, "ci")) {
                    out.add(f);
                }
            }
        }
        return Resp.json(deal ? map("success", true, "result", GSON.toJson(strip(out))) : strip(out));
    }

    private static long hotMin() {
        return StubServer.data.has("hotMinSupport") ? StubServer.data.get("hotMinSupport").getAsLong() : 5;
    }

    /** Column 153 (hot comments): the most supported comments on any news, paged by "loadedcount". */
    private static Resp hotCommentColumn(Req req) {
        List<JsonObject> hot = new ArrayList<>();
        for (JsonObject c : list("comments")) {
            if (n(c, "newsid") > 0 && n(c, "support") >= hotMin()) {
                hot.add(c);
            }
        }
        hot.sort(Comparator.comparingLong((JsonObject c) -> n(c, "support")).reversed());
        List<Object> out = new ArrayList<>();
        for (int i = (int) req.num("loadedcount", 0); i < hot.size() && out.size() < PAGE; i++) {
            JsonObject c = hot.get(i);
            JsonObject u = StubServer.userById(n(c, "userid"));
            out.add(map("CI", n(c, "ci"), "C", s(c, "content"), "N", s(u, "nickname"), "Ui", n(c, "userid"), "S", n(c, "support"),
                    "A", n(c, "against"), "T", s(find("news", "newsid", n(c, "newsid")), "title"), "D", time(millis(s(c, "time"))),
                    "I", n(c, "newsid"), "U", articleUrl(n(c, "newsid")), "Y", s(c, "city"), "Ta", s(c, "device"), "Cl", n(u, "rank"), "vip", n(u, "vip")));
        }
        return Resp.json(out);
    }

    private static List<Map<String, Object>> strip(List<Map<String, Object>> floors) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> f : floors) {
            Map<String, Object> m = new LinkedHashMap<>(f);
            m.remove("_ci");
            m.remove("_s");
            out.add(m);
        }
        return out;
    }

    private static Resp newsComments(Req req) {
        long id = StubServer.defaultKeyId(req.p("sn"));
        if (id < 0 || find("news", "newsid", id) == null) {
            return Resp.json(map("clist", new ArrayList<>(), "hlist", new ArrayList<>(), "hc", 0, "nocommentrem", "资讯不存在"));
        }
        boolean first = req.p("cid").isEmpty();
        return Resp.json(commentPage("newsid", id, "1".equals(req.p("latest")), req.num("cid", 0), first));
    }

    /** Deal comments: POST with "code" (the product id) and sort=1 for newest first. */
    private static Resp dealComments(Req req) {
        long id = StubServer.defaultKeyId(req.p("code"));
        boolean latest = "1".equals(req.p("sort"));
        Map<String, Object> page = commentPage("productid", id, latest, req.num("commentidlessthan", 0), true);
        List<Object> rows = new ArrayList<>((List<?>) page.get("clist"));
        return Resp.json(map("success", true, "result", GSON.toJson(rows)));
    }

    /** The hot floors under a deal (LapinArticleLoader), most supported first, as a JSON string. */
    private static Resp dealHotComments(Req req) {
        long id = req.num("productid", -1);
        List<Map<String, Object>> hot = hotFloors(floors(comments("productid", id)));
        return Resp.json(map("success", true, "result", GSON.toJson(strip(hot))));
    }

    /** Deal/news comment count by plain id; the news path of the same name sends the id encrypted as "sn" (ArticleRoutes). */
    private static Resp dealCommentCount(Req req) {
        if (!req.params.containsKey("productid")) {
            return req.params.containsKey("sn") ? ArticleRoutes.commentCount(req) : null;
        }
        long id = req.num("productid", -1);
        String field = "0".equals(req.p("from")) ? "productid" : "newsid";
        return Resp.json(map("success", true, "result", commentCount(field, id)));
    }

    /**
     * Stores a comment and answers as text. The app sends the account and the saved (MD5) password
     * in the form, checked against data.json. A reply names the floor (parentCommentID/floorid);
     * replies to replies hang under the same floor.
     */
    private static JsonObject storeComment(JsonObject user, String field, long id, String content, long parent, String device, Req req) {
        synchronized (StubServer.class) {
            JsonObject p = parent > 0 ? find("comments", "ci", parent) : null;
            while (p != null && n(p, "parentid") != 0) {
                p = find("comments", "ci", n(p, "parentid"));
            }
            JsonObject c = StubServer.obj("ci", StubServer.nextId("comments", "ci"), field, id, "userid", n(user, "userid"),
                    "content", content, "time", time(System.currentTimeMillis()).replace('T', ' '), "parentid", p == null ? 0 : n(p, "ci"),
                    "support", 0, "against", 0, "device", device, "city", s(user, "city"));
            if (field.equals("productid") && req.num("newsid", 0) > 0) {
                c.addProperty("newsid", req.num("newsid", 0));
            }
            StubServer.add("comments", c);
            return c;
        }
    }

    private static String commentRefusal(JsonObject user, String password, String content) {
        if (user == null || !StubServer.passwordMatches(user, password)) {
            return "用户名或密码错误，请重新登录";
        }
        if (user.has("nocomment") && user.get("nocomment").getAsBoolean()) {
            return "您已被禁止评论";
        }
        if (content.trim().isEmpty()) {
            return "评论内容不能为空";
        }
        return null;
    }

    private static Resp postNewsComment(Req req) {
        JsonObject user = StubServer.userByAccount(req.p("u"));
        String content = req.p("commentContent");
        String refusal = commentRefusal(user, req.p("p"), content);
        long newsId = req.num("newsid", -1);
        JsonObject news = find("news", "newsid", newsId);
        if (refusal == null && news == null) {
            refusal = "资讯不存在";
        }
        if (refusal == null && news.has("forbidcomment") && news.get("forbidcomment").getAsBoolean()) {
            refusal = "本文已关闭评论";
        }
        if (refusal != null) {
            return Resp.text(refusal);
        }
        storeComment(user, "newsid", newsId, content, req.num("parentCommentID", 0), req.p("device"), req);
        return Resp.text("评论成功");
    }

    private static Resp postDealComment(Req req) {
        JsonObject user = StubServer.userByAccount(req.p("username"));
        String content = req.p("content");
        String refusal = commentRefusal(user, req.p("password"), content);
        long productId = req.num("productid", -1);
        if (refusal == null && find("deals", "productid", productId) == null) {
            refusal = "商品不存在";
        }
        if (refusal != null) {
            return Resp.json(map("success", false, "message", refusal));
        }
        storeComment(user, "productid", productId, content, req.num("floorid", 0), req.p("device"), req);
        return Resp.json(map("success", true, "message", "评论成功"));
    }

    /** typeId 1 supports, 2 opposes; each user counts once per comment and may take it back. */
    private static Resp vote(Req req, boolean cancel) {
        JsonObject user = req.user();
        JsonObject c = find("comments", "ci", req.num("commentId", -1));
        if (user == null) {
            return Resp.json(map("ok", 0, "msg", "请先登录"));
        }
        if (c == null) {
            return Resp.json(map("ok", 0, "msg", "评论不存在"));
        }
        String field = "2".equals(req.p("typeId")) ? "against" : "support";
        String key = field + "By";
        synchronized (c) {
            if (!c.has(key)) {
                c.add(key, new JsonArray());
            }
            JsonArray by = c.getAsJsonArray(key);
            JsonPrimitive uid = new JsonPrimitive(n(user, "userid"));
            if (cancel != by.contains(uid)) {
                return Resp.json(map("ok", 0, "msg", cancel ? "您还没有投过票" : "您已经投过票了"));
            }
            if (cancel) {
                by.remove(uid);
            } else {
                by.add(uid);
            }
            c.addProperty(field, n(c, field) + (cancel ? -1 : 1));
        }
        return Resp.json(map("ok", 1, "msg", "", field.equals("support") ? "S" : "A", n(c, field)));
    }

    /**
     * The user's newest comment ("userid", plain) as the reply to CommentLoader.loadLastComment:
     * news comments on the news host (M, F the floor, H hot), deal comments on the deals host
     * (the same inside "result", floor as SF).
     */
    private static Resp lastComment(Req req) {
        boolean deal = req.host.contains("deals");
        JsonObject last = null;
        for (JsonObject c : list("comments")) {
            if (n(c, "userid") == req.num("userid", -1) && c.has("productid") == deal && (last == null || n(c, "ci") > n(last, "ci"))) {
                last = c;
            }
        }
        if (last == null) {
            return Resp.json(deal ? map("success", false, "message", "没有评论") : map("ok", 0, "msg", "没有评论"));
        }
        String field = deal ? "productid" : "newsid";
        int floorNo = 0;
        for (JsonObject c : comments(field, n(last, field))) {
            if (n(c, "parentid") == 0 && n(c, "ci") <= n(last, "ci")) {
                floorNo++;
            }
        }
        floorNo = n(last, "parentid") == 0 ? floorNo : 0;
        Map<String, Object> m = floor(last, floorNo);
        m.put("Ir", false);
        boolean hot = n(last, "support") >= hotMin();
        String sf = floorNo > 0 ? floorNo + "楼" : "";
        return Resp.json(deal ? map("success", true, "result", map("M", m, "SF", sf, "H", hot)) : map("M", m, "F", sf, "H", hot));
    }

    /** Adds ("fav") or removes ("delfav") a comment ("commentid", plain) in the signed-in user's favourites. */
    private static Resp favourite(Req req, boolean add) {
        JsonObject user = req.user();
        if (user == null) {
            return Resp.json(map("ok", 0, "msg", "请先登录"));
        }
        long ci = req.num("commentid", -1);
        if (find("comments", "ci", ci) == null) {
            return Resp.json(map("ok", 0, "msg", "评论不存在"));
        }
        synchronized (StubServer.class) {
            JsonObject old = null;
            for (JsonObject f : list("commentFavorites")) {
                if (n(f, "userid") == n(user, "userid") && n(f, "ci") == ci) {
                    old = f;
                }
            }
            if (add && old != null) {
                return Resp.json(map("ok", 1, "msg", "您已经收藏过了"));
            }
            if (add) {
                StubServer.add("commentFavorites", StubServer.obj("userid", n(user, "userid"), "ci", ci, "time", time(System.currentTimeMillis())));
                return Resp.json(map("ok", 1, "msg", "收藏成功"));
            }
            if (old == null) {
                return Resp.json(map("ok", 0, "msg", "未收藏此评论"));
            }
            StubServer.arr("commentFavorites").remove(old);
            return Resp.json(map("ok", 1, "msg", "删除成功"));
        }
    }

    /** Edits one's own comment: POST UserHash, commentid (plain) and commentContent. */
    private static Resp modifyComment(Req req) {
        JsonObject user = req.user();
        JsonObject c = find("comments", "ci", req.num("commentid", -1));
        if (user == null || c == null || n(c, "userid") != n(user, "userid")) {
            return Resp.json(map("success", false, "message", user == null ? "请先登录" : "只能修改自己的评论"));
        }
        if (req.p("commentContent").trim().isEmpty()) {
            return Resp.json(map("success", false, "message", "评论内容不能为空"));
        }
        synchronized (c) {
            c.addProperty("content", req.p("commentContent"));
        }
        return Resp.json(map("success", true, "message", "修改成功"));
    }

    /** Deletes one's own comment ("cid", encrypted id) with the replies under it. */
    private static Resp deleteOwnComment(Req req) {
        JsonObject user = req.user();
        JsonObject c = find("comments", "ci", StubServer.defaultKeyId(req.p("cid")));
        if (user == null || c == null || n(c, "userid") != n(user, "userid")) {
            return Resp.json(map("status", 0, "result", user == null ? "请先登录" : "只能删除自己的评论"));
        }
        synchronized (StubServer.class) {
            for (JsonObject r : list("comments")) {
                if (r == c || n(r, "parentid") == n(c, "ci")) {
                    StubServer.arr("comments").remove(r);
                }
            }
        }
        return Resp.json(map("status", 1, "result", "删除成功"));
    }
}
