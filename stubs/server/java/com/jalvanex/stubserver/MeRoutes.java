/*
 * Stand-in for the app's servers, "Me" part: what the app asks after a sign-in (LoginRunnable: the
 * unread counts, the IT-account check, the device's user list, a power user's rights; BlackListUserHelper: who blocked
 * me), SMS sign-in (SmsAuthManager: server time, code, register-or-login), the messages page
 * (MessageRepository: read / delete), the reward history's payout tab (IncomeExpenditureActivity),
 * and the payment sign call (AlipayHelper / WxpayHelper), which answers unpaid. Values the app
 * DES-encodes under keys its code writes out in plain are read and written with those keys.
 */
package com.jalvanex.stubserver;

import com.google.gson.JsonObject;
import com.jalvanex.ithome.utils.CryptoUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;


import static com.jalvanex.stubserver.StubServer.Req;
import static com.jalvanex.stubserver.StubServer.Resp;
import static com.jalvanex.stubserver.StubServer.find;
import static com.jalvanex.stubserver.StubServer.list;
import static com.jalvanex.stubserver.StubServer.map;
import static com.jalvanex.stubserver.StubServer.millis;
import static com.jalvanex.stubserver.StubServer.n;
import static com.jalvanex.stubserver.StubServer.s;
import static com.jalvanex.stubserver.StubServer.time;

final class MeRoutes {

    private static final int PAGE = 20;

    private MeRoutes() {
    }

    static void register() {
        StubServer.prefix("/api/commentnotify/", MeRoutes::notifyCounts);
        StubServer.prefix("/api/commentnotifyclear/", req -> notifyClear(req, "notifyclear"));
        StubServer.prefix("/api/replynotifyclear/", req -> notifyClear(req, "replynotifyclear"));
        StubServer.prefix("/static/api/news/itaccount/existaccount/", MeRoutes::hasItAccount);
        StubServer.prefix("/api/user/getxuserlist/", MeRoutes::deviceUsers);
        StubServer.route("/api/user/getblockme", MeRoutes::blockedMe);
        StubServer.route("/api/user/getusernp", MeRoutes::powerUser);
        StubServer.route("/api/user/usermessage/read", req -> message(req, false));
        StubServer.route("/api/user/usermessage/del", req -> message(req, true));
        StubServer.route("/api/reward/umout", MeRoutes::payouts);
        StubServer.route("/api/reward/umoutinfo", MeRoutes::wallet);
        // Payment: nobody pays here, so no order is signed and the app reports the payment as not made.
        StubServer.route("/api/alipay/getsign", req -> Resp.json(map("success", false, "message", "未支付")));
        StubServer.route("/api/sms/timestamp", req -> Resp.json(map("success", true, "content", map("timestamp", System.currentTimeMillis(), "vid", ""))));
        StubServer.route("/api/sms/sendsmscode", MeRoutes::sendSmsCode);
        StubServer.route("/api/user/reglogin", MeRoutes::smsLogin);
        StubServer.route("/api/user/modifynick", MeRoutes::modifyNickname);
        StubServer.route("/api/user/modifypassword", MeRoutes::modifyPassword);
        StubServer.route("/api/User/SetCloseComment", MeRoutes::closeComment);
        StubServer.route("/api/user/changemobile", MeRoutes::changeMobile);
        StubServer.route("/api/email.asmx", MeRoutes::sendMailCode);
        StubServer.route("/api/Sms/SendEmailCheck", MeRoutes::sendAccountMailCode);
        StubServer.route("/api/user/deleteuser", MeRoutes::deleteUser);
    }

