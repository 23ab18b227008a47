/*
 * Stand-in for the app's servers, account and shelf part: sign-in (UserSessionUtils / LoginRunnable, with
 * the editors' power-user permission),
 * synced app settings (AppSettingHelper), daily check-in (CheckInManager), the deals tab (LapinFragment
 * / LapinListLoader), the discover tools (FindFragment), and the ad and payment calls, which answer
 * "no ad" and "unpaid".
 */
package com.jalvanex.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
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

final class AccountRoutes {

    private static final ZoneId SERVER_ZONE = ZoneId.of("GMT+08:00");

    private AccountRoutes() {
    }

    static void register() {
        StubServer.route("/api/User/Login", AccountRoutes::login);
        StubServer.route("/api/User/Get", AccountRoutes::userInfo);
        StubServer.route("/api/User.asmx", AccountRoutes::userSoap);
        StubServer.route("/api/user/getappsetting", AccountRoutes::getAppSetting);
        StubServer.route("/api/user/saveappsetting", AccountRoutes::saveAppSetting);
        StubServer.route("/api/usersign/sign", AccountRoutes::checkIn);
        StubServer.route("/api/usersign/get", AccountRoutes::checkInMonth);
        StubServer.route("/api/usersign/getsigninfo", AccountRoutes::checkInInfo);
        StubServer.route("/api/apps/indexlistsegbyId", AccountRoutes::dealList);
        StubServer.route("/api/apps/tag", AccountRoutes::dealList);
        StubServer.route("/api/apps/focus", AccountRoutes::dealSlides);
        StubServer.route("/api/apps/douzaimai", AccountRoutes::dealsOthersBuy);
        StubServer.route("/api/apps/channelfocus", AccountRoutes::dealSlides);
        StubServer.prefix("/newsapp/item/", AccountRoutes::dealDetail);
        StubServer.route("/app/apptools_android.json", req -> Resp.json(StubServer.data.get("tools")).modifiedAtLoad());
        StubServer.route("/app/apptools.json", req -> Resp.json(StubServer.data.get("tools")).modifiedAtLoad());
        // No ads: the bottom-ad list and the deal-page ad flow come back empty.
        StubServer.route("/app/money/acd_an.json", req -> Resp.status(200, ""));
        StubServer.route("/callback/getnewsappflow", req -> Resp.json(map("success", true, "content", new ArrayList<>())));
        StubServer.route("/callback/getnewsappflowbackup", req -> Resp.json(map("success", true, "content", new ArrayList<>())));
        // Payment: nobody has paid, so membership settings are off.
        StubServer.route("/api/vip/getsetting", req -> Resp.json(map("success", true, "content", map("setting", 0, "vip", false))));
    }

    // ---- sign-in -----------------------------------------------------------------------------

    /**
     * The app sends "account\fmd5(password)" DES-encoded under the key UserSessionUtils writes out in
     * plain ("<LOGIN_DES_KEY>"), the protocol's encoding. A match signs that user in for this device
     * (StubServer.Sessions); a wrong password names nobody.
     */
    private static JsonObject signInUser(String userHash) {
        return StubServer.userByCredential(StubServer.decodeDes(userHash, "<LOGIN_DES_KEY>"));
    }

    private static Resp login(Req req) {
        JsonObject u = signInUser(req.p("userHash"));
        if (u == null) {
            return Resp.json(map("ok", 0, "msg", "用户名或密码错误"));
        }
        if (u.has("locked") && u.get("locked").getAsBoolean()) {
            return Resp.json(map("ok", 0, "msg", "账号已被锁定"));
        }
        StubServer.Sessions.signedIn(req.p("userHash"), n(u, "userid"));
        return Resp.json(map("ok", 1, "msg", ""));
    }

