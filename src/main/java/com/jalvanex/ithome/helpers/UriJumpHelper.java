package com.jalvanex.ithome.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.Utils;
import com.jalvanex.ithome.ui.LapinProductListActivity;
import com.jalvanex.ithome.ui.WebActivity;
import com.jalvanex.ithome.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class UriJumpHelper {
    /**
     * Third-party schemes accepted by isSupportScheme; stays null until first loaded or added,
     * then is shared by every caller.
     */
    private static List<String> supportSchemes;
    /**
     * Extra root domains treated as own links by isJalvanexUri, with the same null-until-first-use
     * rule.
     */
    private static List<String> supportDomains;

    /**
     * Own-domain, ithome or http(s) links skip the whitelist (notVerify true) with
     * finishMainIfRate true and newTask false. Any other scheme goes straight to the external-app
     * path, so unlisted schemes are still tried. Unlike handleJump(String), the string is not
     * trimmed first.
     */
    public static void handleJumpIgnoreSchemeWhitelist(Context context, String uriString) {
        if (TextUtils.isEmpty(uriString)) return;
        Uri uri = Uri.parse(uriString);
        if (isJalvanexUri(uri) || isHttpOrHttpsUri(uri)) {
            handleJump(context, Uri.parse(uriString), true, false, true);
        } else {
            //第三方处理逻辑
            handleThirdPartyScheme(context, uri);
        }
    }

    /**
     * Trims before parsing; a null or empty string returns false without touching the whitelist.
     */
    public static boolean handleJump(Context context, String uriString) {
        if (TextUtils.isEmpty(uriString)) return false;
        return handleJump(context, Uri.parse(uriString.trim()));
    }

    /**
     * Uses the same flags as the whitelist-skipping path and carries jsonObject through to intent
     * building or WebActivity.
     */
    public static boolean handleJSSDKUrlJUmp(Context context, String uriString, JSONObject jsonObject) {
        if (TextUtils.isEmpty(uriString)) return false;
        return handleJump(context, Uri.parse(uriString.trim()), true, false, true, jsonObject);
    }

    /**
     * Defaults through the overload chain are finishMainIfRate true, newTask false, notVerify
     * false and no extra JSON.
     */
    public static boolean handleJump(Context context, @Nullable Uri uri) {
        return handleJump(context, uri, true, false);
    }

    public static boolean handleJump(Context context, @Nullable Uri uri, boolean finishMainIfRate, boolean newTask) {
        return handleJump(context, uri, finishMainIfRate, newTask, false);
    }

    public static boolean handleJump(Context context, @Nullable Uri uri, boolean finishMainIfRate, boolean newTask, boolean notVerify) {
        return handleJump(context, uri, finishMainIfRate, newTask, notVerify, null);
    }

    /**
     * Returns whether the link was taken care of. The scheme check comes first, then http(s), then
     * ithome, then external apps, so a link is routed by the first matching branch only.
     */
    public static boolean handleJump(Context context, @Nullable Uri uri, boolean finishMainIfRate, boolean newTask, boolean notVerify, JSONObject extraJsonObject) {
        // A null uri fails isSupportScheme, so it is rejected here unless notVerify is set.
        if (!isSupportScheme(context, uri) && !notVerify) {
            return false;
        }
        if (isHttpOrHttpsUri(uri)) {
            //判断标志位
            boolean handled = false;
            // When finishMainIfRate is false nothing is opened, yet the http(s) branch still
            // returns true below.
            if (finishMainIfRate) {
                // Links matched by LapinLinkTools go to its autoJump instead of any in-app page.
                if (LapinLinkTools.isTaobaoPddOrJdLink(uri.toString())) {
                    handled = true;
                    LapinLinkTools.autoJump(context, uri.toString());
                } else {
                    Intent intent = JalvanexUriHelper.getJalvanexUriIntent(context, uri, newTask, extraJsonObject);
                    if (intent != null) {
                        // An intent carrying NO_JUMP_EXTRA set to true counts as handled without
                        // being started.
                        if (!intent.getBooleanExtra(JalvanexUriHelper.NO_JUMP_EXTRA, false)) {
                            // NEW_TASK is added in every case because context may not be an
                            // Activity; the newTask argument only reaches getJalvanexUriIntent.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                        handled = true;
                    }
                }
                //未处理则交给WebActivity打开
                if (!handled) {
                    WebActivity.openUrl(context, uri.toString(), false, notVerify, extraJsonObject);
                }
            }
            return true;
        }

        if (isIthomeUri(uri)) {
            //本应用scheme
            return JalvanexUriHelper.handleIthomeUri(context, uri, finishMainIfRate, newTask);
        }

        //第三方自定义处理逻辑
        return handleThirdPartyScheme(context, uri);
    }

    /**
     * Changes only the in-memory list. isSupportScheme loads stored schemes only while the list is
     * null, so adding a scheme first means the stored ones are never read in this process.
     */
    public static void addThirdPartSupportScheme(String scheme) {
        if (supportSchemes == null) supportSchemes = new ArrayList<>();
        //去重
        if (!supportSchemes.contains(scheme)) {
            supportSchemes.add(scheme);
        }
    }

    /**
     * Same rule as for schemes: adding a domain before the first isJalvanexUri call keeps the
     * stored domains from being loaded.
     */
    public static void addSdkSupportDomain(String domain) {
        if (supportDomains == null) supportDomains = new ArrayList<>();
        //去重
        if (!supportDomains.contains(domain)) {
            supportDomains.add(domain);
        }
    }

    /**
     * 检测是否支持的scheme
     *
     * @return true：支持
     */
    public static boolean isSupportScheme(Context context, Uri uri) {
        // Lazy first load splits the stored value on '|'. For example, "a||b" gives a and b,
        // because empty pieces are skipped.
        if (supportSchemes == null) {
            supportSchemes = new ArrayList<>();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            String json = preferences.getString("supportThirdPartScheme", "");
            if (!TextUtils.isEmpty(json)) {
                String[] split = json.split("\\|");
                if (split.length > 0) {
                    for (String schemeStr : split) {
                        if (!TextUtils.isEmpty(schemeStr)) {
                            addThirdPartSupportScheme(schemeStr);
                        }
                    }
                }
            }
        }
        // http, https and ithome pass in any case, while a whitelisted scheme must match the
        // stored string exactly, case included.
        if (isHttpOrHttpsUri(uri) || isIthomeUri(uri) || (uri != null && supportSchemes.contains(uri.getScheme()))) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否是本应用的scheme
     *
     * @return true：是
     */
    public static boolean isIthomeUri(Uri uri) {
        return uri != null && !TextUtils.isEmpty(uri.getScheme()) && "ithome".equals(uri.getScheme().toLowerCase());
    }

    /**
     * 判断是否是自有域名
     *
     * @return true：是
     */
    public static boolean isJalvanexUri(Uri uri) {
        if (uri == null) return false;
        // Matching uses the root domain computed by CommonUtils, not the full host.
        String domain = CommonUtils.getUrlRootDomain(uri.toString());
        String scheme = uri.getScheme();
        if (supportDomains == null) {
            supportDomains = new ArrayList<>();
            // Takes the application context from Utils because this method receives no Context.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Utils.getApp());
            String json = preferences.getString("supportSDKDomains", "");
            if (!TextUtils.isEmpty(json)) {
                String[] split = json.split("\\|");
                if (split.length > 0) {
                    for (String domainStr : split) {
                        if (!TextUtils.isEmpty(domainStr)) {
                            addSdkSupportDomain(domainStr);
                        }
                    }
                }
            }
        }
        // True for a listed SDK domain, an ithome scheme in any case, or one of the fixed domains.
        return supportDomains.contains(domain)
            || ("ithome".equalsIgnoreCase(scheme))
            || Arrays.asList("news.example", "newsportal.example", "maker.example", "deals.example", "shop.example", "shop.example", "forum-a.example",
                             "forum-b.example", "forum-c.example", "newsapp.example", "appmaker.example", "img.example").contains(domain);
    }

    /**
     * 判断是http或https的uri
     *
     * @return true：是
     */
    public static boolean isHttpOrHttpsUri(Uri uri) {
        return uri != null && !TextUtils.isEmpty(uri.getScheme())
            && ("http".equals(uri.getScheme().toLowerCase()) || "https".equals(uri.getScheme().toLowerCase()));
    }

    /**
     * 根据key值获取uri的参数
     */
    public static String getParamStr(Uri uri, String paramName) {
        // Returns null when the name is absent. Android's getQueryParameterNames throws
        // UnsupportedOperationException for opaque URIs such as mailto:x.
        Set<String> paramNames = uri.getQueryParameterNames();
        return paramNames.contains(paramName) ? uri.getQueryParameter(paramName) : null;
    }

    public static int getParamInt(Uri uri, String paramName) {
        String paramStr = getParamStr(uri, paramName);
        // Gives -1 when the parameter is absent or CommonUtils.isNumeric rejects it.
        return CommonUtils.isNumeric(paramStr) ? Integer.valueOf(uri.getQueryParameter(paramName)) : -1;
    }

    public static boolean getParamBoolean(Uri uri, String paramName, boolean defaultValue) {
        // Android treats "false" and "0" in any case as false and any other present value as true;
        // an absent name gives defaultValue.
        return uri.getBooleanQueryParameter(paramName, defaultValue);
    }

    /**
     * 根据tab名称获取index
     *
     * @return 没有则0
     */
    public static int getTabIndex(String[] tabFlags, String tabName) {
        // Exact, case-sensitive match. For example, tabs {"news","video"} with "video" give 1,
        // while "music" gives 0, the same as the first tab.
        int tabIndex = Arrays.asList(tabFlags).indexOf(tabName);
        return tabIndex < 0 ? 0 : tabIndex;
    }

    public static void useOpenUrlScheme(Context context, String redirect) {
        if (!TextUtils.isEmpty(redirect)) {
            try {
                handleJump(context, "ithome://openurl?url=" + Uri.encode(redirect, "utf-8"));
            } catch (Exception e) {
                // If building or handling the wrapped link throws, falls back to handling the raw
                // redirect.
                handleJump(context, redirect);
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理第三方跳转逻辑
     *
     * @param context
     * @param uri     统一资源标识符
     * @return 是否已处理
     */
    private static boolean handleThirdPartyScheme(Context context, Uri uri) {
        //当成传统App调用
        Intent schemeIntent = new Intent(Intent.ACTION_VIEW, uri);
        // MATCH_DEFAULT_ONLY limits the query to activities that accept implicit intents, so a
        // non-empty result means startActivity can resolve this link.
        boolean handled = !context.getPackageManager()
            .queryIntentActivities(schemeIntent, PackageManager.MATCH_DEFAULT_ONLY)
            .isEmpty();
        if (handled) {
            // NEW_TASK is needed because context may not be an Activity.
            schemeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // For "tbopen", SINGLE_TOP and CLEAR_TASK are added as well, so the target task is
            // cleared before launch.
            if ("tbopen".equals(uri.getScheme())) {
                schemeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                schemeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            context.startActivity(schemeIntent);
        } else {
            String hitTip = "没有App可以打开此链接";
            String lowerCaseScheme = "";
            String lowerCaseHost = "";
            boolean allowToProxy = false;
            // Opaque URIs, with no // after the scheme, skip every fallback and only show the
            // default tip.
            if (!uri.isHierarchical()) {
                handled = false;
            } else {
                lowerCaseScheme = uri.getScheme() != null ? uri.getScheme().toLowerCase() : lowerCaseScheme;
                lowerCaseHost = uri.getHost() != null ? uri.getHost().toLowerCase() : lowerCaseHost;
                // Reads allowproxy with getBooleanQueryParameter rules, so "0" or "false" turns
                // proxying off.
                allowToProxy = uri.getBooleanQueryParameter("allowproxy", false);
                // This scheme gets its own tip but is still reported as unhandled.
                if ("pinduoduo".equals(lowerCaseScheme)) {
                    hitTip = "没有安装拼多多应用";
                } else if ("lapin".equals(lowerCaseScheme)) {
                    hitTip = "";
                    handled = true;
                    if (allowToProxy && CommonUtils.isDigitsOnly(uri.getQueryParameter("specialtopic"))) {
                        // Rewritten ithome links pass isJalvanexUri, so they reach handleJump with
                        // the whitelist skipped.
                        handleJumpIgnoreSchemeWhitelist(context, "ithome://lapintopic?id=" + uri.getQueryParameter("specialtopic"));
                    } else if (allowToProxy && CommonUtils.isDigitsOnly(uri.getQueryParameter("productid"))) {
                        handleJumpIgnoreSchemeWhitelist(context, "ithome://product?id=" + uri.getQueryParameter("productid"));
                    } else {
                        handleJumpIgnoreSchemeWhitelist(context, "http://m.shop.example/apps.htm");
                    }
                } else if ("lapinm".equals(lowerCaseScheme)) {
                    hitTip = "";
                    handled = true;
                    // Needs allowproxy, a host of "product" in any case, and the CommonUtils
                    // installed-app check to pass.
                    if (allowToProxy && "product".equalsIgnoreCase(lowerCaseHost) && CommonUtils.isWeChatInstalled(context)) {
                        String proxyUrl = "ithome://openmp?appid=lapin";
                        try {
                            // The original URI is encoded into a url parameter, and that whole
                            // path string is encoded again as the path parameter. If encoding
                            // throws, the link without a path is used.
                            proxyUrl = "ithome://openmp?appid=lapin&path=" + Uri.encode("pages/index/index?url=" + Uri.encode(uri.toString(), "utf-8"), "utf-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        handleJumpIgnoreSchemeWhitelist(context, proxyUrl);
                    } else {
                        //转web地址
                        handleJumpIgnoreSchemeWhitelist(context, "http://m.shop.example/apps.htm");
                    }
                } else if ("yunrili".equals(lowerCaseScheme)) {
                    // Always opens the fixed web address, whatever the host or parameters are.
                    hitTip = "";
                    handled = true;
                    //云日历
                    handleJumpIgnoreSchemeWhitelist(context, "https://calendar.maker.example/");//云日历跳转地址
                }
            }
            // Fallback branches clear the tip, so the toast shows only when nothing could open the
            // link.
            if (!TextUtils.isEmpty(hitTip)) {
                Toast.makeText(context, hitTip, Toast.LENGTH_SHORT).show();
            }
        }
        // True when an installed app matched or a fallback rewrote the link.
        return handled;
    }

    @NonNull
    public static LapinProductListActivity.LapinListMsg getLapinListMsg(Uri uri) {
        Set<String> paramNames = uri.getQueryParameterNames();
        String api = paramNames.contains("api") ? uri.getQueryParameter("api") : "";
        String title = paramNames.contains("title") ? uri.getQueryParameter("title") : "";
        int pageingType = paramNames.contains("pageingtype") ? UriJumpHelper.getParamInt(uri, "pageingtype") : 0;
        LapinProductListActivity.LapinListMsg lapinListMsg = new LapinProductListActivity.LapinListMsg();
        lapinListMsg.setTitle(title);
        lapinListMsg.setUrl(api);
        lapinListMsg.setType(pageingType);
        return lapinListMsg;
    }
}
