/*
 * Stand-in for the app's servers, screens part: the follow and fans lists (FollowedFansActivity),
 * the user search for following (AddFollowActivity), the user's contributions
 * (ContributeListActivity, ContributeAdoptedListActivity) and their overview (ContributeGlanceActivity), the hot keyword list (KeywordSearchActivity), the deals search
 * (SearchActivity deals tab) and the contribution income list (IncomeExpenditureActivity).
 */
package com.jalvanex.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static com.jalvanex.stubserver.StubServer.Req;
import static com.jalvanex.stubserver.StubServer.Resp;
import static com.jalvanex.stubserver.StubServer.list;
import static com.jalvanex.stubserver.StubServer.map;
import static com.jalvanex.stubserver.StubServer.millis;
import static com.jalvanex.stubserver.StubServer.n;
import static com.jalvanex.stubserver.StubServer.s;
import static com.jalvanex.stubserver.StubServer.time;

final class ScreenRoutes {

    private static final int PAGE = 20;

    private ScreenRoutes() {
    }

    static void register() {
        StubServer.route("/api/user/glist", req -> follows(req, true));
        StubServer.route("/api/user/flist", req -> follows(req, false));
        StubServer.route("/api/user/search", ScreenRoutes::searchUsers);
        StubServer.route("/api/tougao.asmx/GetTougao", ScreenRoutes::contributions);
        StubServer.route("/api/tougao.asmx/GetCheckedTougao", ScreenRoutes::checkedContributions);
        StubServer.route("/api/tougao.asmx/GetUserTougaoInfo", ScreenRoutes::contributionGlance);
        StubServer.route("/api/keywordsubscribe/gethotlist", ScreenRoutes::hotKeywords);
        StubServer.route("/callback/searchp", ScreenRoutes::searchDeals);
        StubServer.route("/api/reward/umin", ScreenRoutes::income);
        StubServer.route("/api/reward/umininfo", ScreenRoutes::incomeSummary);
        StubServer.route("/api/User.asmx/OpenplatInfo", ScreenRoutes::openplatInfo);
        StubServer.route("/api/User.asmx/GMR", ScreenRoutes::rewardsGiven);
        StubServer.route("/api/User/GetPushSetting", ScreenRoutes::pushSetting);
        StubServer.route("/api/User/SetPushSetting", ScreenRoutes::savePushSetting);
        StubServer.route("/api/sms/nativecodes", req -> Resp.json(map("ok", 1, "data", StubServer.arr("countryCodes"))));
        StubServer.route("/ui/getnewapppopupsettins", req -> Resp.json(map("success", true, "message", "", "content", StubServer.data.get("homePopup"))));
    }

    // ---- follows -----------------------------------------------------------------------------

    private static Map<String, Object> followItem(JsonObject u, JsonObject viewer, String addTime) {
        return map("userid", n(u, "userid"), "usernick", s(u, "nickname"),
                "follow", viewer != null && UserRoutes.followed(n(viewer, "userid"), n(u, "userid")), "push", false, "addTime", addTime);
    }

    /**
     * Users the profile user ("suid") follows (glist) or who follow them (flist), newest first,
     * FollowFansEntity with the counts of both; "orderTime" (millis) continues before that time.
     */
    private static Resp follows(Req req, boolean following) {
        long id = StubServer.defaultKeyId(req.p("suid"));
        JsonObject viewer = req.user();
        long before = req.num("ordertime", 0);
        List<JsonObject> rows = new ArrayList<>();
        int gcount = 0;
        int fcount = 0;
        for (JsonObject f : list("userFollows")) {
            if (n(f, "userid") == id) {
                gcount++;
            }
            if (n(f, "followid") == id) {
                fcount++;
            }
            if (n(f, following ? "userid" : "followid") == id && (before <= 0 || millis(s(f, "time")) < before)) {
                rows.add(f);
            }
        }
        rows.sort((a, b) -> Long.compare(millis(s(b, "time")), millis(s(a, "time"))));
        List<Object> out = new ArrayList<>();
        for (JsonObject f : rows) {
            JsonObject u = StubServer.userById(n(f, following ? "followid" : "userid"));
            if (u != null && out.size() < PAGE) {
                out.add(followItem(u, viewer, time(millis(s(f, "time")))));
            }
        }
        return Resp.json(map("success", true, "message", "", "content",
                map("gcount", gcount, "fcount", fcount, "bpm", false, "userlist", out)));
    }

