/*
 * Stand-in for the app's servers, H5 page part: the plain web pages the account screens open in
 * their web views (check-in and coin tasks, medals, level and prestige, contribution levels,
 * shipping addresses, the moderators' user page, membership, cancel-account notice, gold mall,
 * contribute, calendar event detail and add/edit, the blacklist and withdrawal rules, the usage
 * agreement and privacy policy, the desktop-shortcut permission help), and an outside article that
 * a browser shares into the app, with its touch icon (SystemShareToQuanActivity). A page asks the
 * app for the signed-in user's userHash through the JS bridge (js-sdk getUserHash) and reloads
 * itself with it; the stand-in then renders that user's data, and the page's buttons and forms call
 * the stand-in's routes.
 */
package com.jalvanex.stubserver;

import com.google.gson.JsonObject;

import java.util.function.Function;

import static com.jalvanex.stubserver.StubServer.Req;
import static com.jalvanex.stubserver.StubServer.Resp;
import static com.jalvanex.stubserver.StubServer.list;
import static com.jalvanex.stubserver.StubServer.n;
import static com.jalvanex.stubserver.StubServer.s;
import static com.jalvanex.stubserver.StubServer.time;

final class PageRoutes {

    private PageRoutes() {
    }

    static void register() {
        StubServer.route("/app/user/signin.html", req -> page(req, "签到", PageRoutes::checkIn));
        StubServer.route("/usercenter/h5/coins.aspx", req -> page(req, "金币任务", PageRoutes::checkIn));
        StubServer.route("/html/app/medal.html", req -> page(req, "勋章", u -> medals(), false));
        StubServer.route("/usercenter/h5/mylevel.aspx", req -> page(req, "我的等级", PageRoutes::level));
        StubServer.route("/usercenter/h5/levels.htm", req -> page(req, "等级说明", u -> levels(), false));
        StubServer.route("/usercenter/h5/tougaolevel.htm", req -> page(req, "投稿等级规则", u -> contributeLevels(), false));
        StubServer.route("/html/projects/prestige", req -> page(req, "我的声望", PageRoutes::level));
        StubServer.route("/shop/AddressSelect.aspx", PageRoutes::addresses);
        StubServer.route("/app/usermanager/index.html", req -> page(req, "用户管理", PageRoutes::userManager));
        StubServer.route("/app/vip/home.html", req -> page(req, "会员", PageRoutes::vip));
        StubServer.route("/usercenter/h5/logout.htm", req -> page(req, "注销须知", u -> "<p>注销账号后，账号下的资料、金币与勋章将被清除且无法恢复。</p>"
                + "<p>注销前请解除第三方账号绑定，并确认账号无未完成的订单。</p>", false));
        StubServer.route("/shop/shopindex.aspx", PageRoutes::goldMall);
        StubServer.route("/tougao/", PageRoutes::contribute);
        StubServer.route("/tougao", PageRoutes::contribute);
        StubServer.route("/app/calendar/event_detail.html", req -> page(req, "事件详情", u -> eventDetail(req, u), false));
        StubServer.route("/app/calendar/event_add.html", req -> page(req, "添加事件", u -> eventForm(req), true));
        StubServer.route("/", PageRoutes::forgotPassword);
        StubServer.route("/app/committee/index.html", req -> page(req, "居委会", PageRoutes::userManager));
        StubServer.route("/usercenter/h5/wallet.htm", req -> page(req, "我的钱包", PageRoutes::wallet));
        StubServer.route("/usercenter/h5/blockrules.htm", req -> page(req, "黑名单规则", u -> "<p>加入黑名单的用户无法回复你的评论和帖子。</p>"
                + "<p>黑名单最多可加入 " + FeatureRoutes.maxBlockCount() + " 位用户，可在黑名单页移出。</p>", false));
        StubServer.route("/usercenter/h5/withdrawrules.htm", req -> page(req, "提现规则", u -> "<p>收到的打赏计入余额，余额可提现到账号绑定的支付宝。</p>"
                + "<p>提现前请在账号设置中绑定支付宝账号与实名。</p>", false));
        StubServer.route("/agreement/reg.htm", req -> page(req, "使用协议", u -> "<p>注册并使用本应用，即表示你同意遵守本协议。</p>"
                + "<p>请勿发布违法或侵犯他人权益的内容；违反者的账号可能被限制使用。</p>", false));
        StubServer.route("/agreement/privacy.htm", req -> page(req, "隐私政策", u -> "<p>本应用只收集提供服务所需的信息，如账号资料与设备信息。</p>"
                + "<p>你可在账号设置中查看、修改或注销你的资料。</p>", false));
        StubServer.route("/app/tips/shortcut.html", req -> page(req, "开启桌面快捷方式权限", u -> "<p>部分手机的桌面需要权限才能添加快捷方式，未允许时添加后桌面上没有图标。</p>"
                + "<p>打开系统设置 → 应用 → 资讯 → 权限，允许“创建桌面快捷方式”（部分手机名为“桌面快捷方式”），再回到应用添加一次。</p>", false));
        StubServer.route("/article/1.html", PageRoutes::sharedArticle);
    }

