/*
 * Stand-in for the app's servers, profile part: the account screen's avatar upload and privacy
 * switches (UserCenterActivity), the Alipay binding (BindInfoActivity) and third-party unbinding
 * (AuthSettingsActivity), lifting a block (RejectedUsersActivity), and the keyword subscriptions
 * (KeywordSearchActivity, KeywordController), and what a sign-in asks of moderators: the open comment
 * reports, a forum moderator's role (LoginRunnable).
 * Keywords come DES-encoded under the keys the app's code writes out in plain; they are read with
 * the app's own CryptoUtils (StubServer.decodeDes), as the server holds the same keys.
 */
package com.jalvanex.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static com.jalvanex.stubserver.StubServer.Req;
import static com.jalvanex.stubserver.StubServer.Resp;
import static com.jalvanex.stubserver.StubServer.find;
import static com.jalvanex.stubserver.StubServer.list;
import static com.jalvanex.stubserver.StubServer.map;
import static com.jalvanex.stubserver.StubServer.n;
import static com.jalvanex.stubserver.StubServer.s;

final class ProfileRoutes {

    private ProfileRoutes() {
    }

    static void register() {
        StubServer.route("/api/user/uploadavatar", ProfileRoutes::uploadAvatar);
        StubServer.route("/api/User/SetCloseCity", req -> privacy(req, "nocity"));
        StubServer.route("/api/user/setcloseuserinfo", req -> privacy(req, "nouserinfo"));
        StubServer.route("/api/User/MA", ProfileRoutes::bindAlipay);
        StubServer.route("/api/User.asmx/UnBind", ProfileRoutes::unbind);
        StubServer.route("/api/user/delblockuser", ProfileRoutes::unblock);
        StubServer.route("/api/keywordsubscribe/add", ProfileRoutes::addKeyword);
        StubServer.route("/api/keywordsubscribe/search", ProfileRoutes::searchKeywords);
        StubServer.route("/api/keywordsubscribe/pushsetting", ProfileRoutes::keywordPush);
        StubServer.route("/api/comment/getnfpcount", ProfileRoutes::openCommentReports);
        StubServer.route("/api/user/getmoderatorrole", ProfileRoutes::moderatorRole);
    }

    /** A forum moderator's sections and rights bits: the user's "moderatorRole" in data. */
    private static Resp moderatorRole(Req req) {
        JsonObject u = req.user();
        if (u == null || !u.has("moderatorRole")) {
            return Resp.json(map("success", false, "message", u == null ? "请先登录" : "不是版主"));
        }
        return Resp.json(map("success", true, "content", map("role", u.get("moderatorRole"))));
    }

    /** A news moderator's count of comment reports nobody has handled yet (data "reports", kind "comments"). */
    private static Resp openCommentReports(Req req) {
        int count = 0;
        for (JsonObject r : list("reports")) {
            count += s(r, "kind").equals("comments") && !(r.has("solved") && r.get("solved").getAsBoolean()) ? 1 : 0;
        }
        return Resp.json(map("count", count));
    }

    /** The PNG the app posts is kept as the user's avatar (served by UserRoutes' avatar path). */
    private static Resp uploadAvatar(Req req) {
        JsonObject u = req.user();
        if (u == null || req.bytes.length == 0) {
            return Resp.json(map("success", false, "message", u == null ? "请先登录" : "图片为空"));
        }
        u.addProperty("avatar", Base64.getEncoder().encodeToString(req.bytes));
        return Resp.json(map("success", true, "message", "头像修改成功"));
    }

    /** A privacy switch ("close" true hides it); kept in the user and read back with the profile. */
    private static Resp privacy(Req req, String field) {
        JsonObject u = req.user();
        if (u == null) {
            return Resp.json(map("ok", 0, "msg", "请先登录"));
        }
        u.addProperty(field, "true".equalsIgnoreCase(req.p("close")));
        return Resp.json(map("ok", 1, "msg", ""));
    }

    private static Resp bindAlipay(Req req) {
        JsonObject u = req.user();
        if (u == null || req.p("alipay").trim().isEmpty()) {
            return Resp.json(map("ok", 0, "msg", u == null ? "请先登录" : "支付宝账号不能为空"));
        }
        u.addProperty("alipay", req.p("alipay").trim());
        u.addProperty("alipayname", req.p("alipayName").trim());
        return Resp.json(map("ok", 1, "msg", "绑定成功"));
    }

