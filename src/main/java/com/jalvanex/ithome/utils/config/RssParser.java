package com.jalvanex.ithome.utils.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Xml;

import com.google.gson.Gson;
import com.jalvanex.ithome.entities.IthomeRssItem;
import com.jalvanex.ithome.entities.NewsVoteEntity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.utils.SharePrefUtils;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads the server's RSS news lists (&lt;rss&gt;&lt;channel&gt;&lt;item&gt;...), article votes and the cloud config.
 */
public class RssParser {

    private final Context context;

    public RssParser(Context context) {
        this.context = context;
    }

    /**
     * 当前时间是否在 [start, end] 之间；时间串按服务器格式解析（见 CommonUtils.toMillis）。
     */
    public static boolean isNowBetween(String start, String end) {
        long now = System.currentTimeMillis();
        return now >= CommonUtils.toMillis(start) && now <= CommonUtils.toMillis(end);
    }

    /**
     * One IthomeRssItem for each &lt;item&gt; of the feed, in feed order.
     */
    public List<IthomeRssItem> parseRssFeed(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        List<IthomeRssItem> items = new ArrayList<>();
        IthomeRssItem item = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                if ("item".equals(tag)) {
                    item = new IthomeRssItem();
                } else if (item != null) {
                    setField(item, tag, parser.nextText().trim());
                }
            } else if (event == XmlPullParser.END_TAG && "item".equals(parser.getName()) && item != null) {
                items.add(item);
                item = null;
            }
        }
        return items;
    }

    private static void setField(IthomeRssItem item, String tag, String text) {
        switch (tag) {
            case "newsid": item.setNewsid(toInt(text)); break;
            case "title": item.setTitle(text); break;
            case "subtitle": item.setSubtitle(text); break;
            case "url": item.setUrl(text); break;
            case "postdate": item.setPostdate(text); break;
            case "description": item.setDescription(text); break;
            case "image": item.setImage(text); break;
            case "detail": item.setDetail(text); break;
            case "newssource": item.setNewssource(text); break;
            case "newsauthor": item.setNewsauthor(text); break;
            case "hitcount": item.setHitcount(toInt(text)); break;
            case "commentcount": item.setCommentcount(toInt(text)); break;
            case "tags": item.setTags(text); break;
            case "cid": item.setCid(text); break;
            case "c": item.setC(text); break;
            case "v": item.setV(text); break;
            case "otherlink": item.setOtherlink(text); break;
            default: break;
        }
    }

    private static int toInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The vote of an article, as the vote service answers it (JSON).
     */
    public NewsVoteEntity parseVote(InputStream in) {
        return new Gson().fromJson(new InputStreamReader(in), NewsVoteEntity.class);
    }

    /**
     * The cloud config's leaf elements, name to text; with save, the config is also stored as the cached copy.
     * Leaves inside &lt;prefs&gt;, &lt;share&gt; or &lt;store&gt; are the app's settings and are written where the app
     * reads them: the default SharedPreferences, SharePrefUtils' file or SettingsStore; a type attribute
     * (bool, int, long, float) gives the value's type, otherwise it is a String. Leaves inside &lt;files&gt; are
     * files of the app's files folder by name, such as the sibling apps allowed to ask for a sign-in (authLoginInfo).
     */
    public HashMap<String, String> parseConfigXml(Context context, String config, boolean save) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(config));
        HashMap<String, String> values = new HashMap<>();
        String tag = null;
        String type = null;
        String group = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                tag = parser.getName();
                type = parser.getAttributeValue(null, "type");
                if (parser.getDepth() == 2) {
                    group = tag;
                }
            } else if (event == XmlPullParser.TEXT && tag != null && parser.getText().trim().length() > 0) {
                values.put(tag, parser.getText().trim());
                if (parser.getDepth() == 3) {
                    storeSetting(context, group, tag, type, parser.getText().trim());
                }
            } else if (event == XmlPullParser.END_TAG) {
                tag = null;
            }
        }
        if (save) {
            saveFile(context, config, true);
        }
        return values;
    }

    private static void storeSetting(Context context, String group, String key, String type, String text) {
        Object value = "bool".equals(type) ? (Object) Boolean.valueOf(text) : "int".equals(type) ? (Object) Integer.valueOf(text)
                : "long".equals(type) ? (Object) Long.valueOf(text) : "float".equals(type) ? (Object) Float.valueOf(text) : text;
        if ("prefs".equals(group)) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else {
                editor.putString(key, text);
            }
            editor.apply();
        } else if ("share".equals(group)) {
            SharePrefUtils.putPreference(context, key, value);
        } else if ("store".equals(group)) {
            SettingsStore.putValue(key, value);
        } else if ("files".equals(group)) {
            HttpUtils.saveStringToFile(text, context.getFilesDir() + File.separator + key);
        }
    }

    /**
     * Writes the config where CloudConfigLoader.loadConfig reads it (cache dir, cloud0x0023): DES/ECB with the
     * key that loadConfig decrypts with, in gbk, zero-padded to whole blocks; without encrypt, as plain bytes.
     */
    public void saveFile(Context context, String config, boolean encrypt) throws Exception {
        byte[] bytes = config.getBytes("gbk");
        if (encrypt) {
            byte[] padded = new byte[(bytes.length + 7) / 8 * 8];
            System.arraycopy(bytes, 0, padded, 0, bytes.length);
            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("DATA_KEY".getBytes(), "DES"));
            bytes = cipher.doFinal(padded);
        }
        FileOutputStream out = new FileOutputStream(new File(context.getCacheDir(), "cloud0x0023"));
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }
}
