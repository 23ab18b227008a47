/*
 * Stand-in for the app's servers, launch part: the remote config (a.xml) and the splash poster list
 * (sa.json) that CloudConfigRunnable downloads, both DES-encoded under the key the app's code writes
 * out in plain ("DATA_KEY", the file format's encoding); the scripts and card styles it caches for
 * article pages; the download-failure report (appup.aspx); the upgrade check and package (IthomeUpgrade); and
 * the splash poster and home popup images, plain solid-colour placeholders drawn here.
 */
package com.jalvanex.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.jalvanex.ithome.utils.CryptoUtils;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import javax.imageio.ImageIO;

import static com.jalvanex.stubserver.StubServer.Req;
import static com.jalvanex.stubserver.StubServer.Resp;
import static com.jalvanex.stubserver.StubServer.list;
import static com.jalvanex.stubserver.StubServer.map;
import static com.jalvanex.stubserver.StubServer.obj;
import static com.jalvanex.stubserver.StubServer.s;

final class LaunchRoutes {

    private LaunchRoutes() {
    }

    static void register() {
        StubServer.route("/app/v2/a.xml", req -> encoded(configXml()).modifiedAtLoad());
        StubServer.route("/app/v2/sa.json", LaunchRoutes::splashList);
        StubServer.route("/receive/appup.aspx", LaunchRoutes::failureReport);
        StubServer.route("/ithome/upgrade_android.xml", LaunchRoutes::upgrade);
        StubServer.prefix("/ithome/", LaunchRoutes::upgradePackage);
        StubServer.prefix("/splash/", LaunchRoutes::splashImage);
        StubServer.prefix("/popup/", LaunchRoutes::popupImage);
        StubServer.route("/lib/js-sdk.min.js", req -> webFile("js-sdk.min.js", "application/javascript"));
        StubServer.prefix("/app/js/", req -> webFile(req.rest, "application/javascript"));
        StubServer.prefix("/file/css/card/", req -> webFile("card/" + req.rest, "text/css"));
    }