    /** Unbinds the platform ("qq", "weixin", "weibo") in data "openplatBinds". */
    private static Resp unbind(Req req) {
        JsonObject u = req.user();
        String type = req.p("type");
        JsonObject b = u == null ? null : find("openplatBinds", "userid", n(u, "userid"));
        if (b == null || !b.has(type) || !b.get(type).getAsBoolean()) {
            return Resp.json(map("ok", false, "msg", u == null ? "请先登录" : "未绑定该账号"));
        }
        b.addProperty(type, false);
        return Resp.json(map("ok", true, "msg", "解绑成功"));
    }

    private static Resp unblock(Req req) {
        JsonObject u = req.user();
        if (u != null) {
            for (JsonObject b : list("blocks")) {
                if (n(b, "userid") == n(u, "userid") && n(b, "blockedid") == req.num("userid", -1)) {
                    synchronized (StubServer.class) {
                        StubServer.arr("blocks").remove(b);
                    }
                    return Resp.json(map("state", 1, "msg", "删除成功"));
                }
            }
        }
        return Resp.json(map("state", 0, "msg", u == null ? "请先登录" : "该用户不在屏蔽列表中"));
    }

    // ---- keywords ----------------------------------------------------------------------------

    private static JsonObject userKeyword(JsonObject u, String word) {
        for (JsonObject k : list("keywords")) {
            if (u != null && n(k, "userid") == n(u, "userid") && s(k, "keyword").equalsIgnoreCase(word)) {
                return k;
            }
        }
        return null;
    }

    /** The number of users who subscribe to the keyword. */
    static int subscribers(String word) {
        int count = 0;
        for (JsonObject k : list("keywords")) {
            count += s(k, "keyword").equalsIgnoreCase(word) ? 1 : 0;
        }
        return count;
    }

    private static Resp addKeyword(Req req) {
        JsonObject u = req.user();
        String word = StubServer.decodeDes(req.p("keyword"), "YOUR_KEY").trim();
        if (u == null || word.isEmpty()) {
            return Resp.json(map("success", false, "content", map("msg", u == null ? "请先登录" : "关键词不能为空", "kid", 0)));
        }
        JsonObject k;
        synchronized (StubServer.class) {
            k = userKeyword(u, word);
            if (k != null) {
                return Resp.json(map("success", false, "content", map("msg", "已订阅该关键词", "kid", n(k, "kid"))));
            }
            k = StubServer.obj("kid", StubServer.nextId("keywords", "kid"), "userid", n(u, "userid"), "keyword", word, "push", 0);
            StubServer.add("keywords", k);
        }
        return Resp.json(map("success", true, "content", map("msg", "订阅成功", "kid", n(k, "kid"))));
    }

    /** The searched keyword, then the subscribed keywords that contain it; Count is the number of subscribers. */
    private static Resp searchKeywords(Req req) {
        JsonObject u = req.user();
        String word = StubServer.decodeDes(req.p("keyword"), "KEY_HERE").trim();
        List<String> words = new ArrayList<>();
        if (!word.isEmpty()) {
            words.add(word);
        }
        for (JsonObject k : list("keywords")) {
            if (!word.isEmpty() && s(k, "keyword").toLowerCase().contains(word.toLowerCase()) && !words.contains(s(k, "keyword"))) {
                words.add(s(k, "keyword"));
            }
        }
        List<Object> out = new ArrayList<>();
        for (String w : words) {
            JsonObject mine = userKeyword(u, w);
            out.add(map("KId", mine == null ? 0 : n(mine, "kid"), "Keyword", w, "Count", subscribers(w), "IsSubscribe", mine != null,
                    "IsPush", mine == null ? 0 : n(mine, "push")));
        }
        return Resp.json(map("success", true, "message", "", "content", map("list", out)));
    }

    private static Resp keywordPush(Req req) {
        JsonObject u = req.user();
        JsonObject k = find("keywords", "kid", req.num("kid", 0));
        if (u == null || k == null || n(k, "userid") != n(u, "userid")) {
            return Resp.json(map("success", false, "content", map("msg", u == null ? "请先登录" : "未订阅该关键词")));
        }
        k.addProperty("push", req.num("open", 0) == 1 ? 1 : 0);
        return Resp.json(map("success", true, "content", map("msg", n(k, "push") == 1 ? "已开启推送" : "已关闭推送")));
    }
}