    /** The signed-in user's profile as UserInfoMask, sent as a JSON string in "userinfo". */
    private static Resp userInfo(Req req) {
        JsonObject u = signInUser(req.p("userHash"));
        if (u == null) {
            return Resp.json(map("ok", 0, "msg", "用户名或密码错误"));
        }
        StubServer.Sessions.signedIn(req.p("userHash"), n(u, "userid"));
        LocalDate today = LocalDate.now(SERVER_ZONE);
        Map<String, Object> m = map("userid", n(u, "userid"), "username", s(u, "username"), "nickname", s(u, "nickname"),
                "mobile", s(u, "mobile"), "nationcode", s(u, "nationcode"), "userreg", s(u, "userreg"),
                "usergroup", n(u, "usergroup"), "coin", n(u, "coin"), "rank", n(u, "rank"), "exp", n(u, "exp"),
                "remainexp", Math.max(0, (n(u, "rank") + 1) * (n(u, "rank") + 5) - n(u, "exp")), "sex", s(u, "sex"),
                "birthday", s(u, "birthday"), "qq", s(u, "qq"), "medal", s(u, "medal"), "t", u.has("t") ? s(u, "t") : "0",
                "rankdays", String.valueOf(java.time.temporal.ChronoUnit.DAYS.between(LocalDate.parse(s(u, "userreg").substring(0, 10)), today)),
                "conldays", consecutiveDays(n(u, "userid"), today), "modifycountremain", String.valueOf(MeRoutes.renamesLeft(u)),
                "vip", 0, "vipendtime", "", "nocity", flag(u, "nocity"), "nouserinfo", flag(u, "nouserinfo"),
                "nocomment", flag(u, "nocomment"), "moderator", n(u, "moderator"), "isn", flag(u, "isn"), "ise", flag(u, "ise"),
                "isc", flag(u, "isc"), "ism", flag(u, "ism"), "m", flag(u, "m"), "prestige", n(u, "prestige"),
                "alipay", s(u, "alipay"), "alipayname", s(u, "alipayname"), "rewardlevel", (int) MeRoutes.rewardLevel(MeRoutes.walletSums(u)[1])[0], "itaccounts", new ArrayList<>());
        return Resp.json(map("ok", 1, "userinfo", StubServer.GSON.toJson(m)));
    }

    private static boolean flag(JsonObject u, String f) {
        return u.has(f) && u.get(f).getAsBoolean();
    }

    /**
     * User.asmx SOAP calls. Tail (show the device tail under comments, bClose 1 hides it) is kept
     * and shows as "t" in the next profile read. MS / MB / MQ (sex, birthday, QQ) send the value as
     * dataHash, DES-encoded under the key UserInfoController writes out in plain; it is kept and
     * shows in the next profile read. ME binds an e-mail with the code mailed to it (MeRoutes).
     */
    private static Resp userSoap(Req req) throws Exception {
        String method = req.soapMethod();
        JsonObject u = req.user();
        String field = method.equals("MS") ? "sex" : method.equals("MB") ? "birthday" : method.equals("MQ") ? "qq" : null;
        if (field != null) {
            if (u == null) {
                return Resp.soap(method, "<result>0</result><info>请先登录</info>");
            }
            String value = StubServer.decodeDes(java.net.URLDecoder.decode(req.soapParam("dataHash"), "GBK"), "YOUR_DES_KEY");
            u.addProperty(field, java.net.URLDecoder.decode(value, "UTF-8"));
            return Resp.soap(method, "<result>1</result><info>修改成功</info>");
        }
        if (method.equals("ME")) {
            return MeRoutes.bindEmail(u, req.soapParam("dataHash"));
        }
        if (!method.equals("Tail")) {
            return null;
        }
        if (u == null) {
            return Resp.soap(method, "0");
        }
        u.addProperty("t", "1".equals(req.soapParam("bClose")) ? "1" : "0");
        return Resp.soap(method, "1");
    }

    // ---- app settings ------------------------------------------------------------------------

    private static Resp getAppSetting(Req req) {
        JsonObject u = req.user();
        if (u == null) {
            return Resp.json(map("success", false, "message", "请先登录"));
        }
        JsonObject saved = find("appSettings", "userid", n(u, "userid"));
        if (saved == null) {
            return Resp.json(map("success", true, "content", null));
        }
        return Resp.json(map("success", true, "content", map("userid", n(u, "userid"), "setting", s(saved, "setting"), "addtime", s(saved, "addtime"))));
    }

