/*
 * Stand-in for the app's servers, forum (quan) part: sections (QuanForumCategoryHelper), post lists
 * (QuanDataController / QuanListFragment / QuanListLoader), post detail and reply pages
 * (QuanPostActivity), replying and pinning replies (PostActions) and the user's last reply (ReplyFetchTask), new posts and edits (QuanPostTask) with their pictures, likes and
 * forum search (SearchTaskHandler).
 */
package com.jalvanex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.jalvanex.stubserver.StubServer.Req;
import static com.jalvanex.stubserver.StubServer.Resp;
import static com.jalvanex.stubserver.StubServer.find;
import static com.jalvanex.stubserver.StubServer.list;
import static com.jalvanex.stubserver.StubServer.map;
import static com.jalvanex.stubserver.StubServer.millis;
import static com.jalvanex.stubserver.StubServer.n;
import static com.jalvanex.stubserver.StubServer.s;
import static com.jalvanex.stubserver.StubServer.time;

/**
 * Answers the forum paths registered with StubServer by reading and changing the shared JSON lists
 * "forumCategories", "posts", "replies", "postImages", "favourites" and "reports". Replies form
 * two levels: a floor has parentid 0, and a sub-reply's parentid names its floor, because
 * submitReply climbs to the top before it stores a reply. Post lists and reply pages return up to
 * 20 items past a cursor (a time, a view count or a floor id), and search skips an offset instead.
 * New posts, replies, images and favourites are added under the StubServer class lock, while view
 * counts and likes lock the post object. listItem builds each post entry for lists, search and
 * detail.
 */
final class QuanRoutes {

    private static final int PAGE = 20;

    private QuanRoutes() {
    }

    static void register() {
        StubServer.route("/api/category/", QuanRoutes::categories);
        StubServer.route("/api/category", QuanRoutes::categories);
        StubServer.route("/api/category/getcontent", QuanRoutes::categorySummary);
        StubServer.prefix("/api/post/", QuanRoutes::postsOrDetail);
        StubServer.route("/api/post/get", QuanRoutes::detail);
        StubServer.route("/api/post/getsearch", QuanRoutes::search);
        StubServer.prefix("/json/postcontent/", QuanRoutes::detail);
        StubServer.route("/api/reply", QuanRoutes::replyPage);
        StubServer.route("/api/reply/submit", QuanRoutes::submitReply);
        StubServer.route("/api/reply/getreplycontent", QuanRoutes::unfoldFloor);
        StubServer.route("/api/reply/top", QuanRoutes::topReply);
        StubServer.route("/api/reply/getlast", QuanRoutes::lastReply);
        StubServer.route("/api/post/submit", QuanRoutes::submitPost);
        StubServer.route("/api/upload/post", QuanRoutes::uploadImage);
        StubServer.prefix("/quanupload/", QuanRoutes::uploadedImage);
        StubServer.route("/api/postlove/post", QuanRoutes::like);
        StubServer.route("/api/postlove/get", QuanRoutes::likeState);
        StubServer.route("/api/post/fav", QuanRoutes::favourite);
        StubServer.route("/api/post/complain", req -> report(req, "posts", "id", req.p("postId"), false));
        StubServer.route("/s/reply.asmx/ReplyComplain", req -> report(req, "replies", "id", req.p("strReplyID"), true));
        StubServer.route("/api/comment/complain", req -> report(req, "comments", "ci", req.p("commentid"), false));
    }

    /** All sections ("全部" first) with their posts of today ("c"), or with categoryid the post types of one section. */
    private static Resp categories(Req req) {
        List<Object> out = new ArrayList<>();
        String categoryId = req.p("categoryid");
        String today = time(System.currentTimeMillis()).substring(0, 10);
        for (JsonObject c : list("forumCategories")) {
            if (categoryId.isEmpty()) {
                int newToday = 0;
                for (JsonObject p : list("posts")) {
                    if ((s(c, "id").equals("0") || s(c, "id").equals(s(p, "categoryid"))) && time(millis(s(p, "time"))).startsWith(today)) {
                        newToday++;
                    }
                }
                out.add(map("id", s(c, "id"), "n", s(c, "n"), "c", String.valueOf(newToday), "brands", s(c, "brands")));
            } else if (categoryId.equals(s(c, "id")) && c.has("types")) {
                for (JsonElement t : c.getAsJsonArray("types")) {
                    JsonObject o = t.getAsJsonObject();
                    out.add(map("id", s(o, "id"), "n", s(o, "n")));
                }
            }
        }
        return Resp.json(out);
    }

