/*
 * Builds static tables that map bracketed emoji names to a bundled drawable id or a downloaded
 * image file, plus a table of Unicode emoji, and turns names or text into image spans, HTML img
 * tags, drawables or bitmaps. init must run first: it fills the name table from the "default" pack
 * config or the built-in JSON list, loads both persisted usage-count files and fills the Unicode
 * table, and later methods read these maps without null checks. Name lookups try a downloaded file
 * first and a drawable resource second. recordUsage bumps a count and schedules a delayed write of
 * both count maps. Decoded bitmaps and drawables stay in static caches keyed by URL or name, with
 * no eviction.
 */
package com.jalvanex.emotionkeyboard.emoji;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.jalvanex.emotionkeyboard.emotionkeyboardview.EmotionImageSpan;
import com.jalvanex.emotionkeyboard.panel.EmotionPack;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides several ways to get and render Emojis
 */
public class EmojiManager {

    /**
     * Selects the bracketed-name table in lookups, the recent counts in getNames and recordUsage,
     * and count file 1.
     */
    public static final int TYPE_PRIMARY = 1;
    /**
     * Selects the Unicode table in getEmojiMap, the frequent counts in getNames and recordUsage,
     * and count file 2; getPath, getResId and getIconName find no entry for this type.
     */
    public static final int TYPE_SECONDARY = 2;

    /**
     * Keys are the pack names wrapped in square brackets, e.g. "[abc]", kept in the order of the
     * source list.
     */
    private static LinkedHashMap<String, EmojiEntry> emojisByName;
    /**
     * init creates this empty; getNames and getEmojiMap return it for any type other than 1 or 2.
     */
    private static LinkedHashMap<String, EmojiEntry> fallbackEmojis;
    /**
     * Keyed by the emoji character itself; each entry's resId holds the emoji's position in the
     * built-in list, not a resource id.
     */
    private static LinkedHashMap<String, EmojiEntry> unicodeEmojis;

    /**
     * Created lazily by the first recordUsage call on that thread's looper, so the delayed save
     * runs on that same thread.
     */
    static Handler handler;
    /**
     * Holds the most recently scheduled save so the next recordUsage can cancel it before
     * scheduling a new one.
     */
    static Runnable pendingSave;
    /**
     * Keyed by the full icon URL, created on first successful decode, never cleared.
     */
    private static LinkedHashMap<String, Bitmap> bitmapCache;
    /**
     * Keyed by bracketed name and filled only for file-backed entries; resource-backed spans are
     * built from the id every time.
     */
    private static LinkedHashMap<String, Drawable> drawableCache;
    /**
     * Name to tap count; after init or a save the order is descending by count, and names first
     * seen later are appended at the end.
     */
    private static LinkedHashMap<String, Integer> recentCounts;
    private static LinkedHashMap<String, Integer> frequentCounts;
    /**
     * Prefix used both to build img src values in toHtml and to recognise icon URLs in
     * resIdFromUrl and pathFromUrl.
     */
    private static String BASE_URL = "https://appemotion.example/";


