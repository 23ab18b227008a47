/*
 * Answers network questions: connection state and type from the active NetworkInfo, the DNS
 * servers of the active network, a DNS lookup of a URL's host, and a ping run through the system
 * ping command. toHost reduces a full URL or a bare host name to the host before the lookups.
 * getDnsServers works from getActiveNetwork and LinkProperties, and the state queries work from
 * NetworkInfo.
 */
package com.jalvanex.ithome.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 网络状态查询与简单诊断（DNS、ping）。
 */
public class NetworkStateUtils {

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // The application context is used to obtain the service, and a missing ConnectivityManager
        // is treated like having no network.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Connected, not merely present: a network that is still connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 当前连接的 ConnectivityManager.TYPE_*（0 为移动网络，1 为 WiFi），未联网时返回 -1。
     */
    public static int getActiveNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that exists but is not connected also gives -1.
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    public static int getNetworkType(Context context) {
        return getActiveNetworkType(context);
    }

    public static String getNetworkTypeName() {
        // Takes the app context from Utils.getApp, so callers pass no Context.
        NetworkInfo info = getActiveNetworkInfo(Utils.getApp());
        if (info == null || !info.isConnected()) return "未联网";
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "WiFi";
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            String sub = info.getSubtypeName();
            // E.g. a subtype name "LTE" gives "移动网络(LTE)"; without a subtype name the result is
            // just "移动网络".
            return TextUtils.isEmpty(sub) ? "移动网络" : "移动网络(" + sub + ")";
        }
        // Other connected types, such as ethernet, fall back to the system type name.
        return info.getTypeName();
    }

    /**
     * 当前网络的 DNS 服务器，逗号分隔。
     */
    public static String getDnsServers(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return "";
        // A missing service, active network or link properties each give an empty string rather
        // than null.
        Network network = cm.getActiveNetwork();
        if (network == null) return "";
        LinkProperties lp = cm.getLinkProperties(network);
        if (lp == null) return "";
        StringBuilder sb = new StringBuilder();
        List<InetAddress> servers = lp.getDnsServers();
        for (InetAddress address : servers) {
            // The comma goes before every address after the first, so two servers give
            // "first,second" with no trailing comma.
            if (sb.length() > 0) sb.append(',');
            sb.append(address.getHostAddress());
        }
        return sb.toString();
    }

    /**
     * 解析链接（或主机名）得到的 IP 地址，失败返回空串。
     */
    public static String getHostAddress(String url) {
        // Blank input, or a URL whose host cannot be parsed, gives an empty string before any
        // lookup.
        String host = toHost(url);
        if (TextUtils.isEmpty(host)) return "";
        try {
            // InetAddress.getByName can block on a network lookup, so callers should stay off the
            // main thread; only one resolved address is returned.
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return "";
        }
    }

    private static String toHost(String url) {
        if (TextUtils.isEmpty(url)) return "";
        if (!url.contains("://")) return url.trim();
        String host = Uri.parse(url.trim()).getHost();
        // Uri.getHost returns null for addresses without an authority, which is mapped to an empty
        // string.
        return host == null ? "" : host;
    }

    /**
     * ping 主机 4 次。结果：ipFromDns、allIpsFromDns、pingIP、pingLoss（如 "0% packet loss"）、pingLossPercent。
     */
    public static JSONObject ping(String host) {
        // Keys are put only when found, so callers must check has() before reading ipFromDns,
        // pingIP or pingLoss.
        JSONObject result = new JSONObject();
        String name = toHost(host);
        try {
            JSONArray all = new JSONArray();
            try {
                // A DNS failure is swallowed so that allIpsFromDns is still put as an empty array
                // and the ping still runs.
                InetAddress[] addresses = InetAddress.getAllByName(name);
                for (InetAddress address : addresses) all.put(address.getHostAddress());
                if (addresses.length > 0) result.put("ipFromDns", addresses[0].getHostAddress());
            } catch (Exception ignored) {
            }
            result.put("allIpsFromDns", all);
            // -c 4 sends four probes and -w 8 ends the whole run after at most 8 seconds; the name
            // goes as its own argument, not through a shell.
            Process process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "4", "-w", "8", name});
            // Only standard output is read, decoded with the platform default charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            // Captures the dotted IPv4 address in parentheses from the header line that ping
            // prints; IPv6 output does not match.
            Pattern ipPattern = Pattern.compile("\\((\\d+\\.\\d+\\.\\d+\\.\\d+)\\)");
            // E.g. a line containing "25% packet loss" gives pingLoss "25% packet loss" and
            // pingLossPercent "25".
            Pattern lossPattern = Pattern.compile("([\\d.]+)% packet loss");
            while ((line = reader.readLine()) != null) {
                // Only the first address seen is kept, since later reply lines can show addresses
                // in parentheses as well.
                if (!result.has("pingIP")) {
                    Matcher m = ipPattern.matcher(line);
                    if (m.find()) result.put("pingIP", m.group(1));
                }
                Matcher loss = lossPattern.matcher(line);
                // Later matching lines overwrite earlier ones, so the last loss figure wins.
                if (loss.find()) {
                    result.put("pingLoss", loss.group(0));
                    result.put("pingLossPercent", loss.group(1));
                }
            }
            reader.close();
            // Waits only after the output has been read to its end, so the process cannot stall on
            // a full pipe.
            process.waitFor();
        } catch (JSONException e) {
            // On any error the keys already set stay in the returned result.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
