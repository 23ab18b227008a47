/*
 * Stand-in for the app's servers, user part: a user's profile header and their comment and post
 * lists (UserPageActivity, UserInfoManager), the comment and post managers' "my replies" and
 * "replies to me" lists, the user's messages, and the synced news favourites (FavoriteManager,
 * MyFavoriteActivity and its hot lists), following a user (FollowUserHelper), and the users'
 * avatars (plain placeholders).
 */
package com.jalvanex.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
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
import static com.jalvanex.stubserver.StubServer.s;
import static com.jalvanex.stubserver.StubServer.time;

final class UserRoutes {

    private static final int PAGE = 20;
    private static final long MONTH = 30L * 24 * 3600 * 1000;

    private UserRoutes() {
    }

    static void register() {
        StubServer.route("/api/user/gui", UserRoutes::profile);
        StubServer.route("/api/user/uibn", UserRoutes::profile);
        StubServer.route("/api/comment/getusercomment", UserRoutes::userComments);
        StubServer.route("/api/comment/getreplymecommentlist", UserRoutes::repliesToMe);
        StubServer.route("/api/post/getuserpost", UserRoutes::userPosts);
        StubServer.route("/api/reply/getuserreply", req -> forumReplies(req, false));
        StubServer.route("/api/reply/GetUserPostReply", req -> forumReplies(req, true));
        StubServer.route("/saayaa/newsappcollect.aspx", UserRoutes::favourites);
        StubServer.route("/api/user/usermessage/get", UserRoutes::messages);
        StubServer.route("/api/user/Af", req -> follow(req, true));
        StubServer.route("/api/user/Df", req -> follow(req, false));
        StubServer.prefix("/avatars/", UserRoutes::avatar);
    }

    // ---- user page ---------------------------------------------------------------------------

    /** UserInfoSimple of the user named by "suid" (encrypted id) or "userNick". */
    private static Resp profile(Req req) {
        JsonObject u = null;
        if (!req.p("suid").isEmpty()) {
            u = StubServer.userById(StubServer.defaultKeyId(req.p("suid")));
        } else {
            for (JsonObject x : list("users")) {
                if (s(x, "nickname").equals(req.p("userNick"))) {
                    u = x;
                }
            }
        }
        if (u == null) {
            return Resp.json("");
        }
        long id = n(u, "userid");
        JsonObject viewer = req.user();
        int comments = 0;
        for (JsonObject c : list("comments")) {
            if (n(c, "userid") == id) {
                comments++;
            }
        }
        int posts = 0;
        for (JsonObject p : list("posts")) {
            if (n(p, "userid") == id) {
                posts++;
            }
        }
        String sex = s(u, "sex");
        return Resp.json(map("UserId", id, "UserNick", s(u, "nickname"), "regtime", s(u, "userreg"), "rank", n(u, "rank"),
                "commentcount", comments, "postcount", posts, "newscount", 0, "sex", "男".equals(sex) ? 1 : "女".equals(sex) ? 2 : 0,
                "medal", s(u, "medal"), "prestige", n(u, "prestige"), "vip", n(u, "vip"), "isblock", u.has("nocomment") && u.get("nocomment").getAsBoolean(),
                "isFollowed", viewer != null && followed(n(viewer, "userid"), id),
                "itaccountlist", new ArrayList<>()));
    }

    /** Follows or unfollows the user "friendId" for the signed-in user (FollowUserHelper.addDeleteFollow). */
    private static Resp follow(Req req, boolean add) {
        JsonObject u = req.user();
        long friendId = req.num("friendId", -1);
        if (u == null) {
            return Resp.json(map("success", false, "message", "请先登录"));
        }
        if (StubServer.userById(friendId) == null) {
            return Resp.json(map("success", false, "message", "用户不存在"));
        }
        synchronized (StubServer.class) {
            JsonObject found = followOf(n(u, "userid"), friendId);
            if (add && found == null) {
                StubServer.add("userFollows", StubServer.obj("userid", n(u, "userid"), "followid", friendId,
                        "time", time(System.currentTimeMillis()).replace('T', ' ')));
            } else if (!add && found != null) {
                StubServer.arr("userFollows").remove(found);
            }
        }
        return Resp.json(map("success", true, "message", add ? "关注成功" : "已取消关注"));
    }