    private static Resp saveAppSetting(Req req) {
        JsonObject u = req.user();
        JsonObject body = req.json();
        if (u == null) {
            return Resp.json(map("success", false, "message", "请先登录"));
        }
        synchronized (StubServer.class) {
            JsonObject saved = find("appSettings", "userid", n(u, "userid"));
            if (saved == null) {
                saved = StubServer.obj("userid", n(u, "userid"));
                StubServer.add("appSettings", saved);
            }
            saved.addProperty("setting", s(body, "Setting"));
            saved.addProperty("addtime", time(System.currentTimeMillis()));
        }
        return Resp.json(map("success", true, "message", "保存成功"));
    }

    // ---- check-in ----------------------------------------------------------------------------

    static List<LocalDate> checkInDays(long userId) {
        List<LocalDate> out = new ArrayList<>();
        for (JsonObject c : list("checkins")) {
            if (n(c, "userid") == userId) {
                out.add(LocalDate.parse(s(c, "date")));
            }
        }
        return out;
    }

    static int consecutiveDays(long userId, LocalDate today) {
        List<LocalDate> days = checkInDays(userId);
        LocalDate d = days.contains(today) ? today : today.minusDays(1);
        int count = 0;
        while (days.contains(d)) {
            count++;
            d = d.minusDays(1);
        }
        return count;
    }

    static int reward() {
        return StubServer.data.has("checkInCoin") ? StubServer.data.get("checkInCoin").getAsInt() : 5;
    }

    private static Resp checkIn(Req req) {
        JsonObject u = req.user();
        if (u == null) {
            return Resp.json(map("ok", 0, "msg", "请先登录"));
        }
        LocalDate today = LocalDate.now(SERVER_ZONE);
        synchronized (StubServer.class) {
            if (checkInDays(n(u, "userid")).contains(today)) {
                return Resp.json(map("ok", 0, "msg", "今天已经签到过了"));
            }
            StubServer.add("checkins", StubServer.obj("userid", n(u, "userid"), "date", today.toString()));
            u.addProperty("coin", n(u, "coin") + reward());
        }
        return Resp.json(map("ok", 1, "title", "签到成功", "msg", "签到成功，获得" + reward() + "金币", "coin", reward(),
                "ntype", 0, "itype", 0, "detailurl", ""));
    }

    /** Days of the month checked in, as a bit mask (bit 0 = day 1). */
    private static Resp checkInMonth(Req req) {
        JsonObject u = req.user();
        int year = (int) req.num("year", 0);
        int month = (int) req.num("month", 0);
        int mask = 0;
        int days = 0;
        for (LocalDate d : u == null ? new ArrayList<LocalDate>() : checkInDays(n(u, "userid"))) {
            if (d.getYear() == year && d.getMonthValue() == month) {
                mask |= 1 << (d.getDayOfMonth() - 1);
                days++;
            }
        }
        return Resp.json(map("data", mask, "reward", days * reward()));
    }

    private static Resp checkInInfo(Req req) {
        JsonObject u = req.user();
        if (u == null) {
            return Resp.json(map("issign", false, "cdays", 0, "mdays", 0, "coin", 0, "totalcoin", 0));
        }
        LocalDate today = LocalDate.now(SERVER_ZONE);
        List<LocalDate> days = checkInDays(n(u, "userid"));
        long month = days.stream().filter(d -> d.getYear() == today.getYear() && d.getMonth() == today.getMonth()).count();
        return Resp.json(map("issign", days.contains(today), "cdays", consecutiveDays(n(u, "userid"), today), "mdays", month,
                "coin", reward(), "totalcoin", n(u, "coin"), "recount", 0, "remainday", 0, "rule", "每日签到可获得" + reward() + "金币",
                "nextreward", String.valueOf(reward()), "signremind", 0, "lapinsigned", false, "url", ""));
    }

    // ---- deals -------------------------------------------------------------------------------

