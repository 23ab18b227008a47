// Stand-in for CountryPicker (sahooz, customised fork; com.sahooz.library.CountryCodePicker): not served. The country
// list is fetched once from the given URL (a JSON array of {code, name}, optionally under "data" or "list") and
// shown in a list dialog.
package com.sahooz.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CountryCodePicker {
    public interface Listener {
        boolean isDarkMode();

        void onGet(Country country);
    }

    private static final List<Country> CACHE = Collections.synchronizedList(new ArrayList<Country>());

    private CountryCodePicker() {
    }

    public static void preCacheCountryList(Application application, final String url) {
        if (url == null || url.isEmpty() || !CACHE.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Country> list = parse(download(url));
                    if (!list.isEmpty()) {
                        synchronized (CACHE) {
                            CACHE.clear();
                            CACHE.addAll(list);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "CountryCodePicker").start();
    }

    private static String download(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            in.close();
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    static List<Country> parse(String json) throws Exception {
        String text = json.trim();
        JSONArray array;
        if (text.startsWith("[")) {
            array = new JSONArray(text);
        } else {
            JSONObject obj = new JSONObject(text);
            array = obj.has("data") ? obj.optJSONArray("data") : obj.optJSONArray("list");
        }
        List<Country> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) continue;
            int code = item.optInt("code", -1);
            String name = item.optString("name", "");
            if (code > 0 && !name.isEmpty()) list.add(new Country(code, name));
        }
        return list;
    }

    /** Shows the cached countries (or only China, +86, while the list is not loaded) and reports the choice. */
    public static void pick(Activity activity, final Listener listener) {
        final List<Country> countries;
        synchronized (CACHE) {
            countries = new ArrayList<>(CACHE);
        }
        if (countries.isEmpty()) {
            countries.add(new Country(86, "中国"));
        }
        String[] items = new String[countries.size()];
        for (int i = 0; i < items.length; i++) items[i] = countries.get(i).toString();
        int theme = listener.isDarkMode() ? android.R.style.Theme_DeviceDefault_Dialog_Alert
                : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
        new AlertDialog.Builder(activity, theme)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onGet(countries.get(which));
                    }
                })
                .show();
    }
}