    static boolean followed(long userId, long followId) {
        return followOf(userId, followId) != null;
    }

    private static JsonObject followOf(long userId, long followId) {
        for (JsonObject f : list("userFollows")) {
            if (n(f, "userid") == userId && n(f, "followid") == followId) {
                return f;
            }
        }
        return null;
    }

    /**
     * The user's news comments as CommentArchiveItem, newest first, 20 a page before "lessthanid"
     * (comment id): the floors the user opened, or with "lou=2" the user's replies under others'
     * floors. Replies to the user's comment come in R.
     */
    private static Resp userComments(Req req) {
        long id = StubServer.defaultKeyId(req.p("userid"));
        long before = req.num("lessthanid", 0);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject c : list("comments")) {
            if (n(c, "userid") == id && c.has("newsid") && (before <= 0 || n(c, "ci") < before)
                    && ("2".equals(req.p("lou")) == (n(c, "parentid") != 0))) {
                mine.add(c);
            }
        }
        mine.sort(Comparator.comparingLong((JsonObject c) -> n(c, "ci")).reversed());
        List<Object> out = new ArrayList<>();
        for (JsonObject c : mine.subList(0, Math.min(PAGE, mine.size()))) {
            JsonObject news = find("news", "newsid", n(c, "newsid"));
            List<Object> replies = new ArrayList<>();
            for (JsonObject r : list("comments")) {
                if (n(r, "parentid") == n(c, "ci")) {
                    replies.add(NewsRoutes.floor(r, 0));
                }
            }
            out.add(map("I", n(c, "newsid"), "T", news == null ? "" : s(news, "title"), "NU", "", "HL", false,
                    "M", NewsRoutes.floor(c, 0), "R", replies));
        }
        return Resp.json(out);
    }

    /**
     * Comment manager, "replies to me": the signed-in user's news comments that others answered, as
     * CommentTostResult (M the comment, R the others' replies), newest comment first, 20 a page
     * below comment id "lessthanid" (the app's cursor is the last M.Ci).
     */
    private static Resp repliesToMe(Req req) {
        JsonObject u = req.user();
        if (u == null) {
            return Resp.json(map("success", false, "message", "请先登录"));
        }
        long id = n(u, "userid");
        long before = req.num("lessthanid", 0);
        List<JsonObject> answered = new ArrayList<>();
        Map<Long, List<Object>> replies = new HashMap<>();
        for (JsonObject c : list("comments")) {
            if (n(c, "userid") != id || !c.has("newsid") || (before > 0 && n(c, "ci") >= before)) {
                continue;
            }
            for (JsonObject r : list("comments")) {
                if (n(r, "parentid") == n(c, "ci") && n(r, "userid") != id) {
                    replies.computeIfAbsent(n(c, "ci"), k -> new ArrayList<>()).add(NewsRoutes.floor(r, 0));
                }
            }
            if (replies.containsKey(n(c, "ci"))) {
                answered.add(c);
            }
        }
        answered.sort(Comparator.comparingLong((JsonObject c) -> n(c, "ci")).reversed());
        List<Object> out = new ArrayList<>();
        for (JsonObject c : answered.subList(0, Math.min(PAGE, answered.size()))) {
            JsonObject news = find("news", "newsid", n(c, "newsid"));
            out.add(map("I", n(c, "newsid"), "T", news == null ? "" : s(news, "title"), "NU", "", "HL", false,
                    "M", NewsRoutes.floor(c, 0), "R", replies.get(n(c, "ci"))));
        }
        return Resp.json(map("success", true, "content", map("commentlist", out)));
    }

    /** The user's forum posts as IthomeQuanItem, newest first, 20 a page below post id "pid". */
    private static Resp userPosts(Req req) {
        long id = StubServer.defaultKeyId(req.p("userid"));
        long before = req.num("pid", 0);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject p : list("posts")) {
            if (n(p, "userid") == id && (before <= 0 || n(p, "id") < before)) {
                mine.add(p);
            }
        }
        mine.sort(Comparator.comparingLong((JsonObject p) -> n(p, "id")).reversed());
        List<Object> out = new ArrayList<>();
        for (JsonObject p : mine.subList(0, Math.min(PAGE, mine.size()))) {
            out.add(QuanRoutes.listItem(p));
        }
        return Resp.json(out);
    }

    /**
     * Post manager: the user's forum replies ("rid" cursor) or, toMe, the others' replies to the
     * user's posts and replies ("replymerid" cursor); newest first, 20 a page below the cursor
     * reply id. Each row is QMMyComment: I/T the post, M the reply, N/R the author and text it
     * answers (the parent reply, or the post itself).
     */
    private static Resp forumReplies(Req req, boolean toMe) {
        long id = StubServer.defaultKeyId(req.p("userid"));
        long before = req.num(toMe ? "replymerid" : "rid", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : list("replies")) {
            JsonObject post = find("posts", "id", n(r, "postid"));
            JsonObject parent = n(r, "parentid") == 0 ? null : find("replies", "id", n(r, "parentid"));
            long answeredUser = parent != null ? n(parent, "userid") : n(post, "userid");
            boolean match = toMe ? n(r, "userid") != id && answeredUser == id : n(r, "userid") == id;
            if (post != null && match && (before <= 0 || n(r, "id") < before)) {
                rows.add(r);
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject r) -> n(r, "id")).reversed());
        List<Object> out = new ArrayList<>();
        for (JsonObject r : rows.subList(0, Math.min(PAGE, rows.size()))) {
            JsonObject post = find("posts", "id", n(r, "postid"));
            JsonObject parent = n(r, "parentid") == 0 ? null : find("replies", "id", n(r, "parentid"));
            JsonObject origin = parent != null ? parent : post;
            JsonObject author = StubServer.userById(n(r, "userid"));
            Map<String, Object> m = map("Ci", n(r, "id"), "N", s(author, "nickname"), "Ui", n(r, "userid"), "C", s(r, "content"),
                    "T", time(millis(s(r, "time"))), "S", 0, "A", 0, "Ta", s(r, "device"), "Y", s(author, "city"),
                    "Cl", n(author, "rank"), "SF", "", "pUi", n(origin, "userid"));
            out.add(map("I", n(post, "id"), "T", s(post, "title"), "HL", false,
                    "N", s(StubServer.userById(n(origin, "userid")), "nickname"),
                    "R", s(origin, "content").replaceAll("<[^>]*>", ""), "M", m));
        }
        return Resp.json(out);
    }

    /**
     * My messages (MessageRepository): the signed-in user's entries of data.json "messages" as
     * MessageEntity, newest first, 20 a page below message id "id".
     */
    private static Resp messages(Req req) {
        JsonObject u = req.user();
        if (u == null) {
            return Resp.json(map("success", false, "message", "请先登录"));
        }
        long before = req.num("id", 0);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject m : list("messages")) {
            if (n(m, "userid") == n(u, "userid") && (before <= 0 || n(m, "id") < before)) {
                mine.add(m);
            }
        }
        mine.sort(Comparator.comparingLong((JsonObject m) -> n(m, "id")).reversed());
        List<Object> out = new ArrayList<>();
        for (JsonObject m : mine.subList(0, Math.min(PAGE, mine.size()))) {
            out.add(map("id", n(m, "id"), "title", s(m, "title"), "body", s(m, "body"), "addtime", s(m, "addtime"),
                    "btn", s(m, "btn"), "slink", s(m, "slink"), "read", m.has("read") && m.get("read").getAsBoolean()));
        }
        return Resp.json(out);
    }

    // ---- favourites --------------------------------------------------------------------------

    /**
     * newsappcollect.aspx: "a" is the action. ver / jget / add / del carry the account (u) and the
     * password MD5 (p) of the user; max lists the most collected news (type=month: last 30 days),
     * page "id". Every add or del bumps the user's list version.
     */
    private static Resp favourites(Req req) {
        String action = req.p("a");
        if (action.equals("max")) {
            return hotFavourites(req.p("type").equals("month"), (int) Math.max(1, req.num("id", 1)));
        }
        JsonObject u = StubServer.userByAccount(req.p("u"));
        if (u == null || !StubServer.passwordMatches(u, req.p("p"))) {
            return Resp.text("error: 用户名或密码错误");
        }
        long userId = n(u, "userid");
        synchronized (StubServer.class) {
            switch (action) {
                case "ver":
                    return Resp.text("<?xml version=\"1.0\" encoding=\"utf-8\"?><main><item version=\"" + n(u, "favoritesVersion") + "\"/></main>");
                case "jget": {
                    List<Object> items = new ArrayList<>();
                    for (JsonObject f : userFavourites(userId)) {
                        items.add(favouriteItem(f, 0));
                    }
                    return Resp.json(map("items", items));
                }
                case "add":
                case "del": {
                    Set<Long> ids = new LinkedHashSet<>();
                    for (String part : req.p("newid").split("\\|")) {
                        if (part.trim().matches("\\d+")) {
                            ids.add(Long.parseLong(part.trim()));
                        }
                    }
                    if (ids.isEmpty()) {
                        return Resp.text("error: newid");
                    }
                    List<JsonObject> existing = userFavourites(userId);
                    for (long newsId : ids) {
                        JsonObject old = null;
                        for (JsonObject f : existing) {
                            if (n(f, "newsid") == newsId) {
                                old = f;
                            }
                        }
                        if (action.equals("add") && old == null) {
                            StubServer.add("favorites", StubServer.obj("userid", userId, "newsid", newsId, "time", time(System.currentTimeMillis())));
                        } else if (action.equals("del") && old != null) {
                            StubServer.arr("favorites").remove(old);
                        }
                    }
                    u.addProperty("favoritesVersion", n(u, "favoritesVersion") + 1);
                    return Resp.text("update ok");
                }
                default:
                    return null;
            }
        }
    }

    private static List<JsonObject> userFavourites(long userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : list("favorites")) {
            if (n(f, "userid") == userId) {
                out.add(f);
            }
        }
        out.sort(Comparator.comparingLong((JsonObject f) -> millis(s(f, "time"))).reversed());
        return out;
    }

    /** NewsCollectDataEntity.ItemEntity of a favourite (or, for the hot lists, a news id and count). */
    private static Map<String, Object> favouriteItem(JsonObject f, int count) {
        JsonObject news = find("news", "newsid", n(f, "newsid"));
        return map("newID", n(f, "newsid"), "newTitle", news == null ? "" : s(news, "title"), "favritetime", s(f, "time"),
                "newsPostDate", news == null ? "" : s(news, "postdate"), "newsAuthor", news == null ? "" : s(news, "newsauthor"),
                "newsThumbnail", news == null ? "" : s(news, "image"), "url", "", "num", count);
    }

    private static Resp hotFavourites(boolean month, int page) {
        long since = month ? System.currentTimeMillis() - MONTH : 0;
        Map<Long, Integer> counts = new HashMap<>();
        Map<Long, JsonObject> latest = new HashMap<>();
        for (JsonObject f : list("favorites")) {
            if (millis(s(f, "time")) >= since) {
                counts.merge(n(f, "newsid"), 1, Integer::sum);
                latest.put(n(f, "newsid"), f);
            }
        }
        List<Long> ids = new ArrayList<>(counts.keySet());
        ids.sort(Comparator.comparing((Long id) -> counts.get(id)).reversed().thenComparing(Comparator.reverseOrder()));
        List<Object> items = new ArrayList<>();
        for (int i = (page - 1) * PAGE; i < Math.min(ids.size(), page * PAGE); i++) {
            items.add(favouriteItem(latest.get(ids.get(i)), counts.get(ids.get(i))));
        }
        return Resp.json(map("items", items));
    }

    /** A data.json user's avatar (path 000/00/10/01_60.jpg: the user id in nine digits), a plain square. */
    private static Resp avatar(Req req) throws Exception {
        String digits = req.rest.replaceAll("_.*$", "").replace("/", "");
        JsonObject u = digits.matches("\\d{9}") ? StubServer.userById(Long.parseLong(digits)) : null;
        if (u == null) {
            return null;
        }
        Resp r = Resp.text("");
        r.type = u.has("avatar") ? "image/png" : "image/jpeg";
        r.body = u.has("avatar") ? java.util.Base64.getDecoder().decode(s(u, "avatar")) : LaunchRoutes.image(req.path, 60, 60);
        return r;
    }
}
