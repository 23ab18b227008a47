/*
 * Loads user avatars into image views with ImageLoader.displayAvatar, building the URL with
 * CommonUtils.getAvatarUrl. The instance method uses the small URL and the caller's context, while
 * the static one takes the context from the view and picks the size with full.
 */
package com.jalvanex.ithome.utils;

import android.content.Context;
import android.widget.ImageView;

/**
 * 按用户 ID 加载头像（圆形默认头像作占位），见 ImageLoader.displayAvatar。
 */
public class AvatarLoader {

    /**
     * Eagerly created, and it holds no state.
     */
    private static final AvatarLoader INSTANCE = new AvatarLoader();

    public static AvatarLoader getInstance() {
        return INSTANCE;
    }

    public void loadAvatar(Context context, int userId, ImageView imageView) {
        ImageLoader.getInstance().displayAvatar(context, CommonUtils.getAvatarUrl(userId, context), imageView);
    }

    /**
     * full 为 true 时加载大图。
     */
    public static void loadAvatar(int userId, ImageView imageView, boolean full) {
        // The context comes from the view itself.
        Context context = imageView.getContext();
        ImageLoader.getInstance().displayAvatar(context, CommonUtils.getAvatarUrl(userId, full, context), imageView);
    }
}