    /**
     * Loads the emoji tables and the stored usage counts. Must be called before usage.
     *
     * @param application the application context
     */
    public static void init(Application application) {

        Log.e("TAG", "************* 表情初始化");
        // Every table is replaced, so a second init discards in-memory counts and reloads them
        // from the files; the bitmap and drawable caches are not reset.
        fallbackEmojis = new LinkedHashMap<>();
        emojisByName = new LinkedHashMap<>();
        unicodeEmojis = new LinkedHashMap<>();
        recentCounts = new LinkedHashMap<>();
        frequentCounts = new LinkedHashMap<>();
        try {
            // A pack config wins over the built-in list; if the config lacks "list", the
            // JSONException jumps to the outer catch and the rest of init, including the Unicode
            // table and count files, is skipped.
            JSONObject config = EmotionPack.loadConfig(application, "default");
            JSONArray list;
            if (config != null) {
                list = config.getJSONArray("list");
            } else {
                //内置表情列表
                list = new JSONArray("[{\"name\":\"\u5fae\u7b11\",\"icon\":\"rm_e_weixiao\"},{\"name\":\"\u6d41\u6c57\",\"icon\":\"rm_e_liuhan\"},{\"name\":\"\u8272\",\"icon\":\"rm_e_se\"},{\"name\":\"\u884c\u5427\u884c\u5427\",\"icon\":\"rm_e_xingbaxingba\"},{\"name\":\"\u70e6\",\"icon\":\"rm_e_fan\"},{\"name\":\"\u4ec0\u4e48\u9b3c\",\"icon\":\"rm_e_shenmegui\"},{\"name\":\"\u59d4\u5c48\u54ed\",\"icon\":\"rm_e_weiquku\"},{\"name\":\"\u5472\u7259\u7b11\",\"icon\":\"rm_e_ciyaxiao\"},{\"name\":\"\u56e7\",\"icon\":\"rm_e_jiong\"},{\"name\":\"\u563f\u54c8\",\"icon\":\"rm_e_heiha\"},{\"name\":\"\u6342\u8138\u7b11\u54ed\",\"icon\":\"rm_e_wulianxiaoku\"},{\"name\":\"\u5077\u770b\",\"icon\":\"rm_e_toukan\"},{\"name\":\"\u60ca\u8bb6\",\"icon\":\"rm_e_jingya\"},{\"name\":\"\u82e6\u8138\",\"icon\":\"rm_e_kulian\"},{\"name\":\"\u574f\u7b11\",\"icon\":\"rm_e_huaixiao\"},{\"name\":\"\u6234\u53e3\u7f69\",\"icon\":\"rm_e_daikouzhao\"},{\"name\":\"\u5bb3\u7f9e\",\"icon\":\"rm_e_haixiu\"},{\"name\":\"\u7761\u89c9\",\"icon\":\"rm_e_shuijue\"},{\"name\":\"\u5f3a\u989c\u6b22\u7b11\",\"icon\":\"rm_e_qiangyanhuanxiao\"},{\"name\":\"\u7b11\u54ed\",\"icon\":\"rm_e_xiaoku\"},{\"name\":\"\u5927\u773c\u5356\u840c\",\"icon\":\"rm_e_dayanmaimeng\"},{\"name\":\"\u5927\u54ed\",\"icon\":\"rm_e_daku\"},{\"name\":\"\u4f60\u8bf4\u5565\",\"icon\":\"rm_e_nishuosha\"},{\"name\":\"\u6f5c\u6c34\",\"icon\":\"rm_e_qianshui\"},{\"name\":\"\u55b7\",\"icon\":\"rm_e_pen\"},{\"name\":\"\u9634\u9669\u7b11\",\"icon\":\"rm_e_yinxianxiao\"},{\"name\":\"\u4e00\u672c\u6b63\u7ecf\",\"icon\":\"rm_e_yibenzhengjing\"},{\"name\":\"\u8ff7\u60d1\",\"icon\":\"rm_e_mihuo\"},{\"name\":\"\u5618\",\"icon\":\"rm_e_xu\"},{\"name\":\"\u54e6\u543c\",\"icon\":\"rm_e_ohou\"},{\"name\":\"\u9177\",\"icon\":\"rm_e_ku\"},{\"name\":\"\u4e0d\u548b\u884c\",\"icon\":\"rm_e_buzaxing\"},{\"name\":\"\u5403\u60ca\",\"icon\":\"rm_e_chijing\"},{\"name\":\"\u4e0d\u662f\u5427\",\"icon\":\"rm_e_bushiba\"},{\"name\":\"\u6211\u633a\u597d\u7684\",\"icon\":\"rm_e_wotinghaode\"},{\"name\":\"\u611f\u5174\u8da3\",\"icon\":\"rm_e_ganxingqu\"},{\"name\":\"\u6328\u63cd\",\"icon\":\"rm_e_aizou\"},{\"name\":\"\u6655\",\"icon\":\"rm_e_yun\"},{\"name\":\"\u771f\u670d\u4e86\",\"icon\":\"rm_e_zhenfule\"},{\"name\":\"\u9ed1\u8138\u6d41\u6c57\",\"icon\":\"rm_e_heilianliuhan\"},{\"name\":\"\u9ed1\u8138\",\"icon\":\"rm_e_heilian\"},{\"name\":\"\u82e6\u4e2d\u4f5c\u4e50\",\"icon\":\"rm_e_kuzhongzuole\"},{\"name\":\"\u6697\u4e2d\u89c2\u5bdf\",\"icon\":\"rm_e_anzhongguancha\"},{\"name\":\"\u9ab7\u9ac5\",\"icon\":\"rm_e_kulou\"},{\"name\":\"\u5e7d\u7075\",\"icon\":\"rm_e_youling\"},{\"name\":\"\u95ed\u5634\",\"icon\":\"rm_e_bizui\"},{\"name\":\"\u5c0f\u6076\u9b54\",\"icon\":\"rm_e_xiaoemo\"},{\"name\":\"\u6124\u6012\",\"icon\":\"rm_e_fennu\"},{\"name\":\"\u644a\u624b\",\"icon\":\"rm_e_tanshou\"},{\"name\":\"\u53ef\u7231\",\"icon\":\"rm_e_keai\"},{\"name\":\"\u6258\u8138\",\"icon\":\"rm_e_tuolian\"},{\"name\":\"\u59d4\u5c48\",\"icon\":\"rm_e_weiqu\"},{\"name\":\"\u54c8\u6b20\",\"icon\":\"rm_e_haqian\"},{\"name\":\"\u6070\u67e0\u6aac\",\"icon\":\"rm_e_qianingmeng\"},{\"name\":\"\u5403\u74dc\",\"icon\":\"rm_e_chigua\"},{\"name\":\"\u8ba9\u6211\u5eb7\u5eb7\",\"icon\":\"rm_e_rangwokangkang\"},{\"name\":\"\u597d\u7684\",\"icon\":\"rm_e_haode\"},{\"name\":\"\u8870\",\"icon\":\"rm_e_shuai\"},{\"name\":\"\u4e13\u4e1a\u56e2\u961f\",\"icon\":\"rm_e_zhuanyetuandui\"},{\"name\":\"\u5410\",\"icon\":\"rm_e_tu\"},{\"name\":\"\u8001\u54e5\u7a33\",\"icon\":\"rm_e_laogewen\"},{\"name\":\"\u7ed9\u70b9\u5417\",\"icon\":\"rm_e_geidianma\"},{\"name\":\"\u70b8\u5f39\u72c2\",\"icon\":\"rm_e_zhadankuang\"},{\"name\":\"\u4f5b\u7cfb\",\"icon\":\"rm_e_fuxi\"},{\"name\":\"\u518d\u89c1\",\"icon\":\"rm_e_zaijian\"},{\"name\":\"\u5ff5\u7ecf\",\"icon\":\"rm_e_nianjing\"},{\"name\":\"\u539f\u8c05\u4ed6\",\"icon\":\"rm_e_yuanliangta\"},{\"name\":\"\u6ed1\u7a3d\",\"icon\":\"rm_e_huaji\"},{\"name\":\"\u5c0f\u9ec4\u9e21\",\"icon\":\"rm_e_xiaohuangji\"},{\"name\":\"\u8d5e\",\"icon\":\"rm_e_zan\"},{\"name\":\"\u5982\u82b1\",\"icon\":\"rm_e_ruhua\"},{\"name\":\"\u975e\u5e38\u60ca\u8bb6\",\"icon\":\"rm_e_feichangjingya\"},{\"name\":\"\u5927\u62c7\u6307\",\"icon\":\"rm_e_damuzhi\"},{\"name\":\"\u7231\u5fc3\",\"icon\":\"rm_e_aixin\"},{\"name\":\"\u83dc\u5200\",\"icon\":\"rm_e_caidao\"},{\"name\":\"\u5564\u9152\",\"icon\":\"rm_e_pijiu\"},{\"name\":\"\u592a\u9633\",\"icon\":\"rm_e_taiyang\"},{\"name\":\"\u86cb\u7cd5\",\"icon\":\"rm_e_dangao\"},{\"name\":\"\u8721\u70db\",\"icon\":\"rm_e_lazhu\"},{\"name\":\"\u836f\u4e38\",\"icon\":\"rm_e_yaowan\"},{\"name\":\"\u7eff\u5e3d\u5b50\",\"icon\":\"rm_e_lvmaozi\"},{\"name\":\"\u67e0\u6aac\u7cbe\",\"icon\":\"rm_e_ningmengjing\"},{\"name\":\"\u83dc\u82b1\",\"icon\":\"rm_e_caihua\"},{\"name\":\"\u84dd\u82b1\",\"icon\":\"rm_e_lanhua\"},{\"name\":\"\u76f8\u673a\",\"icon\":\"rm_e_xiangji\"},{\"name\":\"\u5de6\u6316\u5b54\u5c4f\",\"icon\":\"rm_e_zuowakongping\"},{\"name\":\"\u53f3\u6316\u5b54\u5c4f\",\"icon\":\"rm_e_youwakongping\"},{\"name\":\"\u6c34\u6ef4\u5c4f\",\"icon\":\"rm_e_shuidiping\"},{\"name\":\"\u5218\u6d77\u5c4f\",\"icon\":\"rm_e_liuhaiping\"},{\"name\":\"\u6316\u69fd\u5c4f\",\"icon\":\"rm_e_wacaoping\"},{\"name\":\"\u5927\u8fb9\u6846\",\"icon\":\"rm_e_dabiankuang\"},{\"name\":\"\u53cc\u6316\u5b54\u5c4f\",\"icon\":\"rm_e_shuangwakongping\"},{\"name\":\"\u5f39\u51fa\u5f0f\u6444\u50cf\u5934\",\"icon\":\"rm_e_danchushishexiangtou\"},{\"name\":\"\u7ea2\u82b1\",\"icon\":\"rm_e_honghua\"},{\"name\":\"\u9ec4\u82b1\",\"icon\":\"rm_e_huanghua\"},{\"name\":\"\u4e94\u74e3\u82b1\",\"icon\":\"rm_e_wubanhua\"},{\"name\":\"\u5c0f\u9e21\",\"icon\":\"rm_e_xiaoji\"},{\"name\":\"\u767d\u9e21\",\"icon\":\"rm_e_baiji\"},{\"name\":\"\u4e0d\u597d\u60f9\u7684\u9e21\",\"icon\":\"rm_e_buhaoredeji\"},{\"name\":\"\u72d7\u5934\u659c\u773c\",\"icon\":\"rm_e_goutouxieyan\"},{\"name\":\"\u72d7\u5934\u4e0d\u6562\u76f8\u4fe1\",\"icon\":\"rm_e_goutoubuganxiangxin\"},{\"name\":\"\u8214\u72d7\",\"icon\":\"rm_e_tiangou\"},{\"name\":\"\u54c8\u58eb\u5947\",\"icon\":\"rm_e_hashiqi\"},{\"name\":\"\u4e8c\u54c8\",\"icon\":\"rm_e_erha\"},{\"name\":\"\u72d7\u5934\",\"icon\":\"rm_e_goutou\"},{\"name\":\"\u725b\",\"icon\":\"rm_e_niu\"},{\"name\":\"\u732a\",\"icon\":\"rm_e_zhu\"},{\"name\":\"\u5154\u5b50\",\"icon\":\"rm_e_tuzi\"},{\"name\":\"\u79c3\u5934\",\"icon\":\"rm_e_tutou\"},{\"name\":\"\u5dee\u5f3a\u4eba\u610f\",\"icon\":\"rm_e_chaqiangrenyi\"},{\"name\":\"\u6253\u8138\",\"icon\":\"rm_e_dalian\"},{\"name\":\"\u6253\u4f60\u8138\",\"icon\":\"rm_e_danilian\"},{\"name\":\"\u6d41\u9f3b\u8840\",\"icon\":\"rm_e_liubixue\"},{\"name\":\"\u55b7\u9f3b\u8840\",\"icon\":\"rm_e_penbixue\"},{\"name\":\"\u64e6\u9f3b\u8840\",\"icon\":\"rm_e_cabixue\"},{\"name\":\"\u5357\u5012\u4e86\",\"icon\":\"rm_e_nandaole\"},{\"name\":\"\u5357\",\"icon\":\"rm_e_nan\"},{\"name\":\"\u4f60\u770b\u6211\u6709\u5728\u7b11\u554a\",\"icon\":\"rm_e_nikanwoyouzaixiaoa\"},{\"name\":\"\u62d2\u7edd\",\"icon\":\"rm_e_jujue\"},{\"name\":\"\u8fd9\u4e2a\u597d\u8fd9\u4e2a\u597d\",\"icon\":\"rm_e_zhegehaozhegehao\"},{\"name\":\"\u80dc\u5229\",\"icon\":\"rm_e_shengli\"},{\"name\":\"\u62f3\u5934\",\"icon\":\"rm_e_quantou\"},{\"name\":\"\u597d\u7684\u5440\",\"icon\":\"rm_e_haodeya\"},{\"name\":\"\u62b1\u62f3\",\"icon\":\"rm_e_baoquan\"},{\"name\":\"\u7231\u4f60\",\"icon\":\"rm_e_aini\"},{\"name\":\"\u5c0f\u62c7\u6307\",\"icon\":\"rm_e_xiaomuzhi\"},{\"name\":\"\u63e1\u624b\",\"icon\":\"rm_e_woshou\"},{\"name\":\"\u6bd4\u5fc3\",\"icon\":\"rm_e_bixin\"},{\"name\":\"\u70b8\u5f39\",\"icon\":\"rm_e_zhadan\"}]");
            }
            for (int i = 0; i < list.length(); i++) {
                JSONObject e = list.getJSONObject(i);
                if (e == JSONObject.NULL) {
                    continue;
                }
                // Brackets are added so keys match the tag pattern in buildSpannable; a missing
                // "name" gives the key "[]", which that pattern never matches.
                String currentNam = "[" + e.optString("name") + "]";
                String iconName = e.optString("icon");

                // Both lookups run: lookupResId returns 0 when the app has no drawable of that
                // name, and lookupPath returns "" unless the pack image exists on disk.
                int resourceId = lookupResId(application, iconName);
                String imagePath = lookupPath(application, iconName);
                // keep only entries with a bundled drawable or a downloaded image
                if (resourceId != 0 || !TextUtils.isEmpty(imagePath)) {
                    // A repeated name replaces the earlier entry but keeps its original position
                    // in the map.
                    emojisByName.put(currentNam, new EmojiEntry(resourceId, imagePath, iconName));
                    // Called for its side effect: file-backed entries are decoded now and stored
                    // in drawableCache, so later spans skip the file read; the returned span is
                    // dropped.
                    getSpan(application, currentNam);
                }
            }
            // A bad recent-count file is caught right here, so init still goes on to build the
            // Unicode table.
            String recentJsonStr = HttpUtils.readFileOrEmpty(HttpUtils.getClickCountPath(application, 1));
            if (!TextUtils.isEmpty(recentJsonStr)) {
                try {
                    JSONObject recentJson = new JSONObject(recentJsonStr);
                    // Stored already sorted so getNames(TYPE_PRIMARY, false) returns most-used
                    // names first.
                    recentCounts = sortByCount(parseCounts(recentJson));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Unicode emojis
            JSONArray l = new JSONArray("[{\"name\":\"😀\",\"icon\":\"\"},{\"name\":\"😁\",\"icon\":\"\"},{\"name\":\"😂\",\"icon\":\"\"},{\"name\":\"😃\",\"icon\":\"\"},{\"name\":\"😄\",\"icon\":\"\"},{\"name\":\"😅\",\"icon\":\"\"},{\"name\":\"😆\",\"icon\":\"\"},{\"name\":\"😇\",\"icon\":\"\"},{\"name\":\"😈\",\"icon\":\"\"},{\"name\":\"😉\",\"icon\":\"\"},{\"name\":\"😊\",\"icon\":\"\"},{\"name\":\"😋\",\"icon\":\"\"},{\"name\":\"😌\",\"icon\":\"\"},{\"name\":\"😍\",\"icon\":\"\"},{\"name\":\"😎\",\"icon\":\"\"},{\"name\":\"😏\",\"icon\":\"\"},{\"name\":\"😐\",\"icon\":\"\"},{\"name\":\"😑\",\"icon\":\"\"},{\"name\":\"😒\",\"icon\":\"\"},{\"name\":\"😓\",\"icon\":\"\"},{\"name\":\"😔\",\"icon\":\"\"},{\"name\":\"😕\",\"icon\":\"\"},{\"name\":\"😖\",\"icon\":\"\"},{\"name\":\"😗\",\"icon\":\"\"},{\"name\":\"😘\",\"icon\":\"\"},{\"name\":\"😙\",\"icon\":\"\"},{\"name\":\"😚\",\"icon\":\"\"},{\"name\":\"😛\",\"icon\":\"\"},{\"name\":\"😜\",\"icon\":\"\"},{\"name\":\"😝\",\"icon\":\"\"},{\"name\":\"😞\",\"icon\":\"\"},{\"name\":\"😟\",\"icon\":\"\"},{\"name\":\"😠\",\"icon\":\"\"},{\"name\":\"😡\",\"icon\":\"\"},{\"name\":\"😢\",\"icon\":\"\"},{\"name\":\"😣\",\"icon\":\"\"},{\"name\":\"😤\",\"icon\":\"\"},{\"name\":\"😥\",\"icon\":\"\"},{\"name\":\"😦\",\"icon\":\"\"},{\"name\":\"😧\",\"icon\":\"\"},{\"name\":\"😨\",\"icon\":\"\"},{\"name\":\"😩\",\"icon\":\"\"},{\"name\":\"😪\",\"icon\":\"\"},{\"name\":\"😫\",\"icon\":\"\"},{\"name\":\"😬\",\"icon\":\"\"},{\"name\":\"😭\",\"icon\":\"\"},{\"name\":\"😮\",\"icon\":\"\"},{\"name\":\"😯\",\"icon\":\"\"},{\"name\":\"😰\",\"icon\":\"\"},{\"name\":\"😱\",\"icon\":\"\"},{\"name\":\"😲\",\"icon\":\"\"},{\"name\":\"😳\",\"icon\":\"\"},{\"name\":\"😴\",\"icon\":\"\"},{\"name\":\"😵\",\"icon\":\"\"},{\"name\":\"😶\",\"icon\":\"\"},{\"name\":\"😷\",\"icon\":\"\"},{\"name\":\"😸\",\"icon\":\"\"},{\"name\":\"😹\",\"icon\":\"\"},{\"name\":\"😺\",\"icon\":\"\"},{\"name\":\"😻\",\"icon\":\"\"},{\"name\":\"😼\",\"icon\":\"\"},{\"name\":\"😽\",\"icon\":\"\"},{\"name\":\"😾\",\"icon\":\"\"},{\"name\":\"😿\",\"icon\":\"\"},{\"name\":\"🙀\",\"icon\":\"\"},{\"name\":\"🙅\",\"icon\":\"\"},{\"name\":\"🙆\",\"icon\":\"\"},{\"name\":\"🙇\",\"icon\":\"\"},{\"name\":\"🙈\",\"icon\":\"\"},{\"name\":\"🙉\",\"icon\":\"\"},{\"name\":\"🙊\",\"icon\":\"\"},{\"name\":\"🙋\",\"icon\":\"\"},{\"name\":\"🙌\",\"icon\":\"\"},{\"name\":\"🙍\",\"icon\":\"\"},{\"name\":\"🙎\",\"icon\":\"\"},{\"name\":\"🙏\",\"icon\":\"\"},{\"name\":\"🌺\",\"icon\":\"\"},{\"name\":\"🌹\",\"icon\":\"\"},{\"name\":\"🌸\",\"icon\":\"\"},{\"name\":\"🌼\",\"icon\":\"\"},{\"name\":\"🐔\",\"icon\":\"\"},{\"name\":\"🐓\",\"icon\":\"\"},{\"name\":\"🐣\",\"icon\":\"\"},{\"name\":\"🐤\",\"icon\":\"\"}]");
            for (int i = 0; i < l.length(); i++) {
                JSONObject e = l.getJSONObject(i);
                if (e == JSONObject.NULL) {
                    continue;
                }
                String currentName = e.optString("name");
                // Path and icon name are empty, so these entries can only be listed through
                // getEmojiMap, not rendered by createSpan.
                unicodeEmojis.put(currentName, new EmojiEntry(i, "", ""));
            }

            // Unlike the recent file, a parse failure here reaches the outer catch; by then every
            // table is filled, so only frequentCounts stays empty.
            String frequentJsonStr = HttpUtils.readFileOrEmpty(HttpUtils.getClickCountPath(application, 2));
            if (!TextUtils.isEmpty(frequentJsonStr)) {
                JSONObject frequentJson = new JSONObject(frequentJsonStr);
                frequentCounts = sortByCount(parseCounts(frequentJson));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverse lookup from an icon URL to its bracketed name: if the URL maps to an existing
     * downloaded file, entries are matched by path, otherwise by drawable id. The scan is linear
     * and returns the first match in table order, or null when the URL does not start with
     * BASE_URL, lacks ".png", or matches nothing.
     */
    public static String findNameForIcon(Context context, String icon) {
        String path = pathFromUrl(context, icon);
        if (!TextUtils.isEmpty(path)) {
            for (String emojiName : emojisByName.keySet()) {
                EmojiEntry entry = emojisByName.get(emojiName);
                if (path.equals(entry.path)) {
                    return emojiName;
                }
            }
        } else {
            int i = resIdFromUrl(context, icon);
            if (i != 0) {
                for (String emojiName : emojisByName.keySet()) {
                    EmojiEntry entry = emojisByName.get(emojiName);
                    if (entry.resId == i) {
                        return emojiName;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Decodes the image behind an icon URL, preferring the downloaded file over the bundled
     * drawable, and caches it by URL. A null decode is not cached, so a URL that fails is retried
     * on every call.
     */
    public static Bitmap loadBitmap(Context context, String url) {
        Bitmap bitmap = null;
        if (bitmapCache != null && bitmapCache.containsKey(url)) {
            bitmap = bitmapCache.get(url);
            if (bitmap != null) {
                return bitmap;
            }
        }
        String path = pathFromUrl(context, url);
        if (!TextUtils.isEmpty(path)) {
            bitmap = BitmapFactory.decodeFile(path);
        } else {
            int i = resIdFromUrl(context, url);
            if (i != 0) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), i);
            }
        }
        if (bitmap != null) {
            if (bitmapCache == null) {
                bitmapCache = new LinkedHashMap<>();
            }
            bitmapCache.put(url, bitmap);
        }
        return bitmap;
    }

    /**
     * Builds a fresh drawable for a bracketed name each call, with no caching unlike createSpan;
     * returns null when the name has neither a file nor a drawable id.
     */
    public static Drawable loadDrawable(Context context, String name) {
        Drawable drawable = null;
        String path = getPath(TYPE_PRIMARY, name);
        if (!TextUtils.isEmpty(path)) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            drawable = bitmapToDrawable(bitmap, context);
        } else {
            int i = getResId(TYPE_PRIMARY, name);
            if (i != 0) {
                drawable = context.getResources().getDrawable(i);
            }
        }
        return drawable;
    }

    /**
     * Span for a bracketed name from the primary table; null when the name is unknown.
     */
    public static EmotionImageSpan getSpan(Context context, String name) {
        return createSpan(TYPE_PRIMARY, context, name);
    }

    /**
     * 根据名称替换为html格式(到远程图片)
     */
    public static String toHtml(Context context, String name) {
        // getIconName returns "" for unknown names, which makes this return null rather than an
        // empty tag.
        String iconName = getIconName(context, TYPE_PRIMARY, name);
        if (!TextUtils.isEmpty(iconName)) {
            // Strips every bracket, so "[abc]" with icon "x" gives alt "abc" and src BASE_URL +
            // "x.png".
            String n = name.replace("[", "").replace("]", "");
            String src = BASE_URL + iconName + ".png";
            return "<img class=\"jalvanex-emotion\" alt=\"" + n + "\" src=\"" + src + "\"/>";
        }
        return null;
    }

    /**
     * 根据名称转换为SpannableString
     */
    public static SpannableString toSpannable(Context context, String name) {
        // Known tags in the text get image spans; unknown tags stay as plain text.
        return buildSpannable(TYPE_PRIMARY, context, name);
    }

    /**
     * 获取表情名称列表(最多返回14个)
     *
     * @param type              获取的表情类型为常用还是最近
     * @param descendingInOrder 是否根据最近或常用进行排序
     */
    public static List<String> getNames(int type, boolean descendingInOrder) {
        // Returns at most the first 14 names; passing true sorts a copy by count and leaves the
        // stored map's order unchanged.
        LinkedHashMap<String, ?> map;
        switch (type) {
            case 2:
                if (descendingInOrder)
                    map = sortByCount(frequentCounts);
                else
                    map = frequentCounts;
                break;
            case 1:
                if (descendingInOrder)
                    map = sortByCount(recentCounts);
                else
                    map = recentCounts;
                break;
            // Any type other than 1 or 2 lists the fallback table.
            default:
                map = fallbackEmojis;
                break;
        }
        List<String> names = new ArrayList<>();
        names.addAll(map.keySet());
        if (names.size() > 14) {
            // subList returns a view backed by the full list, not a separate copy.
            names = names.subList(0, 14);
        }
        return names;
    }

    /**
     * Returns the live shared map, so a caller that edits it changes what every other method sees.
     */
    public static LinkedHashMap<String, EmojiEntry> getEmojiMap(int type) {
        LinkedHashMap<String, EmojiEntry> map;

        switch (type) {
            case 2:
                map = unicodeEmojis;
                break;
            case 1:
                map = emojisByName;
                break;
            default:
                map = fallbackEmojis;
                break;
        }
        return map;
    }

    /**
     * Increments a name's count, e.g. 3 becomes 4 and an unseen name starts at 1, then schedules
     * both count maps to be written. For a type other than 1 or 2 the count goes into a new local
     * map that is dropped, so only the save is rescheduled.
     */
    public static void recordUsage(Context context, int type, String name) {
        LinkedHashMap<String, Integer> map;
        switch (type) {
            case 2:
                map = frequentCounts;
                break;
            case 1:
                map = recentCounts;
                break;
            default:
                map = new LinkedHashMap<>();
                break;
        }
        int count = map.containsKey(name) ? map.get(name) : 0;
        map.put(name, count + 1);

        if (handler == null) {
            handler = new Handler();
        }

        // Cancelling the previous save debounces writes: a burst of taps produces a single write
        // 500 ms after the last tap.
        if (pendingSave != null) {
            handler.removeCallbacks(pendingSave);
        }

        // The runnable captures the context of the most recent call, which supplies both file
        // paths.
        pendingSave = new Runnable() {
            @Override
            public void run() {
                // Each map is re-sorted before writing, so both the stored maps and the files end
                // up in descending count order.
                recentCounts = sortByCount(recentCounts);
                HttpUtils.writeFile(toJson(recentCounts).toString(), HttpUtils.getClickCountPath(context, 1));

                frequentCounts = sortByCount(frequentCounts);
                HttpUtils.writeFile(toJson(frequentCounts).toString(), HttpUtils.getClickCountPath(context, 2));
            }
        };
        handler.postDelayed(pendingSave, 500);
    }

    /**
     * 表情字符串是否包含表情标签使用正则
     */
    public static boolean containsEmojiTag(String text) {
        SpannableString spannableString = new SpannableString(text);
        Pattern pattern = Pattern.compile("\\[([\u4e00-\u9fa5\\w])+\\]");
        Matcher matcher = pattern.matcher(spannableString);
        return matcher.find();
    }

    /**
     * Scans every tag that matches the same pattern as containsEmojiTag and covers it exactly with
     * a span, e.g. in "hi[abc]!" the span runs from index 2 to 7. Tags with no image are left as
     * text.
     */
    private static SpannableString buildSpannable(int type, Context context, String text) {

        SpannableString spannableString = new SpannableString(text);
        Pattern pattern = Pattern.compile("\\[([\u4e00-\u9fa5\\w])+\\]");
        Matcher matcher = pattern.matcher(spannableString);
        while (matcher.find()) {
            String name = matcher.group();
            int emojiStart = matcher.start();
            EmotionImageSpan span = createSpan(type, context, name);
            if (null != span) {
                spannableString.setSpan(span, emojiStart, emojiStart + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * Resolves a name to a span, preferring a downloaded file and falling back to a drawable id;
     * returns null when neither exists, which is always the case for TYPE_SECONDARY.
     */
    private static EmotionImageSpan createSpan(int type, Context context, String name) {
        Drawable drawable;

        String path = getPath(type, name);
        if (!TextUtils.isEmpty(path)) {

            if (drawableCache != null && drawableCache.containsKey(name)) {
                drawable = drawableCache.get(name);
                if (drawable != null) {
                    // newDrawable gives each span its own Drawable over the shared bitmap, so
                    // bounds set on one span do not change the cached copy or other spans.
                    return new EmotionImageSpan(drawable.mutate().getConstantState().newDrawable());
                }
            }

            // A file-backed name is decoded only on a cache miss; the decoded drawable is cached
            // under the name before the span is built.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            drawable = bitmapToDrawable(bitmap, context);

            if (drawableCache == null) {
                drawableCache = new LinkedHashMap<>();
            }
            drawableCache.put(name, drawable);

            return new EmotionImageSpan(drawable.mutate().getConstantState().newDrawable());
        } else {
            int i = getResId(type, name);
            if (i != 0) {
                // Resource-backed entries are handed to the span as an id instead of being cached
                // here.
                return new EmotionImageSpan(context, i);
            }
        }
        return null;
    }

    public static Drawable bitmapToDrawable(Bitmap bitmap, Context context) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Only TYPE_PRIMARY consults a table; TYPE_SECONDARY yields 0 quietly, and any other type logs
     * an error and yields 0.
     */
    private static int getResId(int type, String name) {
        EmojiEntry entry = null;
        switch (type) {
            case 1:
                entry = emojisByName.get(name);
                break;
            case 2:
                break;
            default:
                EmojiLog.e("the emojiMap is null!! Handle Yourself ");
                break;
        }
        return entry == null ? 0 : entry.resId;
    }

    /**
     * Returns "" for unknown names or types, which callers test with TextUtils.isEmpty to fall
     * back to the drawable id.
     */
    private static String getPath(int type, String name) {
        EmojiEntry entry = null;
        switch (type) {
            case 1:
                entry = emojisByName.get(name);
                break;
            case 2:
                break;
            default:
                EmojiLog.e("the emojiMap is null!! Handle Yourself ");
                break;
        }
        return entry == null ? "" : entry.path;
    }

    /**
     * Same type dispatch as getPath; "" tells toHtml the name is unknown.
     */
    private static String getIconName(Context context, int type, String name) {
        EmojiEntry entry = null;
        switch (type) {
            case 1:
                entry = emojisByName.get(name);
                break;
            case 2:
                break;
            default:
                EmojiLog.e("the emojiMap is null!! Handle Yourself ");
                break;
        }
        return entry == null ? "" : entry.iconName;
    }

    /**
     * Accepts only URLs that start with BASE_URL and contain ".png", and takes the text between
     * the last "/" and the last ".png" as the drawable name, e.g. BASE_URL + "foo.png" gives
     * "foo".
     */
    private static int resIdFromUrl(Context context, String icon) {
        if (TextUtils.isEmpty(icon) || !icon.startsWith(BASE_URL) || !icon.contains(".png")) {
            return 0;
        }
        String name = icon.substring(icon.lastIndexOf("/") + 1, icon.lastIndexOf(".png"));
        return lookupResId(context, name);
    }

    /**
     * Uses the same URL parsing as resIdFromUrl but resolves the name to a pack file, returning ""
     * unless it exists on disk.
     */
    private static String pathFromUrl(Context context, String icon) {
        if (TextUtils.isEmpty(icon) || !icon.startsWith(BASE_URL) || !icon.contains(".png")) {
            return "";
        }
        String name = icon.substring(icon.lastIndexOf("/") + 1, icon.lastIndexOf(".png"));
        return lookupPath(context, name);
    }


    /**
     * getIdentifier returns 0 when the app package has no drawable of that name, which callers
     * treat as no resource.
     */
    private static int lookupResId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * The existence check means a pack image counts only once its file is on disk at call time, so
     * init skips entries that are neither downloaded nor bundled.
     */
    private static String lookupPath(Context context, String name) {
        String path = EmotionPack.getImagePath(context, name, "default");
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            return path;
        }
        return "";
    }

    /**
     * Returns a new map ordered by descending count; Collections.sort is stable, so ties keep
     * their prior order, e.g. {a:1, b:3, c:1} becomes {b:3, a:1, c:1}.
     */
    private static LinkedHashMap<String, Integer> sortByCount(LinkedHashMap<String, Integer> map) {
        List<Map.Entry<String, Integer>> list = new ArrayList<>(map.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, Integer>>() {

            @Override
            public int compare(Map.Entry<String, Integer> arg0, Map.Entry<String, Integer> arg1) {
                return arg1.getValue().compareTo(arg0.getValue());
            }
        });

        LinkedHashMap<String, Integer> result = new LinkedHashMap<String, Integer>();
        for (Map.Entry<String, Integer> entry : list) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    /**
     * optInt turns a missing or non-numeric value into 0; order follows the JSONObject's key
     * iteration, which is why callers sort the result.
     */
    private static LinkedHashMap<String, Integer> parseCounts(JSONObject counts) {
        LinkedHashMap<String, Integer> newCounts = new LinkedHashMap<>();
        Iterator<String> keys = counts.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            int value = counts.optInt(key);
            newCounts.put(key, value);
        }

        return newCounts;
    }

    /**
     * putOpt skips null keys or values; any exception is printed and the object built so far is
     * returned.
     */
    private static JSONObject toJson(@NonNull LinkedHashMap<String, Integer> mCounts) {
        JSONObject mCountsJson = new JSONObject();
        try {
            for (Map.Entry<String, Integer> entry : mCounts.entrySet()) {
                mCountsJson.putOpt(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCountsJson;
    }

    /**
     * resId 0 means no bundled drawable and path "" means no downloaded file; Unicode entries use
     * resId for their list position instead.
     */
    public static class EmojiEntry {
        public int resId;
        public String path;
        public String iconName;

        public EmojiEntry(int resId, String path, String iconName) {
            this.resId = resId;
            this.path = path;
            this.iconName = iconName;
        }
    }

}