    /** Users whose nickname holds the keyword ("b"), by id after the last one shown ("c"). */
    private static Resp searchUsers(Req req) {
        JsonObject body = req.json();
        String keyword = body.has("b") && !body.get("b").isJsonNull() ? body.get("b").getAsString().trim() : "";
        long lastId = body.has("c") ? body.get("c").getAsLong() : 0;
        JsonObject viewer = body.has("a") && !body.get("a").isJsonNull() ? StubServer.Sessions.userFor(body.get("a").getAsString()) : null;
        List<Object> out = new ArrayList<>();
        if (!keyword.isEmpty()) {
            for (JsonObject u : list("users")) {
                if (n(u, "userid") > lastId && s(u, "nickname").contains(keyword) && out.size() < PAGE) {
                    out.add(followItem(u, viewer, ""));
                }
            }
        }
        return Resp.json(map("success", true, "message", "", "content", out));
    }

    // ---- contributions -----------------------------------------------------------------------

    private static final String[] STATES = {"check", "posted", "ig"};

    /** The signed-in user's contributions (MyContribution list); state 0 check, 1 posted, 2 ig, -1 all. */
    private static Resp contributions(Req req) {
        long state = req.num("state", -1);
        return contributionList(req, c -> state < 0 || state > 2 || STATES[(int) state].equals(s(c, "state")));
    }

    /**
     * The signed-in user's adopted contributions of one type ("tougaoType": 0 normal original, 3 digest original,
     * 1 normal clue, 2 exclusive clue), as a MyContribution list.
     */
    private static Resp checkedContributions(Req req) {
        long type = req.num("tougaoType", -1);
        return contributionList(req, c -> "posted".equals(s(c, "state")) && n(c, "type") == type);
    }

