/*
 * Picks the placeholder skeleton layout shown while a list or detail screen loads, choosing a day
 * or night variant from ThemeHelper's night-mode flag on every call. News list items branch
 * further on the no-image mode, the stored "newsListImgTypeRight" setting and the item's flags.
 * The post list also checks the "quanOldStyle" setting. Every method reads the theme and settings
 * when called and caches nothing, so each result follows the current preferences.
 */
package com.jalvanex.ithome.helpers;

import androidx.annotation.LayoutRes;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.entities.NewsListEntity;
import com.jalvanex.ithome.utils.SettingsStore;

public class SkeletonHelper {

    @LayoutRes
    public static int getNewsListLayout(NewsListEntity bean) {
        int layoutId = 0;
        if (bean != null) {

            boolean showImg = !ThemeHelper.getInstance().isNoImg();
            // 默认列表图片显示在右侧
            boolean imgRight = (boolean) SettingsStore.getValue("newsListImgTypeRight", true);

            // Night branches store the id in layoutId and reach the final return. The day branches
            // below return directly instead.
            if (ThemeHelper.getInstance().isNightMode()) {
                if (showImg) {
                    if (bean.isNewest()) {
                        if (imgRight)
                            layoutId = R.layout.skeleton_fragment_news_list_banner_right_night;
                        else
                            layoutId = R.layout.skeleton_fragment_news_list_banner_left_night;
                    } else if (bean.isPingCe()) {
                        layoutId = R.layout.skeleton_fragment_news_list_img_there_night;
                    } else if (bean.isHotComment()) {
                        layoutId = R.layout.skeleton_fragment_news_list_hot_comment_night;
                    } else {
                        if (imgRight)
                            layoutId = R.layout.skeleton_fragment_news_list_right_night;
                        else
                            layoutId = R.layout.skeleton_fragment_news_list_left_night;
                    }
                } else {
                    // Without images, PingCe items are not singled out and take the plain no-image
                    // layout. Hot-comment items use the same hot-comment layout as when images are
                    // shown.
                    if (bean.isNewest()) {
                        layoutId = R.layout.skeleton_fragment_news_list_banner_no_img_night;
                    } else if (bean.isHotComment()) {
                        layoutId = R.layout.skeleton_fragment_news_list_hot_comment_night;
                    } else {
                        layoutId = R.layout.skeleton_fragment_news_list_no_img_night;
                    }
                }
            } else {
                if (showImg) {
                    if (bean.isNewest()) {
                        return imgRight ? R.layout.skeleton_fragment_news_list_banner_right
                                : R.layout.skeleton_fragment_news_list_banner_left;
                    } else if (bean.isPingCe()) {
                        return R.layout.skeleton_fragment_news_list_img_there;
                    } else if (bean.isHotComment()) {
                        return R.layout.skeleton_fragment_news_list_hot_comment;
                    } else {
                        // Example: day mode, images on, setting false and a plain item give
                        // skeleton_fragment_news_list_left.
                        return imgRight ? R.layout.skeleton_fragment_news_list_right
                                : R.layout.skeleton_fragment_news_list_left;
                    }
                } else {
                    if (bean.isNewest()) {
                        return R.layout.skeleton_fragment_news_list_banner_no_img;
                    } else if (bean.isHotComment()) {
                        return R.layout.skeleton_fragment_news_list_hot_comment;
                    } else {
                        return R.layout.skeleton_fragment_news_list_no_img;
                    }
                }
            }
        }

        return layoutId;
    }

    @LayoutRes
    public static int getLapinListLayout(boolean banner) {
        if (ThemeHelper.getInstance().isNightMode()) {
            return banner ? R.layout.skeleton_fragment_lapin_list_banner_night
                    : R.layout.skeleton_fragment_lapin_list_night;
        } else {
            return banner ? R.layout.skeleton_fragment_lapin_list_banner
                    : R.layout.skeleton_fragment_lapin_list;
        }
    }

    @LayoutRes
    public static int getPostListLayout() {
        // The default is false, so the newer post list layout is used unless the old style has
        // been switched on.
        boolean quanOldStyle = (boolean) SettingsStore.getValue("quanOldStyle", false);
        if (ThemeHelper.getInstance().isNightMode()) {
            return quanOldStyle ? R.layout.skeleton_fragment_post_list_old_night : R.layout.skeleton_fragment_post_list_night;
        } else {
            return quanOldStyle ? R.layout.skeleton_fragment_post_list_old : R.layout.skeleton_fragment_post_list;
        }
    }

    @LayoutRes
    public static int getPostListLayoutOld() {
        if (ThemeHelper.getInstance().isNightMode()) {
            return R.layout.skeleton_fragment_post_list_old_night;
        } else {
            return R.layout.skeleton_fragment_post_list_old;
        }
    }

    @LayoutRes
    public static int getNewsInfoLayout() {
        if (ThemeHelper.getInstance().isNightMode()) {
            return R.layout.skeleton_activity_news_info_night;
        } else {
            return R.layout.skeleton_activity_news_info;
        }
    }

    @LayoutRes
    public static int getPostInfoLayout() {
        if (ThemeHelper.getInstance().isNightMode()) {
            return R.layout.skeleton_activity_post_info_night;
        } else {
            return R.layout.skeleton_activity_post_info;
        }
    }

    @LayoutRes
    public static int getLapinDetailLayout() {
        if (ThemeHelper.getInstance().isNightMode()) {
            return R.layout.skeleton_activity_lapin_detail_night;
        } else {
            return R.layout.skeleton_activity_lapin_detail;
        }
    }
}