    /**
     * A deal as LapinContent. Its offer runs from the start of the stand-in's day, taken when it answers, to the
     * end of the day a week on, so a tap on its row opens it on any day (LapinListAdapter2 checks StartTime and EndTime).
     */
    static Map<String, Object> deal(JsonObject d) {
        long id = n(d, "productid");
        long dayStart = LocalDate.now(SERVER_ZONE).atStartOfDay(SERVER_ZONE).toInstant().toEpochMilli();
        return map("productid", String.valueOf(id), "ProductName", s(d, "name"), "Picture", s(d, "picture"),
                "RealPrice", s(d, "price"), "RealPriceStr", s(d, "price"), "ProPriceStr", s(d, "price"),
                "OriginStoreName", s(d, "store"), "Tag", s(d, "tag"), "CreateTime", time(millis(s(d, "time"))),
                "StartTime", time(dayStart), "EndTime", time(dayStart + 8 * 86_400_000L - 1000),
                "BuyUrl", s(d, "buyurl"), "Abstract", s(d, "abstract"), "ProDetail", s(d, "detail"),
                "CommentStr", String.valueOf(NewsRoutes.commentCount("productid", id)), "shareurl", "https://m.deals.example/" + id + ".htm");
    }

    private static List<JsonObject> deals(String tag) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : list("deals")) {
            if (tag.isEmpty() || tag.equals(s(d, "tag")) || "全部".equals(tag)
                    || (d.has("columns") && d.getAsJsonArray("columns").contains(new JsonPrimitive(tag)))) {
                out.add(d);
            }
        }
        out.sort(Comparator.comparingLong((JsonObject d) -> millis(s(d, "time"))).thenComparingLong(d -> n(d, "productid")).reversed());
        return out;
    }

    /**
     * The "all" list pages by the last product id (productid=0 for the first page); the tag list
     * by 1-based pagenumber.
     */
    private static Resp dealList(Req req) {
        int count = (int) req.num("count", 20);
        List<JsonObject> all = deals(req.p("tag"));
        List<Object> out = new ArrayList<>();
        if (req.params.containsKey("pagenumber")) {
            int page = (int) Math.max(1, req.num("pagenumber", 1));
            for (int i = (page - 1) * count; i < all.size() && i < page * count; i++) {
                out.add(deal(all.get(i)));
            }
        } else {
            long after = req.num("productid", 0);
            boolean started = after <= 0;
            for (JsonObject d : all) {
                if (started && out.size() < count) {
                    out.add(deal(d));
                }
                started |= n(d, "productid") == after;
            }
        }
        return Resp.json(map("success", true, "message", "", "content", out));
    }

    /** "大家都在买" under a deal (LapinArticleLoader): the newest count deals other than remove. */
    private static Resp dealsOthersBuy(Req req) {
        int count = (int) req.num("count", 5);
        long remove = req.num("remove", 0);
        List<Object> out = new ArrayList<>();
        for (JsonObject d : deals("")) {
            if (out.size() < count && n(d, "productid") != remove) {
                out.add(deal(d));
            }
        }
        return Resp.json(map("success", true, "message", "", "content", out));
    }

    private static Resp dealSlides(Req req) {
        List<Object> out = new ArrayList<>();
        for (JsonObject d : deals(req.p("tag"))) {
            if (d.has("slide") && d.get("slide").getAsBoolean()) {
                out.add(map("Picture", s(d, "picture"), "Title", s(d, "name"), "Url", "ithome://product?id=" + n(d, "productid"),
                        "productid", n(d, "productid"), "newsid", 0, "BuyUrl", s(d, "buyurl")));
            }
        }
        return Resp.json(map("success", true, "content", out));
    }

    private static Resp dealDetail(Req req) {
        long id;
        try {
            id = Long.parseLong(req.rest.replaceAll("/.*", ""));
        } catch (NumberFormatException e) {
            return null;
        }
        JsonObject d = find("deals", "productid", id);
        // HttpUtils.loadLapinContent reads {"success":…,"content":{…}} (Lapin3).
        return d == null ? null : Resp.json(map("success", true, "content", deal(d)));
    }
}