    /**
     * The signed-in user's contributions that pass the filter, newest first, a page ("page") of them; an adopted
     * one names the editor who took it ("editor") and when ("optime").
     */
    private static Resp contributionList(Req req, Predicate<JsonObject> filter) {
        JsonObject u = req.user();
        List<Object> out = new ArrayList<>();
        if (u == null) {
            return Resp.json(out);
        }
        long page = req.num("page", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : list("contributions")) {
            if (n(c, "userid") == n(u, "userid") && filter.test(c)) {
                rows.add(c);
            }
        }
        rows.sort((a, b) -> Long.compare(millis(s(b, "time")), millis(s(a, "time"))));
        for (int i = (int) (page * PAGE); i < rows.size() && i < (page + 1) * PAGE; i++) {
            JsonObject c = rows.get(i);
            int code = 0;
            for (int k = 0; k < STATES.length; k++) {
                if (STATES[k].equals(s(c, "state"))) {
                    code = k;
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("TouGaoID", n(c, "id"));
            m.put("UserID", n(c, "userid"));
            m.put("NewsID", n(c, "newsid"));
            JsonObject news = StubServer.find("news", "newsid", n(c, "newsid"));
            m.put("News", news == null ? null : map("NewsID", n(news, "newsid"), "NewsTitle", s(news, "title"),
                    "NewsDesc", s(news, "description"), "NewsUrl", "", "Image", s(news, "image"), "NewsPostDate", s(news, "postdate")));
            m.put("TouGaoType", n(c, "type"));
            m.put("TouGaoState", code);
            m.put("IsReward", false);
            m.put("TouGaoTime", "/Date(" + millis(s(c, "time")) + ")/");
            m.put("OpTime", c.has("optime") ? "/Date(" + millis(s(c, "optime")) + ")/" : null);
            m.put("Editor", c.has("editor") ? s(c, "editor") : null);
            m.put("TougaoTitle", s(c, "title"));
            m.put("TougaoContent", s(c, "content"));
            out.add(m);
        }
        return Resp.json(out);
    }

    /**
     * The signed-in user's contribution overview (MyContributeGlance): income, contribution count, level and the
     * adopted counts by type (0 normal original, 3 digest original, 1 normal clue, 2 exclusive clue). The level is
     * the number of steps of "contributeLevelSteps" (adopted contributions needed) that the adopted count reaches.
     */
    private static Resp contributionGlance(Req req) {
        JsonObject u = req.user();
        return Resp.json(u == null ? map() : glance(u));
    }

    /** The contribution overview of one user, as the overview and the income summary both answer it. */
    private static Map<String, Object> glance(JsonObject u) {
        int all = 0;
        int[] adopted = new int[4];
        for (JsonObject c : list("contributions")) {
            if (n(c, "userid") == n(u, "userid")) {
                all++;
                if ("posted".equals(s(c, "state")) && n(c, "type") >= 0 && n(c, "type") < 4) {
                    adopted[(int) n(c, "type")]++;
                }
            }
        }
        int posted = adopted[0] + adopted[1] + adopted[2] + adopted[3];
        int level = 0;
        long next = 0;
        for (JsonElement step : StubServer.arr("contributeLevelSteps")) {
            next = step.getAsLong();
            if (posted < next) {
                break;
            }
            level++;
        }
        boolean top = level == StubServer.arr("contributeLevelSteps").size();
        return map("LevelPercent", top || next == 0 ? 1 : (double) posted / next, "TotalMoney", MeRoutes.walletSums(u)[0],
                "TotalCoins", n(u, "coin"), "TougaoCount", all, "TougaoLevel", level, "RemainCount", top ? 0 : next - posted,
                "TouGaoCheckedCount", map("PaCount", adopted[0], "JaCount", adopted[3], "PcCount", adopted[1], "JcCount", adopted[2]));
    }

    // ---- keywords ----------------------------------------------------------------------------

    /**
     * Keywords most users subscribe to (KeywordItem list, most subscribers first, Count = subscribers); the sent keyword
     * is encrypted with a key the app hides, so it is not read.
     */
    private static Resp hotKeywords(Req req) {
        JsonObject u = req.user();
        Map<String, Integer> subscribers = new LinkedHashMap<>();
        Map<String, JsonObject> mine = new LinkedHashMap<>();
        for (JsonObject k : list("keywords")) {
            subscribers.merge(s(k, "keyword"), 1, Integer::sum);
            if (u != null && n(k, "userid") == n(u, "userid")) {
                mine.put(s(k, "keyword"), k);
            }
        }
        List<String> words = new ArrayList<>(subscribers.keySet());
        words.sort((a, b) -> subscribers.get(b) - subscribers.get(a));
        List<Object> out = new ArrayList<>();
        for (String w : words) {
            // KeywordItemProvider shows Count as "N人关注"
            JsonObject k = mine.get(w);
            out.add(map("KId", k == null ? 0 : n(k, "kid"), "Keyword", w, "Count", subscribers.get(w), "IsSubscribe", k != null,
                    "IsPush", k == null ? 0 : n(k, "push")));
        }
        return Resp.json(map("success", true, "message", "", "content", map("list", out, "isHotKeyword", true)));
    }

    // ---- deals -------------------------------------------------------------------------------

    /** Deals whose name, tag or abstract holds "key", newest first, 20 per "pagenumber" (from 1). */
    private static Resp searchDeals(Req req) {
        String key = req.p("key").trim().toLowerCase();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject d : list("deals")) {
            if (!key.isEmpty() && (s(d, "name") + " " + s(d, "tag") + " " + s(d, "abstract")).toLowerCase().contains(key)) {
                hits.add(d);
            }
        }
        hits.sort((a, b) -> Long.compare(millis(s(b, "time")), millis(s(a, "time"))));
        int page = (int) Math.max(1, req.num("pagenumber", 1));
        List<Object> out = new ArrayList<>();
        for (int i = (page - 1) * PAGE; i < hits.size() && i < page * PAGE; i++) {
            out.add(AccountRoutes.deal(hits.get(i)));
        }
        return Resp.json(map("success", true, "message", "", "content", out));
    }

    // ---- income ------------------------------------------------------------------------------

    /** Rewards the signed-in user received for contributions ({content:{users:[IncomeItemEntity]}}), after "rwId". */
    private static Resp income(Req req) {
        return rewards(req, "touserid", "userid");
    }

    /**
     * The signed-in user's rewards, newest first, one page after "rwid": those whose mineKey is the user, each row
     * naming the other side (otherKey). Income and payouts read the same shape ({content:{users:[...]}}).
     */
    static Resp rewards(Req req, String mineKey, String otherKey) {
        JsonObject u = req.user();
        if (u == null) {
            return Resp.json(map("success", false, "message", "请先登录"));
        }
        long after = req.num("rwid", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : list("rewards")) {
            if (n(r, mineKey) == n(u, "userid") && (after <= 0 || n(r, "rwid") < after)) {
                rows.add(r);
            }
        }
        rows.sort((a, b) -> Long.compare(n(b, "rwid"), n(a, "rwid")));
        List<Object> out = new ArrayList<>();
        for (JsonObject r : rows.subList(0, Math.min(PAGE, rows.size()))) {
            out.add(rewardRow(r, otherKey));
        }
        return Resp.json(map("success", true, "message", "", "content", map("users", out)));
    }

    /** One reward record as the income and payout lists read it; userKey names the other side (giver or receiver). */
    static Object rewardRow(JsonObject r, String userKey) {
        JsonObject other = StubServer.userById(n(r, userKey));
        return map("AddTime", time(millis(s(r, "time"))), "Title", s(r, "title"), "Link", "ithome://news?id=" + n(r, "newsid"),
                "RwId", n(r, "rwid"), "Money", s(r, "money"), "RewardType", n(r, "rewardtype"), "PayType", n(r, "paytype"),
                "UserId", n(r, userKey), "UserNick", other == null ? "" : s(other, "nickname"), "SrcId", n(r, "newsid"),
                "NewsID", n(r, "newsid"));
    }

    /** The signed-in user's income summary (MyContributeGlance): the contribution overview, total money and level. */
    private static Resp incomeSummary(Req req) {
        JsonObject u = req.user();
        if (u == null) {
            return Resp.json(map("success", false, "message", "请先登录"));
        }
        return Resp.json(map("success", true, "message", "", "content", glance(u)));
    }

    // ---- account settings --------------------------------------------------------------------

    /** Which third-party accounts the signed-in user has bound (AuthSettingsActivity) [openplatBinds]. */
    private static Resp openplatInfo(Req req) {
        JsonObject u = req.user();
        if (u == null) {
            return Resp.status(401, "");
        }
        JsonObject b = StubServer.find("openplatBinds", "userid", n(u, "userid"));
        return Resp.json(map("qq", bound(b, "qq"), "weixin", bound(b, "weixin"), "weibo", bound(b, "weibo")));
    }

    private static boolean bound(JsonObject b, String f) {
        return b != null && b.has(f) && b.get(f).getAsBoolean();
    }

    /** Rewards the signed-in user gave (RewardPayoutListEntity list), newest first, "page" from 0. */
    private static Resp rewardsGiven(Req req) {
        JsonObject u = req.user();
        List<Object> out = new ArrayList<>();
        if (u == null) {
            return Resp.json(out);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : list("rewards")) {
            if (n(r, "userid") == n(u, "userid")) {
                rows.add(r);
            }
        }
        rows.sort((a, b) -> Long.compare(n(b, "rwid"), n(a, "rwid")));
        long page = Math.max(0, req.num("page", 0));
        for (int i = (int) (page * PAGE); i < rows.size() && i < (page + 1) * PAGE; i++) {
            JsonObject r = rows.get(i);
            JsonObject to = StubServer.userById(n(r, "touserid"));
            JsonObject news = StubServer.find("news", "newsid", n(r, "newsid"));
            out.add(map("UserID", n(r, "touserid"), "UserNick", to == null ? "" : s(to, "nickname"), "UserAvatarUrl", "",
                    "News", news == null ? null : map("NewsID", n(news, "newsid"), "NewsTitle", s(news, "title"),
                            "NewsDesc", s(news, "description"), "NewsUrl", NewsRoutes.articleUrl(n(news, "newsid")),
                            "Image", s(news, "image"), "NewsPostDate", s(news, "postdate")),
                    "RewardTime", time(millis(s(r, "time"))), "PayType", n(r, "paytype"), "RewardMoney", Double.parseDouble(s(r, "money"))));
        }
        return Resp.json(out);
    }

    /** The signed-in user's push switches ({ok, content{ithomemessage, ithomereply}}); both on until changed. */
    private static Resp pushSetting(Req req) {
        JsonObject u = req.user();
        if (u == null) {
            return Resp.json(map("ok", 0, "msg", "请先登录"));
        }
        JsonObject p = StubServer.find("pushSettings", "userid", n(u, "userid"));
        return Resp.json(map("ok", 1, "content", map("ithomemessage", p == null || bound(p, "ithomemessage"),
                "ithomereply", p == null || bound(p, "ithomereply"))));
    }

    /** Form userHash, bPush, type (0 message, 1 reply): stores the switch. */
    private static Resp savePushSetting(Req req) {
        JsonObject u = req.user();
        long type = req.num("type", -1);
        if (u == null || type < 0 || type > 1) {
            return Resp.json(map("ok", 0, "msg", u == null ? "请先登录" : "参数错误"));
        }
        synchronized (StubServer.class) {
            JsonObject p = StubServer.find("pushSettings", "userid", n(u, "userid"));
            if (p == null) {
                p = StubServer.obj("userid", n(u, "userid"), "ithomemessage", true, "ithomereply", true);
                StubServer.add("pushSettings", p);
            }
            p.addProperty(type == 0 ? "ithomemessage" : "ithomereply", Boolean.parseBoolean(req.p("bpush")));
        }
        return Resp.json(map("ok", 1, "msg", "设置成功"));
    }
}
