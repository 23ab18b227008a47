/*
 * Returns the thumbnail icon resource from ResourceUtils, under a size-named method.
 */
package com.jalvanex.ithome.utils;

public class DisplayUtils {

    /**
     * 图片加载中、失败和为空时显示的占位图资源（按日/夜间主题）。
     */
    public static int getImageSize() {
        return ResourceUtils.getThumbnailIcon();
    }
}