    /** Header of a section's post list (QuanListLoader.loadQuanListDesc): name, post and reply counts. */
    private static Resp categorySummary(Req req) {
        long categoryId = StubServer.defaultKeyId(req.p("categoryid"));
        String name = categoryName(categoryId);
        if (name.isEmpty()) {
            return null;
        }
        int count = 0;
        int replyCount = 0;
        int pending = 0;
        for (JsonObject p : list("posts")) {
            if (n(p, "categoryid") == categoryId) {
                count++;
                replyCount += replies(n(p, "id")).size();
                // a post's review state "TRS" (0: waiting for review) is what the contribute section lists
                pending += n(p, "trs") == 0 ? 1 : 0;
            }
        }
        // the contribute section (QuanListActivity: id 18) shows rcount as its 待审核 count
        return Resp.json(map("name", name, "count", count, "rcount", categoryId == 18 ? pending : replyCount, "memo", ""));
    }

    private static String categoryName(long id) {
        for (JsonObject c : list("forumCategories")) {
            if (s(c, "id").equals(String.valueOf(id))) {
                return s(c, "n");
            }
        }
        return "";
    }

    private static List<JsonObject> replies(long postId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : list("replies")) {
            if (n(r, "postid") == postId) {
                out.add(r);
            }
        }
        out.sort(Comparator.comparingLong(r -> n(r, "id")));
        return out;
    }

    /** Last reply time, or the post time for a post without replies. */
    private static long replyTime(JsonObject post) {
        long t = millis(s(post, "time"));
        for (JsonObject r : replies(n(post, "id"))) {
            t = Math.max(t, millis(s(r, "time")));
        }
        return t;
    }

    static Map<String, Object> listItem(JsonObject p) {
        JsonObject u = StubServer.userById(n(p, "userid"));
        List<JsonObject> rs = replies(n(p, "id"));
        JsonObject last = rs.isEmpty() ? null : rs.get(rs.size() - 1);
        String summary = s(p, "content").replaceAll("<[^>]*>", "");
        return map("id", n(p, "id"), "t", s(p, "title"), "content", summary.length() > 80 ? summary.substring(0, 80) : summary,
                "c", categoryName(n(p, "categoryid")), "cn", "", "cid", n(p, "categoryid"), "uid", n(p, "userid"),
                "un", s(u, "nickname"), "m", n(u, "rank"), "vip", n(u, "vip"), "pt", time(millis(s(p, "time"))),
                "rt", time(replyTime(p)), "rn", last == null ? "" : s(StubServer.userById(n(last, "userid")), "nickname"),
                "vc", n(p, "views"), "rc", rs.size(), "city", s(p, "city"), "ta", s(p, "device"),
                "IC", p.has("ic") && p.get("ic").getAsBoolean());
    }

    /**
     * "/api/post/" lists posts; "/api/post/{id}" is a post with its first reply page. type 0 is
     * ordered by last reply (cursor orderTime, ms), 1 by post time (orderTime) and 3 by views
     * (cursor visistCount), 5 the essence posts ("ic") by post time. categoryid 0 is every section; userid (encrypted id) one author.
     */
    private static Resp postsOrDetail(Req req) {
        if (req.rest.matches("\\d+")) {
            return detail(req);
        }
        if (!req.rest.isEmpty()) {
            return null;
        }
        long category = req.num("categoryid", 0);
        long author = req.p("userid").isEmpty() ? -1 : StubServer.defaultKeyId(req.p("userid"));
        int type = (int) req.num("type", 0);
        long orderTime = req.num("orderTime", 0);
        long visits = req.num("visistCount", 0);
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject p : list("posts")) {
            if ((category == 0 || n(p, "categoryid") == category) && (author < 0 || n(p, "userid") == author)
                    && (type != 5 || p.has("ic") && p.get("ic").getAsBoolean())) {
                posts.add(p);
            }
        }
        boolean byPostTime = type == 1 || type == 5;
        Comparator<JsonObject> order = type == 3 ? Comparator.comparingLong(p -> n(p, "views"))
                : byPostTime ? Comparator.comparingLong(p -> millis(s(p, "time"))) : Comparator.comparingLong(QuanRoutes::replyTime);
        posts.sort(order.reversed());
        List<Object> out = new ArrayList<>();
        for (JsonObject p : posts) {
            long key = type == 3 ? n(p, "views") : byPostTime ? millis(s(p, "time")) : replyTime(p);
            long cursor = type == 3 ? visits : orderTime;
            if (out.size() < PAGE && (cursor <= 0 || key < cursor)) {
                out.add(listItem(p));
            }
        }
        return Resp.json(out);
    }

    /**
     * Forum search (SearchTaskHandler): posts whose title or text holds the keyword (sent under the
     * default key), newest first, after the loadedcount the app already shows.
     */
    private static Resp search(Req req) throws Exception {
        String keyword = StubServer.decodeDefaultKey(req.p("keyword")).trim().toLowerCase();
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject p : list("posts")) {
            if (!keyword.isEmpty() && (s(p, "title") + " " + s(p, "content").replaceAll("<[^>]*>", "")).toLowerCase().contains(keyword)) {
                posts.add(p);
            }
        }
        posts.sort(Comparator.comparingLong((JsonObject p) -> millis(s(p, "time"))).reversed());
        List<Object> out = new ArrayList<>();
        for (JsonObject p : posts.subList(Math.min(posts.size(), (int) req.num("loadedcount", 0)), posts.size())) {
            if (out.size() < PAGE) {
                out.add(listItem(p));
            }
        }
        return Resp.json(out);
    }

    /** ReplyModel of one reply. */
    private static Map<String, Object> reply(JsonObject r) {
        JsonObject u = StubServer.userById(n(r, "userid"));
        return map("Ci", n(r, "id"), "C", s(r, "content"), "N", s(u, "nickname"), "Ui", n(r, "userid"),
                "T", time(millis(s(r, "time"))), "S", n(r, "support"), "A", n(r, "against"), "R", 0,
                "Ta", s(r, "device"), "Cl", n(u, "rank"));
    }

    /**
     * Floors (replies without parent) as SingleCommentModel, each with its sub-replies. Default
     * order is by floor, bLatest=true newest first; "userId" keeps one author's floors; the cursor
     * is the id of the last floor the app has.
     */
    private static List<Object> floors(long postId, boolean latest, long authorId, long cursor) {
        List<JsonObject> all = replies(postId);
        List<Object[]> floors = new ArrayList<>();
        int f = 0;
        for (JsonObject r : all) {
            if (n(r, "parentid") != 0) {
                continue;
            }
            f++;
            List<Object> subs = new ArrayList<>();
            for (JsonObject sub : all) {
                if (n(sub, "parentid") == n(r, "id")) {
                    subs.add(reply(sub));
                }
            }
            if (authorId <= 0 || n(r, "userid") == authorId) {
                floors.add(new Object[]{n(r, "id"), map("F", f, "M", reply(r), "R", subs)});
            }
        }
        if (latest) {
            Collections.reverse(floors);
        }
        List<Object> out = new ArrayList<>();
        for (Object[] fl : floors) {
            long id = (Long) fl[0];
            if (out.size() < PAGE && (cursor <= 0 || (latest ? id < cursor : id > cursor))) {
                out.add(fl[1]);
            }
        }
        return out;
    }

    /**
     * One floor with all its sub-replies (SingleCommentModel) for QuanUnfoldActivity; "replyid"
     * may name the floor or one of its sub-replies.
     */
    private static Resp unfoldFloor(Req req) {
        JsonObject r = find("replies", "id", req.num("replyid", -1));
        while (r != null && n(r, "parentid") != 0) {
            r = find("replies", "id", n(r, "parentid"));
        }
        if (r == null) {
            return null;
        }
        int f = 0;
        List<Object> subs = new ArrayList<>();
        for (JsonObject o : replies(n(r, "postid"))) {
            if (n(o, "parentid") == 0 && n(o, "id") <= n(r, "id")) {
                f++;
            } else if (n(o, "parentid") == n(r, "id")) {
                subs.add(reply(o));
            }
        }
        return Resp.json(map("F", f, "M", reply(r), "R", subs));
    }

    /** Post header (IthomeQuanItemAll) and first reply page (IthomeQuanPostItem) in one object. */
    private static Resp detail(Req req) {
        long id = req.rest.matches("\\d+") ? Long.parseLong(req.rest) : req.num("id", -1);
        JsonObject p = find("posts", "id", id);
        if (p == null) {
            return Resp.json(map("id", 0, "t", "", "content", "帖子不存在或已被删除"));
        }
        synchronized (p) {
            p.addProperty("views", n(p, "views") + 1);
        }
        JsonObject u = StubServer.userById(n(p, "userid"));
        Map<String, Object> m = listItem(p);
        m.put("content", s(p, "content"));
        m.put("sid", String.valueOf(n(p, "categoryid")));
        m.put("cl", n(u, "rank"));
        m.put("ul", n(u, "rank"));
        m.put("Ta", s(p, "device"));
        m.put("Cl", n(u, "rank"));
        m.put("r", p.has("likedBy") ? p.getAsJsonArray("likedBy").size() : 0);
        JsonObject viewer = req.user();
        m.put("you", viewer != null && n(viewer, "userid") == n(p, "userid"));
        m.put("reply", floors(id, "true".equalsIgnoreCase(req.p("bLatest")), req.num("userId", 0), 0));
        return Resp.json(m);
    }

    private static Resp replyPage(Req req) {
        return Resp.json(floors(req.num("postid", -1), "true".equalsIgnoreCase(req.p("bLatest")), req.num("userId", 0),
                req.num("replyidlessthan", 0)));
    }

    /** A moderator pins a reply as a floor on top, or takes it down (QuanPostActivity.setReplyTop). */
    private static Resp topReply(Req req) {
        JsonObject user = req.user();
        if (user == null || n(user, "moderator") <= 0) {
            return Resp.json(map("ok", 0, "msg", "没有权限"));
        }
        return Resp.json(map("ok", 1, "msg", "true".equals(req.p("top")) ? "置顶成功" : "已取消置顶"));
    }

    /**
     * The user's newest reply (ReplyFetchTask, after the reply screen closes) with the number of the
     * floor it is on or under.
     */
    private static Resp lastReply(Req req) {
        JsonObject user = req.user();
        if (user == null) {
            return Resp.json(map("success", false, "message", "请先登录"));
        }
        JsonObject last = null;
        for (JsonObject r : list("replies")) {
            if (n(r, "userid") == n(user, "userid") && (last == null || n(r, "id") > n(last, "id"))) {
                last = r;
            }
        }
        if (last == null) {
            return Resp.json(map("success", false, "message", "没有回复"));
        }
        JsonObject parent = find("replies", "id", n(last, "parentid"));
        long floorId = parent == null ? n(last, "id") : n(parent, "id");
        int f = 0;
        for (JsonObject o : replies(n(last, "postid"))) {
            if (n(o, "parentid") == 0 && n(o, "id") <= floorId) {
                f++;
            }
        }
        JsonObject u = StubServer.userById(n(last, "userid"));
        return Resp.json(map("success", true, "content", map("reply", map("f", f, "m", map("ci", n(last, "id"),
                "c", s(last, "content"), "n", s(u, "nickname"), "ui", n(last, "userid"), "pui", parent == null ? 0 : n(parent, "userid"),
                "t", time(millis(s(last, "time"))).replace('T', ' '), "ta", s(last, "device"), "cl", n(u, "rank"))))));
    }

    private static Resp submitReply(Req req) {
        JsonObject body = req.json();
        JsonObject user = req.user();
        long postId = n(body, "PostId");
        JsonObject post = find("posts", "id", postId);
        String content = s(body, "ReplyContent");
        if (user == null) {
            return Resp.json(map("ok", 0, "msg", "请先登录"));
        }
        if (post == null) {
            return Resp.json(map("ok", 0, "msg", "帖子不存在"));
        }
        if (post.has("lock") && post.get("lock").getAsBoolean()) {
            return Resp.json(map("ok", 0, "msg", "帖子已锁定，不能回复"));
        }
        if (content.trim().isEmpty()) {
            return Resp.json(map("ok", 0, "msg", "回复内容不能为空"));
        }
        JsonObject r;
        synchronized (StubServer.class) {
            JsonObject parent = find("replies", "id", n(body, "ParentPostID"));
            while (parent != null && n(parent, "parentid") != 0) {
                parent = find("replies", "id", n(parent, "parentid"));
            }
            r = StubServer.obj("id", StubServer.nextId("replies", "id"), "postid", postId, "userid", n(user, "userid"), "content", content,
                    "time", time(System.currentTimeMillis()).replace('T', ' '), "parentid", parent == null ? 0 : n(parent, "id"),
                    "device", s(body, "Device"));
            StubServer.add("replies", r);
        }
        return Resp.json(map("ok", 1, "msg", "回复成功", "rid", n(r, "id")));
    }

    /** New post, or an edit of the author's own post when PostID is given. */
    private static Resp submitPost(Req req) {
        JsonObject user = req.user();
        if (user == null) {
            return Resp.json(map("ok", 0, "msg", "请先登录", "pid", 0));
        }
        String title = req.p("Title");
        String content = req.p("Content");
        long category = req.num("CategoryID", 0);
        if (title.trim().isEmpty() || content.trim().isEmpty()) {
            return Resp.json(map("ok", 0, "msg", "标题和内容不能为空", "pid", 0));
        }
        if (categoryName(category).isEmpty()) {
            return Resp.json(map("ok", 0, "msg", "版块不存在", "pid", 0));
        }
        long editId = req.num("PostID", 0);
        JsonObject p;
        synchronized (StubServer.class) {
            p = editId > 0 ? find("posts", "id", editId) : null;
            if (editId > 0 && (p == null || n(p, "userid") != n(user, "userid"))) {
                return Resp.json(map("ok", 0, "msg", "无权编辑该帖子", "pid", 0));
            }
            if (p == null) {
                p = StubServer.obj("id", StubServer.nextId("posts", "id"), "userid", n(user, "userid"),
                        "time", time(System.currentTimeMillis()).replace('T', ' '), "views", 0);
                StubServer.add("posts", p);
            }
            p.addProperty("categoryid", category);
            p.addProperty("classid", req.num("ClassID", 0));
            p.addProperty("title", title);
            p.addProperty("content", content);
            p.addProperty("device", req.p("Device"));
        }
        return Resp.json(map("ok", 1, "msg", editId > 0 ? "编辑成功" : "发表成功", "pid", n(p, "id")));
    }

    /**
     * A picture of a post or reply (QuanPostTask.uploadImage): the file part of the multipart body is kept and
     * its path answered, which the app puts after quanImgSrc; uploadedImage serves it there.
     */
    private static Resp uploadImage(Req req) {
        JsonObject user = req.user();
        String boundary = "--" + String.valueOf(req.headers.get("content-type")).replaceAll("^.*boundary=", "");
        String raw = new String(req.bytes, StandardCharsets.ISO_8859_1);
        int start = raw.indexOf("\r\n\r\n", Math.max(0, raw.indexOf(boundary)));
        int end = start < 0 ? -1 : raw.indexOf("\r\n" + boundary, start);
        if (user == null || end <= start + 4) {
            return Resp.json(map("state", user == null ? "请先登录" : "图片为空"));
        }
        long id;
        synchronized (StubServer.class) {
            id = StubServer.nextId("postImages", "id");
            StubServer.add("postImages", StubServer.obj("id", id, "userid", n(user, "userid"),
                    "data", Base64.getEncoder().encodeToString(Arrays.copyOfRange(req.bytes, start + 4, end))));
        }
        return Resp.json(map("state", "SUCCESS", "url", "quanupload/" + id));
    }

    private static Resp uploadedImage(Req req) {
        JsonObject image = req.rest.matches("\\d+") ? find("postImages", "id", Long.parseLong(req.rest)) : null;
        if (image == null) {
            return null;
        }
        Resp r = Resp.text("");
        r.body = Base64.getDecoder().decode(s(image, "data"));
        r.type = r.body.length > 0 && r.body[0] == (byte) 0x89 ? "image/png" : "image/jpeg";
        return r;
    }

    /** The app sends cancel=false to like and cancel=true to take the like back. */
    private static Resp like(Req req) {
        JsonObject user = req.user();
        JsonObject p = find("posts", "id", StubServer.defaultKeyId(req.p("strPid")));
        if (user == null || p == null) {
            return Resp.json(map("ok", 0, "msg", user == null ? "请先登录" : "帖子不存在"));
        }
        boolean like = "false".equalsIgnoreCase(req.p("cancel"));
        synchronized (p) {
            if (!p.has("likedBy")) {
                p.add("likedBy", new JsonArray());
            }
            JsonArray by = p.getAsJsonArray("likedBy");
            JsonPrimitive uid = new JsonPrimitive(n(user, "userid"));
            if (like == by.contains(uid)) {
                return Resp.json(map("ok", 0, "msg", like ? "已经赞过了" : "还没有赞过"));
            }
            if (like) {
                by.add(uid);
            } else {
                by.remove(uid);
            }
            return Resp.json(map("ok", 1, "msg", like ? "点赞成功" : "已取消点赞", "count", by.size()));
        }
    }

    /** Like count of post pid; "love" (whether this user liked it) only when a user hash is sent. */
    private static Resp likeState(Req req) {
        JsonObject p = find("posts", "id", StubServer.defaultKeyId(req.p("pid")));
        if (p == null) {
            return Resp.json(map("ok", 0, "msg", "帖子不存在"));
        }
        JsonObject user = req.user();
        synchronized (p) {
            JsonArray by = p.has("likedBy") ? p.getAsJsonArray("likedBy") : new JsonArray();
            if (user == null) {
                return Resp.json(map("ok", 1, "count", by.size()));
            }
            return Resp.json(map("ok", 1, "count", by.size(), "love", by.contains(new JsonPrimitive(n(user, "userid")))));
        }
    }

    private static Resp favourite(Req req) {
        JsonObject user = req.user();
        long postId = StubServer.defaultKeyId(req.p("postId"));
        if (user == null || find("posts", "id", postId) == null) {
            return Resp.json(map("ok", 0, "msg", user == null ? "请先登录" : "帖子不存在"));
        }
        synchronized (StubServer.class) {
            for (JsonObject f : list("favourites")) {
                if (n(f, "userid") == n(user, "userid") && n(f, "postid") == postId) {
                    return Resp.json(map("ok", 0, "msg", "已经收藏过了"));
                }
            }
            StubServer.add("favourites", StubServer.obj("userid", n(user, "userid"), "postid", postId,
                    "time", time(System.currentTimeMillis()).replace('T', ' ')));
        }
        return Resp.json(map("ok", 1, "msg", "收藏成功"));
    }

    /** Reports of a post or news comment (JSON answer) or a reply (ASMX answer: a tempuri.org string element). */
    private static Resp report(Req req, String kind, String idField, String encodedId, boolean asmx) {
        JsonObject user = req.user();
        long id = StubServer.defaultKeyId(encodedId);
        boolean exists = find(kind, idField, id) != null;
        String msg = user == null ? "请先登录" : !exists ? "内容不存在" : "举报成功，感谢您的反馈";
        if (user != null && exists) {
            StubServer.add("reports", StubServer.obj("kind", kind, "id", id, "userid", n(user, "userid"), "reason", req.p("reason"),
                    "time", time(System.currentTimeMillis()).replace('T', ' ')));
        }
        if (!asmx) {
            return Resp.json(map("ok", user != null && exists ? 1 : 0, "msg", msg));
        }
        Resp r = Resp.text("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">" + msg + "</string>");
        r.type = "text/xml; charset=utf-8";
        return r;
    }
}
