/*
 * Chooses between ImageLoader's avatar display and its default image display. Loading by user id
 * builds the small avatar URL, and loading by URL picks the placeholder style from circle.
 */
package com.jalvanex.ithome.utils;

import android.content.Context;
import android.widget.ImageView;

/**
 * 头像和图标加载，见 ImageLoader。
 */
public class AvatarUtils {

    public static void loadAvatar(Context context, int userId, ImageView imageView) {
        // Uses the small avatar URL for this user id.
        ImageLoader.getInstance().displayAvatar(context, CommonUtils.getAvatarUrl(userId, context), imageView);
    }

    /**
     * circle 为 true 时用圆形默认头像作占位。
     */
    public static void loadAvatar(String url, ImageView imageView, boolean circle) {
        if (circle) {
            ImageLoader.getInstance().displayAvatar(imageView.getContext(), url, imageView);
        } else {
            // Without circle, the image loads with the default placeholder.
            ImageLoader.displayImageDefault(imageView.getContext(), url, imageView);
        }
    }

}
