package com.jalvanex.ithome.utils;

/**
 * 评论图标资源，见 ResourceUtils。
 */
public class IconHelper {

    public static int getSupportIcon(boolean selected) {
        return ResourceUtils.getSupportIcon(selected);
    }

    public static int getEssenceIcon() {
        return ResourceUtils.getCommentEssenceIcon();
    }
}