    /**
     * data.json "remoteConfig": groups of settings (prefs, share, store) as the app's config XML reads them, and
     * files (the sibling apps' list, as JSON text).
     */
    static String configXml() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"gbk\"?><config>");
        for (Map.Entry<String, JsonElement> group : StubServer.data.getAsJsonObject("remoteConfig").entrySet()) {
            sb.append('<').append(group.getKey()).append('>');
            for (Map.Entry<String, JsonElement> e : group.getValue().getAsJsonObject().entrySet()) {
                if (!e.getValue().isJsonPrimitive()) {
                    sb.append('<').append(e.getKey()).append('>').append(xml(StubServer.GSON.toJson(e.getValue()))).append("</").append(e.getKey()).append('>');
                    continue;
                }
                JsonPrimitive v = e.getValue().getAsJsonPrimitive();
                String type = v.isBoolean() ? " type=\"bool\"" : v.isNumber() ? " type=\"int\"" : "";
                sb.append('<').append(e.getKey()).append(type).append('>').append(xml(v.getAsString()))
                        .append("</").append(e.getKey()).append('>');
            }
            sb.append("</").append(group.getKey()).append('>');
        }
        return sb.append("</config>").toString();
    }

    private static String xml(String s) {
        return ascii(s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"), true);
    }

    /** Text beyond ASCII as escapes (XML character references, JSON string escapes), which gbk reads as it is. */
    private static String ascii(String s, boolean xml) {
        StringBuilder sb = new StringBuilder();
        (xml ? s.codePoints() : s.chars()).forEach(c -> sb.append(c < 128 ? String.valueOf((char) c) : String.format(xml ? "&#%d;" : "\\u%04x", c)));
        return sb.toString();
    }

    /** DES/ECB under "DATA_KEY" by the app's CryptoUtils, raw bytes, as CloudConfigRunnable decodes them (gbk). */
    static Resp encoded(String text) throws Exception {
        Resp r = Resp.text("");
        r.type = "application/octet-stream";
        r.body = CryptoUtils.hexToBytes(CryptoUtils.encryptDes(text, "DATA_KEY"));
        return r;
    }

    private static Resp splashList(Req req) throws Exception {
        return encoded(ascii(StubServer.GSON.toJson(map("n", false, "data", splashes())), false)).modifiedAtLoad();
    }

    /** The splash posters of data.json, each with the byte size of the image this stand-in serves for it. */
    static com.google.gson.JsonArray splashes() throws Exception {
        com.google.gson.JsonArray data = new com.google.gson.JsonArray();
        for (JsonObject sp : list("splashes")) {
            JsonObject o = sp.deepCopy();
            o.addProperty("si", image(s(sp, "u")).length);
            o.addProperty("sxi", image(s(sp, "ux")).length);
            o.addProperty("sxxi", image(s(sp, "uxx")).length);
            data.add(o);
        }
        return data;
    }

    private static Resp splashImage(Req req) throws Exception {
        boolean known = false;
        for (JsonObject sp : list("splashes")) {
            for (String f : new String[]{"u", "ux", "uxx"}) {
                known |= s(sp, f).endsWith("/splash/" + req.rest);
            }
        }
        if (!known) {
            return null;
        }
        Resp r = Resp.text("");
        r.type = "image/jpeg";
        r.body = image(req.rest);
        return r;
    }

    /** The picture of a home popup item of data.json. */
    private static Resp popupImage(Req req) throws Exception {
        for (JsonElement item : StubServer.data.getAsJsonObject("homePopup").getAsJsonArray("Items")) {
            if (s(item.getAsJsonObject(), "Picture").endsWith("/popup/" + req.rest)) {
                Resp r = Resp.text("");
                r.type = "image/jpeg";
                r.body = image(req.rest);
                return r;
            }
        }
        return null;
    }

    /** A plain poster: one solid colour picked from the file name, in the image's portrait shape. */
    static byte[] image(String url) throws Exception {
        return image(url, 270, 480);
    }

    /** A plain picture of the given size: one solid colour picked from the file name. */
    static byte[] image(String url, int width, int height) throws Exception {
        String name = url.substring(url.lastIndexOf('/') + 1);
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.75f));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, name.endsWith(".png") ? "png" : "jpg", out);
        return out.toByteArray();
    }

    /** data.json "webFiles": the scripts and styles the app caches for its article pages. */
    private static Resp webFile(String name, String type) {
        JsonElement text = StubServer.data.getAsJsonObject("webFiles").get(name);
        if (text == null) {
            return null;
        }
        Resp r = Resp.text(text.getAsString());
        r.type = type + "; charset=utf-8";
        return r.modifiedAtLoad();
    }

    /** data.json "upgrade": the newest Android build's version and package, in the XML IthomeUpgrade reads. */
    private static Resp upgrade(Req req) {
        JsonObject u = StubServer.data.getAsJsonObject("upgrade");
        Resp r = Resp.text("<?xml version=\"1.0\" encoding=\"utf-8\"?><android><version>" + xml(s(u, "version"))
                + "</version><file>" + xml(s(u, "file")) + "</file></android>");
        r.type = "text/xml; charset=utf-8";
        return r;
    }

    /** The package data.json "upgrade" names: a plain file (installing it is the phone's part). */
    private static Resp upgradePackage(Req req) {
        JsonObject u = StubServer.data.getAsJsonObject("upgrade");
        if (!s(u, "file").endsWith(req.path)) {
            return null;
        }
        Resp r = Resp.text("package " + s(u, "version"));
        r.type = "application/vnd.android.package-archive";
        return r;
    }

    /** The app's report of a config download that failed: kept, answered "ok". */
    private static Resp failureReport(Req req) {
        StubServer.add("failureReports", obj("from", req.p("from"), "uid", req.p("uid"), "v", req.p("v")));
        return Resp.text("ok");
    }
}
