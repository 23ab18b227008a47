package com.jalvanex.ithome.utils;

/**
 * 圈子页面的图标资源，见 ResourceUtils。
 */
public class QuanIconUtils {

    public static int getSectionIconRes(String quanId) {
        return ResourceUtils.getQuanIcon(quanId);
    }

    public static int getSearchIconRes() {
        return ResourceUtils.getToolbarSearchIcon();
    }

    public static int getWriteIconRes() {
        return ResourceUtils.getMenuContributeIcon();
    }
}