    private static Resp sharedArticle(Req req) {
        Resp r = Resp.text("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>好文分享</title><link rel=\"apple-touch-icon\""
                + " href=\"https://img.newsapp.example/newsuploadfiles/thumbnail/2026/12/800100.jpg\"></head><body><p>好文分享</p></body></html>");
        r.type = "text/html; charset=utf-8";
        return r;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * A page for the signed-in user. Without a userhash parameter it first asks the app for one
     * and reloads with it; a user who is not signed in gets the sign-in hint.
     */
    private static Resp page(Req req, String title, Function<JsonObject, String> body) {
        return page(req, title, body, true);
    }

    /**
     * A page; one that does not need the user (rules, notices) shows to anyone. It has colours of its
     * own, as the web views under it take the theme's background (dark at night).
     */
    static Resp page(Req req, String title, Function<JsonObject, String> body, boolean needsUser) {
        JsonObject u = req.user();
        String content = u == null && needsUser ? "<p id=\"need-login\">请先登录</p>" : body.apply(u);
        String hash = req.p("userhash");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title><style>body{background:#fff;color:#222}</style><script src=\"/lib/js-sdk.min.js\"></script><script>"
                + "var userHash='" + esc(hash) + "';"
                + "function api(path,cb){var x=new XMLHttpRequest();x.open('GET',path+(path.indexOf('?')<0?'?':'&')+'userhash='+encodeURIComponent(userHash));"
                + "x.onload=function(){var r={};try{r=JSON.parse(x.responseText);}catch(e){}cb(r);};x.send();}"
                + (hash.isEmpty() ? "if(window.jsSdk)jsSdk.ready(function(){jsSdk.call('getUserHash',null,function(r){try{r=typeof r==='string'?JSON.parse(r):r;}catch(e){r={};}"
                + "if(r&&r.userHash)location.replace(location.href+(location.search?'&':'?')+'userhash='+encodeURIComponent(r.userHash));});});" : "")
                + "</script></head><body><h3>" + title + "</h3>" + content + "</body></html>";
        Resp r = Resp.text(html);
        r.type = "text/html; charset=utf-8";
        return r;
    }

    private static String checkIn(JsonObject u) {
        boolean signed = AccountRoutes.checkInDays(n(u, "userid")).contains(java.time.LocalDate.now(java.time.ZoneId.of("GMT+08:00")));
        return "<p>" + esc(s(u, "nickname")) + "，金币 <b id=\"coin\">" + n(u, "coin") + "</b></p>"
                + "<p>已连续签到 " + AccountRoutes.consecutiveDays(n(u, "userid"), java.time.LocalDate.now(java.time.ZoneId.of("GMT+08:00"))) + " 天</p>"
                + (signed ? "<p>今日已签到</p>" : "<button id=\"sign\" onclick=\"api('/api/usersign/sign',function(r){alert(r.msg);location.reload();})\">签到领 "
                + AccountRoutes.reward() + " 金币</button>")
                + "<p>每日签到可获得" + AccountRoutes.reward() + "金币</p>";
    }

    private static String medals() {
        StringBuilder sb = new StringBuilder("<ul>");
        for (JsonObject m : list("medals")) {
            sb.append("<li><b>").append(esc(s(m, "name"))).append("</b> ").append(esc(s(m, "desc"))).append("</li>");
        }
        return sb.append("</ul>").toString();
    }

    private static String level(JsonObject u) {
        long rank = n(u, "rank");
        return "<p>" + esc(s(u, "nickname")) + "：Lv." + rank + "，经验 " + n(u, "exp") + "</p><p>距 Lv." + (rank + 1) + " 还需经验 "
                + Math.max(0, (rank + 1) * (rank + 5) - n(u, "exp")) + "</p><p><a href=\"/usercenter/h5/levels.htm\">等级说明</a></p>";
    }

    private static String levels() {
        StringBuilder sb = new StringBuilder("<table><tr><th>等级</th><th>所需经验</th></tr>");
        for (int l = 1; l <= 10; l++) {
            sb.append("<tr><td>Lv.").append(l).append("</td><td>").append(l * (l + 4)).append("</td></tr>");
        }
        return sb.append("</table><p>评论、签到、投稿可获得经验。</p>").toString();
    }

    /** The adopted contributions each contribution level needs (data "contributeLevelSteps"). */
    private static String contributeLevels() {
        StringBuilder sb = new StringBuilder("<table><tr><th>投稿等级</th><th>所需采纳投稿</th></tr>");
        int l = 0;
        for (com.google.gson.JsonElement step : StubServer.arr("contributeLevelSteps")) {
            sb.append("<tr><td>Lv.").append(++l).append("</td><td>").append(step.getAsLong()).append("</td></tr>");
        }
        return sb.append("</table>").toString();
    }

    /** Shipping addresses: a form posts a new one (kept in data "addresses"), which shows in the next read. */
    private static Resp addresses(Req req) {
        JsonObject u = req.user();
        if (u != null && !req.p("name").isEmpty()) {
            StubServer.add("addresses", StubServer.obj("userid", n(u, "userid"), "name", req.p("name"), "phone", req.p("phone"),
                    "address", req.p("address"), "time", time(System.currentTimeMillis())));
        }
        return page(req, "收货地址", me -> {
            StringBuilder sb = new StringBuilder("<ul>");
            for (JsonObject a : list("addresses")) {
                if (n(a, "userid") == n(me, "userid")) {
                    sb.append("<li>").append(esc(s(a, "name"))).append(" ").append(esc(s(a, "phone"))).append(" ").append(esc(s(a, "address"))).append("</li>");
                }
            }
            return sb.append("</ul><form method=\"post\" action=\"/shop/AddressSelect.aspx?userhash=").append(esc(req.p("userhash")))
                    .append("\"><input name=\"name\" placeholder=\"收货人\"><input name=\"phone\" placeholder=\"手机号\">"
                            + "<input name=\"address\" placeholder=\"详细地址\"><button>新增地址</button></form>").toString();
        });
    }

    /** The moderators' page: the user named in the page's intent, with the blocks the signed-in user set. */
    private static String userManager(JsonObject me) {
        StringBuilder sb = new StringBuilder("<p>管理员：" + esc(s(me, "nickname")) + "</p><p>已屏蔽的用户：</p><ul>");
        for (JsonObject b : list("blocks")) {
            if (n(b, "userid") == n(me, "userid")) {
                JsonObject blocked = StubServer.userById(n(b, "blockedid"));
                sb.append("<li>").append(blocked == null ? n(b, "blockedid") : esc(s(blocked, "nickname"))).append("</li>");
            }
        }
        return sb.append("</ul>").toString();
    }

    /**
     * The account page (registerNew) with page=forgetpsw: a mobile gets a code (kept in data
     * "smsCodes", written to the log as no SMS leaves this machine); the code and a new password
     * set the password of the account with that mobile.
     */
    private static Resp forgotPassword(Req req) {
        if (!req.p("page").equals("forgetpsw")) {
            return null;
        }
        String mobile = req.p("mobile").trim();
        JsonObject u = mobile.isEmpty() ? null : StubServer.userByAccount(mobile);
        String note = "";
        if (!mobile.isEmpty() && u == null) {
            note = "该手机号未注册";
        } else if (u != null && req.p("code").isEmpty()) {
            String code = String.format("%06d", java.util.concurrent.ThreadLocalRandom.current().nextInt(1000000));
            StubServer.add("smsCodes", StubServer.obj("mobile", s(u, "nationcode") + "-" + s(u, "mobile"), "scene", "forgetpsw", "code", code,
                    "time", time(System.currentTimeMillis())));
            StubServer.log("SMS to " + s(u, "nationcode") + "-" + s(u, "mobile") + ": " + code);
            note = "验证码已发送";
        } else if (u != null) {
            JsonObject sent = null;
            for (JsonObject c : list("smsCodes")) {
                if (s(c, "mobile").equals(s(u, "nationcode") + "-" + s(u, "mobile")) && s(c, "code").equals(req.p("code").trim())) {
                    sent = c;
                }
            }
            if (sent == null || req.p("password").length() < 6) {
                note = sent == null ? "验证码错误" : "新密码至少 6 位";
            } else {
                synchronized (StubServer.class) {
                    StubServer.arr("smsCodes").remove(sent);
                    u.addProperty("password", req.p("password"));
                }
                note = "密码已重置，请用新密码登录";
            }
        }
        String form = "<p id=\"result\">" + esc(note) + "</p><form method=\"post\" action=\"/?page=forgetpsw\">"
                + "<input name=\"mobile\" placeholder=\"手机号\" value=\"" + esc(mobile) + "\"><button>获取验证码</button></form>"
                + "<form method=\"post\" action=\"/?page=forgetpsw\"><input type=\"hidden\" name=\"mobile\" value=\"" + esc(mobile) + "\">"
                + "<input name=\"code\" placeholder=\"验证码\"><input name=\"password\" type=\"password\" placeholder=\"新密码\"><button>重置密码</button></form>";
        return page(req, "找回密码", x -> form, false);
    }

    /** The wallet: rewards received, paid out (data "withdrawals") and the balance; coins. */
    private static String wallet(JsonObject u) {
        double[] sum = MeRoutes.walletSums(u);
        return String.format("<p>%s</p><p>余额：<b id=\"balance\">%.2f</b> 元</p><p>累计收到打赏 %.2f 元，已提现 %.2f 元</p><p>金币 %d</p>",
                esc(s(u, "nickname")), sum[0] - sum[2], sum[0], sum[2], n(u, "coin"));
    }

    /** Membership: nobody has paid, so the user is not a member and buying answers unpaid. */
    private static String vip(JsonObject u) {
        return "<p>" + esc(s(u, "nickname")) + "：未开通会员</p>"
                + "<button id=\"buy\" onclick=\"api('/api/alipay/getsign?paytype=vip',function(r){document.getElementById('result').textContent=r.message||'未支付';})\">开通会员</button>"
                + "<p id=\"result\"></p>";
    }

    /** Gold mall: the goods in data "mallGoods"; exchanging one takes its price from the user's coins. */
    private static Resp goldMall(Req req) {
        JsonObject u = req.user();
        String note = "";
        if (u != null && req.num("exchange", 0) > 0) {
            synchronized (StubServer.class) {
                JsonObject g = StubServer.find("mallGoods", "id", req.num("exchange", 0));
                if (g == null) {
                    note = "商品不存在";
                } else if (n(u, "coin") < n(g, "price")) {
                    note = "金币不足";
                } else {
                    u.addProperty("coin", n(u, "coin") - n(g, "price"));
                    note = "兑换成功：" + s(g, "name");
                }
            }
        }
        String result = note;
        return page(req, "金币商城", me -> {
            StringBuilder sb = new StringBuilder("<p>我的金币：<b id=\"coin\">" + n(me, "coin") + "</b></p><p id=\"result\">" + esc(result) + "</p><ul>");
            for (JsonObject g : list("mallGoods")) {
                sb.append("<li>").append(esc(s(g, "name"))).append("（").append(n(g, "price")).append(" 金币）<a href=\"/shop/shopindex.aspx?exchange=")
                        .append(n(g, "id")).append("&userhash=").append(esc(req.p("userhash"))).append("\">兑换</a></li>");
            }
            return sb.append("</ul>").toString();
        });
    }

    /** Contribute: the agreement and a form; a sent contribution waits for review ("check") and lists in the app. */
    private static Resp contribute(Req req) {
        JsonObject u = req.user();
        String note = "";
        if (u != null && !req.p("title").isEmpty()) {
            StubServer.add("contributions", StubServer.obj("userid", n(u, "userid"), "state", "check", "id", StubServer.nextId("contributions", "id"),
                    "newsid", 0, "type", 1, "time", time(System.currentTimeMillis()).replace('T', ' '), "title", req.p("title"), "content", req.p("content")));
            note = "<p id=\"result\">投稿成功，等待审核</p>";
        }
        String sent = note;
        // The agreement shows to anyone (the app's rules browser has no bridge); the form to a signed-in user.
        Resp r = page(req, "投稿", me -> me == null ? "" : sent + "<form method=\"post\" action=\"/tougao/?userhash=" + esc(req.p("userhash")) + "\">"
                + "<input name=\"title\" placeholder=\"标题\"><textarea name=\"content\" placeholder=\"内容\"></textarea><button>投稿</button></form>", false);
        String html = new String(r.body, java.nio.charset.StandardCharsets.UTF_8).replace("<h3>投稿</h3>",
                "<h3>投稿</h3><h4>投稿协议</h4><p>投稿内容须为原创或已获授权，采用后按稿酬规则发放金币。</p>");
        r.body = html.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        return r;
    }

    /**
     * The calendar pages get their event from the app (the JS SDK's getSystemInfo "intent", the
     * EventEntity the app passes) and reload with its id; the stand-in then renders it from data "events".
     */
    private static final String EVENT_FROM_APP = "<script>if(!/[?&]id=/.test(location.search)&&window.jsSdk)jsSdk.ready(function(){"
            + "jsSdk.call('getSystemInfo',{needAuth:true},function(r){try{r=typeof r==='string'?JSON.parse(r):r;}catch(e){r={};}"
            + "var ev=r&&r.intent;if(ev&&ev.ID)location.replace(location.href+(location.search?'&':'?')+'id='+ev.ID);});});</script>";

    private static String js(Object o) {
        return StubServer.GSON.toJson(o).replace("</", "<\\/");
    }

    /** An event's title, time, place and memo; it adds itself to the system calendar, editors may edit it. */
    private static String eventDetail(Req req, JsonObject me) {
        JsonObject e = StubServer.find("events", "ID", req.num("id", -1));
        if (e == null) {
            return "<p>事件不存在</p>" + EVENT_FROM_APP;
        }
        return "<h4 id=\"title\">" + esc(s(e, "Title")) + "</h4><p>" + esc(s(e, "EventDate") + " " + s(e, "EventTime")) + " · " + esc(s(e, "EventPlace"))
                + "</p><p>" + esc(s(e, "Memo")) + "</p><script>var ev=" + js(StubServer.map("title", s(e, "Title"), "notes", s(e, "Memo"),
                "address", s(e, "EventPlace"), "starttime", s(e, "RealTime"), "endtime", s(e, "EndTime"))) + ";</script>"
                + "<button id=\"add\" onclick=\"jsSdk.call('addCalendarEvent',ev,function(r){})\">添加到系统日历</button>"
                + (me != null && me.has("m") && me.get("m").getAsBoolean()
                ? "<a id=\"edit\" href=\"/app/calendar/event_add.html?hidemenu=1&id=" + n(e, "ID") + "\">编辑</a>" : "");
    }

    /**
     * Add (or, with an id, edit) an event: the form posts the EventEntity fields to the route the
     * app posts to (/api/newsevent/modify), then asks the calendar to refresh and closes.
     */
    private static String eventForm(Req req) {
        JsonObject e = StubServer.find("events", "ID", req.num("id", -1));
        String v = e == null ? "{\"ID\":0}" : js(e);
        return "<form id=\"event\" onsubmit=\"return save()\"><input name=\"Title\" placeholder=\"标题\"><input name=\"EventDate\" type=\"date\">"
                + "<input name=\"EventTime\" type=\"time\"><input name=\"EventPlace\" placeholder=\"地点\"><input name=\"Tags\" placeholder=\"标签\">"
                + "<textarea name=\"Memo\" placeholder=\"备注\"></textarea><button>提交</button></form><p id=\"msg\"></p>"
                + "<script>var ev=" + v + ",f=document.getElementById('event');for(var k in ev)if(f[k])f[k].value=ev[k];"
                + "function save(){for(var k in ev)if(f[k])ev[k]=f[k].value;ev.RealTime=ev.EventDate+'T'+ev.EventTime+':00';ev.EndTime=ev.EndTime||ev.RealTime;"
                + "var x=new XMLHttpRequest();x.open('POST','/api/newsevent/modify?userhash='+encodeURIComponent(userHash));"
                + "x.setRequestHeader('Content-Type','application/json');x.onload=function(){var r={};try{r=JSON.parse(x.responseText);}catch(e){}"
                + "document.getElementById('msg').textContent=r.msg||'';if(r.ok==1){var d=ev.EventDate.split('-');"
                + "jsSdk.call('sendMessage',{name:'refreshIthomeEventCalendar',year:+d[0],month:+d[1]});jsSdk.call('closeWindow');}};"
                + "x.send(JSON.stringify(ev));return false;}</script>" + (e == null && req.p("id").isEmpty() ? EVENT_FROM_APP : "");
    }
}
