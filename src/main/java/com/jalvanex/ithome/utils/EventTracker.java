/*
 * Sends analytics events through MobclickAgent, usually by building a string map of event
 * attributes and passing it to sendEventWithMap. That method sends the map when it has entries and
 * otherwise falls back to sendEventWithValue, which sends a bare event id when the label is empty;
 * both catch and print any exception. A few methods call MobclickAgent directly without that
 * guard. reportBottomNavBar derives its attributes from the bottom navigation items held by
 * BottomNavBarHelper.
 */
package com.jalvanex.ithome.utils;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.jalvanex.ithome.entities.BottomNavEntity;
import com.jalvanex.ithome.helpers.BottomNavBarHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EventTracker {
    /**
     * Private constructor, since all members are static.
     */
    private EventTracker() {
    }


    /**
     * Sends the value under the listName key and also logs the event id and value through
     * Logger.logError; no exception is caught here.
     */
    public static void onListItemClick(Context context, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put("listName", value);
        MobclickAgent.onEvent(context, "clickListItem", map);
        Logger.logError("ClickAgent", "id: clickListItem (" + value + ")");
    }

    public static void onLapinListItemClick(Context context, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put("listName", value);
        MobclickAgent.onEvent(context, "lapinListItemClick", map);
        Logger.logError("ClickAgent", "id: lapinListItemClick (" + value + ")");
    }

    /**
     * Passes the label straight to MobclickAgent, with no empty-label fallback or exception guard.
     */
    public static void onJumpLapinApp(Context context, String label) {
        MobclickAgent.onEvent(context, "jumpLapinApp", label);
    }


    /**
     * 带Key的统计
     */
    public static void sendEventWithPairs(Context context, String id, String[]... pairs) {
        // Each pair contributes key pair[0] and value pair[1]. Pairs shorter than two are skipped,
        // and a repeated key keeps its last value. If pairs is non-empty but every pair is
        // skipped, an empty map is still sent instead of falling back.
        try {
            if (pairs != null && pairs.length > 0) {
                HashMap<String, String> map = new HashMap<>();
                for (String[] pair : pairs) {
                    if (pair.length > 1) {
                        map.put(pair[0], pair[1]);
                    }
                }
                MobclickAgent.onEvent(context, id, map);
            } else {
                // With no pairs at all, the event is sent as a plain event without a label.
                sendEventWithValue(context, id, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 带Map的统计
     */
    public static void sendEventWithMap(Context context, String id, HashMap<String, String> map) {
        try {
            if (map != null && !map.isEmpty()) {
                MobclickAgent.onEvent(context, id, map);
            } else {
                // A null or empty map is sent as a plain event without a label.
                sendEventWithValue(context, id, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 带Value的统计
     */
    public static void sendEventWithValue(Context context, String id, String label) {
        try {
            // TextUtils.isEmpty treats null and "" alike, so either case sends the id alone.
            if (TextUtils.isEmpty(label))
                MobclickAgent.onEvent(context, id);
            else
                MobclickAgent.onEvent(context, id, label);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendBtnClick(Context context, String id, String btnName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("btnName", btnName);
        sendEventWithMap(context, id, map);
    }

    public static void sendSearchEvent(Context context, String searchFrom, String searchType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("searchFrom", searchFrom);
        map.put("searchType", searchType);
        sendEventWithMap(context, "searchEvent", map);
    }

    /**
     * Uses the application context from Utils.getApp(), so callers need no Context.
     */
    public static void onBottomNavClick(String btnName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("btnName", btnName);
        sendEventWithMap(Utils.getApp(), "bottomNavClick", map);
    }

    /**
     * Reports the order and visibility of the movable tabs; the two fixed tabs are first filtered
     * out by title.
     */
    public static void reportBottomNavBar() {
        HashMap<String, String> map = new HashMap<>();
        List<BottomNavEntity> entityList = BottomNavBarHelper.getInstance().getAllNavItems();
        List<BottomNavEntity> navEntityList = new ArrayList<>();
        for (BottomNavEntity entity : entityList) {
            if (!TextUtils.equals("资讯", entity.getTitle()) && !TextUtils.equals("我", entity.getTitle())) {
                navEntityList.add(entity);
            }
        }
        String navSort = "";
        String lapinSort = "";
        String quanSort = "";
        String findTab = "";
        StringBuilder builder = new StringBuilder();
        // Positions are indexes in the filtered list plus one, counted over hidden items too. For
        // example, X visible, Y hidden and Z visible give navSort "X-Z" and positions 1, the
        // hidden label, and 3.
        for (int i = 0; i < navEntityList.size(); i++) {
            BottomNavEntity navEntity = navEntityList.get(i);
            if (navEntity.isVisible()) {
                builder.append(navEntity.getTitle());
                builder.append("-");
            }
            String value;
            if (navEntity.isVisible()) {
                value = String.valueOf(i + 1);
            } else {
                value = "隐藏";
            }
            // Only three titles set a position attribute; other titles contribute to navSort
            // alone.
            switch (navEntity.getTitle()) {
                case "辣品":
                    lapinSort = value;
                    break;
                case "圈子":
                    quanSort = value;
                    break;
                case "发现":
                    findTab = value;
                    break;

            }
        }
        if (!TextUtils.isEmpty(builder.toString())) {
            // Drops the trailing dash left after the last visible title.
            navSort = builder.substring(0, builder.length() - 1);
        } else {
            navSort = "全部隐藏";
        }
        // When the helper's nav JSON is empty, the three position attributes are overwritten with
        // a fixed not-moved label, whatever was computed above.
        if(TextUtils.isEmpty(BottomNavBarHelper.getInstance().getAllNavJson())){
            lapinSort = "未移动";
            quanSort = "未移动";
            findTab = "未移动";
        }
        map.put("lapin", lapinSort);
        map.put("quan", quanSort);
        map.put("find", findTab);
        map.put("navSort", navSort);
        sendEventWithMap(Utils.getApp(), "bottomNavBar", map);
    }

    public static void onNewsBtnClick(String btnName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("btnName", btnName);
        sendEventWithMap(Utils.getApp(), "newsBtnClick", map);
    }

    public static void onMeBtnClick(Context context, String btnName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("btnName", btnName);
        sendEventWithMap(context, "meBtnClick", map);
    }

    public static void onAccountBtnClick(Context context, String btnName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("btnName", btnName);
        sendEventWithMap(context, "accountBtnClick", map);
    }

    public static void sendSmsCodeEvent(Context context, String codeType, String result) {
        HashMap<String, String> map = new HashMap<>();
        map.put("codeType", codeType);
        map.put("result", result);
        sendEventWithMap(context, "sendSmsCode", map);
    }

    public static void sendLoginEvent(Context context, String loginFrom, String loginType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("loginFrom", loginFrom);
        map.put("loginType", loginType);
        sendEventWithMap(context, "loginBtnClick", map);
    }


    public static void onFindListClick(String name) {
        HashMap<String, String> map = new HashMap<>();
        map.put("btnName", name);
        sendEventWithMap(Utils.getApp(), "Find_ListClick", map);
    }


    public static void onMpBtnClick(String name) {
        HashMap<String, String> map = new HashMap<>();
        map.put("btnName", name);
        sendEventWithMap(Utils.getApp(), "mpBtnClick", map);
    }

    public static void onAdPageClick(String name) {
        HashMap<String, String> map = new HashMap<>();
        map.put("btnName", name);
        sendEventWithMap(Utils.getApp(), "adPageClick", map);
    }
}