    static long idIn(String rest, String key) {
        try {
            return Long.parseLong(StubServer.decodeDes(rest.replaceAll("[/?].*", ""), key).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // ---- after sign-in -----------------------------------------------------------------------

    /** Unread counts (LoginRunnable.fetchCommentNotifyCounts): replies to my comments, to my posts, messages. */
    private static Resp notifyCounts(Req req) {
        JsonObject u = StubServer.userById(idIn(req.rest, "YOUR_KEY"));
        if (u == null) {
            return null;
        }
        long id = n(u, "userid");
        long since = n(u, "notifyclear");
        int comments = 0;
        for (JsonObject c : list("comments")) {
            JsonObject parent = c.has("parentid") ? find("comments", "ci", n(c, "parentid")) : null;
            if (parent != null && n(parent, "userid") == id && n(c, "userid") != id && millis(s(c, "time")) > since) {
                comments++;
            }
        }
        int replies = 0;
        for (JsonObject r : list("replies")) {
            JsonObject post = find("posts", "id", n(r, "postid"));
            if (post != null && n(post, "userid") == id && n(r, "userid") != id && millis(s(r, "time")) > n(u, "replynotifyclear")) {
                replies++;
            }
        }
        int messages = 0;
        for (JsonObject m : list("messages")) {
            if (n(m, "userid") == id && !(m.has("read") && m.get("read").getAsBoolean())) {
                messages++;
            }
        }
        return Resp.json(map("Rcc", comments, "Rrc", replies, "Mc", messages));
    }

    /** Clears the replies-to-my-comments (notifyclear) or replies-to-my-posts (replynotifyclear) notices. */
    private static Resp notifyClear(Req req, String field) {
        JsonObject u = StubServer.userById(idIn(req.rest, "YOUR_DES_KEY"));
        if (u == null) {
            return null;
        }
        u.addProperty(field, System.currentTimeMillis());
        return Resp.json(map("success", true, "message", ""));
    }

    private static Resp hasItAccount(Req req) {
        long id;
        try {
            id = Long.parseLong(req.rest.replaceAll("/.*", ""));
        } catch (NumberFormatException e) {
            return null;
        }
        return Resp.json(map("success", true, "content", map("existaccount", find("itAccounts", "userid", id) != null)));
    }

    /** The user ids known on this device (LoginRunnable.syncUserIdList), as JSON encoded under the plain "YOUR_KEY". */
    private static Resp deviceUsers(Req req) throws Exception {
        JsonObject u = StubServer.userById(StubServer.defaultKeyId(req.rest.replaceAll("/.*", "")));
        if (u == null) {
            return null;
        }
        List<Long> ids = new ArrayList<>();
        ids.add(n(u, "userid"));
        return Resp.json(map("success", true, "content", map("data", CryptoUtils.encryptDes(StubServer.GSON.toJson(ids), "YOUR_KEY"))));
    }

    /** A power user's rights (entities.Permission): the bit flags kept as the user's "npflag", none by default. */
    private static Resp powerUser(Req req) {
        JsonObject u = req.user();
        return Resp.json(map("userid", u == null ? 0 : n(u, "userid"), "flag", u == null ? 0 : n(u, "npflag")));
    }

    /** Who blocked the user in strUserId: each id encoded under the plain key BlackListUserHelper reads with. */
    private static Resp blockedMe(Req req) throws Exception {
        long me = StubServer.defaultKeyId(req.p("strUserId"));
        List<String> out = new ArrayList<>();
        for (JsonObject b : list("blocks")) {
            if (n(b, "blockedid") == me) {
                out.add(CryptoUtils.encryptDes(String.valueOf(n(b, "userid")), "DES_KEY_PLACEHOLDER"));
            }
        }
        return Resp.json(map("success", true, "content", out));
    }

    // ---- messages ----------------------------------------------------------------------------

    private static Resp message(Req req, boolean delete) {
        JsonObject u = req.user();
        if (u == null) {
            return Resp.json(map("success", false, "message", "请先登录"));
        }
        synchronized (StubServer.class) {
            // id 0: mark all read (MyMessageActivity's menu)
            if (!delete && req.num("id", -1) == 0) {
                for (JsonObject m : list("messages")) {
                    if (n(m, "userid") == n(u, "userid")) {
                        m.addProperty("read", true);
                    }
                }
                return Resp.json(map("success", true, "message", ""));
            }
            for (Iterator<com.google.gson.JsonElement> it = StubServer.arr("messages").iterator(); it.hasNext(); ) {
                JsonObject m = it.next().getAsJsonObject();
                if (n(m, "id") == req.num("id", -1) && n(m, "userid") == n(u, "userid")) {
                    if (delete) {
                        it.remove();
                    } else {
                        m.addProperty("read", true);
                    }
                    return Resp.json(map("success", true, "message", ""));
                }
            }
        }
        return Resp.json(map("success", false, "message", "消息不存在"));
    }

    // ---- reward payouts ----------------------------------------------------------------------

    /** Rewards the signed-in user gave (ExpenditureItemEntity rows), paged by the last rwId. */
    private static Resp payouts(Req req) {
        return ScreenRoutes.rewards(req, "userid", "touserid");
    }

    /** The signed-in user's wallet (MyWalletEntity): rewards received and given, and the sums paid out. */
    private static Resp wallet(Req req) {
        JsonObject u = req.user();
        if (u == null) {
            return Resp.json(map("success", false, "message", "请先登录"));
        }
        double[] sum = walletSums(u);
        double[] level = rewardLevel(sum[1]);
        return Resp.json(map("success", true, "message", "", "content", map("TotalMoney", sum[0], "TotalCoins", n(u, "coin"),
                "TotalEnchashment", sum[2], "Balance", sum[0] - sum[2], "Processing", 0, "RewardMoney", sum[1], "RewardLevel", (int) level[0],
                "RemainMoney", sum[0] - sum[2], "LevelPecent", level[1], "YM", 0)));
    }

    /** The user's rewards received, rewards given and paid out (data "withdrawals"). */
    static double[] walletSums(JsonObject u) {
        double[] sum = new double[3];
        for (JsonObject r : list("rewards")) {
            if (n(r, "touserid") == n(u, "userid")) {
                sum[0] += Double.parseDouble(s(r, "money"));
            }
            if (n(r, "userid") == n(u, "userid")) {
                sum[1] += Double.parseDouble(s(r, "money"));
            }
        }
        for (JsonObject w : list("withdrawals")) {
            if (n(w, "userid") == n(u, "userid")) {
                sum[2] += Double.parseDouble(s(w, "money"));
            }
        }
        return sum;
    }

    /**
     * The reward level of the money the user gave (walletSums' second sum): data "rewardLevels"
     * holds the sum each level starts at. Returns the level and the fraction of the way to the next one.
     */
    static double[] rewardLevel(double given) {
        com.google.gson.JsonArray steps = StubServer.arr("rewardLevels");
        int level = 0;
        while (level < steps.size() && given >= steps.get(level).getAsDouble()) {
            level++;
        }
        if (level == 0 || level >= steps.size()) {
            return new double[]{level, level == 0 ? 0 : 1};
        }
        double from = steps.get(level - 1).getAsDouble();
        return new double[]{level, (given - from) / (steps.get(level).getAsDouble() - from)};
    }

    // ---- profile edits -----------------------------------------------------------------------

    /** userNick: the URI-encoded nickname DES-encoded under the plain "YOUR_DES_KEY" (enc=1). */
    private static Resp modifyNickname(Req req) throws Exception {
        JsonObject u = req.user();
        if (u == null) {
            return Resp.json(map("ok", 0, "msg", "请先登录"));
        }
        String nick = java.net.URLDecoder.decode(StubServer.decodeDes(req.p("userNick"), "YOUR_DES_KEY"), "UTF-8").trim();
        if (nick.isEmpty()) {
            return Resp.json(map("ok", 0, "msg", "昵称不能为空"));
        }
        for (JsonObject other : list("users")) {
            if (other != u && s(other, "nickname").equals(nick)) {
                return Resp.json(map("ok", 0, "msg", "该昵称已被使用"));
            }
        }
        if (renamesLeft(u) <= 0) {
            return Resp.json(map("ok", 0, "msg", "暂无更名卡"));
        }
        u.addProperty("nickname", nick);
        u.addProperty("renamecards", renamesLeft(u) - 1);
        return Resp.json(map("ok", 1, "msg", "修改成功"));
    }

    /** Rename cards left: the user's "renamecards", one for an account that never had any counted. */
    static long renamesLeft(JsonObject u) {
        return u.has("renamecards") ? n(u, "renamecards") : 1;
    }

    /** pass: the new password; oldPass: md5 of the old one under the default key (empty for an account with no password). */
    private static Resp modifyPassword(Req req) throws Exception {
        JsonObject u = req.user();
        if (u == null) {
            return Resp.json(map("ok", 0, "msg", "请先登录"));
        }
        String old = req.p("oldPass").isEmpty() ? "" : StubServer.decodeDefaultKey(req.p("oldPass")).trim();
        if (!old.isEmpty() && !StubServer.passwordMatches(u, old)) {
            return Resp.json(map("ok", 0, "msg", "原密码错误"));
        }
        u.addProperty("password", req.p("pass"));
        return Resp.json(map("ok", 1, "msg", "密码修改成功"));
    }

    /** The user's "close comments" switch (UserInfoController.setNoComment); kept as "nocomment" in the profile. */
    private static Resp closeComment(Req req) {
        JsonObject u = req.user();
        if (u == null) {
            return Resp.json(map("ok", 0, "msg", "请先登录"));
        }
        u.addProperty("nocomment", "true".equalsIgnoreCase(req.p("close")));
        return Resp.json(map("ok", 1, "msg", ""));
    }

    /** A new mobile with the code sent to it (BindInfoActivity, CHANGE_MOBILE scene). */
    private static Resp changeMobile(Req req) {
        JsonObject u = req.user();
        if (u == null) {
            return Resp.json(map("success", false, "message", "请先登录"));
        }
        String mobile = req.p("newmobile").replaceFirst("^\\+?\\d+-", "");
        for (JsonObject c : list("smsCodes")) {
            String[] nm = s(c, "mobile").split("-", 2);
            if (nm.length == 2 && nm[1].equals(mobile) && s(c, "code").equals(req.p("checkcode").trim())) {
                synchronized (StubServer.class) {
                    StubServer.arr("smsCodes").remove(c);
                    u.addProperty("nationcode", nm[0]);
                    u.addProperty("mobile", mobile);
                }
                return Resp.json(map("success", true, "message", "绑定成功"));
            }
        }
        return Resp.json(map("success", false, "message", "验证码错误"));
    }

    /**
     * SendCheckCodeEmail: hash = "account\fmd5(password)\femail" under the plain "YOUR_MAIL_KEY".
     * No mail leaves this machine: the code is kept in data "mailCodes" and written to the log.
     */
    private static Resp sendMailCode(Req req) {
        String method = req.soapMethod();
        if (!method.equals("SendCheckCodeEmail")) {
            return null;
        }
        String[] parts = StubServer.decodeDes(req.soapParam("hash"), "YOUR_MAIL_KEY").split("\f");
        JsonObject u = parts.length == 3 ? StubServer.userByCredential(parts[0] + "\f" + parts[1]) : null;
        if (u == null) {
            return Resp.soap(method, "用户名或密码错误");
        }
        String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
        synchronized (StubServer.class) {
            StubServer.arr("mailCodes").add(StubServer.obj("userid", n(u, "userid"), "email", parts[2], "code", code));
        }
        StubServer.log("Mail to " + parts[2] + ": " + code);
        return Resp.soap(method, "ok");
    }

    /** A code to the signed-in user's own e-mail (cancel account by e-mail, UserInfoController.sendBindEmailCode). */
    private static Resp sendAccountMailCode(Req req) {
        JsonObject u = req.user();
        if (u == null || !s(u, "email").equalsIgnoreCase(req.p("email").trim())) {
            return Resp.json(map("ok", 0, "msg", u == null ? "请先登录" : "邮箱不是账号绑定的邮箱"));
        }
        String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
        synchronized (StubServer.class) {
            StubServer.arr("mailCodes").add(StubServer.obj("userid", n(u, "userid"), "email", s(u, "email"), "code", code));
        }
        StubServer.log("Mail to " + s(u, "email") + ": " + code);
        return Resp.json(map("ok", 1, "msg", "验证码已发送"));
    }

    /**
     * Cancel account (CancelUserActivity): datahash = "account\fcode" under the plain "YOUR_DES_KEY",
     * the account being the user's mobile with its nation code or e-mail, the code the one sent to it.
     * The account is removed, so it no longer signs in.
     */
    private static Resp deleteUser(Req req) {
        JsonObject u = req.user();
        String[] parts = StubServer.decodeDes(req.p("datahash"), "YOUR_DES_KEY").split("\f");
        if (u == null || parts.length != 2) {
            return Resp.json(map("success", false, "message", u == null ? "请先登录" : "参数错误"));
        }
        String account = parts[0].trim();
        boolean mobile = !account.contains("@");
        String digits = account.replaceFirst("^\\+?\\d+-", "");
        if (mobile ? !digits.equals(s(u, "mobile")) : !account.equalsIgnoreCase(s(u, "email"))) {
            return Resp.json(map("success", false, "message", "账号不符"));
        }
        JsonObject sent = null;
        for (JsonObject c : list(mobile ? "smsCodes" : "mailCodes")) {
            if (s(c, "code").equals(parts[1].trim()) && (mobile ? s(c, "mobile").endsWith("-" + digits) : n(c, "userid") == n(u, "userid"))) {
                sent = c;
            }
        }
        if (sent == null) {
            return Resp.json(map("success", false, "message", "验证码错误"));
        }
        synchronized (StubServer.class) {
            StubServer.arr(mobile ? "smsCodes" : "mailCodes").remove(sent);
            StubServer.arr("users").remove(u);
        }
        return Resp.json(map("success", true, "message", "注销成功"));
    }

    /** User.asmx ME: dataHash = "email\fcode" under the plain "YOUR_DES_KEY". */
    static Resp bindEmail(JsonObject u, String dataHash) {
        String[] parts = StubServer.decodeDes(dataHash, "YOUR_DES_KEY").split("\f");
        for (JsonObject c : list("mailCodes")) {
            if (u != null && parts.length == 2 && n(c, "userid") == n(u, "userid") && s(c, "email").equals(parts[0]) && s(c, "code").equals(parts[1].trim())) {
                synchronized (StubServer.class) {
                    StubServer.arr("mailCodes").remove(c);
                    u.addProperty("email", parts[0]);
                }
                return Resp.soap("ME", "<result>1</result><info>绑定成功</info>");
            }
        }
        return Resp.soap("ME", "<result>0</result><info>验证码错误</info>");
    }

    // ---- SMS sign-in -------------------------------------------------------------------------

    /** The SMS-code key: the remote config's loginSmsCodeKey (the app reads it from there). */
    static String smsKey() {
        JsonObject config = StubServer.data.getAsJsonObject("remoteConfig");
        return config == null ? "" : s(config.getAsJsonObject("store"), "loginSmsCodeKey");
    }

    /**
     * hash = "nation-mobile|scene|timestamp|client" under the SMS-code key. No SMS can leave this
     * machine: the code is kept in data "smsCodes" and written to the stand-in's log.
     */
    private static Resp sendSmsCode(Req req) {
        String plain = StubServer.decodeDes(req.p("hash"), smsKey());
        String[] parts = plain.split("\\|");
        if (parts.length < 4 || !parts[0].contains("-")) {
            return Resp.json(map("success", false, "message", "参数错误"));
        }
        String mobile = parts[0].replace("+", "");
        String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
        synchronized (StubServer.class) {
            StubServer.arr("smsCodes").add(StubServer.obj("mobile", mobile, "scene", parts[1], "code", code, "time", time(System.currentTimeMillis())));
        }
        StubServer.log("SMS to " + mobile + ": " + code);
        return Resp.json(map("success", true, "message", "发送成功"));
    }

    /**
     * Register-or-login by SMS code: userhash = "nation-mobile\fcode" under the plain "XXXXXXXX".
     * Answers "account\fmd5(password)" under the same key; a new mobile gets a new account.
     */
    private static Resp smsLogin(Req req) throws Exception {
        String plain = StubServer.decodeDes(req.p("userhash"), "XXXXXXXX");
        int f = plain.indexOf('\f');
        if (f < 0) {
            return Resp.json(map("success", false, "message", "参数错误"));
        }
        String mobile = plain.substring(0, f).replace("+", "");
        String code = plain.substring(f + 1).trim();
        JsonObject sent = null;
        for (JsonObject c : list("smsCodes")) {
            if (s(c, "mobile").equals(mobile) && s(c, "code").equals(code)) {
                sent = c;
            }
        }
        if (sent == null || code.isEmpty()) {
            return Resp.json(map("success", false, "message", "验证码错误"));
        }
        JsonObject u;
        synchronized (StubServer.class) {
            StubServer.arr("smsCodes").remove(sent);
            u = StubServer.userByAccount(mobile);
            if (u == null) {
                String[] nm = mobile.split("-", 2);
                u = StubServer.obj("userid", StubServer.nextId("users", "userid"), "username", "", "email", "", "mobile", nm[1],
                        "nationcode", nm[0], "password", Long.toHexString(ThreadLocalRandom.current().nextLong()),
                        "nickname", "用户" + nm[1].substring(Math.max(0, nm[1].length() - 4)), "coin", 0, "rank", 1, "exp", 0,
                        "sex", "", "birthday", "", "qq", "", "medal", "", "usergroup", 1, "userreg", StubServer.time(System.currentTimeMillis()).replace('T', ' '),
                        "city", "", "vip", 0);
                StubServer.add("users", u);
            }
        }
        return Resp.json(map("success", true, "message", "登录成功",
                "content", CryptoUtils.encryptDes("+" + s(u, "nationcode") + "-" + s(u, "mobile") + "\f" + StubServer.md5(s(u, "password")), "XXXXXXXX")));
    }
}
