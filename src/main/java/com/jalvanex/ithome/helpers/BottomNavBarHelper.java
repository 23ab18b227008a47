/*
 * Builds the bottom navigation tabs from a JSON list of BottomNavEntity, read from a cache file
 * with a bundled asset as fallback, and drops the 圈子 tab unless its preference is on.
 * getAllNavItems parses and filters, getUserNavItems further keeps only items marked visible, and
 * setBottomNavBar matches those titles against a menu resource and installs the result in a
 * BottomNavigation. Both list getters parse again whenever their field is empty.
 */
package com.jalvanex.ithome.helpers;

import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.entities.BottomNavEntity;
import com.jalvanex.ithome.utils.CachePaths;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.SharePrefUtils;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;
import it.sephiroth.android.library.bottomnavigation.BottomNavigationItem;
import it.sephiroth.android.library.bottomnavigation.MenuParser;

import java.util.ArrayList;
import java.util.List;

public class BottomNavBarHelper {

    /**
     * volatile makes the instance written inside the lock visible to threads that read it without
     * locking.
     */
    private static volatile BottomNavBarHelper INSTANCE;

    private BottomNavBarHelper() {
    }

    /**
     * Double-checked locking: the outer check avoids locking once the instance exists, and the
     * inner one keeps two threads from both creating it.
     */
    public static BottomNavBarHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (BottomNavBarHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BottomNavBarHelper();
                }
            }
        }
        return INSTANCE;
    }

    private List<BottomNavEntity> allNavItems = new ArrayList<>();
    private List<BottomNavEntity> userNavItems = new ArrayList<>();

    public String getAllNavJson() {
        return CommonUtils.readFileText(CachePaths.getBottomNavPath());
    }

    public List<BottomNavEntity> getAllNavItems() {
        return getAllNavItems(false);
    }

    /**
     * Falls back to the asset when the cache file is empty, cannot be parsed as a list, or parses
     * to an empty list.
     */
    public List<BottomNavEntity> getAllNavItems(boolean forceParse) {
        if (forceParse || allNavItems == null || allNavItems.isEmpty()) {
            List<BottomNavEntity> items = new ArrayList<>();
            String json = getAllNavJson();
            if (!TextUtils.isEmpty(json)) {
                items = parseJson(json);
            }
            if (items == null || items.isEmpty()) {
                items = parseJson(CommonUtils.readAssetFile("json/bottom_nav_items.json"));
            }
            // Removals are collected and applied after the loop, because removing from an
            // ArrayList inside a for-each loop throws ConcurrentModificationException.
            List<BottomNavEntity> needRemove = new ArrayList<>();
            for (BottomNavEntity item : items) {
                if (!showNav(item.getTitle())) {
                    needRemove.add(item);
                }
            }
            items.removeAll(needRemove);
            return items;
        } else {
            return allNavItems;
        }
    }

    /**
     * Empty input and any parse failure both give null instead of an exception.
     */
    private List<BottomNavEntity> parseJson(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                return new Gson().fromJson(json, new TypeToken<List<BottomNavEntity>>() {
                }.getType());
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    public List<BottomNavEntity> getUserNavItems() {
        return getUserNavItems(false);
    }

    public List<BottomNavEntity> getUserNavItems(boolean forceParse) {
        if (forceParse || userNavItems == null || userNavItems.isEmpty()) {
            List<BottomNavEntity> items = new ArrayList<>();
            List<BottomNavEntity> allItems = getAllNavItems();
            for (BottomNavEntity item : allItems) {
                boolean showNav = showNav(item.getTitle());
                // Repeats the title filter, so an item reaches the bar only when it is marked
                // visible and its title passes showNav.
                if (item.isVisible() && showNav) {
                    items.add(item);
                }
            }
            return items;
        } else {
            return userNavItems;
        }
    }

    public boolean isHomeAddPageNavVisible(String name) {
        List<BottomNavEntity> items = getAllNavItems();
        boolean add = false;
        for (BottomNavEntity item : items) {
            // Matches on the given name or its English mapping; the loop does not stop at a match,
            // so the last matching item decides, and the result is false when nothing matches.
            if (TextUtils.equals(name, item.getTitle()) || TextUtils.equals(getEngName(name), item.getTitle())) {
                add = item.isVisible();
            }
        }
        return add;
    }

    /**
     * @param name 中文名
     * @return 英文名
     */
    public String getEngName(String name) {
        // name must not be null, since a switch on a null String throws NullPointerException.
        switch (name) {
            case "资讯":
                return "News";
            case "辣品":
                return "Goods";
            case "圈子":
                return "Discuss";
            case "发现":
                return "Discover";
            case "我":
                return "Me";
            default:
                return "";
        }
    }

    public void setBottomNavBar(BottomNavigation bottomNavigation) {
        List<BottomNavEntity> items = getUserNavItems();

        MenuParser.Menu menu = MenuParser.inflateMenu(Utils.getApp(), R.menu.menu_bottom);
        // Same length and order as the user items; a title with no matching menu item leaves its
        // slot null.
        BottomNavigationItem[] navItems = new BottomNavigationItem[items.size()];
        BottomNavigationItem[] menuItems = menu.getItems();

        for (int i = 0; i < items.size(); i++) {
            String title = items.get(i).getTitle();
            for (BottomNavigationItem item : menuItems) {
                // Accepts either the stored title or its English mapping, so the JSON may name a
                // tab either way; when several menu items match, the last one wins.
                if (title.equals(item.getTitle()) || TextUtils.equals(getEngName(title), item.getTitle())) {
                    navItems[i] = item;
                }
            }
        }

        menu.setColorActive(ThemeHelper.getInstance().getColorAccent());
        menu.setItems(navItems);

        bottomNavigation.removeAllItems();
        bottomNavigation.setItems(menu);
    }

    public boolean showNavDiscuss() {
        return (boolean) SharePrefUtils.getPreference("showNavDiscuss", false);
    }

    /**
     * Only the 圈子 title depends on the preference; every other title passes.
     */
    private boolean showNav(String title) {
        return !TextUtils.equals("圈子", title) || showNavDiscuss();
    }
}
